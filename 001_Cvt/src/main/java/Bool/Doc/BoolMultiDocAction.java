/*
 * Drives editing in a document whose pages can belong to different modules, routing each action to
 * event-tree, SIL or risk handlers by graph or page type. modifEnabledCommand sets command and
 * toolbar state from the current selection and the active page's manager type. Page creation,
 * delete, copy and cut build module-specific commands, which are run with firstdo and then
 * registered through addCommandUndo. Save, save-as, export and mail first require the application,
 * cast to BoolMultiAppl, to accept validatePanels.
 */
package Bool.Doc;

import Bool.BoolMultiAppl;

import Cvt.Action.GrifToolBarAction;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardCopyTools;
import Cvt.Cmd.CopyPaste.CmdClipboardCutTools;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.DataManagerTypes;

import ETree.Cmd.ECmdClipboardPaste;
import ETree.Cmd.ECmdNewETree;
import ETree.Doc.EDocAction;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolNodeBarrier;

import Risk.Doc.DDocAction;

import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdPasteAndRenum;
import SIL.Doc.SDocAction;

import java.util.ArrayList;
import java.util.List;

public class BoolMultiDocAction extends BoolDocumentAction
{
    public BoolMultiDocAction(Document doc)
    {
        super(doc);
    }

    @Override
    public void modifEnabledCommand()
    {
        super.modifEnabledCommand();
        // For read-only documents only the base class's command state applies; none of the
        // edit-dependent toggles below run.
        if (getDoc().isReadOnly())
            return;

        // Edition Tree dependent
        Appl app = getAppl();
        ArrayList<ToolGraph> tgs = getGraphicManager().getSelectedGraphs();
        // With an empty selection tg is null, so every instanceof test fails and these commands
        // are disabled. With two or more selected graphs they are left as earlier code set them.
        if (tgs.isEmpty() || tgs.size() == 1)
        {
            ToolGraph tg = tgs.size() == 1 ? tgs.get(0) : null;

            // nodes states
            app.setEnabledCommand("addFailure", tg instanceof EToolNodeBarrier);
            app.setEnabledCommand("addAllFailures", tg instanceof EToolNodeBarrier || tg instanceof EToolInitEvt);
            app.setEnabledCommand("addAllFailuresAndSuccess", tg instanceof EToolNodeBarrier || tg instanceof EToolInitEvt);

            // Barriers
            app.setEnabledCommand("insertBarrierLeft", tg instanceof EToolBarrier);
            app.setEnabledCommand("insertBarrierRight", tg instanceof EToolBarrier);
        }

        // fontes texts
        boolean canChangeRmkFonk = false;
        // Remark font commands are enabled as soon as at least one selected graph implements
        // WithRmk, even in a mixed selection.
        for (ToolGraph tg : tgs)
            if (tg instanceof WithRmk)
            	canChangeRmkFonk = true;
        for (String actionKey : ApplActionsCreator.RMK_FONT_ACTIONS)
            app.setEnabledCommand(actionKey, canChangeRmkFonk);

        // Barres outils / page active
        int pageMngType = getDoc().getCurrentPage().getMngType();
        // The align toolbar and the event-tree edit toolbar are mutually exclusive: an ETREE page
        // shows the second and hides the first. The null checks skip toolbars the application has
        // not registered.
        boolean etreePage = pageMngType == DataManagerTypes.ETREE;
        GrifToolBarAction alignBar = (GrifToolBarAction) getAppl().getAction("toolbar-align");
        if (alignBar != null)
            alignBar.getToolBar().setVisible(!etreePage);
        GrifToolBarAction etreeBar = (GrifToolBarAction) getAppl().getAction("toolbar-edit-etree");
        if (etreeBar != null)
            etreeBar.getToolBar().setVisible(etreePage);

        // fontes
        boolean showFontToolBar = pageMngType == DataManagerTypes.TREE || pageMngType == DataManagerTypes.RISK;
        // The font toolbar is shown only on TREE and RISK pages.
        GrifToolBarAction fontBar = (GrifToolBarAction) getAppl().getAction("toolbar-font");
        if (fontBar != null)
        	fontBar.getToolBar().setVisible(showFontToolBar);
    }

