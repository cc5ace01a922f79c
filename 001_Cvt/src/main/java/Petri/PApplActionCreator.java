/*
 * Builds the Petri-specific menu actions and registers them in the application's action map under
 * string keys. createAction adds data-panel openers, find-and-replace, link reversal and compute
 * preparation. createActionSimulation adds simulation controls, most of them created by the
 * application's CentralizedSimul under the same key they are stored with. PAppl.createActions
 * calls both after the base actions exist.
 */
package Petri;

import Computation.Ihm.ComputePrepareBox;
import Computation.Ihm.ComputePreparePanel;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Box.BoxWaitCompute;
import Cvt.Cmd.CmdAllLinksDown;
import Cvt.Cmd.CmdGlobalAction;
import Cvt.Document;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;

import Petri.Res.PlaceIcon;
import Petri.Simul.CentralizedSimul;

import java.awt.event.ActionEvent;

public class PApplActionCreator {
   
    /**
     * Action-map keys for the data-panel actions; each is paired with a panel key that
     * PAppl.createPanelInfo or its superclass builds.
     */
    public static final String TABS         = "tabs";

	public static final String PLACES		= "places";

	public static final String VARS		    = "vars";
	public static final String STATS		= "stats";    
    
    public static void createAction(ApplSimul appli, GrifActionMap actionMap) {

        // Each call links an action key, the panel it opens, a menu label key and an icon; the
        // stats action passes null for the icon.
        ApplActionsCreator.createActionsDataPanel(actionMap,TABS,      PAppl.PanelInfoTab,  "MENU_DATA_AND_COMPUTE_TAB", ResIcon.getIcon("TABLE"));
        ApplActionsCreator.createActionsDataPanel(actionMap,PLACES,     PAppl.PanelInfoPlace, "MENU_DATA_AND_COMPUTE_PLACE", new PlaceIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize()));
        ApplActionsCreator.createActionsDataPanel(actionMap,VARS,       "DLG_EDIT_VAR",   "MENU_DATA_AND_COMPUTE_VAR", new ToolDataIcon(100, null).configure(ToolIcon.IconConfiguration.BUTTON));
        ApplActionsCreator.createActionsDataPanel(actionMap,STATS,      PAppl.PanelInfoStat,   "MENU_DATA_AND_COMPUTE_STAT", null);
        
 
        // Edition
    
		actionMap.addAction("findReplace", new DocGrifAbstractAction("MENU_EDIT_FIND_REPLACE", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The command runs once through firstdo and only then goes on the document's undo
				// stack, so undo reverts a change already applied. The int flags are passed to
				// CmdGlobalAction as they stand.
				CmdGlobalAction cmd = new CmdGlobalAction(doc,
						new int[] { 4, 16, 1, 128 } ); // voir commande pour les valeurs possibles
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		// definition des outils
        // jets sur les liens de la sélection 
		actionMap.addAction("linksDown",new DocGrifAbstractAction("MENU_TOOLS_LINK_REVERSE",null,null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Same execute-then-register order as findReplace, here acting on the links of the
				// selection.
				CmdAllLinksDown cmd=new CmdAllLinksDown(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
        
        // declenchement dune tache final 
		actionMap.addAction("prepareCompute",new GrifAbstractAction("DLG_COMPUTE_PREPARE_TITLE", ResIcon.getIcon("COMPUTE_MANAGER_PREPARE"),null) {
			@Override
			public void actionPerformed(ActionEvent e) {
                		// Cancelling the preparation box ends the action before any computation
                		// starts.
                		ComputePrepareBox box=new ComputePrepareBox((Appl)appli,appli.getComputePreparePanelAction());
                		if (!box.DoModal())
                    			return;
                		ComputePreparePanel panel=(ComputePreparePanel)box.getPanel();
                		// The wait box runs the action chosen in the preparation panel. Its result
                		// is checked only by the assert, so it is ignored when assertions are
                		// disabled.
                		BoxWaitCompute boxWait=new BoxWaitCompute(((Appl)appli).getFrame());
                		boxWait.setAction(panel.getAction());
                		boolean resLaunch = boxWait.DoModal();
                		assert resLaunch;
			}
		});
    }

    
  public static void createActionSimulation(ApplSimul appli, GrifActionMap actionMap) {
        // The simulation holder must already exist on the application, since every action here
        // except simulView is created from it.
        CentralizedSimul centralizedSim = appli.getSimul();
        //Action simul
        
        // simulStart
        actionMap.addAction("simulStart", centralizedSim.createUIAction(appli,"simulStart"));
    	// simulStartOpt
        actionMap.addAction("simulStartOpt", centralizedSim.createUIAction(appli,"simulStartOpt"));
        // affichage pannel infos simulation
        actionMap.addAction("simulView", new GrifAbstractAction("MENU_SIMUL_VIEW", ResIcon.getIcon("SimulView"),null){
            @Override
			public void actionPerformed(ActionEvent e) {
					((Appl)appli).displayFrame("DLG_VIEW_SIMUL"); // frame principale du pannel de simulation interactive
            	
            }
            
            // Help topic shown for this action.
            public String getHelpId(){
            	return "simulation_interactive.SimulInter";
            }
            
      });
        
    // simulGoInitialState
	  	actionMap.addAction("simulGoInitialState", centralizedSim.createUIAction(appli,"simulGoInitialState"));
		// simulGoBackard
	    actionMap.addAction("simulGoBackard", centralizedSim.createUIAction(appli,"simulGoBackard"));
		// simulGoBackardOpt
	    actionMap.addAction("simulGoBackardOpt", centralizedSim.createUIAction(appli,"simulGoBackardOpt"));
		// simulGoForward
	    actionMap.addAction("simulGoForward", centralizedSim.createUIAction(appli,"simulGoForward"));
		// simulGoForwardOpt
	    actionMap.addAction("simulGoForwardOpt", centralizedSim.createUIAction(appli,"simulGoForwardOpt"));
		// simulGoNext
	    actionMap.addAction("simulGoNext", centralizedSim.createUIAction(appli,"simulGoNext"));
  		// simulGoNextOpt
	    actionMap.addAction("simulGoNextOpt", centralizedSim.createUIAction(appli,"simulGoNextOpt"));				
		// simulStop
		actionMap.addAction("simulStop", centralizedSim.createUIAction(appli,"simulStop"));
		// simulOptions
	    actionMap.addAction("simulOptions", centralizedSim.createUIAction(appli,"simulOptions"));		 
	  	
    }    
}
