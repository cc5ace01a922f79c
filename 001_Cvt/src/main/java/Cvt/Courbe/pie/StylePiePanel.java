/*
 * Panel with two check boxes that edits the pie display flags stored in the options object it
 * receives. init lays out the boxes and loads them from Display/Value and Display/Percent.
 * copyFromControl writes the box states back to the same keys. These are the flags that add values
 * and percentages to the pie labels.
 */
package Cvt.Courbe.pie;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Res.ResCvt;

import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panneau de configuration des options d'affichage du camembert
 */
public class StylePiePanel extends JPanel {

    /**
     * The same object as the owning style's options, so writes made here change that style
     * directly.
     */
    CourbesStyleOptions _options;

    protected JCheckBox _displayValue;
    protected JCheckBox _displayPercent;

    public StylePiePanel(CourbesStyleOptions options) {
        super(new GridBagLayout());
        _options = options;

        _displayValue = new JCheckBox(ResCvt.getString("DLG_COURBE_STYLE_PIE_DISPLAY_VALUE"));
        // The text is placed to the left of each box.
        _displayValue.setHorizontalTextPosition(SwingConstants.LEFT);

        _displayPercent = new JCheckBox(ResCvt.getString("DLG_COURBE_STYLE_PIE_DISPLAY_PERCENT"));
        _displayPercent.setHorizontalTextPosition(SwingConstants.LEFT);

    }

    @Override
    public String toString() { return "StylePiePanel"; }

    /**
     * Layout first, then values. Repeated calls rebuild the layout instead of duplicating it,
     * because addOptions starts with removeAll.
     */
    public void init(List<CourbeData> datas) {
        addOptions(datas);
        copyToControl();
    }

    /**
     * Configuration du layout
     */
    protected void addOptions(List<CourbeData> datas) {
        removeAll();
        add(_displayValue, new GBC(0,0).setAnchor(GBC.WEST).setWeight(100.0, 0.0));
        add(_displayPercent, new GBC(0,1).setAnchor(GBC.WEST).setWeight(100.0, 0.0));
    }

    protected void copyToControl() {
        // These casts rely on both Display properties having been defined, as
        // CourbesStylePie.defineOptions does.
        _displayValue.setSelected((Boolean)_options.getProperty("Display", "Value"));
        _displayPercent.setSelected((Boolean)_options.getProperty("Display", "Percent"));
    }

    protected void copyFromControl() {
        // Stores the two states as they are, with nothing to validate, so this never throws.
        _options.setProperty("Display", "Value", new Boolean(_displayValue.isSelected()));
        _options.setProperty("Display", "Percent", new Boolean(_displayPercent.isSelected()));
    }
}
