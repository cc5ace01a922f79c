/*
 * Three-column read-only table model (group, option, value) that lists the parameters of a
 * CaseAnalysis, with consecutive rows that share a group label merged through GroupedModel.
 * buildModel adds one row per plugin data entry. The addOption overloads and the version and batch
 * helpers add rows whose text is resolved through ResCvt keys and the analysis params.
 * caseAnalysis must be set before any method that reads it. Group boundaries are computed lazily
 * from column 0 and cached until buildModel resets them.
 */
package Computation.Ihm;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionTools;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableUtils;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupedModel;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import lombok.Setter;

public class CAParamsTableModel extends CvtDefaultTableModel implements GroupedModel{
	@Setter protected CaseAnalysis caseAnalysis;

	public CAParamsTableModel() {
		addColumn(ResCvt.getString("CAPARAMS_COL_GROUP"), null);
		addColumn(ResCvt.getString("CAPARAMS_COL_OPTION"), null);
		addColumn(ResCvt.getString("CAPARAMS_COL_VALUE"), null);
	}	
	
	public void addOption(String grpDescKey, String optDescKey, Object value) {
		addValueToMap( ResCvt.getString(grpDescKey), ResCvt.getString(optDescKey), value);
	}
	
	public void addLogicalValue(String grpDescKey, String logName, Object value) {
		addValueToMap( ResCvt.getString(grpDescKey), logName, value);
	}

	/**
	 * A null value is stored as an empty string, so column 2 never holds null from this path.
	 */
	private void addValueToMap(String grpDescStr, String optDescStr, Object value) {
		addRow(grpDescStr, optDescStr, value == null? "":value);
	}

	/**
	 * Here value.toString() is used as a params key, so value must not be null; if a matching
	 * option exists its property is shown instead of the raw value. The description is formatted
	 * with the extra arguments.
	 */
	public void addOption(String grpDescKey, String optDescKey, Object value, Object ... arguments) {
		OptionTools opt= caseAnalysis.getParams().get(value.toString());
		if (opt!=null) {
			super.addRow( ResCvt.getString(grpDescKey), ResCvt.msgFormat(optDescKey, arguments), opt.getProperty());
		} else {
			super.addRow( ResCvt.getString(grpDescKey), ResCvt.msgFormat(optDescKey, arguments), value);
		}
	}
	
	
	public void addOption(String grpDescKey, String optDescKey, String optKey, String optID) {
		addOption(grpDescKey, optDescKey, optKey, optID, null);
	}
	
	/**
	 * Looks up the option by its full ID; when it is missing, no row is added. With no description
	 * key, the option item's label name is used as the key. The converter, if any, maps the stored
	 * property to the displayed value.
	 */
	public void addOption(String grpDescKey, String optDescKey, String optKey, String optID, UnaryOperator<Object> optValueToModelValueConverter) {
		OptionTools opt= caseAnalysis.getParams().get(OptionsTools.getfullID(optKey, optID));
		if (opt==null) {
			assert(false);
			return;
		} 
		if (optDescKey==null) {
			Appl appl = Appl.getAppl();
			OptionItem optItem = appl.getOptionManager().getOptionItem(opt.getKey(), opt.getID());
			if (optItem != null) {
				optDescKey = optItem.getLabelName();
			}
		}
		// With exactly three arguments Java picks the fixed-arity addOption, so the description
		// goes through ResCvt.getString and null becomes "".
		addOption(grpDescKey, optDescKey==null?"":optDescKey, optValueToModelValueConverter==null?opt.getProperty():optValueToModelValueConverter.apply(opt.getProperty()) );
	}
	
