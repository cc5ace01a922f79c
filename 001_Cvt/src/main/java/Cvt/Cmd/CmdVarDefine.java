/*
 * Replaces one definition property of a logical (by default "Define") with a new formula, and
 * supports undo and redo. firstdo checks the new text, or accepts it blank when setEmptyAllowed
 * was called. It then compiles it, rejects reference loops, collects the logicals referenced by
 * the old and new definitions, and applies the change. undo and redo swap the property between the
 * two definitions and move user registrations between the two collected lists, wrapped in
 * willBeModified/modified events. For variables, each change of "Define" also re-evaluates the
 * Init value. The command can be written to and read back from XML.
 */
package Cvt.Cmd;

import Cvt.Check.ComponentCheck;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsRecupData;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.SAXParseException;

public final class CmdVarDefine extends CmdPropertyCode implements CmdLogModifier {
	/**
	 * Definition restored by undo. It is null when the previous property value was not a
	 * FormatLogicals, and then firstdo collects no logicals to unregister.
	 */
	protected FormatLogicals _oldDef;

	protected FormatLogicals _newDef;

	protected DataManager _mng;

	/**
	 * Only DataTypes.VARS lets updateInitValue recompute Init; it is saved as prop1.
	 */
	private int _dataType = DataTypes.VARS;

	protected String _defineProp;

	/**
	 * When true, a blank definition skips syntax verification in firstdo; it is saved as prop2.
	 */
	protected boolean _emptyAllowed = false;

	/**
	 * Bare constructor used by the command factory through reflection; the logical, key and
	 * definition are then set through readCommandXML and the setters.
	 */
	public CmdVarDefine(Document doc) {
		super(doc);
		_mng = doc != null ? doc.getLogicalManager() : null;
	}

	public CmdVarDefine(Document doc, Logical log, Object oldDef, String newDef) {
		this(doc, log, oldDef, newDef, "Define");
	}

	/**
	 * Any old value that is not a FormatLogicals becomes null, and a null new text becomes an
	 * empty definition; for example " x+1 " is stored as "x+1".
	 */
	public CmdVarDefine(Document doc, Logical log, Object oldDef, String newDef, String defineProp) {
		this(
			doc,
			log,
			(oldDef instanceof FormatLogicals ? (FormatLogicals)oldDef : null),
			new FormatLogicals(newDef != null ? newDef.trim() : ""),
			defineProp);
	}

	public CmdVarDefine(
		Document doc,
		Logical log,
		FormatLogicals oldDef,
		FormatLogicals newDef,
		String defineProp) {
		super(doc);
		_log = log;
		_mng = doc.getLogicalManager();
		_oldDef = oldDef;
		_newDef = newDef;
		_defineProp = defineProp;
	}

	@Override
	public CmdVarDefine clone() {
		// The clone receives the same definition objects and property key as this command.
		return new CmdVarDefine(_doc, _log, _oldDef, _newDef, _defineProp);
	}

	public void setEmptyAllowed() {
		_emptyAllowed = true;
	}

	/** Retourne le composant parent à utiliser pour l'affichage de messages "modaux" */
	private Component getParentComponent() {
		return _doc.getAppl() == null ? null : _doc.getAppl().getCurrentModal();
	}

