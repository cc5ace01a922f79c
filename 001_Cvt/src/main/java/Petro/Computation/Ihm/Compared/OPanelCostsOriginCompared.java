/*
 * Compares cost-by-origin tables across documents and cases. Each case of each document gets an
 * OPanelCostsOrigine, whose tables are stored in _tables under the key from
 * getUniqueCaseAnalysisKey. init() is called after every case is stored, and none is filtered out.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.Cost.OPanelCostsOrigine;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

public class OPanelCostsOriginCompared extends OResultComparedAbstract {
	
	public OPanelCostsOriginCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, DigitsFormater dfPercent) {		
		super(ca, df, "", 1);
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
			for (OMocaCaseAnalysis c : cases.getValue()) {
				OPanelCostsOrigine panel = new OPanelCostsOrigine(cases.getKey(), c, df, dfPercent);
		
				Map<String, CvtJXTableDigits> tables = panel.getTables();
				this._tables.put(getUniqueCaseAnalysisKey(cases.getKey(), c), tables);
			}
		}
		init();
	}
	
	@Override
	public String getXLSTitle() {
		return ResPetro.getString("DLG_COMPUTE_COSTS_ORIGINE");
	}

	
}
