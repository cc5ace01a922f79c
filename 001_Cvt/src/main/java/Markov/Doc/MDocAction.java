/*
 * Gives Markov documents a paste that renumbers elements and keeps reports on the same root page;
 * selectedPaste runs it once with automatic renaming and reuse of existing logicals, then records
 * it for undo.
 */
package Markov.Doc;

import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.DocumentAction;

public class MDocAction extends DocumentAction
{
	public MDocAction(Document document)
	{
		super(document);
	}
	public CmdClipboardPaste getCmdClipboardPaste()
	{
		CmdPasteAndRenum cmd = new CmdPasteAndRenum(getDoc());
		cmd.setAllowReportsOnOTherRootPage(false);
		return cmd;
	}
	public void selectedPaste()
	{
		CmdClipboardPaste cmd = getCmdClipboardPaste();
		cmd.setActivatePasteAndRenum(false);
		cmd.setAllowReportsOnOTherRootPage(false);
		cmd.setAutoRenumAndRename(true);
		cmd.setUsedExistingLogWhenConflictsName(true);

		cmd.firstdo();
		getDoc().addCommandUndo(cmd);
	}
}
