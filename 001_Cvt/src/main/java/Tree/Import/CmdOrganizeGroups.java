/*
 * Undoable command that goes through every page and, depth first, runs a page-organizing command
 * on each group's inner page. All of them are recorded in one array, which undo and redo replay.
 */
package Tree.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import Tree.Cmd.TCmdOrganisePage;

import java.util.Iterator;

/**
 * Lays out the content of every group of the document, groups inside groups included.
 */
public class CmdOrganizeGroups extends Command
{
    private final CmdArray _cmds;

    public CmdOrganizeGroups(Document doc)
    {
        super(doc);
        _cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo()
    {
        Iterator<Page> pages = _doc.getGraphicManager().pageIterator();
        while (pages.hasNext())
            organizeGroupsOf(pages.next());
    }

    private void organizeGroupsOf(Page page)
    {
        for (ToolGraph tg : page)
        {
            if (!(tg instanceof ToolGroup))
                continue;
            // A group's content is itself a page, so after organizing it the walk recurses into
            // it: group A holding group B organizes A, then B.
            Page group = ((ToolGroup) tg).getGroup();
            TCmdOrganisePage cmd = new TCmdOrganisePage(_doc);
            cmd.setCurrentPage(group);
            cmd.firstdo();
            _cmds.add(cmd);
            organizeGroupsOf(group);
        }
    }

    @Override
    public void undo()
    {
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
