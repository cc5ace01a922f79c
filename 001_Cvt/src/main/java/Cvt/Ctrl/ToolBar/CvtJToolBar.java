/*
 * Builds a non-floating, rollover Swing tool bar from a mixed list of objects, adding one child
 * per entry in the order given. Marker strings become glue, separators or small struts, buttons
 * are resized and added, actions are wrapped in buttons, and other components are added as they
 * are. Null entries are skipped and objects of any other type are ignored. processString and
 * processAction are protected so subclasses can give more strings a meaning or choose how buttons
 * are made.
 */
package Cvt.Ctrl.ToolBar;

import Cvt.Action.GrifAbstractAction;

import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class CvtJToolBar extends JToolBar {

    public static final String SEPARATOR = "CvtJToolBar_Sep";
    public static final String GLUE = "CvtJToolBar_Glue";
    public static final String SMALL_SPACE = "CvtJToolBar_SmallSpace";

    public CvtJToolBar() {
        super();
        this.setFloatable(false);
        this.setRollover(true);
    }

    /**
     * Builds the tool bar straight away, so the entries are laid out in the order of the
     * arguments.
     */
    public CvtJToolBar(Object... objs) {
        this();
        this.buildFromObjs(objs);
    }

    public void buildFromObjs(Object... objs) {

        for (Object obj : objs) {

            if (obj == null) {
                continue;
            }

            // AbstractButton is tested before Component because every button is also a Component,
            // and only this branch applies the toolbar sizing.
            if (obj instanceof String) {

                // The boolean result is ignored here, so a string that matches no marker adds
                // nothing.
                processString((String) obj);

            } else if (obj instanceof AbstractButton) {

                AbstractButton but = (AbstractButton) obj;
                ToolBarButtonUtils.configureSize(but);
                this.add(but);

            } else if (obj instanceof Action) {

                processAction((Action) obj);

            } else if (obj instanceof Component) {

                this.add((Component) obj);

            }

        }

    } // buildFromObjs()

    protected void processAction(Action act) {
        processAction(act, null);
    }

    /**
     * There are three ways to make the button: an action outside GrifAbstractAction gets a plain
     * JButton, a GrifAbstractAction with a factory gets the factory's button, and otherwise the
     * action adds itself through addTo and the result is cast. The button is returned so that
     * subclasses can keep a reference to it.
     */
    protected AbstractButton processAction(Action act, Function<GrifAbstractAction, AbstractButton> createBtn) {
        AbstractButton btn;

        if (!(act instanceof GrifAbstractAction)) {

            btn = new JButton(act);
            ToolBarButtonUtils.configureSize(btn);
            this.add(btn);

        } else if (createBtn != null) {

            btn = createBtn.apply((GrifAbstractAction) act);
            ToolBarButtonUtils.configureSize(btn);
            this.add(btn);

        } else {

            GrifAbstractAction grifAbstractAction = (GrifAbstractAction) act;
            btn = (AbstractButton) grifAbstractAction.addTo(this);

        }

        return btn;
    }

    // return true if str is processed
    protected boolean processString(String str) {

        if (Objects.equals(str, GLUE)) {

            // Glue and struts only spread space under BoxLayout, so the layout is switched on
            // first use; later calls keep the existing BoxLayout.
            if (!(this.getLayout() instanceof BoxLayout)) {
                this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            }
            this.add(Box.createGlue());

        } else if (Objects.equals(str, SEPARATOR)) {

            // The separator has a fixed 20 by 20 size, whatever the layout.
            this.addSeparator(new Dimension(20, 20));

        } else if (Objects.equals(str, SMALL_SPACE)) {

            if (!(this.getLayout() instanceof BoxLayout)) {
                this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            }
            this.add(Box.createHorizontalStrut(5));

        } else {
            return false;
        }

        return true;

    } // processString()

} // CvtJToolBar
