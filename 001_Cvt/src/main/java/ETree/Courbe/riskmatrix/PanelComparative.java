/*
 * A Swing panel for the comparative options: a master checkbox, and under it a show-all-points
 * box, a percentage threshold, an arrow width and an arrow colour. doCreate builds the controls
 * and must run first. setOptions then binds a shared CourbesStyleOptions, and copyToCtrl loads it
 * into the controls. copyFromCtrl checks the input and writes it back under the "Comparative"
 * keys. The arrow colour lives only in the RectangleIcon on the colour button; the chooser dialog,
 * copyToCtrl and copyFromCtrl all read or write that icon. updateDiff keeps the child controls
 * enabled only while the master checkbox is both enabled and ticked.
 */
package ETree.Courbe.riskmatrix;

import Cvt.ApplFrame;
import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;
import Util.Swing.ToggleBorderLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Creates a panel allowing the user to define the comparative display
 * options.
 */
public class PanelComparative extends JPanel
{
  /**
   * Creates every control, listener and layout cell; the other methods use the fields set here, so
   * calling them before this throws NullPointerException.
   */
  protected void doCreate()
  {
    // Color chooser
    _colorChooser = new JColorChooser();
    // Modal dialog; its OK button writes the chosen colour into the arrow button's icon.
    _dialog = CvtColorChooser.createDialog(this,
                                           ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"),
                                           true, _colorChooser, e -> ((RectangleIcon) m_arrowColorCtrl.getIcon()).setColor(_colorChooser.getColor()), null);

    // controles du panel comparative
    m_thresholdLbl = new JLabel(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_THRESHOLD"));
    m_thresholdLbl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_THRESHOLD_TOOLTIP"));
    // The "0.0" text is only a placeholder until copyToCtrl replaces it with the stored threshold.
    m_thresholdCtrl = new CvtJTextField("0.0");
    m_thresholdCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_THRESHOLD_TOOLTIP"));
    m_thresholdCtrl.setColumns(5);
    m_displayAllPtsCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_ALL_PTS"));
    m_displayAllPtsCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_ALL_PTS_TOOLTIP"));
    m_arrowWidthLbl = new JLabel(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_ARROW_WIDTH"));
    // The widths are Integer items 1 to 9. Because the box is not editable, a stored size outside
    // that range leaves the selection unchanged when copyToCtrl selects it.
    m_arrowWidthCtrl = new JComboBox<>(new Object[]
                                      {
                                        1, 2, 3, 4, 5, 6, 7, 8, 9
                                      });
    m_arrowWidthCtrl.setSelectedIndex(0);
    m_arrowWidthCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_CONF_ARROW_TOOLTIP"));
    m_arrowColorLbl = new JLabel(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_ARROW_COLOR"));
    m_arrowColorCtrl = new JButton();
    m_arrowColorCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_CONF_ARROW_TOOLTIP"));
    // The listener below acts only on this command string, so both must be changed together.
    m_arrowColorCtrl.setActionCommand("editColor");
    m_arrowColorCtrl.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Choose the arrow color
        if ("editColor".equals(e.getActionCommand()))
        {
          // The icon is set by copyToCtrl; if the button is pressed before that, getIcon returns
          // null and icon.getColor() throws NullPointerException.
          RectangleIcon icon = (RectangleIcon) m_arrowColorCtrl.getIcon();
          _colorChooser.setColor(icon.getColor());
          // The chooser starts from the current arrow colour. The dialog is modal, so this call
          // blocks until it closes, and a new colour reaches the icon only through the OK handler
          // set up in doCreate.
          _dialog.setVisible(true);
        }
      }
    });
    m_arrowColorCtrl.setBorderPainted(false);
    m_arrowColorCtrl.setPreferredSize(new Dimension(50, 20));

    // containers
    int y = 0;
    // y counts rows and moves on after each row's last cell: row 0 is all points, row 1 is the
    // threshold and "%", row 2 is the width and row 3 is the colour.
    _activateComparePanel = new CvtJPanel();
    _activateComparePanel.add(m_displayAllPtsCtrl,
                              new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(2));
    _activateComparePanel.add(m_thresholdLbl,
                              new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(2).setWeight(0, 0));
    _activateComparePanel.add(m_thresholdCtrl,
                              new GBC(1, y).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
    // This cell alone has a horizontal weight of 100, so the third column takes any extra width
    // and columns 0 and 1 keep their preferred size.
    _activateComparePanel.add(new JLabel("%"),
                              new GBC(2, y++).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0));
    _activateComparePanel.add(m_arrowWidthLbl,
                              new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(2));
    _activateComparePanel.add(m_arrowWidthCtrl,
                              new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
    _activateComparePanel.add(m_arrowColorLbl,
                              new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(2));
    _activateComparePanel.add(m_arrowColorCtrl,
                              new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
    ToggleBorderLayout toggleBL = new ToggleBorderLayout();
    setLayout(toggleBL);
    _activateCompareCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_ACTIVATE_COMPARATIVE"));
    _activateCompareCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_ACTIVATE_COMPARATIVE_TOOLTIP"));
    ToggleBorderLayout.configureEX(this, _activateCompareCtrl,
                                   _activateComparePanel,
                                   0, false);
    // listeners
    _activateCompareCtrl.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        updateDiff();
      }
    });
  }

  /**
   *
   * Met a jour les controles de differentiel
   */
  public void updateDiff()
  {
    // Both conditions are needed: after updateDiffFromExt(false) a ticked but disabled checkbox
    // still turns every child control off.
    boolean enable = _activateCompareCtrl.isEnabled() && _activateCompareCtrl.isSelected();
    _activateComparePanel.setEnabled(enable);
    m_displayAllPtsCtrl.setEnabled(enable);
    m_thresholdLbl.setEnabled(enable);
    m_thresholdCtrl.setEnabled(enable);
    m_arrowColorLbl.setEnabled(enable);
    m_arrowColorCtrl.setEnabled(enable);
    m_arrowWidthLbl.setEnabled(enable);
    m_arrowWidthCtrl.setEnabled(enable);
  }

  /**
   * Enable ou disable les sections Differentiel des options de courbe. Pour
   * disable, on desactive la croix pour que updateDiff desactive aussi
   */
  public void updateDiffFromExt(boolean enable)
  {
    // Disabling the master checkbox is enough to turn the whole section off, because updateDiff
    // also checks isEnabled.
    _activateCompareCtrl.setEnabled(enable);
    updateDiff();
  }

  /** 
   * Objet contenant les options
   * @param options
   */
  public void setOptions(CourbesStyleOptions options)
  {
    // The reference is kept, not copied, so copyFromCtrl writes straight into the caller's options
    // object.
    _options = options;
  }

  /**
   * Copie les option du doc dans les controles
   */
  protected void copyToCtrl()
  {
    //comparatif
    _activateCompareCtrl.setSelected(_options.isProperty("Comparative", "ActivateCompare"));
    boolean display = _options.isProperty("Comparative", "DisplayAllPoints");
    m_displayAllPtsCtrl.setSelected(display);
    double threshold = _options.getFloatProperty("Comparative", "Threshold");
    // copyFromCtrl later reads this text back with Double.parseDouble.
    m_thresholdCtrl.setText(String.valueOf(threshold));
    Color color = (Color) _options.getProperty("Comparative", "Color");
    // A new icon replaces the old one each time options are loaded; from here on its colour is the
    // working value that the chooser edits and copyFromCtrl saves.
    m_arrowColorCtrl.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), color));
    int ptSize = _options.getIntProperty("Comparative", "Size");
    // The match is by Integer equality against items 1 to 9, for example a stored 3 selects the
    // third entry.
    m_arrowWidthCtrl.setSelectedItem(ptSize);
  }

  /**
   * Copie les controles dans les options du doc
   */
  protected void copyFromCtrl()
      throws DialogException
  {
    // comparatif 
    _options.setProperty("Comparative", "ActivateCompare", 
                         new Boolean(_activateCompareCtrl.isEnabled() &&
                                     _activateCompareCtrl.isSelected()));
    // ActivateCompare, just above, is saved as enabled && selected, so a section disabled from
    // outside saves false even if it is ticked.
    _options.setProperty("Comparative", "DisplayAllPoints", 
                         new Boolean(m_displayAllPtsCtrl.isSelected()));
    double threshold = 0.;
    try
    {
      // Unparsable text and negative numbers both end in the catch, which reports a
      // DialogException tied to the field; for example "abc" and "-1" are rejected, while "0" is
      // accepted as 0.0.
      threshold = Double.parseDouble(m_thresholdCtrl.getText());
      if (threshold < 0.)
      {
        throw new RuntimeException();
      }
    }
    catch (Exception e)
    {
      throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"),
                                m_thresholdCtrl);
    }

    _options.setProperty("Comparative", "Threshold",
                         new Double(threshold));

    // The saved colour is whatever the icon holds: the last colour accepted in the chooser, or the
    // colour loaded by copyToCtrl.
    _options.setProperty("Comparative", "Color", 
                         new CvtColor(((RectangleIcon) m_arrowColorCtrl.getIcon()).getColor()));

    // The selected Integer item is stored as it is, with no conversion.
    _options.setProperty("Comparative", "Size", 
                         m_arrowWidthCtrl.getSelectedItem());
  }

  protected CourbesStyleOptions _options;
  /**
   * One chooser and one dialog are created in doCreate and reused for every colour edit.
   */
  protected JColorChooser _colorChooser;
  protected JDialog _dialog;

  //parametre de differentiel
  private JCheckBox _activateCompareCtrl;
  private CvtJPanel _activateComparePanel;
  private JCheckBox m_displayAllPtsCtrl;
  private JLabel m_thresholdLbl;
  private JTextField m_thresholdCtrl;
  private JLabel m_arrowWidthLbl;
  private JComboBox m_arrowWidthCtrl;
  private JLabel m_arrowColorLbl;
  private JButton m_arrowColorCtrl;
}
