/*
 * Rebuilds, as undoable commands, the laws of the six generated failure modes of an actuator or
 * sensor: DU, DU partial test, DU never detected, SU, DD and SD. updateFailureModes keeps the base
 * class renaming commands and then appends one command per mode in a fixed order. Each per-mode
 * method reads the component's CompBehavior, CompNature and LawType properties, then either
 * switches the mode off (FALSE), forces it on (TRUE), or builds a law from the component's
 * parameter strings through SLawUtils and passes it to changeLaw. Subclasses override single
 * per-mode methods to replace or pre-empt that choice.
 */
package SIL.Cmd;

import Bool.AraliaOptions;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureModeType;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;

import SIL.Doc.LawType;
import SIL.Doc.SCompNature;
import SIL.Doc.SLawUtils;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentActuSensor.SifComponentBehavior;
import SIL.Doc.SLogFailureMode;

/**
 * Command used to update failure mode from Sensor or Actuator
 * 
 */
public abstract class SCmdUpdateFailureModeActuSensor extends SCmdUpdateFailureMode
{

	/**
	 * Constructeur
	 * @param doc le document
	 * @param comp le composant dont on doit regénerer la fault tree
	 * @throws IllegalArgumentException si document null
	 */
	public SCmdUpdateFailureModeActuSensor(Document doc, SLogComponentActuSensor comp)
	{
		super(doc, comp);
	}

	@Override
	protected void updateFailureModes(CmdArray cmds)
	{
		// Renaming commands from the base class go into the array first, before any law change;
		// the six calls below are virtual, so a subclass override of any updateFailureModeXX is
		// the one that runs here.
		super.updateFailureModes(cmds);

		// DU
		cmds.add(updateFailureModeDU());
		// DUPartial
		cmds.add(updateFailureModeDUPartial());
		// DUNeverDetected
		cmds.add(updateFailureModeDUNeverDetected());
		// SU
		cmds.add(updateFailureModeSU());
		// DD
		cmds.add(updateFailureModeDD());
		// SD
		cmds.add(updateFailureModeSD());
	}

	@Override
	protected SLogComponentActuSensor getComp()
	{
		// The cast holds because the only constructor takes an SLogComponentActuSensor, and it
		// gives the per-mode methods the actuator/sensor rate getters.
		return (SLogComponentActuSensor) super.getComp();
	}

	/**
	 * Update de la Failure Mode SD pour Actuateur/Capteur
	 * @return la commande
	 */
	protected Command updateFailureModeSD()
	{
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		SLogFailureMode fm   = getComp().getFailureMode(FailureModeType.SD);
		SifComponentBehavior behavior = (SifComponentBehavior)getComp().getTrueProperty("CompBehavior");
		// Cas spéciaux d'un composant en type "on reste en théorique"
		if((behavior == SifComponentBehavior.FAILURE_DU) || (behavior == SifComponentBehavior.FAILURE_DD))
		{
			// A component forced to FAILURE_DU or FAILURE_DD has SD switched off; the constant 0
			// law built here is dropped by changeLaw, which stores a null law whenever the
			// behaviour is FALSE or TRUE.
			return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
		}
		else
		{
			SCompNature nature   = (SCompNature) getComp().getTrueProperty("CompNature");
			// Any nature other than INSTRUM also switches SD off.
			if(nature != SCompNature.INSTRUM)
			{
				return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
			}
			else
			{
				LawType type   = (LawType)    getComp().getTrueProperty("LawType");
				if(type != LawType.LAW_SPEC)
				{
					// Every law type except LAW_SPEC gives SD a GLM law from lambdaSD and mu; the
					// two-argument changeLaw keeps DEFAULT unless the law is the constant law with
					// both proba and W at zero.
					return changeLaw(fm, SLawUtils.createGLM(getEvaluator(), getComp().getLambdaSD(), getComp().getMu()));
				}
				else
				{
					// LAW_SPEC produces no law change for SD, so the mode keeps its current law.
					return null;
				}
			}
		}
	}

