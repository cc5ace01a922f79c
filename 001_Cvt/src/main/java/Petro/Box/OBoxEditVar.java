/*
 * Edit dialog for a variable logical. It shows a description tab plus compute and history tabs
 * whose panels come from inherited methods. copyToCtrl loads the name, domain and initial-value
 * properties into the controls, and copyFromCtrl validates the name against the document's data
 * manager before writing name, domain and properties back to the public fields. setLogical must be
 * called before either copy method, since both dereference _log; setOtherCommands supplies the
 * command array handed to the initial-value panel.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Petri12.Box.QBoxEditVarCompute;

import Petro.Doc.OLogVar;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class OBoxEditVar extends QBoxEditVarCompute
{

/**
 * The constructor is chosen by the parent's type: a JFrame or JDialog is used directly, and any
 * other window, including null, falls back to the application frame.
 */
public static OBoxEditVar create(Window win)
{
	OBoxEditVar dlg = null ;
	if (win instanceof JFrame)
		dlg = new OBoxEditVar((JFrame) win) ;
	else if (win instanceof JDialog)
		dlg = new OBoxEditVar((JDialog) win) ;
	else
		dlg = new OBoxEditVar(Appl.getAppl().getFrame()) ;
	return dlg ;
}

protected OBoxEditVar(JFrame parent)
{
	super(parent) ;
}

public OBoxEditVar(JDialog parent)
{
	super(parent) ;
}

public void setLogical(OLogVar log)
{
	_log = log ;
}

@Override
public String getJavaHelpID()
{
	return "reseau.Creation.Var" ;
}

@Override
protected void doCreate()
{
	_tabbedPane = new JTabbedPane() ;
	_tabbedPane.addTab(ResCvt.getString("GLOBAL_DESCRIPTION"), createDescPanel()) ;
	_tabbedPane.addTab(ResMoca.getString("DLG_CONFIGBOX_COMPUTE_TAB_TITLE"), createComputeTabPanel()) ;
	_tabbedPane.addTab(ResMoca.getString("DLG_CONFIGBOX_HISTO_TAB_TITLE"), createHistoTabPanel()) ;
	// The tabbed pane is built completely before it is handed to the inherited classicInit.
	classicInit(_tabbedPane) ;
}

protected JPanel createDescPanel()
{
	JLabel nameLbl = new JLabel(ResCvt.getString("GLOBAL_NAME")) ;
	_nameCtrl = new CvtJTextField(10) ;
	JLabel domainLbl = new JLabel(ResCvt.getString("GLOBAL_DOMAIN")) ;
	_domainCtrl = new JComboBoxForEnum<CvtDomain>(CvtDomain.values()) ;
	_domainCtrl.setPreferredSize(new Dimension(100, 20)) ;
	_domainCtrl.setMinimumSize(new Dimension(100, 20)) ;
	// The initial-value panel needs doCreate before it is laid out here and before copyToCtrl
	// calls init on it.
	_panelEditVarCtrl = new OPanelEditVarCode() ;
	_panelEditVarCtrl.doCreate() ;
	_panelEditVarCtrl.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_VARS_INIT_VAL"))) ;
	_panelEditVarCtrl.setToolTipText(ResPetro.getString("DLG_VARS_INIT_VAL_TOOLTIP")) ;

	JPanel pane = new CvtJPanel() ;
	// Rows: name in row 0, domain in row 1, and the initial-value panel in row 2, spanning both
	// columns as the only component with vertical weight.
	int grdy = 0 ;
	pane.add(nameLbl, new GBC(0, grdy).setInsets(10, 10, 5, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 0)) ;
	pane.add(_nameCtrl, new GBC(1, grdy++).setInsets(10, 0, 5, 5).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(100,
			0)) ;
	pane.add(domainLbl, new GBC(0, grdy).setInsets(5, 10, 5, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 0)) ;
	pane.add(_domainCtrl, new GBC(1, grdy++).setInsets(5, 0, 5, 5).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 0)) ;
	pane.add(_panelEditVarCtrl, new GBC(0, grdy++, 2, 1).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 100)) ;
	return pane ;
}

private OLogVar _log ;
private CmdArray _otherCmds ;
public void setOtherCommands(CmdArray otherCmds)
{
	_otherCmds = otherCmds ;
}

@Override
protected void copyToCtrl()
{
	// super runs first so inherited state is loaded, then _log.getDoc() is read, which throws
	// NullPointerException if setLogical was never called.
	super.copyToCtrl() ;

	Document doc = _log.getDoc() ;
	_nameCtrl.setText(_name) ;
	_domainCtrl.setSelectedItem(_domain) ;
	// init must come before the panel's copyToCtrl so it has the document, the edited variable,
	// the current properties and the extra commands.
	_panelEditVarCtrl.init(doc, _log, _properties, _otherCmds) ;
	_panelEditVarCtrl.copyToCtrl() ;
}

@Override
protected void copyFromCtrl() throws DialogException
{
	super.copyFromCtrl() ;

	// Nom
	DataManager mng = _log.getDoc().getLogicalManager() ;
	int dataType = _log.getDataType() ;
	String lname = _nameCtrl.getText() ;
	GRIFMessages msgs = new GRIFMessages() ;
	// verifyName collects its reasons in msgs, and the thrown exception carries them together with
	// the name field.
	if (!mng.verifyName(msgs, dataType, lname))
		throw new DialogException(msgs, _nameCtrl) ;
	Logical found = mng.findByName(dataType, lname) ;
	// A duplicate name is rejected only when the match is a different logical of the same data
	// type, so keeping the edited variable's own name passes.
	if (found != null)
	{
		if (found != _log || _log == null)
			throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _nameCtrl) ;
	}
	_name = lname ;

	// Domaine
	_domain = (CvtDomain) _domainCtrl.getSelectedItem() ;

	// Initialisation
	_panelEditVarCtrl.copyFromCtrl() ;
	// Read only after the panel's copyFromCtrl, so _properties receives the panel's updated map
	// rather than the one given to init.
	_properties = _panelEditVarCtrl._properties ;
}

/** Nom */
public String _name ;
/** Contrôle du nom */
private JTextField _nameCtrl ;

/** Domaine pour le stockage des données */
public CvtDomain _domain ;
/** Contrôle du domaine de la variable */
private JComboBox _domainCtrl ;

public Map<String, Object> _properties ;
private OPanelEditVarCode _panelEditVarCtrl ;
}
