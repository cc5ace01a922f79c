/*
 * Holds the Y-axis controls of a curve style dialog: manual limits, unit choice, unit display
 * toggle, logarithmic scale, limit mode and discontinuity display. Subclasses place the two
 * sub-panels built by createYAxesPanel and createAutoIntervalPanel, which reuse the controls made
 * in the constructor. copyToControl fills the controls from the shared CourbesStyleOptions and the
 * curve data, and copyFromControl writes them back under the same group/key pairs. The limit mode
 * combo drives setAutoInterval, which decides which limit fields are visible and whether the
 * discontinuity choice is enabled.
 */
package Cvt.Courbe;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Classe abstraite pour le style axe des ordonnees.
 *
 */
abstract public class RangeStylePanel extends CvtJPanel {

	private final JCheckBox _LogarithmicY;
	private final JTextField _limitBeginY;
	private final JTextField _limitEndY;
	protected JComboBoxForEnum _rangeUnitCbx;
	private final JToggleButton _displayYUnitBut;
    /**
     * Options object shared with the caller; read in copyToControl and written in copyFromControl.
     */
    protected CourbesStyleOptions _options;
    protected JLabel _limitLbd;
    /**
     * Selected index is stored as the "Limit"/"Auto" option; index 2 means manual limits and index
     * 0 enables the discontinuity choice.
     */
    private final JComboBox _autoInterval;
    private final JLabel _displayDiscontinuityLbl;
    private final JComboBox _displayDiscontinuity;
    private final CvtJLabel _fromYLbl;
    private final CvtJLabel _toYLbl;

