/*
 * Edits a separation connector: the inherited name, ID and description controls plus a panel of
 * coefficients per component. The coefficient work goes to an OPanelEditConnectorSepCoeffs built
 * once in createPanel. copyToCtrl gives that panel the manager, _otherCmds, the connector's next
 * nodes and _coeffsByComps before the panel fills its controls, and copyFromCtrl takes the
 * coefficients back into _coeffsByComps. So _otherCmds and _coeffsByComps must be set before the
 * controls are filled, and _coeffsByComps holds the result after validation.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.AssocValues;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Boîte de saisie de la conversion simple.
 *
 */
public class OBoxEditConnectorSep extends BoxEditLogNameIDDesc {
    /** Commandes annexes, transmises au panel des coeffs. */
    public CmdArray _otherCmds;
    /** Coeffs par composants(connecteur abs). */
    public AssocValues _coeffsByComps;
    /** Panel des coeffs. */
    private OPanelEditConnectorSepCoeffs _coeffPanel;

    /** Constructeur. */
    public OBoxEditConnectorSep(final Window parent) {
        super(parent);
    }

    /** Retourne l'ID de l'aide JavaHelp. */
    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Connectors.Sep";
    }

    /** Retourne un composant que la panneau contient. */
    @Override
    protected JComponent createPanel() {
        JComponent headerPanel = super.createPanel();
        final JPanel panelDesc = createDescPanel();
        final JPanel coeffPanel = createPanelCoeff();

        // Construction du panel.
        final JPanel pane = new CvtJPanel();
        pane.setPreferredSize(new Dimension(350, 400));
        int grdy = 0;
        // Vertical weights 0, 15 and 20 keep the header at its preferred height and split spare
        // height 15:20 between description and coefficients; for example, 70 extra pixels give 30
        // and 40.
        pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
        pane.add(panelDesc, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 15));
        pane.add(coeffPanel, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTH).setWeight(100, 20));
        return pane;
    }

    /** Composant de saisie des coeffs par composants. */
    private JPanel createPanelCoeff() {
        // Kept in a field because copyToCtrl and copyFromCtrl both work through this same panel
        // instance.
        _coeffPanel = new OPanelEditConnectorSepCoeffs();
        _coeffPanel.doCreate();
        _coeffPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_CONNECTOR_SEP_COEFFS")));
        return _coeffPanel;
    }

    /** Set entity's attributes to GUI. */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // The cast requires the edited logical to be an OLogConnectSep; any other type throws
        // ClassCastException here, after the inherited fields are already filled.
        final OLogConnectSep log = (OLogConnectSep) this.log;
        _coeffPanel._mng = mng;
        _coeffPanel._otherCmds = _otherCmds;
        _coeffPanel._avalNodes = log.getNextNodes();
        _coeffPanel._coeffsByComps = _coeffsByComps;
        // All four fields are assigned first because the panel fills its controls from them.
        _coeffPanel.copyToCtrl();
    }

    /** Get entity's attributes from GUI. */
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // If the inherited check throws DialogException, the coefficients are not read and
        // _coeffsByComps keeps its previous value.
        _coeffPanel.copyFromCtrl();
        _coeffsByComps = _coeffPanel._coeffsByComps;
    }

}
