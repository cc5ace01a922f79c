/*
 * Edits a table logical through a shared dialog. toDlg loads the table's Args, column names and
 * column count into the dialog. fromDlg turns the dialog results into undoable commands, runs each
 * one at once and collects them in the inherited cmds.
 */
package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogTab;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.List;

public class QCmdEditTab extends CmdEditBasicProp
{
	public QCmdEditTab(Document doc, QLogTab log)
	{
		super(doc, log);
	}
	protected static QBoxEditOneTab __dlg = null;
	protected static int __codeRefresh = -1;
	/**
	 * The dialog is also rebuilt when the current modal window is not its parent, so it always
	 * opens over the current modal window.
	 */
	@Override
	protected QBoxEditOneTab getDlg()
	{
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if(__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow()!=currentModal)
		{
			__dlg = new QBoxEditOneTab(currentModal);
			__dlg.setHeaderPanelVisible(true);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}
	/**
	 * Overridable factory for the define command; the table is cast back to QLogTab.
	 */
	protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines)
	{
		return new QCmdTabDefine(doc, (QLogTab)tab, defines);
	}
	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg)
	{
		super.toDlg(dlg);

		QBoxEditOneTab boxEdit = (QBoxEditOneTab)dlg;
		boxEdit.setArgs(log.getLstProperty("Args", FormatLogicals.class));
		boxEdit.setCols(log.getLstProperty("colnames", FormatLogicals.class));
		boxEdit.setColCount((CvtLong)log.getProperty("colcount"));
	}
	/**
	 * Commands the dialog already ran are added first so they undo with the rest. Column count,
	 * column names and defines are each applied at once. Only when all three report no effect is
	 * everything in cmds undone, including the dialog's commands, and the command marked without
	 * effect.
	 */
	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg)
	{
		super.fromDlg(dlg);
		
		QBoxEditOneTab boxEdit = (QBoxEditOneTab)dlg;
		CmdArray cmdsAlreadyDone = boxEdit.getCmdAlreadyDone();
		if(cmdsAlreadyDone != null && cmdsAlreadyDone.sizeOfCmds() > 0)
		{
			cmds.addAll(cmdsAlreadyDone);
		}
		List<FormatLogicals> args = boxEdit.getArgs();
		List<FormatLogicals> cols = boxEdit.getCols();
		CvtLong colcount = boxEdit.getColCount();
		CmdLogChgDataProperty cmdColCount = new CmdLogChgDataProperty(_doc, log, "colcount", colcount);
		cmdColCount.firstdo();
		cmds.add(cmdColCount);
		CmdLogModifierVirtualCollections cmdCols = new CmdLogModifierVirtualCollections(_doc, log, "colnames", cols);
		cmdCols.firstdo();
		cmds.add(cmdCols);
		QCmdTabDefine cmdDefine = getCmdTabDefine(_doc, (PLogTab)log, args);
		cmdDefine.firstdo();
		cmds.add(cmdDefine);
		if(cmdDefine.noEffect() && cmdColCount.noEffect() && cmdCols.noEffect())
		{
			cmds.undo();
			withoutEffect = true;
			return;
		}
	}
}
