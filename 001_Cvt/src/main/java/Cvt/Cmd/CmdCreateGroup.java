/*
 * Turns the page's current selection into one named, undoable group. firstdo rejects an empty
 * selection or one that fails isSubGraph, then takes the name from the constructor or a dialog. It
 * sets up the Group and its ToolGroup, centres the ToolGroup on the content bounds and shifts the
 * content so its top-left lands at (20,20). The sub-commands it runs are kept in _cmds, so redo
 * and undo replay them around myRedo and myUndo of the group.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

/**
* Creation of a new Group from the current selection.
*/

public class CmdCreateGroup extends CmdPageUtility
{
    /**
     * Stays null when firstdo returns before a name is accepted.
     */
    protected CmdArray  _cmds= null;
    protected Group _group=null;
    protected String _name;


    public CmdCreateGroup(Document doc)
    {
        super(doc);
        _group=new Group(doc);
    }


    public CmdCreateGroup(Document doc,String name)
    {
        super(doc);
        _group=new Group(doc);
        _name=name;
    }


    @Override
	public boolean isUndoable() { return true; }


    @Override
	public void firstdo()
    {
        recupSelect();
        // Set before the checks so that each early return (no selection, not connected, cancelled
        // name) leaves the command marked as having no effect; it is cleared only once a usable
        // name is known.
        withoutEffect = true;
        if (_graphics.isEmpty())
		{
	        CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame()
	        								, ResCvt.getString("DLG_MSG_VIEW_NO_SELECTION")
	        								, ResCvt.getString("GLOBAL_WARNING")
	        								,JOptionPane.ERROR_MESSAGE);
			return;
		}
        if(!isSubGraph())
		{
	        CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame()
	        								, ResCvt.getString("DLG_MSG_VIEW_NOT_CONNEX")
	        								, ResCvt.getString("GLOBAL_WARNING")
	        								,JOptionPane.ERROR_MESSAGE);
            return;
		}
		
		// demande du nom
		if(_name==null || _name.isEmpty()) _name=CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(),ResCvt.getString("DLG_GROUP_NAME"));
		// A cancelled or empty dialog answer ends the command here, still without effect.
		if ((_name == null ) || (_name.isEmpty())) return;
				
		withoutEffect = false;
		_cmds = new CmdArray(_doc);
		
		// creation du groupe 
		_group.setName(_name);	
		_group.setParentPage(_page);
		_group.setParentDoc(_doc);
		_group.setPageType(_page.getPageType());
		_group.setMngType(_page.getMngType());
		
        // Same call that redo makes first, so the first run and every replay share the order:
        // myRedo, then the sub-commands.
        myRedo(_group);
		ToolGroup grf=createNewToolGroup(_group);
		_group.setToolGroup(grf);
		
		// calcul de la position
		Rectangle2D rLim = null;
        // Union of the bounds of every graphic in the group; for example boxes (10,10,30,20) and
        // (60,40,20,20) give (10,10,70,50), so the ToolGroup is placed at its centre (45,35).
        for(ToolGraph graf : _group)
        {
			if (rLim == null)
			    rLim = graf.getBounds();
			else
				rLim = rLim.createUnion(graf.getBounds());
        }
		// An empty group falls back to the page bounds.
		if (rLim == null)
			rLim = _page.getBoundsOfPage(false);
		grf.setCoord(rLim.getX()+rLim.getWidth()/2.0, rLim.getY()+rLim.getHeight()/2.0);
		
		// creation du rapport
		CmdCreateGraph cmdGraph = new CmdCreateGraph(_doc,grf);
		cmdGraph.setCurrentPage(_page);
		cmdGraph.firstdo();
		_cmds.add(cmdGraph);

		// translation du contenu du groupe
		double dx = -rLim.getX()+20;
		double dy = -rLim.getY()+20;
		// dx and dy move rLim's top-left corner to (20,20); with rLim at (10,10) both are 10.
		CmdGraphicsTranslate cmdTr = new CmdGraphicsTranslate(_doc,_group,dx,dy);
		cmdTr.firstdo();
		_cmds.add(cmdTr);
    }
    
    /**
     * Override point for a different ToolGroup; by default the application builds it.
     */
    protected ToolGroup createNewToolGroup(Group group) {
		return _doc.getAppl().createNewToolGroup(group);
    }


    @Override
	public void redo()
    {
        myRedo(_group);
        _cmds.redo();
        refresh();
    }


    @Override
	public void undo()
    {
        // Reverse order of redo: sub-commands are undone before the group itself.
        _cmds.undo();
        myUndo(_group);
        refresh();
    }

    
 	public Group getGroup() { return _group; }
}
