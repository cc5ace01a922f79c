/*
 * Checks that laws written with writeForEngine are read back equal by LawConverter.createLaw, and
 * how undefined and broken texts are handled. The law helper builds each law on the one
 * ArlLawManager of the test, and each check collects what the reader reports in a GRIFMessages: it
 * must stay empty when a law is read back well and must fill up when a text is wrong.
 */
package Bool.Law;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import Cvt.Law.Law;
import Cvt.Law.ParamValue;

import Util.Logging.GRIFMessages;

import org.junit.jupiter.api.Test;

/** Laws written for the engine and read back from the engine's text (the Aralia import). */
class LawConverterTest
{
	private final ArlLawManager _mng = new ArlLawManager();

	/**
	 * Pairs paramIDs and values by position, so values needs at least as many entries as paramIDs,
	 * or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private Law law(int id, int[] paramIDs, double... values)
	{
		Law law = _mng.createLaw(id);
		for (int i = 0; i < paramIDs.length; i++)
			law.setParamWithID(paramIDs[i], new ParamValue(paramIDs[i], _mng, values[i]));
		return law;
	}

	@Test
	void lawsWrittenForTheEngineReadBack() throws Exception
	{
		Law[] laws = {
			law(ArlLawManager.IDLAW_EXP, new int[] { ArlLawManager.IDPARAM_EXP_LAMBDA }, 2e-4),
			law(ArlLawManager.IDLAW_GLM, new int[] { ArlLawManager.IDPARAM_GLM_GAMMA, ArlLawManager.IDPARAM_GLM_LAMBDA,
				ArlLawManager.IDPARAM_GLM_MU }, 1e-3, 2e-4, 0.1),
			law(ArlLawManager.IDLAW_WEB, new int[] { ArlLawManager.IDPARAM_WEIBULL_ALPHA, ArlLawManager.IDPARAM_WEIBULL_BETA,
				ArlLawManager.IDPARAM_WEIBULL_T0 }, 1000, 2, 0),
			// periodic-test: the number of parameters tells the law
			law(ArlLawManager.IDLAW_TPS, new int[] { ArlLawManager.IDPARAM_TPS_LAMBDA, ArlLawManager.IDPARAM_TPS_TAU,
				ArlLawManager.IDPARAM_TPS_T0 }, 1e-5, 8760, 4380),
			law(ArlLawManager.IDLAW_TPE, new int[] { ArlLawManager.IDPARAM_TPE_LAMBDA, ArlLawManager.IDPARAM_TPE_MU,
				ArlLawManager.IDPARAM_TPE_TAU, ArlLawManager.IDPARAM_TPE_T0 }, 1e-5, 0.1, 8760, 4380) };
		for (Law law : laws)
		{
			StringBuilder text = new StringBuilder();
			law.writeForEngine(text, null, false, null);
			GRIFMessages msgs = new GRIFMessages();
			// The text written and the messages go into the failure message, so a law that reads
			// back different shows both what was written and what the reader said.
			assertEquals(law, LawConverter.createLaw(text.toString(), _mng, msgs), text + " " + msgs);
			// A law that reads back equal but with warnings still fails here.
			assertTrue(msgs.isEmpty(), msgs.toString());
		}
	}

	@Test
	void undefinedAndWrongLaws()
	{
		GRIFMessages msgs = new GRIFMessages();
		assertEquals(ArlLawManager.IDLAW_UNDEFINED, LawConverter.createLaw("undefined", _mng, msgs).getID());
		// The same msgs serves both calls, so the check that follows shows only that at least one
		// of them reported something.
		assertNull(LawConverter.createLaw("exponential (", _mng, msgs));
		assertFalse(msgs.isEmpty());
	}
}
