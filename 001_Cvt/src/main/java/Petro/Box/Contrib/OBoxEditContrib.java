/*
 * Dialog for one contribution that adds two combos to the name-and-ID editor, one for an output
 * and one for a flow. copyToCtrl fills the output combo with process outputs followed by flare
 * blocs, each group sorted by name, fills the flow combo from the manager and preselects _output
 * and _flow. copyFromCtrl reads both back after the base fields. Either combo's action calls
 * updateName, and generateAutoName derives the name from the two selections.
 */
package Petro.Box.Contrib;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Box.JComboBoxWithUndef;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edit the valuds and properties of a contribution
 */
public class OBoxEditContrib extends BoxEditLogNameID {

    /**
     * In-out values: set before the dialog opens to preselect the combos, and filled from them by
     * copyFromCtrl.
     */
    public Logical _output;
    public Logical _flow;

    /**
     * Create a dialog for the given parent window.
     */
    public static OBoxEditContrib create(Window win) {
        // A frame or dialog parent is used directly; any other window, including null, falls back
        // to the application frame.
        if (win instanceof JFrame)
            return new OBoxEditContrib((JFrame) win);
        if (win instanceof JDialog)
            return new OBoxEditContrib((JDialog) win);
        return new OBoxEditContrib(Appl.getAppl().getFrame());
    }

    protected OBoxEditContrib(JFrame parent) {
        super(parent);
    }

    protected OBoxEditContrib(JDialog parent) {
        super(parent);
    }

    public String getJavaHelpID() {
        return "Diagramme.Saisie.Contrib";
    }

    /**
     * @return name built from the selected output and flow, or the default name when one is missing
     */
    protected String generateAutoName() {
        Logical output;
        try {
            // A DialogException from the output combo is treated as no output being selected.
            output = _outputCtrl.getSelectedData();
        } catch (DialogException e) {
            output = null;
        }
        Logical flow = (Logical) _flowCtrl.getSelectedItem();
        // Both selections are needed. For example, output export "P1" and flow export "GAS" give
        // "P1_GAS", while a missing one falls back to the base class name.
        if ((output == null) || (flow == null))
            return super.generateAutoName();
        return output.getExport() + '_' + flow.getExport();
    }

    protected JComboBoxWithUndef _outputCtrl;
    protected JComboBox _flowCtrl;

    protected JComponent createPanel() {
        final JComponent header = super.createPanel();
        final JLabel outputLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONTRIBUTION_OUTPUT"));
        _outputCtrl = new JComboBoxWithUndef();
        _outputCtrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateName();
            }
        });
        final JLabel flowLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONTRIBUTION_FLOW"));
        _flowCtrl = new CvtComboBoxStatic();
        _flowCtrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateName();
            }
        });
        final JPanel pane = new CvtJPanel();
        int y = 0;
        // The base header takes the first row across both columns, followed by one label-and-combo
        // row for output and one for flow.
        pane.add(header, new GBC(0, y++, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));

        pane.add(outputLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(_outputCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));

        pane.add(flowLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(_flowCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));

        return pane;

    }

    protected void copyToCtrl() {
        super.copyToCtrl();
        // Process outputs and flare blocs are sorted separately before being joined, so all
        // outputs come first in the list.
        List<Logical> logicals = new ArrayList<Logical>(mng.logicals(DataTypes.PETRO_PROCESS_OUTPUT));
        Collections.sort(logicals, new LogComparatorName());
        List<Logical> flares = new ArrayList<Logical>(mng.logicals(DataTypes.PETRO_BLOC_TORCH));
        Collections.sort(flares, new LogComparatorName());
        logicals.addAll(flares);
        LogComboModelEditable cboModel = new LogComboModelEditable(mng, logicals.toArray(new Logical[0]), new int[]{72, 85});
        _outputCtrl.setModel(cboModel);
        _flowCtrl.setModel(new DataComboBoxModelLog(mng, 89));
        // The selection is applied only after the new models are installed.
        _outputCtrl.setSelectedItem(_output);
        _flowCtrl.setSelectedItem(_flow);
    }

    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // If reading the output throws DialogException, it propagates before _output and _flow are
        // updated.
        _output = _outputCtrl.getSelectedData();
        _flow = (Logical) _flowCtrl.getSelectedItem();
    }
}
