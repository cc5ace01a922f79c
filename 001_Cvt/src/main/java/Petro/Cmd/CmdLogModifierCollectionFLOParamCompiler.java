/*
 * Sets a logical's property holding a collection of FormatLogicals, first compiling each non-empty
 * expression with the caller's parsing mode and target. If a compile fails, the command undoes
 * _otherCmds, flags itself as withoutEffect and leaves the property unchanged. Each change is
 * wrapped in willBeModified/modified events, moves user registration from the outgoing collection
 * to the incoming one, then refreshes and marks the document modified.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Util.Compiler.OCompilHelper;

import java.util.Collection;

/**
 * Modifier une propriété de type collection de FormatLogicals,
 * en compilant les nouvelles valeurs.
 */
public class CmdLogModifierCollectionFLOParamCompiler extends CmdLogChgPropertyEX {
	
	
	/**
	 * Created empty by both constructors; redo replays it first and undo reverses it last, and
	 * nothing in this class adds to it.
	 */
	private final CmdArray _otherCmds;
	
	
	public CmdLogModifierCollectionFLOParamCompiler(Document doc) {
		super(doc);
		_otherCmds = new CmdArray(doc);
	}
	
	public CmdLogModifierCollectionFLOParamCompiler(Document doc, Logical log, String key, Object newVal) {
		super(doc, log, key, newVal);
		_otherCmds = new CmdArray(doc);
	}

	
	/**
	 * Clone la commande.
	 */
	@Override
	public CmdLogModifierCollectionFLOParamCompiler clone() {
		return new CmdLogModifierCollectionFLOParamCompiler(_doc, _log, _key,  _nVal);
	}

	
	private static OCompilHelper _oCompil = null;
	
	/**
	 * Retourne le compilateur partagé, créé au premier appel.
	 */
	public static OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		return _oCompil;
	}
	
	
	/**
	 * Both parsing settings stay 0 until their setters are called before firstdo.
	 */
	private int _parsingEvalutationType;
	private int _parsingReaderType;

	
	public void setParsingType(int parsingEvalutationType) {
		_parsingEvalutationType = parsingEvalutationType;
	}
	
	
	public void setType(int parsingReaderType) {
		_parsingReaderType = parsingReaderType;
	}

	
	/**
	 * Modifier la proriété et met à jour les utilisateurs.
	 * 
	 */
	@Override
	public void firstdo() {
		// The current value is captured before compiling so undo can restore it.
		_oVal = _log.getProperty(_key);
		Collection<FormatLogicals> fls = (Collection<FormatLogicals>) _nVal;
		if (fls != null) {
			OCompilHelper oCompil = getCompilHelper();
			oCompil.init(_doc.getLogicalManager(), _log);
			oCompil.setParsingType(_parsingEvalutationType);
			oCompil.setTarget(_parsingReaderType);
			for (FormatLogicals fl : fls) {
				fl.setParent(_log);
				if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
					// The first failed compile stops the loop before any event or property change
					// happens.
					if (!oCompil.action(fl)) {
						_otherCmds.undo();
						withoutEffect = true;
						return;
					}
				}
			}
		}
		
		// The event carries both old and new collections so that listeners see the change.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		_log.setProperty(_key, _nVal);
		
		if (_oVal != null) {
			FormatLogicals.delUsers((Collection<FormatLogicals>)_oVal);
		}
		if (_nVal != null) {
			FormatLogicals.addUsers((Collection<FormatLogicals>)_nVal);
		}
		_mng.modified(logEvt);

		refresh();
		_doc.setModified(true);
	}

	
	/**
	 * Modifier de nouveau la proriété et met à jour les utilisateurs.
	 * 
	 */
	@Override
	public void redo() {
		_otherCmds.redo();
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		// Users of the old collection are removed before the property is set, and users of the new
		// one are added after it.
		if (_oVal != null) {
			FormatLogicals.delUsers((Collection<FormatLogicals>)_oVal);
		}
		_log.setProperty(_key, _nVal);
		
		if (_nVal != null) {
			FormatLogicals.addUsers((Collection<FormatLogicals>)_nVal);
		}
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	
	/**
	 * Modifier de nouveau la proriété à sa valeur initiale et met à jour les utilisateurs.
	 * 
	 */
	@Override
	public void undo() {
		// The event lists the values in reverse order because the property returns to its old
		// collection.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);

		if (_nVal != null) {
			FormatLogicals.delUsers((Collection<FormatLogicals>)_nVal);
		}
		_log.setProperty(_key, _oVal);
		
		if (_oVal != null) {
			FormatLogicals.addUsers((Collection<FormatLogicals>)_oVal);
		}
		_mng.modified(logEvt);
		
		// Related commands are undone only after the property is restored, the reverse of redo's
		// order.
		_otherCmds.undo();
		refresh();
		_doc.setModified(true);
	}

	
	// ---------- Interface XML/Id  ----------


	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler";
	}
}
