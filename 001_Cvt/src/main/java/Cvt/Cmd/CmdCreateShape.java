package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Commande de la création d'un graphique de forme (rectangle, ellipse, polygone, croix) (annulable).
 */
public class CmdCreateShape extends CmdCreateGraph {

    /**
     * Only the type differs from CmdCreateGraph, which does all the work.
     */
    public CmdCreateShape(Document doc, ToolGraph graf) {
        super(doc, graf);
    }
}
