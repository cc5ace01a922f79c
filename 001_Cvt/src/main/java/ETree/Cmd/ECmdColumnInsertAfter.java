/*
 * Undoable command that splices a column into the doubly linked column chain right after a given
 * column; undo restores the original neighbours and leaves the inserted column unlinked.
 */
package ETree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

import ETree.Doc.ELogColumn;

public class ECmdColumnInsertAfter extends Command {
	private ELogColumn _c1;
	private ELogColumn _insert;
	private ELogColumn _c2;

	public ECmdColumnInsertAfter(Document doc, ELogColumn c1, ELogColumn insert) {
                super(doc);
		_c1 = c1;
		// The old successor is captured here, so the command must be built before c1's links
		// change; null means c1 was last.
		_c2 = c1.getNext();
		_insert = insert;
	}

	@Override
	public void firstdo() {
		redo();
	}
	
	@Override
	public void undo() {
		_c1.setNext(_c2);
		if (_c2 != null)
			_c2.setPrevious(_c1);
		_insert.setNext(null);
		_insert.setPrevious(null);
	}
	
	@Override
	public void redo() {
		_insert.setPrevious(_c1);
		_insert.setNext(_c2);
		_c1.setNext(_insert);
		if (_c2 != null)
			_c2.setPrevious(_insert);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
