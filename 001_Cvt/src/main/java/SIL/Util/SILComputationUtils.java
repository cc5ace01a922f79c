/*
 * Reads the SIL results computed for SIFs, their parts and systems, and turns them into figures
 * and report text. Most readers follow one chain: getCA picks the case analysis, getTarget
 * resolves the variable in it, and getCAResult(0, type, target) returns the series for PFD (PR),
 * PFH (UFI) or component cut sets. Failures come back as NaN, -1, false or an empty list rather
 * than as exceptions. createComment, createConclusion and verifyLogSys compare these figures with
 * the required SIL, RRF and PFH.
 */
package SIL.Util;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.BDDCAPointTimeFull;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDScaleInterval;
import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Computation.QuantilisableResult;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Doc.DagVariable;
import Bool.LogProp.Requirement;
import Bool.SRS.LogSRS;
import Bool.WithBooleanReference;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.RequestModeType;
import SIL.Doc.SLogSys;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Doc.WithSpuriousTrip;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

public abstract class SILComputationUtils {
	
	
	/**
	 * Renvoie la CaseAnalysis.
	 * 
	 * @param dagVar
	 *            : dagVar
	 * @return la CaseAnalysis
	 */
	public static CaseAnalysis getCA(DagVariable dagVar) {
		// Systems are resolved directly, and other BDD variables go through their owning SIF, so a
		// part shares its SIF's case analysis; any other type trips the assertion when assertions
		// are enabled and otherwise gives null.
		Document doc = ((Logical) dagVar).getDoc();

		if (dagVar instanceof SLogSys) {
			return getCA(doc, (SLogSys)dagVar);
		} else if (dagVar instanceof LogSILBDDVariable) {
			return getCA(doc, ((LogSILBDDVariable) dagVar).getSif());
		}
		assert false;
		return null;
	}

	/**
	 * Renvoie la CaseAnalysis a partir du document et du DAG (DagVariable). :
	 * 
	 * @param doc
	 *            : document
	 * @param dagVar
	 *            : dagVar
	 * @return la CaseAnalysis
	 */
	private static CaseAnalysis getCA(Document doc, WithReportProp dagVar) {
		if (doc == null || dagVar == null) {
			return null;
		}
		// A computed document carries a single case analysis through its provider, so the variable
		// name is not used there.
		if (doc.isComputedDocument()) {
			return doc.getDocumentProvider().getCaseAnalysis();
		} else {
			CaseAnalysis ca = doc.getResultBank().getCaseAnalysis(dagVar.getVariableName());
			// When no case is stored under this variable's name, the case currently displayed is
			// used instead, and it may itself be null.
			if (ca == null) {
				ca = doc.getResultBank().getDisplayedCase();
			}
			return ca;
		}
	}

	/**
	 * Verifie s'il y a un rsultat.
	 * 
	 * @param mng
	 *            : data manager
	 * @param variable
	 *            : variable
	 * @return true si un rsultat existe sinon false
	 */
	public static boolean withResult(DataManager mng, DagVariable variable) {
		// Null inputs and a missing case both mean "no result" rather than an error.
		if (mng == null || variable == null) {
			return false;
		}
		// A missing case analysis means there is no result.
		CaseAnalysis ca = SILComputationUtils.getCA(variable);
		if (ca == null) {
			return false;
		}
		CATarget target = null;
		// An unresolved target also counts as no result, and here nothing is logged.
		try {
			target = ca.getTarget(mng.getComputeHelper(), variable.getVariableName());
		} catch (WrongResultsComputationException e) {
			return false;
		}
		CAResult pfd = ca.getCAResult(0, BDDComputeTypes.PR, target);
		CAResult pfh = ca.getCAResult(0, BDDComputeTypes.UFI, target);
		// True when either the PR or the UFI series of case index 0 is non-empty, so a SIF
		// computed in only one mode still has a result.
		return (pfd != null && !pfd.isEmpty()) || (pfh != null && !pfh.isEmpty());
	}
	
	/**
	 * Renvoie la PFD moyenne calculer de la variable.
	 * 
	 * @param doc
	 *            : document
	 * @param dagVar
	 *            : dagVar
	 * @return un double représentant la PFD moyenne
	 */
	public static double getPFD(Document doc, DagVariable dagVar) {
		return getLastAvg(doc, dagVar, BDDComputeTypes.PR);
	}

	

