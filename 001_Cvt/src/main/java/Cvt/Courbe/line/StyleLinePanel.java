/*
 * Swing panel that edits the style options shared by all curves of a line view: the X limits, the
 * X unit and whether it is displayed, a logarithmic X axis, the background scale and the
 * confidence intervals. init rebuilds the layout and then fills the controls from the options
 * object and the list of curves. copyFromControl writes the control states back into the same
 * options and throws DialogException when a manual limit does not parse. setAutoInterval switches
 * the limit fields between the manual mode (2) and the other modes. Each override calls the parent
 * first, so the parent's part of the options is handled before this panel's part.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Courbe.RangeStylePanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * StyleLinePanel est un JPanel qui permet de
 * configurer les options du style d'une courbe,
 * c'est dire des parametres qui peuvent etre
 * les memes pour toutes les courbes de la vue.
 */
public class StyleLinePanel extends RangeStylePanel {
    protected JTextField _limitBeginX;
    protected JTextField _limitEndX;
    protected JLabel _fromXLbl;
    protected JLabel _toXLbl;
    protected JCheckBox _confidence;
    /**
     * When true, the confidence check box stays hidden even if a curve carries standard deviation
     * data. It is applied at the next copyToControl.
     */
    private boolean _hideConfRangeButton = false;
    /**
     * Starts with the usual time units, but copyToControl replaces its model with the values of
     * the chosen X unit.
     */
    protected JComboBoxForEnum _domainUnit;
    protected JCheckBox _LogarithmicX;
    /**
     * Its selected state is stored as the Unit/XUnitDisplay option.
     */
    private final JToggleButton _displayXUnitBut;
    protected JLabel _zonesLbl;
    /**
     * Indexes 0 to 3 must stay in the same order as the Auto/None/PFD/PFH strings in copyToControl
     * and copyFromControl. Index 4 (USER) is used only when a fifth item has been added.
     */
    protected JComboBox _zonesCbx;

    /**
     * Only creates the controls. Nothing is laid out or filled with values until init runs.
     */
    public StyleLinePanel(CourbesStyleOptions options) {
        super(options);
        _limitBeginX = new CvtJTextField(7);
        _limitEndX = new CvtJTextField(7);
        _fromXLbl = new CvtJLabel(ResCvt.getString("DLG_COURBE_STYLE_INTERVAL_BEGINX"));
        _toXLbl = new CvtJLabel(ResCvt.getString("DLG_COURBE_STYLE_INTERVAL_ENDX"));
        _LogarithmicX = new JCheckBox(ResCvt.getString("DLG_COURBE_STYLE_LOGARITHMIC_AXE"));
        _LogarithmicX.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_LOGARITHMIC_AXE_TOOLTIP"));
        _confidence = new JCheckBox(ResCvt.getString("DLG_COURBE_STYLE_CONFIDENCE"));
        _domainUnit = new JComboBoxForEnum(TimeUnit.getUsualUnits());
        _domainUnit.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_AXE_UNIT_TOOLTIP"));
        // Both the preferred and the minimum size are pinned, so the combo keeps an 80x23 size
        // when its model is replaced.
        _domainUnit.setPreferredSize(new Dimension(80,23));
        _domainUnit.setMinimumSize(new Dimension(80,23));
        _displayXUnitBut = new JToggleButton(ResIcon.getIcon("EYE"));
        _displayXUnitBut.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_DISPLAY_X_UNIT_TOOLTIP"));
        ToolBarButtonUtils.configureSize(_displayXUnitBut);
        _zonesLbl = new CvtJLabel(ResCvt.getString("DLG_COURBE_STYLE_SCALE"));
        _zonesLbl.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_SCALE_TOOLTIP"));
        _zonesCbx = new JComboBox(new Object[]{
                ResCvt.getString("DLG_COURBE_STYLE_SCALE_AUTO"),
                ResCvt.getString("DLG_COURBE_STYLE_SCALE_NONE"),
                ResCvt.getString("DLG_COURBE_STYLE_SCALE_PFD"),
                ResCvt.getString("DLG_COURBE_STYLE_SCALE_PFH")});
        _zonesCbx.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_SCALE_TOOLTIP"));
    }

    /**
     * Returns a fixed string instead of the component description that JPanel would give.
     */
    @Override
    public String toString() { return "CourbeStylePanel"; }

    /**
     * The layout must be built before the values are copied. Calling init again replaces the
     * layout rather than adding to it, because addOptions starts with removeAll.
     */
    public void init(List<CourbeData> datas) {
        addOptions(datas);
        copyToControl(datas);
    }

