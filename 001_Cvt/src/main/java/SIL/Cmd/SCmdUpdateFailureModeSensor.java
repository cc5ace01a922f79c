/*
 * Changes the actuator/sensor update for a sensor that isInMModeChanel and whose nature is
 * INSTRUM: DD and SD then get GLM laws from the triggered rates, and DD_ALARMED and SD_ALARMED get
 * GLM laws from the alarmed-only rates. When either condition fails, DD and SD use the inherited
 * logic and both alarmed modes are switched off. The two alarmed commands follow the six inherited
 * ones, since updateFailureModes calls super first.
 */
package SIL.Cmd;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureModeType;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;

import SIL.Doc.SCompNature;
import SIL.Doc.SLawUtils;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogFailureMode;

/**
 * Command used to update failure mode from Sensor
 * 
 */
public class SCmdUpdateFailureModeSensor extends  SCmdUpdateFailureModeActuSensor
{

	/**
	 * Constructeur
	 * @param doc le document
	 * @param comp le composant dont on doit regénerer la fault tree
	 * @throws IllegalArgumentException si document null
	 */
	public SCmdUpdateFailureModeSensor(Document doc, SLogComponentSensor comp) {
		super(doc, comp);
	}
	
	@Override
	protected SLogComponentSensor getComp() {
		return (SLogComponentSensor) super.getComp();
	}

	@Override
	protected final Command updateFailureModeDD() {
		SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		// The same MMode-and-INSTRUM test appears in updateFailureModes, so the triggered DD law
		// and the alarmed DD law are always chosen together.
		if(getComp().isInMModeChanel() && (nature ==  SCompNature.INSTRUM))
		{
			SLogFailureMode ddTriggered = getComp().getFailureMode(FailureModeType.DD);
			Law triggerredLaw = SLawUtils.createGLM(getEvaluator(), getComp().getLambdaDD_Triggered(), getComp().getMu());
			return changeLaw(ddTriggered, triggerredLaw);
		}
		
		return super.updateFailureModeDD();
	}
	
	@Override
	protected final Command updateFailureModeSD() {
		SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		if(getComp().isInMModeChanel() && (nature ==  SCompNature.INSTRUM))
		{
			SLogFailureMode sdTriggered = getComp().getFailureMode(FailureModeType.SD);
			Law sdTriggerredLaw = SLawUtils.createGLM(getEvaluator(), getComp().getLambdaSD_Triggered(), getComp().getMu());
			return changeLaw(sdTriggered, sdTriggerredLaw);
		}
		return super.updateFailureModeSD();
	}

	/**
	 * Overridden to maj failureModes from MMode chan
	 */
	@Override
	protected void updateFailureModes(CmdArray cmds) {
		// The six inherited modes come first, and their DD and SD calls go to the final overrides
		// above.
		super.updateFailureModes(cmds);
		
		ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");

		SCompNature nature = (SCompNature) getComp().getTrueProperty("CompNature");
		if(getComp().isInMModeChanel() && (nature ==  SCompNature.INSTRUM)) {
			// MModeChanel

			SLogFailureMode sdAlarmedFM = getComp().getFailureMode(FailureModeType.SD_ALARMED);
			Law sdAlarmedLaw = SLawUtils.createGLM(getEvaluator(), getComp().getLambdaSD_AlarmedOnly(), getComp().getMu());
			cmds.add(changeLaw(sdAlarmedFM, sdAlarmedLaw));
			
			SLogFailureMode ddAlarmedFM = getComp().getFailureMode(FailureModeType.DD_ALARMED);
			Law alarmedLaw = SLawUtils.createGLM(getEvaluator(), getComp().getLambdaDD_AlarmedOnly(), getComp().getMu());
			cmds.add(changeLaw(ddAlarmedFM, alarmedLaw));

		} else {	// No MModeChan
			// Les DD & SD ALARMED sont à Zero
			SLogFailureMode alarmedDD = getComp().getFailureMode(FailureModeType.DD_ALARMED);
			// The constant zero law is dropped by changeLaw, which stores a null law with FALSE.
			cmds.add(changeLaw(alarmedDD, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE));

			SLogFailureMode alarmedSD = getComp().getFailureMode(FailureModeType.SD_ALARMED);
			cmds.add(changeLaw(alarmedSD, lawMng.createCstLaw(0.0), ComputeBehavior.FALSE));
		}
	}
}
