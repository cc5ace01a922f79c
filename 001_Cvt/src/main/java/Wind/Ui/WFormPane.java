/*
 * Container showing either the data bar or a single form layer in the same slot, swapping between
 * them. Opening a form cancels and closes any form already shown, and the new form's closing
 * action puts the data bar back.
 */
package Wind.Ui;

import Cvt.Appl;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Ui.Forms.WFormLayer;
import Wind.Ui.Forms.WFormPanel;

import java.awt.Component;

public class WFormPane extends CvtJPanel {
    public static final String APPL_FRAME_KEY = "WFormPane";

    private final WDataBar dataBar;


    public WFormPane(Appl appl) {
        dataBar = new WDataBar(appl);

        add(dataBar, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }

    public void displayForm(WFormPanel panel, boolean editMode) {
        // A form being replaced gets onCancel and then onClosing, so its unsaved edits are dropped
        // before the new one opens.
        if (isEditing()) {
            WFormLayer prevPanel = (WFormLayer) getComponent(0);
            prevPanel.onCancel();
            prevPanel.onClosing();
        }
        removeAll();
        var formLayer = new WFormLayer(panel);
        formLayer.setClosingAction(() -> {
            formLayer.setVisible(false);
            removeAll();
            add(dataBar, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
            revalidate();
        });
        formLayer.create();
        add(formLayer, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
        formLayer.copyToCtrl();
        revalidate();
    }

    public boolean isEditing() {
        // Editing means the first child is anything other than the data bar.
        Component prev = getComponentCount() > 0 ? getComponent(0) : null;
        return prev != dataBar;
    }

    public WFormPanel getEditingFormPanel() {
        if (!isEditing()) {
            return null;
        }
        else {
            return (WFormPanel) ((WFormLayer) getComponent(0)).getPanel();
        }
    }
}
