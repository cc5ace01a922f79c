/*
 * Creates a spare resource block and pairs it with OCmdEditSpare. That editor casts the node back
 * to OToolBlocRessourceSpare, so it expects the node made here.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocRessourceSpare;

public class OCmdCreateSpare extends OCmdCreateToolNode {
    public OCmdCreateSpare(final Document doc) {
        super(doc);
    }

    @Override
    protected ToolNode newInstanceToolNode() {
        return new OToolBlocRessourceSpare();
    }

    @Override
    protected Command getEditCommand(final ToolNode node) {
        return new OCmdEditSpare(_doc, (OToolBlocRessourceSpare) node);
    }
}
