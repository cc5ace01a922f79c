/*
 * Builds editor forms on GridBagLayout panels by placing components row by row into a current
 * target, which is either the container passed at construction or the group most recently opened.
 * Each placed component goes through create, which can wrap it in a bordered, optionally titled
 * panel or scroll pane. When the container is a PanelLogModifierWithDelegates, any placed
 * ILogModifierBox is also registered with it. Groups can be collapsible, and in vertical groups
 * the expanded panels and a filler share the spare height. Rows added through addPanelRows and
 * addRow form a growable list with delete buttons, and each add or delete is reported to the
 * caller's callbacks by row index.
 */
package Wind.Ui.Component;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.LanguageChangeListener;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentEditionColored;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import lombok.Setter;

/**
 * Placement state persists between calls, so the order of calls on one instance decides the order
 * of rows in the form.
 */
public class WLogModifierFactory {
    /**
     * The target used whenever no group is open, and the object that ILogModifierBox components
     * are registered with when it is a PanelLogModifierWithDelegates.
     */
    private final JPanel _container;
    /**
     * This is null after the JPanel-only constructor, so the overloads that call getProperty on it
     * need it set first or they throw a NullPointerException.
     */
    @Setter
    private LogTypeDefine _logTypeDefine;
    /**
     * Next free grid row in _container, used only while no group is open.
     */
    private int y = 0;
    /**
     * Panel that holds the dynamic rows of the latest addPanelRows call; addRow adds to it, so
     * addPanelRows must run first.
     */
    private JComponent rowPanel;
    /**
     * Shown rows in insertion order; a row's position here is the index passed to the row
     * callbacks.
     */
    private List<JComponent> rows = new ArrayList<>();
    /**
     * Grid row for the next dynamic row; it only grows, so deletions leave gaps in the grid but
     * never a shared cell.
     */
    private int rowGridY = 0;
    /**
     * The open group, if any; getGroup and getY target it instead of _container.
     */
    private GroupPanel _group;
    /**
     * Expandable panels per parent whose constraints follow their expanded state; filled only for
     * vertical-layout groups.
     */
    private final Map<JComponent, List<WithExpandablePanel>> expandablePanels = new HashMap();
    /**
     * At most one filler per parent; a later filler for the same parent replaces the earlier
     * entry.
     */
    private final Map<JComponent, JPanel> fillers = new HashMap();

    public WLogModifierFactory(LogTypeDefine logTypeDefine, PanelLogModifierWithDelegates container) {
        _container = container;
        _logTypeDefine = logTypeDefine;
    }

    public WLogModifierFactory(JPanel container) {
        _container = container;
        _logTypeDefine = null;
    }

    /**
     * Takes the next row of the current target, so each call advances its row counter by one.
     */
    public GBC getDefaultGroupGBC(boolean verticalLayout) {
        return getDefaultGroupGBC(verticalLayout, 0, getY(1), 1, 1);
    }

