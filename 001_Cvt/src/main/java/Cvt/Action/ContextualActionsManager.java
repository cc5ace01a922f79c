package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import Util.LanguageChangeListener;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Builds the context menus and looks up actions by key; as a language listener it must refresh
 * labels when the language changes.
 */
public interface ContextualActionsManager extends LanguageChangeListener {

    /**
     * Create a popup menu for list of selection. If list is null or empty, we must return a specific popupMenu
     *
     * @param selection
     * @param event
     * @return
     */
    public JPopupMenu getPopupMenu(final List<ToolGraph> selection, final MouseEvent event);

    /**
     * Returns the action registered under this key.
     */
    public GrifAbstractAction getAction(String key);

    public JMenu createMenuItem(String key);
}
