/*
 * Collects contributor-component tables for one target across the compared cases. For each
 * document and each of its cases, getContribPanel builds a per-case OPanelContributorsComponents
 * for the target. That panel's tables are stored in _tables under the key from
 * getUniqueCaseAnalysisKey, and init() is called only after every case is stored. The panel type
 * decides which grouping of targets feeds the per-case panels and which labels they show.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetContributorComponents;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelContributorsComponents;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

public class OPanelContributorsComponentsCompared extends OResultComparedAbstract {
	/**
	 * Target name given to the constructor; it is the key looked up in each case's grouped targets
	 * and is returned as the XLS title.
	 */
	private String tgt;
	
	/**
	 * NORMAL selects the flare grouping and labels and EMPTY the tank-empty ones; FULL reaches the
	 * else branch of getContribPanel and gets the tank-full ones.
	 */
	public enum ContribPanelType {
		NORMAL,	FULL, EMPTY
	}
	
	public OPanelContributorsComponentsCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, String tgt, ContribPanelType typePanel) {		
		super(ca, df, "", 1);
		this.tgt = tgt;
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
			for (OMocaCaseAnalysis c : cases.getValue()) {
				OPanelContributorsComponents panel = getContribPanel(cases.getKey(), c, df, tgt, typePanel);
				// Get tables
				Map<String, CvtJXTableDigits> tables = panel.getTables();
				this._tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
			}
		}
		init();
	}
	
	/**
	 * Groups all VARS targets of the case with the helper matching typePanel. The list stored
	 * under log goes to a per-case panel whose anonymous subclass supplies the total-row
	 * description and the count-column tooltip from resources.
	 */
	private OPanelContributorsComponents getContribPanel(Document doc, OMocaCaseAnalysis c, DigitsFormater df, String log, ContribPanelType typePanel) {
		Map<String, List<CATargetContributorComponents>> targets = null;
		if (typePanel.equals(ContribPanelType.NORMAL)) {
			targets = OBoxComputationResults.panelContributorsComponentsFlare(c.getAllTargets(DataTypes.VARS));
			return new OPanelContributorsComponents(c, df, log, targets.get(log)){
				@Override
				protected String getTotalDesc() {
					return ResPetro.getString("DLG_COMPUTATION_FLARE_CONTRIBUTORS_TOTAL");
				}

				@Override
				protected String getColCountTooltip() {
					return ResPetro.getString("DLG_COMPUTATION_FLARE_CONTRIBUTORS_COL_COUNT_TOOLTIP");
				}
			};
		} else if (typePanel.equals(ContribPanelType.EMPTY)) {
			targets = OBoxComputationResults.panelContributorsComponentsTankEmpty(c.getAllTargets(DataTypes.VARS));
			return new OPanelContributorsComponents(c, _df, log, targets.get(log)) {
				@Override
				protected String getTotalDesc() {
					return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_EMPTY_TOTAL");
				}

				@Override
				protected String getColCountTooltip() {
					return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_EMPTY_COL_COUNT_TOOLTIP");
				}
			};
		} else {
			targets = OBoxComputationResults.panelContributorsComponentsTankFull(c.getAllTargets(DataTypes.VARS));
			return new OPanelContributorsComponents(c, _df, log, targets.get(log)){
				@Override
				protected String getTotalDesc() {
					return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_FULL_TOTAL");
				}

				@Override
				protected String getColCountTooltip() {
					return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_FULL_COL_COUNT_TOOLTIP");
				}
			};
		}
	}
	
	@Override
	public String getXLSTitle() {
		return tgt;
	}
	
}
