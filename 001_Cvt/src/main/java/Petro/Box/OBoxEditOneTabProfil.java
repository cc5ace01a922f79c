package Petro.Box;

import Cvt.Logical.Logical;

import Petri12.Box.QBoxEditOneTabProfil;
import Petri12.Doc.QLogTabProfils;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Edition of a table of profiles; a quantity profile (of the flow _flow) also tells whether its
 * quantities are cumulated.
 */
public class OBoxEditOneTabProfil extends QBoxEditOneTabProfil {

    /** In and out: the quantities of the quantity profile are cumulated */
    public boolean _cumulatedQty = false;
    /** In: flow of the quantity profile, null if none */
    public Logical _flow = null;

    private boolean _qtyCumulatedPanelVisible = true;
    private JCheckBox _cumulatedQtyCtrl;

    public OBoxEditOneTabProfil(Window parent) {
        super(parent);
    }

    /**
     * Call before copyToCtrl; the flag is read each time the box is shown and read back.
     */
    public void qtyCumulatedPanelVisible(boolean visible) {
        _qtyCumulatedPanelVisible = visible;
    }

    private boolean isQtyCumulatedVisible() {
        // Shown only for a quantity profile; this.log must be a QLogTabProfils.
        return _qtyCumulatedPanelVisible && ((QLogTabProfils) this.log).isQtyProfile();
    }

    @Override
    protected JComponent createPanel() {
        JComponent panel = super.createPanel();
        _cumulatedQtyCtrl = new JCheckBox(ResPetro.getString("DLG_PROFILS_QTY_CUMULATED"));
        _cumulatedQtyCtrl.setToolTipText(ResPetro.getString("DLG_PROFILS_QTY_CUMULATED_TOOLTIP"));
        // Row 100 places the box below every lower row of the panel.
        panel.add(_cumulatedQtyCtrl, new GBC(0, 100).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
        return panel;
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        _cumulatedQtyCtrl.setVisible(isQtyCumulatedVisible());
        _cumulatedQtyCtrl.setSelected(_cumulatedQty);
        _cumulatedQtyCtrl.setText(ResPetro.getString("DLG_PROFILS_QTY_CUMULATED") + (_flow == null ? "" : " (" + _flow.getExport() + ")"));
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // While hidden, _cumulatedQty keeps the value it was given.
        if (isQtyCumulatedVisible()) {
            _cumulatedQty = _cumulatedQtyCtrl.isSelected();
        }
    }
}
