/*
 * Wraps a component under a title bar, made of a toggle button and a label, that shows or hides
 * it, and stores each panel's expanded state in the current document's options. setPanel must run
 * first: it keeps the component, moves its border onto the wrapper and builds the bar. The option
 * key is built from the parent's outer class name and the title key, so state is read or written
 * only once the wrapper has a parent. Each toggle writes the option, marks the document modified,
 * swaps the icon and visibility, then notifies expand listeners.
 */
package Wind.Ui.Component;

import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.Document;
import Cvt.Option.OptionBoolNullable;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Res.Icons.FlatRightSortIcon;
import Wind.Ui.WDataBar;

import com.formdev.flatlaf.icons.FlatDescendingSortIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.Getter;

public class WithExpandablePanel extends CvtJPanel implements LanguageChangeListener {
    private final Icon _expandIco = new FlatDescendingSortIcon();
    private final Icon _collapseIco = new FlatRightSortIcon();
    /**
     * Single flag behind the state; false means expanded, and the icon, panel visibility,
     * preferred size and listener event are all derived from it.
     */
    private boolean _isCollapse = false;

    private JButton _expandCollapseBtn;
    @Getter
    private String _titleKey;
    private String _tipKey;
    private JLabel _title;
    private JPanel _bar;
    private JComponent _panel;
    private JComponent _panelView;
    /**
     * Resolved on every call, so options always come from whichever document is current when a
     * state is read or written.
     */
    private java.util.function.Supplier<OptionsToolsInterface> _optsSupplier;
    /**
     * Group name under which every panel's state is defined in the options, with the per-panel key
     * as the property name.
     */
    private final String OPTION_PROPERTY_EXPENDING_KEY = "OPTION_PROPERTY_EXPENDING";
    /**
     * LinkedHashSet keeps listeners in registration order and ignores a second registration of the
     * same listener.
     */
    private final LinkedHashSet<Consumer<CentralisedData.DataChangeEvent>> expandListeners = new LinkedHashSet<>();

    public WithExpandablePanel() {
        // BorderLayout lets setPanel put the title bar at NORTH and the wrapped component at
        // CENTER.
        super(new BorderLayout());
        // Yields null when no document is open, which turns option reads and writes into no-ops.
        _optsSupplier = () -> {
            Document doc = getDocument();
            return doc == null ? null : doc.getDocOptions();
        };
    }

    public Document getDocument() {
        return Appl.getAppl().getDocument();
    }

    private String getExpendingStateKey() {
        if (getParent() != null && _titleKey != null) {
            // Splitting on "$" drops nested or anonymous class suffixes; for a parent class
            // a.b.Outer$1 and title key K the key is "a.b.Outer_K". Null is returned before
            // setPanel sets a title key or before the wrapper is added to a parent.
            String keyId = getParent().getClass().getName().split("\\$")[0] + "_" + _titleKey;
            return keyId;
        }
        return null;
    }

    private void updateDefaultExpendingState(Boolean state, String expendingStateKey) {
        if (state != null && expendingStateKey != null) {
            writeOptionExpendingState(expendingStateKey, state);
            // The comparison ends the mutual call: setExpand calls back here, and by then
            // isExpanded already equals state, so it is not called again.
            if (isExpanded() != state) setExpand(state);
        }
    }

    private void updateDefaultExpendingState(Boolean state) {
        updateDefaultExpendingState(state, getExpendingStateKey());
    }


    public void setPanel(JComponent panel, String titleKey, String tipKey) {
        _panel = panel;
        _titleKey = titleKey;
        _tipKey = tipKey;
        if (_panel instanceof JScrollPane) {
            // For a scroll pane the viewport's view is used for style lookups; the cast expects
            // that view to be a JComponent.
            _panelView = (JComponent) ((JScrollPane) _panel).getViewport().getView();
        } else {
            _panelView = _panel;
        }
        if (_panelView instanceof Stylable)
            putClientProperty("FlatLaf.styleClass", ((Stylable) _panelView).getStyle());
        // The border moves from the component to the wrapper, so the title bar sits inside the
        // same frame as the content.
        setBorder(_panel.getBorder());
        _panel.setBorder(BorderFactory.createEmptyBorder());
        add(_panel, BorderLayout.CENTER);
        // Built after the fields are set, because createTitleBar reads the title key, tip key and
        // the view's style.
        _bar = createTitleBar();
        add(_bar, BorderLayout.NORTH);
    }

    public static WithExpandablePanel install(JPanel panel, String titleKey, String tipKey) {
        WithExpandablePanel expandablePanel = new WithExpandablePanel();

        expandablePanel.setPanel(panel, titleKey, tipKey);
        return expandablePanel;
    }

    /**
     * The expanding state is stored in the document options. If nothing is stored yet,
     * the passed default value is used and stored.
     */
    public void refreshExpending(boolean globalDefaultExpendingState) {
        // A null key, meaning no parent or no title yet, leaves the state untouched.
        String keyId = getExpendingStateKey();
        if (keyId != null) {
            Boolean value = readOptionExpendingState(keyId);
            if (value == null) {
                value = globalDefaultExpendingState;
                writeOptionExpendingState(keyId, globalDefaultExpendingState);
            }
            // setExpand stores the value again, so whenever options are available the document is
            // marked modified here, even when the value was only read.
            setExpand(value);
        }
    }

