package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDScaleInterval;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogConsequence.MinimalObjectifFreq;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogBarrierLaw.BarrierType;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.DLogLopaSimplER;
import Risk.Doc.DLogState;
import Risk.Doc.IBarrier;
import Risk.Doc.ILopa;

import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DResultsHelper {
	
	/**********************/
	/** Utilitaires PFH	 **/
	/**********************/
	
	/** Retourne la PFH minimale (= le scenario le plus bloquant) */
	public static double getPFHMin(Document doc,
			CaseAnalysis ca,
			List<ILopa> lopas){
		// With an empty list the loop never runs and Double.MAX_VALUE is returned, not NaN.
		double min = Double.MAX_VALUE;
		for(int i = 0; i < lopas.size(); ++i)
		{
			ILopa lopa = lopas.get(i);
			//TODO : Tenir compte des sélequenceurs binaire		
			String eid = DComputeHelper.getVariableName("SIMPL_", lopa, "_BARS_TOSTUDY");
			// Smallest UFI over the scenarios, i.e. the most constraining one; a NaN result
			// propagates through Math.min.
			min = Math.min(min, getAvgResult(doc, ca, eid, BDDComputeTypes.UFI));
		}
		return min;
	}
	
	/** Retourne la PFH d'un scénario donné */
	public static double getPFH(Document doc,
			CaseAnalysis ca,
			ILopa lopa)
	{
		// Construction du nom de la variable cliente
		String eid = DComputeHelper.getVariableName("SIMPL_", lopa, "_BARS_TOSTUDY");
		return getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
	}
	
	/****************/
	/** PFD / RRF **/
	/***************/
	
	
	/** Retourne la PFD minimale (= le scenario le plus bloquant) */
	public static double getPFDMin(Document doc,
			CaseAnalysis ca,
			List<ILopa> lopas){
		double min = Double.MAX_VALUE;
		for(int i = 0; i < lopas.size(); ++i)
		{
			ILopa lopa = lopas.get(i);
			//TODO : Tenir compte des sélequenceurs binaire		
			String eid = DComputeHelper.getVariableName("SIMPL_", lopa, "_BARS_TOSTUDY");
			min = Math.min(min, getAvgResult(doc, ca, eid, BDDComputeTypes.PR));
		}
		return min;
	}
	
	/** Retourne la PFD d'un scénario donné */
	public static double getPFD(Document doc,
			CaseAnalysis ca,
			ILopa lopa)
	{
		// Construction du nom de la variable cliente
		String eid = DComputeHelper.getVariableName("SIMPL_", lopa, "_BARS_TOSTUDY");
		return getAvgResult(doc, ca, eid, BDDComputeTypes.PR);
	}
	
	/** Retourne le RRF le plus contraignant */
	public static double getRRFMax(Document doc,
			CaseAnalysis ca,
			List<ILopa> lopas){
		// A PFD of zero gives an infinite RRF, and NaN from an unsupported case analysis stays
		// NaN.
		return 1 / getPFDMin(doc, ca, lopas);
	}
	
	/** Retourne le RRF d'un scénario donné */
	public static double getRRF(Document doc,
			CaseAnalysis ca,
			ILopa lopa){
		return 1 / getPFD(doc, ca, lopa);
	}
	/** Retourne la fréquence au scénario ( bloqueurd non pris en compte, utilisé pour le RRF phase1 )*/
	public static double getFreqForRRFPhase1(Document doc,
			CaseAnalysis ca,
			ILopa lopa){
		return getAvgResult(doc, ca, DComputeHelper.getVariableNameRRF(lopa), BDDComputeTypes.UFI);
	}
	
	/** Retourne la sollicitation des barrieres demandees d'une lopa */
	public static double getSollicitation(Document doc,
			CaseAnalysis ca,
			ILopa lopa,
			BarrierType barTypes,
			String phase)
	{
		
		//TODO : Tenir compte des sélequenceurs binaire
		List<IBarrier> barriers = lopa.getBarriers(barTypes);
		Set<ELogBarrierLaw> bars = new HashSet<>();
		for(IBarrier b : barriers){
			List<Logical> logs = b.getLogicals();
			for(Logical log : logs)
			{
				if(log instanceof DLogBarrierNode)
				{
					ELogBarrierLaw law = ((DLogBarrierNode)log).getBarrierLaw();
					bars.add(law);
				}
			}
		}
		// Double.MIN_VALUE is the smallest positive double, not the most negative, so an ER with
		// no barrier laws returns that tiny positive value rather than zero or NaN.
		double maxSol = Double.MIN_VALUE;
		for(ELogBarrierLaw law : bars){
			String eid = DComputeHelper.getVariableName("SOL_", phase, law.getExport());
			double sol = getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
			maxSol = Math.max(maxSol, sol);
		}
		return maxSol;
	}
	
	/** Retourne la sollicitation d'une barrière donné dans une phase donné */
	public static double getSollicitation(Document doc,
			CaseAnalysis ca,
			ELogBarrierLaw barrier,
			String phase)
	{
		String eid = DComputeHelper.getVariableName("SOL_", phase, barrier.getExport());
		return getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
	}
	
	/** Indique si une lopa est requise en PFD */
	public static boolean isPFD(Document doc,
			CaseAnalysis ca,
			ILopa lopa,
			BarrierType barTypes,
			String phase)
	{
		// A barrier counts as PFD when its demand rate is below one per year, expressed per hour;
		// e.g. with 8760 hours in a year the threshold is about 1.14e-4 per hour.
		return getSollicitation(doc, ca, lopa, barTypes, phase) < 1.0/ TimeUnit.getHoursInAYear();
	}
	
	/** Indique si une barrière est requise en PFD */
	public static boolean isPFD(Document doc,
			CaseAnalysis ca,
			ELogBarrierLaw barrier,
			String phase){
		return getSollicitation(doc, ca, barrier, phase) < 1.0/ TimeUnit.getHoursInAYear();
	}
	/** Retourne la probabilité totale des barrières demandées */
	public static double getProbaBarriers(Document doc,
			CaseAnalysis ca,
			ILopa lopa,
			BarrierType barTypes)
	{
		String prefix = getLopaPrefix(lopa);
		// Construction du nom de la variable cliente
		String eid;
		// A null type selects the variable covering all barriers of the lopa.
		if (barTypes == null) {
			eid = DComputeHelper.getVariableName(prefix, lopa, "_BARS");
		} else {

			switch (barTypes) {
			case TOSTUDY:
				eid = DComputeHelper.getVariableName(prefix, lopa, "_BARS_TOSTUDY");
				break;
			case EXISTING:
				eid = DComputeHelper.getVariableName(prefix, lopa, "_BARS_EXISTING");
				break;
			default:
				// Only TOSTUDY and EXISTING have variables; other types fail the assertion when
				// assertions are on, otherwise a null engine id is passed on.
				assert(false);
				eid = null;
				break;

			}
		}
		return getAvgResult(doc, ca, eid, BDDComputeTypes.PR);
	}
	
	/** Retourne la fréquence au scénario pour une phase donnée */
	public static double getFreqScenario(Document doc,
					CaseAnalysis ca,
					ILopa lopa,
					String phase){
		String prefix = getLopaPrefix(lopa);
		String eid = DComputeHelper.getVariableName(prefix, lopa, "_SCENARIO" + phase);
		return getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
	}

	/** Retourne la fréquence au niveau d'une ER  */
	public static double getFreqER(Document doc,
			CaseAnalysis ca,
			LogConsequence csq,
			String phase){
		if(csq == null)
			return Double.NaN;
		// ER variables are named by phase and consequence export only, without a lopa prefix.
		String eid = DComputeHelper.getVariableName(phase, csq.getExport());
		return getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
	}
	
	/** Retourne la fréquence au niveau d'une ER apres application du coefficient de sévérité */
	public static double getFreqERWithCoeff(Document doc,
			CaseAnalysisRiskMatrix ca,
			LogConsequence csq,
			String phase)
	{
		if(csq == null)
			return Double.NaN;
		MinimalObjectifFreq minimalObjectif = csq.getMinimalValues();
		if (minimalObjectif == null)
			return Double.NaN;
		// Assumes every minimal objective carries a matrix coefficient with a parent model; only
		// the objective itself is null-checked.
		MatrixCoeff matrixCoeff = minimalObjectif.getMatricCoeff();
		LogMatrixModel matrixModel = matrixCoeff.getParent();
		return ca.getRiskFreq(matrixModel, csq, phase);
	}
	
	
	/** Retourne la fréquence au niveau d'un CI  */
	public static double getFreqCI(Document doc,
			CaseAnalysis ca,
			DLogState ci,
			String phase){
		String eid = DComputeHelper.getVariableName(phase, ci);
		return getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
	}
	
	
	/**
	 * Retourne l'acceptabilité observée au niveau d'une ER  
	 * */
	public static LogAcceptability getAcceptabilityER(Document doc,
			CaseAnalysisRiskMatrix ca,
			LogConsequence csq,
			String phase){
		if(csq == null)
			return null;
		MinimalObjectifFreq minimalObjectif = csq.getMinimalValues();
		if (minimalObjectif == null)
			return null;
		MatrixCoeff matrixCoeff = minimalObjectif.getMatricCoeff();
		LogMatrixModel matrixModel = matrixCoeff.getParent();
		return ca.getAcceptability(matrixModel, csq, phase);
	}
	
	/** Retourne la cible du case analysis, avec log en cas d'erreur */
	private final static CATarget getCATarget(EngineComputeHelper helper,
			CaseAnalysis ca,
			String engineId) {
		try {
			// Returns null when the engine reports wrong results, after logging; callers must
			// handle null.
			CATarget tgt = ca.getTarget(helper, engineId);
			assert tgt != null;
			return tgt;
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
			return null;
		}
	}
	
	/** Retourne le "prefix" à utiliser pour une lopa dans le context de son type */
	private final static String getLopaPrefix(ILopa lopa) {
		if(lopa instanceof DLogLopaDetailed) {
			return "DETAILED_";
		} else if(lopa instanceof DLogLopaSimplBarStudy
				|| lopa instanceof DLogLopaSimplER) {
			return "SIMPL_";
		} else{
			// Lopa types other than detailed or simplified fail the assertion; with assertions off
			// the prefix is empty.
			assert(false);
			return "";
		}
	}
	
	/** Retourne le résultat utile du case Analysis dans le cas standard */
	private final static double getAvgResult(Document doc,
			CaseAnalysis ca,
			String engineId,
			BDDComputeTypes computeType) {
		// Only BDDDefaultCaseAnalysis exposes averaged results; any other case analysis, or a null
		// argument, yields NaN instead of an exception.
		if(doc == null || ca == null || !(ca instanceof BDDDefaultCaseAnalysis))
			return Double.NaN;
		return ((BDDDefaultCaseAnalysis) ca).getAvgResult(doc.getLogicalManager().getComputeHelper(),
				engineId,
				computeType);
	}
		
	/** Interroge les résultats pour obtenir le temps de présence dans les zones
	 * supérieur à la limite de réduction de risque minimale
	 */
	public final static double getTimeInZone(Document doc,
			CaseAnalysis ca,
			ILopa lopa,
			int sil) {
		// Empty phase means the sollicitation variable is looked up with no phase part in its
		// name.
		boolean isPfd = isPFD(doc, ca, lopa, BarrierType.TOSTUDY, "");
		String eid = DComputeHelper.getVariableName("SIMPL_", lopa, "_BARS_TOSTUDY");
		CATarget tgt = getCATarget(doc.getLogicalManager().getComputeHelper(), ca, eid);
		if(tgt == null)
			return Double.NaN;
		//On passe par le casResult pour avoir les scalesIntervales !
		Object[] params = {0, isPfd ? BDDComputeTypes.PR : BDDComputeTypes.UFI, tgt};
		BDDCAResult res = (BDDCAResult)ca.getCAResult(params);
		if (res == null)
			return Double.NaN;
		double sum = 0;
		// Sums the durations of the SIL bands from the requested level up to SIL4; a sil above 4
		// adds nothing and returns 0, and missing bands are skipped.
		for (int s = sil; s <= 4; ++s) {
			String key = "SIL" + s;
			BDDScaleInterval interval = res.getInterval(key);
			if (interval != null)
				sum += interval.getDuration();
		}
		return sum;
	}
	
	//Utilitaires pour les LOPAs
	//--------------------------------------------------------
	
	/** Verifier si deux Lopas sont dans le même groupe */
	private static boolean sameGroup(ILopa lopa1, ILopa lopa2)
	{
		// Lopas belong to the same group when their Name properties are equal; a null Name on the
		// first lopa throws.
		return ((Logical)lopa1).getProperty("Name").equals(((Logical)lopa2).getProperty("Name"));
	}
	
	/** Retourne la liste de variantes de la Lopas donnée */
	public static final List<ILopa> getGroupedLopas(Document doc, ILopa lopaRef, boolean byER) {
		List<ILopa> lopas = new ArrayList<>();
		// The reference lopa is always first in the returned list and is skipped in the loop by
		// identity, so it is never added twice.
		lopas.add(lopaRef);
		Iterator<Logical> it = (Iterator<Logical>) doc.getLogicalManager().iterator(((Logical)lopaRef).getDataType());
		while(it.hasNext()) {
			ILopa lopa = (ILopa) it.next();
			if(lopa == lopaRef || !sameGroup(lopaRef, lopa)) {
				continue;
			}
			// When grouping by ER, only variants pointing to the very same ER state object are
			// kept.
			if(!byER || lopa.getERState() == lopaRef.getERState())
				lopas.add(lopa);
		}
		return lopas;
	}
	
	//--------------------------------------------------------
	
	/**Obtenir la conséquence associée à la Lopa demandée*/
	public static LogConsequence getConsequence(ILopa lopa) {
		return lopa.getERState().getConsequence();
	}
	
	/**Obtenir la fréquence cible associée à la Lopa demandée*/
	public static Double getFreqTgt(ILopa lopa) {
		LogConsequence csq = getConsequence(lopa);
		// NaN is returned when the ER has no consequence, so the proposed values derived from it
		// are NaN.
		if(csq == null)
			return Double.NaN;
		return csq.getFreqTgt();
	}
	
	/**Obtenir le RRF proposé */
	public static Double getRRFProposed(Document doc, CaseAnalysis ca, ILopa lopa) {
		// Proposed RRF is the unprotected scenario frequency divided by the target; e.g. 1e-2 over
		// a target of 1e-4 gives 100.
		return getFreqForRRFPhase1(doc, ca, lopa) / getFreqTgt(lopa);
	}
	
	/**Obtenir le RRF proposé maximal du groupe*/
	public static Double getMaxRRFProposed(Document doc, CaseAnalysis ca, ILopa lopaRef) {
		List<ILopa> lopas = getGroupedLopas(doc, lopaRef, false);
			// Starts at the smallest positive double, so the group always contains at least the
			// reference lopa's value.
			double max = Double.MIN_VALUE;
			for(ILopa lopa : lopas) {
				max = Math.max(max, getRRFProposed(doc, ca, lopa));
			}
		return max;
	}
	
	/**Obtenir la PFD proposée*/
	public static Double getPFDProposed(Document doc, CaseAnalysis ca, ILopa lopa) {
		// Capped at 1 so that a scenario already below its target never asks for a PFD above 1;
		// e.g. RRF 0.5 gives 1 instead of 2.
		return Math.min(1, 1 / getRRFProposed(doc, ca, lopa));
	}
	
	/** Obtenir la PFD minimale proposée pour le groupe */
	public static Double getMinPFDProposed(Document doc, CaseAnalysis ca, ILopa lopa) {
		return Math.min(1, 1 / getMaxRRFProposed(doc, ca, lopa));
	}
	
	/**Obtenir la PFH proposée*/
	public static Double getPFHProposed(Document doc, CaseAnalysis ca, ILopa lopa) {
		return getFreqTgt(lopa);
	}
	
	/**Obtenir la PFH minimale proposée du groupe*/
	public static Double getMinPFHProposed(Document doc, CaseAnalysis ca, ILopa lopaRef) {
		List<ILopa> lopas = getGroupedLopas(doc, lopaRef, false);
			double min = Double.MAX_VALUE;
			for(ILopa lopa : lopas) {
				min = Math.min(min, getPFHProposed(doc, ca, lopa));
			}
			// With at least the reference lopa in the group, min is below MAX_VALUE unless a
			// target is NaN.
			assert(Double.isNaN(min) || min < Double.MAX_VALUE);
		return min;
	}
}
