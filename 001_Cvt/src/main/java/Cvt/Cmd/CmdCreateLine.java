package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Commande de la création d'un trait (annulable).
 */
public class CmdCreateLine extends CmdCreateGraph {

    /**
     * Only the type differs from CmdCreateGraph, which does all the work.
     */
    public CmdCreateLine(Document doc, ToolGraph graf) {
        super(doc, graf);
    }
}
