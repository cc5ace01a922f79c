/*
 * Reacts to mode changes by hiding the parts of the mode being left, then showing those of the
 * mode entered, and finally revalidates the layered pane and the frame. Example: going from create
 * to simul hides the data, view and minimap layers and the form pane, then shows the simulation,
 * view and minimap layers. The view stays visible because the hide comes first.
 */
package Wind;

import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.ToolsMode.ToolsMode;

import Wind.Ui.WFormPane;
import Wind.Ui.WLayeredPane;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WApplChangeModeListener implements ChangeListener {

    private final Appl _appl;

    public WApplChangeModeListener(Appl appl) {
        _appl = appl;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        CentralisedData.DataChangeEvent evt = (CentralisedData.DataChangeEvent) e;

        // The old value is null on the first mode set, and re-selecting the same mode does
        // nothing.
        String oldMode = evt.getOldValue() == null
                ? null
                : ((ToolsMode) evt.getOldValue()).getID();
        String newMode = ((ToolsMode) evt.getNewValue()).getID();

        if (oldMode != null && oldMode.equals(newMode)) {
            return;
        }

        if (oldMode != null) {
            stateChange(oldMode, false);
        }
        stateChange(newMode, true);

        WLayeredPane.getInstance().revalidate();
        _appl.getFrame().revalidate();
    }

    // position du séparateur mémorisée pendant que le formulaire est caché
    private int[] savedDividerLocation = new int[1];

    /**
     * Shows or hides the parts belonging to one mode id; an unknown id changes nothing. The form
     * pane's parent is cast to a JSplitPane. Its divider location is kept in savedDividerLocation
     * when create is left and restored when create is entered again.
     */
    private void stateChange(String mode, boolean visible) {
        switch (mode) {
            case "create":
                JComponent comp = WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_DATAS);
                if (comp != null) {
                    comp.setVisible(visible);
                }
                WFormPane formPane = (WFormPane) _appl.getFrame().getPanel("WFormPane");
                if (formPane != null) {

                    JSplitPane split = (JSplitPane) formPane.getParent();
                    if (visible) {
                        formPane.setVisible(true);
                        split.setDividerLocation(savedDividerLocation[0]);
                    } else {
                        savedDividerLocation[0] = split.getDividerLocation();
                        formPane.setVisible(false);
                    }
                    split.revalidate();

                }

                WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_VIEW).setVisible(visible);
                WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_MINIMAP).setVisible(visible);

                break;

            case "simul":
                WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_SIMULATION).setVisible(visible);
                WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_VIEW).setVisible(visible);
                WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_MINIMAP).setVisible(visible);
                break;
            case "compute":
                // Compute toggles only its own layer, so the view and minimap hidden on leaving
                // create or simul stay hidden in compute mode.
                WLayeredPane.getInstance().getLayer(WLayeredPane.LAYER_COMPUTE).setVisible(visible);
                break;
        }
    }

}
