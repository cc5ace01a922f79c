/*
 * Renders a Petri-net place as a brown ellipse and supplies its tooltip text, list icon, displayed
 * name and property editing. The token count comes from the "Jets" property of the Logical that
 * the document's Mediator links to this graphic. doDraw reads that count once and passes it to
 * helpers that fill the ellipse, stroke its outline, write the ID centred and add the reference
 * ring, in that order, so the outline and text sit over the fill. The document option
 * Display/IEC62522 is read on each draw and treated as false when unset; it switches to black
 * token dots and a thick reference outline.
 */
package Petri.Doc;

import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNodeNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.StrokeUtils;

import Petri.PCmdPropertyPlace;
import Petri.Res.PlaceIcon;
import Petri.Res.ResPetri;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Place graphic class.
 */
@SuppressWarnings("serial")
public class PToolPlace extends ToolNodeNet {
    /**
     * Option key for places
     */
    public static final String OPTION_KEY = "Place";
    /*
     * (non-Javadoc)
     *
     * @see Cvt.Graphic.ToolGraph#getOptionKey()
     */
    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }
    
    @Override
    protected int getArcWidth() {
        // Width and height both return 30, so the base class gets a square node.
        return 30;
    }
    
    @Override
    protected int getArcHeight() {
        return 30;
    }
    
    @Override
    protected int getReportWidth() {
        return 2;
    }

    /**
     * Start colour of the gradient on a marked place, and the colour used for outlines and for the
     * IEC62522 reference ring.
     */
    public static final Color PLACE_COLOR_DARK_BROWN = new Color(166, 83, 0);

    /**
     * End colour of the gradient on a marked place.
     */
    public static final Color PLACE_COLOR_LIGHT_BROWN = new Color(255, 198, 140);

    public static final Color PLACE_COLOR_VERY_LIGHT_BROWN = new Color(253, 214, 159); // Ok without token
    
  static final long serialVersionUID = 2284995895268999123L;

  /**
     * Default constructor.
     */
    public PToolPlace() {
        // clone also runs this setup, because it builds its copy through this constructor before
        // calling copy.
        initialize();
    }

    /*
     * (non-Javadoc)
     * 
     * @see Cvt.Graphic.ToolNode#clone()
     */
    @Override
    public Object clone() {
        // A fresh instance is built through the constructor so its own setup runs, then copy pulls
        // the state over from this place.
        final PToolPlace clone = new PToolPlace();
        clone.copy(this);
        return clone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Cvt.Graphic.ToolGraph#getInfo()
     */
    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        final StringBuilder sb = new StringBuilder(64);
        final Mediator mediator = getParentDoc().getMediator();

        // Without a linked Logical there is no token count or ID, so a fixed error text replaces
        // the info.
        final Logical log = mediator.getLogical(this);
        if (log == null) {
            return "Internal Error : no find logical information";
        }

        final GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.forToolTip = forToolTip;
        GetInfoUtils.appendName(sb, params);
        // getValue(forToolTip) picks the tooltip setting or the view setting of the "Jets" option,
        // so the line "<short label> = 3" appears only where that setting is on; it sits between
        // the name and the ID.
        if (((ViewOrToolTipOption) getOption(OPTION_KEY,
                "Jets")).getValue(forToolTip)) {
            sb.append(__tokensShortName);
            sb.append(" = ");
            sb.append(log.getProperty("Jets"));
            sb.append("\n");
        }
        GetInfoUtils.appendID(sb, params);
        return sb.toString();
    }

    /**
     * Short label for the token count
     */
    protected static String __tokensShortName = ResPetri.getString("GLOBAL_PLACES_SHORT");

    /**
     * Draw a place renvoi
     * 
     * @param g
     *            Graphic environment
     * @param jets
     *            token in place
     * @param stats
     *            Statistics on place
     * @return true if success
     */
    protected boolean drawRenvoi(Graphics2D g, long jets, boolean stats) {
      // Only reference places get the extra marking; any other place returns true without drawing.
      if (isReference()) {
        Boolean iec62522 = (Boolean)m_ParentDoc.getDocOptions().getProperty("Display","IEC62522");
        // IEC62522 option may be unset
        if (iec62522 == null) {
          iec62522 = false;
        }
        // With IEC62522, a 2.5-wide dark brown stroke is drawn over the same ellipse as the
        // outline; the colour and stroke are restored afterwards, so later drawing is unaffected.
        if (iec62522) {
          final Color oldColor = g.getColor();
          final Stroke oldStroke = g.getStroke();
          g.setColor(PLACE_COLOR_DARK_BROWN);
          g.setStroke(StrokeUtils.BASIC_STROKE_2_5);
          g.draw(new Ellipse2D.Double(_x, _y, _arcWidth, _arcHeight));
          g.setStroke(oldStroke);
          g.setColor(oldColor);
        } else {
          // Otherwise an inner ring is drawn, inset by _renvoiOffsetY on all four sides (the Y
          // offset also serves for x), so an offset of 3 on a 30 box gives a 24 by 24 ring. It is
          // white on a marked place, black on an empty one and dark brown when printing.
          Color color;
          if (g instanceof PrintGraphics) {
            color = PLACE_COLOR_DARK_BROWN;
          } else if (jets > 0) {
            color = Color.white;
          } else {
            color = Color.black;
          }
  
          drawPlaceContour(g, _x + _renvoiOffsetY, _y + _renvoiOffsetY, _arcWidth - 2 * _renvoiOffsetY,
              _arcHeight - 2 * _renvoiOffsetY, color, stats);
        }
      }
      return true;
    }

    /**
     * Draw the place outline
     * @param g Graphic environment
     * @param x left position
     * @param y top position
     * @param w width
     * @param h height
     * @param color outline color, dark brown if null
     * @param stats Statistics on place
     * @return true if success
     */
    private boolean drawPlaceContour(final Graphics2D g, double x, double y,
            final int w, final int h, final Color color, final boolean stats) {
        // Only the colour is saved and restored; setPaint replaces any gradient left by drawPlace,
        // and the stroke already in force is used as is.
        final Color oldColor = g.getColor();
        if (color == null) {
            g.setPaint(PLACE_COLOR_DARK_BROWN);
        } else {
            g.setPaint(color);
        }

        g.draw(new Ellipse2D.Double(x, y, w, h));
        g.setColor(oldColor);
        return true;
    }

    /**
     * Fill the place and draw its tokens
     * @param g Graphic environment
     * @param jets token in place
     * @param stats Statistics on place
     * @return true if success
     */
    protected boolean drawPlace(Graphics2D g, long jets, boolean stats) {
      // Read again on every paint, so a change to the option shows at the next repaint.
      Boolean iec62522 = (Boolean)m_ParentDoc.getDocOptions().getProperty("Display","IEC62522");
      // IEC62522 option may be unset
      if (iec62522 == null) {
          iec62522 = false;
      }
        // A marked place fades horizontally from dark brown at the left edge to light brown one
        // pixel past the right edge; an empty one fades from very light brown to white.
        if (jets > 0) {
            g.setPaint(PLACE_COLOR_LIGHT_BROWN);
            g.setPaint(new GradientPaint((int) _x, (int) _y,
                    PLACE_COLOR_DARK_BROWN, (int) (_x + _arcWidth + 1),
                    (int) _y, PLACE_COLOR_LIGHT_BROWN));
        } else {
            g.setPaint(PLACE_COLOR_VERY_LIGHT_BROWN);
            g.setPaint(new GradientPaint((int) _x, (int) _y,
                    PLACE_COLOR_VERY_LIGHT_BROWN, (int) (_x + _arcWidth + 1),
                    (int) _y, Color.white));
        }

        // The fill ellipse is one pixel wider and taller than the outline that doDraw strokes
        // afterwards.
        g.fill(new Ellipse2D.Double(_x, _y, _arcWidth + 1, _arcHeight + 1));
        // Token dots are drawn only with IEC62522; without it, tokens show only through the darker
        // gradient and the white ID text.
        if (iec62522 && (jets > 0)) {
            final double diametre = 7;
            g.setPaint(Color.BLACK);
            final Rectangle2D bound = getAlignBounds();
            final Ellipse2D.Double token = new Ellipse2D.Double(0, 0, diametre,
                    diametre);
            // One token is a 7-pixel dot centred horizontally, with its bottom 3 pixels above the
            // bounds' bottom; for example, a centre of 50 and a bottom of 80 put it at x 46.5, y
            // 70.
            if (jets == 1) {
                token.x = bound.getCenterX() - diametre / 2;
                token.y = bound.getMaxY() - diametre - 3;
                g.fill(token);
            }
            // Two tokens are dots at centre-8 and centre+1, on the same baseline as a single
            // token, leaving a 2-pixel gap on the centre line.
            if (jets == 2) {
                token.x = bound.getCenterX() - diametre - 1;
                token.y = bound.getMaxY() - diametre - 3;
                g.fill(token);
                token.x = bound.getCenterX() + 1;
                g.fill(token);
            }
            // More than two tokens give two dots raised to maxY-12.6, at centre-11.2 and
            // centre-3.5, followed by a plus sign. The plus is a 2-by-7 vertical bar at centre+7
            // and a 7-by-2 horizontal bar from centre+4.5, so the exact count is not drawn.
            if (jets > 2) {
                token.width = 7;
                token.height = 7;
                token.x = bound.getCenterX() - (token.width * 1.6);
                token.y = bound.getMaxY() - (token.height * 1.8);
                g.fill(token);

                token.x = bound.getCenterX() - (token.width / 2);
                g.fill(token);

                final Rectangle2D.Double vertical = new Rectangle2D.Double(token.getMaxX()
                    + token.width / 2, token.getY(), 2, token.height);
                g.fill(vertical);
                final Rectangle2D.Double horizontal = new Rectangle2D.Double(token.getMaxX() + 1,
                    token.getCenterY() - 1, token.width, 2);
                g.fill(horizontal);
            }
        }
        return true;
    }

    /**
     * Draw the place ID
     * @param g Graphic environment
     * @param jets token in place
     * @param stats Statistics on place
     * @param ID place ID
     * @return true if success
     */
    protected boolean drawPlaceString(Graphics2D g, final long jets, final boolean stats,
        final String ID) {
        // The inside font must be set before the font metrics below are read, or the centring
        // would use the wrong sizes.
        getInsideFont().configureGraphics(g);
        
        Boolean iec62522 = (Boolean)m_ParentDoc.getDocOptions().getProperty("Display","IEC62522");
        // IEC62522 option may be unset
        if (iec62522 == null) {
            iec62522 = false;
        }
        // Printing always uses black. On screen, white is used only on the dark gradient of a
        // marked place without IEC62522, since the dots mode keeps the text black.
        if (g instanceof PrintGraphics) {
            g.setColor(Color.black);
        } else if (!iec62522 && (jets > 0)) {
            g.setColor(Color.white);
        } else {
            g.setColor(Color.black);
        }
        final String txt = String.valueOf(ID);
        // x is the left edge plus (arcWidth - textWidth)/2, so a width of 30 and a 14-pixel ID
        // give 8. The baseline is the vertical centring offset plus the font size. With tokens and
        // IEC62522 the text is lifted 2 pixels, away from the dots near the bottom.
        if (jets == 0) {
            g.drawString(txt, (int) (_x + ((_arcWidth - g
                    .getFontMetrics().stringWidth(
                    txt)) / 2)), (int) (_y + ((_arcHeight - g
                    .getFontMetrics().getHeight()) / 2) + g
                    .getFont().getSize()));
        } else {
            g.drawString(txt, (int) (_x + ((_arcWidth - g
                    .getFontMetrics().stringWidth(
                    txt)) / 2)), (int) (_y + ((_arcHeight - g
                    .getFontMetrics().getHeight()) / 2) + g
                    .getFont().getSize() - (iec62522? 2 : 0)));
        }
        return true;
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        VerifyOptions(g);
        final Document doc = getParentDoc();
        final Mediator mediator = doc.getMediator();
        final Logical log = mediator.getLogical(this);
        // The token count is read once per paint and shared by every drawing step below.
        final long jets = ((CvtLong) log
                .getProperty("Jets")).Long();
        // Whether the application is in its "stats" mode for this document, passed to each helper.
        final boolean stats = doc.getAppl().getCurrentMode().isMode(
                m_ParentDoc, "stats");
        // Order matters: fill first, then outline and ID over it, then the reference ring, info
        // and incoming "plink" arrows on top.
        drawPlace(g, jets, stats);
        drawPlaceContour(g, _x, _y, _arcWidth, _arcHeight, null, stats);
        drawPlaceString(g, jets, stats, log.getProperty("ID").toString());
        drawRenvoi(g, jets, stats);
        drawInfo(g, drawingInfo);
        drawIncomingArrows(g, drawingInfo, "plink");
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    public void setProperties() {
        final Document doc = getParentDoc();
        // The command applies the change through firstdo before it is pushed for undo, so the undo
        // stack only holds commands already executed.
        final PCmdPropertyPlace cmd = new PCmdPropertyPlace(getParentDoc(), this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    protected String getXMLType() {
        return "pl";
    }

  private static Icon _iconImg;

  private static Icon _iconImgJeton;

  /*
   * (non-Javadoc)
   * 
   * @see Cvt.Graphic.ToolGraph#getDisplayedIcon()
   */
  @Override
  public Icon getDisplayedIcon() {
    // Two icons, empty and marked, are created lazily with the icon size current at first use and
    // then shared by all places.
    if (getJets() == 0) {
      if (_iconImg == null) {
        _iconImg = new PlaceIcon(false, ApplFrame.getIconSize(), ApplFrame.getIconSize());
      }
      return _iconImg;
    } else {
      if (_iconImgJeton == null) {
        _iconImgJeton = new PlaceIcon(true, ApplFrame.getIconSize(), ApplFrame.getIconSize());
      }
      return _iconImgJeton;
    }
  }

  @Override
  public String getDisplayedName() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDisplayedName());
    final ToolsMode mode = m_ParentDoc.getAppl().getCurrentMode();
    // In "simul" mode the live token count is appended, e.g. a name followed by " (3)".
    if (mode.isMode(m_ParentDoc, "simul")) {
      sb.append(" (");
      sb.append(String.valueOf(getJets()));
      sb.append(")");
    }
    return sb.toString();
  }

  /**
   * A lenient token read for the icon and the name: a missing Logical or a missing "Jets" property
   * counts as 0, and the value is read as an int.
   */
  private int getJets() {
    Logical log = getParentDoc().getMediator().getLogical(this);
    if (log == null) {
      return 0;
    }
    CvtNumber jet = (CvtNumber) log.getProperty("Jets");
    if (jet != null) {
      return jet.Int();
    }
    return 0;
  }
}
