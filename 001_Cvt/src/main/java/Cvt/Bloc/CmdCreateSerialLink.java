package Cvt.Bloc;

import TalveVel.Res.ResTalveVel;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Swing.CvtOptionPane;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Command that draws a serial link between two tool nodes; before linking it may redirect either
 * end onto a node from an existing link, then refuses duplicates and source/target rule breaks.
 */
public class CmdCreateSerialLink extends CmdCreateBloclLink
{
	public CmdCreateSerialLink(Document doc, ToolNode src, ToolNode dest)
	{
		super(doc, src, dest);
	}
	
	public void firstdo()
	{
		// Stays true on every early return, so a refused link is treated as having had no effect;
		// only cleared just before createLink.
		withoutEffect = true;
		
		// we are not allowed to 
		// create a link from an output or to an input
		
		if(_nde1 instanceof ToolTagOutput)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResTalveVel.getString("DLG_MSG_LINK_FROM_OUTPUT"), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Checked on the nodes as given, before any redirection below replaces _nde1 or _nde2.
		if(_nde2 instanceof ToolTagInput)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResTalveVel.getString("DLG_MSG_LINK_TO_INPUT"), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// if we are linking a bloc to another (LogBloc.connect)
		// and there is an intermediate output
		// LogBloc B1's next is not B2 but intermediate output
		
		LogNode src = (LogNode)_doc.getMediator().getLogical(_nde1);

		// if source is a bloc already linked, convert its existing link
		if(src instanceof LogBloc)
		{
			LogNode next = ((LogBloc)src).getNext();
		
			if(next != null )
			{
				ToolGraph toolNext = _doc.getMediator().getGraph(next);
				
				// source is connected to an output
				if( toolNext instanceof ToolTagOutput)
				{
					// A bloc already chained to an output: the new link starts from what
					// convertLink returns, not from the bloc itself.
					_nde1 = convertLink(src, next);
				}
				// source is connected to a BlocChart
				else if(next instanceof LogBloc)
				{
					_nde1 = convertLink(src, next);
				}
				// if more than one link go from connector force create for output
				else
				{
					assert next instanceof LogConnect;
					
					// A connector fed by several links is converted; a connector with one incoming
					// link is reused directly as the new link's start.
					if(((LogConnect)next).getCountPrev() > 1)
					{
						_nde1 = convertLink(src, next);
					}
					else
					{
						// The cast assumes the graphic of a connector is a ToolNode.
						_nde1 = (ToolNode)_doc.getMediator().getGraph(next);
					}
				}
			}
		}
		
		LogNode dst = (LogNode)_doc.getMediator().getLogical(_nde2);
		
		// if destination is a bloc already linked, convert its existing link
		if(dst instanceof LogBloc)
		{
			LogNode prev = ((LogBloc)dst).getPrevious();
			
			if(prev != null)
			{
				ToolGraph toolPrev = _doc.getMediator().getGraph(prev);
				
				// destination is connected to an output
				if( toolPrev instanceof ToolTagOutput)
				{
					// Unlike the source side, the conversion starts from the output's paired input
					// tag rather than from the output itself.
					_nde2 = convertLink(((ToolTagOutput)toolPrev).getToolTagInput(), dst);
				}
				// destination is connected to a BlocChart
				else if(prev instanceof LogBloc)
				{
					_nde2 = convertLink(prev, dst);
				}
				// if more than one link go to connector force create input
				else
				{
					assert prev instanceof LogConnect;
					
					// Mirror of the source side: several outgoing links force a conversion, a
					// single one lets the connector be reused as the end.
					if(((LogConnect)prev).getCountNext() > 1)
					{
						_nde2 = convertLink(prev, dst);
					}
					else
					{
						_nde2 = (ToolNode)_doc.getMediator().getGraph(prev);
					}
				}
			}
		}
		
		// Resolved through getSource(), so the checks below act on the nodes the link will join
		// after any redirection.
		LogNode logSrc = (LogNode)_doc.getMediator().getLogical(_nde1.getSource()); 
		LogNode logDst = (LogNode)_doc.getMediator().getLogical(_nde2.getSource()); 
		
		// No logical node on either end: return silently with withoutEffect still true, and
		// without undo.
		if((logSrc == null) || (logDst == null))
			return;
		
		// verify if we are not doing twice the same link
		
		if(logSrc.findLink(logDst) != null)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			// Undo is called because convertLink may already have changed the page before this
			// check.
			undo();
			return;
		}
		
		// a node may not be both source and target,
		// nothing may be linked to a source
		// and nothing may be linked from a target
		
		CvtBool srcIsInput = (CvtBool) logSrc.getProperty("Src");
		CvtBool srcIsOutput = (CvtBool) logSrc.getProperty("Tgt");
		
		CvtBool dstIsInput = (CvtBool) logDst.getProperty("Src");
		CvtBool dstIsOutput = (CvtBool) logDst.getProperty("Tgt");
		
		// A node flagged as both source and target is refused whatever the direction; a missing
		// property counts as false.
		if((srcIsInput != null && srcIsInput.Bool()) && 
			(srcIsOutput != null && srcIsOutput.Bool())
			)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResCvt.msgFormat("DLG_MSG_LINK_ON_SOURCE_AND_TARGET", logSrc.getDisplayedName()), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			undo();
			return;
		}
		
		if((dstIsInput != null && dstIsInput.Bool()) && 
			(dstIsOutput != null && dstIsOutput.Bool())
			)
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResCvt.msgFormat("DLG_MSG_LINK_ON_SOURCE_AND_TARGET", logDst.getDisplayedName()), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			undo();
			return;
		}
		
		// Linking into a node flagged as source is refused.
		if((dstIsInput != null) && dstIsInput.Bool())
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResTalveVel.getString("DLG_MSG_LINK_TO_SOURCE"), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			undo();
			return;
		}
		
		// Linking out of a node flagged as target is refused.
		if((srcIsOutput != null) && srcIsOutput.Bool())
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
					ResTalveVel.getString("DLG_MSG_LINK_FROM_TARGET"), 
					ResCvt.getString("GLOBAL_ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			undo();
			return;
		}
		
		// Cleared only after every check has passed, just before the link is created.
		withoutEffect = false;
		
		createLink(_nde1, _nde2);
		
	}
	
	protected void createLink(ToolNode src, ToolNode dest)
	{
		super.createLink(src, dest);
		
		// Neighbouring links are repositioned after creation, and again after each undo and redo,
		// so their drawing follows the new layout.
		refreshBrothers();
	}
	

	public void undo()
	{
		super.undo();
		refreshBrothers();
	}
	
	public void redo()
	{
		super.redo();
		refreshBrothers();
	}
	
	/**
	 * Uses the current _nde1 and _nde2, which may be the redirected nodes rather than the ones
	 * passed to the constructor.
	 */
	private void refreshBrothers()
	{
		// refresh the outgoing links of the source and the arriving
		// links of the destination so they update their position
		
		List<ToolLink> brothers = _nde1.getOutGoingLinks();
		
		for(ToolLink toolLink : brothers)
		{
			toolLink.updateRessources(null);
		}
		
		brothers = _nde2.getArrivingLinks();
		
		for(ToolLink toolLink : brothers)
		{
			toolLink.updateRessources(null);
		}
	}

}
