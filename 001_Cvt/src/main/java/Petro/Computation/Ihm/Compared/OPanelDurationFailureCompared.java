/*
 * Compares failure-duration results for one log across documents and cases. The constructor builds
 * an OPanelDurationFailure for each case that has in-failure targets for the log and stores its
 * tables under the case's unique key before init(). addToPanel wraps each tab pane in a titled
 * panel topped by an info table, the first for total failure and the rest for partial.
 */
package Petro.Computation.Ihm.Compared;

import Computation.Case.CATarget;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetDurationFailure;
import Petro.Computation.CATargetInFailure;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.Ihm.OPanelDurationFailure;
import Petro.Computation.Ihm.Table.MultiResultDescTableModel;
import Petro.Computation.Ihm.Table.OComparedTable;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OPanelDurationFailureCompared extends OResultComparedAbstract {
	/**
	 * Stays null when no case had in-failure targets for the log, a case getXLSTitle handles.
	 */
	private List<CATargetDurationFailure> _tgtDurationFailure;
	private CATargetInFailure _tgtTotal;
	private CATargetInFailure _tgtPartial;
	
	public OPanelDurationFailureCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, String log) {
		super(ca, df, "", 1);
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
			for (OMocaCaseAnalysis c : cases.getValue()) {
				Collection<CATarget> tgts = c.getAllTargets(DataTypes.VARS);
				Map<String, List<CATargetDurationFailure>> durationFailures = OBoxComputationResults.panelDurationFailuresDurationFailures(tgts);
				Map<String, List<CATargetInFailure>> inFailures = OBoxComputationResults.panelDurationFailuresInFailures(tgts);
				List<CATargetInFailure> tgtInFailues = inFailures.get(log);
				// A case without the log's failure targets (its failure durations not computed)
				// has no tables to compare.
				if (tgtInFailues == null) {
					continue;
				}
				// Exactly two in-failure targets per case are expected, one total and one partial;
				// the two selections below rely on it.
				assert(tgtInFailues.size() == 2);
				// The fields are overwritten per case, so after the loop they hold the targets of
				// the last case that has them; titles and info tables use those.
				_tgtDurationFailure = durationFailures.get(log);
				// For a list [partial, total], index 0 fails isTotalFailure, so _tgtTotal takes
				// index 1 and _tgtPartial takes index 0.
				_tgtTotal = (tgtInFailues.get(0).isTotalFailure() ? tgtInFailues.get(0) : tgtInFailues.get(1));
				_tgtPartial = (tgtInFailues.get(0).isTotalFailure() ? tgtInFailues.get(1) : tgtInFailues.get(0));
				OPanelDurationFailure panel = new OPanelDurationFailure(c, df, _tgtDurationFailure, _tgtTotal, _tgtPartial);
		
				Map<String, CvtJXTableDigits> tables = panel.getTables();
				this._tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
			}
		}
		init();
	}
	
	/**
	 * Add all the pane to this
	 * Declaration of the OComparedTable
	 */
	@Override
	protected void addToPanel() {
		// i picks the branch and is also the row inside each new panel. The first pass puts the
		// total info table at row 0 and the tab at row 1, leaving i at 2, so every later tab takes
		// the partial branch; x is each wrapper's row here.
		int i = 0;
		int x = 0;
		for (JTabbedPane tab : _tabsPane) {
			JPanel panel = new CvtJPanel();
			if (i == 0) {
				panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL")));
				panel.setToolTipText(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL_TOOLTIP"));
				panel.add(createInfoTable(this._tgtTotal, 0), new GBC(0, i ++).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(2));
			} else {
				panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL")));
				panel.setToolTipText(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL_TOOLTIP"));
				panel.add(createInfoTable(this._tgtPartial, 1), new GBC(0, i ++).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(2));
			}
			panel.add(tab, new GBC(0, i).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
			
			add(panel, new GBC(0, x)
					.setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER));
			i ++;
			x ++;
		}
	}
	
	/**
	 * Builds one summary table over all compared cases for a single in-failure target from the
	 * per-case _tables; tableColId is 0 for total and 1 for partial.
	 */
	private CvtJXTablePanelResult createInfoTable(CATargetInFailure tgtInFailure, int tableColId) {
		// Creation of the info table.
		MultiResultDescTableModel model = new MultiResultDescTableModel(this._caseAnalysis, tgtInFailure, this._df, this._tables, tableColId);
		CvtJXTableDigits table = new OComparedTable(this._df, 1, null, 1);
		table.setModel(model);
		OJXTablePanelResult tablePane = createPanelResult(table);
		
		// return table and set the size
		tablePane.setPreferredSize(new Dimension(tablePane.getPreferredSize().width, 50));
		this._otherTables.add(table);
		return tablePane;
	}

	@Override
	public String getXLSTitle() {
		// Uses the plain title if the last case had no duration failures for this log.
		if (_tgtDurationFailure == null || _tgtDurationFailure.isEmpty()) {
			return ResPetro.getString("DLG_DURATIONFAILURES_TITLE");
		}
		// The first duration-failure target's name prefixes the title, giving "<target name>
		// (<title>)".
		return _tgtDurationFailure.get(0).getTargetName() + " (" + ResPetro.getString("DLG_DURATIONFAILURES_TITLE") + ")";
	}

	
}
