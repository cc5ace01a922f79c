/*
 * Defines the Petri net application: it plugs resources, option tabs, actions, drawing tools, data
 * panels and help into the shared application framework by overriding its hooks. main hands a new
 * instance to Appl.run, and the framework then calls these overrides. defineTool maps tool keys to
 * place, transition, link, group and report tools. In simulation mode, a double left click on a
 * transition node of the graph tree fires that transition through the document's simulator.
 * changeDocument keeps the mode selector and the simulation holder pointed at the current
 * document's mode and simulator.
 */
package Petri;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Arbo.ArboPanel;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolSelect;
import Cvt.TableLog.PanelEditLog;
import Cvt.View;

import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;
import Petri.Doc.PToolGroup;
import Petri.Doc.PToolLink;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;
import Petri.Doc.PToolTrans;
import Petri.Res.ResPetri;
import Petri.Simul.PViewSimulation;
import Petri.Tables.PPanelEditMsg;
import Petri.Tables.PPanelEditPlace;
import Petri.Tables.PPanelEditStat;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PAppl extends ApplSimulAbstract {

	/**
	 * Both fields are set by setHelpAppl and stay unset if loading fails before their assignment.
	 */
	protected HelpSet m_helpSet;
	public HelpBroker m_helpBroker;

	public static void main(String[] args) {
        	Appl.run(new PAppl(), args);
	}

	/**
	 * Tool keys matched by defineTool; "Group", "Link", "OneLink" and "Simul" are matched there as
	 * literals.
	 */
	public static final String TOOL_ID_PLACE			= "Place";
	public static final String TOOL_ID_TRANS			= "Trans";
	public static final String TOOL_ID_REPORT			= "Report"; 

	/**
	 * Keys of external data panels, built by createPanelInfo and listed in allKeysExternalPanel;
	 * PApplActionCreator binds menu actions to them.
	 */
	public static final String PanelInfoPlace = "DLG_EDIT_PLACE";
	public static final String PanelInfoTab   = "DLG_EDIT_TAB";
	public static final String PanelInfoStat  = "DLG_EDIT_STAT";

	@Override
    	protected void defineRessources() {
        	// The bundle path is added before the superclass call, so it is already in the list
        	// whatever the superclass then does with it.
        	_resBundlesStringPaths.add("Petri.PetriStringResources");
		super.defineRessources();
	}

	@Override
	protected void disclamer() {
		super.disclamer();
        	// Exact class comparison: subclasses of PAppl inherit everything else but do not show
        	// this notice.
        	if (getClass() == PAppl.class) // not other
	        	CvtOptionPane.showMessageDialog(
				getFrame(),
				ResPetri.getString("GLOBAL_PETRI10_NOT_SUPPORTED"));
	}

    	/** Creates a document view associated to given document.
    	@return application View. */
	@Override
    	protected View createApplView() {
        	return new PView(this);
    	}

    	@Override
    	public void addListeners(ApplFrame frame, ArrayList hidenMenu) {
        	super.addListeners(frame, hidenMenu);

        	// Ajout du listener introduisant le comportement sur la jetee sur clic 
        	final ArboPanel arbo = (ArboPanel)frame.getPanel("graphTree");
        	// Added after the superclass listeners; the cast assumes the frame's "graphTree" panel
        	// is an ArboPanel.
        	arbo.getTree().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!getCurrentMode().isMode(getDocument(),"simul"))
                    			return; // action mode simulation uniquement 
                		// Only a double click with the left button fires; single clicks and other
                		// buttons keep the tree's normal behaviour.
                		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        		// getClosestPathForLocation returns the nearest row even when the
                        		// click falls below the last one, so a click in empty space can
                        		// still pick a transition; it returns null only when the tree has
                        		// no rows.
                        		TreePath path = arbo.getTree().getClosestPathForLocation(e.getX(), e.getY());
                        		if (path == null)
                            			return;
                        
					TreeNode node = (TreeNode)path.getLastPathComponent();
					// Only transition tool nodes are fired; other nodes are ignored. The mediator
					// maps the graphic node to its logical transition.
					if (node instanceof PToolTrans) {
						PLogTrans tr = (PLogTrans)getDocument().getMediator().getLogical((ToolGraph)node);
						PSimulator simulator = ((PNetManager)getDocument().getLogicalManager()).getSimulator();
						// The document may have no simulator; then the click is only logged.
						if (simulator != null)
                            	    			simulator.fireTransition(tr);
						else Loggeur.log(Loggeur.SEVERE, "Call fire transition without simulator");
                    			}
                		}
            		}
        	});
    	}

	@Override
	public String getID() {
		return "Petri10";
	}

	@Override
	public int getModuleHaspID() {
		return 27;
	}

	@Override
	public int getPackageHaspID() {
		return 2;
	}

	@Override
    	public String getApplIconKey() {
        	return "Petri.svg";
    	}

	@Override
	protected String defineDocClassName() {
		return "Petri.Doc.PDoc";
	}

	@Override
	public String getOpenSuffix() {
		return "*.jpn;*.jpe";
	}

	@Override
	// surcharge on creer des options par défaut
    	protected void createOptionsTools() {
        	super.createOptionsTools();
        	// Base options come first, then the Petri tabs are added to the same option manager
        	// and tool set.
        	PApplOptionsCreator.createApplOptions(getOptionManager(), _optTools);
    	}    

	/**
	 * Keys are compared in order with equals, so a null key throws. "Link" and "OneLink" both give
	 * a link tool, and "Simul" gives the plain selection tool. Any unmatched key falls through to
	 * Appl.defineTool.
	 */
	public static ToolGraph defineTool(String key) {
		if (key.equals("Group"))
			return new PToolGroup();  
           
		if (key.equals(TOOL_ID_PLACE))
			return new PToolPlace();  
           
		if (key.equals(TOOL_ID_TRANS))
			return new PToolTrans();  
        
		if (key.equals("Link") || key.equals("OneLink"))
            		return new PToolLink();
 
		if (key.equals(TOOL_ID_REPORT))
			return new PToolReport();  
        
		if (key.equals("Simul"))
			return new ToolSelect();
        
    		return Appl.defineTool(key);
    	}

    	/**
    	 * No modes are created here; changeDocument still looks up the document's mode by name
    	 * through getModes().
    	 */
    	@Override
    	protected void createModes() {
    	}

	@Override
    	protected boolean withDelayCombo() {
        	return false;
    	}

	@Override
    	protected SimulActionEnabler createSimulActionEnabler() {
        	return new PSimulActionEnabler();
    	}

	/**
	 * Order of external panel keys returned by getKeysExternalPanel. createPanelInfo builds only
	 * the place, variable, stat and simulation panels; the other keys go to the superclass.
	 */
	static final String[] allKeysExternalPanel =
			{ "DLG_EDIT_ZOOM", PanelInfoPlace, "DLG_EDIT_VAR", "DLG_EDIT_CST", PanelInfoTab, PanelInfoStat, "DLG_VIEW_SIMUL" };

	@Override
    	public String[] getKeysExternalPanel() {
        	return allKeysExternalPanel;
    	}

	@Override
    	protected JComponent createPanelInfo(String type) {
        	// Each PanelEditLog is initialised before it is returned. Every panel carries a
        	// preferred frame size under the client property "Cvt.Frame.defSize", e.g. 550 by 300
        	// for places.
        	if (type.equals(PanelInfoPlace)) {
            		PanelEditLog res = new PPanelEditPlace(this);
            		res.init();
            		res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            		return res;
        	} 
        
		if (type.equals("DLG_EDIT_VAR")) {
            		PanelEditLog res = new PPanelEditMsg(this);
            		res.init();
            		res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 400));
            		return res;
        	}

        	if (type.equals(PanelInfoStat)) {
            		PanelEditLog res = new PPanelEditStat(this);
            		res.init();
            		res.putClientProperty("Cvt.Frame.defSize", new Dimension(400, 200));
            		return res;
        	}
        
		if (type.equals("DLG_VIEW_SIMUL")) {
            		// The simulation view is a plain JPanel and gets no init call.
            		JPanel res = new PViewSimulation(this);
            		res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 600));
            		return res;
        	}
        	return super.createPanelInfo(type);
    	}

	@Override
    	protected void createActions() {
        	// Superclass actions come first, then the Petri edit and simulation actions are added
        	// to the same map through PApplActionCreator.
        	super.createActions();
        	PApplActionCreator.createAction(this, _actionMap);
        	PApplActionCreator.createActionSimulation(this, _actionMap);
    	}

	@Override
    	protected ContextualActionsManager createContextualActionManager() {
        	return new PContextualActionsManager(this);
	}

	protected boolean setHelpAppl() {
		try {
			// Any exception while locating or reading the help set is only logged. Help then stays
			// unavailable, and true is still returned.
			URL hsURL = new URL("file:modulePath" + File.separator + "Help" + File.separator + "DocPetri.hs");
			m_helpSet = new HelpSet(null, hsURL);
			m_helpBroker = m_helpSet.createHelpBroker();
        
		} catch (Exception ee) { 
			Loggeur.log (getClass(), Loggeur.SEVERE, "   " + ee);
		}
		return true;
	}
    
	@Override
	protected void changeDocument() {

        	super.changeDocument();
        
        	// The cast relies on createApplView, which builds a PView.
        	PView view = (PView)getView();

		// With no document or no view, nothing is synchronised. Otherwise the mode selector takes
		// the mode stored in the document, and the simulation holder takes the document's
		// simulator, which may be null.
		if ((getDocument() != null) && (view != null)) {
            		Petri.Doc.PDoc doc = (Petri.Doc.PDoc)getDocument();
            		String mode = doc.getDocMode();
			getModes().setValue(getModes().getMode(mode));
			getSimul().setValue(((PNetManager)doc.getLogicalManager()).getSimulator());
		}
	}
}
