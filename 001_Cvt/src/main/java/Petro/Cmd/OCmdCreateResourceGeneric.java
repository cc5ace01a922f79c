/*
 * Creates a generic resource block. The node it makes is paired with OCmdEditBlocGeneric, which
 * casts it back to OToolBlocRessourceGeneric, so getEditCommand expects the node this class
 * instantiated.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

public class OCmdCreateResourceGeneric extends OCmdCreateToolNode {
    public OCmdCreateResourceGeneric(final Document doc) {
        super(doc);
    }

    @Override
    protected ToolNode newInstanceToolNode() {
        return new OToolBlocRessourceGeneric();
    }

    @Override
    protected Command getEditCommand(final ToolNode node) {
        return new OCmdEditBlocGeneric(_doc, (OToolBlocRessourceGeneric) node);
    }
}
