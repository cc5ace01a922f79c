/*
 * Swing editor panel for a simulation test case, showing model modifiers above simulation actions
 * in a vertical split, plus an optional seed. The dialog framework fills the public fields.
 * copyToCtrl loads them into the list models and seed controls, and copyFromCtrl writes new lists
 * and the seed back, rejecting a seed that does not parse as a double. Double-click or Enter opens
 * an edit dialog and replaces the item in place; the add button pops a menu of modifier and action
 * templates; the delete button removes the selected row of whichever list last had focus. The
 * actions list also supports drag-and-drop reordering or copying through
 * SimulActionTransferHandler.
 */
package Petri12.SimulLog.UI;

import Bool.Ihm.CCFIcon;

import Computation.Batch.DefaultModelModifier;
import Computation.ComputeDriver;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.LogSimulTestCase;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulActionsRegister;
import Petri12.SimulLog.SimulAssert;
import Petri12.SimulLog.UI.Actions.PanelEditModelModifier;

import Util.Exception.DialogException;
import Util.Swing.CvtCheckBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * doCreate must run before copyToCtrl or copyFromCtrl, since both dereference the list, scroll
 * pane and seed controls built there.
 */
public class PanelSimulTestCase extends BoxDialogEXPanel {

    // ====================================================================
    // Data to edit

    public LogSimulTestCase _log;

    /**
     * _doc, _cmds and _log are handed to every action edit and create call, and _doc also supplies
     * the logical manager for the modifier editor.
     */
    public Document _doc;
    public CmdArray _cmds;

    /**
     * copyToCtrl replaces a null list with an empty one, and copyFromCtrl assigns new ArrayLists
     * built from the list models, so the caller reads results from these fields after the dialog
     * closes.
     */
    public List<SimulAction> _actions;
    public List<DefaultModelModifier> _modifiers;
    /**
     * _seed is only read back from the text field when _withSeed is checked; otherwise the
     * previous _seed value stays as it was.
     */
    public boolean _withSeed;
    public String _seed;

    // ====================================================================
    // Create and copy

