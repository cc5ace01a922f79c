/*
 * Prepares a new page for the licensed full version by combining the footer and dynamic-field
 * commands and skipping either one that returns null. It returns null when unlicensed or when
 * neither produced a command.
 */
package Plugins.TE;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;

import Plugins.TE.Templates.CmdGenTemplate;

import Sentinel.CvtHasp;

public class TEPage {
	public static CmdArray initNewPage(Document doc, Page newPage) {
		if (!CvtHasp.getInstance().isVersionFullTotal())
			return null;
		CmdArray cmds = new CmdArray(doc);
		Command cmd;
		cmd = TECartouche.createCartouche(doc, newPage, false);
		if (cmd != null)
			cmds.add(cmd);
		cmd = CmdGenTemplate.createToolDynaFields(doc, newPage);
		if (cmd != null)
			cmds.add(cmd);
		return cmds.sizeOfCmds() == 0 ? null : cmds;
	}
}
