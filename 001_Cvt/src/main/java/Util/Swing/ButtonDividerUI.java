/*
 * A split-pane UI whose divider contains the given panel. The divider's thickness follows the
 * panel's preferred width or height, depending on the split orientation.
 */
package Util.Swing;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * {@link BasicSplitPaneUI} which place the given {@link JPanel} in the middle of the divider.
 *
 */
public class ButtonDividerUI extends BasicSplitPaneUI {

    protected JPanel panel;

    public ButtonDividerUI(JPanel panel) {
        super();
        this.panel = panel;
        // Gives the panel a default cursor so it does not show the divider's resize cursor.
        this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
	public BasicSplitPaneDivider createDefaultDivider() {
        BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this) {

            @Override
			public int getDividerSize() {
                // A horizontal split places its panes side by side, so the divider thickness comes
                // from the panel width. A vertical split uses the height instead.
                if (ButtonDividerUI.this.getOrientation()==JSplitPane.HORIZONTAL_SPLIT)
                    return ButtonDividerUI.this.panel.getPreferredSize().width;
                else
                    return ButtonDividerUI.this.panel.getPreferredSize().height;
            }
        };

        divider.setLayout(new GridBagLayout());
        // The panel is centered in the divider and keeps its preferred size without stretching.
        divider.add(panel, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.NONE).setWeight(100, 100));

        return divider;
    }
    
}
