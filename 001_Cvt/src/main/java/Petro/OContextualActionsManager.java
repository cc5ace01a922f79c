/*
 * Builds the right-click menus of a diagram editor: it sorts the selected graphics into a context
 * ID, lays out the popup for that ID, and makes the actions and submenus the popups hold. The
 * inherited flow calls getContextMenuID, then createPopup, which pulls entries through getAction
 * and createMenuItem. createAction backs getAction, and updateAction enables or disables entries
 * after the base class has done so. Most actions build a command, run firstdo on it once and
 * register it with the document's undo history. The static block and the rotating machine table
 * model, set up in the constructor, together decide which "copy properties" sub-actions exist.
 */
package Petro;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdSaveAsModel;
import Cvt.Cmd.CmdUseModel;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Flex.Doc.UToolConnectGeneric;

import Petro.Cmd.CmdSwitchLogSet;
import Petro.Cmd.OCmdAddFailure;
import Petro.Cmd.OCmdAttachNewZoneGeo;
import Petro.Cmd.OCmdBreakLink;
import Petro.Cmd.OCmdChgIconOfRotatingMachine;
import Petro.Cmd.OCmdCreateGlueGroup;
import Petro.Cmd.OCmdCreatePiquage;
import Petro.Cmd.OCmdCreateTabWithSumOfSrcWith0Sep;
import Petro.Cmd.OCmdCreateVarUnavailabilty;
import Petro.Cmd.OCmdExportToPetriFile;
import Petro.Cmd.OCmdImportDocInSubSys;
import Petro.Cmd.OCmdInsertPerfectComponent;
import Petro.Cmd.OCmdLogCopyFromLog;
import Petro.Cmd.OCmdOptimComponents;
import Petro.Cmd.OCmdRemovePiquage;
import Petro.Cmd.OCmdSwitchPCToPAdd;
import Petro.Cmd.OCmdUnglueGlueGroup;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithZoneGeo;
import Petro.Doc.OToolLink;
import Petro.Export.OExportPetri12DocumentData;
import Petro.Res.ResPetro;
import Petro.Tables.OModelTableRotatingMachine2;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Extends the base contextual manager by overriding its hooks. Any ID not handled here falls
 * through to the super implementation, so base menus and actions stay available.
 */
public class OContextualActionsManager extends BlocContextualActionsManager
{
	/**
	 * Key handed to getAction. createAction matches the same constant, so changing the string only
	 * renames the key.
	 */
	public static final String ACTION_CHANGE_ICON_TYPE = "chg-icon-type";
    
    /**
     * MENU_ constants are submenu keys for createMenuItem. The ACTION_ keys go to createAction.
     */
    public static final String			MENU_MODEL					= "menuModel";
    public static final String			ACTION_SAVE_AS_MODEL		= "saveAsModel";
    public static final String			ACTION_USE_MODEL			= "useModel";
    
    /**
     * Only the string values matter, because createAction compares actionID with equals. A value
     * that collides with an inherited action key would shadow that base action.
     */
    public static final String			ACTION_BREAK_LINK					= "break-line";
    public static final String			ACTION_CREATE_PIQUAGE				= "createPiquage";
    public static final String			ACTION_REMOVE_PIQUAGE				= "removePiquage";
    public static final String			ACTION_INSERT_PERFECT_COMPONENT		= "insertPerfectComponent";
    public static final String			ACTION_GROUP_IMPORT_MODEL			= "grpImportModel";
    public static final String			ACTION_OPTIMIZE_IN_UTILITY			= "OptimUtility";
    public static final String			ACTION_ADD_ADDITIONAL_FAILURE		= "addAF";
    public static final String			ACTION_SWITCH_PC					= "ACTION_SWITCH_PC";
    public static final String			ACTION_CREATE_UNAVAILABLE			= "ACTION_CREATE_UNAVAILABLE";
    
    /**
     * The props action key is a prefix, not a complete ID. Each real ID is prefix + "." + group
     * key, for example "copy-from-log-props.DLG_EDIT_TAB_CC_FAILURE". createAction cuts it at the
     * first dot, which works because the prefix itself contains no dot.
     */
    public static final String MENU_COPY_FROM_OTHER_LOG_PROPS 		= "menu-copy-from-log-props";
	public static final String ACTION_COPY_FROM_OTHER_LOG_PROPS 	= "copy-from-log-props";
	
	public static final String MENU_ZONES_GEO = "menu-zones-geo";
	public static final String ACTION_ADD_TO_NEW_ZONE_GEO = "ACTION_ADD_TO_NEW_ZONE_GEO";
	
	/**
	 * Despite the MENU_ prefix, these two are action keys handled in createAction, not submenus.
	 */
	public static final String MENU_OPEN_JPP_BLOC = "menu-open-jpp-bloc";
	public static final String MENU_OPEN_JPP_PROTO = "menu-open-jpp-proto";
	public static final String ACTION_GENERATE_PROFILE = "generate-profile";
	
