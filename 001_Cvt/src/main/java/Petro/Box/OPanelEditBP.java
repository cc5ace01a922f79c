/*
 * Lays out by-pass inputs as a grid: a count field with a percent label, a delay field, and below
 * them a nested panel holding a second, identical pair of fields next to a check box. The
 * constructor builds nothing. doCreate creates and places every control and must run before init.
 * init binds the four text fields to the data manager and gives only the two count fields the
 * manager's constant completion list.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OPanelEditBP extends CvtJPanel
{
    protected CvtJTextField _nkBPCtrl;
    protected CvtJTextField _delayBPCtrl;
    protected JCheckBox _withBP2Ctrl;
    protected JPanel _withBP2Panel;
    protected CvtJTextField _nkBP2Ctrl;
    protected CvtJTextField _delayBP2Ctrl;

    public OPanelEditBP()
    {
    }

    /**
     * The second pair is built first, in its own CvtJPanel, so the whole group can be placed as
     * one cell across the full width of this panel's last row.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    public void doCreate()
    {
        //-BP Duplicate -//
        ToggleBorderLayout toggleBL2 = new ToggleBorderLayout();
        CvtJPanel withBP2Panel = new CvtJPanel(toggleBL2);
        JLabel nkBpLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK"));
        nkBpLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK_TOOLTIP"));
        _nkBP2Ctrl = new CvtJTextField(3);
        _nkBP2Ctrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK_TOOLTIP"));
        JLabel nkPrctLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_PRCT"));
        JLabel delayBpLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY"));
        delayBpLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY_TOOLTIP"));
        _delayBP2Ctrl = new CvtJTextField(5);
        _delayBP2Ctrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY_TOOLTIP"));
        JPanel insidePane = new CvtJPanel();

        // Rows advance by a post-increment on the last cell of each row. The three count cells sit
        // on row 0, j then becomes 1 for the delay row, and it ends at 2.
        int j = 0;
        insidePane.add(nkBpLbl, new GBC(0, j).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(_nkBP2Ctrl, new GBC(1, j).setAnchor(GBC.EAST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(nkPrctLbl, new GBC(2, j++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(100, 0));

        insidePane.add(delayBpLbl, new GBC(0, j).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        // The delay field spans columns 1 and 2 and is anchored west, whereas the count field
        // above it is anchored east next to its percent label.
        insidePane.add(_delayBP2Ctrl, new GBC(1, j++, 2, 1).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(100, 0));

        _withBP2Ctrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_2"));
        _withBP2Ctrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_2_TOOLTIP"));
        // The check box and the inner pane are handed to ToggleBorderLayout together with the
        // outer panel, which is then placed on this panel's third row.
        ToggleBorderLayout.configureEX(withBP2Panel, _withBP2Ctrl, insidePane, 0, true);

        //-BP-//
        JLabel nkBpLbl1 = new JLabel(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK"));
        nkBpLbl1.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK_TOOLTIP"));
        _nkBPCtrl = new CvtJTextField(3);
        // Only the main count field gets a component name; its duplicate in the second pair has
        // none.
        _nkBPCtrl.setName("rm.bp.nk.ctrl");
        _nkBPCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK_TOOLTIP"));
        JLabel nkPrctLbl1 = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK_PRCT"));

        JLabel delayBpLbl1 = new JLabel(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY"));
        delayBpLbl1.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY_TOOLTIP"));
        _delayBPCtrl = new CvtJTextField(5);
        _delayBPCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY_TOOLTIP"));

        // Same row scheme as the inner pane: count on row 0, delay on row 1, and the duplicate
        // panel on row 2, spanning all three columns with horizontal fill.
        int i = 0;
        this.add(nkBpLbl1, new GBC(0, i).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        this.add(_nkBPCtrl, new GBC(1, i).setAnchor(GBC.EAST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        this.add(nkPrctLbl1, new GBC(2, i++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(100, 0));
        this.add(delayBpLbl1, new GBC(0, i).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
        this.add(_delayBPCtrl, new GBC(1, i++, 2, 1).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(100, 0));

        // Column 2 and this row carry weight 100 horizontally, so extra width goes to the right of
        // the fields rather than stretching them.
        this.add(withBP2Panel, new GBC(0, i++, 3, 1).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    }

    public void init(DataManager mng, Logical log, CmdArray cmds)
    {
        // Calling this before doCreate would pass null fields to the factory, since doCreate is
        // what assigns them.
        CvtTextComponentFactory.init(_nkBPCtrl, mng, mng.getCstCompletionList());
        CvtTextComponentFactory.init(_delayBPCtrl, mng);
        CvtTextComponentFactory.init(_nkBP2Ctrl, mng, mng.getCstCompletionList());
        CvtTextComponentFactory.init(_delayBP2Ctrl, mng);
    }
}
