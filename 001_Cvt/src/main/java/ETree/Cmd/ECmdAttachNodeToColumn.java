/*
 * Undoable command that attaches a node with no column to a column, either appending it or
 * inserting it at a given position, and refreshes the graphics of both; undo detaches the node
 * again.
 */
package ETree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import ETree.Doc.ELogColumn;
import ETree.Doc.ELogNode;

public class ECmdAttachNodeToColumn extends Command {
        private ELogColumn _column;
	private ELogColumn _oldColumn;
	private ELogNode _node;
        /**
         * Position in the column; a negative value, as set by the three-argument constructor,
         * means append at the end.
         */
        private int _index;

        public ECmdAttachNodeToColumn(Document doc, ELogColumn column, ELogNode node) {
               this(doc, column, node, -1);
        }
        
        public ECmdAttachNodeToColumn(Document doc, ELogColumn column, ELogNode node, int index) {
                super(doc);
		_column = column;
		_node = node;
                _index = index;
                _oldColumn = node.getColumn();
                // The node must not already belong to a column, because undo sets its column back
                // to null rather than to an earlier one.
                assert _oldColumn == null;
	}

	@Override
	public void firstdo() {
		redo();
	}
	
	@Override
	public void redo() {
		_node.setColumn(_column);
                if (_index < 0)
                    _column.add(_node);
                else
                    _column.insert(_index, _node);

		// Both graphs are refreshed after the model changes so that the node and column drawings
		// show the new membership.
		ToolGraph tg = _doc.getMediator().getGraph(_node);
		tg.updateRessources(null);
		tg = _doc.getMediator().getGraph(_column);
		tg.updateRessources(null);
	}

	@Override
	public void undo() {
                _column.remove(_node);
                _node.setColumn(null);
                

		ToolGraph tg = _doc.getMediator().getGraph(_node);
		tg.updateRessources(null);
		tg = _doc.getMediator().getGraph(_column);
		tg.updateRessources(null);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
