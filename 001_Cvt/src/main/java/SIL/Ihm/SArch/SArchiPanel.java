/*
 * Builds the architecture configuration view under a titled, iconed header. It holds one
 * SPartPanel each for sensors, solvers and actuators, stacked in a single column inside a scroll
 * pane. The outer panel keeps no state of its own beyond the three panels. It only forwards the UI
 * refresh and the three SIF listener registrations to each of them.
 */
package SIL.Ihm.SArch;

import Cvt.Appl;
import Cvt.Res.ResIcon;

import SIL.Doc.SPart;
import SIL.Ihm.SEventListener;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JPanel;


public class SArchiPanel extends CvtJPanelWithTitleAndIcon implements SEventListener
{

    /**
     * The three part panels are created once in the constructor and are the targets of every
     * forwarding method below.
     */
    private final SPartPanel sensors;

    private final SPartPanel solvers;

    private final SPartPanel actus;


    public SArchiPanel(Appl appl)
    {

        // The title is given as a resource key and the icon as a named icon resource.
        setKeyTitle("DLG_ARCH_CFG_TITLE");

        setIcon(ResIcon.getIcon("ARCHITECTURE"));


        sensors = createPartPanel(appl, SPart.PartID.SENSORS);
        sensors.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SENSORS_ARCH_CFG_TITLE")));

        solvers = createPartPanel(appl, SPart.PartID.SOLVERS);
        solvers.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SOLVERS_ARCH_CFG_TITLE")));

        actus = createPartPanel(appl, SPart.PartID.ACTUATORS);
        actus.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_ACTUS_ARCH_CFG_TITLE")));
        
        CvtJPanel panel = new CvtJPanel();
        
        // Each part panel gets the same weight, so the three share extra height evenly. Insets of
        // 20 on facing edges leave 40 pixels between neighbours and 5 at the outer edges.
        panel.add(sensors,
                new GBC(0, 0).setFill(GBC.BOTH).
                              setWeight(100.0, 100.0).
                              setAnchor(GBC.CENTER).
                              setInsets(5, 5, 20, 5));

        panel.add(solvers, 
                new GBC(0, 1).setFill(GBC.BOTH).
                              setWeight(100.0, 100.0).
                              setAnchor(GBC.CENTER).
                              setInsets(20, 5, 20, 5));
        
        panel.add(actus, 
                new GBC(0, 2).setFill(GBC.BOTH).
                              setWeight(100.0, 100.0).
                              setAnchor(GBC.CENTER).
                              setInsets(20, 5, 5, 5));

        // The scroll pane keeps all three panels reachable when the view is shorter than their
        // combined height.
        add(new CvtJScrollPane(panel), new GBC(0, 0).setFill(GBC.BOTH).
                                                    setInsets(5).
                                                    setWeight(100.0, 100.0));
    }
    
    
    public boolean isRightAlignTabbedPanel()
    {
        return true;
    }    

    /**
     * Creates the SPartPanel for one part kind and returns it, so the constructor can place it in
     * the column.
     */
    private SPartPanel createPartPanel(Appl appl, SPart.PartID part)
    {

        CvtJPanel panel = new CvtJPanel();
        SPartPanel partPanel = new SPartPanel(appl, part);
        panel.add(partPanel, 
                new GBC(0, 0).setAnchor(GBC.NORTH).
                              setFill(GBC.HORIZONTAL).
                              setInsets(2).
                              setWeight(100.0, 0.0));
        
        panel.add(new JPanel(),
                new GBC(0, 1).setAnchor(GBC.NORTH).
                              setFill(GBC.BOTH).
                              setWeight(100.0, 100.0));
        
        return partPanel;
    }


    /**
     * Refreshes the three part panels in creation order: sensors, solvers, actuators.
     */
    public void refreshUI()
    {
        sensors.refreshUI();
        solvers.refreshUI();
        actus.refreshUI();
    }
    
    /**
     * Each registration method forwards to all three panels, in actuator, solver, sensor order.
     */
    public void registerSIFChangeDocListener()
    {
        actus.registerSIFChangeDocListener();
        solvers.registerSIFChangeDocListener();
        sensors.registerSIFChangeDocListener();
    }

    public void registerSIFChangePageListener()
    {
        actus.registerSIFChangePageListener();
        solvers.registerSIFChangePageListener();
        sensors.registerSIFChangePageListener();
    }

    public void registerSIFChangeSelectionListener()
    {
        actus.registerSIFChangeSelectionListener();
        solvers.registerSIFChangeSelectionListener();
        sensors.registerSIFChangeSelectionListener();
    }
}
