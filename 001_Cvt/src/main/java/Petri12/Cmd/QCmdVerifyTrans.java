/*
 * Checks the code of every transition in the document against the Moca simulator without changing
 * the model. firstdo runs through every transition in the logical manager and builds up to four
 * code strings for each one: the delay law, the fire law, the guard text and the affectation text.
 * Each string goes through one shared QHelpVerifyEvaluation. Failures and missing data are
 * collected in a message list and raise a flag, and callers read both through getMessages and
 * withErrors after firstdo. The command is not undoable, so undo and redo do nothing.
 */
package Petri12.Cmd;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MoK12DelayManager;

import Petri.Doc.PLogTrans;

import Petri12.QHelpVerifyEvaluation;
import Petri12.QVerifyHelper;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class QCmdVerifyTrans extends Command {

	/**
	 * Gathers the messages for every transition in a run. Nothing clears it, so a second firstdo
	 * adds to the earlier messages.
	 */
	private final GRIFMessages _messages;
	/**
	 * Set by any engine exception or reported missing data, and never reset.
	 */
	private boolean _withError;

	public QCmdVerifyTrans(Document doc) {
		super(doc);
		_messages = new GRIFMessages();
	}
	/**
	 * Left empty: isUndoable returns false, and the verification runs only in firstdo.
	 */
	@Override
	public void redo() {
	}

	public GRIFMessages getMessages() {
		return _messages;
	}

	@Override
	public void firstdo() {
		// One evaluator is prepared and shared by all transitions; verifyEvaluation sets its
		// target and code before each check.
		QHelpVerifyEvaluation vEvaluate = getEvaluate();
		EngineManager engine = ComputeManager.getEngine("moca");
		DataManager netmanager = _doc.getLogicalManager();
		// Each element is cast to PLogTrans, so anything else listed under TRANSS throws
		// ClassCastException.
		Iterator<? extends Logical> it = netmanager.iterator(DataTypes.TRANSS);
		while (it.hasNext()) {
			PLogTrans trans = (PLogTrans)it.next();
			verifyEvaluation(engine, vEvaluate, trans);
		}
	}

	/**
	 * Created lazily and kept between runs; getEvaluate resets its manager, commands, parent and
	 * no-create flag on each call.
	 */
	protected QHelpVerifyEvaluation _vEvaluate = null;

	protected QHelpVerifyEvaluation getEvaluate() {
		if(_vEvaluate == null) {
			_vEvaluate = new QHelpVerifyEvaluation();
		}
		_vEvaluate.setManager(_doc.getLogicalManager());
		_vEvaluate.setCmds(null);
		_vEvaluate.setParent(_doc.getAppl().getCurrentModal());
		_vEvaluate.setNoCreate(true);
        return _vEvaluate;
	}

    protected void verifyEvaluation (EngineManager engine, QHelpVerifyEvaluation vEvaluate,  PLogTrans trans) {
		// Each check sets its own target code first: 5 for delay, 6 for fire, 2 for guards, and 7
		// or 4 for affectations.
		vEvaluate.setTarget(5);
		StringBuffer sb = new StringBuffer(64);
		try{
			MoK12DelayManager.printLaw(sb, (Law)trans.getProperty("Delay"),_doc.getLogicalManager().getEvaluateHelper());
		}catch(IOException e){ // ne peut se produire avec des stringbuffer
			// Returning here skips every remaining check for this transition.
			return;
		}
		vEvaluate.setCode(sb.toString());
		verifyEvaluation(vEvaluate, "GLOBAL_DELAY", trans);
		vEvaluate.setTarget(6);
		sb = new StringBuffer(64);
		try{
			((Law)trans.getProperty("Fire")).writeForEngine(sb,_doc.getLogicalManager().getEvaluateHelper(), false, engine);
		}catch(IOException e){// ne peut se produire avec des stringbuffer
			return;
		}
		vEvaluate.setCode(sb.toString());
		verifyEvaluation(vEvaluate, "GLOBAL_FIRE", trans);
		// Guards and affectations come from the formatted text of MsgIn and MsgOut, and are
		// verified only when that text is not empty.
		String txt = ((FormatLogicals)trans.getProperty("MsgIn")).getFormatedText();
		if(txt.length()>0) {
			vEvaluate.setTarget(2);
			vEvaluate.setCode(txt);
			verifyEvaluation(vEvaluate, "GLOBAL_GUARDS", trans);
		}
		txt = ((FormatLogicals)trans.getProperty("MsgOut")).getFormatedText();
		if(txt.length()>0) { // si ca fait pas le test c'est vide on ne geenre qu'une affectation vide
			// The Seq flag chooses target 7 over 4 for the affectation check.
			if(((CvtBool)(trans.getProperty("Seq"))).Bool()) {
				vEvaluate.setTarget(7);
			}else{
				vEvaluate.setTarget(4);
			}
			vEvaluate.setCode(txt);
			verifyEvaluation(vEvaluate, "GLOBAL_AFFECTS", trans);
		}
	}

	/**
	 * Runs one check. A MocaException becomes a message made of the resource title for key, the
	 * checked code and the engine text. Its level is SEVERE if the parsed messages hold errors,
	 * WARNING if they hold only warnings, and INFO otherwise. The error flag is set even at INFO.
	 */
	protected void verifyEvaluation(QHelpVerifyEvaluation vEvaluate, String key, PLogTrans trans) {
		try{
			MoKSimulator.verifyCode(vEvaluate);
		}catch(MocaException ex){
			StringBuffer sb = new StringBuffer();
			sb.append(ResCvt.getString(key));sb.append(" :\n");
			sb.append(vEvaluate.getCode());
			sb.append("\n\n");
			String mocaMsg = ex.getMessage();
			sb.append(mocaMsg);
			GRIFMessages msgs = QVerifyHelper.getMessages(ex.getMessage());
			
			Level level = Loggeur.INFO;
			if(msgs.containsErrors())
				level = Loggeur.SEVERE;
			else if(msgs.containsWarnings())
				level = Loggeur.WARNING;
			
			GRIFMessageLog.addLogicalMessage(_messages, trans, sb, level);
			_withError = true;
		}
		
		// Each missing entry maps a name to a type code that the manager turns into a type name.
		if(!vEvaluate.getMissingDatas().isEmpty()) {
			for (Map.Entry<String, Integer> missingDatas : vEvaluate.getMissingDatas().entrySet()) {
				StringBuffer sb = new StringBuffer();
				sb.append(ResCvt.getString(key)); sb.append(" - ");
				sb.append(missingDatas.getKey()); sb.append(" is missing in ");
				sb.append(_doc.getLogicalManager().getTypeName(missingDatas.getValue()));
				GRIFMessageLog.addLogicalError(_messages, trans, sb);
			}
			// Clearing is required because the evaluator is shared; without it, the same entries
			// would be reported again for every later check and transition.
			vEvaluate.getMissingDatas().clear();
			_withError = true;
		}
	}

	/**
	 * True once any check in firstdo has failed or reported missing data.
	 */
	public boolean withErrors() {
		return _withError;
	}

	public boolean isUndoable() {
		return false;
	}

	@Override
	public void undo() {
	}
}
