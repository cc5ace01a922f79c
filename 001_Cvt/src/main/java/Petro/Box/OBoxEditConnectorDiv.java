package Petro.Box;

import Petro.Doc.Connector.OLogConnectConvDiv.ConnectorDivType;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Boîte de saisie de la division d'un arc.
 *
 */
public class OBoxEditConnectorDiv extends OBoxEditConnectorConvDiv {
    /** Type de la conversion. */
    public ConnectorDivType _connectorType;
    /** RadioButon : convertion type EQUI */
    private JRadioButton _type0Ctrl;
    /** RadioButon : convertion type PRIORITY_ORDERED */
    private JRadioButton _type1Ctrl;
    /** RadioButon : convertion type PRIORITY_NOT_ORDERED */
    private JRadioButton _type2Ctrl;

    /** Cree l'instance de la dialogue. */
    static public OBoxEditConnectorDiv create(final Window win) {
        // Builds the dialog on the given window directly; unlike the sibling boxes there is no
        // fallback to the application frame when the window is neither a frame nor a dialog.
        OBoxEditConnectorDiv dlg = new OBoxEditConnectorDiv(win);
        return dlg;
    }

    /** Constructeur. */
    protected OBoxEditConnectorDiv(final Window parent) {
        super(parent);
        // The wider 600x400 size leaves room for the type panel on the left and the components
        // list beside it.
        setPreferredSize(new Dimension(600, 400));
    }

    /** Retourne l'ID de l'aide JavaHelp. */
    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Connectors.Div";
    }

    /** Retourne un composant que la panneau contient. */
    @Override
    protected JPanel createLeftPanel() {
        JPanel typesPanel = createContentPanel();
        // Construction du panel.
        int grdy = 0;
        JPanel paneLeft = new CvtJPanel();
        // The type panel gets all the spare space and stays anchored to the top, so the radio
        // buttons keep their place when the dialog grows.
        paneLeft.add(typesPanel, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTH).setWeight(100, 100));
        return paneLeft;
    }

    /**
     * Creates and returns a JPanel containing all components required for
     * editing the selected convertion type.
     */
    private JPanel createContentPanel() {
        final JPanel contentPanel = new CvtJPanel();
        contentPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_CONNECTOR_TYPES")));
        // Instantiate the RadioButtons.
        _type0Ctrl = new JRadioButton(ConnectorDivType.EQUI.getDesc());
        _type0Ctrl.setToolTipText(ConnectorDivType.EQUI.getToolTip());
        // Every type button refreshes the list panel, so the components list is enabled or
        // disabled as soon as the selection changes.
        _type0Ctrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updateListPanel();
            }
        });
        _type1Ctrl = new JRadioButton(ConnectorDivType.PRIORITY_ORDERED.getDesc());
        _type1Ctrl.setToolTipText(ConnectorDivType.PRIORITY_ORDERED.getToolTip());
        _type1Ctrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updateListPanel();
            }
        });
        _type2Ctrl = new JRadioButton(ConnectorDivType.PRIORITY_NOT_ORDERED.getDesc());
        _type2Ctrl.setToolTipText(ConnectorDivType.PRIORITY_NOT_ORDERED.getToolTip());
        _type2Ctrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updateListPanel();
            }
        });
        // Put the RadioButtons in a ButtonGroup.
        final ButtonGroup grpe = new ButtonGroup();
        grpe.add(_type0Ctrl);
        grpe.add(_type1Ctrl);
        grpe.add(_type2Ctrl);
        // Put the fields in the panel.
        int y = 0;
        contentPanel.add(_type0Ctrl, new GBC(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5, 5, 2, 0));
        contentPanel.add(_type1Ctrl, new GBC(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 0));
        contentPanel.add(_type2Ctrl, new GBC(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 0));
        return contentPanel;
    }

    /** Enables the components list only for the ordered priority type. */
    @Override
    protected boolean enableComponentsList() {
        // Only the ordered priority type uses the components list; for the equal and unordered
        // types it stays disabled.
        return _type1Ctrl.isSelected();
    }

    /**
     * Creates and returns a JPanel containing a table and buttons to edit
     * the data contained in it.
     */
    @Override
    protected JPanel createListPanel() {
        final JPanel ret = super.createListPanel();
        _componentsCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_AVALS_TOOLTIP"));
        _componentsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_CONNECTOR_AVALS")));
        return ret;
    }

    /** Set entity's attributes to GUI. */
    @Override
    protected void copyToCtrl() {
        _type0Ctrl.setSelected(_connectorType == ConnectorDivType.EQUI);
        _type1Ctrl.setSelected(_connectorType == ConnectorDivType.PRIORITY_ORDERED);
        _type2Ctrl.setSelected(_connectorType == ConnectorDivType.PRIORITY_NOT_ORDERED);
        // The unordered priority type is shown as the ordered one, so saving the dialog turns an
        // unordered connector into an ordered one.
        if (_type2Ctrl.isSelected())
            _type1Ctrl.setSelected(true);
        // The third button stays in the group but is never visible, so the user can only choose
        // between the first two types.
        _type2Ctrl.setVisible(false);
        // The radio buttons are set before the parent fills the list panel, so
        // enableComponentsList already sees the right selection.
        super.copyToCtrl();
    }

    /** Get entity's attributes from GUI. */
    @Override
    protected void copyFromCtrl() throws DialogException {
        // If no button is selected, _connectorType keeps its old value.
        if (_type0Ctrl.isSelected())
            _connectorType = ConnectorDivType.EQUI;
        else if (_type1Ctrl.isSelected())
            _connectorType = ConnectorDivType.PRIORITY_ORDERED;
        else if (_type2Ctrl.isSelected())
            _connectorType = ConnectorDivType.PRIORITY_NOT_ORDERED;
        super.copyFromCtrl();
    }

}
