/*
 * Customises the Petri context menus and actions. getContextMenuID picks a menu id from a single
 * selected shortcut, place or transition, and createPopup builds the matching popup. The popup
 * entries are resolved through getAction, which relies on createAction for shortcut creation and
 * for the "placetoken" actions that set a place's initial count. applyWeightToArcs and
 * setPlaceToken gather property changes into one CmdArray, run it and register it as a single undo
 * step.
 */
package Petri12;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PToolLink;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;
import Petri.Doc.PToolTrans;
import Petri.PContextualActionsManager;

import Petri12.Cmd.QCmdCreateShortCut;
import Petri12.Cmd.QCmdPropertyLink;
import Petri12.Doc.QToolPlace;

import Util.Bean.CvtLong;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class QContextualActionsManager extends PContextualActionsManager {

	public QContextualActionsManager(Appl appl) {
		super(appl);
	}

   /**
    * Only a selection of exactly one element of these kinds gets its own id; empty or multiple
    * selections and other kinds are left to the parent.
    */
   protected Integer getContextMenuID(List<ToolGraph> graphs) {
	   if (graphs.size() == 1 && graphs.get(0) instanceof PToolReport) {
		   return SELECT_SHORTCUT;
	   }
	   else if (graphs.size() == 1 && graphs.get(0) instanceof PToolPlace) {
		   return SELECT_PLACE;
	   }
	   else if (graphs.size() == 1 && graphs.get(0) instanceof PToolTrans) {
		   return SELECT_TRANS;
	   }
	   else 
	   {
		   return super.getContextMenuID(graphs);
	   }
   }
   
   /**
    * Creation des menus popups.
    */
   protected JPopupMenu createPopup(Integer id) {
   		// id is an Integer, so the int constants are boxed before equals compares them.
   		if ( id.equals( SELECT_SHORTCUT ) ) {
   			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("reportPermute") );
			return menu;

   		}
   		else if (id.equals(SELECT_NOSELECT)) {
   			// The no-selection menu is the parent's menu with one extra entry for creating a
   			// shortcut on empty space.
   			JPopupMenu menu = super.createPopup(id);
			menu.addSeparator();
			menu.add(getAction(ACTION_REPORT_CREATE_FROM_NOTHING));
			return menu;

   		}
   		else if (id.intValue() == SELECT_PLACE) {
			// Place and transition menus are built from scratch rather than from the parent's;
			// only the place menu gets the shortcut, navigation and token entries.
			JPopupMenu menu = createPopupMenu();
			
			menu.add(getAction("copy"));
			menu.add(getAction("cut"));
			menu.add(getAction("paste"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("multiplepaste"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			menu.add(getAction("changePage"));
			menu.addSeparator();

			menu.add(getAction(ACTION_REPORT_CREATE_FROM_PLACE));
			menu.add(getAction("reportNavigate"));
			menu.add(createMenuItem(MENU_TOKEN));
			menu.addSeparator();
			menu.add(getAction("editAttributs"));
			menu.add(getAction("copy-from-log"));
			menu.add(getAction("property"));
			return menu;
   		}
   		else if (id.intValue() == SELECT_TRANS) {
			JPopupMenu menu = createPopupMenu();
			
			menu.add(getAction("copy"));
			menu.add(getAction("cut"));
			menu.add(getAction("paste"));
			menu.add(getAction("pasteAndRenum"));
			menu.add(getAction("multiplepaste"));
			menu.add(getAction("remove"));
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			menu.add(getAction("changePage"));
			menu.addSeparator();

			menu.add(getAction("editAttributs"));
			menu.add(getAction("copy-from-log"));
			menu.add(getAction("property"));
			return menu;
   		}
   		return super.createPopup(id);
   }

   /**
    * Creation du sous-menu des jetons
    */
   public JMenu createMenuItem(String menuID) {
		// The token submenu offers the ids "placetoken0" to "placetoken5", which createAction
		// turns into actions setting that count.
		if ( menuID.equals( MENU_TOKEN ) )
		{
			JMenu positionMenu = new JMenu(ResCvt.getString("GLOBAL_JETS"));
			positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + 0 ));
			positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + 1 ));
			positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + 2 ));
			positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + 3 ));
			positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + 4 ));
			positionMenu.add(getAction(ACTION_PLACE_TOKEN_PREFIX + 5 ));
			return positionMenu;
		}
    	return super.createMenuItem(menuID);
   }

   public static final String ACTION_REPORT_CREATE_FROM_NOTHING = "createShortcutFromNothing";
   public static final String ACTION_REPORT_CREATE_FROM_PLACE = "createShortcutFromPlace";
   public static final String ACTION_PLACE_TOKEN_PREFIX = "placetoken";
   public static final String MENU_TOKEN = "tokenmenu";
   
   /**
    * Menu ids returned by getContextMenuID and tested in createPopup.
    */
   public static final int SELECT_SHORTCUT = 13;
   public static final int SELECT_PLACE = 14;
   public static final int SELECT_TRANS = 15;

   /**
    * With amontOnly, links whose destination is not a transition are skipped. Links whose Weight
    * already prints the same as newWeight get no command, e.g. weight 2 applied to arcs of weight
    * 1 and 2 yields one command.
    */
   protected void applyWeightToArcs(Document doc, List<ToolGraph> selection, CvtLong newWeight, boolean amontOnly) {
	   CmdArray cmds = new CmdArray(doc);
	   
       for (ToolGraph grph : selection) {
      		if (grph instanceof PToolLink) {
      	        PToolLink link = (PToolLink)grph;
      	        
      	        if (amontOnly) {
      	     	   if (!(link.getDestination() instanceof PToolTrans)){
      	     		   continue;
      	     	   }
      	        }
      	        
      	        Logical log = doc.getMediator().getLogical(link);
      	        	if (!log.getProperty("Weight").toString().equals(newWeight.toString())) {
         	        QCmdPropertyLink cmd = new QCmdPropertyLink(doc, link);
         	        cmd.setNewWeight(new FormatLogicals(newWeight.toString(), new ArrayList()));
         	        cmds.add(cmd);
      	        	}
      	    } 
       }

       // Runs even when no command was added, and the whole batch is undone as one step.
       cmds.firstdo();
       doc.addCommandUndo(cmds);

   }
   
    protected GrifAbstractAction createAction(String actionID) {
    	if ( actionID.equals( ACTION_REPORT_CREATE_FROM_NOTHING) ) {
    		return new ContextualGrifAbstractAction("DLG_ADD_NEW_SHORTCUT_FROM_NOTHING") {
    			public void actionPerformed(Document doc, ActionEvent ae) {
    				// _originalPoint is passed as stored by the contextual action; the command is
    				// created and then recorded for undo.
    				QCmdCreateShortCut cmd = new QCmdCreateShortCut(doc, _originalPoint);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
    			}
    		};
        }
    	else if ( actionID.equals( ACTION_REPORT_CREATE_FROM_PLACE) ) {
    		return new ContextualGrifAbstractAction("DLG_ADD_NEW_SHORTCUT_FROM_PLACE") {
    			public void actionPerformed(Document doc, ActionEvent ae) {
    				QCmdCreateShortCut cmd = new QCmdCreateShortCut(doc,_originalPoint);
    				ToolGraph place = getFirst();
    				// If the first selected element is not a place, nothing is run or recorded.
    				if ((place != null) && (place instanceof PToolPlace)) {
    					cmd.setToolPlace((PToolPlace)place);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
    				}
    			}
    		};
        }
    	else if ( actionID.startsWith( ACTION_PLACE_TOKEN_PREFIX ) ) {
    		// Strips the prefix and parses the rest, e.g. "placetoken3" gives 3 and the label key
    		// "NUMBER_3"; a non-numeric suffix throws NumberFormatException.
    		final long tokenNumber = Long.parseLong(actionID.replace(ACTION_PLACE_TOKEN_PREFIX , ""));
    		return new ContextualGrifAbstractAction("NUMBER_" + tokenNumber) {
    			public void actionPerformed(Document doc, ActionEvent ae) {
    				setPlaceToken(doc,_selection, new CvtLong(tokenNumber));
    			}
    		};
        }

    	return super.createAction(actionID);
    }

	/**
	 * Only QToolPlace elements are changed, and places whose Init already equals tokenCount are
	 * skipped. Each command receives tokenCount.clone() instead of the shared instance.
	 */
	protected void setPlaceToken(Document doc, List<ToolGraph> selection, CvtLong tokenCount) {
		CmdArray cmds = new CmdArray(doc);
		
	       for (ToolGraph nd : selection) {
	      		if (nd instanceof QToolPlace) {
	      			QToolPlace place = (QToolPlace)nd;

	      			Logical log = doc.getMediator().getLogical( place );
	      			if (log.getProperty("Init").equals(tokenCount)) {
	      				continue;
	      			}
	      			
	      			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, "Init", tokenCount.clone());
			    	cmds.add(cmd);
	      		}
	       }

	       cmds.firstdo();
	       doc.addCommandUndo(cmds);
	}
}
