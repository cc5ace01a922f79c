package Petro.Doc;

import Cvt.Appl;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;

import java.awt.Graphics2D;
import java.util.List;

/**
 *
 * Représentation des tags de type OUTPUT.
 * <p>
 *    Title : OToolTagOutput.java<p>
 *    Description : Classe representant le noeud d'un tag de sortie pour traitement Pétrolier.
 *
 */
public class OToolTagOutput extends ToolTagOutput {

    //------------------------------------------------------------------------------------ CLONE
    @Override
    public Object clone() {
        OToolTagOutput clone = new OToolTagOutput();
        clone.copy(this);
        return clone;
    }
    
    //----------------------------------------------------------------------------- SET PROPERTIES
    /**
     * Affiche dans l'application le graphique du premier observateur de type NodeReport.
     */
    @Override
    public void setProperties() {
        List<NodeObserver> obs = getObservers();
        // Only the first NodeReport observer is displayed, so at most one graph window opens.
        for (NodeObserver ob : obs) {
            if (ob instanceof NodeReport) { // si la classe est adéquate
                ToolGraph tg = (ToolGraph) ob;
                Appl.getAppl().displayGraphical(tg);
                return; // on quitte juste pour être sûr qu'il n'y ait qu'une seule fenêtre graphique d'ouverte
            }
        }
    }

    /**
     * Redéfinie l'info pour le tootip ou le graphique : le nom du tag, puis le nom
     * des pages des TagInput qui pointent sur lui.
     *
     * @param g2D Graphics2D
     * @param forToolTip boolean
     * @return String
     */
    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        StringBuffer sb = new StringBuffer(64);
        Mediator mediator = getParentDoc().getMediator();
        Logical log = mediator.getLogical(this);
        // Without a logical object, a fixed error text is returned instead of the info.
        if (log == null) // si le logical n'est pas trouvé...
        {
            return "Internal Error : no find logical information";
        }
        ViewOrToolTipOption nameOption = (ViewOrToolTipOption) getOption("Tag", "Name");
        if (nameOption.getValue(forToolTip)) {
            String key = log.getExport();
            if (key.length() > 0) {
                sb.append(key);
                sb.append("\n");
            }
        }
        // Casts the option to Boolean; a missing "Location" option would throw here.
        if ((Boolean) getOption("Tag", "Location")) {
            List<NodeObserver> obs = getObservers();
            if (obs != null) {
                for (NodeObserver ob : obs) {
                    // Every observer is cast to ToolGraph before the type test, so an observer
                    // that is not a ToolGraph throws.
                    ToolGraph tg = (ToolGraph) ob;
                    if (tg instanceof OToolTagInput) {
                        if (tg.getParentPage() != null) {
                            // Lists the page name of each tag input that observes this tag; empty
                            // names and inputs with no page are skipped.
                            String key = tg.getParentPage().getName();
                            if (key.length() > 0) {
                                sb.append(key);
                                sb.append("\n");
                            }
                        }
                    }
                }
            }
        }

        return sb.toString();

    }

}
