/*
 * Edits a stored curve, showing two read-only labels next to the legend field: the public desc and
 * the public date as text. Callers set desc and date before copyToCtrl, which fills the labels,
 * uses desc as the legend when none is set, then lets the parent copy values into the controls.
 */
package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class BoxEditCourbeMem extends BoxEditCourbe {


    private JLabel _descLbl;
    private JLabel _dateLbl;
    public String desc;
    /**
     * Epoch milliseconds formatted by SimpleDateFormat; left at 0 it shows the start of the epoch
     * in the default time zone.
     */
    public long date = 0;

    public BoxEditCourbeMem(JDialog parent) {
        super(parent);
    }

    @Override
    protected void doCreate() {
        CvtJPanel mainPanel = new CvtJPanel(new GridBagLayout());
        setTitle(ResCvt.getString("DLG_COURBE_COURBEDATA_NAME_MEM"));

        int y = 0; // coordonnée verticale

        JLabel titleLbl = new JLabel(ResCvt.getString("DLG_COURBE_DATA_LEGENDE"));
        _legend = new CvtJTextField(20);

        mainPanel.add(titleLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(10, 10, 5, 10).setWeight(0.0, 0.0));
        mainPanel.add(_legend, new GBC(1, y++).setAnchor(GBC.EAST).setInsets(10, 10, 5, 10).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0));

        // Blank text gives both labels a starting width before copyToCtrl sets their text.
        _descLbl = new JLabel("                 ");
        _dateLbl = new JLabel("                 ");

        mainPanel.add(_descLbl, new GBC(0, y++, 2, 1).setInsets(10));
        mainPanel.add(_dateLbl, new GBC(0, y++, 2, 1).setInsets(5));

        classicInit(mainPanel);
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
    }

    @Override
    protected void copyToCtrl() {
        if (desc != null) {
            _descLbl.setText(desc);
            // Runs before super.copyToCtrl, so the parent sees the legend already replaced by
            // desc.
            if (legende == null || legende.length() == 0) {
                legende = desc;
            }
        }
        _dateLbl.setText(new SimpleDateFormat("EEEEE, d MMMMM yyyy HH:mm:ss z").format(date));
        super.copyToCtrl();
        pack();
    }


}
