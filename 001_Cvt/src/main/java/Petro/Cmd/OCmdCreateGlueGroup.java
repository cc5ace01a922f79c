/*
 * Reuses the glue group creation of CmdCreateGlueGroup, which gets its tags from createTagInPut
 * and createTagOutPut. These two methods return the Petro tag tools, so the sub-system's inputs
 * and outputs are Petro tags.
 */
package Petro.Cmd;

import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;

import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;

import java.awt.geom.Point2D;

/**
 * Creation of a sub-system (glue group) whose inputs and outputs are Petro tags.
 */
public class OCmdCreateGlueGroup extends CmdCreateGlueGroup {

    public OCmdCreateGlueGroup(Document doc, Point2D pos) {
        super(doc, pos);
    }

    public OCmdCreateGlueGroup(Document doc, Point2D pos, int in, int out) {
        super(doc, pos, in, out);
    }

    @Override
    protected ToolTagOutput createTagOutPut() {
        return new OToolTagOutput();
    }

    @Override
    protected ToolTagInput createTagInPut() {
        return new OToolTagInput();
    }
}