	/**
	 * Update de la Failure Mode SU pour Actuateur/Capteur
	 * @return la commande
	 */
	protected Command updateFailureModeSU()
	{
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		SLogFailureMode fm   = getComp().getFailureMode(FailureModeType.SU);
		SifComponentBehavior behavior = (SifComponentBehavior)getComp().getTrueProperty("CompBehavior");
		// Cas spéciaux d'un composant en type "on reste en théorique"
		if((behavior == SifComponentBehavior.FAILURE_DU) || (behavior == SifComponentBehavior.FAILURE_DD))
		{
			return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
		}
		else
		{
			SCompNature nature   = (SCompNature) getComp().getTrueProperty("CompNature");
			if(nature != SCompNature.INSTRUM)
			{
				return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
			}
			else
			{
				LawType type   = (LawType) getComp().getTrueProperty("LawType");
				// EXP needs only lambdaSU; the two test law types build a TPC law instead, with
				// lambda* and the test parameters tau, teta, gamma, sigma and the two omegas.
				if(type == LawType.EXP)
				{
					return changeLaw(fm, SLawUtils.createEXP(getEvaluator(), getComp().getLambdaSU()));
				}
				else if(type == LawType.TESTUNITSTOP)
				{
					// Stopping test: mu is passed as "Infinity" and pi as "0"; SU passes "1" in
					// the slot where DU passes getX().
					return changeLaw(fm, SLawUtils.createTPC(getEvaluator(), getComp().getLambdaSU(), getComp().getLambdaStarSU(),
															 "Infinity", getComp().getTau(), getComp().getTeta(),
															 getComp().getGamma(), "0", "1", getComp().getSigma(),
															 getComp().getOmegaTest(), getComp().getOmegaReparation()));
				}
				else if(type == LawType.TESTUNITWORK)
				{
					// Working test: the component's own mu and pi replace "Infinity" and "0".
					return changeLaw(fm, SLawUtils.createTPC(getEvaluator(), getComp().getLambdaSU(), getComp().getLambdaStarSU(),
															 getComp().getMu(), getComp().getTau(), getComp().getTeta(),
															 getComp().getGamma(), getComp().getPi(), "1", getComp().getSigma(),
															 getComp().getOmegaTest(), getComp().getOmegaReparation()));
				}
				else
				{
					// Any other law type, LAW_SPEC included, gives no command for SU.
					return null;
				}
			}
		}
	}

	/**
	 * Update de la Failure Mode DD pour Actuateur/Capteur
	 * @return la commande
	 */
	protected Command updateFailureModeDD()
	{
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		SLogFailureMode fm   = getComp().getFailureMode(FailureModeType.DD);
		SifComponentBehavior behavior = (SifComponentBehavior)getComp().getTrueProperty("CompBehavior");
		// Cas spéciaux d'un composant en type "on reste en théorique"
		if(behavior == SifComponentBehavior.FAILURE_DU)
		{
			return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
		}
		else if(behavior == SifComponentBehavior.FAILURE_DD)
		{
			return changeLaw(fm, lawMng.createCstLaw(1.0), ComputeBehavior.TRUE);
		}
		else
		{
			SCompNature nature   = (SCompNature) getComp().getTrueProperty("CompNature");
			if(nature != SCompNature.INSTRUM)
			{
				return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
			}
			else
			{
				LawType type   = (LawType) getComp().getTrueProperty("LawType");
				if(type != LawType.LAW_SPEC)
				{
					return changeLaw(fm, SLawUtils.createGLM(getEvaluator(), getComp().getLambdaDD(), getComp().getMu()));
				}
				else
				{
					return null;
				}
			}
		}
	}

	/**
	 * Update de la Failure Mode DU pour Actuateur/Capteur
	 * @return la commande
	 */
	protected Command updateFailureModeDU()
	{
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		SLogFailureMode fm   = getComp().getFailureMode(FailureModeType.DU);
		SifComponentBehavior behavior = (SifComponentBehavior)getComp().getTrueProperty("CompBehavior");
		// Cas spéciaux d'un composant en type "on reste en théorique"
		if(behavior == SifComponentBehavior.FAILURE_DU)
		{
			return changeLaw(fm, lawMng.createCstLaw(1.0), ComputeBehavior.TRUE);
		}
		else if(behavior == SifComponentBehavior.FAILURE_DD)
		{
			return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
		}
		else
		{
			SCompNature nature   = (SCompNature) getComp().getTrueProperty("CompNature");
			if(nature != SCompNature.INSTRUM)
			{
				// Of SD, SU, DD and DU, only DU keeps a law on a non-INSTRUM component: a constant
				// law from the OperatorProba property, turned into text with String.valueOf.
				return changeLaw(fm, SLawUtils.createCST(String.valueOf(getComp().getTrueProperty("OperatorProba"))));
			}
			else
			{
				LawType type   = (LawType)    getComp().getTrueProperty("LawType");
				if(type == LawType.EXP)
				{
					return changeLaw(fm, SLawUtils.createEXP(getEvaluator(), getComp().getLambdaDU(false, false)));
				}
				else if(type == LawType.TESTUNITSTOP)
				{
					// Same TPC layout as for SU, but with the DU rates and getX() in place of the
					// fixed "1".
					return changeLaw(fm, SLawUtils.createTPC(getEvaluator(), getComp().getLambdaDU(false, false), getComp().getLambdaStarDU(false),
															 "Infinity", getComp().getTau(), getComp().getTeta(),
															 getComp().getGamma(), "0", getComp().getX(), getComp().getSigma(),
															 getComp().getOmegaTest(),  getComp().getOmegaReparation()));
				}
				else if(type == LawType.TESTUNITWORK)
				{
					return changeLaw(fm, SLawUtils.createTPC(getEvaluator(), getComp().getLambdaDU(false, false), getComp().getLambdaStarDU(false),
															 getComp().getMu(), getComp().getTau(), getComp().getTeta(),
															 getComp().getGamma(), getComp().getPi(), getComp().getX(),
															 getComp().getSigma(), getComp().getOmegaTest(),
															 getComp().getOmegaReparation()));
				}
				else
				{
					return null;
				}
			}
		}
	}

