/*
 * Edits one BetaLogProps in a dialog: combos for failure type, component nature and KooN above a
 * table of D1 items, plus a note checkbox. setValue must come before copyToCtrl, and copyToCtrl
 * must follow doCreate because it fills the controls created there. copyFromCtrl writes the
 * controls back into the same props object. The table model asks the combos for nature and failure
 * type, and a shared listener rebuilds it whenever either combo changes, carrying over the current
 * cell values. With _forParameter false, the settings panel is hidden and the model always uses
 * BOTH.
 */
package Plugins.Beta61508.Table;

import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.Enum.BetaFailureType;
import Plugins.Beta61508.Enum.NatureComponent;
import Plugins.Beta61508.Enum.TableD1Item;
import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EnumMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PanelEditTableBetaEnum extends PluginLogCstValueEditPanel {

	private BetaLogProps _value;
	/**
	 * In parameter mode the failure type is loaded into its combo, and both failure type and
	 * nature are saved back; otherwise neither is saved.
	 */
	private boolean _forParameter;
	
	public static final int WIDTH_TOTAL = 900;
	public static final int WIDTH_YES_NO = 150;
	private CvtJXTable _tableCtrl;
	private CvtJPanel _confPanel;
	private JComboBoxForEnum _failureBetaCB;
	private JComboBoxForEnum _natureCompCB;
	private JComboBox _koonCtrl;
	private JCheckBox _note5CB;
	
	public PanelEditTableBetaEnum(boolean forParameter) {
		_forParameter = forParameter;
	}

	
	@Override
	public void setValue(PluginLogPropsValue value) {
		_value = (BetaLogProps)value;
	}

	
	@Override
	public BetaLogProps getValue() {
		return _value;
	}

	
	@Override
	public String getLogName() {
		return "Beta";
	}
	@Override
	public String getTitle() {
		return ResBetaPlugin.getString("D1_TITLE_SF");
	}
	
	@Override
	public void doCreate() {
		ActionListener listener;
		
		_confPanel = new CvtJPanel();
		// Rebuilds the table from its own current cells after a combo change. The
		// diagnostic-interval entry is dropped so its old value is not passed to the rebuilt
		// model.
		listener = e -> {
			TableModelD1 model = (TableModelD1) _tableCtrl.getModel();
			
			EnumMap<TableD1Item, Object> map = getMapEnumFromTable();
			map.remove(TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC);
			updateModel(model, map);
			model.updateComboValues();
		};
		
		
		JLabel failureBetaLbl = new JLabel(ResBetaPlugin.getString("BETA_BETA_FAILURE_TYPE"));
		_failureBetaCB = new JComboBoxForEnum(BetaFailureType.getDisplayableBetaFailureType());
		_failureBetaCB.addUserActionListener(listener);
		// A DU failure type disables the note checkbox; copyFromCtrl also stores false for the
		// note in that case.
		_failureBetaCB.addUserActionListener(e -> {
			BetaFailureType type = (BetaFailureType) _failureBetaCB.getSelectedItem();
			_note5CB.setEnabled(type != BetaFailureType.DU);
		});
		
		JLabel natureCompLbl = new JLabel(ResBetaPlugin.getString("BETA_COMPONENT_NATURE"));
		_natureCompCB = new JComboBoxForEnum(NatureComponent.values());
		_natureCompCB.addUserActionListener(listener);
		
		JLabel koonLbl = new JLabel(ResBetaPlugin.getString("BETA_PLUGIN_KOON_TOOLTIP"));
		_koonCtrl = new JComboBoxKoon(false);
		
		_note5CB = new JCheckBox(ResBetaPlugin.getString("BETA_COMPONENT_NOTE4"));
		_note5CB.setToolTipText(ResBetaPlugin.getString("BETA_COMPONENT_NOTE4_TOOLTIP"));
		
		
		int y = 0;
		_confPanel.add(failureBetaLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
		_confPanel.add(_failureBetaCB, new GBC(1,y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
		_confPanel.add(natureCompLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
		_confPanel.add(_natureCompCB, new GBC(1,y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
		_confPanel.add(koonLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
		_confPanel.add(_koonCtrl, new GBC(1,y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(2));
		
		
		_tableCtrl = new CvtJXTable();
		_tableCtrl.setPreferredScrollableViewportSize(new Dimension(WIDTH_TOTAL,800));
		JScrollPane jsp = new JScrollPane(_tableCtrl);
		add(_confPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(10));
		add(jsp, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0, 10, 10, 10));
		add(_note5CB, new GBC(0, 2).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(10));
	}
		

	@Override
	public void copyToCtrl() {
		// The "define" string and the nature together give the per-item values shown in the table.
		String define = (String) _value.getProperty("define");
		NatureComponent natureComp = (NatureComponent) _value.getProperty("NatureComp");
		EnumMap<TableD1Item, Object> itemsValues = BetaLogProps.convertToEnumMap(natureComp, define);
		
		_natureCompCB.setSelectedItemCvt(natureComp);

		if (_forParameter) {
			BetaFailureType failureType = (BetaFailureType) _value.getProperty("FailureType");
			// A stored BOTH is presented as DU in the failure combo.
			if (failureType == BetaFailureType.BOTH) {
				failureType = BetaFailureType.DU;
			}
			_failureBetaCB.setSelectedItemCvt(failureType);
		}
		
		// The anonymous model reads the combos live, so the listener's rebuild picks up the newly
		// selected nature and failure type.
		TableModelD1 model = new TableModelD1() {
			@Override
			public NatureComponent getNatureComponent() {
				return (NatureComponent) _natureCompCB.getSelectedItem();
			}
			
			@Override
			public BetaFailureType getFailureType() {
				return _forParameter ? (BetaFailureType) _failureBetaCB.getSelectedItem() : BetaFailureType.BOTH;
			}
		};
		model.setColumn(0, ResBetaPlugin.getString("D1_ITEM"), null);
		model.setColumn(1, "", null);
		model.updateComboValues();
		
		updateModel(model, itemsValues);
		
		_tableCtrl.setShowVerticalLines(false);
		_tableCtrl.setIntercellSpacing(new Dimension(0, 1));
		
		_koonCtrl.setSelectedItem(_value.getProperty("koon"));
		if (_forParameter) {
			// With autokoon set, the KooN is not chosen by the user, so the settings panel is
			// hidden. Outside parameter mode it is always hidden.
			_confPanel.setVisible(!_value.getBoolProperty("autokoon"));
		}
		else {
			_confPanel.setVisible(false);
		}
		
		_note5CB.setEnabled(_value.getProperty("FailureType") != BetaFailureType.DU);
		_note5CB.setSelected(_value.getBoolProperty("CompliesNote4"));
	}

	
	@Override
	public void copyFromCtrl() throws DialogException {
		EnumMap<TableD1Item, Object> tableItemsValues = getMapEnumFromTable();
		String newDefine = BetaLogProps.convertToDefine(tableItemsValues);
		_value.setProperty("define", newDefine);
		
		// KooN is validated and stored only when autokoon is off; otherwise the stored value stays
		// untouched.
		if (!_value.getBoolProperty("autokoon")) {
			String koon = (String)_koonCtrl.getSelectedItem();
			if (koon == null || koon.isEmpty()) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _koonCtrl);
			}
			// Example: "2oo3" splits into "2" and "3". "23" gives one part and is rejected, as is
			// any part from which a CvtLong cannot be constructed.
			String[] kn = koon.split("oo");
			if (kn == null || kn.length != 2) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _koonCtrl);
			}
			try {
				new CvtLong(kn[0]);
				new CvtLong(kn[1]);
			}
			catch(Exception e) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _koonCtrl);
			}
			_value.setProperty("koon", koon);
		}
		
		// Read even outside parameter mode, because it also decides the note flag below.
		Object failureType = _failureBetaCB.getSelectedItem();
		if (_forParameter) {
			_value.setProperty("NatureComp", _natureCompCB.getSelectedItem());
			_value.setProperty("FailureType", failureType);
		}
		
		// DU forces CompliesNote4 to false whatever the checkbox shows.
		boolean withNote4 = failureType != BetaFailureType.DU && _note5CB.isSelected() ;
		_value.setProperty("CompliesNote4", new CvtBool(withNote4));
	}



	private void updateModel(TableModelD1 model, EnumMap<TableD1Item, Object> itemsValues) {
		model.updateModel(itemsValues);
		_tableCtrl.setModel(model);
		_tableCtrl.updateRenderer();
		
		int row, col;
		// Each row is sized to the preferred height of its first-column renderer, at least 20
		// pixels: 14 becomes 20, 36 stays 36.
		for (row = 0; row < _tableCtrl.getRowCount(); row++) {
			col = 0;
			Component comp = _tableCtrl.prepareRenderer(_tableCtrl.getCellRenderer(row, col), row,col);
			int rowHeight = comp.getPreferredSize().height;
			rowHeight = Math.max(20, rowHeight);
			_tableCtrl.setRowHeight(row, rowHeight);
		}
	}
	
	private EnumMap<TableD1Item, Object> getMapEnumFromTable() {
		EnumMap<TableD1Item, Object> itemsValues = new EnumMap<>(TableD1Item.class);
		CvtDefaultTableModel model = (CvtDefaultTableModel)_tableCtrl.getModel();
		EnumWithDesc o;
		for (int row = 0; row <model.getRowCount(); row++) {
			o = (EnumWithDesc) model.getValueAt(row, 0);
			// Only rows whose first cell is a TableD1Item contribute; other rows are skipped. If
			// an item repeats, the last row's value wins.
			if (o instanceof TableD1Item) {
				itemsValues.put((TableD1Item)o, model.getValueAt(row, 1));
			}
		}
		return itemsValues;
	}
	@Override
	public Dimension getPreferredSize() {
		// Total width plus 150, giving 1050 by 600.
		return new Dimension(WIDTH_TOTAL + 150, 600);
	}
}
