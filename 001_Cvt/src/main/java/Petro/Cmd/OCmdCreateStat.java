/*
 * Creates a stat block and pairs it with OCmdEditBlocStat. That editor casts the node back to
 * OToolBlocStat, the type instantiated here.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocStat;

public class OCmdCreateStat extends OCmdCreateToolNode {
    public OCmdCreateStat(final Document doc) {
        super(doc);
    }

    @Override
    protected ToolNode newInstanceToolNode() {
        return new OToolBlocStat();
    }

    @Override
    protected Command getEditCommand(final ToolNode node) {
        return new OCmdEditBlocStat(_doc, (OToolBlocStat) node);
    }
}
