/*
 * Builds the plainest curve dialog: one row with a legend label and text field, then the parent's
 * bottom panel spanning both columns, all handed to classicInit.
 */
package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class BoxEditCourbeGenerics extends BoxEditCourbe {

    public BoxEditCourbeGenerics(JDialog parent) {
        super(parent);
    }

    @Override
    protected void doCreate() {
        CvtJPanel mainPanel = new CvtJPanel(new GridBagLayout());

        int y = 0; // coordonnée verticale

        JLabel titleLbl = new JLabel(ResCvt.getString("DLG_COURBE_DATA_LEGENDE"));
        _legend = new CvtJTextField(20);

        mainPanel.add(titleLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(10, 10, 5, 10).setWeight(0.0, 0.0));
        // The legend field takes all horizontal weight, so it stretches with the dialog while the
        // label keeps its size.
        mainPanel.add(_legend, new GBC(1, y++).setAnchor(GBC.EAST).setInsets(10, 10, 5, 10).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0));

        mainPanel.add(getBottom(), new GBC(0, y++, 2, 1).setAnchor(GBC.CENTER).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL).setInsets(5));

        classicInit(mainPanel);
    }
}
