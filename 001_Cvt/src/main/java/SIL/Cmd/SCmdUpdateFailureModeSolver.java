/*
 * Lets a solver take its DU, SU, DD and SD laws from per-failure-type data. With the CST law type,
 * a detected failure with positive MTTR and a PFH other than "0" gets a GLM law from lambda and
 * mu; any other case gets a constant law from PFD and PFH. LAW_SPEC uses the component's specified
 * law for that type. Any other law type yields null, and each override then falls back to the
 * inherited actuator/sensor logic.
 */
package SIL.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.LawType;
import SIL.Doc.SLawUtils;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SolverFailureType;

import java.util.Objects;

/**
 * Command used to update failure mode from solver
 * 
 */
public class SCmdUpdateFailureModeSolver extends SCmdUpdateFailureModeActuSensor
{

	/**
	 * Constructeur
	 * @param doc le document
	 * @param comp le composant dont on doit regénerer la fault tree
	 * @throws IllegalArgumentException si document null
	 */
	public SCmdUpdateFailureModeSolver(Document doc, SLogComponentSolver comp) {
		super(doc, comp);
	}
	
	
	@Override
	protected SLogComponentSolver getComp() {
		return (SLogComponentSolver) super.getComp();
	}
	
	private Command updateFailureMode(SolverFailureType failureType) {
		LawType type   = (LawType) getComp().getTrueProperty("LawType");
		SLogFailureMode fm = getComp().getFailureMode(failureType.getFailureModeType());
		if(type == LawType.CST)
		{
			// All three conditions are needed for GLM: an undetected type, an MTTR of 0, or a PFH
			// equal to the string "0" selects the constant PFD/PFH law; because the comparison is
			// on strings, "0.0" does not count as "0".
			if (failureType.isDetected() && (getComp().getMTTR() > 0)
					&& !Objects.equals(getComp().getPFH(failureType), "0")) {
				return changeLaw(fm, SLawUtils.createGLM(getEvaluator(), getComp().getLambda(failureType, false, false),
						getComp().getMu()));
			} else {
				return changeLaw(fm, SLawUtils.createCST(getComp().getPFD(failureType), getComp().getPFH(failureType)));
			}
		}
		else if(type == LawType.LAW_SPEC)
		{
			return changeLaw(fm, getComp().getLawSpec(failureType));
		}
		else
		{
			return null;
		}
	}
	

	@Override
	protected Command updateFailureModeDU() {
		// A non-null command from the helper wins; null hands DU to the inherited method, which
		// may itself return null.
		Command cmd = updateFailureMode(SolverFailureType.DU);
		if (cmd != null) {
			return cmd;
		}
		return super.updateFailureModeDU();
	}
	
	@Override
	protected Command updateFailureModeSU() {
		Command cmd = updateFailureMode(SolverFailureType.SU);
		if (cmd != null) {
			return cmd;
		}
		return super.updateFailureModeSU();
	}
	
	@Override
	protected Command updateFailureModeDD() {
		Command cmd = updateFailureMode(SolverFailureType.DD);
		if (cmd != null) {
			return cmd;
		}
		return super.updateFailureModeDD();
	}
	
	@Override
	protected Command updateFailureModeSD() {
		Command cmd = updateFailureMode(SolverFailureType.SD);
		if (cmd != null) {
			return cmd;
		}
		return super.updateFailureModeSD();
	}
	
}
