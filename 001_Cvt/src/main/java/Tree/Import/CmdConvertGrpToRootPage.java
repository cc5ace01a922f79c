/*
 * Undoable command that creates a page with the group's name and types, moves the group's content
 * onto it with a page-change command, then deletes the empty groups of the page that held the
 * group. Both sub-commands go into one array: undo reverses them before removing the page, and
 * redo adds the page back before replaying them.
 */
package Tree.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdDeleteEmptyGroups;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Turns a group into a page of the document: its content moves onto a new page of the group's
 * name and type, and the emptied group is removed.
 */
public class CmdConvertGrpToRootPage extends Command
{
    private final ToolGroup _toolGroup;
    private final CmdArray _cmds;
    private Page _newPage;

    public CmdConvertGrpToRootPage(Document doc, ToolGroup toolGroup)
    {
        super(doc);
        _toolGroup = toolGroup;
        _cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo()
    {
        Group group = _toolGroup.getGroup();
        // The parent page is read before the move, while the group is still on it.
        Page parent = _toolGroup.getParentPage();
        _newPage = new Page(_doc);
        _newPage.setMngType(group.getMngType());
        _newPage.setPageType(group.getPageType());
        _newPage.setName(group.getName());
        _doc.getGraphicManager().addPage(_newPage);

        CmdPageChange move = new CmdPageChange(_doc);
        // The members are copied into a new list, so the selection stays as it was while the group
        // is emptied.
        move.setSelected(new ArrayList<ToolGraph>(group));
        move.setDestinationPage(_newPage);
        // The view stays on the current page rather than switching to the new one.
        move.setChPageAfterMove(false);
        move.firstdo();
        _cmds.add(move);

        CmdDeleteEmptyGroups delete = new CmdDeleteEmptyGroups(_doc, Collections.singletonList(parent));
        delete.firstdo();
        _cmds.add(delete);
    }

    @Override
    public void undo()
    {
        // Sub-commands are undone first, so content leaves the new page before that page is
        // removed.
        _cmds.undo();
        _doc.getGraphicManager().removePage(_newPage);
    }

    @Override
    public void redo()
    {
        _doc.getGraphicManager().addPage(_newPage);
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
}
