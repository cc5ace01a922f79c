/*
 * A page nested inside another page and drawn by a ToolGroup. Its root page, manager type and tree
 * parent all come from the parent page, and its id comes from the tool's creation index.
 */
package Cvt.Graphic;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class Group extends Page
{
	public Group(Document doc){super(doc);}

	
	@Override
	public Object clone()
	{
		Group grp=new Group(getParentDoc());
		grp.copy(this);
		return grp;
	}

	@Override
	public Page getRootPage(){return _parentPge.getRootPage();}

	
	@Override
	public int getMngType() {return getRootPage().getMngType();}
	
	@Override
	public Page getParentPage(){return _parentPge;}
	public void setParentPage(Page pge){_parentPge=pge;}
	Page _parentPge=null;

	@Override
	public void getFullName(StringBuffer sb)
	{
		// A group with no parent is named "<undef>." followed by its own name.
		if (_parentPge!=null)
			_parentPge.getFullName(sb);
		else sb.append("<undef>");
		sb.append(".");
		sb.append(super.getName());
	}

	ToolGroup _tool=null;
	
  	public ToolGroup getToolGroup(){return _tool;}
  	public void setToolGroup(ToolGroup tool){_tool=tool;}
  	
	@Override
	protected String getPageId()
	{
		if (_tool==null)
		{
			assert(false);
			return "-1";
		}

		return String.valueOf(_tool.getCreateIdx());
	}
	@Override
	protected String getXMLType(){return "grp";}


    /**
     * The parent sees only transitions of this group's counter: going from 0 to above 0 sends +1
     * to the parent, and going back to 0 sends -1, so each group adds at most 1 to its parent. The
     * tool is refreshed only on those transitions.
     */
    public void changeCpt(String key, int modif)
    {
    	int old=_simulCpt;
    	super.changeCpt(key,modif);
    	
    	if (old==0 && _simulCpt>0)
    		getParentPage().changeCpt(key,1);
    	if (_simulCpt==0 && old>0)
    		getParentPage().changeCpt(key,-1);
    	
    	if (old==0 && _simulCpt>0 ||_simulCpt==0 && old>0)
    		getParentDoc().refresh(_tool);
    }

	@Override
	public TreeNode getParent(){return getParentPage();}

	@Override
	public Icon getDisplayedIcon() {return getToolGroup().getDisplayedIcon();}
	
	public boolean isSubSystem()
	{
		ToolGroup toolGroup=getToolGroup();
		if (toolGroup!=null && toolGroup.isInGlue())
		{			
			ToolGlue glue=toolGroup.getGlue();			
			if (glue instanceof ToolGlueGroup)
				return true;
		}
		return false;
	}
}
