package TalveVel.Cmd;

import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;

import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;

import java.awt.geom.Point2D;

/**
 * Commande de collage de module pour les diagrammes FIAB (cf BeReal)
 */
public class BCmdCreateGlueGroup extends CmdCreateGlueGroup {

    /**
     * Contructeur de la commnde
     * @param doc document
     * @param position position souris
     */
    public BCmdCreateGlueGroup(Document doc, Point2D position) {
        // Only the mouse position is given; the parent picks the input and output counts.
        super(doc, position);
    }

    /**
     * Contructeur de la commnde
     * @param doc document
     * @param position position souris
     * @param nbIn nombre d'itentifiants modules entrees
     * @param nbOut nombre d'itentifiant modules sorties
     */
    public BCmdCreateGlueGroup(Document doc, Point2D position, int nbIn, int nbOut) {
        // nbIn and nbOut are passed unchanged to the parent and count the input and output
        // identifiers to create.
        super(doc, position, nbIn, nbOut);
    }

    /**
     * Cree un BToolTagOutput pour l'outil
     * @return BToolTagOutput pour l'outil
     */
    protected ToolTagOutput createTagOutPut() { return new BToolTagOutput(); }

    /**
     * Cree un BToolTagInput pour l'outil
     * @return BToolTagInput pour l'outil
     */
    protected ToolTagInput createTagInPut() { return new BToolTagInput(); }
}
