/*
 * Asks the user how many times to paste, then runs that many fresh paste commands. Every paste
 * renumbers and renames, and all of them are grouped into one undo entry. The dialog repeats until
 * the number parses and lies in Interval.POSITIV_INTERVAL, and cancelling ends the command without
 * pasting. Graphics selected after each paste are gathered and selected again at the end, so the
 * final selection covers every copy.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;

import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CmdClipboardMultiplePaste extends CmdArray {

    private final Supplier<CmdClipboardPaste> _supplier;

    public CmdClipboardMultiplePaste(Document doc, Supplier<CmdClipboardPaste> supplier) {
        super(doc);
        _supplier = supplier;
    }

    @Override
    public void firstdo() {

        JPanel panel = new CvtJPanel();
        panel.add(new JLabel(ResCvt.getString("DLG_MSG_MULTIPLE_PASTE_LBL")), new GBC(0, 0)
                .setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));

        JTextField nbrJtf = new JTextField();
        // The field starts at "1" and the panel is reused on each retry, so the last typed value
        // stays shown.
        nbrJtf.setText("1");
        panel.add(nbrJtf, new GBC(0, 1).setInsets(0, 15, 5, 5).setAnchor(GridBagConstraints.CENTER)
                .setFill(GridBagConstraints.HORIZONTAL)
                .setWeight(100, 0));
        int nbr = -1;
        while (true) {
            final int res = CvtOptionPane.showConfirmDialog(getDoc().getAppl().getFrame(), panel, ResCvt.getString("MENU_EDIT_MULTIPLE_PASTE"),
                    JOptionPane.OK_CANCEL_OPTION);
            if (res != JOptionPane.OK_OPTION) {
                return;
            }
            try {
                // Text that is not a whole number throws, as does a value outside the interval,
                // and both lead to the error dialog and another prompt.
                nbr = Integer.parseInt(nbrJtf.getText().trim());
                if (!Interval.POSITIV_INTERVAL.contains(nbr)) {
                    throw new Exception();
                }
                break;
            } catch (Exception error) {
                //on répète
                CvtOptionPane.showErrorDialog(getDoc().getAppl().getFrame(), ResCvt.getString("DLG_MSG_ERR_MULTIPLE_PASTE"));
            }
        }
        final CmdArray cmds = new CmdArray(getDoc());
        final Set<ToolGraph> createdTools = new HashSet<>();
        for (int i = 0; i < nbr; i++) {
            // A new paste command is taken from the supplier for each copy, so each can be undone
            // on its own state.
            final CmdClipboardPaste cmd = _supplier.get();
            //set auto rename and auto num for continue paste
            cmd.setAutoRenumAndRename(true);
            cmd.firstdo();
            // Whatever is selected after each paste is gathered, so earlier copies are not lost
            // when a later paste changes the selection.
            createdTools.addAll(getDoc().getGraphicManager().getSelectedGraphs());
            cmds.add(cmd);
        }
        //add undo command
        getDoc().addCommandUndo(cmds);
        if (createdTools != null) {
            for (final ToolGraph createdTool : createdTools) {
                if (createdTool != null) {
                    getDoc().getGraphicManager().setSelected(createdTool, true);
                }
            }
        }
        super.firstdo();
    }
}
