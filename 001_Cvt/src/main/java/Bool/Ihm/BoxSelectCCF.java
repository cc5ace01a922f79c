/*
 * Dialog that shows a PanelEditCCF with its user part hidden and, when validated, stores the
 * logicals selected there in the public _logCCF list. create picks the constructor that matches
 * the parent window's type. doCreate builds the content, and copyFromCtrl reads back the
 * selection. copyToCtrl does nothing, so the panel opens in whatever state its own init leaves it.
 */
package Bool.Ihm;

import Bool.Res.ResAralia;
import Bool.Tables.PanelEditCCF;

import Cvt.Appl;
import Cvt.Logical.Logical;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BoxSelectCCF extends BoxDialogEX {

    protected PanelEditCCF _panelEditCCF;

    /**
     * Stays null until copyFromCtrl runs; it then holds whatever getSelectedLogs returns.
     */
    public List<Logical> _logCCF;

    /**
     * A JFrame or JDialog parent is used as the owner directly; any other window, including null
     * (instanceof is false for null), falls back to the application's main frame.
     */
    public static BoxSelectCCF create(Window win) {

        if (win instanceof JFrame)
            return new BoxSelectCCF((JFrame) win);
        if (win instanceof JDialog)
            return new BoxSelectCCF((JDialog) win);
        return new BoxSelectCCF(Appl.getAppl().getFrame());
    }

    protected BoxSelectCCF(JFrame parent) {
        super(parent);
        setTitle(ResAralia.getString("DLG_SELECT_CCF"));
    }

    protected BoxSelectCCF(JDialog parent) {
        super(parent);
        setTitle(ResAralia.getString("DLG_SELECT_CCF"));
    }

    @Override
    protected void doCreate() {
        // Construction de la boîte de dialogue
        setPreferredSize(new Dimension(400, 500));

        JPanel mainPanel= new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        _panelEditCCF = new PanelEditCCF(Appl.getAppl());
        _panelEditCCF.init();
        // Hides the user part of the edit panel so the dialog only serves to select logicals.
        _panelEditCCF.hideUser();
        mainPanel.add(_panelEditCCF, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(5, 0,0,0));
        classicInit(mainPanel);
    }

    @Override
    protected void copyToCtrl() {
    }

    @Override
    protected void copyFromCtrl() {
        
        _logCCF = _panelEditCCF.getSelectedLogs();
    }
}
