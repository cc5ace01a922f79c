/*
 * Attach-new-log command for geographic zones. It creates a zone without showing its panel, keeps
 * only the selected logicals that implement LogZoneGeo.WithZoneGeo, and moves each one into the
 * new zone. Each move is a CmdSwitchLogSet on the Logicals key restricted to LogZoneGeo parents,
 * so a logical leaves its former zones as it joins the new one.
 */
package Petro.Cmd;

import Bool.Cmd.CmdAttachNewLog;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLog;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OCmdAttachNewZoneGeo extends CmdAttachNewLog{

	public OCmdAttachNewZoneGeo(Document doc, List<ToolGraph> graphs) {
		super(doc, graphs);
	}

	@Override
	protected CmdCreateLog createCmdLog() {
		OCmdCreateZoneGeo cmdCreate = new OCmdCreateZoneGeo(getDoc());
		cmdCreate.setDisplayLogPanel(false);
		cmdCreate.firstdo();
		return cmdCreate;
	}

	@Override
	public Set<Logical> filterSelection(List<Logical> logs) {
		Set<Logical> logsSelection = new HashSet<Logical>();
		for (Logical log : logs) {
			if (log instanceof LogZoneGeo.WithZoneGeo) {
				logsSelection.add(log);
			}
		}
		return logsSelection;
	}

	@Override
	protected Command createCmdAttach(Logical logParent, Set<Logical> logsSelection) {
		CmdArray cmds = new CmdArray(_doc);
		for (Logical log : logsSelection) {
			CmdSwitchLogSet cmd = new CmdSwitchLogSet(_doc, log, "Logicals", LogZoneGeo.class,
					(LogSet) logParent);
			// Each switch runs as soon as it is built. The returned array only undoes and redoes
			// them afterwards.
			cmd.firstdo();
			cmds.add(cmd);
		}
		return cmds;
	}

}
