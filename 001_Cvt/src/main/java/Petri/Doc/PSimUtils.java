package Petri.Doc;

import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Law.Law;
import Cvt.Logical.DataTypes;

/**
 * Helpers shared by the simulation threads.
 */
public final class PSimUtils {

	private PSimUtils() {
	}

	/**
	 * A transition is forced instantaneous when its "_ForcedInstantaneous" attribute is true and
	 * its delay is a Dirac of 0; such a transition may be fired by the supervisor without the
	 * user.
	 */
	public static boolean isTransInstantaneousForced(PLogTrans logTr) {
		if (logTr == null) {
			return false;
		}
		// The attribute is looked up by name in the document; if it is not defined, no transition
		// is forced.
		Attribut att = (Attribut) logTr.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, GRIFAttributes.ATT_FORCED_INSTANTANEOUS);
		// Case-insensitive: "TRUE" also counts.
		if (att == null || !"true".equalsIgnoreCase(logTr.getAttValueStr(att))) {
			return false;
		}
		Law delay = (Law) logTr.getProperty("Delay");
		// Only law id 0 with a first parameter of exactly 0 qualifies.
		if (delay == null || delay.getID() != 0) {
			return false;
		}
		// Exact comparison: the evaluated parameter must be 0.0, not merely close to it.
		return delay.getParamAt(0).getDoubleValue(logTr.getDoc().getLogicalManager().getEvaluateHelper()) == 0.0;
	}
}
