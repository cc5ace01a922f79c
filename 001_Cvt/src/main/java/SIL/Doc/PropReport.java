/*
 * Defines the keys of the report properties kept on a Logical, their default values and the
 * resource keys of their labels. The static set fixes both which keys are known and the order in
 * which they are listed. createDefaultProps walks that order and writes one value per key onto a
 * Logical. getResKey and getString turn a key into a label resource name and its translated text.
 */
package SIL.Doc;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Math.TimeUnit;

import java.util.LinkedHashSet;

public abstract class PropReport {

	public static final String PROP_REVISION = "rev";
	public static final String PROP_DATE = "date";
	public static final String PROP_AUTHOR = "auth";
	public static final String PROP_CHECKER = "checker";
	public static final String PROP_VALIDATOR = "validator";
	public static final String PROP_LOCATION = "loc";
	public static final String PROP_UNITPROCEDE = "unit";
	public static final String PROP_FUNCTION = "func";
	public static final String PROP_SENSORS_LOCATION = "sensorsloc";
	public static final String PROP_SOLVER_LOCATION = "solverloc";
	public static final String PROP_ACTU_LOCATION = "actuloc";
	public static final String PROP_PID = "pid";
	public static final String PROP_SOURCE = "source";
	public static final String PROP_COMMENT = "cmt";
	public static final String PROP_COMMENT3 = "cmt3";
	public static final String PROP_ACTION = "action";
	public static final String PROP_REQUIERED_SIL = "expvalue";
	public static final String PROP_REQUIERED_RRF = "exprrf";
	public static final String PROP_REQUIERED_PFH = "exppfh";
	public static final String PROP_REQUIERED_PST = "exppst";
	public static final String PROP_REQUIERED_PST_UNIT = "exppstTimes";
	public static final String PROP_ACQUIRED_PST = "acqpst";
	public static final String PROP_ACQUIRED_PST_UNIT = "acqpstTimes";
	public static final String PROP_REQUEST_MODE = "request";

	/**
	 * Insertion order is kept, so this set decides the order that getProperties returns and that
	 * createDefaultProps writes; a duplicate add would be ignored.
	 */
	private static final LinkedHashSet<String> propertiesSet = new LinkedHashSet<>();

	static {
		// The order of these adds, not the order of the constants above, is what callers see:
		// PROP_REQUEST_MODE comes before the PST keys, and both PST values come before both PST
		// units.
		propertiesSet.add(PROP_REVISION);
		propertiesSet.add(PROP_DATE);
		propertiesSet.add(PROP_AUTHOR);
		propertiesSet.add(PROP_CHECKER);
		propertiesSet.add(PROP_VALIDATOR);
		propertiesSet.add(PROP_LOCATION);
		propertiesSet.add(PROP_UNITPROCEDE);
		propertiesSet.add(PROP_FUNCTION);
		propertiesSet.add(PROP_SENSORS_LOCATION);
		propertiesSet.add(PROP_SOLVER_LOCATION);
		propertiesSet.add(PROP_ACTU_LOCATION);
		propertiesSet.add(PROP_PID);
		propertiesSet.add(PROP_SOURCE);
		propertiesSet.add(PROP_COMMENT);
		propertiesSet.add(PROP_COMMENT3);
		propertiesSet.add(PROP_ACTION);
		propertiesSet.add(PROP_REQUIERED_SIL);
		propertiesSet.add(PROP_REQUIERED_RRF);
		propertiesSet.add(PROP_REQUIERED_PFH);
		propertiesSet.add(PROP_REQUEST_MODE);
		propertiesSet.add(PROP_REQUIERED_PST);
		propertiesSet.add(PROP_ACQUIRED_PST);
		propertiesSet.add(PROP_REQUIERED_PST_UNIT);
		propertiesSet.add(PROP_ACQUIRED_PST_UNIT);
	}

