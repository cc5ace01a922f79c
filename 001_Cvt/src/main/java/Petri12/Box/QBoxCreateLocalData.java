/*
 * Shows a dialog that picks a local datum to add. The datum is either new, entered in a nested
 * BoxCreateVarCst, or an existing variable or constant chosen from two read-only tables. Radio
 * buttons and table selections stay in step: picking a row selects its radio button, and
 * deselecting a button clears its table. copyFromCtrl turns the chosen option into _selectedData,
 * or throws a DialogException. dispose also releases both table panels.
 */
package Petri12.Box;

import Cvt.Appl;
import Cvt.Box.BoxCreateLocalData;
import Cvt.Box.BoxCreateVarCst;
import Cvt.Document;
import Cvt.Logical.Filter.LogFilterLogWithoutGraph;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLogWithUsers;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogVar;
import Petri12.Tables.QPanelEditCst;
import Petri12.Tables.QPanelEditVar;

import Util.Exception.DialogException;
import Util.Math.CvtUnitUtils;
import Util.Swing.GBC;
import Util.Swing.Table.Filter.ProxyRowFilter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class QBoxCreateLocalData extends BoxCreateLocalData{

	protected PanelEditLogWithUsers _varPanel;
	protected PanelEditLogWithUsers _cstPanel;

	protected JRadioButton butNew;
	protected JRadioButton butVar;
	protected JRadioButton butCst;

	public 	Document _doc;

	/**
	 * Constructeur
	 * @param parent
	 */
	public QBoxCreateLocalData(JFrame parent) {
		super(parent);
	}
	


	/**
	 * Cree la boite de dialogue
	 */
	@Override
	protected void doCreate() {
		butNew = new JRadioButton(ResCvt.getString("DLG_LOCAL_DATA_CREATE_FROM_NEW_DATA"));
		butVar = new JRadioButton(ResCvt.getString("DLG_LOCAL_DATA_CREATE_FROM_EXISTING_VAR"));
		butCst = new JRadioButton(ResCvt.getString("DLG_LOCAL_DATA_CREATE_FROM_EXISTING_CST"));
		ButtonGroup grp = new ButtonGroup();
		grp.add(butNew);
		grp.add(butVar);
		grp.add(butCst);

		// Both tables start disabled and non-editable. They get the same development row filter on
		// column 0, wrapped in ProxyRowFilter.
		_varPanel = new QPanelEditVar(Appl.getAppl(), false, false);
		_varPanel.init();
		final CvtJXTable tableVar = _varPanel.getTable();
		tableVar.setEditable(false);
		tableVar.setEnabled(false);		
		_varPanel.hideUser();
		tableVar.setDevRowFilter(new ProxyRowFilter<>(new LogFilterLogWithoutGraph(), 0));
		
		_cstPanel = new QPanelEditCst(Appl.getAppl(), false, false);
		_cstPanel.init();
		final CvtJXTable tableCst = _cstPanel.getTable();
		tableCst.setEditable(false);
		tableCst.setEnabled(false);		
		_cstPanel.hideUser();
		_cstPanel.getTable().setDevRowFilter(new ProxyRowFilter<>(new LogFilterLogWithoutGraph(), 0));

		// The new-datum option is the initial choice, which leaves both tables disabled.
		butNew.setSelected(true);

		butVar.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Losing the selection clears that table's rows and disables it, so no stale row
				// from the other option is read later.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					_varPanel.clearSelection();
					tableVar.setEnabled(false);
				} else tableVar.setEnabled(true);
			}
		});
		
		butCst.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					_cstPanel.clearSelection();
					tableCst.setEnabled(false);
				} else tableCst.setEnabled(true);
			}
		});

		// Picking a variable row selects butVar. The button group then deselects butCst, whose
		// listener clears the constant table.
		_varPanel.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				butVar.setSelected(true);
				tableVar.setEnabled(true);
			    tableCst.setEnabled(false);
			}
		});

		_cstPanel.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Mirror of the variable case: a constant row selects butCst and disables the
				// variable table.
				butCst.setSelected(true);
				tableCst.setEnabled(true);
			    tableVar.setEnabled(false);
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setPreferredSize(new Dimension(450, 500));
		JLabel label = new JLabel(ResCvt.getString("DLG_LOCAL_DATA_CREATE_FROM"));
		panel.add(label,		new GBC(0,0));
		panel.add(butNew,		new GBC(0,1).setInsets(0, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
		panel.add(butVar,		new GBC(0,2).setInsets(0, 5, 0, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
		// Each table gets a vertical weight of 300 against 0 for the buttons, so the two tables
		// share any extra height.
		panel.add(_varPanel,	new GBC(0,3).setInsets(0, 5, 0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 300).setInsets(15));
		panel.add(butCst,		new GBC(0,4).setInsets(0, 5, 0, 0).setAnchor(GridBagConstraints.WEST).setWeight(100, 0));
		panel.add(_cstPanel,	new GBC(0,5).setInsets(0, 5, 0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 300).setInsets(15));

		classicInit(panel);
	}


	/**
	 * Copie les donnees Ihm -> SDoc
	 */
	@Override
	protected void copyFromCtrl() throws DialogException {
		// For a new datum, a nested BoxCreateVarCst collects it. If that box is cancelled, the
		// method clears _selectedData and raises a DialogException.
		_newData = butNew.isSelected();
		if (_newData) {
			BoxCreateVarCst box = new  BoxCreateVarCst(this);
			box.setShowUnit(CvtUnitUtils.isApplCompatibleWithUnits());
			box._doc = _doc;
			box._forVar = true;
			if (!box.DoModal()) {
				_selectedData = null;
				throw new DialogException(ResCvt.getString("DLG_MSG_VIEW_NO_SELECTION"), _root);
			}

			// The namespace given to findByNamespace is 101 for a constant and 100 for a variable.
			int dataType = box._typeCst ? 101 : 100;
			Logical alreadyLog = _mng.findByNamespace(dataType, box._name);
			// An existing datum with the same name in that namespace rejects the entry and keeps
			// the dialog on its root component.
			if (alreadyLog != null) {
				throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _root);
			} else {                        
				if (box._typeCst) { //constante
					switch(box._domain) {
					// For BOOL, 0.0 gives false and any other value gives true. For INT, the cast
					// truncates toward zero, so 2.9 gives 2. A domain other than these three sets
					// nothing in the switch.
					case  BOOL:  _selectedData = new PLogCst(box._name, (box._value == 0.0 ?  false : true));
					break;
					case  INT:   _selectedData = new PLogCst(box._name, (long  )box._value);
					break;
					case  FLOAT: _selectedData = new PLogCst(box._name, box._value);
					break;
					default: break;
					}
				}
				else { //variable
					switch(box._domain) {
					case  BOOL:  _selectedData = new QLogVar(box._name, (box._value == 0.0 ?  false : true));
					break;
					case  INT:   _selectedData = new QLogVar(box._name, (long )box._value);
					break;
					case  FLOAT: _selectedData = new QLogVar(box._name, box._value);
					break;
					default: break;
					}
				}
			}

		} else {
			// Reads the row of whichever table matches the selected button. When no row yields a
			// datum, the null check below rejects it.
			if (butVar.isSelected()){
				_selectedData = (LogVar)_varPanel.getSelectedLog();

			} else {
				_selectedData = (LogVar)_cstPanel.getSelectedLog();
			}
		}

		if (_selectedData == null)
			throw new DialogException(ResCvt.getString("DLG_MSG_VIEW_NO_SELECTION"), _root);
		

	}	

	/**
	 * Copie les donnees SDoc -> Ihm
	 */
	@Override
	protected void copyToCtrl() {
		((AbstractTableModel) _varPanel.getTable().getModel()).fireTableDataChanged();
	}



	@Override
	public String getJavaHelpID() {

		return "Reseau.Saisie.VarLocales";
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (_varPanel != null) {
			_varPanel.dispose();
		}
		if (_cstPanel != null) {
			_cstPanel.dispose();
		}

	}	

}
