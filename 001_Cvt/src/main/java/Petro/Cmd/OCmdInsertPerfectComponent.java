/*
 * Puts a perfect valve onto an existing link. It creates a GENERIC_VALVE rotating machine at the
 * link's piquage point, sends the link into it, adds a second link on to the old destination,
 * updates the topology and makes the new machine failure-free. Each step runs firstdo at once and
 * is then stored in _cmds, so undo and redo replay the whole sequence through that array.
 * getCreatedLog returns null until firstdo has run.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.OToolLink;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

import java.awt.geom.Point2D;

public class OCmdInsertPerfectComponent extends Command {

	private CmdArray _cmds;
	private OToolLink _toolLink;
	private OLogRotatingMachine _createdLog;

	public OCmdInsertPerfectComponent(Document doc, OToolLink toolLink) {
		super(doc);
		_cmds = new CmdArray(doc);
		_toolLink = toolLink;
	}

	public OLogRotatingMachine getCreatedLog() {
		return _createdLog;
	}

	@Override
	public void firstdo() {
		Point2D pt = _toolLink.getPiquageCoords();
		OToolRotatingMachine toolPiquage = new OToolRotatingMachine(
				OLogRotatingMachine.EngineType.GENERIC_VALVE);
		// Subtracts half the node size so the node is centred on the point: the point (100, 50)
		// with a 40 by 20 node gives the corner (80, 40).
		toolPiquage.setCoord(
				pt.getX() - toolPiquage.getRectWidth() / 2.d, 
				pt.getY() - toolPiquage.getRectHeight() / 2.d);

		CmdCreateNode cmdCreate = new CmdCreateNode(_doc, toolPiquage);
		cmdCreate.firstdo();
		_createdLog = (OLogRotatingMachine) cmdCreate.getCreatedLog();
		_cmds.add(cmdCreate);

		// The old destination must be read before cmdLink1 runs, because the second link and the
		// topology update both need it.
		ToolNode oldToolDest = _toolLink.getDestination();
		CmdChgLinkDestination cmdLink1 = new CmdChgLinkDestination(_doc,
				_toolLink, toolPiquage);
		cmdLink1.firstdo();
		_cmds.add(cmdLink1);

		OToolLink link2 = new OToolLink();
		link2.setConnect(toolPiquage, oldToolDest);
		CmdCreateLink cmdLink2 = new CmdCreateLink(_doc, link2);
		cmdLink2.firstdo();
		_cmds.add(cmdLink2);

		ToolNode toolSrc = _toolLink.getSource();
		OCmdUpdateTopology cmd = new OCmdUpdateTopology(_doc, toolSrc, oldToolDest, toolPiquage);
		cmd.firstdo();
		_cmds.add(cmd);

		// The modifier array is executed here; changeToPerfectComponent only builds it.
		Command cmdChangeToPerfect = (Command)changeToPerfectComponent(_doc, _createdLog);
		cmdChangeToPerfect.firstdo();
		_cmds.add(cmdChangeToPerfect);
	}

	/**
	 * Immune the perfect component from any cause of break down And fixe to 0
	 * the Gamme Failure to start attribute and Delai avant defaillance ...
	 */
	public static CmdLogModifier changeToPerfectComponent(Document doc,
			OLogRotatingMachine createdLog) {
		// Builds the commands without running them: Perfect set to true, each attribute from
		// getFailuresAttributs set to false, the three FTS expressions set to "0.0" with
		// MODE_CHECK_VAR, and SpareFTS and TeamFTS set to null. The caller must run firstdo on the
		// result.
		CmdModifierArray cmds = new CmdModifierArray(doc);
		cmds.add(new CmdLogChgDataProperty(doc, createdLog, "Perfect", new CvtBool(true)));
        String[] failureAtts = createdLog.getFailuresAttributs();
        for (int i = 0; i < failureAtts.length; i++) 
        {
            String att = failureAtts[i];
            cmds.add(new CmdLogChgDataProperty(doc, createdLog, att, new CvtBool(false)));
		}
		// GammaFailureToStart
		cmds.add(OModelTableBlocAbstract.createExprModifier(doc, createdLog, "0.0", "GammaFTS", CmdLogChgPropertyEX.MODE_CHECK_VAR).getCommand());
		// DelayBeforeFailureToStart
		cmds.add(OModelTableBlocAbstract.createExprModifier(doc, createdLog, "0.0", "DelayBeforeFTS", CmdLogChgPropertyEX.MODE_CHECK_VAR).getCommand());
		// MttrFTS
		cmds.add(OModelTableBlocAbstract.createExprModifier(doc, createdLog, "0.0", "MttrFTS", CmdLogChgPropertyEX.MODE_CHECK_VAR).getCommand());
		// SpareFTS
		cmds.add(OModelTableBlocAbstract.createComponentModifier(doc, createdLog, null,	"SpareFTS").getCommand());
		// TeamFTS
		cmds.add(OModelTableBlocAbstract.createComponentModifier(doc, createdLog, null,	"TeamFTS").getCommand());

		return cmds;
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
