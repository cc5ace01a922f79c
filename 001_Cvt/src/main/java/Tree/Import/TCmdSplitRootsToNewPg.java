/*
 * Splits a logic tree so that each root gate gets its own page. A root is a gate with no
 * successors. The code first adds enough new tree pages, then names the page at each root's index
 * after that root. For every root but the first, it selects the graph upstream of the root and
 * moves that selection to the root's page. Every sub-command it runs is kept in _cmds.
 */
package Tree.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TCmdSplitRootsToNewPg  extends Command
{

    private CmdArray _cmds=new CmdArray(_doc);

    public TCmdSplitRootsToNewPg(Document doc)
    {
        super(doc);
    }

    @Override
    public void firstdo()
    {
        List<LogNode> logRoots=new ArrayList<LogNode>();
        Iterator<? extends Logical> gates= _doc.getLogicalManager().iterator(DataTypes.GATES);
        while(gates.hasNext()) {
            LogNode gate = (LogNode) gates.next();
            // A gate that feeds nothing is a root. For example, three unconnected trees give three
            // roots.
            if(gate.getCountNext()==0) {
                logRoots.add(gate);
            }
        }
        // The loop starts at 1 because the first root stays on the existing page, so three roots
        // create only two pages.
        for (int i=1;i<logRoots.size();i++) {
            CmdPageNew cmd=new CmdPageNew(_doc);
            cmd.setDefaultType(DataManagerTypes.TREE);
            cmd.firstdo();
            _cmds.add(cmd);
        }
        Mediator med=_doc.getMediator();
        GraphManager grphMng=_doc.getGraphicManager();
        for (int i=0;i<logRoots.size();i++) {
            LogNode logRoot= logRoots.get(i);
            Page destPage = _doc.pageAt(i);
            //Set the name of the new page
            String nameOfPage = (String) logRoot.getProperty("Desc");
            // If the description is null, or holds only newlines and spaces, the page takes the
            // root's export name.
            if (nameOfPage == null || nameOfPage.replace("\n", "").trim().length() == 0)
            {
                nameOfPage = logRoot.getExport();
            }
            destPage.setName(nameOfPage);
            // Root 0 is only renamed, and its graph is not moved.
            if(i!=0) {
                // Select the gates to be moved on the new page
                ToolGraph toolToolGate= med.getGraph(logRoot);
                Page toolPage=toolToolGate.getParentPage();
                // Clearing the selection first means only the root's upstream graph is collected
                // below.
                grphMng.setSelected(toolPage, false);
                grphMng.selectConnexGraph(toolToolGate,true,GraphManager.Direction.UPSTREAM);
                //Create the command to move to the other page
                List<ToolGraph> toBeMoved=new ArrayList<ToolGraph>();
                for (ToolGraph toolGraph : toolPage) {
                    if(toolGraph.isSelected()) {
                        toBeMoved.add(toolGraph);
                    }
                }
                CmdPageChange cmdMoveToNewPAge = new CmdPageChange(_doc);
                cmdMoveToNewPAge.setChPageAfterMove(false);
                cmdMoveToNewPAge.setCurrentPage(_page);
                cmdMoveToNewPAge.setDestinationPage(destPage);
                cmdMoveToNewPAge.setSelected(toBeMoved);
                cmdMoveToNewPAge.firstdo();
                _cmds.add(cmdMoveToNewPAge);
            }


        }
    }

    @Override
    public void undo()
    {
    }

    @Override
    public void redo()
    {
    }

    /**
     * Undo and redo do nothing, so the commands in _cmds are never reversed.
     */
    @Override
    public boolean isUndoable() {return false ;}
}
