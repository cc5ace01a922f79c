package Flex.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroMediator;

public class UMediator extends PetroMediator {
    public UMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
        super(document, graphMgr, mathMgr);
    }

    // Creation d'un Logical Block identite pour un tag de sortie
     public Logical createLogical (ToolGraph graph) {
        // An output tag graphic gets an identity connector, and every other graphic uses the
        // parent mediator's logical.
        if (graph instanceof OToolTagOutput)
            return new ULogConnectIdentity();
        else
            return super.createLogical(graph);
    } // end createLogical
} // end UMediator
