/*
 * Undoable command that unlinks a column from the doubly linked column chain by joining its
 * neighbours to each other, and on undo puts it back between them.
 */
package ETree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

import ETree.Doc.ELogColumn;

public class ECmdColumnRemove extends Command {
	private ELogColumn   _c1;
	private ELogColumn   _colToRemove;
	private ELogColumn   _c2;
	
	public ECmdColumnRemove(Document doc, ELogColumn colToRemove) {
                super(doc);
		// Both neighbours are captured at construction; either may be null when the column is
		// first or last, and redo and undo skip that end.
		_c1 = colToRemove.getPrevious();
		_c2 = colToRemove.getNext();
		_colToRemove = colToRemove;
	}

	@Override
	public void firstdo() {
		redo();
	}
	
	@Override
	public void undo() {
		if (_c1 != null)
			_c1.setNext(_colToRemove);
		if (_c2 != null)
			_c2.setPrevious(_colToRemove);
		_colToRemove.setPrevious(_c1);
		_colToRemove.setNext(_c2);
	}
        
	@Override
	public void redo() {
		if (_c1 != null)
			_c1.setNext(_c2);
		if (_c2 != null)
			_c2.setPrevious(_c1);
		_colToRemove.setPrevious(null);
		_colToRemove.setNext(null);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
