package Cvt.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Delete empty groups.
 * When all graphics that belong to a group are moved to another page,
 * the former Group must be deleted.
 */
public class CmdDeleteEmptyGroups extends Command
{
    /** Set of command to do the job */
    private final CmdArray _cmds;

    /** pages where to search empty groups.  */
    private final List<Page> _pages;

    /**
     * Constructor.
     *
     * @param doc the document
     * @param pages List of page to find empty groups
     */
    public CmdDeleteEmptyGroups(Document doc, List<Page> pages)
    {
        super(doc);
        _cmds = new CmdArray(doc);
        _pages = pages;
    }

    /**
     * Constructor.
     *
     * @param doc the document
     */
    public CmdDeleteEmptyGroups(Document doc)
    {
        this(doc, doc.getPages());
    }

    @Override
    public void firstdo()
    {
        for (Page page: _pages)
        {
            // Using a set means each group on a page is handled only once.
            Set<ToolGroup> groups = new HashSet<>();
            for (ToolGraph grf:page)
            {
                if (grf instanceof ToolGroup)
                    groups.add((ToolGroup)grf);
            }
            if (groups.isEmpty())
                continue;

            // First delete the empty groups nested in these groups
            CmdDeleteEmptyGroups cmd = new CmdDeleteEmptyGroups(getDoc(), groups.stream().map(e->e.getGroup()).collect(Collectors.toList()));
            // Nested groups are cleaned first, with each Group walked as a page. A group emptied
            // by that cleanup is then deleted below. The recursion ends at a level with no groups.
            cmd.firstdo();
            // The nested command is kept for undo/redo unless it is marked as having no effect.
            if (!cmd.withoutEffect)
                _cmds.add(cmd);

            for (ToolGroup toolGrp: groups)
            {
                Group grp = toolGrp.getGroup();
                // Only groups that are empty after the nested cleanup are deleted.
                if (grp.isEmpty()) // To delete
                {
                    CmdClipboardDelete cmdDelete = new CmdClipboardDeleteTools(getDoc(), toolGrp);
                    cmdDelete.firstdo();
                    _cmds.add(cmdDelete);
                }
            }
        }
    }

    @Override
    public void undo()
    {
        // Undo and redo replay the sub-commands collected by firstdo.
        _cmds.undo();
    }

    @Override
    public void redo()
    {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
}
