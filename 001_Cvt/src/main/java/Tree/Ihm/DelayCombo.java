/*
 * An editable combo box of delay values (1 to 30) whose entries are checked as the user picks or
 * types them. Each new selection is parsed as a double. Anything that is not a positive number
 * brings up an error dialog and returns focus to the combo. The entry itself is left in place.
 */
package Tree.Ihm;

import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DelayCombo extends JComboBox {

    public DelayCombo() {
        super();
        setPreferredSize(new Dimension(80, 25));
        addItem("1");
        addItem("5");
        addItem("10");
        addItem("15");
        addItem("20");
        addItem("25");
        addItem("30");
        setEditable(true);

        addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // An ItemListener is told of both the deselected old item and the selected new
                // one, so this early return keeps the check to one run per change.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                double value = 0.0;
                final String cur = (String) getSelectedItem();
                try {
                    value = Double.parseDouble(cur);
                    // Zero and negative values go to the same catch as unparseable text, so "0",
                    // "-5" and "abc" all show the same error.
                    if (value <= 0.0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException excep) {
                    CvtOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(DelayCombo.this),
                        ResCvt.getString("DLG_COURBE_DATA_COMPUTETIMES_ERROR"),
                        ResCvt.getString("GLOBAL_ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                    // Focus goes back to the combo so the user can correct the entry straight
                    // away.
                    requestFocus();
                }
            }
        });
    }

}
