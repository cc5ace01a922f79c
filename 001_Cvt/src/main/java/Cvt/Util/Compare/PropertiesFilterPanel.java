/*
 * Dialog panel in which the user picks which changed properties to drop from a comparison result.
 * copyToCtrl expects logDiffs to be set and fills a table with one row per data type and property
 * key found there. Rows for keys saved in the CompareDefaultIgnoredProps option start unchecked,
 * and the two checkboxes are loaded from options. copyFromCtrl turns the unchecked rows into
 * propKeysToExclude, counts them in nbfiltered, builds logDiffsFiltered and writes every choice
 * back into the application options.
 */
package Cvt.Util.Compare;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PropertiesFilterPanel extends BoxDialogEXPanel {
	
	private JCheckBox _displayOnlydiff;
	private JCheckBox _compareStrLight;
	public List<CvtDifferences> logDiffs;
	public List<CvtDifferences> logDiffsFiltered;
	public Map<Integer,Set<String>> propKeysToExclude;
	public int nbfiltered = 0;
	
	private CvtDefaultTableModel model;
	
	/**
	 * COL_DATATYPE and COL_PROPKEY hold the raw type and key that copyFromCtrl reads back; the
	 * other columns are what the user sees and ticks.
	 */
	private static final int 
			COL_CHOICE 		= 0,
			COL_DATATYPE 	= 1,
			COL_DATATYPENAME= 2,
			COL_PROPKEY		= 3,
			COL_PROPNAME	= 4;
	
	public PropertiesFilterPanel() {
		super();
	}

	@Override
	public void doCreate() {
		
		_displayOnlydiff = new JCheckBox(ResCvt.getString("DLG_COMPARE_HIDE_SAME"));
		_displayOnlydiff.setToolTipText(ResCvt.getString("DLG_COMPARE_HIDE_SAME_TOOLTIP"));
		_compareStrLight = new JCheckBox(ResCvt.getString("DLG_COMPARE_TRIM"));
		_compareStrLight.setToolTipText(ResCvt.getString("DLG_COMPARE_TRIM_TOOLTIP"));
		_compareStrLight.setSelected(
				Appl.getAppl().getApplOptions().isProperty("Options", "CompareTrim"));
		
		// Only the choice column can be edited, and its Boolean class makes the table render it as
		// a checkbox.
		model = new CvtDefaultTableModel() {
			@Override public boolean isCellEditable(int row, int column) {
				if (column==COL_CHOICE) return true;
				return false;
			}			
			@Override public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex==COL_CHOICE) return Boolean.class; 
				if (columnIndex==COL_DATATYPE) return Integer.class; 
				return String.class; 
			}
			@Override public int getColPreferedSize(int col) {
				if (col==COL_CHOICE) return 10;
				if (col==COL_DATATYPENAME) return 80;
				if (col==COL_PROPNAME) return 300;
				return 0;
			}
			@Override public int getColMinSize(int col){
				if(col==COL_CHOICE) return 0;
				return super.getColMinSize(col);
			}
		};
		model.addColumn(COL_CHOICE, "", null);
		model.addColumn(COL_DATATYPE, "", null);
		model.addColumn(COL_DATATYPENAME, ResCvt.getString("DLG_COMPARE_TYPE_DATA"), null);
		model.addColumn(COL_PROPKEY, "", null);
		model.addColumn(COL_PROPNAME,  ResCvt.getString("GLOBAL_PROPERTIES"), null);

		CvtJXTable table =new CvtJXTable(model);
		// Hides the two raw columns from display while keeping them in the model for copyFromCtrl.
		CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(model); 
		Collection<Integer> cols = colFilter.getSelectedColumns();
		cols.remove(COL_DATATYPE);
		cols.remove(COL_PROPKEY);
		colFilter.setSelectedColums(cols);
		table.setColumnFilter(colFilter);
		
		int y = 0;
		add(_displayOnlydiff,  new GBC(0,y++).setFill(GBC.HORIZONTAL).setWeight(100,0).setInsets(10));
		add(_compareStrLight, new GBC(0,y++).setFill(GBC.HORIZONTAL).setWeight(100,0).setInsets(10));

		add(new JLabel(ResCvt.getString("DLG_COMPARE_FILTER_LBL")),
				new GBC(0,y++).setFill(GBC.HORIZONTAL).setWeight(100,0).setInsets(10));
		
		add(new JScrollPane(table),
				new GBC(0,y++).setFill(GBC.BOTH).setWeight(100,100).setInsets(2));

		setPreferredSize(new Dimension(450, 400));
	}

	@Override
	public void copyToCtrl() {
		
		model.clearRows();
		
		if (logDiffs!=null) {
			DataManager mng = null;
			// A TreeMap groups the rows by ascending data type, while keys within one type come
			// out in HashSet order, which is unspecified.
			Map<Integer, Set<String>> propKeysByDataTypes = new TreeMap<>(); 
			for (CvtDifferences dif:logDiffs) {	
				// The left object gives the type unless only the right side exists. The manager of
				// the first record's document names every type in the table.
				Logical log = (Logical)dif.getLogicalLeft();
				if (log==null) log = (Logical)dif.getLogicalRight();	
				assert(log!=null);
				if (mng==null && log!=null) {
					mng = log.getDoc().getLogicalManager();
				}
				// The -1 bucket is reached only when both sides are missing and assertions are
				// off.
				Set<String> set = propKeysByDataTypes.computeIfAbsent(log == null ? - 1 : log.getDataType(), (dt) -> new HashSet<String>());
				// Only leaf property keys are offered for exclusion, because getKeys leaves out
				// composed properties.
				set.addAll(dif.getKeys());
			}
			DataManager finalMng = mng;
			// Every row starts checked, meaning the property is kept.
			propKeysByDataTypes.forEach((dt,set1)->set1.forEach(propKey->{
				model.addRow(
						Boolean.valueOf(true),
						dt,
						finalMng.getTypeName(dt),
						propKey,
						CvtDifferences.getDescProperty(propKey));
			}));
		}
		
		Appl appl = Appl.getAppl();
		
		// The saved list holds keys without their types, so a stored key is unchecked under every
		// data type where it appears.
		StringListOption opt = (StringListOption)appl.getApplOptions().getProperty("Options","CompareDefaultIgnoredProps");
		if (opt!=null) {
			List<String> lst = opt.getList();
			for (int i=0;i<model.getRowCount();i++)
				if (lst.contains((String)model.getValueAt(i, COL_PROPKEY)))
					model.setValueAt(false, i, COL_CHOICE);
		}
		
		model.fireTableDataChanged();
		
		_displayOnlydiff.setSelected(appl.getApplOptions().isProperty("Options", "CompareHideSame"));
		_compareStrLight.setSelected(appl.getApplOptions().isProperty("Options", "CompareTrim"));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		
		nbfiltered = 0;
		propKeysToExclude = new HashMap<>();
		for (int i=0;i<model.getRowCount();i++) {
			// Each unchecked row adds its key to the set for its data type, so one name can be
			// excluded for one type and kept for another.
			boolean selected = (boolean)model.getValueAt(i, COL_CHOICE );
			if (!selected) {
				Set<String> set = propKeysToExclude.computeIfAbsent((int)model.getValueAt(i, COL_DATATYPE), (dt)->new HashSet<String>()); 
				set.add((String)model.getValueAt(i, COL_PROPKEY));
				nbfiltered++;
			}
		}
		
		logDiffsFiltered = new ArrayList<>();
		// A record that has no excluded leaf key is kept as the same object. Otherwise a copy is
		// made and the excluded keys are removed from its leaf and composed maps, so logDiffs
		// stays unchanged. A copy left with no keys is still added, and its isEmpty then returns
		// true.
		logDiffs.forEach(dif->{
			// The left object's type is used, or the right one's when the left is missing.
			Logical left = (Logical)dif.getLogicalLeft();
			Logical log = left!=null ? left : (Logical)dif.getLogicalRight();
			if (dif.getKeys().stream()
				.anyMatch(e->propKeysToExclude.containsKey(log.getDataType()) 
						&& propKeysToExclude.get(log.getDataType()).contains(e)
			)) {
				CvtDifferences d = new CvtDifferences(dif);
				d._propertiesDiffs.keySet().removeAll(propKeysToExclude.get(log.getDataType()));
				d._composedPropDiffs.keySet().removeAll(propKeysToExclude.get(log.getDataType()));
				logDiffsFiltered.add(d);
			} else {
				logDiffsFiltered.add(dif);
			}
		});	
		
		Appl appl = Appl.getAppl();
		// The option stores the union of excluded keys across all types, which is why copyToCtrl
		// applies it to every type.
		Set<String> props = propKeysToExclude.values().stream().flatMap(set->set.stream()).collect(Collectors.toSet());
		StringListOption opt = new StringListOption(props);
		appl.getApplOptions().setProperty("Options", "CompareDefaultIgnoredProps", opt);
		
		appl.getApplOptions().setProperty("Options", "CompareHideSame", _displayOnlydiff.isSelected());
		appl.getApplOptions().setProperty("Options", "CompareTrim", _compareStrLight.isSelected());	
	}
	
	@Override
	public String getTitle() {
		return ResCvt.getString("DLG_COMPARE_FILTER_TITLE");
	}
	
}
