/*
 * Shows a buttonless dialog with a wait message above an animated image, sized to its content by
 * pack. Nothing else happens in it: it starts no thread and ends no action, so closing it is left
 * to the caller.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BoxWaitingSimple extends BoxDialogEX
{
    protected String _title;

    public BoxWaitingSimple(JDialog parent, String title)
    {
        super(parent);
        _title = title;
    }

    public BoxWaitingSimple(JFrame parent, String title)
    {
        super(parent);
        _title = title;
    }

    @Override
    protected void doCreate()
    {
        setTitle(_title);
        _root.add(createRefreshPanel(), BorderLayout.CENTER);
        getContentPane().add(_root);
        // All three flags false, so the dialog has no buttons to close it.
        addButtons(false, false, false);
        pack();
        centerBox();
    }

    protected JPanel createRefreshPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel waiting = new JLabel(ResCvt.getString("DLG_WAITING_PLEASE"));
        JLabel gif = new JLabel(ResIcon.getIcon("wait.gif"));
        // Rows 1 and 2 stack the message above the image; equal weights and centre anchors keep
        // both centred when the dialog is resized.
        panel.add(waiting, new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(100, 100).setInsets(15,15, 0, 15));
        panel.add(gif, new GBC(0, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(100, 100).setInsets(15,15, 0, 15));
        return panel;
    }
}
