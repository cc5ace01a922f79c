/*
 * A Swing panel for consequence-label and matrix display options: show nothing, the name or the
 * ID, plus label style and size, square size, and several matrix checkboxes. doCreate builds the
 * controls, setOptions binds a shared CourbesStyleOptions, copyToCtrl loads it and copyFromCtrl
 * writes it back. The three radio buttons share a ButtonGroup, and their action listeners grey out
 * or re-enable the style and size controls. copyToCtrl clicks the matching button so those
 * listeners run for the loaded value.
 */
package ETree.Courbe.riskmatrix;

import Cvt.Courbe.CourbesStyleOptions;

import ETree.Res.ResETree;

import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Creates a panel allowing the user to define the consequence display
 * options.
 */
public class PanelConsequenceConfig extends JPanel
{
  /**
   * Shared options store; values are read from and written to it directly under "Consequence",
   * "Courbe" and "Matrix" keys.
   */
  private CourbesStyleOptions _options;

  //____________________________________________________________________________
  public void setOptions(CourbesStyleOptions options)
  {
    _options = options;
  }

  //____________________________________________________________________________
  protected void copyToCtrl()
  {
    // Consequences
    int csqDisplay = _options.getIntProperty("Consequence", "Display");
    // doClick(0) is used instead of setSelected so that the button's action listener also runs and
    // updates the style and size controls. A code other than the three constants matches no case
    // and leaves the buttons unchanged.
    switch (csqDisplay)
    {
      case JFreeChartRiskMatrixConfig.CSQ_DISPLAY_NOTHING ->
        _csqDisplayNothing.doClick(0);
      case JFreeChartRiskMatrixConfig.CSQ_DISPLAY_NAME ->
        _csqDisplayName.doClick(0);
      case JFreeChartRiskMatrixConfig.CSQ_DISPLAY_ID ->
        _csqDisplayId.doClick(0);
    }
    // The stored int is turned into a style item by CsqDisplayStyle.getStyle, and that item is
    // selected in the style box.
    _csqStyleCtrl.setSelectedItem(CsqDisplayStyle.getStyle(_options.getIntProperty("Consequence", "Style")));
    _csqSizeCtrl.setSelectedItem(_options.getIntProperty("Consequence", "Size"));
    _conseqColorCtrl.setSelected(_options.isProperty("Consequence", "conseqColor"));
    _groupPtsCtrl.setSelected(_options.isProperty("Consequence", "groupPts"));
    // The square size is kept under "Courbe"/"Heavy", not a Consequence key; copyFromCtrl writes
    // the same key.
    _csqSquareSizeCtrl.setSelectedItem(_options.getIntProperty("Courbe", "Heavy"));
    _freqNullCtrl.setSelected(_options.isProperty("Matrix", "FreqNull"));
    _centerConsequences.setSelected(_options.isProperty("Matrix", "CenterConseq"));
    _centerFrequencies.setSelected(_options.isProperty("Matrix", "CenterFreq"));
    _displayIncertitudeCtrl.setSelected(_options.isProperty("Matrix", "DisplayUncertainty"));
  }

  //____________________________________________________________________________
  protected void copyFromCtrl()
  {
    // Consequences
    int csqDisplay = JFreeChartRiskMatrixConfig.CSQ_DISPLAY_NAME;
    // NAME is the default because the ButtonGroup starts with nothing selected, so it is saved if
    // copyToCtrl never clicked a button. Otherwise the group allows at most one selection, and it
    // sets the code.
    if (_csqDisplayNothing.isSelected())
    {
      csqDisplay = JFreeChartRiskMatrixConfig.CSQ_DISPLAY_NOTHING;
    }
    if (_csqDisplayName.isSelected())
    {
      csqDisplay = JFreeChartRiskMatrixConfig.CSQ_DISPLAY_NAME;
    }
    if (_csqDisplayId.isSelected())
    {
      csqDisplay = JFreeChartRiskMatrixConfig.CSQ_DISPLAY_ID;
    }
    _options.setProperty("Consequence", "Display", csqDisplay);
    // The combo items are Integers, so the size is stored as an Integer object.
    _options.setProperty("Consequence", "Size", _csqSizeCtrl.getSelectedItem());
    _options.setProperty("Courbe", "Heavy", _csqSquareSizeCtrl.getSelectedItem());
    // requireNonNull throws NullPointerException if no style is selected; doCreate selects index
    // 0, so this holds as long as STYLES is not empty.
    _options.setProperty("Consequence", "Style", (int) ((CsqDisplayStyle) Objects.requireNonNull(_csqStyleCtrl.getSelectedItem())).getStyle());
    _options.setProperty("Consequence", "conseqColor", _conseqColorCtrl.isSelected());
    _options.setProperty("Consequence", "groupPts", _groupPtsCtrl.isSelected());
    _options.setProperty("Matrix", "FreqNull", _freqNullCtrl.isSelected());
    _options.setProperty("Matrix", "CenterConseq", _centerConsequences.isSelected());
    _options.setProperty("Matrix", "CenterFreq", _centerFrequencies.isSelected());
    _options.setProperty("Matrix", "DisplayUncertainty", _displayIncertitudeCtrl.isSelected());
  }

