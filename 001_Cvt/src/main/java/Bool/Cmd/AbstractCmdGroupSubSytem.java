package Bool.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateGroup;
import Cvt.Cmd.CmdPageUtility;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Command that group the result of an analyse and create a {@link ToolGlue} that links the ToolNode source and the new group. 
 */
public abstract class AbstractCmdGroupSubSytem extends CmdPageUtility {
	protected CmdArray _cmds;

	/** selected graph in the document */
	protected final ToolGraph _selGraph;
	
	private boolean _autoname = false;
	private boolean _autoLayout = false;
	private String _newName = null;
	
	protected ToolNode _createdShortcut; // The created shortcut to replace in parent.
	
	
	private ToolGlue _createGlue;
	
	public AbstractCmdGroupSubSytem(Document doc) {
		super(doc);
		_selGraph = _grfManager.getSelectedGraph();
		_cmds = new CmdArray(doc);
	}
	
	public AbstractCmdGroupSubSytem(Document doc,ToolNode node) {
		super(doc);
		_selGraph = node;
		_cmds = new CmdArray(doc);
	}
	
	public void setAutoName(boolean auto){
		_autoname = auto;
	}
	
	public void setAutoLayout(boolean autoLayout){
		_autoLayout = autoLayout;
	}
	
	public void setNewName(String newName){
		_newName = newName;
	}
	
	public String getNewName() {
		return _newName;
	}
	
	@Override
	public boolean isUndoable() {
	    return true;
	}
	
	/**
	* create the report command for the selected node.
	*/
	abstract protected Command createReport(ToolNode selGraph);
	
	/**
	 * organize the group
	 */
	abstract protected void organiseGroup(ToolGroup toolGroup);
	
	/**
	 * organize the page of the group
	 */
	abstract protected  Command organisePage(Group group);
	
	/**
	 * created the adapted tool glue;
	 */
	abstract protected ToolGlue createToolGlue();
	
	/**
	 * verify selection
	 * @return  false if wrong selection
	 */
	abstract protected boolean verifySelection(GRIFMessages msgs);

