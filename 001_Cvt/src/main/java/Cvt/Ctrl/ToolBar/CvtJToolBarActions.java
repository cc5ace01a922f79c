/*
 * Extends the marker-driven tool bar so that any other string is looked up as the key of a
 * declared action. declareAction stores an action, and optionally a button factory, under a key;
 * when building, each matching key becomes a button that is remembered for getButton. Actions must
 * be declared before the build sees their keys, or those strings are dropped.
 */
package Cvt.Ctrl.ToolBar;

import Cvt.Action.GrifAbstractAction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;

import lombok.Getter;

public class CvtJToolBarActions extends CvtJToolBar {

    @Getter
    protected final Map<String, GrifAbstractAction> actionsMap;
    protected final Map<String, AbstractButton> buttonsMap;
    protected final Map<String, Function<GrifAbstractAction, AbstractButton>> creatorBtnsMap;

    public CvtJToolBarActions() {
        super();
        // The BoxLayout is set up front, so glue and struts work without the parent switching
        // layouts partway through a build.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.actionsMap = new HashMap<>();
        this.buttonsMap = new HashMap<>();
        this.creatorBtnsMap = new LinkedHashMap<>();
    }

    public void declareAction(String key, GrifAbstractAction act) {
        declareAction(key, act, null);
    }

    public void declareAction(String key, GrifAbstractAction act, Function<GrifAbstractAction, AbstractButton> creatorBtn) {
        if (creatorBtn != null) creatorBtnsMap.put(key, creatorBtn);
        actionsMap.put(key, act);
    }

    public GrifAbstractAction getAction(String actName) {
        return actionsMap.get(actName);
    }

    public AbstractButton getButton(String actName) {
        return buttonsMap.get(actName);
    }

    @Override
    protected boolean processString(String str) {
        // Built-in markers are checked first, so an action declared under a key equal to a marker
        // constant is never reached.
        if (super.processString(str)) return true;

        else {

            if (actionsMap.get(str) != null) {
                AbstractButton btn = this.processAction(actionsMap.get(str), creatorBtnsMap.get(str));
                // If a key appears twice in the build list, the stored button becomes the later
                // one.
                buttonsMap.put(str, btn);
                return true;
            } else
                return false;

        }
    }

}
