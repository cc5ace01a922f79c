/*
 * Changes an option property whose value is a FormatLogicals, compiling the new expression once
 * and then moving attachment between the old and new values. setParsingType chooses the parsing
 * mode before firstdo; if it is never called, the mode is 0.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Util.Compiler.OCompilHelper;

import Util.Appl.Option.OptionsToolsInterface;

public class CmdChgOptionToolsFL extends CmdChgOptionTools {


	private int _parsingType;

	
	
	public CmdChgOptionToolsFL(
			Document doc, 
			OptionsToolsInterface opts, 
			String key,
			String id, 
			Object val) {
		super(doc, opts, key, id, val);
	}

	
	public void setParsingType(int type) {
		_parsingType = type;
	}

	
	/**
	 * Compile le nouveau FL.
	 */
	protected void compile() {
		OCompilHelper oCompil = (OCompilHelper) _doc.getLogicalManager().getCompileHelper();
		oCompil.init(_doc.getLogicalManager(), null);
		oCompil.setParsingType(_parsingType);
		oCompil.setTarget(1);
		FormatLogicals fl = (FormatLogicals) _newVal;
		// A null value or empty text is not compiled but is still stored by redo.
		if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
			oCompil.action(fl);
		}
	}

	
	@Override
	public void firstdo() {
		// The old value is captured before the change so undo can restore it.
		_oldVal = _opts.getProperty(_key, _id);
		compile();
		redo();
	}

	
	@Override
	public void redo() {
		FormatLogicals oldFL = ((FormatLogicals)_oldVal);
		FormatLogicals newFL = ((FormatLogicals)_newVal);
		// The outgoing value is detached before the property changes and the incoming one is
		// attached afterwards; undo mirrors this with the values swapped.
		if (oldFL != null) {
			oldFL.detachs();
		}
		_opts.setProperty(_key, _id, _newVal);
		if (newFL != null) {
			newFL.attachs();
		}
	}

	
	@Override
	public void undo() {
		FormatLogicals oldFL = ((FormatLogicals)_newVal);
		FormatLogicals newFL = ((FormatLogicals)_oldVal);
		if (oldFL != null) {
			oldFL.detachs();
		}
		_opts.setProperty(_key, _id, _oldVal);
		if (newFL != null) {
			newFL.attachs();
		}
	}
}
