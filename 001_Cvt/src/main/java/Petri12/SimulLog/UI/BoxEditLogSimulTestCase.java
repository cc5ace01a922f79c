/*
 * Dialog for a simulation test case that stacks the inherited name/ID and description panels above
 * a PanelSimulTestCase. The editing command fills the public fields before display and reads them
 * afterwards; copyToCtrl and copyFromCtrl pass them to and from that panel.
 */
package Petri12.SimulLog.UI;

import Computation.Batch.DefaultModelModifier;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;

import Petri12.SimulLog.LogSimulTestCase;
import Petri12.SimulLog.SimulAction;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JPanel;

public class BoxEditLogSimulTestCase extends BoxEditLogNameIDDesc {

    /**
     * Set by the editing command and passed on to the panel; the lists are shared with the panel
     * by reference, not copied.
     */
    public CmdArray _cmds;

    public List<SimulAction> _actions;
    public List<DefaultModelModifier> _modifiers;
    public boolean _withSeed;
    public String _seed;

    private PanelSimulTestCase _panel;

    public BoxEditLogSimulTestCase(Window parent) {
        super(parent);
    }

    protected JPanel createPanel() {
        JPanel mainPanel = new CvtJPanel();

        JPanel nameIDPanel = (JPanel) super.createPanel();
        JPanel descPanel = super.createDescPanel();

        _panel = new PanelSimulTestCase();
        _panel.doCreate();

        int y = 0;
        mainPanel.add(nameIDPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        mainPanel.add(descPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));
        // Only this panel has vertical weight, so it takes all extra height when the dialog is
        // resized; the two panels above keep their natural height.
        mainPanel.add(_panel, new GBC(0, y).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));

        setPreferredSize(new Dimension(475, 600));
        return mainPanel;
    }

    protected void copyToCtrl() {
        super.copyToCtrl();

        _panel._cmds = _cmds;
        _panel._actions = _actions;
        _panel._withSeed = _withSeed;
        _panel._seed = _seed;
        _panel._modifiers = _modifiers;

        _panel._doc = mng.getDoc();
        _panel._log = (LogSimulTestCase) log;

        _panel.copyToCtrl();
    }

    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();

        // The panel copies its controls back first, so the fields read next hold the edited
        // values.
        _panel.copyFromCtrl();
        _actions = _panel._actions;
        _modifiers = _panel._modifiers;
        _withSeed = _panel._withSeed;
        _seed = _panel._seed;
    }

}
