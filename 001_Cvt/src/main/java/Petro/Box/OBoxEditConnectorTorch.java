/*
 * Edits a flare connector: the inherited name, ID and description controls plus a combo box that
 * picks one of the connector's downstream nodes as the output. create picks a constructor from the
 * parent window's type. Each call to copyToCtrl rebuilds the combo from the connector's next nodes
 * and selects _output, and copyFromCtrl reads the selection back into _output. So callers set
 * _output before the controls are filled and read it after validation.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Boîte d'édition de la torche (-> OLogConnectTorch).
 *
 */
public class OBoxEditConnectorTorch extends BoxEditLogNameIDDesc {
    /** Le réservoir torcheur. */
    public Logical _output;
    /** Combo box du réservoir. */
    private JComboBox _outputCtrl;

    /** Crée la boîte de dialogue. */
    static public OBoxEditConnectorTorch create(final Window win) {
        // A JFrame or JDialog parent becomes the owner directly; any other Window, or null, falls
        // back to the application's main frame.
        OBoxEditConnectorTorch dlg = null;

        if (win instanceof JFrame)
            dlg = new OBoxEditConnectorTorch((JFrame) win);
        else if (win instanceof JDialog)
            dlg = new OBoxEditConnectorTorch((JDialog) win);
        else
            dlg = new OBoxEditConnectorTorch(Appl.getAppl().getFrame());
        return dlg;
    }

    /** Constructeur. */
    protected OBoxEditConnectorTorch(final JFrame parent) {
        super(parent);
    }

    /** Constructeur. */
    public OBoxEditConnectorTorch(final JDialog parent) {
        super(parent);
    }

    /** Retourne l'ID de l'aide JavaHelp. */
    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Connectors.Flare";
    }

    /** Retourne un composant que la panneau contient. */
    @Override
    protected JComponent createPanel() {
        JComponent headerPanel = super.createPanel();
        final JPanel panelDesc = createDescPanel();
        final JPanel contentPane = createContentPane();

        // Construction du panel.
        final JPanel pane = new CvtJPanel();
        pane.setPreferredSize(new Dimension(350, 300));
        int grdy = 0;
        pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
        // Only the description row has vertical weight, so it takes all spare height while the
        // header and the output chooser keep their preferred heights.
        pane.add(panelDesc, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 100));
        pane.add(contentPane, new GBC(0, grdy++).setInsets(0, 5, 20, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
        return pane;
    }

    /** Créé le panel de choix de la sortie. */
    private JPanel createContentPane() {
        final JLabel descLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_TORCH_DESC"));
        final JLabel outputLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_TORCH_OUTPUT"));
        _outputCtrl = new JComboBox();
        // Not editable, so the output can only be one of the listed nodes.
        _outputCtrl.setEditable(false);

        final JPanel contentPanel = new CvtJPanel();
        // Put the fields in the panel.
        int grdy = 0;
        contentPanel.add(descLbl, new GBC(0, grdy++, 2, 1).setInsets(20, 5, 10, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
        // grdy is not advanced here, so the label (column 0) and the combo (column 1) share the
        // row below the description, which spans both columns.
        contentPanel.add(outputLbl, new GBC(0, grdy).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0, 0));
        contentPanel.add(_outputCtrl, new GBC(1, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
        return contentPanel;
    }

    /** Set entity's attributes to GUI. */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();

        // init de la liste
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        final List<LogNode> nexts = ((OLogConnectTorch) log).getNextNodes();
        for (final LogNode logNode : nexts) {
            model.addElement(logNode);
        }
        _outputCtrl.setModel(model);

        // Sélection de l'output
        _outputCtrl.setSelectedItem(_output);
    }

    /** Get entity's attributes from GUI. */
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // The cast requires the chosen node to be a Logical; with nothing selected, as after an
        // empty node list or a null _output, the result is null.
        _output = (Logical) _outputCtrl.getSelectedItem();
    }

}
