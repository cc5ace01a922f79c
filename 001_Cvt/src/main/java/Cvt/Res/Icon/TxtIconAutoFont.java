package Cvt.Res.Icon;

import Cvt.ApplFrame;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Resizable icon which contain text.
 * Similar to TxtIcon but this class will change its font size to fit the panel ;
 * this will works only for a 1-line text.
 *
 */
public class TxtIconAutoFont extends AbstractTxtIcon implements ResizableColoredIcon {

  /** Should we recompute the icon size ? */
  boolean  _refresh = true;

  /** Inset ( free space around shown text ) */
  protected int      _inset = 0;

  // ---------------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------------

  /**
   * Auto font icon
   * @param  txt the icon text.
   */
  public TxtIconAutoFont (String txt)
  {
    this (txt, ApplFrame.getIconSize(), ApplFrame.getIconSize());
  }

  /**
   * Auto font icon
   *
   * @param  txt   the icon text.
   * @param  width the icon dimension.
   */
  public TxtIconAutoFont (String txt, double width, double height)
  {
    this(txt, width, height, "Dialog");
  }


  /**
   * Auto font icon
   *
   * @param  txt   the icon text.
   * @param  width the icon dimension.
   */
  public TxtIconAutoFont (String txt, double width, double height, String font)
  {
    super(txt);
    // Define icon dimensions
    setIconWidth((int)width);
    setIconHeight((int)height);
    // Define default font
    _font   = font;
    _style  = Font.PLAIN;
    _size   = 12;
  }

  // ---------------------------------------------------------------------------------
  // Icon overrided method
  // ---------------------------------------------------------------------------------


  @Override
  public void setIconWidth(int w) {
      super.setIconWidth(w);
      _refresh = true;
  }

  @Override
  public void setIconHeight(int h) {
      super.setIconHeight(h);
      _refresh = true;
  }

  /**
   * Recomputes the font only after a change; the starting size is 90% of the icon height, so
   * height 18 starts at 16.
   */
  private void computeFontSize() {
      if (!_refresh)
          return;

      _refresh = false;
      computeFontSize((int)((9*_h)/10));
  }

  /**
   * Change font size for approximate icon getWidth : 90% of icon height.
   */
  private void computeFontSize(int sizeToTest)
  {
    _size = sizeToTest;
    _tmpFont = new Font(_font, _style, _size);
    // Use an image instead of a component to work in headless mode.
    Graphics2D _tmpGraphics = (new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB)).createGraphics();
    _tmpGraphics.setFont(_tmpFont);
    Rectangle2D rect = _tmpGraphics.getFontMetrics(_tmpFont).getStringBounds(_txt, _tmpGraphics);
    _txtWidth  = (int) rect.getWidth();
    _txtHeight = (int) rect.getHeight();
    _ascent    = (int)_tmpFont.getLineMetrics(_txt, 0, _txt.length(),_tmpGraphics.getFontRenderContext() ).getAscent();

    double maxTxtWidth = _w - (2* _inset);
    // Stops once the text fits or the size reaches 1, so the recursion always ends.
    if (_txtWidth > maxTxtWidth && _size > 1)
    {
      // Compute resize font size
      int newSizeTotest = (int) ((sizeToTest * maxTxtWidth) / _txtWidth);
      // Check if the new font size is the same as the old one
      if (newSizeTotest == sizeToTest && sizeToTest > 2)
        newSizeTotest = -1;
      // Re-run algorithm on the new font size
      computeFontSize(Math.max(newSizeTotest, 1));
    }
  }

  @Override
  public TxtIconAutoFont clone() {
    // The clone starts at the same icon dimensions and recomputes its own font size.
    TxtIconAutoFont clone = new TxtIconAutoFont(_txt, _w, _h);
    clone._color = _color;
    clone._bgColor = _bgColor;
    clone.setFont(_font, _size, _style);
    clone.setOutline(_outline);
    clone.setUnderline(_underline);
    return clone;
  }

  @Override
  public void init(TextPaintConfiguration cfg) {
    super.init(cfg);
    _refresh = true;
  }

  @Override
  public void setText(String txt) {
      // The parent setText is not called; only the text and refresh flag change here.
      _txt = txt;
      _refresh =true;
  }

  public void setInset( int inset)
  {
    _inset = inset;
    _refresh =true;
  }

  /**
   * Change font.
   */
  @Override
  public TxtIconAutoFont setFont(String font, int size, int style)
  {
    // A size set here is replaced by the computed size at the next paint, since _refresh is set.
    _font = font;
    _size = size;
    _style = style;
    _refresh = true;
    return this;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)   {

      // Font size must be fitted before the parent paints using _size and the measured metrics.
      computeFontSize();
      super.paintIcon(c, g, x, y);
  }

  public void paintIcon( Component c, Graphics g, double x, double y )
  {
    paintIcon( c, g, (int)x, (int)y);
  }

  /**
   * Shows one auto-sized icon beside two fixed-size ones for a visual check.
   */
  public static void main(String[] args) {
      JDialog dial = new JDialog();
      Color back = new Color(200, 214, 229);

      TxtIconAutoFont icon = new TxtIconAutoFont("123",18,18);
      icon.setBackgroundColor(back);
      icon.setColor(Color.DARK_GRAY);
      // The size -1 is ignored because painting recomputes the size.
      icon.setFont("SansSerif", -1, Font.BOLD);
      
      TxtIcon icon3 = new TxtIcon("Abc",18,18);
      icon3.setBackgroundColor(back);
      icon3.setColor(Color.DARK_GRAY);
      icon3.setFont("SansSerif", 10, Font.PLAIN);
      
      TxtIcon icon2 = new TxtIcon("Y/N",18,18);
      icon2.setBackgroundColor(back);
      icon2.setColor(Color.DARK_GRAY);
      icon2.setFont("SansSerif", 10, Font.BOLD);

      CvtJPanel panel = new CvtJPanel();
      panel.setPreferredSize(new Dimension(100,100));
      panel.setBackground(Color.white);
      panel.add(new JLabel(icon), new GBC(0,0).setFill(GBC.NONE).setInsets(5));
      panel.add(new JLabel(icon2), new GBC(1,0).setFill(GBC.NONE).setInsets(5));
      panel.add(new JLabel(icon3), new GBC(2,0).setFill(GBC.NONE).setInsets(5));
      dial.getContentPane().add(panel);
      dial.pack();
      dial.setVisible(true);
  }
}
