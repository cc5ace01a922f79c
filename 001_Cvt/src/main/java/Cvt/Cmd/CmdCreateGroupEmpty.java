package Cvt.Cmd;

import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Point2D;

/**
 * Creation of an empty Group.
 */
public class CmdCreateGroupEmpty extends Command 
{
	private String _name;
	private CmdCreateGraph _cmdGraph;
	private Point2D _position;
	private Group _group;
	/* The pagetype of the new group
	 * If pageType =-1 the page's group value (managed) is set*/
	private int _pageType;


	/**
	 * @param doc the document.
	 * @param name name of the group, if null the input dialog will open
	 * @param pos position of the group, or null to find an available place
	 * @param pageType page type of the group, or -1 to choose it
	 */
	public CmdCreateGroupEmpty(Document doc, String name, Point2D pos, int pageType) 
	{
		super(doc);

		_name = name;
		_position = pos;
		_pageType = pageType;
	}


	public CmdCreateGroupEmpty(Document doc, String name, Point2D pos)
	{ this(doc, name, pos, -1); }

	
	public CmdCreateGroupEmpty(Document doc)
	{ this(doc, null, null, -1); }
	
	
	/**
	* @see Command#firstdo()
	*/
	@Override
	public void firstdo() 
	{
		// The page type is only asked for when none was given and the modes offer more than one
		// type.
		if( _pageType<0 	//not defined
			&& withMultiplesPageType()
		)
		{//Ask page type
			Object[] typeAndBaseNAme=_doc.getGraphicManager()
											.choosePageType(_page.getMngType());
			// A null result means the dialog was cancelled, so the command ends with no effect.
			if(typeAndBaseNAme==null)
			{//Cancel
				this.withoutEffect=true;
				return;
			}
			_pageType=(Integer)typeAndBaseNAme[0];
			String baseName=typeAndBaseNAme[1].toString();
			// A base name other than the page prefix gives a free name on the page, so the name
			// dialog below is skipped.
			if(!baseName.equals(Document.PAGE_PREFIX))
				_name=_page.findAvailableGroupName(baseName);
		}
		
		if((_name == null) || (_name.length() == 0) )
		{
			_name = CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal()
					,ResCvt.getString("DLG_GROUP_NEW_GRP"));
			if((_name == null) || (_name.length() == 0) ) {
				withoutEffect = true;
				return;
			}
		}

		// Is this name already used?
		for (ToolGraph toolGraph : _page) {
			if (toolGraph instanceof ToolGroup) {
				if (_name.equals(((ToolGroup) toolGraph).getGroup().getName())) {
					CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
												ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS") + "\n" + _name);
					withoutEffect = true;
					return;
				}
			}
		}
		
		// find available place if null
		if(_position == null) 
			_position = _page.findAvailablePlace();
		
		_group = new Group(_doc);
		_group.setName(_name);
		_group.setParentPage(_page);
		// A page type of -1 falls back to the type of the current page.
		_group.setPageType(_pageType!=-1?_pageType:_page.getPageType());
		_group.setMngType(_page.getMngType());
		
		ToolGroup toolgrp = createNewToolGroup(_group);
		toolgrp.setCoord(_position);
		toolgrp.setParentDoc(_doc);
		_group.setToolGroup(toolgrp);
		
		_cmdGraph = new CmdCreateGraph(_doc,toolgrp);
		_cmdGraph.setCurrentPage(_page);
		_cmdGraph.firstdo();
	}


	/**
	 * Create a new ToolGroup. This function may be overridden to create a different
	 * ToolGroup. 
	 * @param group		the group containing the tool.
	 * @return			the new tool.
	 */
	protected ToolGroup createNewToolGroup(Group group) {
		return _doc.getAppl().createNewToolGroup(group);
	}


	/**
	 * @see Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() { return true; }


	/**
	 * @see Command#redo()
	 */
	@Override
	public void redo() 
	{
		// Redo and undo only replay the creation of the group graphic, because firstdo built
		// nothing else.
		_cmdGraph.redo();
	}
	
	
	/**
	 * @see Command#undo()
	 */
	@Override
	public void undo() 
	{
		_cmdGraph.undo();
	}
	
	
	/**
	 * @return The created group, if firstdo() has been called.
	 */
	public Group getCreatedGroup() { return _group; }

	
	/**
	 * True when the tool modes hold at least two different page types; with no page this is always
	 * false.
	 */
	public boolean withMultiplesPageType(){
		if (_page==null)
			return false;
		CentralizedMode modes=_doc.getAppl().getModes();
		int pageType=-1;
		for(ToolsMode mode : modes.getToolsModes()){
			// The first mode's type becomes the reference and every later mode is compared with
			// it.
			pageType=pageType==-1?mode.getPgType():pageType;
			if(pageType!=mode.getPgType())
				return true;
		}
		return false;
	}
}