	public void buildModel() {
		// Clearing the group caches makes the next GroupedModel query recompute groups; only this
		// method resets them. Rows are appended with addRow, and nothing here removes earlier
		// ones.
		groupStartingIdx= null;
		groupIdx= null;
		CAParams params = caseAnalysis.getParams();
		Map<String, Map<Object, Map<Integer, String>>> pluginDatas= params.getPluginsDatas();
		 for (Map.Entry<String, Map<Object, Map<Integer, String>>> pluginData: pluginDatas.entrySet()) {
			 String pluginKey= pluginData.getKey();
			 Map<Object, Map<Integer, String>> mapRessToValue= pluginData.getValue();

			 for (Map.Entry<Object, Map<Integer, String>> valueToRessources: mapRessToValue.entrySet()) {
				 Object value = valueToRessources.getKey();
				// Entries with a null key get no row.
				if (value == null) {
					 continue;
				 }
				Map<Integer, String> map = valueToRessources.getValue();
				// The label is the resource text for the current application language and may be
				// null if the map has no entry for it.
				String ress = map.get(Appl.getAppl().getLanguage());
				// Only the exact strings "true" and "false" become Booleans, so getCellRenderer
				// gives them the checkbox renderer; "TRUE" stays a string.
				if ( value.equals(Boolean.TRUE.toString())) {
					value = true;
				} else if ( value.equals(Boolean.FALSE.toString()) ) {
					value = false;
				} 
				addRow(pluginKey, ress, value);
			 }
		 }
	}
	
	protected void addVersionInfos() {
		Locale locale= Appl.getAppl()!=null?Appl.getAppl().getLocale():Locale.getDefault();
		// The locale is compared by identity, so only Locale.FRENCH itself gets the 24-hour
		// pattern; every other locale gets 12-hour time with an am/pm marker.
		String format= locale==Locale.FRENCH?"HH:mm:ss - dd MMMM yyyy z":"hh:mm:ss a - dd MMMM yyyy z";
		SimpleDateFormat dateFormat= new SimpleDateFormat(format, locale);
		addOption("GLOBAL_VERSION", "GLOBAL_NAME", caseAnalysis.getDisplayedName());
		// A missing date is passed on as null and ends up as an empty cell through addValueToMap.
		addOption("GLOBAL_VERSION", "STARTING_COMPUTATION_DATE", caseAnalysis.getStartComputing()!=null?dateFormat.format(caseAnalysis.getStartComputing()):caseAnalysis.getStartComputing());
		addOption("GLOBAL_VERSION", "ENDING_COMPUTATION_DATE", caseAnalysis.getLastComputing()!=null?dateFormat.format(caseAnalysis.getLastComputing()):caseAnalysis.getLastComputing());
		addOption("GLOBAL_VERSION", "GRIF_VERSION", caseAnalysis.getApplVersion());
	}
	
