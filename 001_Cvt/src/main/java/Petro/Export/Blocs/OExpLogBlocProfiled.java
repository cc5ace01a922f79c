/*
 * Turns a profiled process block into logical variables. createVar creates every output flow
 * variable and every utility flow variable. For each flow, K and P choose, through a condition
 * variable, between the upstream value and a value derived from the block's Qt table. N, Dr and Dp
 * are plain copies from a neighbour, and Duc tests the upstream P summed over all flows. Unlike K,
 * whose table is named for the downstream neighbour, the P, N, Dr and Dp names are requested with
 * a null neighbour.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogBlocProfiled extends OExpLogBlocProcess {

	// *************************************************
	// Interfaces de création simple (generale)
	// *************************************************
	
	/**
	 * Creation simple (generale)
	 */
	@Override
	public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src, Page pageSupervisor) throws GrifException {
		// Creation des informations de bases (L/U/flows etc.)
		createOutputFlow(dstMng, (OComponentWithFlow) src, OComponentWithFlow.OutputFlow.values());
		// This second call is the overload that takes the UtilityFlow values, so utility flows are
		// created after the output flows.
		createVar(dstMng, (OComponentWithUtilities) src, OComponentWithUtilities.UtilityFlow.values());
		

	}

	// *************************************************
	// Interfaces de création génériques
	// *************************************************

	/**
	 * K(compSrc) = ite(conditionUtilities,
	 * 					K(amont(compSrc)), 
	 * 					coeff * Qt)
	 */
	@Override
	public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		OLogBlocProcessProfiled compSrc = (OLogBlocProcessProfiled) src;
		int n = src.getFlowSize();
		// K
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		// Calcul d'un facteur commun
		String coeff = "1.0";
		// scalaire only carries the final coeff text into the loop below.
		StringBuffer scalaire = new StringBuffer();
		// coeff starts as "1.0" and each flow wraps it in one more min with ite(Qt[i] > 0,
		// Dr(aval)[i]/Qt[i], 1.0). For two flows this gives min(min(1.0, c0), c1), so the scalar
		// is the smallest ratio and never exceeds 1.0. The gtZero guard keeps a zero Qt entry out
		// of the division.
		for (int i = 0; i < n; i++) {
			String ncoeff = ite(	gtZero(getTabVar(compSrc.getVarNameQt(), i)), 
									getTabVar(aval.getVarNameDr(src), i) + "/" + getTabVar(compSrc.getVarNameQt(), i), 
									"1.0");
			coeff = min(coeff, ncoeff);
		}
		
		scalaire.append(coeff);
		// Each entry is upstream K[i] when the K utility condition holds, else the shared scalar
		// times Qt[i]. All flows are scaled by the same factor.
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(ite(compSrc.getVarNameConditionUtilitiesK(), 
											getTabVar(amont.getVarNameK(src), i), 
											prodSVi(scalaire.toString(), compSrc.getVarNameQt(), i))));	}
		
		createTabFlow(dstMng, src.getVarNameK(aval), vect);		
			
	}

	/**
	 * P(compSrc) = ite(conditionUtilities,
	 * 					P(amont(compSrc)), 
	 * 					Qt)
	 */
	@Override
	public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		OLogBlocProcessProfiled compSrc = (OLogBlocProcessProfiled) src;
		
		int n = src.getFlowSize();
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			// P uses its own condition variable, separate from K's, and falls back to Qt[i]
			// unscaled.
			vect.add(new FormatLogicals(ite(compSrc.getVarNameConditionUtilitiesP(), 
											getTabVar(amont.getVarNameP(src), i), 
											getTabVar(compSrc.getVarNameQt(), i))));
		}
		
		createTabFlow(dstMng, src.getVarNameP(null), vect);
		
	}

	/**
	 * N(compSrc) = N(amont(compSrc))
	 */
	@Override
	public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		int n = src.getFlowSize();
		// N
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameN(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameN(null), vect);
		
	}

	/**
	 * Dr(compSrc) = Dr(aval(compSrc))
	 */
	@Override
	public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// Debit sortant
		int n = src.getFlowSize();
		// Dr
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameDr(null), vect);
	}

	/**
	 * Dp(compSrc) = Dp(aval(compSrc))
	 */
	@Override
	public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// A single FLOAT variable copied from the downstream Dp.
		Logical log = createVar(src.getVarNameDp(null), CvtDomain.FLOAT, aval.getVarNameDp(src));
		addToManager(dstMng, log);
	}

	/**
	 * Duc(compSrc) = Sum(P(amont(compSrc))[i]) > 0
	 */
	@Override
	public Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// The upstream P entries over all getFlowSize flows are summed and tested as positive; the
		// Logical is returned, not added to a manager here.
		return createVar(src.getVarNameDuc(), CvtDomain.BOOL, gtZero(sumT(amont.getVarNameP(src), src.getFlowSize())));

	}

}
