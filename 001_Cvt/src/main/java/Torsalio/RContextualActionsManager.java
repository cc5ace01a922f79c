/*
 * Maps the current selection to a context menu ID, builds the Torsalio popup for that ID, and
 * updates the link-direction actions before the popup is shown. Selections, IDs and menu items
 * that are not handled here are passed to BoolContextualActionsManager. The action keys used in
 * the menus must match keys registered in the action map, such as "property" and the two
 * link-direction keys that RAppl.fillActions adds.
 */
package Torsalio;

import Bool.BoolContextualActionsManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogLink;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;

import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;
import Torsalio.Doc.RToolReport;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Picks a context menu ID for the current selection and builds Torsalio popups. Anything not handled
 * here goes to BoolContextualActionsManager.
 */
public class RContextualActionsManager extends BoolContextualActionsManager
{
    
    /**
     * Extra popup IDs that createPopup handles. SELECT_LINK, SELECT_LINKS and SELECT_DEFAULT_MULTI
     * come from the base class.
     */
    public static final int SELECT_NODE  = 13;
    public static final int SELECT_NODES = 14;
    public static final int SELECT_SHORTCUT = 15;
    
    /**
     * Also used by RAppl.fillActions to register these two actions.
     */
    public static final String ACTION_LINK_BIDIR = "link-bidir";
    public static final String ACTION_LINK_UNIDIR = "link-unidir";
    public static final String MENU_FONT_LINK = "fontLink";
    
    
    public RContextualActionsManager(Appl appl)
    {
        super(appl);
    }

    /**
     * One RToolNode gives SELECT_NODE and one RToolReport gives SELECT_SHORTCUT. Several graphs
     * that are all RToolNode give SELECT_NODES. For example, two nodes and a link fail the loop
     * and go to super, as does an empty list.
     */
    @Override
    protected Integer getContextMenuID(List<ToolGraph> graphs)
    {
        if (graphs.size() == 1)
        {
            if (graphs.get(0) instanceof RToolNode) return SELECT_NODE;
            else if (graphs.get(0) instanceof RToolReport) return SELECT_SHORTCUT;
        }            
        
        
        if (graphs.size() > 1)
        {
            boolean blocs = true;
            for (ToolGraph toolGraph : graphs)
            {
                if (! (toolGraph instanceof RToolNode))
                {
                    blocs = false;
                    break;
                }
            }
            if (blocs) return SELECT_NODES;
        }
        return super.getContextMenuID(graphs);
    }
    