	/**
	 * Name priority is an explicit new name, then the logical's Name unless AutoName is set, then
	 * the first word of Desc.
	 */
	protected String getGroupName(){
		if (_newName != null)
			return _newName;
		Logical log = _doc.getMediator().getLogical(_selGraph);
		if (!log.isBoolProperty("AutoName")) {
			return (String)log.getProperty("Name");
		}
		// else desc should not be empty!
		String groupName = "";
		String desc = (String)log.getProperty("Desc");
		// Only the first whitespace-separated word of the description is used; a null description
		// would throw here.
		StringTokenizer st = new StringTokenizer(desc);
		if (st.hasMoreTokens()) {
			groupName = st.nextToken().trim();
		}
		// A one-letter word such as "I" is rejected, and the user-understandable name is used
		// instead.
		if (groupName.length() > 1) { // avoid I, L,...
			return groupName;
		}
		return log.getUserUnderstandableName();
	}
	@Override
    public void firstdo() {

		ToolNode topGraph=null;
		GRIFMessages msgs=new GRIFMessages();
		if(!verifySelection(msgs))
		{
			if (!msgs.isEmpty()) 
				CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), msgs.getMessages());
			withoutEffect = true;
			return;
		}
		
		
	    //unless the name is automatic, the user can choose the new name
		String groupName = getGroupName();

		if (!_autoname) {
		    boolean okName = false;
		    // Prompts again until the name is unused by any group on the page; an empty or
		    // cancelled name aborts with no effect.
		    while (!okName) {
			okName = true;
			groupName = CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("GLOBAL_NAME"),groupName);
			if (groupName == null || groupName.trim().isEmpty()) {
			    //the user cancel the action
			    withoutEffect = true;
			    return;
			}
			//verify that the name of the sub tree doesn't already exist
			for (ToolGraph toolGraph : _page) {
			    if (toolGraph instanceof  ToolGroup) {
				if (((ToolGroup)toolGraph).getGroup().getName().equals(groupName)) {
				    //an group with the same name exists
				    CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
				    okName = false;
				    break;
				}
			    }
			}
		    }
		}

		
			// change the reference to the new group
			Command cmdCreateReport = createReport((ToolNode)_selGraph);
			if (!cmdCreateReport.noEffect()) {
			  // The report has to set _createdShortcut; if it did not, everything collected is
			  // undone below.
			  if (_createdShortcut != null){
			    //the report succeeded and the shortcut was created
			    _cmds.add(cmdCreateReport);
			    _grfManager.setSelected(_createdShortcut,false);
			    
			    //get the out going link source and change the source with the _createdShortcut
			    ToolLink toolLink = ((ToolNode)_selGraph).getOutGoingLink();
			    if(toolLink != null){
			      Command cmdChgLinkSource = cmdChgLinkSource(toolLink, _createdShortcut);
			      cmdChgLinkSource.firstdo();
			      _cmds.add(cmdChgLinkSource);
			    }
			    
			    // Selects the node and everything upstream of it, so the group is created from
			    // that connected graph.
			    _grfManager.setSelected(_selGraph, true, false);
				_grfManager.selectConnexGraph(_selGraph, true, GraphManager.Direction.UPSTREAM);
			    recupSelect();
			    
			    // Taken before grouping so the group is placed under the shortcut, one shortcut
			    // height below its bottom edge.
			    Rectangle2D rect = _createdShortcut.getAlignBounds();
			    CmdCreateGroup cmdCreateGroup = new CmdCreateGroup(_doc,groupName);
				cmdCreateGroup.setCurrentPage(_page);
			    cmdCreateGroup.firstdo();//create the group
			    if (cmdCreateGroup.noEffect()) {
			    	 //hum... something goes wrong!
			    	_cmds.undo();
			    	withoutEffect = true;
			    	return;
			    }
			    _cmds.add(cmdCreateGroup);
			    Group _createGroup = cmdCreateGroup.getGroup();
			    ToolGroup toolGroup = _createGroup.getToolGroup();
			    
			    //set the position for the toolGroup
			    toolGroup.setCoord(rect.getCenterX() - toolGroup.getWidth() / 2.0,
				         rect.getMaxY() + rect.getHeight());
			    
			    //specific action to move children
			    organiseGroup(toolGroup);
			    
				// auto lay-out
				if (_autoLayout) {
					_cmds.add(organisePage(_createGroup));
				}

				
				//unselect all components!
				_grfManager.clearSelectionPage(_createGroup);
				
				//create the tool glue between the created shortcut and the group
				_createGlue = createToolGlue();

				_createGlue.setParentDoc(_doc);
				_createGlue.setParentPage(_page);
			    //set the list of entries						
			    List<ToolGraph> inGlue = new ArrayList<>();
			    inGlue.add(_createdShortcut);
			    inGlue.add(toolGroup);
				// The glued list is ordered with the shortcut first and the group second.
				_createGlue.setGluedList(inGlue,true);
				_createGlue.computePosition(0);
				
			    //we attach the graphs
				CmdCreateGraph cmdCreateGraphGlue = new CmdCreateGraph(_doc, _createGlue);
				cmdCreateGraphGlue.setCurrentPage(_page);
				cmdCreateGraphGlue.firstdo();
				// Attaching is done outside the create command, so undo and redo detach and
				// reattach it themselves.
				_createGlue.attachGraphs();
				_cmds.add(cmdCreateGraphGlue);
				_doc.setCurrentPage(_createGlue.getParentPage());
			    return;

			  } 
			}
		_cmds.undo();
		withoutEffect = true;
	}

	protected Command cmdChgLinkSource(ToolLink toolLink,
      ToolNode createdShortcut) {
    return new CmdChgLinkSource(_doc, toolLink, createdShortcut);
  }

	@Override
	public void undo() {
	  //detach the tool glue
	  _createGlue.detachGraphs();
	  
	  //undo commands
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	  _createGlue.attachGraphs();
	}
}