	/**
	 * Filled once by the static block, with one prefixed ID per shortcut key in the collection's
	 * iteration order. The copy-props submenu lists its entries in this order.
	 */
	public static final String[] ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS;

    /**
     * Maps a group key to property names copied in addition to those derived from the table
     * columns. Groups without an entry copy only their column properties.
     */
    private static Map<String, String[]> __extraCopyProperties;
            
    static
    {
    	// One "copy properties" action per column group of the rotating machine table
    	Collection<String> shorcuts = OModelTableRotatingMachine2.getShortcuts();
    	// The view-simulation group gets no copy entry, and the contribution-to-loss group gets
    	// one. That group's properties come from the extra map filled below.
    	shorcuts.remove("DLG_VIEW_SIMUL");
    	shorcuts.add("DLG_EDIT_BLOC_CONTRIBUTION_TO_LOSS");
    	// Sized after the removal and addition, so the array holds exactly the final set of keys
    	// with no empty slots.
    	ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS = new String[shorcuts.size()];
    	int i = 0;
    	for (String key : shorcuts)
    	{
    		ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS[i++] = ACTION_COPY_FROM_OTHER_LOG_PROPS + "." + key;
    	}
    	
    	// Keys here must equal the group keys that follow the dot in the action IDs, because
    	// createAction looks them up with that substring.
    	__extraCopyProperties = new HashMap<String, String[]>();
    	
    	__extraCopyProperties.put(
    		"DLG_EDIT_TAB_PERIOD_MAINTENANCE", 
    		new String[] { "detailed", "periodic" }
    	);
    	__extraCopyProperties.put(
       		"DLG_EDIT_TAB_CRITICAL_FAILURE", 
        	new String[] { "WithAgeing", "BetaC", "EtaC", "EfficiencyModelC", "AgeingRepEffC" }
       	);
    	__extraCopyProperties.put(
       		"DLG_EDIT_TAB_DEGRADED_FAILURE", 
        	new String[] { "WithAgeing", "BetaD", "EtaD", "EfficiencyModelD", "AgeingRepEffD" }
       	);
    	__extraCopyProperties.put(
       		"DLG_EDIT_TAB_CC_FAILURE", 
        	new String[] { "WithAgeing", "EfficiencyModelCCF", "AgeingRepEffCCF" }
       	);
    	__extraCopyProperties.put(
       		"DLG_EDIT_BLOC_CONTRIBUTION_TO_LOSS", 
       		new String[] { "Contributors" }
       	);
    }
    
    /**
     * Context IDs returned by getContextMenuID and switched on in createPopup and updateAction.
     * They share one switch with inherited SELECT_ constants, so their values must stay distinct
     * from those or the switch will not compile.
     */
    public static final int SELECT_ROTATING_OR_STATIC = 15;
    public static final int SELECT_ROTATINGS_OR_STATICS = 16;
    public static final int SELECT_PIQUAGE = 17;
    public static final int SELECT_LINK_UTILITY = 18;
    public static final int SELECT_OUTPUT = 19;
    public static final int SELECT_COMPONENT_WITH_RDP = 20;
    public static final int SELECT_BLOC_GEN = 21;
    public static final int SELECT_BLOC_GENS = 22;
    
    /**
     * The field initializer runs after super(appl) returns, so it sees the inherited _appl. init()
     * is called in the constructor before the instance can build any copy-props action.
     */
    private final OModelTableRotatingMachine2 _modelRM = new OModelTableRotatingMachine2(_appl);
    
    
    public OContextualActionsManager(Appl appl)
    {
    	super(appl);
    	
    	_modelRM.init();
    }
    
	/**
	 * Classification order matters. An all-rotating selection wins first, then an all-generic
	 * selection (generic blocs, resource blocs and generic connects, possibly mixed). The
	 * single-item special cases come next, and everything else goes to the base. For example, one
	 * OToolRotatingMachine gives 15, two give 16, and one rotating machine plus one
	 * OToolBlocGeneric matches neither group and, having size 2, goes to the base.
	 */
	@Override
	protected Integer getContextMenuID(List<ToolGraph> graphs) 
	{
		// Needed because both all-of loops would stay true for an empty list. Without it an empty
		// selection would yield SELECT_ROTATINGS_OR_STATICS.
		if (graphs.isEmpty())
		{
			return super.getContextMenuID(graphs);
		}
		
		boolean rotatingOrStatic = true;
		for (ToolGraph tg : graphs)
		{
			if (tg instanceof OToolRotatingMachine == false) 
			{
				rotatingOrStatic = false;
				break;
			}
		}
		if (rotatingOrStatic)
		{
			return (graphs.size() == 1) ? SELECT_ROTATING_OR_STATIC : SELECT_ROTATINGS_OR_STATICS;
		}
		
		boolean blocsGen = true;
		for (ToolGraph tg : graphs)
		{
			if ((tg instanceof OToolBlocGeneric == false) && 
				(tg instanceof OToolBlocRessourceGeneric == false) && 
				(tg instanceof UToolConnectGeneric == false))
			{
				blocsGen = false;
				break;
			}
		}
		if (blocsGen)
		{
			return (graphs.size() == 1) ? SELECT_BLOC_GEN : SELECT_BLOC_GENS;
		}
		
		// The special cases below apply only to a single selected graphic. A multi-selection that
		// fails both group tests always goes to the base.
		if (graphs.size() == 1)
		{
			ToolGraph tg = graphs.get(0);
			if (tg instanceof OToolBlocPiquage)
			{
				return SELECT_PIQUAGE;
			}
			if (tg instanceof OToolLink)
			{
				// A link qualifies only on a page whose type is 1001. Links on other pages fall
				// through to the later checks and possibly to the base SELECT_LINK.
				if (tg.getParentPage().getPageType() == 1001)
				{
					return SELECT_LINK_UTILITY;
				}
			}
			if (tg instanceof OToolBlocProcessOutput)
			{
				return SELECT_OUTPUT;
			}
			
			// This last check tests the logical object behind the graphic rather than the
			// graphic's class. Any graphic type whose logical implements OComponentWithRdp
			// therefore gets that context.
			Mediator med = tg.getParentDoc().getMediator();
			Logical log = med.getLogical(tg);
			if (log != null && log instanceof OComponentWithRdp)
			{
				return SELECT_COMPONENT_WITH_RDP;
			}
		}
		return super.getContextMenuID(graphs);
	}
	
