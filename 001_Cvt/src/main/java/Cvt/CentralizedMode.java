/*
 * Keeps the tool modes and the active one. addMode registers each mode as a change listener, and
 * the first mode added becomes active. Mode IDs are built as base name, manager type, separator
 * and page type, and lookups fall back from the most specific ID to the least. setValue clears the
 * old mode's current tool before firing the change, and the menu and toolbar builders delegate to
 * each mode in list order.
 */
package Cvt;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * <p>
 * Cette classe centralise les modes d'outils et le mode actif.
 */
public class CentralizedMode extends CentralisedData {

    /**
     * Liste des outils combinaison d'un modeActif et du bar d'outils courant.
     */
    List<ToolsMode> _modes = new ArrayList<ToolsMode>();

    /**
     * Valeur du modeActif
     */
    ToolsMode _value;

    /**
     * Splits manager type from page type in mode IDs, e.g. getModeName("create", 2, 5) gives
     * "create2_5"; getIdWithPageID cuts at its first occurrence.
     */
    private static final String MODE_TYPE_SEPARATOR =
        "_";

    /**
     * Recupere la liste des modes
     *
     * @return la liste.
     */
    public List<ToolsMode> getToolsModes() {
        return Collections.unmodifiableList(_modes);
    }

    /**
     * Ajoute un mode d'outils.
     *
     * @param mode mode.
     */
    public void addMode(ToolsMode mode) {
        // The mode is told of later active-mode changes; the first mode added is made active
        // directly, so no change event is fired for it.
        _modes.add(mode);
        addChangeListener(mode);
        if (_value == null)
            _value = mode;
    }

    /**
     * Recupere le modeActif a partir d'un indice.
     *
     * @param idx indice.
     */
    public ToolsMode getMode(int idx) {
        return _modes.get(idx);
    }

    public ToolsMode getMode(String id) {
        for (int i = 0; i < _modes.size(); i++) {
            // Linear scan that returns the first mode with a matching ID, or null when none
            // matches.
            if (getMode(i).getID().equals(id)) {
                return getMode(i);
            }
        }
        return null;
    }

    /**
     * Recupere le modeActif en creation.
     *
     * @return le modeActif.
     */
    public ToolsMode getCreateMode(int managerType, int pgType) {
        // With managerType 2 and pgType 5 the lookup tries "create2_5", then "create2", then
        // "create", then any create mode; it returns null only if no mode is a create mode.
        ToolsMode create = getMode(getModeName("create", managerType, pgType));
        if (create != null)
            return create;

        create = getMode("create" + managerType);
        if (create != null)
            return create;

        create = getMode("create");
        if (create != null)
            return create;

        return getACreateMode();
    }

    /**
     * Recupere le 1er modeActif en creation.
     *
     * @return le modeActif.
     */
    public ToolsMode getACreateMode() {
        // Reads _value before scanning the list, so the active mode wins when it is a create mode;
        // at least one mode must have been added, or _value is null here.
        if (_value.isCreateMode())
            return _value;
        for (int i = 0; i < _modes.size(); i++) {
            ToolsMode tm = getMode(i);
            if (tm.isCreateMode())
                return tm;
        }
        return null;
    }

    public static final String getModeName(String baseNAme,
                                            int mngType,
                                            int pgType) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseNAme);
        sb.append(String.valueOf(mngType));
        sb.append(MODE_TYPE_SEPARATOR);
        sb.append(String.valueOf(pgType));
        return sb.toString();
    }

    public List<ToolsMode> getCreateModes(int managerType) {
        List<ToolsMode> modes = new ArrayList<ToolsMode>();
        String baseName = "create" + managerType;
        for (int i = 0; i < _modes.size(); i++) {
            ToolsMode tm = getMode(i);
            // Only the part before the separator is compared: for managerType 2, "create2" and
            // "create2_5" match, while "create" and "create21_3" do not.
            String id = getIdWithPageID(tm.getID());
            if (id.equals(baseName))
                modes.add(tm);
        }
        return modes;
    }

    private String getIdWithPageID(String modeID) {
        int idx = modeID.indexOf(MODE_TYPE_SEPARATOR);
        if (idx == -1)
            return modeID;
        return modeID.substring(0, idx);
    }

    /**
     * Recupere la valeur du modeActif.
     *
     * @return le modeActif.
     */
    public ToolsMode getMode() {
        return _value;
    }

    /**
     * @see CentralisedData#objectValue()
     */
    @Override
    public Object objectValue() {
        return _value;
    }

    /**
     * @see CentralisedData#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value) {
        // Identity test, so setting the mode that is already active fires nothing.
        if (_value == value)
            return;

        ToolsMode oldMode = _value;
        // The old mode's current tool is cleared before switching, so it does not keep a tool
        // selected while inactive.
        if (oldMode != null)
            oldMode.setCurrentTool(null);
        _value = (ToolsMode) value;
        fireChangeState(oldMode, _value);
    }

    public Component add(JMenu menu) {
        ButtonGroup grp = new ButtonGroup();
        for (int i = 0; i < _modes.size(); i++) {
            ToolsMode mode = getMode(i);
            JRadioButtonMenuItem item =
                new JRadioButtonMenuItem(ResCvt.getString(mode.getNameKey()));
            // The action's handler does nothing; it carries the mode's name key as its command,
            // and the item is also handed to the mode through addAbstractButton.
            item.setAction(new GrifAbstractAction(mode.getNameKey()) {
                public void actionPerformed(ActionEvent aEvent) {
                }
            });
            item.getAction().putValue(javax.swing.Action.ACTION_COMMAND_KEY,
                mode.getNameKey());
            // Only the item of the active mode starts selected.
            if (mode == _value)
                item.setSelected(true);
            mode.addAbstractButton(item);
            grp.add(item);
            menu.add(item);
        }
        // With a single mode the lone item is taken out of the group, so it is no longer held by
        // the group's exclusive selection.
        if (grp.getButtonCount() == 1)
            grp.remove(grp.getElements().nextElement());
        return menu;
    }

    public Component addTools(JMenu menu) {
        for (int i = 0; i < _modes.size(); i++) {
            // A separator goes between the tools of consecutive modes, none before the first.
            if (i > 0)
                menu.addSeparator();
            getMode(i).add(menu);
        }
        return menu;
    }

    public Component addTools(JComponent bar) {
        for (int i = 0; i < _modes.size(); i++) {
            getMode(i).add(bar);
        }
        return bar;
    }

    public void addTools(JComponent bar,
                         ToolsMode mode) {
        // A null mode adds nothing to the bar.
        if (mode != null)
            mode.add(bar);
    }

    public void clearButtonsOfToolModes() {
        for (int i = 0; i < _modes.size(); i++) {
            getMode(i).clearButtonsOfToolMode();
        }
    }

    public void refreshUI() {
        for (int i = 0; i < _modes.size(); i++) {
            getMode(i).refreshUI();
        }
    }

    public void setToolsEnabled(boolean enable) {
        for (int i = 0; i < _modes.size(); i++) {
            getMode(i).setEnabled(enable);
        }
    }

    public void refreshEnabledTools() {
        for (int i = 0; i < _modes.size(); i++) {
            getMode(i).refreshEnabledTools();
        }
    }
}