    /**
     * Configuration du layout
     */
    protected void addOptions(List<CourbeData> datas) {
        // Clearing first lets the same panel be initialised again without duplicating rows.
        removeAll();
        int y = 0;
        // Rows are stacked in column 0, and y is incremented after each one. The auto interval
        // panel comes from the parent class.
        add(createAutoIntervalPanel(), new GBC(0,y).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(0.0, 0.0));
        ++y;
        add(createXAxesPanel(), new GBC(0,y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.NORTHWEST).setInsets(5));
        ++y;
        add(createYAxesPanel(), new GBC(0,y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.NORTHWEST).setInsets(5));
        ++y;
        add(createZonesPanes(), new GBC(0,y).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
        ++y;
        add(_confidence, new GBC(0, y).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0).setInsets(5));
        ++y;
        // An empty filler takes all the spare weight in both directions, so the rows above stay
        // packed at the top left.
        add(new JPanel() , new GBC(0,y).setInsets(0,0,0,0).setFill(GBC.BOTH).setWeight(100.0,100.0));
    }

    /**
     * Lays out a single row: from label, begin field, to label, end field, unit combo, unit
     * display toggle and log check box. Only the last cell has horizontal weight, so the other
     * cells keep their preferred width.
     */
    protected JPanel createXAxesPanel() {
        JPanel yAxePanel = new CvtJPanel();
        yAxePanel.add(_fromXLbl, new GBC(0,0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2,10,2,2));
        yAxePanel.add(_limitBeginX, new GBC(1,0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        yAxePanel.add(_toXLbl, new GBC(2,0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        yAxePanel.add(_limitEndX, new GBC(3,0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        yAxePanel.add(_domainUnit, new GBC(4,0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        yAxePanel.add(_displayXUnitBut, new GBC(5,0).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        yAxePanel.add(_LogarithmicX, new GBC(6,0).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        return yAxePanel;
    }

    protected JPanel createZonesPanes() {
        JPanel tmp = new JPanel(new GridBagLayout());
        tmp.add(_zonesLbl, new GBC(0,0).setAnchor(GBC.EAST).setWeight(100.0, 0.0).setInsets(5));
        tmp.add(_zonesCbx, new GBC(1,0).setAnchor(GBC.EAST).setWeight(100.0, 0.0).setInsets(5));
        return tmp;
    }

    /**
     * Copie les valeurs du style vers les controles du panneau.
     * Ce panneau n'est prévu que pour un seul style. Chacune des courbes à ce style
     * ont les même paramètres
     */
    @Override
    protected void copyToControl(List<CourbeData> datas) {
        // The parent fills its controls first. The rest of this method only touches the controls
        // of this panel.
        super.copyToControl(datas);
        // Looks for a unit shared by all curves. It takes the first curve's unit and falls back to
        // NO_UNIT as soon as a curve has no unit or a unit of another dimension. Only dimensions
        // are compared. For example, three curves with time units of different scales keep the
        // first curve's unit, while a time unit followed by a unit of another dimension gives
        // NO_UNIT.
        CvtUnit xUnitofDatas = null;
        for(CourbeData courbeData : datas) {
            CvtUnit xUnitOfData = courbeData.getDomainUnit();
            if(xUnitOfData == null) {
                xUnitofDatas = NoUnit.NO_UNIT;
                break;
            }
            if(xUnitofDatas == null) {
                xUnitofDatas = xUnitOfData;
            }
            else {
                if(xUnitOfData.getDimension() != xUnitofDatas.getDimension()) {
                    xUnitofDatas = NoUnit.NO_UNIT;
                    break;
                }
            }
        }
        // An empty list never enters the loop, so the unit is also set to NO_UNIT here.
        if(xUnitofDatas == null)
            xUnitofDatas = NoUnit.NO_UNIT;

        // The saved X unit option is used only when its dimension matches the curves' dimension.
        // Otherwise the common unit of the data replaces it.
        String xUnitOpt = (String)_options.getProperty("Unit", "X");
        CvtUnit xUnit = CvtUnitUtils.getTimeOrRateUnit(xUnitOpt);
        if(xUnit.getDimension() != xUnitofDatas.getDimension()) {
            xUnit = xUnitofDatas;
        }

        // The combo is refilled with the values the chosen unit returns from getValues. It is
        // disabled when no unit is shared.
        final EnumWithDesc[] values = xUnit.getValues();
        _domainUnit.setModel(values);
        _domainUnit.setSelectedItem(xUnit);
        _domainUnit.setEnabled(xUnit != NoUnit.NO_UNIT);

        // Logarithmic sur X
        _LogarithmicX.setSelected((Boolean)_options.getProperty("Logarithmic", "X"));

        // Display X unit
        _displayXUnitBut.setSelected(_options.isProperty("Unit", "XUnitDisplay"));

        // limites en X
        final double beginX = (Double)_options.getProperty("Limit", "BeginX");
        _limitBeginX.setText(String.valueOf(beginX));
        double endX = (Double)_options.getProperty("Limit", "EndX");
        // A stored end of zero or less is replaced by the first curve's last range, converted from
        // its standard value into the chosen X unit. With an empty list the stored value is kept.
        // Only the text field changes; the option itself is not written here.
        if(endX <= 0 && datas.size() > 0)
            endX = xUnit.fromStandardValue(datas.get(0).getLastRange(xUnit));
        _limitEndX.setText(String.valueOf(endX));

        // les zones
        String scale = (String)_options.getProperty("Background", "Scale");
        // Maps the stored string to a combo index. Auto, None, PFD and PFH give 0 to 3. Any value
        // starting with USER gives 4, but only when that item exists. Anything else, including
        // USER when there are only four items, falls back to 0 (Auto).
        if(scale.equals("Auto"))
            _zonesCbx.setSelectedIndex(0);
        else if(scale.equals("None"))
            _zonesCbx.setSelectedIndex(1);
        else if(scale.equals("PFD"))
            _zonesCbx.setSelectedIndex(2);
        else if(scale.equals("PFH"))
            _zonesCbx.setSelectedIndex(3);
        else if(scale.startsWith("USER") && _zonesCbx.getItemCount() > 4)
            _zonesCbx.setSelectedIndex(4);
        else
            _zonesCbx.setSelectedIndex(0);

        // intervales de confiances
        _confidence.setSelected((Boolean)_options.getProperty("Confidence", "Show"));
        // The check box is shown only when at least one curve has standard deviation data and
        // hiding was not requested. Its selected state is still loaded from the option in every
        // case.
        boolean displayConfidence = false;
        for(CourbeData data : datas) {
            if(data.isWithStdDev()) {
                displayConfidence = true;
                break;
            }
        }
        _confidence.setVisible(displayConfidence && !_hideConfRangeButton);
    }

    /**
     * Selectionne le mode d'interval automatique
     */
    @Override
    protected void setAutoInterval(int mode) {
        // Mode 2 is the manual interval. Only then are both limit fields and the to label visible.
        // The from label switches between the interval text and the axis text.
        super.setAutoInterval(mode);
        final boolean manual = (mode == 2);
        _limitBeginX.setVisible(manual);
        _limitEndX.setVisible(manual);
        if(manual) {
            _fromXLbl.setText(ResCvt.getString("DLG_COURBE_STYLE_INTERVAL_BEGINX"));
        }
        else {
            _fromXLbl.setText(ResCvt.getString("DLG_COURBE_STYLE_AXE_BEGINX"));
        }
        _toXLbl.setVisible(manual);
    }

    /**
     * Récupère les valeurs des controles de ce panneau et les écrit dans les options.
     * @throws DialogException si les valeurs ne sont pas valide
     */
    @Override
    protected void copyFromControl() throws DialogException {
        // autoInterval is read from the options after the parent's copy. Mode 2 decides below
        // whether the typed limits are parsed.
        super.copyFromControl();
        final Long autoInterval = (Long)_options.getProperty("Limit", "Auto");
        // Echelle Logarithmique
        final boolean logX = _LogarithmicX.isSelected();
        _options.setProperty("Logarithmic", "X", new Boolean(logX));
        // Display X unit
        _options.setProperty("Unit", "XUnitDisplay", new Boolean(_displayXUnitBut.isSelected()));
        // Limit en X
        if(autoInterval == 2) {
            try {
                final double beginX = Double.parseDouble(_limitBeginX.getText());
                _options.setProperty("Limit", "BeginX", new Double(beginX));
            } catch (NumberFormatException e) {
                // The exception carries the field whose text did not parse.
                throw new DialogException(ResCvt.getString("DLG_COURBE_OPTIONS_ERROR"), _limitBeginX);
            }
            try {
                final double endX = Double.parseDouble(_limitEndX.getText());
                _options.setProperty("Limit", "EndX", new Double(endX));
            } catch (NumberFormatException e) {
                throw new DialogException(ResCvt.getString("DLG_COURBE_OPTIONS_ERROR"), _limitEndX);
            }
        }
        // Interval de confiance
        final boolean confidence = _confidence.isSelected();
        _options.setProperty("Confidence", "Show", new Boolean(confidence));
        // Unité en X
        final EnumWithDesc eunit = (EnumWithDesc)_domainUnit.getSelectedItem();
        // The unit is stored by its enum name, which copyToControl reads back through
        // getTimeOrRateUnit.
        _options.setProperty("Unit", "X", ((CvtUnit)eunit).name());
        // Echelles
        String scale = "Auto";
        final int idx = _zonesCbx.getSelectedIndex();
        // This mapping mirrors the one in copyToControl. With no selection (index -1), the default
        // Auto is written.
        switch(idx) {
            case 0: scale = "Auto"; break;
            case 1: scale = "None"; break;
            case 2: scale = "PFD"; break;
            case 3: scale = "PFH"; break;
            case 4: scale = "USER"; break;
        }
        _options.setProperty("Background", "Scale", scale);
    }

    /**
     * Takes effect at the next copyToControl, which runs through init, not on the check box
     * currently shown.
     */
    public void setHideConfRangeButton(boolean hide) {
        _hideConfRangeButton = hide;
    }
}
