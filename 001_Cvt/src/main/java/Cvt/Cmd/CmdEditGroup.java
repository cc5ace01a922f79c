/*
 * Renames a graphic group through a modal dialog, as an undoable command. The group is either
 * given to the constructor or found in the current selection: the first selected graph if it is a
 * group, otherwise the first group glued to a selected glue. firstdo resolves the group, shows the
 * dialog, reads the new name and calls redo. undo and redo set the name on the group's model,
 * repaint the group (and its glue) before and after, and refresh; refresh also repositions the
 * enclosing glue and fires a graph change event for the group.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditGroup;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.List;

public class CmdEditGroup extends AbstractContextualCommand implements ContextualCommand
{
    protected ToolGroup _toolGroup;
    protected String _oldName;
    protected String _newName;

    public CmdEditGroup(Document doc)
    {
        super(doc);
    }

    public CmdEditGroup(Document doc, ToolGroup toolGroup)
    {
        super(doc);
        _toolGroup = toolGroup;
    }

    /**
     * One dialog is shared by every instance and rebuilt on the same conditions as the other edit
     * commands; the title is set only when it is created.
     */
    private static BoxEditGroup __dlg = null;
    private static int __codeRefresh = -1;

    private final BoxEditGroup getDlg()
    {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();

        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal)
        {
            __dlg = new BoxEditGroup(currentModal);
            __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override public boolean isUndoable()
    {
        return true;
    }

    /**
     * Looks only at ToolGlue entries and returns the first ToolGroup in the first glue whose glued
     * list holds one. Items that are not glues are skipped, and null comes back when no glue holds
     * a group.
     */
    private ToolGroup getToolGroup(List<ToolGraph> toolgraphs)
    {
        List<ToolGraph> tgs;
        for (ToolGraph tg : toolgraphs)
        {
            if (tg instanceof ToolGlue)
            {
                final ToolGlue glue = (ToolGlue) tg;
                tgs = glue.getGluedList();
                if (tgs != null)
                {
                    for (ToolGraph toolGraph : tgs)
                        if (toolGraph instanceof ToolGroup) return (ToolGroup) toolGraph;
                }
            }
        }
        return null;
    }

    protected void initFromSelection()
    {
        // A group passed to the constructor takes precedence over the selection.
        if (_toolGroup != null) return;

        populateGraphListIfEmpty();
        // An empty or absent selection leaves nothing to edit, so no dialog or warning is shown.
        if (_graphsList == null || _graphsList.isEmpty())
        {
            withoutEffect = true;
            return;
        }
        final ToolGraph first = _graphsList.get(0);
        if (first instanceof ToolGroup)
        {
            _toolGroup = (ToolGroup) first;
        }
        else
        {
            _toolGroup = getToolGroup(_graphsList);
        }

        // The selection had items but none of them led to a group, so the user is warned and the
        // command has no effect.
        if (_toolGroup == null)
        {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                         ResCvt.getString("DLG_MSG_VIEW_NO_GROUP"),
                                         ResCvt.getString("GLOBAL_WARNING"),
                                         0);
            withoutEffect = true;
            return;
        }
    }

    @Override public void firstdo()
    {
        initFromSelection();
        // Checked again because initFromSelection can return without setting a group.
        if (_toolGroup == null)
        {
            withoutEffect = true;
            return;
        }

        BoxEditGroup dlg = getDlg();
        toDlg(dlg);

        boolean ok = dlg.DoModal();
        if (!ok)
        {
            withoutEffect = true;
            return;
        }

        // In this class fromDlg always returns true, so only a dismissed dialog stops the command
        // here.
        ok = fromDlg(dlg);
        if (!ok)
        {
            withoutEffect = true;
            return;
        }

        // The new name is not compared with the old one, so confirming the dialog always applies
        // the rename and marks the document modified.
        redo();
    }

    protected void toDlg(BoxEditGroup dlg)
    {
        _oldName = _toolGroup.getGroup().getName();
        // The dialog's fields are written directly; it reads _name and _toolGroup when it is
        // shown.
        dlg._name = _oldName;
        dlg._toolGroup = _toolGroup;
    }

    protected boolean fromDlg(BoxEditGroup dlg)
    {
        _newName = dlg._name;
        return true;
    }

    @Override public void undo()
    {
        // The clip is added before and after the rename so that the area covered by both the old
        // and the new look of the group is repainted.
        addClipAreaWithGlue();

        _toolGroup.getGroup().setName(_oldName);
        _toolGroup.updateRessources(null);

        addClipAreaWithGlue();

        _doc.setModified(true);
        refresh();
    }

    @Override public void redo()
    {
        addClipAreaWithGlue();

        _toolGroup.getGroup().setName(_newName);
        _toolGroup.updateRessources(null);

        addClipAreaWithGlue();

        _doc.setModified(true);
        refresh();
    }

    @Override protected void refresh()
    {
        // When the group sits in a glue, the glue's position and resources are recomputed and its
        // area is clipped before the base refresh runs.
        if (_toolGroup.isInGlue())
        {
            _toolGroup.getGlue().computePosition(0);
            _toolGroup.getGlue().updateRessources(null);

            addClipAreaWithGlue();
        }

        super.refresh();

        // Notifies the graphic manager after the repaint so listeners see the renamed group on its
        // page.
        _doc.getGraphicManager().fireGraphChange(_page, _toolGroup);
    }

    protected void addClipAreaWithGlue()
    {
        // The group's own bounds are always clipped; the glue's area is added only when the group
        // belongs to one.
        addClipArea(_toolGroup.getBounds(true));

        if (_toolGroup.isInGlue())
        {
            addClipArea(_toolGroup.getGlue());
        }
    }

}
