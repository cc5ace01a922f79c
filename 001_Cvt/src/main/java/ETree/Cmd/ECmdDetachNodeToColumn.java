/*
 * Detaches a node from its column as an undoable command. The constructor records the column and
 * the node's position in it. redo, which firstdo also uses, removes the node and clears its
 * column, while undo puts it back at the recorded index. The graphics of both node and column are
 * refreshed after each change.
 */
package ETree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import ETree.Doc.ELogColumn;
import ETree.Doc.ELogNode;

/**
 * Commande de déplacement graphique d'un noeud pour le découpler du fils de colonne.<br>
 *
 */
public class ECmdDetachNodeToColumn extends Command {
    private ELogColumn _column;
    private ELogNode _node;
    private int _index;

    public ECmdDetachNodeToColumn(final Document doc, ELogNode node) {
        super(doc);
        _node = node;
        _column = node.getColumn();
        assert(_column!=null);
        // The last position is kept so undo reinserts the node at the same index; the asserts
        // require the node to belong to a column.
        _index = _column.getNodes().lastIndexOf(_node);
        assert(_index>=0);
    }

    @Override
    public void firstdo() {
        redo();
    }

    @Override
    public void redo() {
        _column.remove(_node);
        _node.setColumn(null);
        ToolGraph tg = _doc.getMediator().getGraph(_node);
        tg.updateRessources(null);
        tg = _doc.getMediator().getGraph(_column);
        tg.updateRessources(null);
    }

    @Override
    public void undo() {
        _node.setColumn(_column);
        _column.insert(_index, _node);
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
