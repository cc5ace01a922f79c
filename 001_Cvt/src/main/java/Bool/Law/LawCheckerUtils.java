package Bool.Law;

import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Res.ResAralia;

import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;

import Util.Logging.GRIFMessages;

import java.util.Collection;
import java.util.List;

/**
 * The class defines some methods to check some requirements on laws involved in a ccf
 */
public abstract class LawCheckerUtils {
	private LawCheckerUtils() {

	}

	/**
	 * Checks if the list of failure modes can define a ccf for the param
	 * 
	 * @param fms the list of failure modes to check
	 * @param paramID the ccf param
	 * @return true if the failure modes have the same param with the ccf param and the same value
	 */
	public static final boolean containSameParameter(final Collection<FailureMode> fms, final int paramID) {
		String firstParam = null;
		for (final FailureMode fm : fms) {
			final Law compLaw = fm.getLaw();
			// Parameters are compared as trimmed text, so "1.0" and "1" count as different.
			final String compParam = compLaw.getParamWithID(paramID).toString().trim();
			// An empty collection gives true.
			if (firstParam == null) {
				firstParam = compParam;
			} else if (!firstParam.equals(compParam)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks if the CCF is valid according to several parameters. These parameters should be the same.
	 * 
	 * @param ccf the CCF to analyze
	 * @param paramID the parameter to check
	 * @param mess the error messages to log
	 * @return true if all the failed components have the same parameter
	 */
	public static final boolean containSameParameter(final LogCCF ccf, final int paramID, final GRIFMessages mess) {
		// The returned value is not used.
		ccf.getFLProperty("Logicals");
		final List<FailureMode> fms = ccf.getImpactedEvents();
		// Only a mismatch adds an error to mess; on success nothing is logged.
		if (!containSameParameter(fms, paramID)) {
			GRIFMessageLog.addLogicalError(mess, ccf, ResAralia.getString("VERIFY_CCF_LAW_INCOMPATIBLE"));
			return false;
		}
		return true;
	}
}