	public RangeStylePanel(CourbesStyleOptions options) {

		super();

		_options=options;

		// Les controles Y
		_limitBeginY = new CvtJTextField(7);
		_limitEndY = new CvtJTextField(7);
		_fromYLbl = new CvtJLabel(ResCvt.getString("DLG_COURBE_STYLE_INTERVAL_BEGINY"));
		_toYLbl = new CvtJLabel(ResCvt.getString("DLG_COURBE_STYLE_INTERVAL_ENDY"));
		_LogarithmicY = new JCheckBox(ResCvt.getString("DLG_COURBE_STYLE_LOGARITHMIC_AXE"));
        _LogarithmicY.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_LOGARITHMIC_AXE_TOOLTIP"));
		// Starts with the NoUnit values only; copyToControl replaces the model with the unit
		// family chosen from the data and options.
		_rangeUnitCbx = new JComboBoxForEnum(NoUnit.values());
		_rangeUnitCbx.setPreferredSize(new Dimension(80, 23));
		_rangeUnitCbx.setMinimumSize(new Dimension(80, 23));
		_rangeUnitCbx.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_AXE_UNIT_TOOLTIP"));
		_displayYUnitBut = new JToggleButton(ResIcon.getIcon("EYE"));
        _displayYUnitBut.setToolTipText(ResCvt.getString("DLG_COURBE_STYLE_DISPLAY_Y_UNIT_TOOLTIP"));
		ToolBarButtonUtils.configureSize(_displayYUnitBut);

		// Les controles generiques
		_limitLbd = new JLabel(ResCvt.getString("DLG_COURBE_STYLE_LIMIT"));
        // Item order matters because the selected index, not the text, is saved and compared
        // against 0 and 2.
        _autoInterval=new JComboBox(new Object[]{ResCvt.getString("DLG_COURBE_STYLE_LIMIT_AUTO"),ResCvt.getString("DLG_COURBE_STYLE_LIMIT_MIN_MAX"),ResCvt.getString("DLG_COURBE_STYLE_LIMIT_MANUAL")});
        _autoInterval.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Fires on every selection change, including those made by copyToControl, so
                // visibility follows the combo.
                setAutoInterval(_autoInterval.getSelectedIndex());
            }
        });
        _displayDiscontinuityLbl=new JLabel(ResCvt.getString("DLG_COURBE_STYLE_LIMIT_DISPLAYDISCONTINUITY"));
        // Item order matches the index saved as "Limit"/"DisplayDiscontinuity".
        _displayDiscontinuity=new JComboBox(new Object[]{ResCvt.getString("DLG_COURBE_STYLE_LIMIT_DISPLAYDISCONTINUITY_ALL"),ResCvt.getString("DLG_COURBE_STYLE_LIMIT_DISPLAYDISCONTINUITY_NONE"),ResCvt.getString("DLG_COURBE_STYLE_LIMIT_DISPLAYDISCONTINUITY_LAST")});
	}

    /**
     * Configuration interval auto ou non
     */
    protected void setAutoInterval(int mode)
    {
        //display
        boolean manual=mode==2;
        // Only mode 2 shows both limit fields; for modes 0 and 1 the begin label gets another text
        // and the end label is hidden.
        _limitBeginY.setVisible(manual);
        _limitEndY.setVisible(manual);
        if(manual) _fromYLbl.setText(ResCvt.getString("DLG_COURBE_STYLE_INTERVAL_BEGINY"));
        else _fromYLbl.setText(ResCvt.getString("DLG_COURBE_STYLE_AXE_BEGINY"));
        _toYLbl.setVisible(manual);
        //discontinuité
        boolean auto=mode==0;
        // The discontinuity choice is only enabled in mode 0, matching copyFromControl, which
        // saves it only in that mode.
        _displayDiscontinuity.setEnabled(auto);
        _displayDiscontinuityLbl.setEnabled(auto);
    }

    /**
     * Creation panneau des axes Y.
     * 
     * @return le panel
     */
    protected JPanel createYAxesPanel()
    {
        // Seven cells on one row; only the logarithmic checkbox has a weight, so it takes any
        // extra width.
        JPanel yAxePanel = new CvtJPanel();

        yAxePanel.add(_fromYLbl, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 10, 2, 2));
        yAxePanel.add(_limitBeginY, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
        yAxePanel.add(_toYLbl, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
        yAxePanel.add(_limitEndY, new GBC(3, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
        yAxePanel.add(_rangeUnitCbx, new GBC(4, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
        yAxePanel.add(_displayYUnitBut, new GBC(5, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
        yAxePanel.add(_LogarithmicY, new GBC(6, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(
            GridBagConstraints.WEST).setInsets(2, 2, 2, 2));

        return yAxePanel;
    }

    /**
     * Creation panneau des intervalles automatiques.
     * 
     * @return le panel
     */
    protected JPanel createAutoIntervalPanel()
    {
        // Two flow panels side by side: limit mode first, discontinuity choice to its right with a
        // 5 pixel left inset.
        JPanel autoIntervalPanel = new CvtJPanel();

        // Methode automatique
        JPanel panelLimit = new JPanel(new FlowLayout());
        panelLimit.add(_limitLbd);
        panelLimit.add(_autoInterval);

        // Panel discontinuité
        JPanel panelDisplayLimit = new JPanel(new FlowLayout());
        panelDisplayLimit.add(_displayDiscontinuityLbl);
        panelDisplayLimit.add(_displayDiscontinuity);

        autoIntervalPanel.add(panelLimit, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(
            GridBagConstraints.NONE).setWeight(0, 0));
        autoIntervalPanel.add(panelDisplayLimit, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0,5,0,0));

        return autoIntervalPanel;
    }

    /**
     * Copy du modele dans le controle.
     * 
     * @param datas
     *            les donnees pour connaitre limites max
     */
    protected void copyToControl(List<CourbeData> datas)
    {
        // Determine l'unité
        CvtUnit yUnitofDatas = null;
        // A common unit is found across all curves: the first unit is kept while later ones share
        // its dimension; a curve without unit or one of another dimension gives NO_UNIT. An empty
        // list leaves null, which becomes NO_UNIT below.
        for (CourbeData courbeData : datas)
        {
            CvtUnit yUnitOfData = courbeData.getRangeUnit();
            // Si une des datas n'a pas d'unité, alors pas de convertion possible
            if (yUnitOfData == null)
            {
                yUnitofDatas = NoUnit.NO_UNIT;
                break;
            }
            // Premiere unité
            if (yUnitofDatas == null)
            {
                yUnitofDatas = yUnitOfData;
                continue;
            }

            // Controle unité egale si non pas d'unité commune et on arrete les dégats
            if (yUnitOfData.getDimension() != yUnitofDatas.getDimension())
            {
                yUnitofDatas = NoUnit.NO_UNIT;
                break;
            }
        }
        // Par defaut NO_UNIT
        if (yUnitofDatas == null) yUnitofDatas = NoUnit.NO_UNIT;

        // On choisit celle qui est dans les options
        String yUnitOpt = (String) _options.getProperty("Unit", "Y");
        // The option holds a unit name, as written by copyFromControl through name().
        CvtUnit yUnit = CvtUnitUtils.getTimeOrRateUnit(yUnitOpt);
        // Si cette unité n'est pas dans la liste alors on selection celle de la data
        if (yUnit.getDimension() != yUnitofDatas.getDimension()) yUnit = yUnitofDatas;

        // Refresh liste unités
        EnumWithDesc[] values = yUnit.getValues();
        // The combo offers the units of the same family as the chosen unit, so the user can only
        // switch to a convertible unit.
        _rangeUnitCbx.setModel(values);
        _rangeUnitCbx.setSelectedItem(yUnit);
        // With NO_UNIT no conversion is possible, so the combo is disabled.
        _rangeUnitCbx.setEnabled(yUnit != NoUnit.NO_UNIT);

        // Mise a jour valeurs
        _LogarithmicY.setSelected((Boolean) _options.getProperty("Logarithmic", "Y"));
        // The begin limit is shown as stored; only the end limit gets a default from the data.
        _displayYUnitBut.setSelected(_options.isProperty("Unit", "YUnitDisplay"));
        double beginY = ((Double) _options.getProperty("Limit", "BeginY")).doubleValue();
        _limitBeginY.setText(CourbesStyle.format(beginY, 0, 1000));
        // La valeur max par defaut vient des datas
        double endY = ((Double) _options.getProperty("Limit", "EndY")).doubleValue();

        // Propose par defaut la valeur max venant des datas
        if (endY <= 0 && datas.size() > 0)
        {
            // When no positive end limit is stored, the "Max" generic of the first curve only is
            // used, converted from its standard value into the selected unit; if several "Max"
            // entries exist, the last one wins.
            List<GenericValue> genes = datas.get(0).getGenerics();
            for (GenericValue genericValue : genes)
            {
                if (genericValue.getKey().equals("Max"))
                {
                    endY = yUnit.fromStandardValue(((GenericValueDouble) genericValue).toDouble());
                }
            }
        }
        // The proposed end value is only displayed; it reaches the options only if the user saves
        // in manual mode.
        _limitEndY.setText(CourbesStyle.format(endY, 0, 1000));

        // Methode automatique
        int intervalMode=(int) _options.getLongProperty("Limit", "Auto");
        // setSelectedIndex fires no item event when the index is unchanged, so setAutoInterval is
        // also called directly to set visibility.
        _autoInterval.setSelectedIndex(intervalMode);
        setAutoInterval(intervalMode);
        
        // Discontinuité
        _displayDiscontinuity.setSelectedIndex((int) _options.getLongProperty("Limit", "DisplayDiscontinuity"));
    }

    /**
     * Copy du controle dans le modele.
     * 
     * @throws DialogException
     *             si erreur
     */
    protected void copyFromControl() throws DialogException
    {
        // Saved as Long because copyToControl reads it back with getLongProperty.
        _options.setProperty("Limit", "Auto", new Long(_autoInterval.getSelectedIndex()));
        boolean logY = _LogarithmicY.isSelected();
        _options.setProperty("Logarithmic", "Y", new Boolean(logY));
        _options.setProperty("Unit", "YUnitDisplay", new Boolean(_displayYUnitBut.isSelected()));

        // Limites manuels
        if(_autoInterval.getSelectedIndex() == 2)
        {
            // Limits are parsed only in manual mode; in other modes the stored limits stay as they
            // were.
            double beginY = 0;
            try
            {
                // A bad number throws a DialogException pointing at the field; the mode, log and
                // unit display options above are already saved by then.
                beginY = Double.parseDouble(_limitBeginY.getText());
                _options.setProperty("Limit", "BeginY", new Double(beginY));
            }
            catch (NumberFormatException e)
            {
                throw new DialogException(ResCvt.getString("DLG_COURBE_OPTIONS_ERROR"), _limitBeginY);
            }

            // End
            double endY = 0;
            try
            {
                // If only the end value fails, the begin value has already been stored.
                endY = Double.parseDouble(_limitEndY.getText());
                _options.setProperty("Limit", "EndY", new Double(endY));
            }
            catch (NumberFormatException e)
            {
                throw new DialogException(ResCvt.getString("DLG_COURBE_OPTIONS_ERROR"), _limitEndY);
            }
        }
        
        // In modes 1 and 2 the previous discontinuity option is kept unchanged.
        if(_autoInterval.getSelectedIndex() == 0)
        {
            //Discontinuité
            _options.setProperty("Limit", "DisplayDiscontinuity", new Long(_displayDiscontinuity.getSelectedIndex()));
        }

        // Unite en Base
        _options.setProperty("Unit", "Y", ((CvtUnit) _rangeUnitCbx.getSelectedItem()).name());
    }
	
}