	/**
	 * Verifie la syntaxe à l'invocation. Si la syntaxe n'est pas OK, un message d'erreur est
	 * présenté.
	 * 
	 * @return false si la syntaxe est incorrecte ou si l'utilisateur a interrompu la vérification
	 */
	protected boolean verifyEvaluation(String code) {
		FormatLogsVerifyHelper syntVerif = _doc.getLogicalManager().getSyntaxVerifyHelper();

		try {
			// The text is verified in constant mode when the logical itself is a constant.
			boolean cst = (_log.getDataType() == DataTypes.CSTS);
			//On n'affiche pas la liste des variables non déclarées !!!
			syntVerif.verifySyntax(
				_mng,
				_internalsCmds,
				cst,
				syntVerif.getDefaultExpressionTarget(),
				false,
				code);
		} catch (GrifException e) {

			// Only exceptions carrying errors stop the command; information-only messages fall
			// through to the interrupt check below.
			if (e.containsErrors()) { //Si cest juste une information, on continue
				GRIFMessagesBox.showMessages(
					getParentComponent(),
					ResCvt.getString("GLOBAL_SYNTAX_ERROR"),
					e);
				return false;
			}
		}

		// A user interrupt during verification also counts as a failure, even when no error was
		// raised.
		if (syntVerif.getUserInterrupt())
			return false;

		return true;
	}

	/**
	 * Continues only if the text is blank and blanks are allowed, or if it is non-blank and passes
	 * verification. A blank text with _emptyAllowed false takes the else branch: internal commands
	 * are rolled back and the command is marked without effect.
	 */
	@Override
	public void firstdo() {
		// VALIDATION DE LA SYNTAXE
		if (_newDef.getText().isBlank() && _emptyAllowed
			|| !_newDef.getText().isBlank() && verifyEvaluation(_newDef.getText())) {
		} else {
			undoOtherCmds();
			withoutEffect = true;
			return;
		}

		// COMPILATION DES MODIF
		FormatLogsCompileHelper compil = getCompilHelper();
		// Compiling against the expression target fills the logicals list of _newDef that the loop
		// check below reads.
		compil.setTarget(compil.getExpressionTarget());
		compil.action(_newDef);

		//Detection des boucles
		if (!ComponentCheck.checkLoop(getParentComponent(), _log, _newDef.getLogicals(), false)) {
			undoOtherCmds();
			withoutEffect = true;
			return;
		}

		// RECUPERATION DES NOUVELLES ET ANCIENNES DEFINITIONS
		FormatLogsRecupData recupHelper = getRecupHelper();
		// The same helper fills whichever list was last passed to init, so init must come before
		// each action call.
		ArrayList allNewLog = new ArrayList();
		recupHelper.init(allNewLog);
		recupHelper.action(_newDef);

		ArrayList allOldLog = new ArrayList();
		recupHelper.init(allOldLog);

		if (_oldDef != null)
			recupHelper.action(_oldDef);

		// References of the old definition are the ones to unregister and those of the new one the
		// ones to register; undo uses the two lists in the opposite roles.
		_delLogs = allOldLog;
		_addLogs = allNewLog;

		// AJOUT DES NOUVELLES MODIF

		redoWithoutOtherCmds();
	}

	@Override
	public void undo() {
		// Order: announce the change, unregister the new references, restore the old definition,
		// re-register the old references, refresh Init, then signal the change before rolling back
		// internal commands.
		LogEvent evt = new LogEvent(_log, true);
		_mng.willBeModified(evt);
		FormatLogicals.delUsers(_addLogs);
		_log.setProperty(_defineProp, _oldDef);
		FormatLogicals.addUsers(_delLogs);

		if (_defineProp.equals("Define"))
			updateInitValue();

		_mng.modified(evt);

		undoOtherCmds();
		_log.fireParentsUpdateData();
		_doc.setModified(true);
		refresh();
	}

	/**
	 * Applique la nouvelle définition sans rejouer les commandes internes
	 */
	protected void redoWithoutOtherCmds() {
		// Same sequence as undo with the roles reversed. firstdo calls it directly because the
		// internal commands have already run at that point.
		LogEvent evt = new LogEvent(_log, true);
		_mng.willBeModified(evt);
		FormatLogicals.delUsers(_delLogs);
		_log.setProperty(_defineProp, _newDef);
		FormatLogicals.addUsers(_addLogs);
		if (_defineProp.equals("Define"))
			updateInitValue();
		_mng.modified(evt);
		_log.fireParentsUpdateData();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		// Internal commands are replayed before this command's own change is reapplied.
		redoOtherCmds();
		redoWithoutOtherCmds();
	}

