/*
 * Undoable command that sets the "ComputeTimes" entry of the document's Moca options and keeps the
 * previous value so that undo can restore it.
 */
package Moca;

import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdChgMoca12Time extends Command {
	private String _newTime;
	private String _oldTime;
	public CmdChgMoca12Time(Document doc,String val) {
		super(doc);
		assert(doc.getLogicalManager() instanceof Moca12Manager);
		_newTime=val;
		// The real old value is only read in firstdo, so firstdo must run before undo.
		_oldTime="";
	}
	@Override
	public void firstdo() {
		_oldTime=(String)_doc.getDocOptions().getProperty("Moca","ComputeTimes");
		// An unchanged value marks the command as without effect and writes nothing.
		if(_oldTime.equals(_newTime))
		{withoutEffect=true;return;}
		redo();
	}
	@Override
	public boolean isUndoable() {return true;}

	@Override
	public void redo() {
		_doc.getDocOptions().setProperty("Moca","ComputeTimes",_newTime);
	}

	@Override
	public void undo() {
		_doc.getDocOptions().setProperty("Moca","ComputeTimes",_oldTime);
	}


}
