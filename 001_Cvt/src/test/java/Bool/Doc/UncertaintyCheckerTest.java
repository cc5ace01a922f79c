package Bool.Doc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Law.ArlLawManager;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;

import org.junit.jupiter.api.Test;

/** The uncertainty check that the verification of laws and CCFs runs on a parameter. */
class UncertaintyCheckerTest
{
	/** A parameter given as a law whose first parameter is an uncertainty and whose last one is a plain value. */
	@Test
	void uncertaintyInAnEarlierFormatIsFound()
	{
		LawManager mng = LawManager.getManager(ArlLawManager.MANAGER_ID);
		Law law = mng.createLaw(ArlLawManager.IDLAW_GLM);
		law.setParamWithID(ArlLawManager.IDPARAM_GLM_GAMMA, new ParamNamed(ArlLawManager.IDPARAM_GLM_GAMMA, mng, "lognormal-deviate(0.01, 3)"));
		law.setParamWithID(ArlLawManager.IDPARAM_GLM_LAMBDA, new ParamNamed(ArlLawManager.IDPARAM_GLM_LAMBDA, mng, "1e-4"));
		law.setParamWithID(ArlLawManager.IDPARAM_GLM_MU, new ParamNamed(ArlLawManager.IDPARAM_GLM_MU, mng, "0.1"));
		assertTrue(UncertaintyChecker.CHECKER.containdUncert(mng.createParamLaw(ArlLawManager.IDPARAM_GLM_LAMBDA, law)));
	}
}
