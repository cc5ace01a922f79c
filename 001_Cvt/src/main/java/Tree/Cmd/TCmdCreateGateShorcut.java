/*
 * Adds to the current page one gate report for each given gate, each report observing that gate's
 * graph and placed at a free spot the page finds. Pages whose manager type is not TREE are
 * refused. Each creation runs immediately and is kept in a CmdArray that undo and redo replay.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Doc.TReportGate;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Point2D;
import java.util.Collection;

public class TCmdCreateGateShorcut extends Command {

	private Collection<LogGate> _gatesToInsert;
	private CmdArray _cmds;
	
	public TCmdCreateGateShorcut(Document doc, Collection<LogGate> gatesToInsert) {
		super(doc);
		_gatesToInsert = gatesToInsert;
		_cmds = new CmdArray(_doc);
	}

	@Override
	public void firstdo() {
		// Reports are only allowed on tree pages; elsewhere an error is shown and nothing is
		// created.
		if (_page.getMngType() != DataManagerTypes.TREE) {
			CvtOptionPane.showErrorDialog(getView(), ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
			withoutEffect = true;
			return;
		}
		
		Mediator med = _doc.getMediator();
		
		for(LogGate logGate : _gatesToInsert) {
			ToolNode toolGate = (ToolNode) med.getGraph(logGate);
			ToolReport report = new TReportGate();
			report.setParentDoc(_doc);
			report.setParentPage(_page);
			report.setObserved(toolGate);
			// The place is looked up again for each report, after the previous report's creation
			// has run.
			Point2D freeSpace = _page.findAvailablePlace(110, false);
			report.setCoord(freeSpace);
			CmdCreateToolReport cmdCreate = new CmdCreateToolReport(_doc, report);
			cmdCreate.firstdo();
			_cmds.add(cmdCreate);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();		
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