    @Override
    public void selectedPageNew(boolean selection)
    {
        // The new page and its module setup share one CmdArray, so a single undo removes both.
        CmdArray cmdArray = new CmdArray(getDoc());
    	CmdPageNew cmd = new CmdPageNew(getDoc(), selection);
        cmd.setInitNewPage(true);
    	cmd.firstdo();
    	// A page command with no effect is dropped, and nothing is registered for undo.
    	if (cmd.noEffect())
            return;
    	cmdArray.add(cmd);
        Page newPage = cmd.getNewPage();

        // SSIF
        if (newPage.getMngType() == DataManagerTypes.SIL)
        {
            // A SIL page gets an SSIF created right away; an ETREE page gets a new event tree;
            // other types get only the page.
            SCmdCreateSSIF cmdCreateSSIF = new SCmdCreateSSIF(getDoc());
            cmdCreateSSIF.firstdo();
            cmdArray.add(cmdCreateSSIF);
        }

        // ETree
        else if (newPage.getMngType() == DataManagerTypes.ETREE)
        {
            ECmdNewETree cmdCreateETree = new ECmdNewETree(getDoc());
            cmdCreateETree.firstdo();
            cmdArray.add(cmdCreateETree);
        }

        // Every sub-command has already been run by firstdo, so the array is only registered here,
        // not executed again.
        getDoc().addCommandUndo(cmdArray);
    }