	protected void addBatchInfos() {
		ModelModifiers modifiers= caseAnalysis.getParams().getModelModifiers();
		// Without model modifiers, no batch rows are added.
		if (modifiers==null)
			return;
		List<DefaultModelModifier> list= modifiers.getModifiers();
		for (DefaultModelModifier defaultModelModifier : list) {
			Document doc = defaultModelModifier.getCommand().getDoc();
			Logical log = defaultModelModifier.getCommand().getLogical();
			// Modifiers whose command has no logical are skipped.
			if (log == null) {
				continue;
			}
			CmdLogModifier cmdLogMod= defaultModelModifier.getCommand();
			if (cmdLogMod==null) {
				continue;
			}
			DataManager logicalManager= doc.getLogicalManager();
			int dataType= cmdLogMod.getLogical().getDataType();
			LogTypeDefine typeDefine= logicalManager.getLogTypeDefine(dataType);
			String modifiedPropKey= cmdLogMod.getPropertyKey(); 
			LogPropDefine propDefine= typeDefine.getProperty(modifiedPropKey);
			String property= ResCvt.getString(propDefine.getDescKey());
			String type= logicalManager.getTypeName(log.getDataType());
			String name= log.getUserUnderstandableName();
			// The property is turned into a string, then "true" or "false" in any case becomes a
			// Boolean for the checkbox renderer.
			Object value = cmdLogMod.getProperty(cmdLogMod.getPropertyKey()).toString();
			if (value.toString().equalsIgnoreCase("true") || value.toString().equalsIgnoreCase("false")) {
				value = Boolean.parseBoolean(value.toString());	
			}
			// Extra arguments select the varargs overload: the value's text is also tried as a
			// params key, and property, type and name fill the description message.
			addOption("DLG_DATABOX_TAB_MODEL_TITLE", "DLG_DATABOX_TAB_MODEL_OPTION", value , property, type, name);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		// Only the group column is wrapped so that repeated group labels are drawn as one grouped
		// cell.
		if (col==0){
			return new GroupedRowTableCellRenderer(new CvtTableCellRenderer());
		} else {
			return new CvtTableCellRenderer();
		}
	}	
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// The value column's renderer follows the runtime class of each cell, and null is treated
		// as String.
		if (col==2) {
			Object o= getValueAt(row, col);
			Class<?> cl= o==null?String.class:o.getClass();
			if ( cl.equals(Boolean.class)) {
				BooleanRenderer rdr = new BooleanRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value,
							boolean isSelected, boolean hasFocus, int row, int column) {
						Component comp= super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						// Setting enabled after the parent call keeps the checkbox enabled
						// whatever the parent set.
						comp.setEnabled(true);
						return comp;
					}
				};
				rdr.setHorizontalAlignment(SwingConstants.LEFT);
				return rdr;
			} else {
				return CvtJXTableUtils.getColumnCellRenderer(this, cl);
				
			}
		} 
		// Columns 0 and 1 get no per-cell renderer here.
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}	

	@Override
	public int getColPreferedSize(int col) {
		switch (col){
			case 0: return 30;
			case 1: 
			case 2: return 160;
			default: return super.getColPreferedSize(col);
		}
	}

	/**
	 * groupStartingIdx holds the first row of each group and groupIdx holds each row's group
	 * number; null means they must be rebuilt.
	 */
	private int[] groupStartingIdx;
	private int[] groupIdx;
	
	/**
	 * Column 0 must hold a String or null, or this cast fails.
	 */
	protected String getGroupKey(int rowIdx) {
		return (String) getValueAt(rowIdx, 0);
	}
	
	private void ensureGroups() {
		if (groupStartingIdx==null || groupIdx==null) {
			reconstructDeleguateModel();
		}
	}

	/**
	 * Groups are runs of equal consecutive keys: keys A, A, B, A give groupIdx [0, 0, 1, 2] and
	 * groupStartingIdx [0, 2, 3], so a key that returns later starts a new group. A null key never
	 * matches the previous one, so each null-keyed row forms its own group.
	 */
	private void reconstructDeleguateModel() {
		List<Integer> indices= new ArrayList<>();
		int rCount= getRowCount();
		groupIdx=new int[rCount];
		String prevGrouKey= null;
		for (int i = 0; i < rCount; i++) {
			String grouKey= getGroupKey(i);
			if (prevGrouKey==null || !prevGrouKey.equals(grouKey)) {
				prevGrouKey=grouKey;
				indices.add(i);
			}
			groupIdx[i]= indices.size()-1;
		}
		groupStartingIdx=new int[indices.size()];
		for (int i = 0; i < groupStartingIdx.length; i++) {
			groupStartingIdx[i]= indices.get(i);
		}
	}

	@Override
	public int[] getGroup(int groupIdx) {
		ensureGroups();
		int start= this.groupStartingIdx[groupIdx];
		// A group ends where the next one starts, or at the row count for the last group; with
		// starts [0, 2, 3] and 4 rows, group 1 spans rows 2 to 3, giving [2].
		int end= groupIdx+1<this.groupStartingIdx.length?this.groupStartingIdx[groupIdx+1]:getRowCount();
		int[] grp= new int[end-start];
		for (int j= start ; j<end; j++) {
			grp[j-start]= j;
		}
		return grp;
	}

	@Override
	public int getFirstRowInGroup(int groupIdx) {
		ensureGroups();
		return this.groupStartingIdx[groupIdx];
	}

	@Override
	public int getGroupIdx(int rowIdx) {
		ensureGroups();
		// rowIdx must be below the row count at the time the caches were built.
		return groupIdx[rowIdx];
	}

	@Override
	public boolean isGroupedRow(int modelColIdx) {
		// Every column reports itself as grouped.
		return true;
	}
}
