/*
 * Paste command set up for export: no refresh, not undoable, reuses existing logicals on name
 * conflicts, renumbers and renames automatically, and skips evaluation and verification.
 */
package Petro.Export;

import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;

import java.awt.datatransfer.Clipboard;

public class OCmdClipboardPasteForExport extends CmdPasteAndRenum
{

	public OCmdClipboardPasteForExport(Document doc, Clipboard clipboard) {
		super(doc, clipboard);
		setNoRefresh(true);
		setUndoable(false);
		setUsedExistingLogWhenConflictsName(true);
		setAutoRenumAndRename(true);
		setEvaluateData(false);
		setVerify(false);
		setChangeNameInDesc(false);
	}

}