    private void writeOptionExpendingState(String expendingStateKey, Boolean state) {
        OptionsToolsInterface opts = getOptions();
        // Without options nothing is stored and the document is not marked modified.
        if (opts == null) return;
        opts.defineProperty(OPTION_PROPERTY_EXPENDING_KEY, expendingStateKey, new OptionBoolNullable(state));
        setModifiedDoc();
    }

    private Boolean readOptionExpendingState(String expendingStateKey) {
        OptionsToolsInterface opts = getOptions();
        if (opts == null) return null;
        // The cast expects every value in this group to be an OptionBoolNullable.
        OptionBoolNullable boolNullable = (OptionBoolNullable) opts.getProperty(OPTION_PROPERTY_EXPENDING_KEY, expendingStateKey);
        if (boolNullable == null) return null;
        return boolNullable.getBool();
    }

    public final OptionsToolsInterface getOptions() {
        return _optsSupplier != null ? _optsSupplier.get() : null;
    }

    private void setModifiedDoc() {
        if (getDocument() != null) getDocument().setModified(true);
    }

    private JPanel createTitleBar() {
        JPanel bar = new CvtJPanel();
        _title = new JLabel(ResCvt.getString(_titleKey));
        _title.setToolTipText(ResCvt.getString(_tipKey));
        if (_panelView instanceof Stylable) {
            // The title gets the style class "<style>.title" and the bar copies the label's
            // background so the whole strip matches.
            _title.putClientProperty("FlatLaf.styleClass", ((Stylable) _panelView).getStyle() + ".title");
            final Color background = _title.getBackground();
            bar.setBackground(background);
        }
        // Clicking the label toggles exactly as the button does.
        _title.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                expandCollapse();
            }
        });
        // Starts with the expand icon because the panel starts expanded.
        _expandCollapseBtn = new JButton(_expandIco);
        ButtonUtils.configureInlineButton(_expandCollapseBtn);
        _expandCollapseBtn.addActionListener(e -> expandCollapse());
        // In the grid, column 0 holds the button at its natural size and column 1 gives the label
        // all spare width.
        bar.add(_expandCollapseBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 0, 0, 2));
        bar.add(_title, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 2, 0, 0));
        return bar;
    }

    private void expandCollapse() {
        // Flipped first, so the new expanded state is what gets persisted and drawn.
        _isCollapse = !_isCollapse;
        getRootPane();
        updateDefaultExpendingState(!_isCollapse);
        refreshExpandState();
    }

    private void refreshExpandState() {
        if (_isCollapse) {
            _expandCollapseBtn.setIcon(_collapseIco);
            // The whole wrapped component is hidden, so a scroll pane disappears together with its
            // view.
            _panel.setVisible(false);
        } else {
            _expandCollapseBtn.setIcon(_expandIco);
            _panel.setVisible(true);
        }
        notifyChange();
        // Setting the size directly resizes the wrapper before the layout pass that revalidate
        // schedules.
        setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize(){
        final Dimension dim = super.getPreferredSize();
        // Collapsed or not a WDataBar: width stays that of the wrapped component, so collapsing
        // does not narrow the column, while height comes from the layout, which is only the bar
        // when the component is hidden. An expanded WDataBar takes its own full preferred size.
        if (_isCollapse || ! (_panel instanceof WDataBar)) {
            return new Dimension(_panel.getPreferredSize().width, dim.height);
        } else {
            return _panel.getPreferredSize();
        }
    }

    @Override
    public void refreshUI() {
        // Strings are re-read from the resources for the current language, and a wrapped component
        // that listens for language changes is refreshed too.
        _title.setText(ResCvt.getString(_titleKey));
        _title.setToolTipText(ResCvt.getString(_tipKey));
        if (_panel instanceof LanguageChangeListener) {
            ((LanguageChangeListener) _panel).refreshUI();
        }
    }

    public void addExpandListener(Consumer<CentralisedData.DataChangeEvent> l) {
        expandListeners.add(l);
    }

    public void removeExpandListener(Consumer<CentralisedData.DataChangeEvent> l) {
        expandListeners.remove(l);
    }

    private void notifyChange() {
        // Uses this wrapper as the source and passes the expanded flag followed by the collapsed
        // flag.
        final CentralisedData.DataChangeEvent event = new CentralisedData.DataChangeEvent(this, !_isCollapse, _isCollapse);
        expandListeners.forEach(c -> c.accept(event));
    }

    public boolean isExpanded() {
        return !_isCollapse;
    }

    /**
     * Unlike a bare view change, this also persists the state and notifies listeners, just like a
     * user click.
     */
    public void setExpand(boolean expand) {
        _isCollapse = !expand;
        updateDefaultExpendingState(expand);
        refreshExpandState();
    }

}