    /**
     * Both layouts stretch horizontally; only the vertical layout also claims spare height
     * (weighty 100 rather than 0).
     */
    public GBC getDefaultGroupGBC(boolean verticalLayout, int x, int y, int gridx, int gridy) {
        GBC gbc;
        if (verticalLayout)
            gbc = new GBC(x, y, gridx, gridy).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100);
        else
            gbc = new GBC(x, y, gridx, gridy).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0);
        return gbc;
    }

    /**
     * The group is built with no title and not expandable, so createGroup gives it a plain
     * compound border, which is replaced here by a border that shows titleComp. The new group
     * stays the open group until endGroup is called.
     */
    public ComponentTitledBorder createComponentTitledGroup(JComponent parent, AbstractButton titleComp, int x, int y, int gx, int gy) {
        GroupPanel panel = createGroup(parent, null, null, false, false
                , new GBC(x, y, gx, gy).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0)
                        .setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        ComponentTitledBorder border = new ComponentTitledBorder(titleComp, panel
                , new FlatLineBorder(new Insets(2, 2, 2, 2)
                , UIManager.getColor("Border.Color")
                , UIManager.getInt("Border.lineThickness")
                , UIManager.getInt("Border.arc")));
        panel.setBorder(border);
        // The title component is registered as a modifier by itself, with no wrapper or keys.
        if (_container != null && _container instanceof PanelLogModifierWithDelegates) {
            if (titleComp instanceof ILogModifierBox) ((PanelLogModifierWithDelegates) _container).addModifier((ILogModifierBox) titleComp);
        }
        border.addListener();
        return border;
    }

    public GroupPanel createGroup(JComponent parent, String titleKey, String tipKey, boolean expandable, boolean verticalLayout, GBC gbc) {
        return createGroup(parent, titleKey, tipKey, expandable, verticalLayout, gbc, true);
    }

    /**
     * Opens a new group, so later add calls go into it until endGroup. A group is wrapped as
     * expandable only when it has both a title key and expandable set; an expandable group gets no
     * border of its own, and one with a null title key gets neither border nor wrapper.
     */
    public GroupPanel createGroup(JComponent parent, String titleKey, String tipKey, boolean expandable, boolean verticalLayout, GBC gbc, boolean globalDefaultExpendingState) {
        _group = new GroupPanel();
        JComponent grp = _group;
        if (titleKey != null && expandable) {
            WithExpandablePanel expandablePanel = WithExpandablePanel.install(_group, titleKey, tipKey);
            if (verticalLayout) this.registerFiller(parent, expandablePanel);
            grp = expandablePanel;
        }
        this.addWithLbl(parent, grp, !expandable, titleKey, tipKey, gbc);
        // The expanded state is applied only after grp has been added to parent, because the
        // expand listener that registerFiller attaches reads and rewrites grp's constraints in
        // parent's GridBagLayout.
        if (titleKey != null && expandable) ((WithExpandablePanel) grp).refreshExpending(globalDefaultExpendingState);
        return _group;
    }

    /**
     * Each expand or collapse first resizes this panel's cell and then shows or hides parent's
     * filler.
     */
    private void registerFiller(JComponent parent, WithExpandablePanel expandablePanel) {
        List<WithExpandablePanel> lst = this.expandablePanels.computeIfAbsent(parent, (k) -> {
            return new ArrayList();
        });
        lst.add(expandablePanel);
        expandablePanel.addExpandListener((e) -> {
            updateWithExpandablePanelConstraint(parent, expandablePanel);
            updateFillerVisibility(parent);
        });
    }

    private void registerFiller(JComponent parent, JPanel filler) {
        this.fillers.put(parent, filler);
    }

    /**
     * Does nothing until parent has both a filler and registered expandable panels, whichever is
     * registered second.
     */
    private void updateWithExpandablePanelConstraint(JComponent parent) {
        JPanel filler = this.fillers.get(parent);
        if (filler == null) {
            return;
        } else {
            List<WithExpandablePanel> lst = this.expandablePanels.get(parent);
            if (lst == null) {
                return;
            }

            lst.forEach((expandablePanel) -> {
                this.updateWithExpandablePanelConstraint_(parent, expandablePanel);
            });
        }
    }

    /**
     * Applies only to panels registered for this parent.
     */
    private void updateWithExpandablePanelConstraint(JComponent parent, WithExpandablePanel expandablePanel) {
        JPanel filler = this.fillers.get(parent);
        if (filler == null) {
            return;
        } else {
            List<WithExpandablePanel> lst = this.expandablePanels.get(parent);
            if (lst == null) {
                return;
            }

            if (lst.contains(expandablePanel)) {
                this.updateWithExpandablePanelConstraint_(parent, expandablePanel);
            }
        }
    }

    // An expanded panel takes the vertical space that the filler would otherwise take
    private void updateWithExpandablePanelConstraint_(JComponent parent, WithExpandablePanel expandablePanel) {
        boolean expanded = expandablePanel.isExpanded();
        // The parent must use a GridBagLayout, or the cast throws a ClassCastException. Expanded
        // gives weighty 200 and BOTH fill; collapsed gives 0 and HORIZONTAL.
        GridBagConstraints gbc = ((GridBagLayout) parent.getLayout()).getConstraints(expandablePanel);
        gbc.weighty = (double) (expanded ? 200 : 0);
        gbc.fill = expanded ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        ((GridBagLayout) parent.getLayout()).setConstraints(expandablePanel, gbc);
        parent.revalidate();
    }

    /**
     * The filler takes the spare height only while every registered panel is collapsed; with two
     * panels and one of them expanded, the filler is hidden.
     */
    private void updateFillerVisibility(JComponent parent) {
        JPanel filler = this.fillers.get(parent);
        if (filler == null) {
            return;
        } else {
            List<WithExpandablePanel> lst = this.expandablePanels.get(parent);
            if (lst == null) {
                return;
            }

            boolean oneExpand = lst.stream().anyMatch(WithExpandablePanel::isExpanded);

            filler.setVisible(!oneExpand);
            filler.revalidate();
        }
    }

    public JPanel getGroup() {
        // Falls back to the container while no group is open.
        return _group == null ? _container : _group;
    }

    /**
     * Targets _container again, not any outer group, so after nested groups later rows go to the
     * top level; y is not reset.
     */
    public void endGroup() {
        _group = null;
    }

    /**
     * Returns the current row and then advances it: with y at 3, getY(1) returns 3 and leaves 4.
     * Each group counts its rows from 0 on its own counter.
     */
    public int getY(int inc) {
        if (_group == null) {
            int ret = y;
            y += inc;
            return ret;
        }
        int ret = _group.groupY;
        _group.groupY += inc;
        return ret;
    }

    public void addFiller() {
        this.addFiller(0, this.getY(1), 1, 1);
    }

    public void addFiller(int x, int y, int gx, int gy) {
        addFiller(new GBC(x, y, gx, gy).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
    }

    /**
     * The filler is registered after any expandable panels already in the target, so the weights
     * and filler visibility are applied straight away instead of waiting for the next expand
     * event.
     */
    public void addFiller(GBC gbc) {
        JPanel filler = new CvtJPanel();
        filler.setOpaque(false);
        this.getGroup().add(filler, gbc);
        this.registerFiller(this.getGroup(), filler);
        this.updateWithExpandablePanelConstraint(this.getGroup());
        this.updateFillerVisibility(this.getGroup());
    }

    /**
     * Uses column 0 and the next row of the current target.
     */
    public JComponent addWithLbl(ILogModifierBoxOneProp comp) {
        return addWithLbl(comp, 0, getY(1), 1, 1);
    }

    public JComponent addWithLbl(ILogModifierBoxOneProp comp, int x, int y) {
        return addWithLbl(comp, x, y, 1, 1);
    }

    public JComponent addWithLbl(ILogModifierBoxOneProp comp, int x, int y, int gx, int gy) {
        return addWithLbl(comp, getGBCEditor((JComponent) comp, x, y, gx, gy));
    }

    /**
     * An unknown property yields null keys, so the component is wrapped with an untitled border
     * and no tooltip.
     */
    public JComponent addWithLbl(ILogModifierBoxOneProp comp, GBC gbc) {
        LogPropDefine propDefine = _logTypeDefine.getProperty(comp.getProperty());
        return addWithLbl(getGroup(), (JComponent) comp, true, propDefine == null ? null : propDefine.getDescKey(), propDefine == null ? null : propDefine.getTipKey(), gbc);
    }

    public JComponent addWithLbl(ILogModifierBoxOneProp comp, String descKey, String tipKey, int x, int y) {
        return addWithLbl(getGroup(), (JComponent) comp, true, descKey, tipKey, x, y, 1, 1);
    }

    public JComponent addWithLbl(ILogModifierBoxOneProp comp, String descKey, String tipKey, int x, int y, int gx, int gy) {
        return addWithLbl(getGroup(), (JComponent) comp, true, descKey, tipKey, x, y, gx, gy);
    }

    public JComponent addWithBorder(JComponent comp, int x, int y) {
        return addWithBorder(comp, x, y, 1, 1);
    }

    /**
     * No fill and no weight, so the bordered component keeps its preferred size anchored to the
     * lower left of its cell.
     */
    public JComponent addWithBorder(JComponent comp, int x, int y, int w, int h) {
        return addWithLbl(getGroup(), comp, true, null, null, new GBC(x, y, w, h).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.SOUTHWEST).setInsets(2));
    }

    /**
     * Takes two rows of the current target, one for the add button and one for the scrolling row
     * panel. rowPanel is replaced, so later addRow calls go to this new panel.
     */
    public JComponent addPanelRows(String btnLblKey, Function<Integer, JComponent> panelRowCreator, Consumer<Integer> logRowCreator, Consumer<Integer> logRowDeletor) {
        rowPanel = new CvtJPanel();
        JButton buttonAdd = new JButton(ResIcon.getIcon("APPEND"));
        buttonAdd.setText(ResCvt.getString(btnLblKey));
        buttonAdd.setName(btnLblKey);
        buttonAdd.putClientProperty("FlatLaf.styleClass", "secondary");

        buttonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The log row is created at index rows.size() before the panel row, so addRow
                // computes the same index and the two lists stay aligned.
                int y = rows.size();

                logRowCreator.accept(y);

                addRow(panelRowCreator, logRowDeletor);
            }
        });

        JScrollPane jsp = new CvtJScrollPane(rowPanel);
        jsp.setBorder(null);
        getGroup().add(buttonAdd, new GBC(0, getY(1)).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
        getGroup().add(jsp, new GBC(0, getY(1)).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        getGroup().setMinimumSize(new Dimension(150, 150));

        return getGroup();
    }

    /**
     * Builds the row with its index, adds it with a trash button in the next grid row, and
     * registers it as a modifier and copies it to the control when it is an ILogModifierBox.
     */
    public JComponent addRow(Function<Integer, JComponent> panelRowCreator, Consumer<Integer> logRowDeletor) {
        // The row index is taken from rows.size(). The grid y comes from a separate counter, so a
        // new row never reuses the grid cell of a row that is still shown.
        int y = rows.size();
        int gridY = rowGridY++;

        JComponent comp = panelRowCreator.apply(y);
        rows.add(comp);

        JButton buttonDlt = new JButton(ResIcon.getIcon("WTRASH"));
        buttonDlt.setBorder(null);
        // The deletor gets the row's index as it was before removal; with rows a, b, c, deleting b
        // reports 1, and c then moves to index 1 in rows while its grid row stays unchanged.
        buttonDlt.addActionListener(actionEvent -> {
            int yy = removeRow(comp, buttonDlt);
            logRowDeletor.accept(yy);

            rowPanel.revalidate();
            rowPanel.repaint();
        });

        this.rowPanel.add(comp, new GBC(0, gridY).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST));
        this.rowPanel.add(buttonDlt, (new GBC(1, gridY)).setFill(GridBagConstraints.NONE).
                setWeight(0, 0).setAnchor(GridBagConstraints.EAST).setInsets(0, 0, 0, 5));
        if (_container != null && _container instanceof PanelLogModifierWithDelegates) {
            if (comp instanceof ILogModifierBox) {
                ((PanelLogModifierWithDelegates) _container).addModifier((ILogModifierBox) comp);
                ((PanelLogModifierWithDelegates) _container).copyToCtrl((ILogModifierBox) comp);
            }
        }

        rowPanel.revalidate();
        rowPanel.repaint();
        return comp;
    }

    /**
     * Returns -1 without changing anything when comp is no longer in rows, and the caller still
     * passes that -1 to its deletor.
     */
    private int removeRow(JComponent comp, JButton buttonDlt) {
        int idx = rows.indexOf(comp);
        if (idx >= 0) {
            if (_container != null && _container instanceof PanelLogModifierWithDelegates) {
                if (comp instanceof ILogModifierBox) {
                    ((PanelLogModifierWithDelegates) _container).onCancel();
                    ((PanelLogModifierWithDelegates) _container).removeModifier((ILogModifierBox) comp);
                }
            }
            rows.remove(comp);
            // The row and its button are taken from the panel that actually holds them, not from
            // rowPanel, which a later addPanelRows may have replaced.
            Container parent = comp.getParent();
            parent.remove(comp);
            parent.remove(buttonDlt);
        }
        return idx;
    }

    /**
     * Placed without a border or label, though still registered when comp is an ILogModifierBox.
     */
    public JComponent add(JComponent comp, int x, int y) {
        return addWithLbl(getGroup(), comp, false, null, null, x, y, 1, 1);
    }

    public JComponent add(JComponent comp, int x, int y, int gx, int gy) {
        return addWithLbl(getGroup(), comp, false, null, null, x, y, gx, gy);
    }

    public JComponent add(JComponent comp, GBC gbc) {
        return addWithLbl(getGroup(), comp, false, null, null, gbc);
    }

    /**
     * Opens a group in the current target, fills its single cell (anchor 18 is NORTHWEST, fill 1
     * is BOTH) with comp, and closes it. A null gbc takes the default placement, which uses up one
     * row of the target.
     */
    public GroupPanel addWithGroup(JComponent comp, String titleKey, String tipKey, boolean verticalLayout, boolean expandable, GBC gbc, boolean globalDefaultExpendingState) {
        GroupPanel grp = this.createGroup(this.getGroup(), titleKey, tipKey, expandable, verticalLayout, gbc == null ? this.getDefaultGroupGBC(verticalLayout) : gbc, globalDefaultExpendingState);
        this.addWithLbl(this.getGroup(), comp, false, null, null, (new GBC(0, 0)).setAnchor(18).setFill(1).setWeight(100.0D, 100.0D));
        endGroup();
        return grp;
    }

    public GroupPanel addWithGroup(ILogModifierBoxOneProp comp, boolean verticalLayout, boolean globalDefaultExpendingState) {
        return addWithGroup(comp, verticalLayout, 0, getY(1), 1, 1, globalDefaultExpendingState);
    }

    public GroupPanel addWithGroup(ILogModifierBoxOneProp comp, boolean globalDefaultExpendingState) {
        return addWithGroup(comp, false, globalDefaultExpendingState);
    }

    /**
     * A property with no definition gives a null title key, and createGroup then skips the
     * expandable wrapper even though expandable is passed as true.
     */
    public GroupPanel addWithGroup(ILogModifierBoxOneProp comp, boolean verticalLayout, int x, int y, int gx, int gy, boolean globalDefaultExpendingState) {
        LogPropDefine propDefine = _logTypeDefine.getProperty(comp.getProperty());
        return addWithGroup(
                (JComponent) comp,
                propDefine == null ? null : propDefine.getDescKey(),
                propDefine == null ? null : propDefine.getTipKey(),
                verticalLayout,
                true,
                getDefaultGroupGBC(verticalLayout, x, y, gx, gy),
                globalDefaultExpendingState);
    }

    /**
     * The box's title serves as both the title key and the tooltip key; the group is expandable,
     * horizontal and starts in the default expanded state.
     */
    public GroupPanel addWithGroup(ILogModifierBox comp) {
        return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitle(), false, true, null, true);
    }

    public GroupPanel addWithGroup(ILogModifierBox comp, boolean globalDefaultExpendingState) {
        return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitle(), false, true, null, globalDefaultExpendingState);
    }

    public GroupPanel addWithGroup(ILogModifierBox comp, boolean verticalLayout, boolean globalDefaultExpendingState) {
        return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitle(), verticalLayout, true, null, globalDefaultExpendingState);
    }

    public GroupPanel addWithGroup(ILogModifierBox comp, boolean verticalLayout, boolean expandable, boolean globalDefaultExpendingState) {
        return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitle(), verticalLayout, expandable, null, globalDefaultExpendingState);
    }

    public GroupPanel addWithGroup(ILogModifierBox comp, boolean verticalLayout, int x, int y, int gx, int gy, boolean globalDefaultExpendingState) {
        return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitle(), verticalLayout, true, getDefaultGroupGBC(verticalLayout, x, y, gx, gy), globalDefaultExpendingState);
    }

    public GroupPanel addWithGroup(ILogModifierBox comp, boolean verticalLayout, GBC gbc, boolean globalDefaultExpendingState) {
        return addWithGroup((JComponent) comp, comp.getTitle(), comp.getTitle(), verticalLayout, true, gbc, globalDefaultExpendingState);
    }

    public JComponent addWithLbl(JComponent parent, JComponent comp, boolean withBorder, String lblKey, String tipKey, int x, int y, int gx, int gy) {
        return addWithLbl(parent, comp, withBorder, lblKey, tipKey, getGBCEditor(comp, x, y, gx, gy));
    }

    /**
     * The wrapper goes into parent, but the component itself is what gets registered, together
     * with its wrapper and keys.
     */
    private JComponent addWithLbl(JComponent parent, JComponent comp, boolean withBorder, String lblKey, String tipKey, GBC gbc) {
        JComponent compContainer = create(comp, withBorder, lblKey, tipKey);
        parent.add(compContainer, gbc);

        if (_container != null && _container instanceof PanelLogModifierWithDelegates) {
            if (comp instanceof ILogModifierBox) {
                ((PanelLogModifierWithDelegates) _container).addModifier((ILogModifierBox) comp, compContainer, lblKey, tipKey);
            }
        }

        return compContainer;
    }

    /**
     * The property must be defined for typeDefine, or the call on a null propDefine throws a
     * NullPointerException.
     */
    public static JComponent create(JComponent comp, LogTypeDefine typeDefine, String prop) {
        LogPropDefine propDefine = typeDefine.getProperty(prop);

        return create(comp, true, propDefine.getDescKey(), propDefine.getTipKey());
    }

    /**
     * Strips the component's own border and opacity so the wrapper draws the frame, and removes
     * any edition-colored decorator from text components.
     */
    public static JComponent create(JComponent comp, boolean withBorder, String lblKey, String tipKey) {
        if (tipKey != null) comp.setToolTipText(ResCvt.getString(tipKey));
        comp.setBackground(UIManager.getColor("Background1"));
        comp.setBorder(BorderFactory.createEmptyBorder());
        comp.setOpaque(false);
        if (comp instanceof CvtTextComponent) {
            ((CvtTextComponent) comp).removeDecorator(((CvtTextComponent) comp).getDecorator(JTextComponentEditionColored.class));
        }
        JComponent compContainer = comp;

        // Check boxes and labels show the label as their own text; other components show it only
        // through a titled border.
        if (lblKey != null) {
            if (comp instanceof JCheckBox) ((JCheckBox) comp).setText(ResCvt.getString(lblKey));
            else if (comp instanceof JLabel) ((JLabel) comp).setText(ResCvt.getString(lblKey));
        }

        // Check boxes and labels are never wrapped, so a JCheckBox with a label key comes back as
        // itself, with its text set.
        withBorder &= !(comp instanceof JCheckBox);
        withBorder &= !(comp instanceof JLabel);

        boolean withTitle = withBorder && lblKey != null;
        if (withBorder) {
            compContainer = createContainer(comp, withTitle);
            FlatLineBorder border = new FlatLineBorder(new Insets(2, 2, 2, 2),
                    UIManager.getColor("Border.Color"),
                    UIManager.getInt("Border.lineThickness"),
                    UIManager.getInt("Border.arc"));
            // Untitled frames get a 2-pixel empty margin outside the line border.
            if (withTitle) {
                compContainer.setBorder(BorderFactory.createTitledBorder(border, ResCvt.getString(lblKey)));
            } else {
                compContainer.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), border));
            }
            compContainer.setOpaque(true);
        }
        // The tooltip is also set on the wrapper, which is the component placed in the layout.
        if (tipKey != null) compContainer.setToolTipText(ResCvt.getString(tipKey));

        return compContainer;
    }

    protected GBC getGBCEditor(JComponent comp, int x, int y, int gx, int gy) {
        return getGBCEditor(comp, x, y, gx, gy, GridBagConstraints.SOUTHWEST, 100);
    }

    /**
     * Editors stretch horizontally with no vertical weight and a 2-pixel inset on each side.
     */
    public GBC getGBCEditor(JComponent comp, int x, int y, int gx, int gy, int anchor, int xWeight) {
        return new GBC(x, y, gx, gy).setFill(GridBagConstraints.HORIZONTAL).setWeight(xWeight, 0).setAnchor(anchor).setInsets(2);
    }

    /**
     * Text areas are put in a scroll pane, and a JPanel is returned as itself so the border is
     * drawn on that panel. Every other component gets a panel wrapper.
     */
    private static JComponent createContainer(JComponent comp, boolean withTitle) {
        if (comp instanceof JTextArea) {
            return new CvtJScrollPane(comp) {
                @Override
                public String getToolTipText(MouseEvent e) {
                    Border border = getBorder();
                    if (border instanceof TitledBorder) {
                        TitledBorder tb = (TitledBorder) border;
                        FontMetrics fm = getFontMetrics(tb.getTitleFont());
                        // The tooltip hit area is the title strip only: a title 80 pixels wide
                        // gives a 100-pixel by font-height rectangle at the top left.
                        int titleWidth = fm.stringWidth(tb.getTitle()) + 20;
                        Rectangle bounds = new Rectangle(0, 0, titleWidth, fm.getHeight());
                        return bounds.contains(e.getPoint()) ? super.getToolTipText() : null;
                    }
                    return super.getToolTipText(e);
                }
            };
        } else if (comp instanceof JPanel) {
            return comp;
        }
        JPanel panel = new CvtJPanel() {
            @Override
            public Color getBackground() {
                // The wrapper takes its background from the wrapped component, which create sets
                // from the Background1 UI color.
                return comp.getBackground();
            }

            @Override
            public String getToolTipText(MouseEvent e) {
                // The hit rectangle is the current size, widened to the title width when that is
                // larger.
                Dimension dim = computeSize(getSize());
                Rectangle bounds = new Rectangle(0, 0, dim.width, dim.height);
                return bounds.contains(e.getPoint()) ? super.getToolTipText() : null;
            }

            @Override
            public Dimension getMinimumSize() {
                return computeSize(super.getMinimumSize());
            }

            @Override
            public Dimension getPreferredSize() {
                return computeSize(super.getPreferredSize());
            }

            // Widens the panel so that a titled border's title fits
            private Dimension computeSize(Dimension dim) {
                Border border = getBorder();
                if (border instanceof TitledBorder) {
                    TitledBorder tb = (TitledBorder) border;
                    FontMetrics fm = getFontMetrics(tb.getTitleFont());
                    // The 30 pixels leave room beyond the title: a 70-pixel title against an
                    // 80-pixel body gives a width of 100.
                    int titleWidth = fm.stringWidth(tb.getTitle()) + 30;
                    return new Dimension(Math.max(titleWidth, dim.width), dim.height);
                }
                return dim;
            }
        };
        // A titled frame pulls the component up 5 pixels into the title area. The vertical padding
        // starts at 14 and is adjusted to 12 for a titled combo box, 18 for an untitled one, and
        // 16 for other titled components.
        GBC gbc = (new GBC(0, 0)).setFill(1).setWeight(100.0D, 100.0D).setInsets(withTitle ? -5 : 0, 5, 0, 10).setIpad(0, 14);
        if (comp instanceof JComboBox) {
            if (withTitle) gbc.setIpad(gbc.ipadx, gbc.ipady - 2);
            else gbc.setIpad(gbc.ipadx, gbc.ipady + 4);
        } else if (withTitle) {
            gbc.setIpad(gbc.ipadx, gbc.ipady + 2);
        }
        panel.add(comp, gbc);
        return panel;
    }

    /**
     * An inner class whose constructor is private, so only this factory creates groups. groupY is
     * the per-group row counter that getY uses while the group is open.
     */
    public class GroupPanel extends CvtJPanel implements Stylable, LanguageChangeListener {
        public int groupY = 0;

        private GroupPanel() {
            this.putClientProperty("FlatLaf.styleClass", getStyle());
        }

        public String getStyle() {
            return "wform.group";
        }

        /**
         * Has an effect only when the group sits inside an expandable wrapper; otherwise it does
         * nothing.
         */
        public void setExpand(boolean expand) {
            WithExpandablePanel expandablePanel = (WithExpandablePanel) SwingUtilities.getAncestorOfClass(WithExpandablePanel.class, this);
            if (expandablePanel == null) {
                return;
            } else {
                expandablePanel.setExpand(expand);
            }
        }

        @Override
        public void refreshUI() {
        }

        /**
         * Returns the component that represents the group on screen: the enclosing expandable
         * wrapper if there is one, otherwise the group itself.
         */
        public JPanel getRoot() {
            WithExpandablePanel expandablePanel = (WithExpandablePanel) SwingUtilities.getAncestorOfClass(WithExpandablePanel.class, this);
            if (expandablePanel == null) {
                return this;
            } else {
                return expandablePanel;
            }
        }
    }
}
