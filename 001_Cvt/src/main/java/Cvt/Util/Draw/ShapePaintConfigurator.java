package Cvt.Util.Draw;

import Cvt.Res.ResCvt;

import Util.Swing.CvtColorChooser;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * This class allow the edition of the attribute of a ShapePaintConfiguration.
 *
 * @see ShapePaintConfiguration
 */
public class ShapePaintConfigurator extends JPanel
    implements ActionListener {

  /**
   * The configuration to configure.
   */
  public ShapePaintConfiguration _configuration;

  /**
   * Element to choose a line style.
   */
  private JComboBox _styleCbx;

  /**
   * Element to choose the line size.
   */
  private JComboBox _sizeCbx;


  /**
   * Element to activate a border color.
   */
  private JCheckBox _borderColorChbx;

  /**
   * Element to choose the border color.
   */
  private JButton _borderColorBut;

  /**
   * The icon showing the border color.
   */
  private RectangleIcon _borderColorIcon;


  /**
   * Element to activate a background color.
   */
  private JCheckBox _backgroundColorChbx;
  /**
   * Element to choose the background color.
   */
  private JButton _backgroundColorBut;

  /**
   * The icon showing the background color.
   */
  private RectangleIcon _backgroundColorIcon;

  /**
   * True if the configurator can use rounded rectangle.
   */
  private boolean _canUseRoundRect;

  /**
   * Element to choose if the rectangle must be rounded.
   */
  private JCheckBox _roundedChbx;

  /**
   * Label to choose the thickness of the cross.
   */
  private JLabel _fontThicknessCrossLbl;

  /**
   * Element to choose the thickness of the cross.
   */
  private JComboBox _thicknessCrossCbx;

  /**
   * Label to choose the rotate of the cross.
   */
  private JLabel _fontRotateCrossLbl;

  /**
   * Element to choose the rotate of the cross.
   */
  private JComboBox _rotateCrossCbx;

  /**
   * The color to use in the preview icon as background color (to allow
   * transparency).
   */
  private Color _previewBackgroundColor;

  /**
   * The icon for the shape preview.
   */
  private ShapePaintPreviewIcon _previewIcon;

  private JLabel _previewLbl;

  /**
   * The panel that contains the preview label. This panel allow to show
   * the transparency.
   */
  private JPanel _previewInsidePanel;

  /**
   * Constructor.
   *
   * @param canUseRoundRect   True if the configurator can use rounded rectangle.
   * @param transparencyFirst If true then we draw in red the transparency colors (one
   *                          color with red and a small alpha).
   */
  public ShapePaintConfigurator(boolean canUseRoundRect, boolean transparencyFirst) {
    // Create the top panel.
    // This panel contain combo box and button for configure the drawing of the shape.
    super(new GridBagLayout());

    _canUseRoundRect = canUseRoundRect;

    JPanel config = new JPanel(new GridBagLayout());

    // Line
    Object[][] elements = new Object[StrokeUtils.STROKES.length][2];
    for (int i = 0; i < StrokeUtils.STROKES.length; i++) {
      elements[i][0] = StrokeUtils.STROKES[i];
      elements[i][1] = new LineIconCombo(StrokeUtils.STROKES[i]);
    }
    // Each item is a pair {stroke, icon}: the renderer reads index 1 for the icon, so this pair
    // layout must match LineCellRenderer.
    _styleCbx = new JComboBox(elements);
    LineCellRenderer renderer = new LineCellRenderer();
    // Each cell is 80 by 21 pixels (7 * 3), which leaves vertical room around the 7-pixel line
    // icon.
    renderer.setPreferredSize(new Dimension(getComboWidth(), getComboHeight() * 3));
    _styleCbx.setRenderer(renderer);
    // Only three styles show at once in the popup; any further styles scroll.
    _styleCbx.setMaximumRowCount(3);
    _styleCbx.addActionListener(this);

    // Size
    _sizeCbx =
        new JComboBox(
            new Integer[]{
                1, 2, 3, 4, 5, 6, 7, 8, 9,
                10, 12, 14, 16, 18, 20, 22, 24, 28,
                32});
    // Selection changes refresh the preview. The listed values are the only widths the user can
    // pick, so a configuration width outside the list leaves the selection unchanged in
    // copyToCtrl.
    _sizeCbx.addActionListener(this);

    // Border Color
    _borderColorChbx = new JCheckBox(ResCvt.getString("DLG_SHAPEPAINT_BORDER_COLOR"), true);
    // The button is shown only while the box is checked. When unchecked, writeToConfig stores a
    // null border color, so the icon color is kept but ignored.
    _borderColorChbx.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (_borderColorChbx.isSelected()) {
              _borderColorBut.setVisible(true);
            } else {
              _borderColorBut.setVisible(false);
            }
          }
        });
    // Registered after the visibility listener. Swing notifies listeners in reverse order of
    // registration, so the preview update runs first.
    _borderColorChbx.addActionListener(this);
    _borderColorIcon = new RectangleIcon(20, 20, Color.BLACK);

    _borderColorBut = new JButton(_borderColorIcon);
    // This preview listener runs after the chooser listener below (reverse registration order), so
    // the refresh triggered by this click still shows the old color; only the next event redraws
    // with the new one.
    _borderColorBut.addActionListener(this);
    _borderColorBut.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color selected = CvtColorChooser.showDialog(
                    ShapePaintConfigurator.this,
                    null,
                    _borderColorIcon.getColor());
            // A null result from the chooser means it was cancelled, and the previous color is
            // kept.
            if (selected == null) {
              return;
            }
            _borderColorIcon.setColor(selected);
            _borderColorBut.repaint();
          }
        });

    // Background Color
    _backgroundColorChbx = new JCheckBox(ResCvt.getString("DLG_SHAPEPAINT_BACKGROUND_COLOR"), false);
    _backgroundColorChbx.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (_backgroundColorChbx.isSelected()) {
              _backgroundColorBut.setVisible(true);
            } else {
              _backgroundColorBut.setVisible(false);
            }

          }
        });
    _backgroundColorChbx.addActionListener(this);
    _backgroundColorIcon = new RectangleIcon(20, 20, Color.WHITE);

    _backgroundColorBut = new JButton(_backgroundColorIcon);
    _backgroundColorBut.addActionListener(this);
    _backgroundColorBut.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Color selected = CvtColorChooser.showDialog(
                    ShapePaintConfigurator.this,
                    null,
                    transparencyFirst && (_backgroundColorIcon.getColor() == Color.white)
                    ? new Color(255, 0, 0, 38) : _backgroundColorIcon.getColor());
            if (selected == null) {
              return;
            }
            _backgroundColorIcon.setColor(selected);
            _backgroundColorBut.repaint();
          }
        });

    // Rounded
    _roundedChbx = new JCheckBox(ResCvt.getString("DLG_SHAPEPAINT_ROUNDED"), false);
    _roundedChbx.addActionListener(this);

    // Thickness cross
    _thicknessCrossCbx =
        new JComboBox(
            new Integer[]{
              1, 2, 3, 4, 5, 6, 7, 8, 9,
              10, 12, 14, 16, 18, 20, 22, 24, 28,
              32, 36, 40, 48, 56
            });
    _thicknessCrossCbx.addActionListener(this);

    // Rotate cross
    _rotateCrossCbx = new JComboBox(new Integer[]{0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85, 90});
    _rotateCrossCbx.addActionListener(this);
    // The name lets this combo be found by component name.
    _rotateCrossCbx.setName("ShapePaintConfigurator.rotateCrossCbx");

    // Add the components.
    int inset = 4;
    // Temp for the place of the component in the grid.
    int y = 0;

    JLabel styleLbl = new JLabel(ResCvt.getString("DLG_SHAPEPAINT_STYLE"));
    config.add(styleLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));
    // Here y is incremented after each row so that label and control share one grid row.
    config.add(_styleCbx, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(inset));

    JLabel fontSizeLbl = new JLabel(ResCvt.getString("DLG_SHAPEPAINT_WIDTH"));
    config.add(fontSizeLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));
    config.add(_sizeCbx, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(inset));

    config.add(_borderColorChbx, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));
    config.add(_borderColorBut, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(inset).setFill(GridBagConstraints.NONE));

    config.add(_backgroundColorChbx, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));
    config.add(_backgroundColorBut, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(inset).setFill(GridBagConstraints.NONE));

    // The rounded check box occupies a whole row alone in column 0.
    config.add(_roundedChbx, new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));

    _fontThicknessCrossLbl = new JLabel(ResCvt.getString("DLG_SHAPEPAINT_THICKNESSCROSS"));
    config.add(_fontThicknessCrossLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));
    config.add(_thicknessCrossCbx, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setInsets(inset));

    _fontRotateCrossLbl = new JLabel(ResCvt.getString("DLG_SHAPEPAINT_ROTATECROSS"));
    config.add(_fontRotateCrossLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setInsets(inset, 2 * inset, inset, inset));
    // This is the last row, so y is not incremented.
    config.add(_rotateCrossCbx, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setInsets(inset));

    add(config, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));

    // Create the lower panel.
    // This panel contain the preview for the shape.
    int w = 250;
    int h = 100;
    // The preview panel.
    _previewIcon = new ShapePaintPreviewIcon();
    // These sizes apply only until the first updatePreview, which resizes the icon to the inner
    // panel.
    _previewLbl = new JLabel(_previewIcon);
    _previewIcon.setMargin(5);
    _previewIcon.setIconWidth(50);
    _previewIcon.setIconHeight(30);

    _previewInsidePanel = new JPanel(new GridBagLayout());
    _previewInsidePanel.add(_previewLbl, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(5).setAnchor(GridBagConstraints.CENTER));

    JPanel previewPanel = new JPanel(new GridBagLayout());
    previewPanel.setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            ResCvt.getString("DLG_LINEPAINT_PREVIEW")));
    previewPanel.add(_previewInsidePanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(5).setAnchor(GridBagConstraints.CENTER));
    // With a fixed 250 x 100 preview box, the layout cannot grow or shrink the preview with the
    // dialog.
    previewPanel.setSize(new Dimension(w, h));
    previewPanel.setPreferredSize(new Dimension(w, h));
    previewPanel.setMaximumSize(new Dimension(w, h));

    add(previewPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER));
  }

  /**
   * Define if the configurator can use rounded rectangle.
   *
   * @param canUseRoundRect if the configurator can use rounded rect.
   */
  public void setCanUseRoundRect(boolean canUseRoundRect) {
    _canUseRoundRect = canUseRoundRect;
  }

  /**
   * Copy data to controls.
   */
  public void copyToCtrl() {
    // Requires _configuration to be set beforehand, because copyFromCtrl writes into the same
    // object.
    assert _configuration != null;

    // The width
    _sizeCbx.setSelectedItem(_configuration.getWidth());
    // The style
    _styleCbx.setSelectedIndex(_configuration.getStrokeStyle());

    // Border Color
    _borderColorChbx.setSelected(_configuration.getBorderColor() != null);
    _borderColorBut.setVisible(_configuration.getBorderColor() != null);
    if (_borderColorChbx.isSelected()) {
      _borderColorIcon.setColor(_configuration.getBorderColor());
    } else {
      // With no border color, the icon falls back to white so that a later re-check starts from
      // white.
      _borderColorIcon.setColor(Color.WHITE);
    }

    // Background Color
    _backgroundColorChbx.setSelected(_configuration.getBgColor() != null);
    _backgroundColorBut.setVisible(_configuration.getBgColor() != null);
    if (_backgroundColorChbx.isSelected()) {
      _backgroundColorIcon.setColor(_configuration.getBgColor());
    } else {
      _backgroundColorIcon.setColor(Color.WHITE);
    }

    // Rounded
    _roundedChbx.setSelected(_configuration.isRoundedRect());
    // The check box shows only for rectangles and only when round rectangles are allowed; its
    // value is still written back even when hidden.
    _roundedChbx.setVisible((ShapePaintConfiguration.ShapeEnum.RECTANGLE.equals(_configuration.getShape())) && _canUseRoundRect);

    // Thickness cross
    _fontThicknessCrossLbl.setVisible(ShapePaintConfiguration.ShapeEnum.CROSS.equals(_configuration.getShape()));
    _thicknessCrossCbx.setSelectedItem(_configuration.getThicknessCross());

    // The cross thickness and rotation controls are visible only for the CROSS shape, but their
    // values are always saved.
    _thicknessCrossCbx.setVisible(ShapePaintConfiguration.ShapeEnum.CROSS.equals(_configuration.getShape()));

    _fontRotateCrossLbl.setVisible(ShapePaintConfiguration.ShapeEnum.CROSS.equals(_configuration.getShape()));
    _rotateCrossCbx.setSelectedItem(_configuration.getRotateCross());
    _rotateCrossCbx.setVisible(ShapePaintConfiguration.ShapeEnum.CROSS.equals(_configuration.getShape()));

    // Update the preview
    updatePreview();
  }

  /**
   * Copy controls data to configurationData.
   */
  public void copyFromCtrl() {
    writeToConfig(_configuration);
  }

  /**
   * Reads every control into the given configuration and keeps that configuration's current shape.
   * An unchecked color box stores null, which disables that part of the drawing.
   */
  private void writeToConfig(
      ShapePaintConfiguration shapePaintConfig) {

    Color borderColor = _borderColorChbx.isSelected() ? _borderColorIcon.getColor() : null;
    int strokeStyle = _styleCbx.getSelectedIndex();
    // Unboxing fails if nothing is selected, for example when the configured width is not in the
    // list.
    int width = (Integer) _sizeCbx.getSelectedItem();
    boolean rounded = _roundedChbx.isSelected();
    Color backgroundColor = _backgroundColorChbx.isSelected() ? _backgroundColorIcon.getColor() : null;

    int thicknessCross = ((Integer) _thicknessCrossCbx.getSelectedItem()).intValue();
    int rotateCross = ((Integer) _rotateCrossCbx.getSelectedItem()).intValue();

    shapePaintConfig.setDatas(borderColor, backgroundColor, strokeStyle, width, rounded, thicknessCross, rotateCross, shapePaintConfig.getShape());
  }

  /**
   * Define the preview background color.
   *
   * @param color the color.
   */
  public void setPreviewBack(Color color) {
    _previewBackgroundColor = color;
  }

  /**
   * Update the preview associated to the specified data.
   */
  private void updatePreview() {
    // The preview uses a fresh configuration, so _configuration is never changed until
    // copyFromCtrl is called.
    ShapePaintConfiguration shapePaintConfig = new ShapePaintConfiguration();

    writeToConfig(shapePaintConfig);

    // Update the icon
    _previewIcon.setMargin(5);
    // The size comes from the inner panel's current size, which is 0 x 0 before it has been laid
    // out.
    _previewIcon.setIconWidth(_previewInsidePanel.getWidth());
    _previewIcon.setIconHeight(_previewInsidePanel.getHeight());

    _previewIcon.setConfig(shapePaintConfig);

    // The transparency is drawn by the color of the _previewInsidePanel, so we must
    // change it's color.
    _previewInsidePanel.setBackground(_previewBackgroundColor);

    // Update
    _previewLbl.repaint();
    // Revalidate is needed because the icon size may have changed, and repaint alone would not
    // re-layout the label.
    _previewLbl.revalidate();
  }

  /**
   * Capture the event of the combo box to produce a preview.
   *
   * @param e the action event.
   */
  public void actionPerformed(ActionEvent e) {
    // Build a configuration object with the current data.
    updatePreview();
  }

  /**
   * Returns the combo width.
   *
   * @return the combo width.
   */
  public int getComboWidth() {
    return 80;
  }

  /**
   * Returns the combo height.
   *
   * @return the combo heigth.
   */
  public int getComboHeight() {
    return 7;
  }

  // Drawing of line style inside the combobox.
  protected class LineIconCombo implements Icon {

    Stroke _stroke = null;

    public LineIconCombo(Stroke stroke) {
      _stroke = stroke;
    }

    /**
     * Draws at fixed offsets and ignores x and y; the line runs from 5 to 75 pixels at y = 5.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setStroke(_stroke);
      g2d.setBackground(Color.white);
      g2d.setColor(Color.black);
      g2d.drawLine(5, 5, getComboWidth() - 5, 5);
    }

    public int getIconWidth() {
      return getComboWidth();
    }

    public int getIconHeight() {
      return getComboHeight();
    }
  }

  protected class LineCellRenderer extends JLabel implements ListCellRenderer {

    public LineCellRenderer() {
      super();
      setOpaque(true);
      setHorizontalAlignment(CENTER);
      setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {

      // The combo value is the {stroke, icon} pair built in the constructor; selection and focus
      // are not drawn.
      Object[] tmp = (Object[]) value;
      setIcon((Icon) tmp[1]);
      return this;
    }
  } // Class LineCellRenderer
} // Class ShapePaintConfigurator
