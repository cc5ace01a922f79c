/*
 * Shows the simulator's current time and cycle in two read-only fields. The constructor builds a
 * two-row grid of labels and fields, registers the panel as a simulation listener and fills the
 * fields once. Every listener callback then routes to simulatorStateChange, which enables or
 * disables the panel according to whether the simulator can be simulated, and rewrites both
 * values. refreshUI only reloads the label texts.
 */
package Petri.Simul;

import Cvt.Res.ResCvt;

import Petri.Doc.PSimulator;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel with exclusively visuals elements
 *
 */
public class PPanelTimeView extends PPanelSimul implements PSimulListener{

    JLabel _timeLabel;
    JLabel _cycleLabel;
    JTextField _ctrlTime = new CvtJTextField(10);
    JTextField _ctrlCycle;
    FormatterTime _formatter ;
    
    public PPanelTimeView(CentralizedSimul simul) {
        super(new FlowLayout());

        // creating and initializing the input controls
        _ctrlTime.setEditable(false) ;
        _ctrlTime.setHorizontalAlignment(JTextField.RIGHT);
        _timeLabel = new JLabel(ResCvt.getString("SIMUL_PANEL_TIME")); 
        _ctrlCycle = new CvtJTextField(4);
        _ctrlCycle.setEditable(false) ;
        _ctrlCycle.setHorizontalAlignment(JTextField.RIGHT);
        _cycleLabel = new JLabel(ResCvt.getString("SIMUL_PANEL_CYCLE"));
        // The formatter is read once here and later turns each current time into the text shown in
        // the time field.
        _formatter = simul.getTimeFormatter();
        
        CvtJPanel info = new CvtJPanel(new GridBagLayout());
        info.add(_timeLabel, new GBC(0,0).setAnchor(GBC.WEST).setInsets(5,0,1,5));
        info.add(_ctrlTime, new GBC(1,0).setAnchor(GBC.EAST).setInsets(5,0,1,0));
        info.add(_cycleLabel, new GBC(0,1).setAnchor(GBC.WEST).setInsets(1,0,5,5));
        info.add(_ctrlCycle, new GBC(1,1).setAnchor(GBC.EAST).setInsets(1,0,5,0));
        add(info) ;
        simul.addSimulListener(this) ;
        // Filling the fields now makes them show the present state before any simulation event
        // arrives.
        simulatorStateChange(simul.getSimul());
    }
    

    private void simulatorStateChange(PSimulator simul) {
        // enabling or disabling of the bar
        boolean enable = isEnabled();
        boolean simulable = ((simul != null) && (simul.isSimulable()));
        // setEnabled is called only when the current enabled state differs from the simulable
        // flag.
        if ((enable && !simulable) || (!enable && simulable))
            setEnabled(simulable);
        
        // -1 marks "no value": a null simulator or any negative time leaves the field empty, e.g.
        // null gives -1 and "".
        double time = -1 ;
        if (simul != null)
            time = simul.getCurrentTime();
        _ctrlTime.setText(time < 0 ? "" : _formatter.format(time)) ;
        // The tooltip keeps the unformatted double, e.g. 2.5 shows as "2.5".
        _ctrlTime.setToolTipText(time < 0 ? "" : Double.toString(time));
        int cycle = -1 ;
        if (simul != null)
            cycle = simul.getCurrentCycle();
        _ctrlCycle.setText(cycle < 0 ? "" : Integer.toString(cycle)) ;
        
    }
    

    public void simulChange(PSimulator src) {
        simulatorStateChange(src);
    }
    

    public void simulBackward(PSimulator src, boolean initial) {
        simulatorStateChange(src);
    }
    

    public void simulForward(PSimulator src) {
        simulatorStateChange(src);
    }
    

    public void simulStopped(PSimulator src) {
        simulatorStateChange(src);
    }
    
    /**
     * Only the label texts are reloaded from resources; the field values stay until the next
     * simulator event.
     */
    public void refreshUI() {
    	super.refreshUI() ;
        _timeLabel.setText(ResCvt.getString("SIMUL_PANEL_TIME"));
        _cycleLabel.setText(ResCvt.getString("SIMUL_PANEL_CYCLE"));
    }
}