	/**
	 * Handles three submenus here and delegates every other key, such as "position", "glue" or
	 * "align", to the base.
	 */
	@Override
	public JMenu createMenuItem(String menuID) 
	{
		if (menuID.equals(MENU_MODEL))
		{
			JMenu positionMenu = new JMenu(ResCvt.getString("DLG_MODEL_COMPONENT"));
			positionMenu.add(getAction(ACTION_SAVE_AS_MODEL));
			positionMenu.add(getAction(ACTION_USE_MODEL));
			return positionMenu;
		}
		if (menuID.equals(MENU_COPY_FROM_OTHER_LOG_PROPS))
		{
			JMenu menu = new JMenu(ResCvt.getString("MENU_TOOLS_COPY_FROM_OTHER_LOG_PROPS"));
			for (int i = 0; i < ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS.length; i++)
			{
				menu.add(getAction(ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS[i]));
			}
			return menu;
		}
		if (menuID.equals(MENU_ZONES_GEO))
		{
			JMenu menu = new JMenu(ResCvt.getString("MENU_NET_ZONEGEOS"));
			
			// Fetched once when the submenu is built, then re-added as the first item on every
			// rebuild.
			final GrifAbstractAction actionAdd = getAction(ACTION_ADD_TO_NEW_ZONE_GEO);
			
			// The zone submenu is rebuilt each time it opens, so it reflects the current zones and
			// selection rather than those at creation time.
			menu.addMenuListener(new MenuListener()
				{
					@Override
					public void menuCanceled(MenuEvent me) {}
	
					@Override
					public void menuDeselected(MenuEvent me) {}
	
					@Override
					public void menuSelected(MenuEvent me) 
					{
						// Clearing first is required, or each opening would append another copy of
						// every item.
						menu.removeAll();
						menu.add(actionAdd);
						
						Document doc = Appl.getAppl().getDocument();
						if (doc != null)
						{
							// Stays null unless exactly one graphic is selected. With several
							// graphics no zone is shown as ticked, although clicking still applies
							// to all of them.
							Collection<LogZoneGeo> selection = null;
							List<ToolGraph> graphs = doc.getGraphicManager().getSelectedGraphs();
							if (graphs.size() == 1)
							{
								Logical log = doc.getMediator().getLogical(graphs.get(0));
								assert(log != null && log instanceof OComponentWithZoneGeo);
								if (log != null && log instanceof OComponentWithZoneGeo)
								{
									// Collects the zones that list this logical among their
									// "Logicals" users. These drive the check marks.
									selection = log.getParentUsers(
											LogZoneGeo.class, "Logicals");
								}
							}
							// Iterates every zone in the document, so each zone gets exactly one
							// check item.
							Iterator<LogZoneGeo> it = (Iterator<LogZoneGeo>)doc.getLogicalManager().iterator(DataTypes.ZONEGEO);
							while(it.hasNext())
							{
								LogZoneGeo zoneGeo = it.next();
								// The anonymous action captures graphs and zoneGeo as they were
								// when the menu opened. A click applies to that selection, not to
								// a later one.
								GrifAbstractAction action = new GrifAbstractAction(null)
								{
									@Override
									public void actionPerformed(ActionEvent ae) 
									{
										CmdArray cmds = new CmdArray(doc);
										for (ToolGraph tg : graphs)
										{
											Logical log = doc.getMediator().getLogical(tg);
											// One CmdSwitchLogSet per selected graphic toggles
											// that zone in the logical's "Logicals" set. Each
											// command runs immediately and is gathered into one
											// CmdArray, so a single undo reverts all of them.
											CmdSwitchLogSet cmd = new CmdSwitchLogSet(
													doc, log, "Logicals", LogZoneGeo.class, zoneGeo);
											cmd.firstdo();
											cmds.add(cmd);
										}
										doc.addCommandUndo(cmds);
									}
								};
								action.setTitle(zoneGeo.getUserUnderstandableName());
								
								JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
								// Ticked only for a zone already linked to the single selected
								// logical.
								menuItem.setSelected(selection != null && selection.contains(zoneGeo));
								menu.add(menuItem);
							}
						}
						
						// The contents changed while the menu was being shown, so layout and
						// painting are redone.
						menu.revalidate();
						menu.repaint();
					}
				});
			
			return menu;
		}
		return super.createMenuItem(menuID);
	}
	