    @Override
    public void doCreate() {
        // Starts at two visible rows; createModifier grows this up to five as modifiers are added.
        _modifiersCtrl = new JList<>(new DefaultListModel());
        _modifiersCtrl.setVisibleRowCount(2);
        _modifiersCtrl.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {

                // Reuses the default label for colors and selection state and only swaps in the
                // readable name when it is non-null, so a null name falls back to the default
                // toString text.
                final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                DefaultModelModifier modifier = (DefaultModelModifier) value;
                final String text = modifier.getUserUnderstandableName();
                if (text != null) {
                    lbl.setText(text);
                }

                return lbl;
            }
        });
        _modifiersCtrl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Double-click opens the edit dialog on the selected modifier; the Enter key
                // handler below does the same.
                if (e.getClickCount() == 2) {
                    DefaultModelModifier modifier = _modifiersCtrl.getSelectedValue();
                    if (modifier != null) {
                        editModifier(modifier);
                    }
                }
            }
        });
        _modifiersCtrl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    DefaultModelModifier modifier = _modifiersCtrl.getSelectedValue();
                    if (modifier != null) {
                        editModifier(modifier);
                    }
                }
            }
        });
        // Records which list last had focus so the shared delete button knows which list to remove
        // from.
        _modifiersCtrl.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                _lastFocusGained = _modifiersCtrl;
            }
        });

        _actionsCtrl = new JList<>(new DefaultListModel());
        _actionsCtrl.setDragEnabled(true);
        // INSERT drop mode lets rows be dropped between existing rows; the transfer handler then
        // moves or clones them.
        _actionsCtrl.setDropMode(DropMode.INSERT);
        _actionsCtrl.setTransferHandler(new SimulActionTransferHandler());
        _actionsCtrl.setCellRenderer(new DefaultListCellRenderer() {
            // A single panel is reused for every cell that has a description, so it is cleared
            // with removeAll before each use.
            private JPanel _panelRdr = new CvtJPanel();

            @Override
            public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {

                // La renderer d'origine est un JLabel. C'est pas une classe finale.
                // On va l'utiliser
                // Si l'action a une description, on va l'embarquer dans un JPanel
                // La description sera dans un autre JLabel
                final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                SimulAction action = (SimulAction) value;

                final String text = action.getUserUnderstandableName();
                // A failed assertion gets a 16x16 icon, and the text is positioned to the left of
                // it so the icon trails the name.
                if ((action instanceof SimulAssert)
                        && ((SimulAssert) action).getStatus() == ComputeDriver.ActionStatus.FAILED) {
                    lbl.setIcon(new CCFIcon(16.0, 16.0));
                    lbl.setHorizontalTextPosition(SwingConstants.LEFT);
                }
                lbl.setText(text);
                lbl.setOpaque(true);

                Component component = lbl;
                String rightText = null;
                // Only actions with parameters can carry a "desc" property, and a blank
                // description counts as none so the plain label is returned.
                if (action instanceof SimulActionWithParam) {
                    rightText = (String) ((SimulActionWithParam) action).getProperty("desc");
                    rightText = rightText.isBlank() ? null : rightText;
                }
                // With a description, the label goes into the shared panel with the description as
                // an italic // comment to its right; the label turns transparent so the panel,
                // which copied its selection colors, paints the background.
                if (rightText != null) {
                    _panelRdr.removeAll();
                    _panelRdr.setBackground(lbl.getBackground());
                    _panelRdr.setForeground(lbl.getForeground());
                    lbl.setOpaque(false);
                    _panelRdr.add(lbl, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setWeight(100, 0));
                    _panelRdr.add(new JLabel("<html><i>// " + rightText + "</i></html>"), new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));

                    component = _panelRdr;
                }

                // Simulator-type actions get a pale yellow background only when not selected, so
                // selected rows keep the normal selection color.
                if (action.getType() == SimulAction.Type.SIMULATOR) {
                    if (!isSelected) {
                        component.setBackground(new Color(247, 252, 189)); // 247 Petit jaune
                    }
                }
                return component;
            }
        });
        _actionsCtrl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    SimulAction action = _actionsCtrl.getSelectedValue();
                    if (action != null) {
                        // A null result leaves the list as it was; otherwise the returned action
                        // replaces the original at its index, so edit may hand back a new object
                        // rather than changing the old one.
                        SimulAction mod = action.edit(_actionsCtrl, _doc, _cmds, _log);
                        if (mod == null) {
                            return;
                        }
                        DefaultListModel model = (DefaultListModel) _actionsCtrl.getModel();
                        model.set(model.indexOf(action), mod);
                    }
                }
            }
        });
        _actionsCtrl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    SimulAction action = _actionsCtrl.getSelectedValue();
                    if (action != null) {
                        // Same behavior as the double-click handler, triggered by the Enter key.
                        SimulAction mod = action.edit(_actionsCtrl, _doc, _cmds, _log);
                        if (mod == null) {
                            return;
                        }
                        DefaultListModel model = (DefaultListModel) _actionsCtrl.getModel();
                        model.set(model.indexOf(action), mod);
                    }
                }
            }
        });
        _actionsCtrl.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                _lastFocusGained = _actionsCtrl;
            }
        });

        // Toggling the checkbox greys its label and enables or disables the seed field through
        // updateSeedModifier.
        _withSeedModifierCtrl = new CvtCheckBox(ResPetri12.getString("DLG_SIMUL_TESTCASE_SEED"));
        _withSeedModifierCtrl.addActionListener(e -> updateSeedModifier());
        _seedModifierCtrl = new CvtJTextField(10);
        JPanel barPanel = new CvtJPanel();
        barPanel.add(_withSeedModifierCtrl, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(0, 0, 0, 5));
        barPanel.add(_seedModifierCtrl, new GBC(1, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(0));
        // The toolbar on the right holds the add button, which opens the creation menu, and the
        // delete button.
        barPanel.add(new CvtJToolBar(createAddAction(), createDelAction()),
                new GBC(2, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.EAST).setInsets(0));
        add(barPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHEAST).setInsets(0));

        // Kept as a field because copyToCtrl hides it when there are no modifiers and
        // createModifier shows it again.
        _modifiersJSP = new JScrollPane(_modifiersCtrl);
        JScrollPane actionsScrollPane = new JScrollPane(_actionsCtrl);
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _modifiersJSP, actionsScrollPane);
        add(_splitPane, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100));
    }

    /**
     * Called from the checkbox listener and at the end of copyToCtrl, so the field's enabled state
     * matches the checkbox after loading too.
     */
    private void updateSeedModifier() {
        _withSeedModifierCtrl.setForeground(_withSeedModifierCtrl.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
        _seedModifierCtrl.setEnabled(_withSeedModifierCtrl.isSelected());
    }

    /**
     * Opens the modifier editor with a null modifier to request a new one; on OK the panel's
     * resulting modifier is appended.
     */
    private void createModifier() {
        PanelEditModelModifier panel = new PanelEditModelModifier();
        panel.mng = _doc.getLogicalManager();
        panel.modifier = null;
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(_modifiersCtrl), panel);
        if (!box.DoModal()) {
            return;
        }
        DefaultModelModifier mod = panel.modifier;
        DefaultListModel model = (DefaultListModel) _modifiersCtrl.getModel();
        model.addElement(mod);
        // Visible rows become one more than the count, capped at five: three modifiers give 4
        // rows, and from four on it stays at 5. The scroll pane is shown in case copyToCtrl hid it
        // for an empty list, and the split is reset so the new preferred height is applied.
        _modifiersCtrl.setVisibleRowCount(Math.min(5, model.size() + 1));
        _modifiersCtrl.revalidate();
        _modifiersJSP.setVisible(true);
        _modifiersJSP.revalidate();
        _splitPane.resetToPreferredSizes();
        revalidate();
    }

    /**
     * Opens the editor on an existing modifier and, on OK, stores the panel's result at that
     * modifier's index, whether the panel changed it in place or produced a new object.
     */
    private void editModifier(DefaultModelModifier modifier) {
        PanelEditModelModifier panel = new PanelEditModelModifier();
        panel.mng = _doc.getLogicalManager();
        panel.modifier = modifier;
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(_modifiersCtrl), panel);
        if (!box.DoModal()) {
            return;
        }
        DefaultModelModifier mod = panel.modifier;
        DefaultListModel model = (DefaultListModel) _modifiersCtrl.getModel();
        model.set(model.indexOf(modifier), mod);
    }

    /**
     * The add button's popup lists the new-modifier entry, then simulator action templates, then
     * assertion templates, separated by dividers.
     */
    private Action createAddAction() {
        return new AbstractAction(null, ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu optMenu = new JPopupMenu();
                optMenu.add(new GrifAbstractAction("DLG_SIMUL_NEW_MODEL_MODIFIER", null) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        createModifier();
                    }
                });
                optMenu.addSeparator();
                addActions(optMenu, SimulActionsRegister.getSimulatorActions());
                optMenu.addSeparator();
                addActions(optMenu, SimulActionsRegister.getAssertActions());
                Component src = (Component) e.getSource();
                // The popup opens at the button's right edge, aligned with its top.
                optMenu.show(src, src.getWidth(), 0);
            }
        };
    }

    /**
     * Removes only the row returned by getSelectedIndex, the lowest selected index, from the list
     * that last had focus; nothing happens before either list has gained focus or when nothing is
     * selected.
     */
    private Action createDelAction() {
        return new AbstractAction(null, ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (_lastFocusGained != null) {
                    int idx = _lastFocusGained.getSelectedIndex();
                    if (idx >= 0) {
                        DefaultListModel model = (DefaultListModel) _lastFocusGained.getModel();
                        model.remove(idx);
                    }
                }
            }
        };
    }

    /**
     * Each template becomes a menu item. Choosing it asks the template to create a configured
     * action, and a non-null result goes right after the selected action, or at the end when
     * nothing is selected; with row 2 selected the new action lands at index 3.
     */
    private void addActions(JPopupMenu menu, List<SimulAction> actions) {
        for (SimulAction template : actions) {
            menu.add(new GrifAbstractAction(template.getDescKey(), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    SimulAction action = template.create(_actionsCtrl, _doc, _cmds, _log);
                    if (action != null) {
                        DefaultListModel model = (DefaultListModel) _actionsCtrl.getModel();
                        int idx = _actionsCtrl.getSelectedIndex();
                        if (idx >= 0) {
                            model.insertElementAt(action, idx + 1);
                        } else {
                            model.addElement(action);
                        }
                    }
                }
            });
        }
    }

    /**
     * Refills both list models from the fields, and hides the modifiers area when the list is
     * empty so the actions list takes the space.
     */
    @Override
    public void copyToCtrl() {
        DefaultListModel model = (DefaultListModel) _modifiersCtrl.getModel();
        model.removeAllElements();
        if (_modifiers == null) {
            _modifiers = new ArrayList<>();
        }
        model.addAll(_modifiers);
        _modifiersJSP.setVisible(!model.isEmpty());
        _modifiersJSP.revalidate();

        model = (DefaultListModel) _actionsCtrl.getModel();
        model.removeAllElements();
        if (_actions == null) {
            _actions = new ArrayList<>();
        }
        model.addAll(_actions);

        // Text and checkbox are set before updateSeedModifier so the field's enabled state follows
        // the loaded _withSeed.
        _seedModifierCtrl.setText(_seed);
        _withSeedModifierCtrl.setSelected(_withSeed);
        updateSeedModifier();
    }

    /**
     * Rebuilds the output lists in displayed order, so drag-and-drop reordering and in-place edits
     * are carried back.
     */
    @Override
    public void copyFromCtrl() throws DialogException {
        DefaultListModel model = (DefaultListModel) _modifiersCtrl.getModel();
        _modifiers = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            _modifiers.add((DefaultModelModifier) model.get(i));
        }

        model = (DefaultListModel) _actionsCtrl.getModel();
        _actions = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            _actions.add((SimulAction) model.get(i));
        }
        _withSeed = _withSeedModifierCtrl.isSelected();
        // The seed only has to parse as a double and is stored as raw text. _seed is assigned
        // before the check, so it already holds the rejected text when the DialogException,
        // pointing at the seed field, is thrown; an unchecked box skips validation.
        if (_withSeed) {
            _seed = _seedModifierCtrl.getText();
            try {
                Double.parseDouble(_seed);
            } catch (NumberFormatException e) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _seedModifierCtrl);
            }
        }
    }

    private JSplitPane          _splitPane;
    private JScrollPane         _modifiersJSP;
    private JList<DefaultModelModifier> _modifiersCtrl;
    private JList<SimulAction>  _actionsCtrl;
    /**
     * Holds _modifiersCtrl or _actionsCtrl as set by their focus listeners; null until either has
     * gained focus.
     */
    private JList               _lastFocusGained;
    private CvtCheckBox         _withSeedModifierCtrl;
    private JTextField          _seedModifierCtrl;

}
