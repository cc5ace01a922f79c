package Petro.Export.Blocs;

import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QCompilHelper;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Doc.PetroManager;
import Petro.Export.OExportUtils;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/** The class OExpLogRotatingMachineNk creates the logical equations necessary to the
 *  update inside the supervisor of the value Nk and Pk
 */
public class OExpLogRotatingMachineNk extends OExportUtils {

	protected final QCompilHelper _qCompil = new QCompilHelper();

	/** Creates the logical equations necessary to the update withing the supervisor
	 * @param petroMng the petro manager
	 * @param qMng the qNet manager
	 * @param log the bloc oLogRotatingMachine
	 * @param pageSupervisor The supervisor's page
	 * @throws GrifException an export exception
	 */
	public void createNk(PetroManager petroMng, QNetManager qMng, OLogRotatingMachine log, Page pageSupervisor) throws GrifException {
		/* Find the name of the final Variable Nk */
		RecursiveEvaluator recEvaluate = qMng.getRecursiveEvaluator();
		// The name is looked up first among kind-100 objects (QLogVar), then among kind-101
		// objects (PLogCst), so Nk may be either a variable or a constant.
		LogVar varNk = (QLogVar)qMng.findByName(DataTypes.VARS, log.getVarNameNk());
		if(varNk==null)
			varNk = (PLogCst)qMng.findByName(DataTypes.CSTS, log.getVarNameNk());
		List<Logical> chain = new ArrayList<Logical>();
		recEvaluate.evaluateNamedData(varNk, chain);
		
		/* Define the initial value of VarPk */
		LogVar varPk = (QLogVar)qMng.findByName(DataTypes.VARS, log.getVarNamePk());
		// Pk is seeded with Nk's current value. A variable gets it through setVarDefine; a
		// constant gets it through its "Init" property.
		if(varPk!=null)
			setVarDefine((QLogVar)varPk, new CvtFloat(varNk.getValue()));
		else {
			varPk = (PLogCst)qMng.findByName(DataTypes.CSTS, log.getVarNamePk());
			varPk.setProperty("Init", new CvtFloat(varNk.getValue()));
		}
		
		/* If VarNk is constant, we don't add supervisor for the update */
		if(varNk instanceof PLogCst)
			return;
		
		/* Create the variable "VarNk_old" which keep the last value of VarNk */
		Logical varOldNk = this.createVar(log.getVarNameNk()+"_old", CvtDomain.FLOAT, "-1.0");
		this.addToManager(qMng, varOldNk);
		
		boolean restart = log.withStartDelay();
		boolean degradedFailure = log.getBoolProperty("WithDegradedFailure");
		boolean repairDF = degradedFailure && log.getBoolProperty("NkDegRepair");		
		boolean bp = log.getBoolProperty("WithByPass");
		boolean additionalFailures = log.getBoolProperty("withAdditionalFailures");
		boolean additionalFailureDF = false, additionalFailureRepDF=false;
		double prct;
		
		// Any additional failure with a positive relative Nk, on failure or on repair, turns on
		// the matching degraded-state flag. One such failure is enough.
		if(additionalFailures) {
			List<AdditionalFailure> failures = log.getAdditionalFailures();
			for(AdditionalFailure failure : failures) {
				prct = failure.getNkRelFailure(log);
				if(prct > 0.)
					additionalFailureDF = true;
				prct = failure.getNkRelRep(log);
				if(prct > 0.)
					additionalFailureRepDF = true;
			}
		}
		
		/* Create the equation associated to the supervisor insertion */
		StringBuilder msgIn = new StringBuilder();
		// The supervisor fires only when Nk differs from its last recorded value and the state is
		// Work, StandBy or one of the extra states enabled below.
		msgIn.append(neqApprox(varOldNk.getExport(), log.getVarNameNk(), petroMng.getDoc().getDocOptions())); 
		msgIn.append(" & "); msgIn.append("(");
		msgIn.append(eq(log.getVarNameState(), String.valueOf(ComponentState.Work.getValue())));
		
		// Every enabled extra state enters the input condition, in the order restart, degraded
		// failure, repair, ByPass.
		List<ComponentState> states = new ArrayList<ComponentState>();
		if(restart)
			states.add(ComponentState.Restart);
		if(degradedFailure || additionalFailureDF)
			states.add(ComponentState.DegradedFailure);
		if(repairDF || additionalFailureRepDF)
			states.add(ComponentState.Reperation);
		 if(bp)
			states.add(ComponentState.ByPass);
		
		for(ComponentState state : states){
			msgIn.append(" | ");
			msgIn.append(eq(log.getVarNameState(), String.valueOf(state.getValue())));
		}
		
		msgIn.append(" | ");
		msgIn.append(eq(log.getVarNameState(), String.valueOf(ComponentState.StandBy.getValue())));
		msgIn.append(")");
		
		/* Initialisation successive des message : Le Nk depend de l'etat.
		 * if(state == Work)
		 *  VarAk = VarNk
		 * else if(state== StandBy)
		 *  VarAk = 0.0
		 * else if(state == Restart)
		 *  VarAk = VarNk * Coef_SU par default
		 * else if(state==degraded failure)
		 *  VarAk = VarName_Nk_D par default
		 * else if(state == repair)
		 *  VarAk = VarName_Nk_D par default
		 * else if(state == ByPass)
		 *  VarAk = Nk_BP[BP_Step]
		 * else if(additional failure == actif)
		 *  VarAk = Nk_AF par default 
		 * else 
		 *  (state == additional degraded failure  & Nk_Deg == 0 | 
		 *   repair degraded failure & Nk_Rep == 0)
		 *  VarAk = 0.0
		 * En StandBy, VarPk = VarNk ; dans les autres cas, VarPk = VarAk
		 */ 
		StringBuilder msgOut = new StringBuilder();
		msgOut.append("if(");
		msgOut.append(eq(log.getVarNameState(), String.valueOf(ComponentState.Work.getValue())));
		msgOut.append("){\n");		
		// In Work, both Ak and Pk follow Nk directly.
		appendVar(log.getVarNameAk(), log.getVarNameNk(), null, msgOut, 1);
		appendVar(log.getVarNamePk(), log.getVarNameNk(), null, msgOut, 1);
		msgOut.append("}\n");
		
		msgOut.append("else if(");
		msgOut.append(eq(log.getVarNameState(), String.valueOf(ComponentState.StandBy.getValue())));
		msgOut.append("){\n");
		// In StandBy, Ak drops to 0 but Pk still tracks Nk.
		appendVar(log.getVarNameAk(), "0.0", null, msgOut, 1);
		appendVar(log.getVarNamePk(), log.getVarNameNk(), null, msgOut, 1);
		msgOut.append("}\n");
		
		if(restart) {		
			msgOut.append("else if(");
			msgOut.append(eq(log.getVarNameState(), String.valueOf(ComponentState.Restart.getValue())));
			msgOut.append("){\n");
			appendVar(log.getVarNameAk(), getVarNameFromRdp(log, "Coef_SU") + " * " + log.getVarNameNk(), null, msgOut, 1);
			appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);
			msgOut.append("}\n");
		}
		