    @Override
    protected JPopupMenu createPopup(Integer id)
    {
        JPopupMenu menu = createPopupMenu();
        // The Integer id is unboxed for the switch, so it must not be null.
        switch(id)
        {
	        // Both link cases share the font, curve and copy items. A single link adds property
	        // and the direction actions, whose enabled state updateAction sets; several links add
	        // ccf, comp and multiEdit.
	        case SELECT_LINK:
	        case SELECT_LINKS:
	        	menu.add(createMenuItem(MENU_FONT_LINK));
	            menu.add(createMenuItem("observed"));
	            menu.add(createMenuItem("curves-from-nodes"));
	            menu.addSeparator();
	            menu.add(getAction("copy-from-log"));
	        	if (id == SELECT_LINK)
	        	{
		        	menu.add(getAction("property"));
		            menu.add(getAction(ACTION_LINK_BIDIR));
		            menu.add(getAction(ACTION_LINK_UNIDIR));
		        	menu.add(getAction("reverseLink"));	        	
	        	}
	        	else
	        	{
	        		menu.add(createMenuItem("ccf"));
	        		menu.add(createMenuItem("comp"));
	        		menu.addSeparator();
	        		menu.add(createMenuItem("multiEdit"));
	        	}

	        	return menu;  
	        
	        // A generic multi-selection gets the same menu as several nodes, except the ccf and
	        // comp items, which only SELECT_NODES adds.
	        case SELECT_DEFAULT_MULTI:
	        case SELECT_NODES:
	        	menu.add(getAction("copy"));
	            menu.add(getAction("cut"));
	            menu.add(getAction("paste"));
	        	menu.add(getAction("pasteAndRenum"));
	        	menu.add(getAction("multiplepaste"));
	            menu.add(getAction("remove"));
	
	            menu.addSeparator();
	            menu.add(createMenuItem("glue"));
	            menu.add(createMenuItem("position"));

	            menu.add(createMenuItem("align"));
	        	menu.add(createMenuItem("align2"));
	        	menu.add(getAction("changePage"));

	        	if (id == SELECT_NODES)
	        	{
	        		menu.addSeparator();
	        		menu.add(createMenuItem("ccf"));
		    		menu.add(createMenuItem("comp"));
	        	}
	        	
	        	
	        	menu.addSeparator();
	            menu.add(createMenuItem("observed"));
	            menu.add(createMenuItem("curves-from-nodes"));
	            
	            menu.addSeparator();
	            menu.add(getAction("law-preproc"));
	            
	        	menu.addSeparator();
	        	menu.add(getAction("copy-from-log"));  
	        	menu.add(createMenuItem("multiEdit"));
	        	
	        	return menu;     
	        	
	        // The single-node menu drops glue and align but adds reportNavigate and property.
	        case SELECT_NODE:
	        	menu.add(getAction("copy"));
	            menu.add(getAction("cut"));
	            menu.add(getAction("paste"));
	        	menu.add(getAction("pasteAndRenum"));
	        	menu.add(getAction("multiplepaste"));
	            menu.add(getAction("remove"));
	
	            menu.addSeparator();
	            menu.add(createMenuItem("position"));
	        	menu.add(getAction("changePage"));
	        	menu.add(getAction("reportNavigate"));

	        	menu.addSeparator();
	        	menu.add(createMenuItem("ccf"));
	        	menu.add(createMenuItem("comp"));

	        	menu.addSeparator();
	            menu.add(createMenuItem("observed"));
	            menu.add(createMenuItem("curves-from-nodes"));
	            
	            menu.addSeparator();
	            menu.add(getAction("law-preproc"));
	            
	        	menu.addSeparator();
	        	menu.add(getAction("copy-from-log"));  
	        	menu.add(getAction("property"));
	        	
	        	return menu;     
	        	
	        // Report shortcuts get only edit, position, page, permute and property entries.
	        case SELECT_SHORTCUT:
	        	menu.add(getAction("cut"));
	            menu.add(getAction("copy"));
	            menu.add(getAction("remove"));

	        	menu.addSeparator();
	            menu.add(createMenuItem("position"));
	            menu.add(getAction("changePage"));
	        	menu.add(getAction("reportPermute"));	        	

	        	menu.addSeparator();
	        	menu.add(getAction("property"));
	        	return menu;    
	        	
	        	
            default:
                return super.createPopup(id);
        }
    }
 
    @Override
    protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e)
    {	    
    	// super runs first, so the direction toggles below override whatever it set. Each
    	// RToolLink's logical object is cast to LogLink. With several links, the last link in the
    	// list decides the state: if it is bidirectional, link-bidir and reverseLink are disabled
    	// and link-unidir is enabled.
    	super.updateAction(contextID, tgs, e);
        for (ToolGraph toolGraph : tgs)
		{
			if (toolGraph instanceof RToolLink)
			{
	            Document doc = _appl.getDocument();
	            LogLink log = (LogLink)doc.getMediator().getLogical(toolGraph);
				
	    		if ( !log.isBiDirectional())
	    		{
	    			getAction(ACTION_LINK_BIDIR).setEnabled(true);
	    			getAction(ACTION_LINK_UNIDIR).setEnabled(false);
	    			getAction("reverseLink").setEnabled(true);
	    		}
	    		else
	    		{
	    			getAction(ACTION_LINK_BIDIR).setEnabled(false);
	    			getAction(ACTION_LINK_UNIDIR).setEnabled(true);
	    			getAction("reverseLink").setEnabled(false);
	    		}	    		
			}	    	
		}
    }

    @Override
    public JMenu createMenuItem(String menuID)
    {
    	// Only MENU_FONT_LINK builds a submenu here: a "Aa" icon with text paint, line edit,
    	// copy-from and reset actions. Any other ID goes to the base class.
    	if(menuID.equals(MENU_FONT_LINK))
    	{
	    	JMenu fontMenu=new JMenu(ResCvt.getString("MENU_EDIT_FONT_MENU"));
	
	    	fontMenu.setIcon(new TxtIcon("Aa"));
	    	fontMenu.add(getAction("txtpaint"));
	    	fontMenu.add(getAction("lineEdit"));
	        fontMenu.add(getAction("paintAndSizeCopyFrom"));
	        fontMenu.add(getAction("paintReset"));
	        return fontMenu;
    	}
    	else
    	{
    		return super.createMenuItem(menuID);
    	}    	  
    }
    
}
