/*
 * Split pane that also serves as a tabbable panel, holding a title key and icon set from outside
 * plus a stored expanded flag. Enabling, language refresh and the data check are passed down to
 * its children, and the data check looks only at the left and right components. Divider positions
 * can also be read and set as distances from the right or bottom edge, converted against the
 * pane's current size, inset and divider width.
 */
package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JSplitPane;

public class CvtSplitPane extends JSplitPane implements ICvtTabbedablePanel, LanguageChangeListener {

    public static final int VERTICAL_SPLIT   = JSplitPane.VERTICAL_SPLIT;
    public static final int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;

    /**
     * Only stored and returned here; nothing in this class reads it for layout.
     */
    protected boolean       expanded         = false;

    protected String        _keyTitle;
    protected Icon          _icon;

    public CvtSplitPane() {
        super();
        init();
    }

    public CvtSplitPane(final int newOrientation) {
        super(newOrientation);
        init();
    }

    public CvtSplitPane(final int newOrientation, final boolean newContinuousLayout) {
        super(newOrientation);
        setContinuousLayout(newContinuousLayout);
        init();
    }

    /**
     * JSplitPane.add with no constraint fills the left (top) slot first, then the right, so the
     * order of these calls decides which side each component gets.
     */
    public CvtSplitPane(final int newOrientation, final Component newLeftComponent, final Component newRightComponent) {
        super(newOrientation);
        add(newLeftComponent);
        add(newRightComponent);
        // init runs last in every constructor, after orientation and children are set, so
        // overrides can rely on them.
        init();
    }

    public CvtSplitPane(final int newOrientation, final boolean newContinuousLayout, final Component newLeftComponent, final Component newRightComponent) {
        super(newOrientation);
        setContinuousLayout(newContinuousLayout);
        add(newLeftComponent);
        add(newRightComponent);
        init();
    }

    protected void init() {
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Every child is covered, including the divider, not only the two sides.
        final Component[] components = getComponents();
        for (final Component component : components) {
            component.setEnabled(enabled);
        }
    }


    @Override
    public final String getKeyTitle() {
        return _keyTitle;
    }

    @Override
    public final void setKeyTitle(final String title) {
        _keyTitle = title;
    }

    @Override
    public final Icon getIcon() {
        return _icon;
    }

    @Override
    public final void setIcon(final Icon icon) {
        _icon = icon;
    }

    @Override
    public void refreshUI() {
        final Component[] components = getComponents();
        for (final Component component : components) {
            // Children that do not listen for language changes are skipped.
            if (component instanceof LanguageChangeListener) {
                ((LanguageChangeListener) component).refreshUI();
            }
        }
    }

    /**
     * Any left or right child that is not a tabbable panel counts as holding data, so the loop
     * returns true at once. Other children such as the divider are skipped.
     */
    @Override
    public boolean containsData() {

        boolean containsData = false;
        for (int i = 0; i < getComponentCount(); i++) {

            final Component component = getComponent(i);
            if (component != getLeftComponent() && component != getRightComponent()) {
                continue;
            }
            if (!(component instanceof ICvtTabbedablePanel)) {
                return true;
            }
            // With two tabbable sides the result is true if either reports data; with no side
            // components set it stays false.
            containsData |= ((ICvtTabbedablePanel) component).containsData();
        }
        return containsData;
    }

    /**
     * last selects getLastDividerLocation, the location before the most recent move, instead of
     * the current one.
     */
    private int getDividerLocation(boolean last) {
        return last ? getLastDividerLocation() : getDividerLocation();
    }

    public int getDividerLocationFromLeft(boolean last) {
        return getDividerLocation(last);
    }

    public int getDividerLocationFromTop(boolean last) {
        return getDividerLocation(last);
    }

    public int getDividerLocationFromRight(boolean last) {
        // Example: width 500, left inset 0, divider 10 and location 200 give 500 - 0 - 10 - 200 =
        // 290.
        return (getSize().width - getInsets().left - getDividerSize()) - getDividerLocation(last);
    }

    public int getDividerLocationFromBottom(boolean last) {
        return (getSize().height - getInsets().top - getDividerSize()) - getDividerLocation(last);
    }

    public void setDividerLocationFromLeft(int location) {
        setDividerLocation(location);
    }

    public void setDividerLocationFromTop(int location) {
        setDividerLocation(location);
    }

    public void setDividerLocationFromRight(int location) {
        // Inverse of getDividerLocationFromRight: with the same sizes, 290 maps back to 200. The
        // pane should already have its size, since a zero width gives a negative location.
        setDividerLocation(getSize().width - getInsets().left - getDividerSize() - location);
    }

    public void setDividerLocationFromBottom(int location) {
        // Same conversion on the vertical axis, using the height and the top inset.
        setDividerLocation(getSize().height - getInsets().top - getDividerSize() - location);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

}
