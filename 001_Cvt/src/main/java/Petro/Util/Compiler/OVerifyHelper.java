package Petro.Util.Compiler;

import Petri12.QHelpVerifyEvaluation;
import Petri12.QVerifyHelper;

/**
 * Verify helper that uses OHelpVerifyEvaluation for verification.
 */
public class OVerifyHelper extends QVerifyHelper {
	
	/* (non-Javadoc)
	 * @see Petri12.QVerifyHelper#createHelpVerifyMoca()
	 */
	protected QHelpVerifyEvaluation createHelpVerifyMoca() {
		// A new instance per call, so no verifyCst or manager state is shared between
		// verifications.
		return new OHelpVerifyEvaluation();
	}
}
