package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditDimension;
import Cvt.Document;
import Cvt.Graphic.WithRmk;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

/**
 * Change la taille des remarques à partir d'une dimension saisie par
 * l'utilisateur ou précisée par {@link #setNewDimension(Dimension)}.
 */
public class CmdEditRmkDimension extends CmdEditRmkDimensionAbstract {
    /** Nouvelle dimension de la remarque. */
    private Dimension _newDim = null;

    /**
     * Single-argument form targets remark index 0, through the parent constructor.
     */
    public CmdEditRmkDimension(Document doc) {
        super(doc);
    }

    /**
     * @param doc
     *            Document contenant les formes sur lesquelles on effectue le
     *            changement de taille des remarques
     * @param idxRmk
     *            Indice de la remarque concernée
     */
    public CmdEditRmkDimension(Document doc, int idxRmk) {
        super(doc, idxRmk);
    }

    /**
     * Boite de dialogue permettant de saisir la largeur et la hauteur de la
     * nouvelle remarque.
     */
    protected static BoxEditDimension __dlg = null;
    /**
     * Conserve le code de refresh de la boite de dialogue pour savoir s'il
     * faut recréer la ressource en cache.
     */
    protected static int __codeRefresh = -1;

    /**
     * Retourne la boite de dialogue permettant de saisir la largeur et la
     * hauteur de la remarque.
     *
     * @param doc
     *
     * @return la boite de dialogue
     */
    protected static BoxEditDimension getDlg(Document doc) {
        Appl appl = doc.getAppl();
        // The cached dialog is rebuilt only when the application reports its refresh code changed,
        // so it follows the current modal parent.
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            // On recrée la boite de dialogue si besoin
            __dlg = BoxEditDimension.create(appl.getCurrentModal());
            // On se souvient du codeRefresh
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * Affiche la boite de dialogue permettant d'enregister la nouvelle largeur
     * et la nouvelle hauteur.
     */
    @Override
    protected boolean preProcess(Set<WithRmk> trgt, Graphics2D g) {
        // When a dimension was already given through setNewDimension, the dialog is skipped and
        // that value is applied to every target.
        if (_newDim == null) {
            // La première forme sert à initialiser la boite de dialogue
            WithRmk toolWithRmk = trgt.iterator().next();
            // Appel de la boite de dialogue
            BoxEditDimension box = getDlg(_doc);
            box.setUserWidth(getRmk(toolWithRmk).getWidth());
            box.setUserHeight(getRmk(toolWithRmk).getHeight());
            // A cancelled dialog returns false, so firstdo marks the command without effect and
            // nothing is resized.
            if (!box.DoModal()) {
                // Abandon de la commande
                return false;
            }
            // The one dimension read here is reused by getNewDimension for every tool in the set,
            // not only the first.
            _newDim = new Dimension(box.getUserWidth(), box.getUserHeight());
        }
        return true;
    }

    /**
     * Indique la nouvelle dimension de la remarque.
     *
     * @param dim
     *            the new dimension
     */
    public void setNewDimension(Dimension dim) {
        _newDim = dim;
    }

    /**
     * Retourne la nouvelle dimension de la remarque saisie par l'utilisateur ou
     * précisée par {@link #setNewDimension(Dimension)}.
     *
     * @see #_newDim
     */
    @Override
    protected Dimension getNewDimension(WithRmk toolWithRmk, Graphics2D g) {
        // Same value for every tool; null here makes firstdo abandon the command.
        return _newDim;
    }

}
