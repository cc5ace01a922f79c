package Bool.SRS;

import Bool.BooleanReference;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.Res.ResAralia;
import Bool.Utils.SILUtils;
import Bool.WithBooleanReference;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Courbe.GenericValue;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LawType;
import SIL.Doc.SDoc;
import SIL.Doc.SLogComponent;
import SIL.Doc.SSIF;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SRSUtils {

	private static final int FLAG_CHILDREN = 1;

	/**
	 * Get the target casebyCase.
	 * 
	 * @param ca Case
	 * @return the target
	 */
	private static final CATarget getCATarget(EngineComputeHelper helper, CaseAnalysis ca, String engineId) {
		// A computation failure is logged and reported as null rather than thrown.
		try {
			final CATarget tgt = ca.getTarget(helper, engineId);
			assert tgt != null;
			return tgt;
		} catch (final WrongResultsComputationException e) {
			Loggeur.log(e);
		}
		return null;
	}

	private static final double getAvgResult(Document doc, CaseAnalysis ca, String engineId, BDDComputeTypes computeType) {
		// Any case analysis that is not a BDDDefaultCaseAnalysis gives NaN, as does a null
		// document or case.
		if(doc == null || ca == null || !(ca instanceof BDDDefaultCaseAnalysis))
			return Double.NaN;
		return ((BDDDefaultCaseAnalysis)ca).getAvgResult(doc.getLogicalManager().getComputeHelper(), engineId, computeType);
	}

	/**
	 * Equivalent fonction getPFD or getPFH for a {@link SSIF}.
	 * @param ssif SIF
	 * @param isPFD true if computing for PFD, false for PFH
	 * @return doubleValue
	 */
	public static double getPFDorPFHfromSIL(SSIF ssif, boolean isPFD) {
		// The XOR is false when the SIF mode matches the request, so a PFD SIF asked for PFH (or
		// the reverse) gives NaN.
		if (!(ssif.isPFD() ^ isPFD))
			return ssif.getPFDorPFH();
		else
			return Double.NaN;
	}

	/**
	 * Get the avg probability result of sifComponent (if already computed)
	 * @param doc Document
	 * @param ca CaseAnalysis
	 * @param log Logical
	 * @return PFH
	 */
	public static double getPFH(Document doc, CaseAnalysis ca, Logical log) {
		if(log instanceof SSIF)
			return getPFDorPFHfromSIL((SSIF) log, false);

		// Anything that is not an SSIF must be a DagVariable, or this cast throws.
		final String eid = ((DagVariable)log).getVariableName();
		return getAvgResult(doc, ca, eid, BDDComputeTypes.UFI);
	}

	/**
	 * Get the avg probability result of sifComponent (if already computed)
	 * @param doc Document
	 * @param ca CaseAnalysis
	 * @param log Logical
	 * @return PFD
	 */
	public static double getPFD(Document doc, CaseAnalysis ca, Logical log) {
		if(log instanceof SSIF)
			return getPFDorPFHfromSIL((SSIF) log, true);
		
		final String eid = ((DagVariable)log).getVariableName();
		return getAvgResult(doc, ca, eid, BDDComputeTypes.PR);
	}

	/**
	 * Get the avg probability result of sifComponent (if already computed)
	 * @param doc Document
	 * @param ca CaseAnalysis
	 * @param log Logical
	 * @return RRF : 1 / PFD
	 */
	public static double getRRF(Document doc, CaseAnalysis ca, Logical log) {
		// A PFD of 0 gives Infinity, and a NaN PFD gives NaN; for example, a PFD of 0.001 gives an
		// RRF of 1000.
		return 1 / getPFD(doc, ca, log);
	}

	/**
	 * Get the avg SIL result of sifComponent (if already computed)
	 * @param doc Document
	 * @param ca CaseAnalysis
	 * @param log Logical
	 * @return SIL
	 */
	public static int getSIL(Document doc, CaseAnalysis ca, Logical log) {
		// PFD wins when it is known; the PFH path is taken only when the PFD comes back NaN.
		final double pfd = getPFD(doc, ca, log);
		if (!Double.isNaN(pfd))
			return SILUtils.getSILfromPFD(pfd);
		else
			return SILUtils.getSILfromPFH(getPFH(doc, ca, log));
	}

	/**
	 * The mean is rescaled by mission time over the time sum held on the last point, and the
	 * result is NaN if any piece is missing.
	 */
	public static double getMRT(Document doc, CaseAnalysis ca, Logical log) {
		final CATarget tgt = getCATarget(doc.getLogicalManager().getComputeHelper(), ca, ((DagVariable)log).getVariableName());
		final CAResult<CAPoint> result = ca.getCAResult(100, BDDComputeTypes.PR, tgt);
		// At least two points are needed before a mean over the curve means anything.
		if(result == null || result.size() < 2)
			return Double.NaN;
		final GenericValue qAvg = result.getGeneric("Mean", ca);
		if(qAvg == null)
			return Double.NaN;
		final double avg = (double)qAvg.getValue();
		// The last point is assumed to be a CAPointTimeValue, or this cast throws.
		final double missionTime = ((CAPointTimeValue)result.getLast()).getTime().Float();
		CAPoint lastPt = result.getLast();
		if(lastPt instanceof CAPointTimeWithAvgSum) {
			CAPointTimeWithAvgSum ptWithSum = (CAPointTimeWithAvgSum)lastPt;
			// For example, a mean of 0.01, a mission time of 8760 and a time sum of 876 give 0.1.
			return avg * missionTime / ptWithSum.getTimeSum();
		}
		else {
			return Double.NaN;
		}
	}

	/**
	 * Get proof test intervals.
	 * A proof test interval is a pair composed of the time between the test and the first test. 
	 * @param doc Document 
	 * @param log Logical
	 * @return String representation of proof test intervals 
	 */
	
	public static String getProofTest(Document doc, Logical log) {
		assert log != null;
		
		Logical logical = log;
		BooleanReference blRef = null;
		if(log instanceof WithBooleanReference)
			blRef = ((WithBooleanReference)log).getBooleanReference();
		// When the logical has a boolean reference, the referenced logical is inspected in its
		// place.
		if(blRef != null) {
			logical = (Logical) blRef;
		}
		
		// Same time for component and system level
		Law lawRef = logical.getLawProperty("Law");

		// if referencing a law, take its law information
		if(lawRef != null) {
			// A logical with a law answers alone: a test law gives one line, and any other law
			// gives null.
			if(ArlLawManager.isTestLaw(lawRef)) {
				return logical.getUserUnderstandableName() + " : " + getPeriodOfTests(lawRef).getText(doc.getLogicalManager().getEvaluateHelper());
			}
			return null;
		}
		
		// Use flag / map
		// DAG tests
		doc.getLogicalManager().setFlagLogicals(0L);
		((DagVariable)logical).flagDAGChildren(FLAG_CHILDREN, false, doc.getDocOptions());
		
		// The root's own flag is cleared so that only its DAG descendants are collected.
		logical.setFlag(0L);
		
		final DataManager mng = doc.getLogicalManager();
		
		final Iterator<? extends Logical> logIter = mng.iterator();
		
		List<Logical> flaggedLog = new ArrayList<>();
		
		while (logIter.hasNext()) {
			Logical logi = logIter.next();
			
			// The flag must be exactly FLAG_CHILDREN; any other value is skipped.
			if(logi.getFlag() != FLAG_CHILDREN)
				continue;
			flaggedLog.add(logi);
		}
		
		if(flaggedLog.isEmpty())
			return null;
		
		Map<PairTime, String> result = getMapEventPeriodTest(mng.getEvaluateHelper(), flaggedLog);
		
		return convertMapToString(doc.getLogicalManager().getEvaluateHelper(), result);
	}

	/**
	 * Write CCF impacted events for a top event.
	 * @param doc Document
	 * @param log Logical
	 * @return String that contains all CCF impacted events associated
	 */
	
	@SuppressWarnings("unchecked")
	public static String getCCF(Document doc, Logical log) {
		
		assert log != null;
		
		Logical logical = log;
		BooleanReference blRef = null;
		if(log instanceof WithBooleanReference)
			blRef = ((WithBooleanReference)log).getBooleanReference();
		if(blRef != null) {
			logical = (Logical) blRef;
		}
		
		// Use flag / set
		// DAG tests
		DataManager mng = doc.getLogicalManager();

		// The flags are reset here for the same reason as in getProofTest; the flag state on the
		// manager is shared and overwritten.
		mng.setFlagLogicals(0L);
		((DagVariable)logical).flagDAGChildren(FLAG_CHILDREN, false, doc.getDocOptions());

		logical.setFlag(0L);

		// Get all ccf
		
		final Iterator<? extends Logical> it = mng.iterator();
		// A set keeps a CCF that is shared by several flagged failure modes from being written
		// twice, but the output order then follows the HashSet.
		Set<LogCCF> ccfs = new HashSet<>();
		
		while (it.hasNext()) {
			final Logical logi = it.next();
			
			if(logi.getFlag() != FLAG_CHILDREN || !(logi instanceof FailureMode))
				continue;
			
			Collection<LogCCF> ccfsUsed = logi.getParentUsers(LogCCF.class, "Logicals");
			
			for(LogCCF ccf : ccfsUsed) {
				// CCFs with the "Desable" property or with null factors are left out.
				if(!ccf.isBoolProperty("Desable") && !ccf.withNullFactors())
					ccfs.add(ccf);
			}
		}
		
		StringBuilder result = new StringBuilder();
		
		for(LogCCF ccf : ccfs) {
			result.append(writeCCF(ccf));
			result.append('\n');
		}

		return result.toString();
	}
	
	/**
	 * Write components associated to the SIF passed in parameter.
	 * @param doc Document
	 * @param log Logical
	 * @return String that contains all components associated
	 */
	
	public static String getComponents(Document doc, Logical log) {
		Logical logical = log;
		BooleanReference blRef = null;
		if(log instanceof WithBooleanReference)
			blRef = ((WithBooleanReference)log).getBooleanReference();
		if(blRef != null) {
			logical = (Logical) blRef;
		}
		
		// Same time for component and system level
		if(logical instanceof SSIF) {
			
			SSIF sif = (SSIF) logical;
			final List<? extends SLogComponent> sons = sif.getAllComponentsRec();
			
			StringBuilder sb = new StringBuilder();
			
			final Iterator<? extends SLogComponent> it = sons.iterator();
			
			while(it.hasNext()) {
				final SLogComponent comp = it.next();
				
				Object propName = comp.getProperty("Name");
				
				if(propName != null)
					sb.append(propName.toString());
				else
					sb.append(comp.getUserUnderstandableName());

				if(it.hasNext())
					sb.append(", ");
			}
			
			return sb.toString();
		}
		
		// We only want component that are directly related to the sif in parameter
		DataManager mng = doc.getLogicalManager();
		// Only logicals that use the original argument directly are matched, not the referenced
		// logical.
		Collection<BoolLogSysComponent> sysComps = mng.logicals(DataTypes.SYSCOMPS);
		
		List<BoolLogSysComponent> sysCompsOnLog = new ArrayList<>();
		
		for(BoolLogSysComponent logSysComp : sysComps) {
			if(logSysComp.getLogicalsUsed().contains(log)) {
				sysCompsOnLog.add(logSysComp);
			}
		}
		
		if(!sysCompsOnLog.isEmpty()) {
			StringBuilder sb = new StringBuilder();

			List<String> listStrSysComp = new ArrayList<>();
		
			for(BoolLogSysComponent sysComp : sysCompsOnLog) {
				listStrSysComp.add(writeSysComp(sysComp, ResAralia.getString("SRS_COMPONENT")));
			}
		
			// Parent components that contain a matched component are added as systems, once for
			// each matching child, so duplicates are possible.
			for(BoolLogSysComponent sysComp : sysComps) {
				for(Logical logSon : sysComp.getLogicalsUsed())
					if(sysCompsOnLog.contains(logSon))
						listStrSysComp.add(writeSysComp(sysComp, ResAralia.getString("SRS_SYSTEM")));
			}		
		 	
			for(String string : listStrSysComp) {
				sb.append(string);
				sb.append('\n');
			}	
			return sb.toString();
		}
		
		if(logical instanceof DagVariable) {
			mng.setFlagLogicals(0L);
			((DagVariable)logical).flagDAGChildren(FLAG_CHILDREN, false, doc.getDocOptions());		
			logical.setFlag(0L);
			
			List<String> listOfStrSysComps = new ArrayList<>();
			List<BoolLogSysComponent> listOfCompsUsed = new ArrayList<>();
			for(BoolLogSysComponent sysComp : sysComps) {
				boolean matched = false;
				for(Logical logSon : sysComp.getLogicalsUsed()) {
					if(logSon.getFlag() == FLAG_CHILDREN) {
						matched = true;
						String compVal = writeSysComp(sysComp, ResAralia.getString("SRS_COMPONENT"));
						// The formatted text is compared to drop duplicates, so two components
						// that render the same are merged.
						if(listOfStrSysComps.contains(compVal))
							continue;
						listOfStrSysComps.add(compVal);
					}
				}
				// Only components that matched a flagged child are added here.
				if(matched)
					listOfCompsUsed.add(sysComp);
			}
			
			for(BoolLogSysComponent sysComp : sysComps)
				for(Logical logSon : sysComp.getLogicalsUsed()) {
					if(listOfCompsUsed.contains(logSon)) {
						String sysVal = writeSysComp(sysComp, ResAralia.getString("SRS_SYSTEM"));
						if(listOfStrSysComps.contains(sysVal))
							continue;
						listOfStrSysComps.add(sysVal);
					}
				}
				
			StringBuilder sb = new StringBuilder();
			
			for(String string : listOfStrSysComps) {
				sb.append(string);
				sb.append('\n');
			}
			
			return sb.toString();
		}
		
		return "";
	
	}
	
	/**
	 * Pair of two parameters. Time test T0 and T1 is get there.
	 *
	 */
	
	public static class PairTime {
		
		private final Param _T0;
		private final Param _T1;
		
		public PairTime(Param t0, Param t1) {
			this._T0 = t0;
			this._T1 = t1;
		}
		
		public Param getT0() {
			return _T0;
		}
		
		public Param getT1() {
			return _T1;
		}
		
		@Override
		public boolean equals(Object obj) {
			// hashCode is not overridden, so map lookups go by identity; getMapEventPeriodTest
			// finds equal keys with a linear scan for that reason.
			if(!(obj instanceof PairTime))
				return false;
			
			PairTime objPairTime = (PairTime) obj;
			
			return this.getT0().equals(objPairTime.getT0()) && this.getT1().equals(objPairTime.getT1());
		}
		
		public String getText(EvaluateHelper helper) {
			StringBuilder sb = new StringBuilder();
			
			// If T0 is a ParamNamed, both parameters are shown with their evaluated values
			if (_T0 instanceof ParamNamed) {
				sb.append(ResAralia.getString("SRS_PAIRTIME_FIRST_TIME_TEST"));
				sb.append(_T0.getDoubleValue(helper));
				sb.append(" | ");
				sb.append(ResAralia.getString("SRS_PAIRTIME_TIME_BETWEEN_TEST"));
				sb.append(_T1.getDoubleValue(helper));	
			}else {
			
				final String t0Text = _T0.getTextForComparison();
				final String t1Text = _T1.getTextForComparison();
			
				// If T0 is equal to T1, only one value is shown
				if(t0Text.equals(t1Text)) {
					sb.append(ResAralia.getString("SRS_PAIRTIME_FIRST_TIME_TEST"));
					sb.append(t1Text);
				}
				else {
					sb.append(ResAralia.getString("SRS_PAIRTIME_FIRST_TIME_TEST"));
					sb.append(_T0.getTextForComparison());
					sb.append(" | ");
					sb.append(ResAralia.getString("SRS_PAIRTIME_TIME_BETWEEN_TEST"));
					sb.append(_T1.getTextForComparison());
				}
			}
			
			return sb.toString();
		}
		
	}
	
	/**
	 * Return the pairtime, or periodicity for an event.
	 * @param law Law
	 * @return PairTime : T0 is the first time test, T1 the time between two tests
	 */
	
	public static PairTime getPeriodOfTests(Law law) {
		Param paramT0 = null;
		Param paramT1 = null;
		if(ArlLawManager.isPeriodicTestLaw(law)) {
			paramT0 = law.getParamWithID(ParameterMathTypeArl.T0);
			paramT1 = law.getParamWithID(ParameterMathTypeArl.PERIOD);	
		}
		else if(law.getID() == ArlLawManager.IDLAW_TPP) {
			paramT0 = law.getParamWithID(ArlLawManager.IDPARAM_TPP_TIME_OF_TESTS);
			paramT1 = law.getParamWithID(ArlLawManager.IDPARAM_TPP_PI);
		}
		
		assert paramT0 != null && paramT1 != null;
		return new PairTime(paramT0, paramT1);
	}
	
	/**
	 * Give all the variable which have test intervals (periodic law) or tests time on a demand law or tests for periodic component in SIF. 
	 * @param helper EvaluateHelper
	 * @param listLogicals logicals to inspect
	 * @return a map<PairTime, Description of logicals which have these times>
	 */
	
	@SuppressWarnings("unchecked")
	private static Map<PairTime, String> getMapEventPeriodTest(EvaluateHelper helper, List<Logical> listLogicals) {
		
		Map<PairTime, String> mapValues = new LinkedHashMap<>();
		
		String previousValue, logName;
		for(Logical log :  listLogicals) {
			final Law lawLog = log.getLawProperty("Law");
			
			PairTime testTime;
			
			// Works for SIF and for component in this sif.
			// Periodic component are supposed to have the same period of test as the SIF
			
			if(log instanceof SLogComponent && lawLog == null) {
				// A component without a law that is not a test unit is skipped; a null LawType
				// here would throw.
				LawType lawType = (LawType) log.getProperty("LawType");
				if(!lawType.equals(LawType.TESTUNITSTOP) && !lawType.equals(LawType.TESTUNITWORK))
					continue;
				
				final SLogComponent sifComp = (SLogComponent) log;
				
				final FormatLogicals T0 = (FormatLogicals) sifComp.getProperty("T0");
				final FormatLogicals T1 = (FormatLogicals) sifComp.getProperty("T1");
				
				final TimeUnit unitT0 = (TimeUnit) sifComp.getProperty("T0Unit");
				final TimeUnit unitT1 = (TimeUnit) sifComp.getProperty("T1Unit");
				
				double valt0 = Double.NaN;
				double valt1 = Double.NaN;
				
				try {
					valt0 = helper.evaluate(T0);
					valt1 = helper.evaluate(T1);
				} catch (final GrifException e) {
					e.printStackTrace();
				}
				// Transform the value to HOUR
				final double valT0 = TimeUnit.HOUR.fromValue(valt0, unitT0);
				final double valT1 = TimeUnit.HOUR.fromValue(valt1, unitT1);
				
				// The times are stored as unnamed values, so they match through Param equality
				// with other entries.
				testTime = new PairTime(new ParamValue(-1, null, valT0), new ParamValue(-1, null, valT1));	
			}
			else if(lawLog != null && ArlLawManager.isTestLaw(lawLog.getID())){ 
				testTime = getPeriodOfTests(lawLog);
			}
			else {
				continue;
			}
			
			final Object propObj = log.getProperty("Name");
			logName = null;
			
			if(propObj != null && log instanceof SLogComponent)
				logName = propObj.toString();
			else
				logName = log.getUserUnderstandableName();
		
			
			// Check for equality
			PairTime pairEquals = null;
			for(PairTime pair : mapValues.keySet()) {
				if(pair.equals(testTime))
					pairEquals = pair;
			}
			
			// The old key is removed and the new one put, so the merged entry moves to the end of
			// the insertion order.
			if(pairEquals != null) {
				previousValue = mapValues.get(pairEquals);
				mapValues.remove(pairEquals);
				previousValue += ", " + logName;
				mapValues.put(testTime, previousValue);
				continue;
			}
			
			mapValues.put(testTime, logName);
			
		}
		
		return mapValues;
	}
	
	/**
	 * Format map test.
	 * @param helper EvaluateHelper
	 * @param map test times and the logicals that share them
	 * @return one line per test time
	 */
	
	private static String convertMapToString(EvaluateHelper helper, Map<PairTime, String> map) {
	
		StringBuilder sb = new StringBuilder();
		
		for (Map.Entry<PairTime, String> entry : map.entrySet()) {
			final PairTime key = entry.getKey();
			final String d = entry.getValue();
			// For example, "{A, B} : " followed by the pair text.
			sb.append('{');
			sb.append(d);
			sb.append('}');
			sb.append(" : ");
			sb.append(key.getText(helper));
			sb.append('\n');
		}
		return sb.toString();
	}
	
	public static String writeCCF(LogCCF ccf) {		
		StringBuilder sb = new StringBuilder();
		
		sb.append(ccf.getUserUnderstandableName());
		sb.append("\n    ");
		sb.append(ccf.getProperty("Type").toString());
		sb.append(ccf.getFactors().toString());
		sb.append("\n    ");
		sb.append(ResAralia.getString("SRS_CCF_IMPACTED_EVENTS"));
		sb.append(" : ");
		
		boolean added = false;
		// If empty, nothing is appended
		for(FailureMode log : ccf.getImpactedEvents()) {
			if(added) {
				sb.append(", ");
			}
			sb.append(((Logical)log).getUserUnderstandableName());
			added = true;
		}
		sb.append("\n");
	
		return sb.toString();
	}
	
	public static String writeSysComp(BoolLogSysComponent sysComp, String sysType) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(sysComp.getUserUnderstandableName());
		sb.append(" [");
		sb.append(ResAralia.getString("SRS_SYSCOMP_TYPE"));
		sb.append(sysType);
		sb.append(" | ");
		sb.append(ResAralia.getString("SRS_EVENTS_IN_COMP"));
		for(Logical log : sysComp.getLogicalsUsed()) {
			sb.append(log.getUserUnderstandableName());
			sb.append(", ");
		}
		// This trims the last ", "; with no events it cuts into the type label instead.
		sb.setLength(sb.length() - 2);
		sb.append(']');
		
		return sb.toString();
	}

	public static CaseAnalysis getCA(Document doc, Logical ref) {
		// For SIL documents, a case named after the variable is preferred; otherwise the order is
		// displayed, then last computed, then default.
		if(doc instanceof SDoc && ref instanceof DagVariable) {
			final CaseAnalysis ca = doc.getResultBank().getCaseAnalysis(((DagVariable)ref).getVariableName());
			if(ca != null)
				return ca;
		}
		
		CaseAnalysis ca = doc.getResultBank().getDisplayedCase();
		if(ca != null)
			return ca;
		ca = doc.getResultBank().getLastComputingCaseAnalysis();
		if(ca != null)
			return ca;
		return doc.getResultBank().getDefaultCaseAnalysis();
	}

}
