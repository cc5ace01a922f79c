/*
 * Abstract edit dialog for a logical whose variables, parameters and resources are read from an
 * external file. It stacks the inherited header, a file picker, an optional button row and a
 * tabbed pane holding an optional list tab, two generic variable tabs, a resources tab and the
 * description. Choosing a file parses it with OGenericContentHelper, refills the three generic
 * tabs and lets updateTabbedPane keep only the tabs whose hasDiffData is true. copyFromCtrl
 * requires a non-empty path that parses, then merges the properties of the tabs still shown into
 * _mapProperties. Subclasses can add the leading list tab through createListPanel and
 * getListPanelTitleKey.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Flex.Box.GenericLogVarXLSHelperTabbedPane;

import Petro.Doc.OLogBlocRessource;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class OBoxEditWithGenericAbstract  extends BoxEditLogNameIDDesc
{

////////////////////// Constructeur

public OBoxEditWithGenericAbstract(Window parent)
{
	super(parent) ;
}

private CmdArray _otherCmds ;
public void setOtherCommands(CmdArray otherCmds)
{
	_otherCmds = otherCmds ;
}

public static void updateTabbedPane(JTabbedPane rootTabPane, JComponent tabVars, JComponent tabCsts,
		JComponent tabRessources)
{
	// A JScrollPane is unwrapped to its viewport view; any other component type counts as having
	// no differing data, so its tab is removed.
	Predicate<JComponent> hasDiffData = jcomp ->
	{
		Component compToTest = null ;
		if (jcomp instanceof JScrollPane)
			compToTest = ((JScrollPane) jcomp).getViewport().getView() ;
		else
			compToTest = jcomp ;
		if (compToTest instanceof OPanelEditGenericLogVar)
			return( ((OPanelEditGenericLogVar) compToTest).hasDiffData()) ;
		else if (compToTest instanceof OPanelEditGenericRessources)
			return( ((OPanelEditGenericRessources) compToTest).hasDiffData()) ;
		else
			return(false) ;
	} ;
	if (hasDiffData.test(tabVars))
	{
		// A tab is appended only when absent, so a tab removed earlier and shown again ends up
		// after the description tab.
		if (rootTabPane.indexOfComponent(tabVars) == -1)
			rootTabPane.addTab(ResCvt.getString("GLOBAL_VARIABLES"), tabVars) ;
	}
	else
		rootTabPane.remove(tabVars) ;
	if (hasDiffData.test(tabCsts))
	{
		if (rootTabPane.indexOfComponent(tabCsts) == -1)
			rootTabPane.addTab(ResCvt.getString("GLOBAL_CONSTANTS"), tabCsts) ;
	}
	else
		rootTabPane.remove(tabCsts) ;
	if (hasDiffData.test(tabRessources))
	{
		if (rootTabPane.indexOfComponent(tabRessources) == -1)
			rootTabPane.addTab(ResPetro.getString("MENU_NET_RESSOURCES"), tabRessources) ;
	}
	else
		rootTabPane.remove(tabRessources) ;
}

@Override
protected JComponent createPanel()
{
	JComponent headerPanel = super.createPanel() ;
	_filePanel = new OPanelEditFile2(() -> mng.getDoc())
	{
		@Override
		protected void doNotifyAction()
		{
			super.doNotifyAction() ;
			// This is the file panel's own copyFromCtrl, which refreshes path from its control
			// before path is read.
			copyFromCtrl() ;
			String filePath = path ;
			OGenericContentHelper genericContent = null ;
			try
			{
				genericContent = new OGenericContentHelper((PetroDoc) mng.getDoc(), filePath, null) ;
				genericContent.build(false, !(log instanceof OLogBlocRessource)) ;
			}
			catch (GrifException e)
			{
				// On a parse error every tab is reset to null content with the current property
				// map, and tab visibility is left unchanged.
				CvtOptionPane.showErrorDialog(_filePanel, e.getMessage()) ;
				_tabVars.setProperties(null, _mapProperties) ;
				_tabCsts.setProperties(null, _mapProperties) ;
				_tabRessources.setProperties(null, _mapProperties) ;
				return ;
			}
			_tabVars.setProperties(genericContent.getVars(), _mapProperties) ;
			_tabCsts.setProperties(genericContent.getCsts(), _mapProperties) ;
			_tabRessources.setProperties(genericContent, _mapProperties) ;
			updateTabbedPane(_rootTabbedPane, _tabVars, _tabCsts, _tabRessources) ;
		}
	} ;
	JPanel lstsPanel = createListPanel() ;
	_tabVars = new OPanelEditGenericLogVar() ;
	_tabVars.doCreate() ;
	_tabCsts = new OPanelEditGenericLogVar() ;
	_tabCsts.doCreate() ;
	_tabRessources = new OPanelEditGenericRessources() ;
	_tabRessources.doCreate() ;

	// Initial order: optional list tab, variables, parameters, resources, description; all three
	// generic tabs stay present until the first file choice calls updateTabbedPane.
	_rootTabbedPane = new CvtJTabbedPane() ;
	if (lstsPanel != null)
		_rootTabbedPane.add(lstsPanel, ResPetro.getString(getListPanelTitleKey())) ;
	_rootTabbedPane.add(_tabVars, ResCvt.getString("GLOBAL_VARIABLES")) ;
	_rootTabbedPane.add(_tabCsts, ResCvt.getString("GLOBAL_PARAMETERS")) ;
	_rootTabbedPane.add(_tabRessources, ResPetro.getString("MENU_NET_RESSOURCES")) ;
	// Buttons Import XLS
	GenericLogVarXLSHelperTabbedPane helper = new GenericLogVarXLSHelperTabbedPane(_rootTabbedPane) ;
	// The helper may return null, in which case no button row is added below.
	JPanel buttonsPanel = helper.createButtonsPanel("GLOBAL_VARIABLES", "GLOBAL_PARAMETERS") ;

	JPanel panelDesc = createDescPanel() ;
	_rootTabbedPane.add(panelDesc, ResCvt.getString("GLOBAL_DESCRIPTION")) ;

	JPanel pane = new CvtJPanel() ;
	pane.setPreferredSize(new Dimension(500, 400)) ;
	// Rows: header, file panel, optional buttons, then the tabbed pane, which alone takes vertical
	// weight.
	int grdy = 0 ;
	pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 0)) ;
	pane.add(_filePanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 0)) ;
	if (buttonsPanel != null)
		pane.add(buttonsPanel, new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHEAST)
				.setWeight(100, 0)) ;
	pane.add(_rootTabbedPane, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST)
			.setWeight(100, 100)) ;
	return pane ;
}

@Override
protected JPanel createDescPanel()
{
	JPanel panel = super.createDescPanel() ;
	// The description panel sits inside a tab here, so its border is removed.
	panel.setBorder(null) ;
	return panel ;
}

/**
 * Returning null means no list tab; a non-null panel becomes the first tab, titled by the key from
 * getListPanelTitleKey.
 */
