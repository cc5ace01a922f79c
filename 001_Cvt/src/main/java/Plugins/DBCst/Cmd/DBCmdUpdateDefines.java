/*
 * Update-defines command for DB logicals; its only specialisation is supplying a
 * DBPluginUpdatePanel as the panel the generic update command works with.
 */
package Plugins.DBCst.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Cmd.CmdUpdateDefines;

import Plugins.DBCst.Box.DBPluginUpdatePanel;

import java.util.List;

/** Changement de la définition des logiques DB. */
public class DBCmdUpdateDefines extends CmdUpdateDefines {

	public DBCmdUpdateDefines(Document doc) {
		super(doc);
	}

	public DBCmdUpdateDefines(Document doc, List<Logical> logs) {
		super(doc, logs);
	}

	@Override
	protected PluginUpdatePanel createPluginUpdatePanel() {
		// A new panel is built on every call.
		return new DBPluginUpdatePanel();
	}
}