	/**
	 * Adds the open-proto entry. The generic-bloc and single rotating-machine popups call it at
	 * their own position in the menu.
	 */
	@Override
	protected JPopupMenu createDefaultEx(JPopupMenu menu)
	{
		menu.add(getAction(MENU_OPEN_JPP_PROTO));
		return menu;
	}
	
	/**
	 * Cases that start from createPopupMenu replace the base menu for that ID entirely. Cases that
	 * start from super.createPopup extend the base menu. Unknown IDs go to the base at the end.
	 */
	@Override
	protected JPopupMenu createPopup(Integer id) 
	{
		switch(id)
		{
		// Keeps the base empty-selection menu and appends the group import entry, which works from
		// _originalPoint.
		case SELECT_NOSELECT:
		{
			JPopupMenu menu = super.createPopup(id);
			menu.add(getAction(ACTION_GROUP_IMPORT_MODEL));
			return menu;
		}
		// Replaces the base link menu. It adds the break-link entry and the piquage entries, whose
		// enabled states updateAction sets for the clicked link.
		case SELECT_LINK:
		{
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("remove"));
			menu.add(getAction(ACTION_BREAK_LINK));
			menu.addSeparator();
			menu.add(getAction("redressLink"));
			menu.add(getAction("blinkAuto"));
			menu.add(getAction("blinkManual"));
			
			menu.addSeparator();
			menu.add(getAction(ACTION_CREATE_PIQUAGE));
			menu.add(getAction(ACTION_REMOVE_PIQUAGE));
			menu.add(getAction(ACTION_INSERT_PERFECT_COMPONENT));
			
			menu.addSeparator();
			// "position" is not one of this class's submenu keys, so createMenuItem returns the
			// base submenu.
			menu.add(createMenuItem("position"));
			
			return menu;
		}
		case SELECT_DEFAULT_MULTI:
		{
			JPopupMenu menu = createPopupMenu();
			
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
			menu.add(getAction("groupingEX"));
			menu.addSeparator();
        	menu.add(getAction("createTemplateFromSelection"));
        	menu.add(getAction("copy-from-log"));
        	
        	menu.addSeparator();
        	menu.add(getAction(ACTION_OPTIMIZE_IN_UTILITY));
        	menu.add(getAction(ACTION_CREATE_UNAVAILABLE));
        	menu.add(getAction("editAttributs"));
        	menu.add(createMenuItem("multiEdit"));
        	
			return menu;			
		}
		case SELECT_SUBSYS:
		{
			JPopupMenu menu = super.createPopup(id);
			menu.addSeparator();
			menu.add(getAction("createTemplateFromSelection"));
			menu.addSeparator();
			
			// Skips the entry when getAction yields null instead of adding a null action.
			Action unavailable = getAction(ACTION_CREATE_UNAVAILABLE);
			if (unavailable != null)
				menu.add(unavailable);
			menu.add(getAction("property"));
			return menu;
		}
		case SELECT_BLOC_GEN:
		{
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("cut"));
        	menu.add(getAction("copy"));
        	menu.add(getAction("pasteAndRenum"));
        	menu.add(getAction("remove"));
        	menu.addSeparator();
        	
        	menu.add(createMenuItem("position"));
        	menu.add(createMenuItem("font"));
        	menu.add(getAction("changePage"));
        	menu.add(getAction("groupingEX"));
        	menu.add(getAction("changeImage"));
	        menu.add(getAction("deleteImage"));
	        menu.addSeparator();
	        
	        createDefaultEx(menu);
	        
	        menu.add(getAction("createTemplateFromSelection"));
        	menu.add(getAction("copy-from-log"));
        		        
	        menu.addSeparator();
	        menu.add(getAction("editAttributs"));
	        menu.add(getAction("property"));
	        
			return menu;			
		}
		case SELECT_BLOC_GENS:
		{
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("cut"));
        	menu.add(getAction("copy"));
        	menu.add(getAction("pasteAndRenum"));
        	menu.add(getAction("remove"));
        	menu.addSeparator();
        	
        	menu.add(createMenuItem("position"));
        	menu.add(createMenuItem("font"));
        	menu.add(getAction("changePage"));
        	menu.add(getAction("groupingEX"));
        	menu.add(getAction("changeImage"));
	        menu.add(getAction("deleteImage"));
	        menu.addSeparator();
	        
	        menu.add(createMenuItem("glue"));
        	menu.add(createMenuItem("align"));
        	menu.add(createMenuItem("align2"));
	        
