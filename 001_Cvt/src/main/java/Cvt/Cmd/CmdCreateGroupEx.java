/*
 * Builds a group from the selection after cutting every link that crosses the selection border.
 * Each crossing link is deleted and replaced by an output tag linked from the source and an input
 * tag linked to the destination. Subclasses supply those tags and links through the three abstract
 * factory methods. firstdo normalises link selection, checks the selection and name, and cuts
 * links (prepareGrouping, cutLink, createInputOutput). It then runs CmdCreateGroup, glues the
 * outside tags to the new ToolGroup when any exist, moves the group's content to (50,50) and
 * resizes its page. Every step is recorded in _cmds, which undo and redo replay; if the group or
 * glue step has no effect, everything recorded so far is undone.
 */
package Cvt.Cmd;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
* <p>Command Creation of a new Group from the current selection.</p>
*/

public abstract class CmdCreateGroupEx extends CmdPageUtility {

	/**
	 * Glue box size depends on the selection count: under 20 graphics gives 110x100, under 50
	 * gives 160x150, otherwise 210x200 (width is always height plus 10).
	 */
	private static final int SMALL_GROUP_SYS = 100;
	private static final int LIMIT_MEDIUM = 20;
	private static final int MEDIUM_GROUP_SYS = 150;
	private static final int LIMIT_BIG = 50;
	private static final int BIG_GROUP_SYS = 200;
	/**
	 * Tools forced back to selected after each cut: originally selected nodes together with the
	 * tag and link created on their side of the cut.
	 */
	protected ArrayList<ToolGraph> _newSelection;
	/**
	 * Links deleted by cuts; they are forced unselected after each cut.
	 */
	protected ArrayList<ToolGraph> _deletedSelection;
	protected Mediator _mediator;
	/** Liste de commandes. */
	protected CmdArray _cmds;
	protected CmdCreateGroup _cmdGroup;
	/** Nom of the group and no dialog request if not null. */
	protected String _grpName;



	/**
	 * Constructor.
	 * @param doc	the document.
	 */
	public CmdCreateGroupEx(Document doc) {
		this(doc,null);
	}


	/**
	 * Constructor.
	 * @param doc	the document.
	 * @param name	the name, or null to get it by a dialog box.
	 */
	public CmdCreateGroupEx(Document doc,String name) {
		super(doc);
		_mediator = doc.getMediator();
		_newSelection = new ArrayList<ToolGraph>();
		_deletedSelection = new ArrayList<ToolGraph>();
		// Created here so link-cutting commands, which run before the group exists, are recorded
		// alongside the later ones.
		_cmds = new CmdArray(doc);
		_grpName = name;
	}


