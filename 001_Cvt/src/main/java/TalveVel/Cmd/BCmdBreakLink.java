package TalveVel.Cmd;

import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;

import Cvt.Bloc.CmdBreakLink;
import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;
import Cvt.Graphic.ToolLink;

/**
 * Commande de cassage de lien adaptee a BeReal.
 */
public class BCmdBreakLink extends CmdBreakLink {

    /**
     * Constructeur
     * @param doc document auquel appartient la commande
     * @param posX position en X de la souris
     * @param posY position en Y de la souris
     */
    public BCmdBreakLink(Document doc, int posX, int posY) {
        // The mouse position is handed to the parent command, which uses it for the break.
        super(doc, posX, posY);
    }

    /**
     * Methode permettant de remplacer les ToolLink par des ToolBLink
     * @return ToolBLink
     */
    protected ToolLink createLink() { return new ToolBLink(); }

    /**
     * Methode permettant de remplacer les ToolTagOutput par des BToolTagOutput
     * @return BToolTagOutput
     */
    protected ToolTagOutput createOuput() { return new BToolTagOutput(); }

    /**
     * Methode permettant de remplacer les ToolTagInput par des BToolTagInput
     * @return BToolTagInput
     */
    protected ToolTagInput createInput() { return new BToolTagInput(); }
}
