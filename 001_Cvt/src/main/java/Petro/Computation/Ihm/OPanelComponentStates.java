/*
 * Shows component state statistics in three tabs (elapsed time, change count and synthesis) and
 * exports all three to one workbook in that order. The constructor first finds which states
 * matter, then builds the three sub-panels from the same case analysis, targets and state set.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Doc.OComponentWithAttributs;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JTabbedPane;

public class OPanelComponentStates extends CvtJPanel implements XLSExportable {
	private JTabbedPane _tabbedPane;
	private OPanelComponentStatesElapsedTime _paneElapsedTime;
	private OPanelComponentStatesChangedCount _paneChangedCount;
	private OPanelComponentStatesSynthesis _paneSynthesis;
	/**
	 * A state is kept when any target in that state has a positive value at the last point of its
	 * result 100 of STAT_TYPE1; targets whose state is already kept are not queried again. Missing
	 * or empty results are skipped, so a state with no computed points is left out. For example,
	 * if every target in state A ends at 0 and one target in state B ends at 12.5, only B is kept.
	 */
	public OPanelComponentStates(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String,List<CATargetComponentState>> targets) {
		
		// Recherche les états utilisés par au moins un composant à un moment (T+ > 0)
		TreeSet<OComponentWithAttributs.ComponentState> states = new TreeSet<>(); // On conserve le classement des enums
		for(List<CATargetComponentState> stateTgts : targets.values()) {
			for(CATargetComponentState stateTgt : stateTgts) {
				if(!states.contains(stateTgt.getState())) {
					CAResult stat = ca.getCAResult(100, MocaComputeType.STAT_TYPE1, stateTgt);
					if(stat != null && !stat.isEmpty()) {
						MocaCAPointTime lastPoint = (MocaCAPointTime) stat.get(stat.size()-1); // dernier instant
						double elapsedTime = lastPoint.getValue();
						if(elapsedTime > 0) {
							states.add(stateTgt.getState());
						}
					}
				}
			}
		}
		
		_paneElapsedTime = new OPanelComponentStatesElapsedTime(doc, ca, df, targets, states); 
		_paneElapsedTime.setToolTipText(ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME_TOOLTIP"));
		_paneChangedCount = new OPanelComponentStatesChangedCount(doc, ca, df, targets, states);
		_paneChangedCount.setToolTipText(ResPetro.getString("DLG_COMPUTATION_STATES_CHANGED_TOOLTIP"));
		_paneSynthesis = new OPanelComponentStatesSynthesis(doc, ca, df, targets, states);
		
		_tabbedPane = new JTabbedPane();
		_tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME"), _paneElapsedTime);
		_tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_CHANGED"), _paneChangedCount);
		_tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_SYNTHESIS"), _paneSynthesis);
		add(_tabbedPane, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(5));
	}

	/**
	 * Writes the sub-panels in tab order, so the workbook follows the tab layout; an exception
	 * from one panel stops the later ones.
	 */
	public void export(XlsWriter writer) throws Exception {
		_paneElapsedTime.export(writer);
		_paneChangedCount.export(writer);
		_paneSynthesis.export(writer);
	}

	public void exportTable(XlsWriter writer, CvtJXTable table) {
		
	}
}
