/*
 * Replaces a Requirement property on a logical once its expression has been checked. firstdo
 * records the old value, then refuses a NaN text, verifies syntax, honours a user interrupt and
 * compiles the expression. Any refusal undoes the other commands and marks this command failed and
 * without effect. On success, the format-logical users move from the old expression to the new one
 * between willBeModified and modified notifications. Redo and undo repeat that swap in either
 * direction.
 */
package Risk.Cmd;

import Bool.LogProp.Requirement;

import Cvt.Appl;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Risk.Res.ResRisk;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DCmdLogModifierRequirement extends CmdLogChgPropertyEX implements CmdFailable {
	/**
	 * Expressions of the old and new requirement, whose user registrations are swapped on each do,
	 * redo and undo.
	 */
	private final Collection<FormatLogicals> _oldFormatLogicals = new ArrayList<FormatLogicals>();
	private final Collection<FormatLogicals> _newFormatLogicals = new ArrayList<FormatLogicals>();

	public DCmdLogModifierRequirement(Document doc, Logical log, String propKey, Requirement newVal) {
		super(doc, log, propKey, newVal);
	}

	public DCmdLogModifierRequirement(Document doc) {
		super(doc);
	}

	@Override
	public DCmdLogModifierRequirement clone() {
		return new DCmdLogModifierRequirement(_doc, _log, _key, (Requirement)_nVal);
	}

	@Override
	public void firstdo() {
		if(!recupChangeValue()) {
			undoOtherCmds();
			withoutEffect = true;
			return;
		}
		List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
		Requirement set = (Requirement)_nVal;
		// A null new requirement gives an empty list, so both check loops are skipped and the
		// property is set to null.
		if(set != null) {
			FormatLogicals expr = (FormatLogicals)set.getProperty("value");
			lstExprs.add(expr);
		}

		DataManager mng = _doc.getLogicalManager();

		FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
		for(FormatLogicals fl : lstExprs) {
			if(fl != null && fl.getText() != null && fl.getText().length() > 0) {
				// Text equal to String.valueOf(Double.NaN), that is "NaN", is refused before any
				// syntax check.
				if(fl.getText().equals(String.valueOf(Double.NaN))) {
					CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(),
							ResRisk.getString("ERROR_LOPA_WITH_NAN_VALUE"));
					undoOtherCmds();
					withoutEffect = true;
					_isFailed = true;
					return;
				}
				try {
					// Verification runs with auto-fill on and as a non-final expression, and
					// collects its internal commands in _internCmds.
					syntVerif.verifySyntax(mng, // DataManager mng,
							_internCmds, // CmdInternToolGraph cmds,
							true, // boolean autoFill,
							syntVerif.getDefaultExpressionTarget(), // FormatLogsExprTarget
							                                        // target,
							false, // boolean finalExpression,
							fl.getFormatedText()); // String expr
				}
				catch(GrifException e) {
					e.printStackTrace();
					// on continue l'automate dans laquelle il y aura un test si on continue ou
					// non.
					if(e.containsErrors()) {
						// compilation
						CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(),
								ResRisk.getString("ERROR_LOPA_SYNTAX"));
						undoOtherCmds();
						withoutEffect = true;
						_isFailed = true;
						return;
					}
				}

				// Contrôle que la FL ne contienne pas une demande d'annulation par le controller
				if(syntVerif.getUserInterrupt()) {
					undoOtherCmds();
					withoutEffect = true;
					_isFailed = true;
					return;
				}

			}
		}

		// lancement de la compilation
		FormatLogsCompileHelper compiler = mng.getCompileHelper();
		// The compiler is bound to the logical being changed and to its expression target before
		// any expression is compiled.
		compiler.init(mng, _log);
		compiler.setTarget(compiler.getExpressionTarget());

		for(FormatLogicals fl : lstExprs) {
			if(fl != null && fl.getText() != null && fl.getText().length() > 0) {
				// marche cela est fait lors de la modif right : commande / chaine
				if(!compiler.action(fl)) {
					undoOtherCmds();
					withoutEffect = true;
					_isFailed = true;
					return;
				}
			}
		}

		// New expressions are stored only after every check has passed, so a failed command never
		// registers users.
		_newFormatLogicals.addAll(lstExprs);
		myRedo();
	}

	protected boolean recupChangeValue() {
		// The old value is read at first-do time; this method always returns true.
		_oVal = _log.getProperty(_key);
		Requirement set = (Requirement)_oVal;
		if(set != null) {
			FormatLogicals expr = (FormatLogicals)set.getProperty("value");
			_oldFormatLogicals.add(expr);
		}
		return true;
	}

	/**
	 * Same steps as redo, but without replaying the other commands.
	 */
	private void myRedo() {
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		// Users are removed before the property changes and added after it, so the modified event
		// fires with the new expression already registered.
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		redoOtherCmds();
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_newFormatLogicals);
		_log.setProperty(_key, _oVal);
		FormatLogicals.addUsers(_oldFormatLogicals);
		_mng.modified(logEvt);
		// The other commands are undone after the property is restored, the reverse of redo, which
		// replays them first.
		undoOtherCmds();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public String getXMLID() {
		return "Risk.Cmd.DCmdLogModifierRequirement";
	}
}