  //____________________________________________________________________________
  protected void doCreate()
  {
    // container
    setLayout(new GridBagLayout());
    // Tooltip for the whole panel; each control below also gets its own tooltip.
    setToolTipText(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_TOOLTIP"));

    _freqNullCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_FREQ_NULL"));
    _freqNullCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_FREQ_NULL_TOOLTIP"));

    _centerConsequences = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_CENTER_CONSEQUENCES"));
    _centerConsequences.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_CENTER_CONSEQUENCES_TOOLTIP"));
    _centerFrequencies = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_CENTER_FREQUENCIES"));
    _centerFrequencies.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_CENTER_FREQUENCIES_TOOLTIP"));

    _displayIncertitudeCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_UNCERTAINTY"));
    _displayIncertitudeCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_UNCERTAINTY_TOOLTIP"));

    _conseqColorCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_CONSEQ_COLOR"));
    _conseqColorCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_CONSEQ_COLOR_TOOLTIP"));

    _groupPtsCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_CONSEQ_GROUP_IDENTICAL_POINTS"));
    _groupPtsCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_CONSEQ_GROUP_IDENTICAL_POINTS_TOOLTIP"));

    _csqDisplayNothing = new JRadioButton(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_NOTHING"));
    _csqDisplayNothing.setToolTipText(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_NOTHING_TOOLTIP"));
    // Choosing "nothing" greys the style and size labels and disables their combos. The
    // square-size row is not changed by any radio button.
    _csqDisplayNothing.addActionListener((e) -> 
    {
      _lblSize.setForeground(Color.LIGHT_GRAY);
      _csqSizeCtrl.setEnabled(false);
      _lblStyle.setForeground(Color.LIGHT_GRAY);
      _csqStyleCtrl.setEnabled(false);
    });

    _csqDisplayName = new JRadioButton(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_NAME"));
    _csqDisplayName.setToolTipText(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_NAME_TOOLTIP"));
    _csqDisplayName.addActionListener((e) -> 
    {
      // A null foreground makes the label use its inherited colour again, undoing the LIGHT_GRAY
      // set by the "nothing" button.
      _lblSize.setForeground(null);
      _csqSizeCtrl.setEnabled(true);
      _lblStyle.setForeground(null);
      _csqStyleCtrl.setEnabled(true);
    });
    _csqDisplayId = new JRadioButton(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_ID"));
    _csqDisplayId.setToolTipText(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_ID_TOOLTIP"));
    // The ID choice re-enables the same controls as the name choice.
    _csqDisplayId.addActionListener((e) -> 
    {
      _lblSize.setForeground(null);
      _csqSizeCtrl.setEnabled(true);
      _lblStyle.setForeground(null);
      _csqStyleCtrl.setEnabled(true);
    });

    // The group makes the three choices exclusive, but none is selected until one is clicked.
    ButtonGroup grp = new ButtonGroup();
    grp.add(_csqDisplayNothing);
    grp.add(_csqDisplayName);
    grp.add(_csqDisplayId);

    // fill

    int y = 0;
    // general
    add(_freqNullCtrl, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    // Each checkbox and radio row spans both grid columns (width 2) and is anchored to the left.
    add(_centerConsequences, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    add(_centerFrequencies, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    add(_displayIncertitudeCtrl, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    add(_conseqColorCtrl, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    add(_groupPtsCtrl, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));

    // consequences
    add(_csqDisplayNothing, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    add(_csqDisplayName, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    add(_csqDisplayId, new GBC(0, y++, 2, 1).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    // Label sizes are the even Integers 2 to 16; index 2 makes 6 the default until copyToCtrl
    // runs.
    _csqSizeCtrl = new JComboBox<>(new Object[]
                   {
                     2, 4, 6, 8, 10, 12, 14, 16
                   });
    _csqSizeCtrl.setSelectedIndex(2);

    _csqStyleCtrl = new JComboBox<>(CsqDisplayStyle.STYLES);
    _csqStyleCtrl.setSelectedIndex(0);
    _lblStyle = new JLabel(ResETree.getString("DLG_CSQ_STYLE"));
    // The style row comes before the size row; in both rows the label is in column 0 and the combo
    // in column 1.
    add(_lblStyle, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 5, 0, 0));
    add(_csqStyleCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    _lblSize = new JLabel(ResETree.getString("DLG_CSQ_SIZE"));
    add(_lblSize, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 5, 0, 0));
    add(_csqSizeCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    // Same 2 to 16 list with 6 as the default; this value is saved as "Courbe"/"Heavy".
    _csqSquareSizeCtrl = new JComboBox<>(new Object[]
                         {
                           2, 4, 6, 8, 10, 12, 14, 16
                         });
    _csqSquareSizeCtrl.setSelectedIndex(2);
    _lblSquareSize = new JLabel(ResETree.getString("DLG_CSQ_SQUARE_SIZE"));
    add(_lblSquareSize, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 5, 0, 0));
    // This is the last row, so y is not incremented.
    add(_csqSquareSizeCtrl, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));

  }

  private JCheckBox _freqNullCtrl;
  /**
   * The two centring checkboxes are protected, while the other controls are private.
   */
  protected JCheckBox _centerConsequences;
  protected JCheckBox _centerFrequencies;
  private JCheckBox _displayIncertitudeCtrl;
  private JCheckBox _conseqColorCtrl;
  private JCheckBox _groupPtsCtrl;
  private JRadioButton _csqDisplayNothing;
  private JRadioButton _csqDisplayName;
  private JRadioButton _csqDisplayId;

  private JLabel _lblSize;
  private JComboBox _csqSizeCtrl;
  private JLabel _lblSquareSize;
  private JComboBox _csqSquareSizeCtrl;
  private JLabel _lblStyle;
  private JComboBox _csqStyleCtrl;
}
