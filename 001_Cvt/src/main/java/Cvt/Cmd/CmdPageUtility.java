package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Outils pour le déplacement des objets sélectionnés d'une page vers une autre.
 */
public abstract class CmdPageUtility extends Command {
    /**
     * Selected graphics with their index in the source page, in ascending index order as filled by
     * recupSelect.
     */
    protected ArrayList<IndexingGraph> _graphics = new ArrayList<>();

    public CmdPageUtility(Document doc) {
        super(doc);
    }
    /**
     * recupere les objets selectionnés
     */
    protected void recupSelect() {
        // Ascending order matters. myRedo removes from the highest index down and myUndo reinserts
        // from the lowest up, so each stored index stays valid. Calling this again appends without
        // clearing.
        for (int j = 0; j < _page.size(); j++) {
            ToolGraph grf = _page.get(j);
            if (grf.isSelected()) {
                _graphics.add(new IndexingGraph(grf, j));
            }
        }
    }
    /**
     * vérifie que l'ensemble des liens est inclus dans l'ensemble des noeuds. Si un noeud est référencé dans un lien mais pas pésent, la méthode renvoie false. 
     * Par défaut le contrôle est éffectué sur les éléments sélectionnés. 
     * @return {@code true} in case of the graphics are correctly linked one with another 
     */
    protected boolean isSubGraph() {
        Set<ToolGraph> tgs = _graphics.stream().map(idg -> idg.graf).collect(Collectors.toSet());
        // No missing element is tolerated here.
        return isSubGraph(tgs, new ArrayList<>());
    }
    /**
     * vérifie que l'ensemble des liens est inclus dans l'ensemble des noeuds. Si un noeud est référencé dans un lien mais pas pésent, la méthode renvoie false. 
     * 
     * @return {@code true} in case of the graphics are correctly linked one with another 
     */
    protected boolean isSubGraph(Collection<ToolGraph> tgs, Collection<ToolGraph> allowedMissingTgs) {
        // A node's links must all be in the set, and both ends of a link must be in it, unless
        // listed in allowedMissingTgs.
        for (final ToolGraph tg : tgs) {
            if (tg instanceof ToolNode) {
                List<NodeObserver> observers = ((ToolNode)tg).getObservers();
                if (observers != null) {
                    for (final NodeObserver obs : observers) {
                        if (obs instanceof ToolLink) {
                            if (!tgs.contains((ToolLink)obs) && !allowedMissingTgs.contains(obs)) {
                                return false;
                            }
                        }
                    }
                }
            } else if (tg instanceof ToolLink) {
                if (!tgs.contains(((ToolLink)tg).getSource()) && !allowedMissingTgs.contains(((ToolLink)tg).getSource())) {
                    return false;
                }
                if (!tgs.contains(((ToolLink)tg).getDestination()) && !allowedMissingTgs.contains(((ToolLink)tg).getDestination())) {
                    return false;
                }
            }
        }
        return true;
    }    
    protected void myRedo(Page to) {
        // idx is fixed at the target's original size and every insert uses it, so source order is
        // kept. With A(2) and B(5) on a target of size 3, B goes to 3, then A at 3 pushes B to 4.
        int idx = to.size();
        for (int i = _graphics.size() - 1; i >= 0; i--) {//ajout par, l'index le plus haut est don le premier élément de l'itération
            IndexingGraph ig = _graphics.get(i);//parcours de l'ensemble pour supprimer les éléments de la page source
            addClipArea(ig.graf.getBounds());//ajout
            _page.remove(ig.idx);//suppression
            // The parent page is set before insertion into the target.
            ig.graf.setParentPage(to);//intialisation de la page cible // non ajout dans la page elle-même
            to.add(idx, ig.graf);//but idx index hors du tableau, la liste s'en occupe au besoin
            _grfManager.setSelected(ig.graf, true);//selectionne
        }
    }
    protected void myUndo(Page from) {
        for (int i = 0; i < _graphics.size(); i++) {
            IndexingGraph ig = _graphics.get(i);
            addClipArea(ig.graf.getBounds());
            // Removal is by object because positions in the target may have shifted.
            from.remove(ig.graf);
            ig.graf.setParentPage(_page);
            _page.add(ig.idx, ig.graf);
            _grfManager.setSelected(ig.graf, true);
        }
    }
    @Override
    public String toString() {
        return _graphics == null ? "null" : _graphics.toString();
    }

}
