package TalveVel.Cmd;

import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Bloc.ToolBLink;
import Cvt.Document;
import Cvt.Graphic.ToolLink;

/**
 * Commande de decollage pour les diagrammes FIAB (cf BeReal)
 */
public class BCmdUnglueGlueGroup extends CmdUnglueGlueGroup {

    /**
     * Constructeur de la commande
     * @param doc document
     */
    public BCmdUnglueGlueGroup(Document doc) {
        super(doc);
    }

    /**
     * Cree un ToolBLink pour l'outil
     * @return ToolBLink pour l'outil
     */
    protected ToolLink createToolLink() { return new ToolBLink(); }
}