	/**
	 * Update de la Failure Mode DUNeverDetected pour Actuateur/Capteur
	 * @return la commande
	 */
	protected Command updateFailureModeDUNeverDetected()
	{
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		// DU never detected ignores behaviour, nature and law type; only the proof-test coverage
		// decides whether the mode gets a law.
		SLogFailureMode fm   = getComp().getFailureMode(FailureModeType.DU_NEVER_DETECTED);
		// Ici, si la couverture du test périodique n'est pas parfaite, on prend en compte lambdaDUPc -
		// Sinon on met à 0
		if(getComp().withProofTestCoverageNotPerfect())
		{
			// Le LifeTime de cette loi-ci vaut soit celui explicité, soit
			// juste au-dessus du temps max de calcul
			String lambdaDU = getComp().getLambdaDU(false, true);
			Law law;
			if(getComp().withLifeTime())
			{
				law = SLawUtils.createTPS(getEvaluator(), lambdaDU, getComp().getLifeTime());
			}
			else
			{
				// Without an explicit lifetime, both TPS time arguments become the smallest double
				// above the options' maximum probability time; for a maximum of 10.0, Math.nextUp
				// gives 10.000000000000002, which lies just past every computed time.
				double maxTime = AraliaOptions.getMaxProbaTime(_doc.getDocOptions());
				maxTime        = Math.nextUp(maxTime);
				law = SLawUtils.createTPS(getEvaluator(), lambdaDU, String.valueOf(maxTime), String.valueOf(maxTime));
			}
			// The two-argument changeLaw keeps DEFAULT for this TPS law, unless it is the constant
			// law with zero proba and zero W.
			return changeLaw(fm, law);
		}
		else
		{
			return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
		}
	}

	/**
	 * Update de la Failure Mode DUPartial  pour Actuateur/Capteur
	 * @return la commande
	 */
	protected Command updateFailureModeDUPartial()
	{
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
		SLogFailureMode fm   = getComp().getFailureMode(FailureModeType.DU_PARTIAL_TEST);
		
		// Si pas de partials test, on fait une loi cst à zéro.
		if(!getComp().withTestPartials())
		{
			// Without partial tests the partial-test mode is switched off.
			return changeLaw(fm, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE);
		}
		else
		{
			LawType type   = (LawType) getComp().getTrueProperty("LawType");
			if(type == LawType.TESTUNITSTOP)
			{
				// On va simplifier la courbe SI possible
				double valueSimplificationThreshold = getDoc().getDocOptions().getFloatProperty("ComputeResults", "SimplifyPartialStroking");
				Law cstLaw =  SLawUtils.convertTFPToCstLaw(getEvaluator(), getDoc().getDocOptions(), valueSimplificationThreshold,
						getComp().getLambdaDU(false, false), getComp().getLambdaDU(true, false),
						getComp().getLambdaStar(), getComp().getTau(), getComp().getTauPartialStroking(), getComp().getTeta(),
						getComp().getTetaPartialStroking(), getComp().getGamma(), getComp().getX(), getComp().getXPartialStroking(),
						getComp().getSigma(), getComp().getOmegaTest(),getComp().getOmegaReparation());
				// A null result keeps the full curve: a stopping-test TPC law built from the
				// partial-stroking lambda, lambda*, tau, teta, pi and x.
				if (cstLaw == null) {
					return changeLaw(fm, SLawUtils.createTPC(getEvaluator(), getComp().getLambdaDU(true, false),
							getComp().getLambdaStarDU(true), "Infinity", getComp().getTauPartialStroking(),
							getComp().getTetaPartialStroking(), getComp().getGamma(), "0",
							getComp().getXPartialStroking(), getComp().getSigma(), getComp().getOmegaTest(),
							getComp().getOmegaReparation()));
				} else {
					// If the simplified law is the constant law with zero proba and zero W,
					// changeLaw switches the mode off.
					return changeLaw(fm, cstLaw);
				}
			}
			else if(type == LawType.TESTUNITWORK)
			{
				return changeLaw(fm, SLawUtils.createTPC(getEvaluator(), getComp().getLambdaDU(true, false), getComp().getLambdaStarDU(true),
														 getComp().getMu (), getComp().getTauPartialStroking(),
														 getComp().getTetaPartialStroking(), getComp().getGamma(),
														 getComp().getPiPartialStroking(),
														 getComp().getXPartialStroking(), getComp().getSigma(), getComp().getOmegaTest(),
														 getComp().getOmegaReparation()));
			}
			else
			{
				// Partial tests are handled only for TESTUNITSTOP and TESTUNITWORK; any other law
				// type trips the assertion when assertions are on, and returns null otherwise.
				assert(false);
				return null;
			}
		}
	}
}