protected JPanel createListPanel()
{
	return null ;
}

protected String getListPanelTitleKey()
{
	return null ;
}

@Override
protected void copyToCtrl()
{
	super.copyToCtrl() ;
	_tabVars.init(mng, log, DataTypes.VARS, _otherCmds) ;
	_tabCsts.init(mng, log, DataTypes.CSTS, _otherCmds) ;
	_tabRessources.init(mng, log, _otherCmds) ;

	// path is set before the panel's copyToCtrl so the stored file is what the panel shows.
	_filePanel.path = _filePath ;
	_filePanel.copyToCtrl() ;
}

@Override
protected void copyFromCtrl() throws DialogException
{
	super.copyFromCtrl() ;
	_filePanel.copyFromCtrl() ;
	_filePath = _filePanel.path ;
	if (_filePath == null || _filePath.isEmpty())
		throw new DialogException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", _filePath), _filePanel) ;
	try
	{
		// The file is parsed only to check that it is readable; the result is discarded and a
		// GrifException becomes a DialogException on the file panel.
		OGenericContentHelper genericContent = new OGenericContentHelper((PetroDoc) mng.getDoc(), _filePath, null) ;
		genericContent.build(false, !(log instanceof OLogBlocRessource)) ;
	}
	catch (GrifException e)
	{
		throw new DialogException(e.getMessage(), _filePanel) ;
	}
	Component oldSelection = _rootTabbedPane.getSelectedComponent() ;
	// A fresh map on each call keeps properties from tabs that have since been removed out of the
	// result.
	_mapProperties = new HashMap<>() ;
	boolean withVars = _rootTabbedPane
			.indexOfComponent(_tabVars) != -1 ;
	// Each present tab is selected before its properties are read, and putAll lets later tabs win
	// on equal keys: a key found in both variables and parameters keeps the parameters value.
	if (withVars)
	{
		_rootTabbedPane.setSelectedComponent(_tabVars) ;
		_mapProperties.putAll(_tabVars.getProperties()) ;
	}
	boolean withCsts = _rootTabbedPane.indexOfComponent(_tabCsts) != -1 ;
	if (withCsts)
	{
		_rootTabbedPane.setSelectedComponent(_tabCsts) ;
		_mapProperties.putAll(_tabCsts.getProperties()) ;
	}
	boolean withRessources = _rootTabbedPane.indexOfComponent(_tabRessources) != -1 ;
	if (withRessources)
	{
		_rootTabbedPane.setSelectedComponent(_tabRessources) ;
		_mapProperties.putAll(_tabRessources.getProperties()) ;
	}
	// The selection saved at the start is restored, unless no tab was selected then.
	if (oldSelection != null)
		_rootTabbedPane.setSelectedComponent(oldSelection) ;
}

/** File path */
public String _filePath ;
private OPanelEditFile2 _filePanel ;
/** Map of properties */
public Map<String, GenericPropDefine> _mapProperties ;
private JTabbedPane _rootTabbedPane ;
/** Tabulation Variables */
private OPanelEditGenericLogVar _tabVars ;
/**	Tabulation Parameters */
private OPanelEditGenericLogVar _tabCsts ;
/** Tabulation Ressources */
private OPanelEditGenericRessources _tabRessources ;
}
