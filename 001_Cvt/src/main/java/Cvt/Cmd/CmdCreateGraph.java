package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;

import Util.Logging.GRIFMessages;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * Commande de la création d'un graphique.
 * <p/>
 * Cette classe est utilisée dans les outils de création graphique afin de permettre
 * l'annulation de la création d'un graphique.
 *
 */
public class CmdCreateGraph extends Command {
    /**
     * graphique à insérer/ retirer
     */
    protected ToolGraph _graf;

    /**
     * indice d'insertion du graphique dans la page
     */
    protected int _idx;

    /**
     * si vrai la position du graphique est à positionnée dans la page
     */
    protected boolean _relocalize;

    /**
     * si vrai, on désélectionne tout à l'activation de cette commande
     */
    protected boolean _clearSelection;

    /** indique si la commande doit prendre en compte les aspects graphiques
     * de la commande
     */
    private boolean _updateView;

    /**
     * Constructeur
     */
    public CmdCreateGraph(Document doc, ToolGraph graf) {
        super(doc);
        _graf = graf;
        // By default the graph is appended at the end of the page.
        _idx = _page.size();
        _relocalize = true;
        _clearSelection = true;

        _graf.setParentPage(_page);
        _graf.setParentDoc(_doc);
        _updateView = true;
    }

    /**
     * Définit si la création de ce graph devra prendre en compte les aspects
     * graphiques de la commande ( refresh, ...)
     */
    public void setUpdateView(boolean updateView) {
        _updateView = updateView;
    }

    /**
     * si vrai la position du graphique est à positionnée dans la page
     */
    public void setRelocalize(boolean relocalize) {
        _relocalize = relocalize;
    }

    public void setCurrentPage(Page pg) {
        super.setCurrentPage(pg);
        // Changing the page also resets the insertion index to the end of the new page.
        _idx = pg.size();
        _graf.setParentPage(pg);
    }

    public boolean isUndoable() {
        return true;
    }

    /**
     * effectue l'action de la commande
     */
    public void firstdo() {
        // The page returns the index actually used, which undo and redo reuse.
        _idx = _page.add(_idx, _graf);

        if (!_updateView) {
            // la modification est effectuée en local
            return;
        }
        if (_clearSelection) {
            addClipArea(_grfManager.clearSelectionPage(_page));
        }

        _grfManager.setSelected(_graf, true);

        boolean docIsActiv = _doc == _doc.getAppl().getDocument();
        if (!docIsActiv) {
            // si le document n'est pas le document active, on ne
            // fait rien
            return;
        }

        // affichage du graphique dans les vues
        _doc.getAppl().displayGraphical(_graf, "view");

        // il faut mettre à jour les ressources du graphique afin de s'assurer de sa forme
        _graf.updateRessources(null);

        if (_relocalize) {
            Dimension size = _page.getSize();
            Rectangle2D rect = _graf.getBounds();
            // dx and dy are the overflow past the right and bottom page edges; for a 500 wide page
            // and a graph at x 450 of width 100, dx is -50 and the graph moves 50 left.
            double dx = size.width - (rect.getX() + rect.getWidth());
            double dy = size.height - (rect.getY() + rect.getHeight());

            // Positive values mean the graph already fits, and it is never moved right or down.
            if (dx > 0.0) {
                dx = 0.0;
            }

            if (dy > 0.0) {
                dy = 0.0;
            }

            if (dx != 0.0 || dy != 0.0) {
                _graf.translate(dx, dy, false);
            }
        }

        addClipArea(_graf.getBounds(true));

        _doc.setModified(true);
        refresh(false);

        // on vérifie que le document accepte le nouveau graphique
        GRIFMessages msgs = new GRIFMessages();
        // The graph stays added even if the document refuses it; only a message is shown, and only
        // once the application has started.
        if (!_doc.isDocAppendable(msgs)) {
            if (_doc.getAppl().isStarted()) {
                // on affiche une boite de dialogue
                GRIFMessagesBox.showMessages(getView(), msgs);
            }
        }
    }

    /**
     * retire le graphique de la page
     */
    public void undo() {
        if (_updateView) {
            addClipArea(_graf);
        }
        // Removes by the stored index, so the page must not have shifted since the graph was
        // added.
        _page.remove(_idx);
        _doc.setModified(true);
        if (_updateView) {
            refresh();
        }
    }

    public void redo() {
        _page.add(_idx,_graf);
        if (!_updateView) {
            // on vient de modifier localement un document
            _doc.setModified(true);
            return;
        }
        if (_clearSelection) {
            addClipArea(_grfManager.clearSelectionPage(_page));
        }

        _grfManager.setSelected(_graf, true);
        _doc.refresh(_graf);
        // il faut indiquer que le document a été modifié
        _doc.setModified(true);
        refresh();
    }

    /**
     * si vrai, on désélectionne tout à l'activation de cette commande
     */
    public void setClearSelection(boolean selection) {
        _clearSelection = selection;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Graph = ");
        sb.append(_graf == null ? "null" : _graf.toString());
        sb.append("Idx = ");
        sb.append(String.valueOf(_idx));
        return sb.toString();
    }
}