		// The degraded-failure branch tests place markings, not the state variable. It is true
		// when any of Fail_D, Wait_D or Move_D holds a token ("#id" > 0).
		if(degradedFailure) {
			msgOut.append("else if(");
			/* Add form for the degraded failure */
			QLogPlace pl =(QLogPlace)qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Fail", "D"));
			// These places are required (last argument true), unlike the optional places handled
			// in addPlace.
			checkData(qMng, log, pl, DataTypes.PLACES, "Fail_D", true);
			long id = pl.getLongProperty("ID");
			msgOut.append(gtZero("#"+id));
			msgOut.append(" | ");
			
			/* Add form for the degraded wait repair */
			pl = (QLogPlace)qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Wait", "D"));
			checkData(qMng, log, pl, DataTypes.PLACES, "Wait_D", true);
			id = pl.getLongProperty("ID");
			msgOut.append(gtZero("#"+id));
			msgOut.append(" | ");
			
			/* Add form for the degraded repair */
			pl = (QLogPlace)qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Move", "D"));
			checkData(qMng, log, pl, DataTypes.PLACES, "Move_D", true);
			id = pl.getLongProperty("ID");
			msgOut.append(gtZero("#"+id));
			msgOut.append("){\n");			
			appendVar(log.getVarNameAk(), getVarNameFromRdp(log,"Nk_D"), null, msgOut, 1);
			appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);
			msgOut.append("}\n");
		}
		
		if(repairDF) {
			msgOut.append("else if(");
			/* Add form for the degraded wait repair */
			QLogPlace pl = (QLogPlace)qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Rep", "D"));
			checkData(qMng, log, pl, DataTypes.PLACES, "Rep_D", true);
			long id = pl.getLongProperty("ID");
			msgOut.append(gtZero("#"+id));
			msgOut.append(" | ");
			
			/* Add form for the degraded repair */
			pl = (QLogPlace)qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Remove", "D"));
			checkData(qMng, log, pl, DataTypes.PLACES, "Remove_D", true);
			id = pl.getLongProperty("ID");
			msgOut.append(gtZero("#"+id));
			msgOut.append("){\n");			
			appendVar(log.getVarNameAk(), getVarNameFromRdp(log,"Nk_D"), null, msgOut, 1);
			appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);
			msgOut.append("}\n");
		}
		
		if(bp) {
			msgOut.append("else if(");
			msgOut.append(eq(log.getVarNameState(), String.valueOf(ComponentState.ByPass.getValue())));
			msgOut.append("){\n");
			appendVar(log.getVarNameAk(), getTabVarReal(getVarNameFromRdp(log,"Nk_BP"), getVarNameFromRdp(log, "BP_Step")), null, msgOut, 1);
			appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);	
			msgOut.append("}\n");
		}
		
		String afName, nkFailure, nkRep;
		StringBuilder tmp = new StringBuilder();
		double nkRelFaiure, nkRelRep;
		boolean plFail,plWait,plMove, plRep,plRemove; /* Place state for failure and repair */
		
		if(additionalFailures) {
			List<AdditionalFailure> afs = log.getAdditionalFailures();
			for(AdditionalFailure af : afs) {
				afName = (String)af.getProperty("name");
				nkRelFaiure = af.getNkRelFailure(log);
				nkRelRep = af.getNkRelRep(log);
				
				/* Failure section */
				if(nkRelFaiure > 0.) {
					nkFailure = af.getNkFailure(log);
					// A missing failure expression falls back to a Nk of 0.0.
					if(nkFailure==null)
						nkFailure = "0.0";
					
					tmp.setLength(0);
					// The "or" flag tells addPlace whether a term already precedes it, so " | "
					// appears only between terms. For example, if Fail is absent and Wait is
					// present, the condition is just the Wait test with no leading bar.
					plFail = addPlace(tmp, qMng, log, "Fail", afName, false);
					plWait = addPlace(tmp, qMng, log, "Wait", afName, plFail);
					
					// If none of the places exist, no branch is emitted for this failure, which
					// avoids an empty "else if()".
					if(plFail || plWait) {
						msgOut.append("else if(");
						msgOut.append(tmp.toString());
						msgOut.append("){\n");
						appendVar(log.getVarNameAk(), nkFailure, null, msgOut, 1);
						appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);
						msgOut.append("}\n");
					}
				}
				/* Repair section */
				if(nkRelRep > 0.) {
					nkRep = af.getNkRep(log);
					if(nkRep==null)
						nkRep = "0.0";
					
					tmp.setLength(0);
					plMove = addPlace(tmp, qMng, log, "Move", afName, false);
					plRep = addPlace(tmp, qMng, log, "Rep", afName, plMove);
					// Remove needs a separator if either Move or Rep was already appended.
					plRemove = addPlace(tmp, qMng, log, "Remove", afName, (plMove | plRep));
					
					if(plMove || plRep || plRemove) {
						msgOut.append("else if(");
						msgOut.append(tmp.toString());
						msgOut.append("){\n");
						appendVar(log.getVarNameAk(), nkRep, null, msgOut, 1);
						appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);
						msgOut.append("}\n");
					}
				}
			}
		}

		// The final else catches every state not listed above, including additional failures whose
		// Nk ratio is 0. Ak and Pk are set to 0 there.
		msgOut.append(
		"else {\n"
		+ "/* state == additional degraded failure with Nk Deg == 0 |\n"
		+ " state == repair additional failure with Nk Rep == 0 */\n");
		appendVar(log.getVarNameAk(), "0.0", null, msgOut, 1);
		appendVar(log.getVarNamePk(), log.getVarNameAk(), null, msgOut, 1);
		msgOut.append("}\n");

		// Nk_old is updated last, after Ak and Pk, so the next change to Nk is detected against
		// the value just applied.
		appendVar(varOldNk.getExport(), log.getVarNameNk(), null, msgOut);
			
		/* Build the two logTransition Forms */		
		QLogTrans logTran = createSuperviseur(log.getDoc(), qMng.getDoc(), log.getVarNameNk()+"_update", pageSupervisor,
				msgIn.toString(), msgOut.toString(), "Blocs.Nk", log.isUtility(), true, true);
		// The "Seq" property of the new transition decides how the output message is compiled
		// below.
		boolean sequential = logTran.getBoolProperty("Seq");
		FormatLogicals msgInFL = logTran.getFLProperty("MsgIn");
		FormatLogicals msgOutFL = logTran.getFLProperty("MsgOut");
		
		// The shared helper is reinitialised for each transition, so its earlier state does not
		// carry over.
		QCompilHelper qCompil = _qCompil;
		qCompil.init(qMng, logTran);
		
    	// Target 2 compiles the input condition. Attaching comes after compiling so that the
    	// compiled form is what gets attached.
    	qCompil.setTarget(2);
    	qCompil.action(msgInFL);
    	msgInFL.attachs();
		
    	// The output actions use target 7 when the transition is sequential and target 4
    	// otherwise.
    	qCompil.setTarget(sequential?7:4);
    	qCompil.action(msgOutFL);
    	msgOutFL.attachs();    	
	}
	
	/** Add the place name to the msgOut when they are needed.
	 * @param msgOut the current string (prefix) that results from as supervisor oul message
	 * @param qMng the qNet manager
	 * @param log the bloc oLogRotatingMachine
	 * @param placeName the place name
	 * @param afName the additional failure name
	 * @param or add the or expression operator
	 * @throws GrifException an export exception
	 **/
	private boolean addPlace(StringBuilder msgOut,QNetManager qMng, OLogRotatingMachine log, String placeName, String afName, boolean or) throws GrifException{
		// Returns true only when the place exists and its marking test was appended. A missing
		// place is tolerated (checkData with false) and adds nothing.
		QLogPlace pl =(QLogPlace)qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, placeName, afName));
		if(checkData(qMng, log, pl, DataTypes.PLACES, placeName + "_" + afName, false)) {
			long id = pl.getLongProperty("ID");
			if(or)
				msgOut.append(" | ");
			msgOut.append(gtZero("#"+id));
			return true;
		}
		return false;
	}
	
	
}