	/**
	 * @see Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() { return true; }


	/**
	 * @see CmdPageUtility#firstdo()
	 */
	@Override
	public void firstdo() {
		// Select all links between all selected nodes.
		for (int j = 0; j < _page.size(); j++) {
			// Done before recupSelect so the selection holds only links whose two ends are both
			// selected; a link with one selected end ends up unselected and is cut later instead
			// of being grouped.
			ToolGraph grf = _page.get(j);
			if (grf.isLink()) {
				ToolLink link = (ToolLink)grf;
				if (!grf.isSelected()) {
					if (link.getSource().isSelected() && link.getDestination().isSelected()) {
						_grfManager.setSelected(link, true);
					}
				} else {
					if (!link.getSource().isSelected() || !link.getDestination().isSelected()) {
						_grfManager.setSelected(link, false);
					}
				}
			}
		}

		recupSelect();
		// Stays true through every early return; only the last line of firstdo clears it.
		withoutEffect = true;
		if (_graphics.size() == 0) {
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
										ResCvt.getString("DLG_MSG_VIEW_NO_SELECTION"),
										ResCvt.getString("GLOBAL_WARNING"),JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// A lone tag or link is rejected, since grouping it alone is not pertinent.
			if (_graphics.size() == 1) {
				ToolGraph grf = _graphics.get(0).graf;
				if ((grf instanceof ToolTagInput) || (grf instanceof ToolTagOutput) || (grf instanceof ToolLink)) {
					CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
												ResCvt.getString("DLG_MSG_VIEW_NO_PERTINENT"),
												ResCvt.getString("GLOBAL_WARNING"),JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		// demand name
		if(_grpName == null) {
			// Only asked when no name was given; a blank or cancelled answer aborts, while a name
			// passed to the constructor is used as is.
			_grpName = CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(),ResCvt.getString("DLG_GROUP_NAME"));
			if ((_grpName == null) || (_grpName.trim().length() == 0))
				return;
		}

		// Is this name already used?
		boolean conflict = false;
		for (ToolGraph toolGraph : _page) {
			if (toolGraph instanceof ToolGroup) {
				// Compares with the names of groups already on the page; a clash aborts before any
				// link has been cut, so nothing needs undoing.
				if (((ToolGroup) toolGraph).getGroup().getName().equals(_grpName))
				{	conflict = true;
					break;
				}
			}
		}

		if (conflict) {
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
						ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
			return;
		}

		// now we create all toolTagInput or/and toolTagOutput
		// And modify connexions
		prepareGrouping();

		// creat the tooltaggroup now
		_cmdGroup = new CmdCreateGroup(_doc,_grpName);
		_cmdGroup.firstdo();
		// Undoing _cmds here rolls back the link cuts already performed, since the group they were
		// made for was not created.
		if (_cmdGroup.noEffect()) {
			withoutEffect = true;
			_cmds.undo();
			return;
		}
		_cmds.add(_cmdGroup);

		// create glue between Tag
		if (!_leftInputs.isEmpty() || !_rightOuputs.isEmpty())
		{
			// replace all tag at the end of the list
			// je reagence les tags a la fin pour que les liens soient places dessus
			_page.removeAll(_leftInputs);
			// removeAll followed by addAll keeps the tags in their relative order.
			_page.removeAll(_rightOuputs);
			_page.addAll(_leftInputs);
			_page.addAll(_rightOuputs);

			// toolgroup pour creer la glue
			ToolGroup tgrp = _cmdGroup.getGroup().getToolGroup();
			ToolGlueGroup glue = new ToolGlueGroup();

			// For example 30 selected graphics fall in the medium band, giving a 160x150 glue.
			if (_graphics.size() < LIMIT_MEDIUM) {
				glue.setWidth(SMALL_GROUP_SYS + 10);
				glue.setHeight(SMALL_GROUP_SYS);
			} else {
				if (_graphics.size() < LIMIT_BIG) {
					glue.setWidth(MEDIUM_GROUP_SYS + 10);
					glue.setHeight(MEDIUM_GROUP_SYS);
				} else {
					glue.setWidth(BIG_GROUP_SYS + 10);
					glue.setHeight(BIG_GROUP_SYS);
				}
			}

			List<ToolGraph> toGlue = new ArrayList<ToolGraph>();
			toGlue.add(tgrp);
			toGlue.addAll(_leftInputs);
			toGlue.addAll(_rightOuputs);

			List<ToolGraph> lstTools = new ArrayList<ToolGraph>();
			// Links are skipped, so only the nodes set the area the glue is centred on.
			Iterator ig = _graphics.iterator();
			while (ig.hasNext()) {
				ToolGraph graf = ((IndexingGraph) ig.next()).graf;
				if (graf instanceof ToolLink) 
					continue;
				lstTools.add(graf);
			}

			// The glue is created at the origin and only moved after CmdGlueCreate has attached
			// it.
			glue.setCoord(0, 0);
			CmdGlueCreate cmdGlue = new CmdGlueCreate(_doc,glue);
			cmdGlue.setCurrentPage(_page);
			cmdGlue.setSelected(toGlue);
			cmdGlue.firstdo();
			if (cmdGlue.noEffect()) {
				withoutEffect = true;
				_cmds.undo();
				return;
			}
			_cmds.add(cmdGlue);

			// mise en place de la glue au centre des outils.
			Rectangle2D rLim = _grfManager.getAlignBounds(lstTools);

			Rectangle2D glueBounds = glue.getAlignBounds();
			// Centres the glue on the tools; the extra 10 matches the width padding. With a tool
			// centre of (300,200) and glue bounds of 110x100, glueX = 300 - 60 = 240 and glueY =
			// 200 - 50 = 150.
			double glueX = rLim.getCenterX() - ((glueBounds.getWidth() + 10) / 2);
			double glueY = rLim.getCenterY() - (glueBounds.getHeight() / 2);

			glue.translate(glueX, glueY, false);
			glue.updateRessources(null);
			_grfManager.setSelected(tgrp.getGroup(),false);
		}

		Group grpe=_cmdGroup.getGroup();
		
		// Page bounds of the group's content, used to move its top-left corner to (50,50); bounds
		// at (120,80) give a shift of (-70,-30).
		Rectangle2D pageRect=grpe.getBoundsOfPage(false);
		
		// The whole group content is selected around the translate and resize, then deselected at
		// the end.
		_grfManager.setSelectAllGraph(grpe,true);
		CmdGraphicsTranslate cmdTrans=new CmdGraphicsTranslate(_doc,-pageRect.getX()+50,-pageRect.getY()+50);
		cmdTrans.setCurrentPage(grpe);
		cmdTrans.firstdo();
		_cmds.add(cmdTrans);
		
		CmdPageResize cmdResize=new CmdPageResize(_doc,grpe,null);
		cmdResize.firstdo();
		_cmds.add(cmdResize);
		
		_grfManager.setSelectAllGraph(grpe,false);
		withoutEffect = false;
	}


	/**
	 * @see Command#redo()
	 */
	@Override
	public void redo() {
		// After the replay, the group tool is deselected, as firstdo leaves it.
		_cmds.redo();
		_grfManager.setSelected(_cmdGroup.getGroup(),false);
		refresh();
	}


	/**
	 * @see Command#undo()
	 */
	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}


	// Cut every link between a selected and an unselected node.
	private void prepareGrouping() {
		// Output tags are checked only on their incoming side and input tags only on their
		// outgoing side; any other node is checked in both directions.
		for (int i = 0; i < _graphics.size(); i++) {
			IndexingGraph ig = _graphics.get(i);
			if (ig.graf instanceof ToolTagOutput) {
				// look into prev
				ToolTagOutput toolNode = (ToolTagOutput) ig.graf;
				List<ToolNode> prevs = toolNode.getPrevs();
				for (int j = 0; j < prevs.size(); j++) {
					ToolNode toolPrev = prevs.get(j);
					cutLink(toolPrev, toolNode);
				}
			} else {
				if (ig.graf instanceof ToolTagInput) {
					// look into nexts
					ToolTagInput toolNode = (ToolTagInput) ig.graf;
					List<ToolNode> nexts = toolNode.getNexts();
					for (int j = 0; j < nexts.size(); j++) {
						ToolNode toolNext = nexts.get(j);
						cutLink(toolNode, toolNext);
					}
				} else {
					if (ig.graf instanceof ToolNode) {
						ToolNode toolNode = (ToolNode) ig.graf;
						// into prev and next
						List<ToolNode> nexts = toolNode.getNexts();
						for (int j = 0; j < nexts.size(); j++) {
							ToolNode toolNext = nexts.get(j);
							cutLink(toolNode, toolNext);
						}

						List<ToolNode> prevs = toolNode.getPrevs();
						for (int j = 0; j < prevs.size(); j++) {
							ToolNode toolPrev = prevs.get(j);
							cutLink(toolPrev, toolNode);
						}
					}
				}
			}
		}
	}



	/**
	 * Cut a link between two nodes and replace it with a tag output linked
	 * from the source and a tag input linked to the destination.
	 * In the case of a link between a ToolTagInput and a ToolNode, the nodes
	 * arguments are those in the structure.
	 */
	protected void cutLink(ToolNode toolNode1, ToolNode toolNode2) {
		// test if no cut
		if (toolNode1.isSelected() && toolNode2.isSelected())
			return;
		// Only links with exactly one selected end are cut; links fully inside or fully outside
		// are left alone.
		if (!(toolNode1.isSelected()) && !(toolNode2.isSelected()))
			return;

		// find the logical links
		LogNode node1 = (LogNode)_mediator.getLogical(toolNode1);
		LogNode node2 = (LogNode)_mediator.getLogical(toolNode2);
		LogLink oldLink = null;
		// A node without a logical object is taken to be an input tag; the link is then found
		// among node2's links by matching the tag's source as the link source.
		if (node1 == null) {
			assert (toolNode1 instanceof ToolTagInput);
			LogNode nodeSrc = (LogNode)_mediator.getLogical(((ToolTagInput) toolNode1).getSource());
			for (Iterator it = node2.linkIterator(); it.hasNext() ;) {
				LogLink link = (LogLink)it.next();
				if (link.getSrc() == nodeSrc) {
					oldLink = link;
					break;
				}
			}
		} else {
			oldLink = node1.findLink(node2);
		}
		assert(oldLink != null);

		ToolLink oldToolLink = (ToolLink)_mediator.getGraph(oldLink);

		// Without a drawn link nothing is deleted, but the replacing tags and links are still
		// created.
		if (oldToolLink != null) {
			Command cmdDeleteLink = new CmdClipboardDeleteTools(_doc, oldToolLink);
			cmdDeleteLink.firstdo();
			_cmds.add(cmdDeleteLink);
			_deletedSelection.add(oldToolLink);
		}

		// create the tags replacing the cut link
		createInputOutput(toolNode1, toolNode2);

		// Reapplies selection after every cut: all originally selected graphics and everything in
		// _newSelection so far become selected, and deleted links are forced unselected.
		for (int j = 0; j < _graphics.size(); j++) {
			_grfManager.setSelected(_graphics.get(j).graf, true);
		}

		for (int j = 0; j < _newSelection.size(); j++) {
			_grfManager.setSelected(_newSelection.get(j), true);
		}

		for (int j = 0; j < _deletedSelection.size(); j++) {
			_grfManager.setSelected(_deletedSelection.get(j), false);
		}

	}


	protected abstract ToolTagOutput createTagOutPut();
	protected abstract ToolTagInput createTagInPut();
	protected abstract ToolLink createLink();

	/**
	 * Tags that stay outside the group: _leftInputs gets output tags when the source is
	 * unselected, _rightOuputs gets input tags when the destination is unselected; both are glued
	 * to the ToolGroup later.
	 */
	protected List<ToolTagOutput> _leftInputs= new ArrayList<ToolTagOutput>();
	protected List<ToolTagInput> _rightOuputs= new ArrayList<ToolTagInput>();

	protected void createInputOutput(ToolNode toolNode1, ToolNode toolNode2) {

		// True when the source lies outside the selection, so the output tag stays outside too.
		boolean leftCut = ! toolNode1.isSelected();
		boolean originalSelection1 = toolNode1.isSelected();
		boolean originalSelection2 = toolNode2.isSelected();

		ToolTagOutput toolOutput = createTagOutPut();
		if(leftCut){
			_leftInputs.add(toolOutput);
		}
		CmdCreateNode cmdOutPut = new CmdCreateNode(_doc, toolOutput);
		cmdOutPut.firstdo();
		// Output tag sits at the destination's x, vertically centred on the source: source y 100
		// and height 40 with tag height 20 give y 110.
		toolOutput.setCoord(toolNode2.getX(), toolNode1.getY()
							+ (toolNode1.getHeight() / 2)
							- (toolOutput.getHeight() / 2));
		toolOutput.updateRessources(null);
		_cmds.add(cmdOutPut);

		ToolTagInput toolInput = createTagInPut();
		if(!leftCut){
			_rightOuputs.add(toolInput);
		}
		toolInput.setParentDoc(_doc);
		toolInput.setParentPage(_page);
		// The input tag observes the output tag, which ties the two halves of the cut link
		// together.
		toolInput.setObserved(toolOutput);
		CmdCreateToolReport cmdInput = new CmdCreateToolReport(_doc,toolInput);
		cmdInput.firstdo();
		// Input tag sits at the source's x, vertically centred on the destination.
		toolInput.setCoord(toolNode1.getX(), toolNode2.getY()
						+ (toolNode2.getHeight() / 2)
						- (toolInput.getHeight() / 2));
		toolInput.updateRessources(null);
		_cmds.add(cmdInput);

		ToolLink link1 = createLink();
		// link1 joins source to output tag and link2 joins input tag to destination; both start
		// unselected, and selection is reapplied in cutLink.
		link1.setConnect(toolNode1, toolOutput);
		CmdCreateLink cmdLink1 = new CmdCreateLink(_doc,link1);
		cmdLink1.firstdo();
		_grfManager.setSelected(link1, false);
		_cmds.add(cmdLink1);

		ToolLink link2 = createLink();
		link2.setConnect(toolInput, toolNode2);
		CmdCreateLink cmdLink2 = new CmdCreateLink(_doc,link2);
		cmdLink2.firstdo();
		_grfManager.setSelected(link2, false);
		_cmds.add(cmdLink2);

		// Only the selected side joins the group. With the source selected and the destination
		// not, the source, output tag and link1 are recorded, while the input tag goes to
		// _rightOuputs.
		if (originalSelection1) {
			_newSelection.add(toolNode1);
			_newSelection.add(toolOutput);
			_newSelection.add(link1);
		}

		if (originalSelection2) {
			_newSelection.add(toolNode2);
			_newSelection.add(toolInput);
			_newSelection.add(link2);
		}
	}
}