    /**
     * Each graph goes to the first module whose defaultAction returns false, checked in the order
     * event tree, SIL, risk; any remaining graphs use the generic clipboard delete. For example,
     * one event-tree node plus one plain shape produce two sub-commands in a single failable
     * array.
     */
    public static final Command getDeleteCmd(Document doc, List<ToolGraph> grphs)
    {
        // sort graphs by type
        List<ToolGraph> grphsEDoc = new ArrayList<>();
        List<ToolGraph> grphsSDoc = new ArrayList<>();
        List<ToolGraph> grphsDDoc = new ArrayList<>();
        List<ToolGraph> grphsDefaults = new ArrayList<>();
        for (ToolGraph tg : grphs)
        {
            if (!EDocAction.defaultAction(tg))
            {
                grphsEDoc.add(tg);
                continue;
            }
            if (!SDocAction.defaultAction(tg))
            {
                grphsSDoc.add(tg);
                continue;
            }
            if (!DDocAction.defaultAction(tg))
            {
                grphsDDoc.add(tg);
                continue;
            }
            grphsDefaults.add(tg);
        }

        // array cmd
        CmdArrayFailable cmds = new CmdArrayFailable(doc);
        // Only non-empty groups add a sub-command, each with RollBack_On_noEffect, so an empty
        // selection yields an empty array.
        if (!grphsEDoc.isEmpty())
            cmds.add(EDocAction.getDeleteCmd(doc, grphsEDoc), CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        if (!grphsSDoc.isEmpty())
            cmds.add(SDocAction.getDeleteCmd(doc, grphsSDoc), CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        if (!grphsDDoc.isEmpty())
            cmds.add(DDocAction.getDeleteCmd(doc, grphsDDoc), CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        if (!grphsDefaults.isEmpty())
        {
            CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(doc, grphsDefaults);
            cmd.setDisplayDetails(true);
            cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);
        }

        // The array is returned unexecuted; the caller must run firstdo and register it for undo.
        return cmds;
    }

    @Override
    public Command getDeleteCmd(List<ToolGraph> grphs)
    {
        return getDeleteCmd(getDoc(), grphs);
    }

    /**
     * Unlike delete, a single command is returned. If any graph falls in the event-tree group, the
     * event-tree copy receives the whole selection; otherwise the SIL copy does if any graph is
     * SIL; otherwise the generic copy does. There is no risk check here, so risk graphs reach the
     * generic or module copy with the rest.
     */
    public static final CmdClipboardCopy getCopyCmd(Document doc, List<ToolGraph> grphs)
    {
        // sort graphs by type
        List<ToolGraph> grphsEDoc = new ArrayList<>();
        List<ToolGraph> grphsSDoc = new ArrayList<>();
        List<ToolGraph> grphsDefaults = new ArrayList<>();
        for (ToolGraph tg : grphs)
        {
            if (!EDocAction.defaultAction(tg))
            {
                grphsEDoc.add(tg);
                continue;
            }
            if (!SDocAction.defaultAction(tg))
            {
                grphsSDoc.add(tg);
                continue;
            }
            grphsDefaults.add(tg);
        }

        // copy cmds
        if (!grphsEDoc.isEmpty())
            return EDocAction.getCopyCmd(doc, grphs);
        if (!grphsSDoc.isEmpty())
            return SDocAction.getCopyCmd(doc, grphs);
        return new CmdClipboardCopyTools(doc, grphs);
    }

    @Override
    public void selectedCopy()
    {
        ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();
        Command cmd = getCopyCmd(getDoc(), grphs);
        // The copy is run first and then put on the undo stack like any other command.
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    /**
     * Follows the same precedence as getCopyCmd: the first matching module's cut command gets the
     * full list, not just its own group.
     */
    public static final Command getCutCmd(Document doc, List<ToolGraph> grphs)
    {
        // sort graphs by type
        List<ToolGraph> grphsEDoc = new ArrayList<>();
        List<ToolGraph> grphsSDoc = new ArrayList<>();
        List<ToolGraph> grphsDefaults = new ArrayList<>();
        for (ToolGraph tg : grphs)
        {
            if (!EDocAction.defaultAction(tg))
            {
                grphsEDoc.add(tg);
                continue;
            }
            if (!SDocAction.defaultAction(tg))
            {
                grphsSDoc.add(tg);
                continue;
            }
            grphsDefaults.add(tg);
        }

        // cut cmds
        if (!grphsEDoc.isEmpty())
            return EDocAction.getCutCmd(doc, grphs);
        if (!grphsSDoc.isEmpty())
            return SDocAction.getCutCmd(doc, grphs);
        return new CmdClipboardCutTools(doc, grphs);
    }

    @Override
    public void selectedCut()
    {
        ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();
        Command cmd = getCutCmd(getDoc(), grphs);
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    @Override
    public CmdClipboardPaste getCmdClipboardPaste()
    {
        // The paste command is chosen from the current page's manager type, not from what the
        // clipboard holds.
        int mngType = getGraphicManager().getCurrentPage().getMngType();
        CmdClipboardPaste cmd = null;
        if (mngType == DataManagerTypes.ETREE)
            cmd = new ECmdClipboardPaste(getDoc());
        else if (mngType == DataManagerTypes.SIL)
            cmd = new SCmdPasteAndRenum(getDoc());
        else
            cmd = new CmdPasteAndRenum(getDoc());
        return cmd;
    }

    @Override
    public boolean selectedSave()
    {
        // A failed panel validation aborts the save and returns false without calling the base
        // save.
        BoolMultiAppl appl = (BoolMultiAppl) getAppl();
        if (!appl.validatePanels())
            return false;
        return super.selectedSave();
    }

    @Override
    public boolean selectedSaveAs()
    {
        BoolMultiAppl appl = (BoolMultiAppl) getAppl();
        if (!appl.validatePanels())
            return false;
        return super.selectedSaveAs();
    }

    @Override
    public boolean exportWithoutBank()
    {
        // Export is also blocked until the panels validate.
        BoolMultiAppl appl = (BoolMultiAppl) getAppl();
        if (!appl.validatePanels())
            return false;
        return super.exportWithoutBank();
    }
    
    @Override
    public boolean selectedSendMail()
    {
        // Sending by mail requires the panels to validate first.
        BoolMultiAppl appl = (BoolMultiAppl) getAppl();
        if (!appl.validatePanels())
            return false;
        return super.selectedSendMail();
    }
}
