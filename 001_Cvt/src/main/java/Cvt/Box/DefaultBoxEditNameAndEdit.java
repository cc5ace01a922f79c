/*
 * A name, ID and description editor whose form stacks the header from createNameIDPanel, laid out
 * as a two-by-two grid, in row 0 above the description panel in row 1; both stretch horizontally
 * and are anchored top-left.
 */
package Cvt.Box;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DefaultBoxEditNameAndEdit extends BoxEditLogNameIDDesc {
    public DefaultBoxEditNameAndEdit(Window parent) {
        super(parent);
    }

    protected JComponent createPanel() {
        JComponent panelHeader = createNameIDPanel(new GridLayout(2, 2));
        JPanel panel = new CvtJPanel();
    	int grdy =0;
        panel.add(panelHeader, new GBC(0, grdy++).setInsets(5, 5 , 0, 5).setFill(GBC.HORIZONTAL)
        		.setAnchor(GBC.NORTHWEST).setWeight(100, 0));
        panel.add(createDescPanel(), new GBC(0, grdy).setInsets(0, 5, 0, 5).setFill(GBC.HORIZONTAL)
        		.setAnchor(GBC.NORTHWEST).setWeight(100, 0));
        return panel;
    }
}