	public void setDataType(int type) {
		_dataType = type;
	}

	/**
	 * Met à jour la propriété Init en fonction de la définition
	 */
	public void updateInitValue() {
		// Returns without change for non-variables, for a property that is missing or not a
		// FormatLogicals, and when there is no document.
		if (_dataType != DataTypes.VARS)
			return;
		Object obj = _log.getProperty(_defineProp);

		if (obj == null || !(obj instanceof FormatLogicals))
			return;
		// Init is expected to hold a CvtNumber that is updated in place.
		CvtNumber initValue = (CvtNumber) _log.getProperty("Init");
		FormatLogicals lf = (FormatLogicals) obj;
		// A detached definition is not evaluated; Init becomes NaN.
		if (lf.withDetach()) {
			initValue.setValue(Double.NaN);
			return;
		}
		if (_doc == null)
			return;
		EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
		double value = Double.NaN;
		try {
			value = evaluator.evaluate((FormatLogicals) obj);
		} catch (GrifException e) { //Le message est inutile, on met NaN
		}
		// An evaluation error leaves value at NaN, and because NaN never compares equal, a NaN
		// result is always written.
		if (value != initValue.Float()) {
			initValue.setValue(value);
		}
	}

	@Override
	public Command getCommand() {
		return this;
	}

	@Override
	public Object getNewProperty() {
		return _newDef;
	}

	@Override
	public String getPropertyKey() {
		return _defineProp;
	}

	///////////////////////////
	// gestion I/O et XML
	///////////////////////////

	@Override
	public void saveCommandToXML(IndentWriter out) throws IOException {
		// Produces a modifier-cmd element whose attributes identify the command and whose child is
		// the new definition.
		out.append("<modifier-cmd ");
		writeAttributs(out);
		out.append(">");
		_newDef.writeLogPropertyXML(out, _defineProp);
		out.append("</modifier-cmd>");
	}

	/**
	 * Ecriture des attributs seulement
	 */
	protected void writeAttributs(IndentWriter out) throws IOException {
		out.append("class=\"");
		out.append(getXMLID());
		out.append("\" log=\"");
		// The logical is referenced by its $Create value, which readCommandXML reads back as a
		// long key into the logicals map.
		out.append(_log.getProperty("$Create").toString());
		out.append("\"  propkey=\"");
		out.append(_defineProp);
		out.append("\"  prop1=\"");
		out.append(String.valueOf(_dataType));
		out.append("\"  prop2=\"");
		out.append(String.valueOf(_emptyAllowed));
		out.append("\" ");
	}

	@Override
	public void readCommandXML(Map attMAp, XMLHelperReader helper) throws SAXParseException {
		// Reads the attributes written by writeAttributs; the definition itself arrives later
		// through addLogProp.
		_log = (Logical) helper.getLogicalsMap().get(helper.getLongAttribut(attMAp, "log"));
		_defineProp = helper.getAttribut(attMAp, "propkey");
		_dataType = helper.getLongAttribut(attMAp, "prop1").intValue();
		_emptyAllowed = helper.getBoolAttribut(attMAp, "prop2");
	}

	@Override
	public void addLogProp(Object prop) {
		// Both addLogProp and setNewProperty replace the new definition; a value that is not a
		// FormatLogicals makes the cast throw.
		_newDef = (FormatLogicals) prop;

	}

	@Override
	public void setLogical(Logical log) {
		_log = log;

	}

	@Override
	public void setNewProperty(Object logProp) {
		_newDef = (FormatLogicals) logProp;

	}

	@Override
	public void setPropertyKey(String key) {
		_defineProp = key;

	}

	@Override
	public String getXMLID() {
		// The full class name is the id under which the factory registers this class.
		return "Cvt.Cmd.CmdVarDefine";
	}
}