	/**
	 * Overwrites every listed property on the given Logical, including any existing values, so
	 * call it only when a fresh set of properties is wanted.
	 */
	public static void createDefaultProps(Logical log) {
		for (String propReport : getProperties()) {
			switch (propReport) {
			// The required SIL defaults to the text "1", RRF to "10" and PFH to "1E-5"; these are
			// strings, not numbers.
			case PROP_REQUIERED_SIL:
				log.setProperty(propReport, "1");
				break;
			case PROP_REQUEST_MODE:
				// The request mode and the two PST units are stored as enum objects rather than
				// strings, unlike every other default.
				log.setProperty(propReport, RequestModeType.PFD_LOW);
				break;
			case PROP_REQUIERED_RRF:
				log.setProperty(propReport, "10");
				break;
			case PROP_REQUIERED_PFH:
				log.setProperty(propReport, "1E-5");
				break;
			case PROP_REQUIERED_PST_UNIT:
			case PROP_ACQUIRED_PST_UNIT:
				log.setProperty(propReport, TimeUnit.SECOND);
				break;
			// All other keys, from revision and date to the comments and the PST values
			// themselves, start as empty strings.
			default:
				log.setProperty(propReport, "");
			}
		}

	}

	/**
	 * Returns a new array on each call, so callers may change it without touching the set.
	 */
	public static String[] getProperties() {
		return propertiesSet.toArray(new String[propertiesSet.size()]);
	}

	/**
	 * "Desc" is accepted here even though it is not in the property set.
	 */
	public static final String getResKey(String prop) {
		switch (prop) {
		case "Desc":
			return "GLOBAL_DESCRIPTION";
		case PROP_REVISION:
			return "DLG_SIF_REV";
		case PROP_DATE:
			return "DLG_SIF_DATE";
		case PROP_AUTHOR:
			return "DLG_SIF_AUTH";
		case PROP_CHECKER:
			return "DLG_SIF_CHECKER";
		case PROP_VALIDATOR:
			return "DLG_SIF_VALIDATOR";
		case PROP_LOCATION:
			return "DLG_SIF_LOC";
		case PROP_UNITPROCEDE:
			return "DLG_SIF_UNIT";
		case PROP_FUNCTION:
			return "DLG_SIF_FUNC";
		case PROP_SENSORS_LOCATION:
			return "DLG_SIF_SENSORS";
		case PROP_SOLVER_LOCATION:
			return "DLG_SIF_SOLVER";
		case PROP_ACTU_LOCATION:
			return "DLG_SIF_ACTU";
		case PROP_PID:
			return "DLG_SIF_PID";
		case PROP_SOURCE:
			return "DLG_SIF_SOURCE";
		case PROP_COMMENT:
			return "DLG_SIF_CMT";
		case PROP_COMMENT3:
			return "DLG_SIF_CMT_FOR_RESULT";
		case PROP_ACTION:
			return "DLG_SIF_ACTION";
		case PROP_REQUIERED_SIL:
			return "DLG_SIF_EXPVALUE";
		case PROP_REQUIERED_RRF:
			return "DLG_SIF_EXPVALUE_RRF";
		case PROP_REQUIERED_PFH:
			return "DLG_SIF_EXPVALUE_PFH";
		case PROP_REQUEST_MODE:
			return "DLG_SIF_REQUEST_MODE";
		case PROP_REQUIERED_PST:
			return "DLG_SIF_REQUIRED_PST";
		case PROP_ACQUIRED_PST:
			return "DLG_SIF_ACQUIRED_PST";

		// Any key without a case, including the two PST unit keys and any unknown string, gives
		// "GLOBAL_ERROR".
		default:
			return "GLOBAL_ERROR";
		}
	}

	/**
	 * Shortcut that feeds getResKey's result to ResCvt, so an unmapped key yields the text of
	 * "GLOBAL_ERROR".
	 */
	public static final String getString(String prop) {
		return ResCvt.getString(PropReport.getResKey(prop));
	}

	/**
	 * Only keys placed in the set by the static block count; "Desc" returns false.
	 */
	public static boolean contains(String key) {
		return propertiesSet.contains(key);
	}

}