	/**
	 * Renvoie la moyenne de PFD/PFH d'une SIF au(x) dernier(s) instant(s) de
	 * calcul
	 * 
	 * @param doc
	 *            : document
	 * @param dagVar
	 *            : DagVariable
	 * @param comptationType
	 *            : le type d'analyse (PFD ou PFH)
	 * @return la valeur moyenne PFD/PFH double
	 */
	public static double getLastAvg(Document doc, DagVariable dagVar, BDDComputeTypes comptationType) {
		// Only doc is checked for null; dagVar must be non-null because getCA dereferences it.
		if (doc == null) {
			return Double.NaN;
		}
		CaseAnalysis ca = getCA(dagVar);
		if (ca == null) {
			return Double.NaN;
		}
		CATarget target = null;
		try {
			target = ca.getTarget(doc.getLogicalManager().getComputeHelper(), dagVar.getVariableName());
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
		}

		CAResult pfd = ca.getCAResult(0, comptationType, target);
		double result = 0;
		// Only a last point that carries time averages yields a value; an empty series or any
		// other point type gives NaN.
		if (pfd != null && !pfd.isEmpty() && pfd.getLast() instanceof CAPointTimeWithAvgSum) {
			CAPointTimeWithAvgSum lastPoint = ((CAPointTimeWithAvgSum) pfd.getLast());
				OptionsTools opts = doc.getDocOptions();
				// With the "Aralia"/"Activatepropag" option on and a full BDD point, the value
				// comes from QuantilisableResultUtil.getICBorneSup applied to the result's time
				// mean under the document options, instead of from the last point's plain time
				// mean.
				if (opts.isProperty("Aralia", "Activatepropag")
						&& lastPoint instanceof BDDCAPointTimeFull) {
					QuantilisableResult timeMean = ((BDDCAResult) pfd).getTimeMean();
					result = QuantilisableResultUtil.getICBorneSup(timeMean, opts);
				} else {
					result = lastPoint.getTimeMean();
				}
		} else {
			result = Double.NaN;
		}
		return result;
	}

	/**
	 * Renvoie la PFH moyenne calculer de la variable.
	 * 
	 * @param doc
	 *            : document
	 * @param dagVar
	 *            : dagVar
	 * @return un double représentant la PFH moyenne
	 */
	public static double getPFH(Document doc, DagVariable dagVar) {
		return getLastAvg(doc, dagVar, BDDComputeTypes.UFI);
	}

