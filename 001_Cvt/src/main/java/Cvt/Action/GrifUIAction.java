package Cvt.Action;

import Cvt.Res.ResCvt;

import Util.Exception.GrifUIException;
import Util.LanguageChangeListener;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Common contract for menus, toolbars and actions; the default addTo methods throw, so each type
 * must override the containers it supports.
 */
public interface GrifUIAction extends LanguageChangeListener {

    /**
     * Add this action to an element
     *
     * @param bar toolbar to which we add this action
     * @throws GrifUIException exception generated if not already defined
     */
    default Component addTo(JComponent bar)
            throws GrifUIException {
        throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
    }

    /**
     * Add this action to an element
     *
     * @param menu menu to which we add this action
     * @throws GrifUIException exception generated if not already defined
     */
    default Component addTo(JMenu menu)
            throws GrifUIException {
        throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
    }

    /**
     * Add this action to an element
     *
     * @param menu menu to which we add this action
     * @throws GrifUIException exception generated if not already defined
     */
    default Component addTo(JPopupMenu menu)
            throws GrifUIException {
        throw new GrifUIException(ResCvt.getString("GLOBAL_ERROR"));
    }

    /**
     * Set enable or disable the action in all its registered IHM
     */
    default void setEnabled(boolean enable) {

    }

    /**
     * Set visible or hide the action in all its registered IHM
     */
    default void setVisible(boolean visible) {

    }

    /**
     * Refresh its own display.
     */
    @Override
    default void refreshUI() {

    }

    /**
     * Null by default, which means no resource key.
     */
    default String getKey() {
        return null;
    }
}
