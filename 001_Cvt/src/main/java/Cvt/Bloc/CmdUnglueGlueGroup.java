package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdGlueDestroy;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdGroupDevelopp;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Command which destroy a {@link Cvt.Bloc.ToolGlueGroup}.
 */
public abstract class CmdUnglueGlueGroup extends AbstractContextualCommand
										implements ContextualCommand
{
	/**
	 * Glue group that we have to destroy.
	 */
	private ToolGlueGroup _glue;
	
	/**
	 * Array of commands that we use to modify the page in order to unglue 
	 * this page.
	 */
	protected CmdArray _cmds;
	
	/**
	 * Constructor
	 * @param doc document the command works on
	 */
	public CmdUnglueGlueGroup(Document doc)
	{
		super(doc);
		_cmds = new CmdArray(doc);
	}
	
	@Override
	public void firstdo()
	{
		// Stays true unless a glue group is found in the selection.
		withoutEffect = true;
		
		populateGraphListIfEmpty();
		
		if(_graphsList.size() == 0 )
			return;
		
		// find the glue group to unglue
		for(ToolGraph tg : _graphsList)
		{
			// If several glue groups are selected, the last one found wins.
			if(tg instanceof ToolGlueGroup)
				_glue = (ToolGlueGroup)tg;
		}
		
		if(_glue == null)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), 
					ResCvt.getString("DLG_MSG_VIEW_NO_GROUP"), 
					ResCvt.getString("GLOBAL_WARNING"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		withoutEffect = false;
		
		ToolGroup toolGrp = _glue.getToolGroup();
		// Taken before the group is developed; its centre is the reference used to translate the
		// contents into the page.
		Rectangle2D pageGroupBounds = toolGrp.getGroup().
										getAlignBoundsOfPage(false);
		
		// destroy the glue group
		CmdGlueDestroy cmdDestroyGlue = new CmdGlueDestroy(_doc, false);
		cmdDestroyGlue.setSelected(_graphsList);
		cmdDestroyGlue.firstdo();
		_cmds.add(cmdDestroyGlue);
		
		List<ToolTagInput> inputs = _glue.getInputsInGrp();
		List<ToolTagInput> inputsToReconnect = new ArrayList<>();
		List<ToolTagInput> ioToDelete = new ArrayList<>();
		
		for(ToolTagInput input : inputs)
		{
			// if alone, delete the input
			if(input.getSource().getPrevs().isEmpty() 
					|| input.getNexts().isEmpty())
				ioToDelete.add(input);
			else
				inputsToReconnect.add(input);
		}
		
		List<ToolTagInput> outputs = _glue.getOutPuts();
		List<ToolTagInput> outputsToReconnect = new ArrayList<>();
		
		for(ToolTagInput output : outputs)
		{
			// special case: if alone, delete the output
			// but only if it is directly in the page of the glue object
			if(output.getSource().getParentPage() == toolGrp.getGroup())
			{
				if(output.getSource().getPrevs().isEmpty() 
						|| output.getNexts().isEmpty())
					ioToDelete.add(output);
				else
					outputsToReconnect.add(output);
			}
		}
		
		List<ToolNode> srcOfIoToDelete = new ArrayList<ToolNode>();
		
		for(ToolTagInput io : ioToDelete)
		{
			srcOfIoToDelete.add(io.getSource());
		}
		
		CmdClipboardDelete cmdDelete = new CmdClipboardDeleteTools(_doc, srcOfIoToDelete);
		cmdDelete.firstdo();
		_cmds.add(cmdDelete);
	
		CmdGroupDevelopp cmdDevelop = new CmdGroupDevelopp(_doc);
		List<ToolGraph> graphsList = new ArrayList<>();
		graphsList.add(toolGrp);
		cmdDevelop.setSelected(graphsList);
		cmdDevelop.firstdo();
		_cmds.add(cmdDevelop);
		
		double cx1 = toolGrp.getAlignBounds().getCenterX(); 
		double cy1 = toolGrp.getAlignBounds().getCenterY();
		
		double cx2 = pageGroupBounds.getCenterX(); 
		double cy2 = pageGroupBounds.getCenterY();
		
		// Offset by which the developed contents are moved so they sit where the group was shown
		// in the page, e.g. centres 300 and 100 give dx 200.
		double dx = cx1-cx2;
		double dy = cy1-cy2;
		
		List<ToolGraph> tools = new ArrayList<>();
		
		// tools from within the group
		for(ToolGraph tg : toolGrp.getGroup())
			tools.add(tg);
		
		// translate the group to its place in the actual page
	    CmdGraphicsTranslate cmdTrans = new CmdGraphicsTranslate(_doc, tools, dx, dy);
	    cmdTrans.firstdo();
	    _cmds.add(cmdTrans);
	
	    List<ToolGraph> tgs = null;
	    
	    // put the outputs of the group in their place
	    for(ToolTagInput report : outputsToReconnect)
	    {
	    	ToolNode source = report.getSource();
	    	
	    	cx1 = source.getAlignBounds().getCenterX(); 
			cy1 = source.getAlignBounds().getCenterY();
			
			cx2 = report.getAlignBounds().getCenterX(); 
			cy2 = report.getAlignBounds().getCenterY();
			
			// Moves the output's source onto the output tag's position, so the reconnected links
			// start where the tag was.
			dx = cx2-cx1;
			dy = cy2-cy1;
			
			tgs = new ArrayList<>();
			tgs.add(source);
			
			// translate the output to its place
		    cmdTrans = new CmdGraphicsTranslate(_doc, tgs, dx, dy);
		    cmdTrans.firstdo();
		    _cmds.add(cmdTrans);
	    }
	    
	    // disconnect the inputs and outputs
	    // of the group and reconnect the appropriate link
	    deleteReportsAndReconnect(inputsToReconnect);
	    
	    deleteReportsAndReconnect(outputsToReconnect);
		
	    // Translation can push tools to negative coordinates; everything is shifted back so the
	    // minimum is at zero.
	    Rectangle2D pageRect = _page.getBoundsOfPage(false);
	    
	    if(pageRect.getMinX() < 0 || pageRect.getMinY() < 0)
		{
			// move all the tools back into the page
			dx = pageRect.getMinX();
			dy = pageRect.getMinY();
			
			_doc.getGraphicManager().setSelected(_page, true);
			
			cmdTrans = new CmdGraphicsTranslate(_doc, -dx, -dy);
			cmdTrans.firstdo();
			_cmds.add(cmdTrans);
		}
	    
	    // The page only grows, never shrinks: e.g. width 800 and content reaching 950 give 950.
	    int maxW = (int) Math.max(_page.getSize().width, pageRect.getMaxX());
	    int maxH = (int) Math.max(_page.getSize().height, pageRect.getMaxY());
	    
	    Dimension newPageSize = new Dimension(maxW, maxH);
	    
	    if(!newPageSize.equals(_page.getSize()))
		{
			CmdPageResize resize = new CmdPageResize(_doc, _page, newPageSize);
			resize.firstdo();
			_cmds.add(resize);
		}
		
	    GraphManager grfMng = _doc.getGraphicManager();
	    grfMng.setSelectAllGraph(_page, false);
	    
		for(ToolGraph tg : tools)
			grfMng.setSelected(tg, true);
		
		refresh();
		
		_doc.setModified(true);
	}
	
	
	private void deleteReportsAndReconnect(List<ToolTagInput> reports)
	{
		List<ToolNode> sources = new ArrayList<>();
		
		for(ToolTagInput report : reports)
		{
			ToolNode source = report.getSource();
			
			sources.add(source);
			
			List<ToolNode> nextNodes = report.getNexts();
			
			// Each report tag is deleted, then its source is linked straight to every node the tag
			// fed.
			CmdClipboardDelete cmdDelete = new CmdClipboardDeleteTools(_doc, report);
			cmdDelete.firstdo();
		    _cmds.add(cmdDelete);
			
			for(ToolNode nextnode : nextNodes)
			{
				ToolLink link = createToolLink();
				link.setParentDoc(_doc);
				link.setParentPage(_page);
				link.setConnectAndAttach(source, nextnode);
		
				CmdCreateLink cmdLink = new CmdCreateLink(_doc, link);
				cmdLink.firstdo();
				_cmds.add(cmdLink);
			}
		}
		
		// A source left with exactly one previous and one next node is only a pass-through; it is
		// removed and its neighbours are linked directly.
		for(ToolNode toolConnect : sources)
		{
			List<ToolNode> nexts = toolConnect.getNexts();
			List<ToolNode> prevs = toolConnect.getPrevs();
			
			if(nexts.size() == 1 && prevs.size() == 1)
			{
				ToolNode next = nexts.get(0);
				ToolNode prev = prevs.get(0);

				// The default updateTopology does nothing; subclasses are told of the new link
				// before the node is deleted.
				updateTopology(prev, toolConnect, next);
				updateTopology(prev, toolConnect, next);
				
				CmdClipboardDelete cmdDelete = new CmdClipboardDeleteTools(_doc, toolConnect);
				cmdDelete.firstdo();
			    _cmds.add(cmdDelete);
				
				ToolLink link = createToolLink();
				link.setParentDoc(_doc);
				link.setParentPage(_page);
				link.setConnectAndAttach(prev, next);
		
				CmdCreateLink cmdLink = new CmdCreateLink(_doc, link);
				cmdLink.firstdo();
				_cmds.add(cmdLink);
			}
		}
	}
	
	/**
	 * Method to help the instantiation of a {@link ToolLink}.
	 * <p>
	 * To be able to instantiate a link, the method needs of the
	 * kind of {@link ToolLink} to be the same than the kind of the
	 * {@link ToolNode}.
	 * 
	 * @return instance of a new {@link ToolLink}.
	 */
	protected abstract ToolLink createToolLink();
	
	/**
	 * If this is called, this is because we have create a link between src
	 * and newNode which didn't exist in LogTool original topology.
	 * <br>
	 * Basically, the src went through a brother which is the oldNode. But this
	 * brother has been deleted because of the glue mechanism. So, the topology
	 * of the LogTool must be updated to reflect the new graphics topology.
	 * <br>
	 * Does nothing by default; subclasses may update the topology.
	 * @param src source of the topology connection
	 * @param oldNode old node, which is deleted 
	 * @param newNode new node that must be connected to the LogTool
	 * instead of oldNode
	 */
	protected void updateTopology(ToolNode src, ToolNode oldNode, ToolNode newNode)
    {
		
	}
	
	@Override
	public boolean isUndoable() {
		return true;
	}
	
	@Override
	public void redo()
	{
		addClipArea(_glue);
		// Graphs are detached before the sub-commands replay, and in undo they are reattached only
		// after the replay is reversed.
		_glue.detachGraphs();
		_cmds.redo();
		
		for(ToolGraph tg : _glue.getInputs())
		{
			tg.updateRessources(null);
		}
		for(ToolGraph tg : _glue.getOutPuts())
		{
			tg.updateRessources(null);
		}
		
		GraphManager grfMng = _doc.getGraphicManager();
		grfMng.setSelectAllGraph(_page, false);
		for(ToolGraph tg : _glue.getToolGroup().getGroup())
			grfMng.setSelected(tg, true);
		refresh();
		
		_doc.setModified(true);
	}
	
	@Override
	public void undo()
	{
		_cmds.undo();
		_glue.attachGraphs();
		_glue.updateRessources(null);
		
		addClipArea(_glue);
		
		GraphManager grfMng = _doc.getGraphicManager();
		grfMng.setSelectAllGraph(_page, false);
		for(ToolGraph tg : _glue.getToolGroup().getGroup())
			grfMng.setSelected(tg, true);
		refresh();
		
		_doc.setModified(true);
	}
}
