/*
 * Compares summary cost tables across documents and cases by building an OPanelCosts per case. A
 * document's tables enter _tables, keyed per case, only if every one of its panels reports data,
 * so one case without data drops the whole document.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.Cost.OPanelCosts;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OPanelCostsCompared extends OResultComparedAbstract {
	
	private boolean _containsData = false;

	public OPanelCostsCompared(Map<Document, List<OMocaCaseAnalysis>> ca,
			DigitsFormater df, DigitsFormater dfPercent) {
		super(ca, df, "", 1);
		
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
			Map<OMocaCaseAnalysis, OPanelCosts> panels = new HashMap<>();
			cases.getValue().forEach(c1 -> panels.put(c1, new OPanelCosts(cases.getKey(), c1, df, dfPercent)));
			// allMatch is true for an empty case list, but the inner loop then stores nothing.
			boolean containsData = panels.values().stream().allMatch(p -> p.containsData());
			if (containsData) {
				for (OMocaCaseAnalysis c : cases.getValue()) {
					Map<String, CvtJXTableDigits> tables = panels.get(c).getTables();
					this._tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
				}
			}
		}
		init();
	}
	
	/**
	 * False when _tables ended up empty, for example when every document has a case without data.
	 */
	public boolean containsData() {
		return !_tables.isEmpty();
	}

	@Override
	public String getXLSTitle() {
		return ResPetro.getString("DLG_COMPUTE_COSTS");
	}

	
}
