/*
 * Base for the forms hosted by WFormLayer: each subclass supplies a title resource key, and
 * callers can attach a cancel action and a save action.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Res.ResCvt;

import Wind.Ui.Component.Closeable;

import lombok.Getter;
import lombok.Setter;

public abstract class WFormPanel extends PanelLogModifierWithDelegates implements Closeable {

    @Setter
    private Runnable cancelAction;
    @Setter
    private Runnable saveAction;
    @Setter @Getter
    private boolean boxDisplayMode = false;

    @Override
    public void onCancel() {
        super.onCancel();
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    /**
     * WFormLayer calls this after the controls are copied back; it does nothing when no save
     * action is set.
     */
    public void onSave() {
        if (saveAction != null) {
            saveAction.run();
        }
    }

    @Override
    public String getTitle() {
        return ResCvt.getString(getTitleKey());
    }

    public abstract String getTitleKey();
}
