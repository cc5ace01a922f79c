package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocRessourceCCF;

/**
 * Creates a common cause failure (CCF) resource block and opens its editor.
 */
public class OCmdCreateCCF extends OCmdCreateToolNode {
    public OCmdCreateCCF(final Document doc) {
        super(doc);
    }

    @Override
    protected ToolNode newInstanceToolNode() {
        return new OToolBlocRessourceCCF();
    }

    /**
     * The node comes from newInstanceToolNode, so the cast to the CCF tool always holds.
     */
    @Override
    protected Command getEditCommand(final ToolNode node) {
        return new OCmdEditCCF(_doc, (OToolBlocRessourceCCF) node);
    }
}
