package SIL.BDD;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTabbedPane;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Panel used to display Sensors PAnel/ Actuator / And solver
 *
 */
public class SPanelBDDTabbedPane extends CvtJTabbedPane {

    /**
     * Id of the BDD for creating this panel. THis id allow to know which
     * IMngBDD we have to use
     */
    private final String _idBddMng;

    /**
     * Tab indexes follow the order tabs are added in init; changing that order requires changing
     * these values.
     */
    public static final int IDX_SENSORS     = 0;
    public static final int IDX_ACTUATORS   = 1;
    public static final int IDX_SOLVERS     = 2;

    /**
     * Constructor of the tabbed Panel for BDD definition
     */
    public SPanelBDDTabbedPane() {
        // Uses the same id as the SIL application provider, SBDDProvider.
        this("ApplMng");
    }

    /**
     * Default constructor of the tabbed panel
     * @param idBddMng id of the BDD. Used to know the IMngBDD to use
     */
    public SPanelBDDTabbedPane(String idBddMng){
        _idBddMng = idBddMng;
    }

    /**
     * Initialize the tabbed panel
     * @param loadBDD boolean to know if exist to load or not
     */
    public void init(boolean loadBDD) {
        Appl appl = Appl.getAppl();
        SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(_idBddMng );
        BDDProvider provider = mngBDD.getProvider();
        boolean isConnected = provider.isBDDConnected();
        // The BDD is loaded only once per manager, and only when asked and connected.
        if (loadBDD && isConnected  && !mngBDD.isLoaded() ) {
            GRIFMessages msgs = new GRIFMessages();
            mngBDD.updateBDDManager(appl.getFrame(), msgs);
            if( !msgs.isEmpty()) {
                GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
                // On errors the method returns before any tab is added, so the pane stays empty
                // and refreshUI leaves the tab titles alone.
                if(msgs.containsErrors()){
                    return;
                }
            }
        }
        // Each panel id doubles as its tab's resource key and as the id returned by
        // getSelectedTabID.
        PanelEditLog panelEditLogSensor = provider.getBDDPanel(appl,"DLG_BDD_SENSORS");
        addTab(ResCvt.getString("DLG_BDD_SENSORS"), panelEditLogSensor.getIcon(), panelEditLogSensor);
        PanelEditLog panelEditLogActuator = provider.getBDDPanel(appl,"DLG_BDD_ACTUATORS");
        addTab(ResCvt.getString("DLG_BDD_ACTUATORS"), panelEditLogActuator.getIcon(), panelEditLogActuator);
        PanelEditLog panelEditLogSolver = provider.getBDDPanel(appl,"DLG_BDD_SOLVERS");
        addTab(ResCvt.getString("DLG_BDD_SOLVERS"), panelEditLogSolver.getIcon(), panelEditLogSolver);
    }

    /**
     * Refresh the title Updater.
     * This method update the title of the current frame/dialog
     */
    public void refreshTitle() {
        BDDProvider bddProvider = SManagerBDDConnexion.getInstance(_idBddMng).getProvider();
        boolean isConnected = bddProvider.isBDDConnected();
        // When not connected the window title is set to null.
        String title = null;
        if( isConnected) {
            String bddPath = bddProvider.getBDDCurrentPath();
            title = ResCvt.msgFormat("DLG_BDD_COMPONENTS",bddPath);
        }
        // Does nothing if the pane is not yet in a JFrame or JDialog.
        Window win = SwingUtilities.getWindowAncestor(this);
        if( win instanceof JFrame) {
            ((JFrame)win).setTitle(title);
        } else if ( win instanceof JDialog) {
            ((JDialog)win).setTitle(title);
        }
    }

    @Override
    public void refreshUI() {
        // Tab titles are only updated when init added all three tabs.
        super.refreshUI();
        refreshTitle();
        if (getTabCount() <= IDX_SOLVERS) {
            return;
        }
        setTitleAt(IDX_SENSORS, ResCvt.getString("DLG_BDD_SENSORS"));
        setTitleAt(IDX_ACTUATORS, ResCvt.getString("DLG_BDD_ACTUATORS"));
        setTitleAt(IDX_SOLVERS, ResCvt.getString("DLG_BDD_SOLVERS"));
    }

    /**
     * Retrieve the TabId for the selected tab. If no tab is selected
     * then this method returns <code>null</code>
     *
     * @return the current selected ID. The value could be :
     *  <ul>
     *     <li>DLG_BDD_SENSORS </li>
     *      <li>DLG_BDD_ACTUATORS</li>
     *      <li>DLG_BDD_SOLVERS</li>
     * </ul>
     * <code>null</code> if no tab selected
     *
     */
    public String getSelectedTabID() {
        int selectedIdx = getSelectedIndex();
        switch (selectedIdx) {
            case IDX_SENSORS:
                return "DLG_BDD_SENSORS";
            case IDX_ACTUATORS:
                return "DLG_BDD_ACTUATORS";
            case IDX_SOLVERS:
                return "DLG_BDD_SOLVERS";
        }
        // Also returned when the selected index is -1, meaning no tab is selected.
        return null;
    }

    /**
     * Use to set the tab to be displayed to <code>tabID</code> if different
     * from <code>null</code>. If <code>tabID</code> is null or is not a known id
     * then the method do nothing.
     *
     *
     * @param tabID id of the tab to use for the component Tabbed Panel.
     * The value could be :
     *  <ul>
     *     <li>DLG_BDD_SENSORS </li>
     *      <li>DLG_BDD_ACTUATORS</li>
     *      <li>DLG_BDD_SOLVERS</li>
     * </ul>
     */
    public void setSelectedTab(String tabID) {
        if( tabID==null ) {
            return;
        }
        // Stays -1 for an unknown id, in which case the selection is left as is.
        int idx=-1;
        switch (tabID) {
            case "DLG_BDD_SENSORS" -> idx = IDX_SENSORS;
            case "DLG_BDD_ACTUATORS" -> idx = IDX_ACTUATORS;
            case "DLG_BDD_SOLVERS" -> idx = IDX_SOLVERS;
        }
        if( idx!=-1) {
            setSelectedIndex(idx);
        }
    }
}
