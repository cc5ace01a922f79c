/*
 * Copies the reference page's width and height, its cached logo data and its Proportional flag
 * onto every other page of the document, and marks every page involved as cached. Each change is
 * made by a sub-command that runs at once through firstdo and is then added to _cmds, so undo and
 * redo replay the whole batch in order. The reference is marked cached first, before the loop
 * reads its cached data as the logo source.
 */
package Cvt.Cmd.Footer;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolPage;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPage;

import Util.Bean.CvtBool;
import Util.Collection.TreeRank;

import java.util.Iterator;

/**
 *
 * Cette commande applique les dimensions, le logo et la proportionnalité de la page de référence
 * à toutes les autres pages
 *
 */
public class CmdApplyFooterOnAll extends Command {

	/**
	 * Sub-commands already executed, in the order they ran; undo and redo simply delegate to this
	 * array.
	 */
	private CmdArray _cmds;
	private ToolPage _ref;
	private LogPage _refLog;

	/**
	 *
	 *
	 * @param doc le document
	 * @param ref la page de référence
	 */
	public CmdApplyFooterOnAll(Document doc, ToolPage ref) {
		super(doc);
		_ref=ref;
		// The reference's logical side is resolved once through the mediator, and every later
		// comparison and copy reads from it.
		_refLog=(LogPage)doc.getMediator().getLogical(_ref);
		_cmds=new CmdArray(doc);
	}

	public void firstdo() {
		Document doc=getDoc();
		TreeRank collec= doc.getLogicalManager().collect(DataTypes.PAGES);
		boolean isCached= _refLog.isWithCachedData();
		// Only a reference that is not yet cached gets its IsCached flag set, so a cached
		// reference adds no command.
		if (!isCached)
		{
			CmdLogChgDataProperty cmdCached= new CmdLogChgDataProperty(doc, _refLog, "IsCached", new CvtBool(true));
			cmdCached.firstdo();
			_cmds.add(cmdCached);
		}
		for (Iterator it= collec.iterator(); it.hasNext();) {
			LogPage logPage = (LogPage) it.next();
			ToolPage toolPage= (ToolPage)doc.getMediator().getGraph(logPage);
			// Pages are compared by identity, which keeps the reference from being resized or
			// updated from itself.
			if(_ref==toolPage) continue;
			CmdEditGraphDimension cmd=new CmdEditGraphDimension(doc, toolPage, _ref.getWidth(), _ref.getHeight());
			cmd.firstdo();
			_cmds.add(cmd);
			// FooterUtils returns null unless the footer lies outside the page bounds, so most
			// pages add no resize command.
			Command resizePageCmd= FooterUtils.getCmdResizePage(_doc,_page,toolPage);
			if (resizePageCmd!=null)
			{
				resizePageCmd.firstdo();
				_cmds.add(resizePageCmd);
			}
			// Cached data is compared by reference, so the logo is replaced only when the objects
			// differ, not when their contents differ.
			if (!(logPage.getCachedData()==_refLog.getCachedData()))
			{
				CmdLogModifierFormatLogical cmdChgLogo=new CmdLogModifierFormatLogical(_doc, logPage, "Logo", FormatLogicals.createUnAttachedFormatLogicals(_refLog.getCachedData(),logPage));
				cmdChgLogo.firstdo();
				_cmds.add(cmdChgLogo);
			}
			if(!(logPage.getBoolProperty("Proportional")==_refLog. getBoolProperty("Proportional")))
			{
				CmdLogChgDataProperty cmdFile=new CmdLogChgDataProperty(_doc, logPage, "Proportional", new CvtBool(_refLog.isBoolProperty("Proportional")));
				cmdFile.firstdo();
				_cmds.add(cmdFile);
			}
			if (!(logPage.isWithCachedData()))
			{
				CmdLogChgDataProperty cmdCached= new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(true));
				cmdCached.firstdo();
				_cmds.add(cmdCached);
			}
		}
		// The filled batch is handed to the document's undo history.
		doc.addCommandUndo(_cmds);
	}

	public void undo() {
		_cmds.undo();
	}

	public void redo() {
		_cmds.redo();
	}

	public boolean isUndoable() {
		return true;
	}
}
