/*
 * A grouping command whose group gets a PToolGroup as its tool group; the override creates it,
 * attaches it to the group and returns it.
 */
package Petro.Export;

import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;

import Petri.Doc.PToolGroup;

import java.awt.geom.Point2D;

public class CmdCreateGroupEmptyQ extends CmdCreateGroupEmpty {
	public CmdCreateGroupEmptyQ(Document doc, String name, Point2D pos) {
		super(doc, name, pos);
	}

	@Override
	protected ToolGroup createNewToolGroup(Group group) {
		ToolGroup q = new PToolGroup(group);
		group.setToolGroup(q);

		return q;
	}
}