	        menu.addSeparator();
	        menu.add(getAction("createTemplateFromSelection"));
        	menu.add(getAction("copy-from-log"));
        	
	        menu.addSeparator();
	        menu.add(getAction("editAttributs"));
	        menu.add(createMenuItem("multiEdit"));
	        
			return menu;			
		}
		case SELECT_ROTATING_OR_STATIC: 
		{
	        JPopupMenu menu = createPopupMenu();
        	menu.add(getAction("copy"));
        	menu.add(getAction("cut"));
	        menu.add(getAction("paste"));
	        menu.add(getAction("pasteAndRenum"));
        	menu.add(getAction("multiplepaste"));
	        menu.add(getAction("remove"));
	        menu.addSeparator();
	        menu.add(createMenuItem("position"));
	        menu.add(createMenuItem("font"));
	        
	        menu.add(getAction("changePage"));
	        menu.add(getAction("groupingEX"));
	        menu.add(getAction("changeImage"));
	        menu.add(getAction("deleteImage"));
	        
	        menu.addSeparator();
	        menu.add(createMenuItem(MENU_MODEL));
	        menu.add(getAction("createTemplateFromSelection"));
	        
			createDefaultEx(menu);	        
			
	        menu.addSeparator();
	        
	        menu.add(getAction("copy-from-log"));
	        menu.add(createMenuItem(MENU_COPY_FROM_OTHER_LOG_PROPS));
	        
	        menu.addSeparator();
	        menu.add(getAction(ACTION_CHANGE_ICON_TYPE));
	        menu.add(getAction(ACTION_ADD_ADDITIONAL_FAILURE));
	        menu.add(getAction(ACTION_SWITCH_PC));
	        menu.add(getAction(ACTION_CREATE_UNAVAILABLE));
	        menu.add(createMenuItem(MENU_ZONES_GEO));
        	menu.addSeparator();
        	menu.add(getAction("editAttributs"));
	        menu.add(getAction("property"));
	        
	        return menu;
		}
		case SELECT_ROTATINGS_OR_STATICS: 
		{
	        JPopupMenu menu = createPopupMenu();
	        menu.add(getAction("copy"));
	        menu.add(getAction("cut"));
	        menu.add(getAction("paste"));
	        menu.add(getAction("pasteAndRenum"));
        	menu.add(getAction("multiplepaste"));
	        menu.add(getAction("remove"));
	        menu.addSeparator();
	        menu.add(createMenuItem("position"));
	        menu.add(createMenuItem("font"));
	        
	        menu.add(getAction("changePage"));
	        menu.add(getAction("groupingEX"));
        	menu.add(getAction("changeImage"));
        	menu.add(getAction("deleteImage"));
        	
	        menu.addSeparator();
        	menu.add(createMenuItem("glue"));
        	menu.add(createMenuItem("align"));
        	menu.add(createMenuItem("align2"));
	        
	        menu.addSeparator();
	        menu.add(createMenuItem(MENU_MODEL));
        	menu.add(getAction("createTemplateFromSelection"));
        	menu.addSeparator();
        	
        	menu.add(getAction("copy-from-log"));
	        menu.add(createMenuItem(MENU_COPY_FROM_OTHER_LOG_PROPS));
	        
	        menu.addSeparator();
	        menu.add(getAction(ACTION_CHANGE_ICON_TYPE));
	        menu.add(getAction(ACTION_ADD_ADDITIONAL_FAILURE));
	        menu.add(getAction(ACTION_SWITCH_PC));
	        menu.add(getAction(ACTION_CREATE_UNAVAILABLE));
	        menu.add(createMenuItem(MENU_ZONES_GEO));
	        
        	menu.addSeparator();
        	menu.add(getAction("editAttributs"));
        	menu.add(createMenuItem("multiEdit"));
        	return menu;
		}
		case SELECT_PIQUAGE: 
		{
	        JPopupMenu menu = createPopupMenu();
        	menu.add(getAction(ACTION_REMOVE_PIQUAGE));
        	menu.addSeparator();
        	menu.add(createMenuItem("position"));
        	menu.addSeparator();
        	menu.add(getAction("editAttributs"));
	        menu.add(getAction("property"));
        	
        	return menu;
		}
		case SELECT_COMPONENT_WITH_RDP:
		{
			// Reuses the base class's popup for context 1 rather than building a menu for this ID.
			return super.createPopup(1);
		}
		case SELECT_LINK_UTILITY:
		{
			JPopupMenu menu = createPopupMenu();
			menu.add(getAction("remove"));
			// "break-line" is the value of ACTION_BREAK_LINK, so this is the same action as in the
			// SELECT_LINK menu.
			menu.add(getAction("break-line"));
			
			menu.addSeparator();
			menu.add(createMenuItem("position"));
			return menu;
		}
		case SELECT_OUTPUT: 
		{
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
	        // The literal equals ACTION_GENERATE_PROFILE, which builds the profile table for the
	        // output's sources.
	        menu.add(getAction("generate-profile"));
	        
	        menu.addSeparator();
	        menu.add(getAction("copy-from-log"));
            
	        menu.addSeparator();
	        menu.add(getAction("editAttributs"));
	        menu.add(getAction("property"));
	        	        
	        return menu;
		}
		}
		return super.createPopup(id);
	}

	/**
	 * Each branch returns an anonymous ContextualGrifAbstractAction for one key. At run time the
	 * actions read the inherited _selection and _originalPoint fields and the first selected
	 * graphic through getFirst.
	 */
	@Override
	protected GrifAbstractAction createAction(String actionID) 
	{
		if (actionID.equals("copy-from-log"))
		{
			// The plain copy passes no property list to OCmdLogCopyFromLog. The per-group variant
			// below passes an explicit list.
			return new ContextualGrifAbstractAction("MENU_TOOLS_COPY_FROM_OTHER_LOG", ResIcon.getIcon("copy.gif"), null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					CmdLogCopyFromLog cmd = new OCmdLogCopyFromLog(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.startsWith(ACTION_COPY_FROM_OTHER_LOG_PROPS + "."))
		{
			// For "copy-from-log-props.DLG_EDIT_TAB_PERIOD_MAINTENANCE" this yields
			// "DLG_EDIT_TAB_PERIOD_MAINTENANCE".
			final String groupKey = actionID.substring(actionID.indexOf(".") + 1);
			// Columns with no property name are skipped, so the list holds only copyable
			// properties.
			Set<Integer> columns = _modelRM.getGroupColumns(groupKey);
    		List<String> properties = new ArrayList<String>();
    		for (Integer column : columns)
    		{
    			String prop = _modelRM.getProperty(column);
    			if (prop != null)
    			{
    				properties.add(prop);
    			}
    		}
    		// Extra names are appended after the column properties. For example, the CC failure
    		// group gets its column properties followed by "WithAgeing", "EfficiencyModelCCF" and
    		// "AgeingRepEffCCF".
    		String[] extraProps = __extraCopyProperties.get(groupKey);
    		if (extraProps != null)
    		{
    			for (int i = 0; i < extraProps.length; i++)
    			{
    				properties.add(extraProps[i]);
    			}
    		}
    		// The list is computed once when the action is created. Later changes to the table
    		// model's groups do not reach an existing action.
    		final String[] propertiesTab = properties.toArray(new String[0]); 
			ContextualGrifAbstractAction action = new ContextualGrifAbstractAction(null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					CmdLogCopyFromLog cmd = new OCmdLogCopyFromLog(doc, propertiesTab);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
				
				@Override
				public void refreshUI()
				{
					// The label comes from the table model's group name, not from a resource key,
					// which is why the constructor passes null for the title.
					putValue(NAME, _modelRM.getGroupName(groupKey));
				}
			};
            // Called immediately so the menu entry has its label before the first refresh.
            action.refreshUI();
            return action;
		}
		if (actionID.equals(ACTION_CHANGE_ICON_TYPE))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_CHANGE_BLOC_ICON", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					// The first command decides the new icon type, and every later one reuses it,
					// so all selected machines end up with the same type. The casts assume each
					// selected logical is an OLogRotatingMachine. In this class the action is
					// added only to the two rotating-machine popups.
					if (_selection == null || _selection.size() == 0)
					{
						return;
					}
					CmdArray cmds = new CmdArray(doc);
					ToolGraph tg = _selection.get(0);
					OLogRotatingMachine log = (OLogRotatingMachine)doc.getMediator().getLogical(tg);
					OCmdChgIconOfRotatingMachine cmd = new OCmdChgIconOfRotatingMachine(doc, log);
					cmd.firstdo();
					cmds.add(cmd);
					// Read after firstdo because the first command determines the type while
					// running.
					BlocTypeWithIcon type = cmd.getNewType();
					for (int i = 1; i < _selection.size(); i++)
					{
						tg = _selection.get(i);
						log = (OLogRotatingMachine)doc.getMediator().getLogical(tg);
						cmd = new OCmdChgIconOfRotatingMachine(doc, log, type);
						cmd.firstdo();
						cmds.add(cmd);
					}
					doc.addCommandUndo(cmds);
				}
			};
		}
		if (actionID.equals(ACTION_BREAK_LINK))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_BREAK_LINK", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					// The break position is taken from _originalPoint, not from the link geometry
					// alone.
					OCmdBreakLink cmd = new OCmdBreakLink(doc, _originalPoint.x, _originalPoint.y);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_CREATE_PIQUAGE))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_PIQUAGE", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					// Acts only on a single selected OToolLink. Any other selection returns
					// without creating a command.
					if (_selection == null || _selection.size() != 1)
					{
						return;
					}
					ToolGraph tg = _selection.get(0);
					if (tg instanceof OToolLink == false)
					{
						return;
					}
					OCmdCreatePiquage cmd = new OCmdCreatePiquage(doc, (OToolLink)tg);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_INSERT_PERFECT_COMPONENT))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_INSERT_PERFECT_COMPONENT", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					if (_selection == null || _selection.size() != 1)
					{
						return;
					}
					ToolGraph tg = _selection.get(0);
					if (tg instanceof OToolLink == false)
					{
						return;
					}
					OCmdInsertPerfectComponent cmd = new OCmdInsertPerfectComponent(doc, (OToolLink)tg);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_REMOVE_PIQUAGE))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_REMOVE_PIQUAGE", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					if (_selection == null || _selection.size() != 1)
					{
						return;
					}
					ToolGraph tg = _selection.get(0);
					// Accepts either a link or a piquage bloc, which matches the SELECT_LINK and
					// SELECT_PIQUAGE menus that offer it. Any other graphic does nothing.
					if (tg instanceof OToolLink)
					{
						OCmdRemovePiquage cmd = new OCmdRemovePiquage(doc, (OToolLink)tg);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
					else if (tg instanceof OToolBlocPiquage)
					{
						OCmdRemovePiquage cmd = new OCmdRemovePiquage(doc, (OToolBlocPiquage)tg);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				}
			};
		}
		
		if (actionID.equals(ACTION_SAVE_AS_MODEL))
		{
	        return new ContextualGrifAbstractAction("DLG_MODEL_SAVE_SPECIF_MODEL", ResIcon.getIcon("save.gif"))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					if (_selection == null || _selection.size() != 1)
					{
						return;
					}
					ToolGraph tg = _selection.get(0);
					Mediator med = doc.getMediator();
					Logical log = med.getLogical(tg);
					// A graphic without a logical has nothing to save, so no command is created.
					if (log == null)
					{
						return;
					}
					CmdSaveAsModel cmd = new CmdSaveAsModel(doc, log);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_USE_MODEL))
		{
	        return new ContextualGrifAbstractAction("DLG_MODEL_USE_SPECIF_MODEL", ResIcon.getIcon("open.gif"))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					// All selected graphics must share the first one's exact class, compared with
					// != on Class, so subclasses count as different. For example, a rotating
					// machine together with a process output shows the error dialog and creates no
					// command.
					ToolGraph tgFirst = getFirst();
					Class toolClass = tgFirst.getClass();
					for (ToolGraph tg : _selection)
					{
						if (tg.getClass() != toolClass)
						{
							CvtOptionPane.showMessageDialog(_appl.getFrame(),
		        					ResPetro.getString("DLG_MODEL_SELECTION_INCORRECT"),
		        					ResCvt.getString("GLOBAL_ERROR"), 
									JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					
					// Overrides the factory so the copy step inside CmdUseModel uses the same
					// OCmdLogCopyFromLog as the copy-from-log actions.
					CmdUseModel cmd = new CmdUseModel(doc, _selection)
					{
						@Override
						protected CmdLogCopyFromLog createCmdLogCopyFromLog(Document doc) 
						{
							return new OCmdLogCopyFromLog(doc);
						}
					};
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		
		if (actionID.equals(ACTION_GROUP_IMPORT_MODEL))
		{
	        return new ContextualGrifAbstractAction("DLG_MODEL_SUBSYS_IMPORT", ResIcon.getIcon("IMPORT"))
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					// The import is placed at _originalPoint.
					OCmdImportDocInSubSys cmd = new OCmdImportDocInSubSys(doc, _originalPoint);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_OPTIMIZE_IN_UTILITY))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_OPTIMIZE_IN_UTILITY", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					OCmdOptimComponents cmd = new OCmdOptimComponents(doc, _selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_ADD_ADDITIONAL_FAILURE))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_ADD_ADDITIONAL_FAILURE", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					OCmdAddFailure cmd = new OCmdAddFailure(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(ACTION_SWITCH_PC))
		{
	        return new ContextualGrifAbstractAction("DLG_EDIT_ACTION_SWITCH_PC", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					OCmdSwitchPCToPAdd cmdCtx = new OCmdSwitchPCToPAdd(doc);
					cmdCtx.setSelected(_selection);
					cmdCtx.firstdo();
					doc.addCommandUndo(cmdCtx);
				}
			};
		}
		if (actionID.equals(ACTION_CREATE_UNAVAILABLE))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_UNAVAILABLE", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					OCmdCreateVarUnavailabilty cmd = new OCmdCreateVarUnavailabilty(doc);
					cmd.setSelected(_selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (ACTION_ADD_TO_NEW_ZONE_GEO.equals(actionID))
		{
			return new ContextualGrifAbstractAction("MENU_ZONES_GEO_ATTACH_TO_NEW", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					OCmdAttachNewZoneGeo cmd = new OCmdAttachNewZoneGeo(doc, _selection);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		if (actionID.equals(MENU_OPEN_JPP_BLOC))
		{
	        return new ContextualGrifAbstractAction("MENU_FILE_EXPORT_PETRI_BLOC", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					ToolGraph tg = getFirst();
					Mediator med = doc.getMediator();
					Logical log = med.getLogical(tg);
					if (log instanceof OComponentWithRdp)
					{
						// The second argument is true, and the command runs without being
						// registered for undo. Logicals that are not OComponentWithRdp are
						// ignored.
						OCmdExportToPetriFile cmd = new OCmdExportToPetriFile(doc, true, log);
						cmd.firstdo();
					}
				}
			};
		}
		if (actionID.equals(MENU_OPEN_JPP_PROTO))
		{
	        return new ContextualGrifAbstractAction("MENU_FILE_OPEN_PETRI_PROTO", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) 
				{
					// Any exception while resolving or opening the file is shown in a message box
					// and logged, not rethrown.
					try
					{
						ToolGraph tg = getFirst();
						Mediator med = doc.getMediator();
						Logical log = med.getLogical(tg);
						if (log instanceof OComponentWithRdp)
						{
							File file = OExportPetri12DocumentData.getFile(doc, ((OComponentWithRdp)log).getPetriFilePath());
							QuabeVan_2.openFile(file);
						}
					}
					catch (Exception ex)
					{
						GRIFMessagesBox.showMessages(_appl.getCurrentWindowFocusOwner(), ex);
						Loggeur.log(ex);
					}
				}
			};
		}
		if (actionID.equals(ACTION_GENERATE_PROFILE))
		{
	        return new ContextualGrifAbstractAction("MENU_TOOLS_CREATE_PROFILE", null, null)
			{
				@Override
				public void actionPerformed(Document doc, ActionEvent ae)
				{
					ToolGraph tg = getFirst();
					Mediator med = doc.getMediator();
					Logical log = med.getLogical(tg);
					if (log instanceof OLogBlocProcessOutput == false)
					{
						return;
					}
					OLogBlocProcessOutput output = (OLogBlocProcessOutput)log;
					
					// The name comparator sorts the inputs by name. It also keeps only one of any
					// nodes that compare equal by name.
					Set<LogNode> inputs = new TreeSet<LogNode>(new LogComparatorName());
					// A new flag value is taken for each run and passed to getAllPrevious for this
					// one walk over the previous nodes.
					long flag = UniqFlag.get();
					output.getAllPrevious(inputs, OComponentWithFlow.sources, flag);
					// Copying the sorted set keeps the name order for the table command.
					List<Logical> inputsLogs = new ArrayList<Logical>(inputs);
					OCmdCreateTabWithSumOfSrcWith0Sep cmd = new OCmdCreateTabWithSumOfSrcWith0Sep(doc, output, inputsLogs);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			};
		}
		
		return super.createAction(actionID);
	}

	@Override
	protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) 
	{
		// The base runs first, so the enabled states set below override whatever the base chose.
		super.updateAction(contextID, tgs, e);
		
		if (contextID.equals(SELECT_SUBSYS))
		{
			getAction("property").setEnabled(true);
		}
		if (contextID.equals(SELECT_LINK))
		{
			// SELECT_LINK is assumed to hold an OToolLink as its first item.
			OToolLink lk = (OToolLink)tgs.get(0);
			// Create and remove are mutually exclusive: a link that already has a piquage can only
			// have it removed.
			boolean hasPiquage = lk.hasPiquageOnLink();
			getAction(ACTION_CREATE_PIQUAGE).setEnabled(!hasPiquage);
			getAction(ACTION_REMOVE_PIQUAGE).setEnabled(hasPiquage);
		}
		if (contextID.equals(SELECT_PIQUAGE))
		{
			getAction(ACTION_REMOVE_PIQUAGE).setEnabled(true);
		}
		if (contextID.equals(SELECT_ROTATING_OR_STATIC) || 
			contextID.equals(SELECT_ROTATINGS_OR_STATICS))
		{
			// Guards against a null list before the loop. The other branches above assume a
			// non-null list.
			if (tgs == null)
			{
				return;
			}
			boolean canImageBeDeleted = false;
			boolean canImageBeChanged = false;
			// changeImage is enabled if any item is a rotating machine, and deleteImage only if
			// one of them has an image. For example, [no image, with image] enables both, while
			// [no image] enables only change.
			for (ToolGraph tg : tgs)
			{
				if (tg instanceof OToolRotatingMachine == false)
				{
					continue;
				}
				canImageBeChanged = true;
				if (((OToolRotatingMachine)tg).getImageToDisplay() != null)
				{
					canImageBeDeleted = true;
					// Both flags are final once an image is found, so scanning further cannot
					// change the result.
					break;
				}
			}
			getAction("changeImage").setEnabled(canImageBeChanged);
			getAction("deleteImage").setEnabled(canImageBeDeleted);
		}
	}

	/**
	 * Replaces the base glue-group command with OCmdCreateGlueGroup, passing position and the in
	 * and out counts unchanged.
	 */
	@Override
	protected CmdCreateGlueGroup createCmdCreateGlueGroup(
		Document doc, Point pos, int in, int out) 
	{
		return new OCmdCreateGlueGroup(doc, pos, in, out);
	}

	/**
	 * Replaces the base ungroup command with OCmdUnglueGlueGroup for the same document.
	 */
	@Override
	protected CmdUnglueGlueGroup createCmdUnglueGlueGroup(Document doc) 
	{
		return new OCmdUnglueGlueGroup(doc);
	}
}
