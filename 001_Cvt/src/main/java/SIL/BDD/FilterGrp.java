package SIL.BDD;

import Cvt.Res.ResCvt;

import SIL.Res.ResSIL;

import Util.Swing.combo.JComboBoxForEnum;
import Util.Swing.combo.JComboBoxForEnumRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Implements a filter for a list from the BDD manager
 *
 */
public class FilterGrp {
    /**
     * Key of the label text in ResSIL
     */
    final String lblKey;

    /**
     * Key of the label tooltip text in ResSIL.
     */
    final String tipKey;

    /**
     * Supplier that will provide the list shown in the comboBox
     */
    final Supplier<List<?>> modelSupplier;

    /**
     * Action run when the selection of the filter changes
     */
    final Runnable updateFilters;
    JLabel label;
    final JComboBox cbo;

    /**
     * listener used for the comboBOx
     */
    ItemListener listener;
    /**
     * Gap between filters
     */
    private Component box;

    /**
     * Defines a filter group
     *
     * @param lblKey        key for the name label
     * @param tipKey        key for the label tooltip
     * @param combo         the comboBox for the filter
     * @param modelSupplier provider to retrieve the list for this comboBox
     * @param updateFilters action run when the selection changes
     */
    public FilterGrp(String lblKey, String tipKey, JComboBox combo, Supplier<List<?>> modelSupplier, Runnable updateFilters) {
        this.lblKey = lblKey;
        this.tipKey = tipKey;
        this.cbo = combo;
        this.modelSupplier = modelSupplier;
        this.updateFilters = updateFilters;
    }

    /**
     * Add element to the bar
     *
     * @param bar toolbar receiving the label and the comboBox
     */
    public void addTo(JToolBar bar) {
        bar.add(label);
        bar.add(box = Box.createHorizontalStrut(5));
        bar.add(cbo);
    }

    public void setVisible(boolean visible) {
        label.setVisible(visible);
        box.setVisible(visible);
        cbo.setVisible(visible);
    }

    /**
     * Builds the label, renderer and listener; must run before addTo, setVisible or refresh, which
     * all use the label.
     */
    public void doCreate() {
        label = new JLabel();
        cbo.setMaximumSize(new Dimension(200, 20));


        // A null entry stands for "no filter" and is rendered with the GLOBAL_ALL text in both
        // renderer branches.
        if (cbo instanceof JComboBoxForEnum) {
            cbo.setRenderer(new JComboBoxForEnumRenderer() {
                @Override
                protected String getText(Enum enumValue) {
                    if (enumValue == null) {
                        return ResCvt.getString("GLOBAL_ALL");
                    }
                    return super.getText(enumValue);
                }
            });
        } else {
            cbo.setRenderer(new BasicComboBoxRenderer() {

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                                                              boolean isSelected, boolean cellHasFocus) {

                    Component comp = super.getListCellRendererComponent(list, value, index,
                            isSelected, cellHasFocus);
                    if (value == null) {
                        setText(ResCvt.getString("GLOBAL_ALL"));
                    }
                    return comp;
                }
            });
        }
        listener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Deselection alone fires only when the new selection is null, so switching
                // between two items runs updateFilters once, not twice.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateFilters.run();
                } else {
                    if (cbo.getSelectedItem() == null) {
                        updateFilters.run();
                    }
                }
            }
        };
        cbo.addItemListener(listener);
        refreshUI();
    }

    public void refresh() {
        // The supplied list must be mutable and freshly built, since a null "all" entry is
        // inserted at index 0.
        List<?> lst = modelSupplier.get();
        lst.add(0, null);
        Object oldSelection = cbo.getSelectedItem();
        // The listener is detached while the model is swapped so that rebuilding and restoring the
        // selection does not run updateFilters.
        removeListener();
        cbo.setModel(new DefaultComboBoxModel<>(lst.toArray()));
        // If the old selection is absent from the new list, DefaultComboBoxModel leaves the
        // selection unchanged, which can leave a value not in the list.
        cbo.setSelectedItem(oldSelection);
        // Size above 2 means at least two real choices besides the null entry; with one choice or
        // none the filter is hidden. The gap box keeps its visibility.
        label.setVisible(lst.size() > 2);
        cbo.setVisible(lst.size() > 2);
        addListener();
    }

    public void refreshUI() {
        label.setText(ResSIL.getString(lblKey));
        label.setToolTipText(ResSIL.getString(tipKey));
    }

    public void removeListener() {
        cbo.removeItemListener(listener);
    }
    public void addListener(){
        cbo.addItemListener(listener);
    }
}
