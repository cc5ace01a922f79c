/*
 * Swing panel for editing, per failure, which logical blocks feed the resource properties of the
 * team, spare and CCF kinds, plus any user resource groups. Each tab holds a two-column table
 * (failure name, set of logicals) backed by a RessourceRowTableModel. The call order is fixed:
 * doCreate builds the three fixed tabs, init gives the models the data manager, and setProperties
 * fills rows from an OGenericContentHelper and adds one tab per user resource group. getProperties
 * turns the rows back into quoted FormatLogicals text keyed by property name, runs it through the
 * shared compiler helper and returns GenericPropDefine values.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.WithDataManager;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Cmd.OCmdCreateCCF;
import Petro.Cmd.OCmdCreateSpare;
import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Res.Blocs.Misc.ResourceCCF;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtPair;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OPanelEditGenericRessources extends CvtJPanel
{
	private DataManager mng;
	private Logical log;
	private CmdArray otherCmds;
	private OGenericContentHelper genericContent;

	/**
	 * Every table built by createComponents, in creation order; the first three belong to the
	 * fixed tabs, so setProperties trims everything past them before adding user tables again.
	 */
	List<CvtJXTable> ctrls;
	
	protected RessourceRowTableModel teamModel;
	protected RessourceRowTableModel spareModel;
	protected RessourceRowTableModel ccfModel;
	/**
	 * Models of the user resource tabs; null until setProperties receives content, and rebuilt on
	 * each such call.
	 */
	protected List<RessourceRowTableModel> ressModelList;
	
	private CvtJTabbedPane tabs;

	/**
	 * Must run before init and setProperties, because both use the models and the tab pane created
	 * here.
	 */
	public void doCreate() 
	{
		ctrls = new ArrayList<>();
		
		JPanel panelTeam = createTeamPanel();
		JPanel panelSpare = createSparePanel();
		JPanel panelCCF = createCCFPanel();
		
		tabs = new CvtJTabbedPane();
		tabs.addTab(ResPetro.getString("MENU_NET_TEAM"), panelTeam);
		tabs.addTab(ResPetro.getString("MENU_NET_SPARE"), panelSpare);
		tabs.addTab(ResPetro.getString("MENU_NET_CCF"), panelCCF);
		
		add(tabs, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}
	
	/**
	 * Also hands the manager to user resource models when setProperties has already built them;
	 * those built later get it in setPropertiesUserRessources.
	 */
	public void init(DataManager mng, Logical log, CmdArray otherCmds) 
	{
		this.mng = mng;
		this.log = log;
		this.otherCmds = otherCmds;
		
		teamModel.init(mng);
		spareModel.init(mng);
		ccfModel.init(mng);
		if (ressModelList != null) {
			for (RessourceRowTableModel model : ressModelList) {
				model.init(mng);
			}
		}
	}
	
	/**
	 * Returns false when no content is set; otherwise true if the helper reports any team, spare
	 * or CCF vars, or any user resource group with a non-empty failure map.
	 */
	public boolean hasDiffData() 
	{
		if (genericContent == null) {
			return false;
		}
		if (!(genericContent.getTeamVars().isEmpty() && genericContent.getSpareVars().isEmpty() && genericContent.getCCFVars().isEmpty())) {
			return true;
		}
		for (Map.Entry<String, OGenericContentHelper.GenericContent> entry : genericContent.getMapWithUserRessources().entrySet())
		{
			OGenericContentHelper.GenericContent content = entry.getValue();
			if (!content.getFailure().isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
	public void setProperties(OGenericContentHelper genericContent, Map<String, GenericPropDefine> logProps)
	{
		this.genericContent = genericContent;

		// Drop the user resource tabs and tables added after the three fixed ones
		if (tabs.getTabCount() > 3) {
			// Removes from the end so the indices still to be removed stay valid, e.g. 5 tabs
			// removes index 4, then index 3, leaving the three fixed tabs.
			for (int i = tabs.getTabCount(); i > 3; i--) {
				tabs.removeTabAt(i-1);
			}
		}
		if (ctrls.size() > 3) {
			for (int i = ctrls.size(); i > 3; i--) {
				ctrls.remove(i-1);
			}
		}
		
		// With no content, the three fixed tables are cleared and left empty, and the user tabs
		// removed above are not rebuilt.
		if (this.genericContent == null) {
			ressModelList = null;
			setProperties(teamModel, logProps, null);
			setProperties(spareModel, logProps, null);
			setProperties(ccfModel, logProps, null);
		}
		else {
			setProperties(teamModel, logProps, this.genericContent.getGenericContent("TeamID"));
			setProperties(spareModel, logProps, this.genericContent.getGenericContent("SpareID"));
			setProperties(ccfModel, logProps, this.genericContent.getGenericContent("CCFID"));
			setPropertiesUserRessources(logProps);
		}
	}
	
	/**
	 * Builds one row per failure key of getPetroProps, holding every petro property name mapped to
	 * that failure. It then adds the logicals of each matching logProps define to that failure's
	 * row. Example: if "Cap_F1" and "Rate_F1" both map to F1, there is one F1 row whose set is the
	 * union of both defines' logicals.
	 */
	private void setProperties(CvtDefaultTableModel model, Map<String, GenericPropDefine> logProps, OGenericContentHelper.GenericContent content)
	{
		model.clearRows();	
		if(content == null) {
			return;
		}
				
		Map<String, LogVar> ressourceVars = content.getVars();
		Map<String, String> ressourcePropFailure = content.getFailure();
		Map<String, Set<String>> failureRessourceProp = content.getPetroProps();
		
		// When the content has no vars, the table stays empty after the clear.
		if (ressourceVars != null)
		{			
			Map<String, RessourceRow> ressourceRows = new HashMap<>();
			for(Map.Entry<String, Set<String>> failures : failureRessourceProp.entrySet()) 
			{
				String failure = failures.getKey();
				Set<String> petroPropNames = failures.getValue();
				
				RessourceRow rowValue = new RessourceRow();
				rowValue.failureName = failure;
				rowValue.petroPropNames = petroPropNames;
				rowValue.values = new HashSet<>();
				
				model.addRow(CvtDefaultTableModel.makeNewRow(rowValue, model.getColumnCount()));
				ressourceRows.put(failure, rowValue);
			}
			
			for(Map.Entry<String, GenericPropDefine> entryLogProps : logProps.entrySet())
			{
				String petroPropName = entryLogProps.getKey();
				if(!ressourcePropFailure.containsKey(petroPropName)) {
					continue;
				}
								
				String failure = ressourcePropFailure.get(petroPropName);
				RessourceRow rowValue = ressourceRows.get(failure);
				GenericPropDefine define = entryLogProps.getValue();
				
				FormatLogicals fl = define.getDefine();
				// Defines with no logical, or flagged withDetach, add nothing, so the row shows
				// only logicals from the other properties of its failure.
				if (fl == null || fl.getFirstLogical() == null || fl.withDetach()) {
					continue;
				}
				rowValue.values.addAll(fl.getLogicals());
			}
		}
		
		model.fireTableDataChanged();
	}

	/**
	 * One compiler helper shared by all instances and created on first request; getProperties
	 * configures it again before each use.
	 */
	private static OCompilHelper oCompil = null;
	public static OCompilHelper getCompilHelper()
	{
		if (oCompil == null) {
			oCompil = new OCompilHelper();
		}
		return oCompil;
	}
	
	
	/**
	 * Rows whose set is empty produce no entries, so clearing a cell drops those properties from
	 * the result. Each petro property name of a row yields one entry whose text lists the row's
	 * logicals, then the resource property, joined by the section sign. Example: failure "F1",
	 * petri name "Cap_F1", logicals X and Y give 'X§Y§Cap'; the order of X and Y follows HashSet
	 * iteration.
	 */
	private Map<String, FormatLogicals> getProperties(CvtDefaultTableModel model, Set<String> ressourceProps)
	{
		Map<String, FormatLogicals> modifiedProps = new HashMap<>();
		
		int rowCount = model.getRowCount();
		for (int i=0; i<rowCount; i++)
		{
			RessourceRow rowValue = (RessourceRow)model.getRowValue(i);
			String failure = rowValue.failureName;
			Set<Logical> logs = rowValue.values;
			
			if(logs == null || logs.isEmpty()) {
				continue;
			}
			
			for(String petroProp : rowValue.petroPropNames) {
				String petriProp = OLogBlocGenericUtils.toPetriPropName(petroProp);
	
				// Strip the "_<failure>" suffix to get the resource property name
				String ressourceProp = petriProp.substring(0, petriProp.length() - failure.length() - 1);
				// Only checked for the fixed kinds; user resource models pass null and skip the
				// check.
				assert(ressourceProps == null || ressourceProps.contains(ressourceProp));
				
				StringBuilder code = new StringBuilder();
				code.append("'");
				for(Logical logical : logs) {
					code.append(logical);
					code.append("\u00a7");
				}
				// Drops the trailing separator; logs is non-empty here, so at least one separator
				// was appended.
				code.setLength(code.length() - "\u00a7".length());
				code.append("\u00a7");
				code.append(ressourceProp);
				code.append("'");
				
				FormatLogicals fl = new FormatLogicals(code.toString());
				modifiedProps.put(petroProp, fl);
			}
		}
		return modifiedProps;
	}

	/**
	 * Stopping the edits first commits any cell still being edited, so its new set is read below.
	 * putAll lets a later model overwrite an earlier one on the same key. Only non-empty texts go
	 * through the compiler, in component-parsing mode with target 1. Every entry, compiled or not,
	 * is then wrapped with a false flag.
	 */
	public Map<String, GenericPropDefine> getProperties()
	{
		for(CvtJXTable table : ctrls) {
			table.fireEditingStopped();
		}
		Map<String, FormatLogicals> modifiedProps = new HashMap<>();
		modifiedProps.putAll(getProperties(teamModel, OLogBlocGenericUtils.getTeamProperties()));
		modifiedProps.putAll(getProperties(spareModel, OLogBlocGenericUtils.getSpareProperties()));
		modifiedProps.putAll(getProperties(ccfModel, OLogBlocGenericUtils.getCCFProperties()));
		if (ressModelList != null) {
			for (RessourceRowTableModel model : ressModelList) {
				modifiedProps.putAll(getProperties(model, null));
			}
		}
		
		OCompilHelper oCompiler = getCompilHelper();
		oCompiler.init(mng, log);
		oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompiler.setTarget(1);
		
		for (FormatLogicals fl : modifiedProps.values()) {
			if(fl != null && fl.getText() != null && !fl.getText().isEmpty()){
				oCompiler.action(fl);
			}
		}
		
		Map<String, GenericPropDefine> genericsProps = new HashMap<>();
		for (Map.Entry<String, FormatLogicals> modifiedProp : modifiedProps.entrySet()) {
			genericsProps.put(modifiedProp.getKey(), new GenericPropDefine(modifiedProp.getValue(), false));
		}
		
		return genericsProps;
	}

	/**
	 * The add button creates a team through a command, runs firstdo at once and records the
	 * command in the caller's CmdArray; it uses the mng and otherCmds set by init.
	 */
	private JPanel createTeamPanel() 
	{
		CvtPair<RessourceRowTableModel, JPanel> res = createComponents(DataTypes.PETRO_BLOC_TEAM, ResourceTeam.NEW_TEAM_ICON, 
				(e) -> 
				{
					OCmdCreateTeam cmd = new OCmdCreateTeam(mng.getDoc());
					cmd.firstdo();
					otherCmds.add(cmd);
				});
		teamModel = res.getE1();
		return res.getE2();
	}
	
	/**
	 * Same pattern as the team panel, using the spare creation command.
	 */
	private JPanel createSparePanel() 
	{
		CvtPair<RessourceRowTableModel, JPanel> res = createComponents(DataTypes.PETRO_BLOC_SPARE, ResourceSpare.NEW_SPARE_ICON, 
				(e) -> 
				{
					OCmdCreateSpare cmd = new OCmdCreateSpare(mng.getDoc());
					cmd.firstdo();
					otherCmds.add(cmd);
				});
		spareModel = res.getE1();
		return res.getE2();
	}
	
	/**
	 * Same pattern as the team panel, using the CCF creation command.
	 */
	private JPanel createCCFPanel() 
	{
		CvtPair<RessourceRowTableModel, JPanel> res = createComponents(DataTypes.PETRO_BLOC_CCF, ResourceCCF.NEW_CCF_ICON, 
				(e) -> 
				{
					OCmdCreateCCF cmd = new OCmdCreateCCF(mng.getDoc());
					cmd.firstdo();
					otherCmds.add(cmd);
				});
		ccfModel = res.getE1();
		return res.getE2();
	}

	/**
	 * Default table for the fixed tabs: column 1 gets the logical selector as its editor and a
	 * collection renderer that displays the value set.
	 */
	private CvtPair<RessourceRowTableModel, JPanel> createComponents(int dataType, Icon icon, ActionListener action) {
		return createComponents(dataType, icon, action, (cbo, model) -> new CvtJXTable(model) {
				@Override
				public TableCellEditor getColumnCellEditor(int col) {
					   if (col == 1) return cbo;
					   return super.getColumnCellEditor(col);
				}
				@Override
				public TableCellRenderer getColumnCellRenderer(int col) {
					 if (col == 1) return new CollectionTableCellRenderer();
					 return super.getColumnCellRenderer(col);
				}
		});
	}
	
	/**
	 * Builds the model with name and value columns and a LogicalSelectEditor limited to the given
	 * data type. It registers the table in ctrls and lays out an optional toolbar above the scroll
	 * pane. The toolbar and add button exist only when an icon is given; user resource tabs pass
	 * null and have none.
	 */
	private CvtPair<RessourceRowTableModel, JPanel> createComponents(int dataType, Icon icon, ActionListener action, BiFunction<TableCellEditor, RessourceRowTableModel, CvtJXTable> func) {
		RessourceRowTableModel model = new RessourceRowTableModel();
		LogicalSelectEditor logSelector = new LogicalSelectEditor(model, dataType == 92);
		logSelector.setTypesInTree(new int[] { dataType });
		model.addColumn(ResCvt.getString("GLOBAL_NAME"), null);
		model.addColumn(ResCvt.getString("GLOBAL_VALUE"), null);

		@SuppressWarnings("serial")
		CvtJXTable ctrl = func.apply(logSelector, model);
		ctrl.activateClipboardPaste();
		JScrollPane scrolPane = new JScrollPane(ctrl);
		ctrl.setPreferredScrollableViewportSize(new Dimension(350, 150));
		ctrls.add(ctrl);
		
		JPanel panel = new CvtJPanel();
		if (icon != null) {
			JPanel butsToolBar = new CvtJPanel();
			butsToolBar.add(Box.createHorizontalGlue(), new GBC(2, 0).setFill(GBC.HORIZONTAL));

			JButton btn = new JButton(icon);
			btn.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
			btn.setPreferredSize(new Dimension(25, 25));
			btn.setBorder(BorderFactory.createEtchedBorder());
			btn.addActionListener(action);
			butsToolBar.add(btn, new GBC(3, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(0, 0).setInsets(5));
			
			panel.add(butsToolBar, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST));
		}
		panel.add(scrolPane, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST));
		return new CvtPair<>(model, panel);
	}
	
	
	/**
	 * Adds one tab per user resource group, titled by its map key. Each tab's table limits choices
	 * to that group's bloc list, so every entry value must be a GenericContentRessources. The list
	 * is created before the empty check, so init and getProperties see an empty list rather than
	 * null.
	 */
	private void setPropertiesUserRessources(Map<String, GenericPropDefine> logProps)
	{
		Map<String, OGenericContentHelper.GenericContent> map = genericContent.getMapWithUserRessources();
		ressModelList = new ArrayList<>();

		if (map == null || map.isEmpty()) {
			return;
		}
		
		for(Map.Entry<String, OGenericContentHelper.GenericContent> entry : map.entrySet()) {
			CvtPair<RessourceRowTableModel, JPanel> ressComps = createComponents(DataTypes.PETRO_BLOC_RESOURCE_GENERIC, null, null, (cbo, model) -> new UserRessourceRowTable(model, 
				((OGenericContentHelper.GenericContentRessources)entry.getValue()).getListBloc(), cbo));
			
			
			RessourceRowTableModel tableModel = ressComps.getE1();
			setProperties(tableModel, logProps, entry.getValue());
			tableModel.init(mng);
			tableModel.fireTableDataChanged();
			ressModelList.add(tableModel);
			tabs.addTab(entry.getKey(), ressComps.getE2());
		}
	}
	
	/**
	 * One table row: a failure, the logicals chosen for it, and every petro property name sharing
	 * that failure, each of which becomes one output entry.
	 */
	private static class RessourceRow
	{
		String failureName;
		Set<Logical> values;
		Set<String> petroPropNames;
	}

	/**
	 * Table for a user resource group; its editor only accepts OLogBlocRessourceGeneric blocs
	 * contained in the group's list.
	 */
	private static class UserRessourceRowTable extends CvtJXTable
	{
		private final TableCellEditor editor;
		
		public UserRessourceRowTable(RessourceRowTableModel model, List<OLogBlocRessourceGeneric> list, TableCellEditor editor) {
			super(model);
			this.editor = editor;
			((LogicalSelectEditor)this.editor).setAllowedFilter(obj -> obj instanceof OLogBlocRessourceGeneric && list.contains(obj));
			updateRenderer();
		}
		
		@Override
		public TableCellEditor getColumnCellEditor(int col) {
			 // The editor check converts the view index to a model index, so it follows column 1
			 // even after the columns are reordered.
			 if (convertColumnIndexToModel(col) == 1) return editor;
			 return super.getColumnCellEditor(col);
		}
		
		@Override
		public TableCellRenderer getColumnCellRenderer(int col) {
			 if (col == 1) return new CollectionTableCellRenderer();
			 return super.getColumnCellRenderer(col);
		}
	}
	
	/**
	 * Column 0 shows the read-only failure name and column 1 the editable set of logicals; both
	 * read through the RessourceRow stored per row.
	 */
	protected static class RessourceRowTableModel  extends CvtDefaultTableModel implements WithDataManager
	{
		protected static final int IDX_NAME = 0;
		protected static final int IDX_VALUE = 1;
		
		private DataManager mng;
		
		/**
		 * The manager is exposed through WithDataManager for the LogicalSelectEditor built on this
		 * model.
		 */
		public void init(DataManager mng) {
			this.mng = mng;
		}
		
		@Override
		public DataManager getDataManager() {
			return mng;
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			if (columnIndex == 0) {
				return String.class;
			}
			if (columnIndex == 1) {
				return Set.class;
			}
			return super.getColumnClass(columnIndex);
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			RessourceRow rowValue = (RessourceRow)getRowValue(rowIndex);
			if (columnIndex == 0) {
				return rowValue.failureName;
			}
			if (columnIndex == 1) {
				return rowValue.values;
			}
			return null;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void setValueAt(Object aValue, int row, int column)
		{
			if (column != 1) {
				return;
			}
			RessourceRow rowValue = (RessourceRow)getRowValue(row);
			// Copies the incoming collection into a new set, so the row does not share it with the
			// editor; null becomes an empty set, which getProperties then skips.
			rowValue.values = aValue == null ? new HashSet<>() : new HashSet<>((Collection)aValue);
			super.setValueAt(rowValue, row, column);
		}
		
		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Only the value column can be edited; setValueAt also ignores writes to other
			// columns.
			return column == 1;
		}
	}
}
