/*
 * Builds the result tabs for a variable-based case analysis: a variables panel plus seed,
 * per-history maximum and chronogram tables. createTabPanels builds every tab with empty models.
 * copyToCtrl then fills the variables panel and replaces the three table models with copies of the
 * analysis lists before delegating to the superclass.
 */
package Moca.Computation.Ihm;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;

import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Res.ResMoca;

import Util.DigitsFormater;
import Util.Swing.CvtJScrollPane;
import Util.Swing.Table.CvtListTableModel;
import Util.Swing.Table.TableModelWithHeaderDefines;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MocaResultTabsPanel extends CAResultTabsPanel {

	/**
	 * Created in createTabPanels; copyToCtrl and applyDigitsFormater read it without a null check,
	 * so those must run after tab creation.
	 */
	private MocaResultBoxForVarsPanel _varsPanel;

	private CvtJXTablePanelResult _seeds;
	private CvtJXTablePanelResult _histo_max_inst;
	private CvtJXTablePanelResult _chrono_nbr_inst;

	public MocaResultTabsPanel(Document doc, MocaCaseAnalysisForVars ca) {
		super(doc, ca);
	}

	/**
	 * Narrows the inherited analysis field; the cast relies on the constructor having received a
	 * MocaCaseAnalysisForVars.
	 */
	@Override
	protected MocaCaseAnalysisForVars getCA() {
		return (MocaCaseAnalysisForVars) _ca;
	}

	/**
	 * doCreate must run before getPanel, which returns null until then. Tabs from addOtherTabs are
	 * added after the variables tab and before the seed tab.
	 */
	@Override
	protected void createTabPanels() {
		_varsPanel = new MocaResultBoxForVarsPanel(getCA());
		_varsPanel.doCreate();
		_allTabs.addAvailableTab(_varsPanel.getPanel());
		addOtherTabs();

		// Starts with an empty model so the table exists before any results are copied in. The
		// title key is set on both the table and its scroll pane.
		_seeds = new CvtJXTablePanelResult(new SeedTableModel());
		_seeds.setKeyTitle("DLG_RESULT_SEEDS_TAB_TITLE");
		CvtJScrollPane _seedsScrool = new CvtJScrollPane(_seeds);
		_seedsScrool.setKeyTitle("DLG_RESULT_SEEDS_TAB_TITLE");
		_allTabs.addAvailableTab(_seedsScrool);

		_histo_max_inst = new CvtJXTablePanelResult(new HstMaxInstTableModel());
		_histo_max_inst.setKeyTitle("DLG_RESULT_MAX_INST_HISTO_TAB_TITLE");
		CvtJScrollPane _histo_max_instScrool = new CvtJScrollPane(_histo_max_inst);
		_histo_max_instScrool.setKeyTitle("DLG_RESULT_MAX_INST_HISTO_TAB_TITLE");
		_allTabs.addAvailableTab(_histo_max_instScrool);

		_chrono_nbr_inst = new CvtJXTablePanelResult(new ChronoNbrInstTableModel());
		_chrono_nbr_inst.setKeyTitle("DLG_RESULT_NBR_INST_CHRONO_TAB_TITLE");
		CvtJScrollPane _chrono_nbr_instScrool = new CvtJScrollPane(_chrono_nbr_inst);
		_chrono_nbr_instScrool.setKeyTitle("DLG_RESULT_NBR_INST_CHRONO_TAB_TITLE");
		_allTabs.addAvailableTab(_chrono_nbr_instScrool);

	}

	protected void addOtherTabs() {
		// hook for subclasses to add extra tabs
	}

	@Override
	public void copyToCtrl() {
		_varsPanel.copyToCtrl();
		// Each call builds new models over new list copies of the analysis data, so later changes
		// to those analysis lists do not reach the tables.
		_seeds.setModel(new SeedTableModel(new ArrayList<Long>(getCA().getSeeds())));
		_histo_max_inst.setModel(new HstMaxInstTableModel(new ArrayList<Long>(getCA().getHistoMaxInst())));
		_chrono_nbr_inst.setModel(new ChronoNbrInstTableModel(new ArrayList<CAPointTimeValue>(getCA().getChronoNbrInst())));

		// The superclass update runs after this class's own tabs are filled.
		super.copyToCtrl();
	}

	@Override
	public void trash() {
		// Guards against trash being called before createTabPanels.
		if (_varsPanel != null)
			_varsPanel.trash();
		super.trash();
	}

	@Override
	public void applyDigitsFormater(DigitsFormater df) {
		// Only the variables panel receives the formatter; the seed, maximum and chronogram tables
		// keep their own formatting.
		_varsPanel.applyDigitsFormater(df);
	}

	@Override
	protected String getHTMLInfo() {
		return ((MocaCaseAnalysis) _ca).getHTMLInfo();
	}

	class SeedTableModel extends CvtListTableModel {

		public SeedTableModel() {
			this(new ArrayList<Long>());
		}

		public SeedTableModel(List<Long> seeds) {
			super(seeds, false, ResMoca.getString("DLG_RESULT_SEEDS_TAB_HST_NUM"), ResMoca.getString("DLG_RESULT_SEEDS_TAB_SEED"));
			_startAt1 = true;
		}

		/**
		 * The first column is declared as Integer and the second as Long.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Integer.class;
			} else if (columnIndex == 1) {
				return Long.class;
			}
			return Object.class;
		}
	}

	class HstMaxInstTableModel extends CvtListTableModel implements TableModelWithHeaderDefines {

		public HstMaxInstTableModel() {
			this(new ArrayList<Long>());
		}

		public HstMaxInstTableModel(List<Long> seeds) {
			super(seeds, false, ResMoca.getString("DLG_RESULT_MAX_INST_HISTO_TAB_HST_NUM"),
					ResMoca.getString("DLG_RESULT_MAX_INST_HISTO_TAB_HST_VALUE"));
			_startAt1 = true;
		}
		
		@Override
		public Object getColumnIdentifier(int column) {
			// Returns null for every column.
			return null;
		}

		@Override
		public String getHeaderToolTip(int col) {
			switch(col){
			case 0: return ResMoca.getString("DLG_RESULT_MAX_INST_HISTO_TAB_HST_NUM");
			// The second column's tooltip uses a different key from its header.
			case 1: return ResMoca.getString("DLG_DATABOX_DISPLAY_MAX_INST_HISTO");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Integer.class;
			} else if (columnIndex == 1) {
				return Long.class;
			}
			return Object.class;
		}
	}

	class ChronoNbrInstTableModel extends AbstractTableModel implements TableModelWithHeaderDefines {

		private List<CAPointTimeValue> values;

		public ChronoNbrInstTableModel() {
			this(new ArrayList<CAPointTimeValue>());
		}

		public ChronoNbrInstTableModel(List<CAPointTimeValue> values) {
			this.values = values;
		}

		@Override
		public int getRowCount() {
			return values.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return ResMoca.getString("DLG_RESULT_NBR_INST_CHRONO_TAB_HST_TIME");
			case 1:
				return ResMoca.getString("DLG_RESULT_NBR_INST_CHRONO_TAB_HST_VALUE");
			default:
				return super.getColumnName(column);
			}
		}

		@Override
		public String getHeaderToolTip(int col) {
			switch(col){
			case 0: return ResMoca.getString("DLG_RESULT_NBR_INST_CHRONO_TAB_HST_TIME");
			case 1: return ResMoca.getString("DLG_DATABOX_DISPLAY_NBR_INST_CHRONO");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Both columns are declared as Double.
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Out-of-range or empty lists give null instead of throwing.
			if ((values == null) || values.isEmpty() || values.size() <= rowIndex) {
				return null;
			}
			CAPoint pt = values.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// Each cell is read through the point with the outer analysis's parameters: column
				// 0 passes index 0 and column 1 passes index 1.
				return pt.getValue(0, _ca.getParams());
			case 1:
				return pt.getValue(1, _ca.getParams());
			default:
				return null;
			}

		}
		
		@Override
		public Object getColumnIdentifier(int column) {
			return null;
		}
	}
}
