/*
 * Compares detailed cost tables across documents and cases. Each case of each document gets its
 * own OPanelCostsDetailed, whose tables are stored in _tables under the key from
 * getUniqueCaseAnalysisKey. init() is called once all cases are stored, and no case is skipped for
 * lacking data.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.Cost.OPanelCostsDetailed;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

public class OPanelCostsDetailedCompared extends OResultComparedAbstract {
	
	public OPanelCostsDetailedCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, DigitsFormater dfPercent) {		
		super(ca, df, "", 2);
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
			for (OMocaCaseAnalysis c : cases.getValue()) {
				OPanelCostsDetailed panel = new OPanelCostsDetailed(cases.getKey(), c, df, dfPercent);
		
				Map<String, CvtJXTableDigits> tables = panel.getTables();
				this._tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
			}
		}
		init();
	}
	
	@Override
	public String getXLSTitle() {
		return ResPetro.getString("DLG_COMPUTE_COSTS_DETAIL");
	}

	
}