	/**
	 * Renvoie le nombre moyen de faux dclenchements (PFHF) au dernier instant de
	 * calcul.
	 * 
	 * @param doc
	 *            : document
	 * @param var
	 *            : variable avec faux déclenchements
	 * @return un rel reprsentant le nombre de faux dclenchements du SIF
	 */
	public static double getSpuriousTripNb(Document doc, WithSpuriousTrip var) {
		// A null document gives -1, while a missing case, target or result gives NaN, so callers
		// must treat both as "no value".
		if (doc == null) {
			return -1;
		}
		CaseAnalysis ca = getCA((DagVariable) var);
		if (ca == null) {
			return Double.NaN;
		}
		CATarget target = null;
		try {
			BooleanReference ref = null;
			// When the variable refers through a boolean reference to another element that also
			// has spurious trips, that element's spurious variable name is used to find the
			// target.
			if (var instanceof WithBooleanReference) {
				ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) var);
				if (ref instanceof WithSpuriousTrip) {
					var = (WithSpuriousTrip) ref;
				}
			}
			target = ca.getTarget(doc.getLogicalManager().getComputeHelper(), var.getSpuriousVarName());
		} catch (WrongResultsComputationException e1) {
			Loggeur.log(e1);
			return Double.NaN;
		}
		CAResult<? extends CAPoint> pfh = ca.getCAResult(0, BDDComputeTypes.UFI, target);
		if (pfh == null || pfh.size() == 0) {
			return Double.NaN;
		}
		CAPointTimeValue lastPoint = (CAPointTimeValue) pfh.getLast();
		// The value at index 2 is read below, so a point holding two or fewer values gives NaN.
		if (lastPoint == null || lastPoint.size() <= 2) {
			return Double.NaN;
		}
		// The value at index 2 of the last point is multiplied by that point's time; for example,
		// a value of 1e-5 at time 8760 gives 0.0876.
		CvtFloat pfhAvg = new CvtFloat(lastPoint.getValue(2, doc.getDocOptions()));
		return pfhAvg.Float() * lastPoint.getTime().Float();
	}
	
	
	/**
	 * Renvoie le SIL maximal atteint par l'architecture de la partie.
	 * 
	 * @param doc
	 * @param spart
	 * @return le SIL maximal (-1 si erreur)
	 */
	public static int getMaxSILOfArchitecture(Document doc, SPart spart) {
		// -1 stands for no document, no case or an unresolved target.
		if (doc == null) {
			return -1;
		}
		CaseAnalysis ca = getCA(spart);
		if (ca == null) {
			return -1;
		}
		CATarget target = null;
		try {
			target = ca.getTarget(doc.getLogicalManager().getComputeHelper(), spart.getVariableName());
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
			return -1;
		}
		BDDCAResultCuts partCuts = (BDDCAResultCuts) ca.getCAResult(0, BDDComputeTypes.PRODUCTS_FOR_COMPS, target);
		// The standard is chosen by getNormKey, and its version computes the maximum SIL from the
		// part's component cut sets.
		StandardIEC norm = StandardIEC.IEC.valueOf(getNormKey(doc.getDocOptions(), spart)).getVersion();
		LogSRS srs = spart.getSif().getSRS();
		// Without an SRS the part is treated as PFD_LOW; any other request mode makes the boolean
		// argument to getMaxSIL true.
		RequestModeType sollicitation = srs != null ? (RequestModeType) srs.getProperty("request"): RequestModeType.PFD_LOW;
		return norm.getMaxSIL(spart, partCuts, sollicitation != RequestModeType.PFD_LOW,
				doc.getLogicalManager());
	}
	
	
	/**
	 * Returns the name of the part's own IEC standard when "cgfspecificnormeactivate" is set, and
	 * otherwise the document's "Aralia"/"StandardIEC" option; the activation property must be
	 * non-null since Bool() is called on it directly.
	 */
	public static String getNormKey (OptionsTools options, SPart spart) {
		String normKey = "";
		CvtBool useSpecificNorme = (CvtBool)spart.getProperty("cgfspecificnormeactivate");
		if (useSpecificNorme.Bool()) {
			normKey =  ((StandardIEC.IEC)spart.getProperty("cgfspecificnorme")).name();
		} else {
			normKey =  (String)options.getProperty("Aralia", "StandardIEC");
		}
		return normKey;
	}
	

	/**
	 * Renvoie la valeur de l'HFT de la SIF.
	 * 
	 * @param doc
	 *            : document
	 * @param spart
	 *            : partie de la SIF
	 * @return un entier reprsentant la valeur de l'HFT de la SIF (-1 si erreur)
	 */
	public static int getHFT(Document doc, SPart spart) {
		if (doc == null) {
			return -1;
		}
		CaseAnalysis ca = getCA(spart);
		if (ca == null) {
			return -1;
		}
		CATarget target = null;
		try {
			target = ca.getTarget(doc.getLogicalManager().getComputeHelper(), spart.getVariableName());
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
			return -1;
		}
		BDDCAResultCuts partCuts = (BDDCAResultCuts) ca.getCAResult(0, BDDComputeTypes.PRODUCTS_FOR_COMPS, target);
		// -1 means there is no cut result at all, while Integer.MAX_VALUE means the result holds
		// no cut sets.
		if (partCuts == null) {
			return -1;
		}
		if (partCuts.size() == 0) {
			return Integer.MAX_VALUE;
		}
		// Scans the indices from 0 upward, and the first index i that has cuts gives i - 1, with
		// index 0 kept at 0. If the first cuts appear at index 2, the result is 1; at index 0 or 1
		// it is 0. If no index has cuts, the result is -1.
		long[] orders = partCuts.getOrders(false);
		for (int i = 0; i < orders.length; i++) {
			int nbCuts = partCuts.getNbCuts(i, false);
			if (nbCuts > 0) {
				return i == 0 ? 0 : i -1;
			}
		}
		return -1;
	}
	
	/**
	 * Creat commentary
	 * @param log SSIF
	 * @return String commentary
	 */
	public static String createComment(SSIF log) {
		// Without an SRS the required SIL, RRF and PFH are -1, so the "achieved below required"
		// SIL checks cannot fire for SIL values of 0 or more.
		LogSRS srs = log.getSRS();
		double expectedSIL = srs == null ? -1 : srs.getRequieredSIL();
		StringBuilder sb = new StringBuilder();
		
		// Low-demand SIFs are judged on the SIL each part reaches from PFD and on the RRF. Other
		// SIFs are judged on the part SIL from PFH and on the SIF's PFH. Each limiting factor adds
		// its own localized line.
		if (log.isPFD()) {
			double achievedRRF = log.getComputedRRF();
			double expectedRRF =  srs == null ? -1 :  srs.getRequieredRRF();
			if (log.getPart(SPart.PartID.ACTUATORS).getAchievedSILPFD() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_ACTUACTORS"));
				sb.append("\n");
			}
			if (log.getPart(SPart.PartID.SENSORS).getAchievedSILPFD() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_SENSORS"));
				sb.append("\n");
			}
			if (log.getPart(SPart.PartID.SOLVERS).getAchievedSILPFD() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_SOLVER"));
				sb.append("\n");
			}
			if (log.getMaxSILFromPFD() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_PFD_OF_SIS"));
				sb.append("\n");
			}
			
			if (achievedRRF < expectedRRF) {
				sb.append(ResSIL.getString("DLG_SIF_RRF_LIMITED_BY_PFD_OF_SIS"));
				sb.append("\n");
			}
			

		} else {
			double achievedPFH = SILComputationUtils.getPFH(log.getDoc(), log);
			double expectedPFH =  srs == null ? -1 :  srs.getRequieredPFH();

			if (log.getPart(SPart.PartID.ACTUATORS).getAchievedSILPFH() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_ACTUACTORS"));
				sb.append("\n");
			}
			if (log.getPart(SPart.PartID.SENSORS).getAchievedSILPFH() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_SENSORS"));
				sb.append("\n");
			}
			if (log.getPart(SPart.PartID.SOLVERS).getAchievedSILPFH() < expectedSIL) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_SOLVER"));
				sb.append("\n");
			}
			// A PFH above the requirement is reported twice, once here as a SIL limitation and
			// once below as an unmet PFH.
			if (log.getMaxSILFromPFH() < expectedSIL || achievedPFH > expectedPFH) {
				sb.append(ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_PFH_OF_SIS"));
				sb.append("\n");
			}
			if (achievedPFH > expectedPFH) {
				sb.append(ResSIL.getString("DLG_SIF_PFH_NOT_REACHED"));
				sb.append("\n");
			}
		}
		// Non-instrumented components and any PST warning apply in both modes. The final trim
		// removes the trailing newline and gives an empty string when nothing limits the SIF.
		if (log.containsNonInstrumComp()) {
			sb.append(ResSIL.getString("DLG_SIFCOMP_NOT_INSTRUM_SIL0"));
			sb.append("\n");
		}
		if (srs != null) {
			String warnPST = srs.getPSTWarning();
			if (warnPST != null) {
				sb.append(warnPST);
			}
		}
		
		return sb.toString().trim();


	}

	/**
	 * Expected values are read as text from "exprrf" or "exppfh" and parsed, so a non-numeric
	 * value throws NumberFormatException.
	 */
	public static String createComment(SLogSys log) {
		if (log.isPFD()) {
			double achievedRRF = log.getComputedRRF();
			double expectedRRF = Double.parseDouble(log.getProperty("exprrf").toString());
			return createComment(log, achievedRRF, expectedRRF);
		}
		double achievedPFH = SILComputationUtils.getPFH(log.getDoc(), log);
		double expectedPFH = Double.parseDouble(log.getProperty("exppfh").toString());
		return createComment(log, achievedPFH, expectedPFH);
	}

	/**
	 * For PFD the compared value is an RRF, where higher is better, and for PFH it is a PFH, where
	 * lower is better, which is why the comparisons are opposite. Equal values give an empty
	 * comment.
	 */
	public static String createComment(SLogSys log, double achieved_RRF_PFH, double expected_RRF_PFH) {
		if (log.isPFD() && achieved_RRF_PFH < expected_RRF_PFH) {
			return ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_PFD_OF_SYS");
		} else if (!log.isPFD() && achieved_RRF_PFH > expected_RRF_PFH) {
			return ResSIL.getString("DLG_SIF_SIL_LIMITED_BY_PFH_OF_SYS");
		} else {
			return "";
		}
	}

	/**
	 * A SIF passes only when it has an SRS whose requirement is valid for its mode, an
	 * architectural SIL at least the required one, and no PST warning. A SIF without an SRS, and
	 * any object that is neither SSIF nor SLogSys, concludes KO.
	 */
	public static String createConclusion(WithReportProp obj) {
		boolean result = false;
		if (obj instanceof SSIF) {
			SSIF sif = (SSIF) obj;
			LogSRS srs = sif.getSRS();
			if (srs != null) {
				Requirement req = srs.getRequirement();


				int requiredSIL = srs.getRequieredSIL();

				int achievedSIL = sif.getMaxSILOfArchitecture();
				result = req.isValid(sif, sif.isPFD()) && requiredSIL <= achievedSIL && srs.getPSTWarning() == null;
			}
		} else if (obj instanceof SLogSys) {
			result = verifyLogSys((SLogSys) obj);
		}
		return result ? ResSIL.getString("DLG_SIF_CONCLUSION_OK") : ResSIL.getString("DLG_SIF_CONCLUSION_KO");
	}

	/**
	 * For positive RRFs, 1/achieved < 1/expected is the same as achieved > expected; for example,
	 * RRF 150 against 100 gives 0.0067 < 0.01 and passes. Both checks are strict, so exactly
	 * meeting a target fails here, while createComment stays silent on equality.
	 */
	public static boolean verifyLogSys(SLogSys log) {
		int achievedSil = log.getAchievedSIL();
		int expectedSIL = Integer.parseInt(log.getProperty("expvalue").toString());
		if (log.isPFD()) {
			double achievedRRF = log.getComputedRRF();
			double expectedRRF = Double.parseDouble(log.getProperty("exprrf").toString());
			return achievedSil >= expectedSIL && (1 / achievedRRF) < (1 / expectedRRF);
		} else {
			double achievedPFH = SILComputationUtils.getPFH(log.getDoc(), log);
			double expectedPFH = Double.parseDouble(log.getProperty("exppfh").toString());
			return achievedSil >= expectedSIL && achievedPFH < (expectedPFH);
		}
	}

	/**
	 * Sums the durations of the intervals at indices silStart through silEnd inclusive, each
	 * multiplied by 100, and skips indices past the end of the list. For example, durations 0.2
	 * and 0.3 at indices 1 and 2 with the range 1 to 3 give 50.0.
	 */
	public static double getSojournTime(List<BDDScaleInterval> sojournTime, int silStart, int silEnd) {
		double sum = 0.0;
		for (int i = silStart; i <= silEnd; i++) {
			if (sojournTime.size() > i) {
				BDDScaleInterval interval = sojournTime.get(i);
				sum += interval.getDuration() * 100;
			}
		}
		return sum;
	}

	/**
	 * 
	 * @param doc
	 * @return pfh ou prD
	 */
	public static List<BDDScaleInterval> getSojournTimeList(Document doc, DagVariable sif, boolean lowDemand) {
		// A missing document, variable or case gives an empty list, but an unresolved target gives
		// null, so callers must handle both.
		List<BDDScaleInterval> list = new ArrayList<>();
		if (doc == null || sif == null) {
			return list;
		}

		CaseAnalysis ca = SILComputationUtils.getCA(sif);
		if (ca == null) {
			return list;
		}
		CATarget target = null;
		try {
			target = ca.getTarget(doc.getLogicalManager().getComputeHelper(), sif.getVariableName());
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
			return null ;
		}
		BDDCAResult res = null;
		// lowDemand selects the PR series, and otherwise the UFI series is used.
		if (lowDemand) {
			res = (BDDCAResult) ca.getCAResult(0, BDDComputeTypes.PR,
					target);
		} else {
			res = (BDDCAResult) ca.getCAResult(0, BDDComputeTypes.UFI,
					target);
		}
		if (res != null) {
			BDDScaleInterval interval = null;
			// Intervals are added from the last index down to 0, so the list runs in the reverse
			// order of the result, and getSojournTime indexes into this reversed order.
			for (int i = res.getIntervalSize() - 1; i >= 0; i--) {
				interval = res.getInterval(i);
				list.add(interval);
			}
		}
		return list;
	}
	

}
