package Petro.Util.Compiler;

import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTrans;
import Petri12.QCompilHelper;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Compiles the logicals of a data manager and the properties of transitions.
 */
public class CompileDatasHelper {

	/** tells whether a Logical has all its format logicals attached. */
	private final IsCompiledVerifier _isCompiled = new IsCompiledVerifier();
	private final FormatLogCompilerFixParent _fixParent = new FormatLogCompilerFixParent();
	private final QCompilHelper _qCompil = new QCompilHelper();
	private final FormatLogsRecupUsers _recupHelper = new FormatLogsRecupUsers();
		
	// affected vars lists (locally used, updated only in compilesTransitions() )
	private final Map<QLogTrans, Set<String>> _affectedVarsInTrans = new HashMap();
	
	// MAIN COMPILING FUNCTION
	/** compiles all logicals. */
	public void compilesDatas(DataManager mng) throws GrifException {
		// The helper is shared through the manager, so each uncompiled logical re-inits it before
		// use.
		FormatLogsCompileHelper compiler = mng.getCompileHelper();
		Iterator it = mng.iterator(DataTypes.VARS, 
							DataTypes.TABS, DataTypes.TABS_PROFIL);

		compiler.setTarget(2);
		while (it.hasNext()) {
			Logical log = (Logical) it.next();
	
			// check for compiled logical
			log.compilFormat(_isCompiled);
			// _isCompiled is reused across logicals; its flag reflects only the compilFormat call
			// just above.
			if (!_isCompiled.isCompiled){
				// only compiles if uncompiled
				compiler.init(mng, log);
				log.compilFormat(compiler);
			}
			
			// set parents
			_fixParent.setParent(log);
			// Parents are fixed for every logical, compiled here or before.
			log.compilFormat(_fixParent);			
		}
	}
	
	/** get variables affectation in transitions. maybe incomplete. */
	public Map<QLogTrans, Set<String>> getAffectedVars() {
		// Holds only transitions compiled with registerAffectedVars set; entries from earlier
		// calls stay unless overwritten for the same transition.
		return _affectedVarsInTrans; 
	}
	
	/**
	 * Visitor that records whether a format set has every logical attached; a null format set
	 * counts as compiled.
	 */
	private class IsCompiledVerifier implements FormatLogsCompiler {
		public boolean isCompiled=false;
		public boolean action(FormatLogicals formats) {
			if (formats==null) return (isCompiled = true);
 			isCompiled = false;
			if (formats.getLogicals()!=null)
				isCompiled = formats.getLogicals().size()==formats.getAttachedCount(); 
			return isCompiled;
		}
	} 

	/** compile transitions colors, equiprobables, delays, actions, memories and so on. */
	// MAIN COMPILING FUNCTION
	public void compilesTransitions(DataManager mng, Collection<QLogTrans> transs, boolean registerAffectedVars) {
		Iterator it;
	
		// loop on all transitions
		it = transs.iterator();
		while (it.hasNext()) {
			// Each transition is expected to carry all the properties read below; lawFire and
			// lawDelay are dereferenced without a null check.
			QLogTrans logTran = (QLogTrans) it.next();
			
			// get transitions parameters
			boolean sequential = logTran.getBoolProperty("Seq");
			FormatLogicals msgInFL   = logTran.getFLProperty("MsgIn"); 
			FormatLogicals msgOutFL  = logTran.getFLProperty("MsgOut"); 
			FormatLogicals prioFL    = logTran.getFLProperty("Prio");
			FormatLogicals keepMemFL = logTran.getFLProperty("Amne");
			FormatLogicals eqProbFL  = logTran.getFLProperty("Equi");
			Law lawFire  = (Law)logTran.getProperty("Fire"); 
			Law lawDelay = (Law)logTran.getProperty("Delay");
			
			// write message in
			_qCompil.init(mng, logTran);		
			_qCompil.setTarget(2);
			_qCompil.action(msgInFL);
			// get affected vars & update data
			if (registerAffectedVars) {
				Set<String> affectedLogical = new HashSet();
				// Handed over after msgIn is written, so the set collects only affectations from
				// the outgoing message code.
				_qCompil.init(affectedLogical);
				// A transition seen twice keeps only the set from its last pass.
				_affectedVarsInTrans.put(logTran, affectedLogical);
			}
			
			// write message out
			_qCompil.setTarget( sequential ? 7 : 4);
			_qCompil.action(msgOutFL);
			
			// write fire code
			_qCompil.init(null);
			_qCompil.setTarget(2);
			// Delay is written before fire; keep this order.
			lawDelay.compilFormat(_qCompil);
			lawFire.compilFormat(_qCompil);

			// write other transitions attributes
			_qCompil.setTarget(1);
			_qCompil.action( prioFL); 
			_qCompil.action( keepMemFL); 
			_qCompil.action( eqProbFL);
			
			// collect the logicals used by the transition
			ArrayList allNewLog = new ArrayList();
			// Gathers every logical referenced by the transition's formats and laws so they can be
			// registered as users.
			_recupHelper.init(allNewLog);
			_recupHelper.action( msgInFL);
			_recupHelper.action( msgOutFL); 
			_recupHelper.action( prioFL);
			_recupHelper.action( keepMemFL); 
			_recupHelper.action( eqProbFL);
			lawDelay.compilFormat(_recupHelper);
			lawFire.compilFormat(_recupHelper);
				
			// transfert aux transitions les log dont ils ont besoins
			FormatLogicals.addUsers(allNewLog);
		}
	}
}
