/*
 * Abstract panel that lays out the option editors returned by getOptions, keeping only the visible
 * ones, and serves as their OptionProvider by returning the same _opts for application, document
 * and typed options. doCreate gathers the visible items, copyToCtrl loads each item's value and
 * resizes the dialog, and copyFromCtrl saves each value back, so only items gathered by the last
 * doCreate are read or written.
 */
package Petro.Planning.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class CvtPanelEditPlanningOptions extends BoxDialogEXPanel implements OptionProvider {
    /**
     * The single options object returned by all three provider methods, whatever type is
     * requested.
     */
    public OptionsTools _opts;
    private List<OptionItem> _items = new ArrayList<>();

    @Override
    public void doCreate() {
        int y = 0;
        final CvtJPanel inPanel = new CvtJPanel();
        // Cleared so that a repeated doCreate does not duplicate items; an item with no panel is
        // still kept, loaded and saved.
        _items.clear();
        for (OptionItemRectPaintCfg optItem : getOptions()) {
            if (!optItem.isVisible()) { continue; }
            _items.add(optItem);
            JPanel optPanel = optItem.getPanel();
            if (optPanel != null) {
                inPanel.add(optPanel, new GBC(0, y++).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.HORIZONTAL)
                        .setWeight(100, 0).setInsets(2));
            }
        }
        add(inPanel,
                new GBC(0, 0)
                        .setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.HORIZONTAL)
                        .setWeight(100, 0)
                        .setInsets(5));
    }

    abstract protected List<OptionItemRectPaintCfg> getOptions();

    @Override
    public void copyToCtrl() {
        for (OptionItem item : _items) {
            item.initValue();
        }
        revalidate();
        // The layout is revalidated and the parent box repacked after the values are loaded.
        packParentBox();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        for (OptionItem item : _items) {
            item.saveProperty();
        }
    }

    @Override
    public OptionsToolsInterface getApplOptions() {
        return _opts;
    }

    @Override
    public OptionsToolsInterface getDocOptions() {
        return _opts;
    }

    @Override
    public OptionsToolsInterface getOptionsTools(int type) {
        return _opts;
    }
}
