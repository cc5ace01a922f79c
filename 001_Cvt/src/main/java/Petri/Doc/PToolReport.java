/*
 * Draws a small 30-by-15 tag standing for a Petri-net place, using data from the Logical of its
 * source graphic rather than its own. The token count from that Logical's "Jets" property selects
 * the marked or empty symbol and a coloured background. The info text is the place's ID,
 * optionally followed by its name. Both creation and XML loading refuse any target that is not a
 * PToolPlace.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReportNet;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.RepeatedPlaceIcon;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtLong;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Report (shortcut) of a place
 */
@SuppressWarnings("serial")
public class PToolReport extends ToolReportNet {
  
  /**
   * Option key for place reports
   */
  public static final String OPTION_KEY_PLACE_REP = "NodeRep";
  
  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolGraph#getOptionKey()
   */
  @Override
  public String getOptionKey() {
    return OPTION_KEY_PLACE_REP;
  }

  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolReport#getRectWidth()
   */
  @Override
  protected int getRectWidth() {
    return 30;
  }

  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolReport#getRectHeight()
   */
  @Override
  protected int getRectHeight() {
    return 15;
  }

  static final Color INPUT_TAG_COLOR_FOREGROUND = Color.black; 

  /**
   * Background colour painted over the tag's rectangle when the referenced place holds tokens.
   */
  static final Color INPUT_TAG_COLOR_BACKGROUND = new Color(255, 188, 155);

  @Override
  public Object clone() {
    // Built through the constructor, then filled by copy, as PToolPlace does.
    final PToolReport clone = new PToolReport();
    clone.copy(this);
    return clone;
  }
  

  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolReport#readExternalXML(java.util.Map, Cvt.Import.XMLHelperReader)
   */
  @Override
  public void readExternalXML(final Map attMap, final XMLHelperReader helper)
      throws SAXParseException {
      // The base class reads the attributes and sets _observed first, so the type check must
      // follow it; any other target aborts the load, and helper's locator gives the parser
      // position.
      super.readExternalXML(attMap, helper);
      if (! (_observed instanceof PToolPlace)) {
          throw new SAXParseException("Only place can be with report", helper.getLocator());
      }
  }

  @Override
  protected boolean acceptCreateOn(final ToolGraph grf) {
    // The tag can be created only on a place.
    return grf != null 
           && grf instanceof PToolPlace;
  }
  
  @Override
  public String getInfo(Graphics2D g2D, boolean forToolTip) {
    Document doc = getParentDoc();
    Mediator mediator = doc.getMediator();
    // Data comes from the source's Logical, not from this tag; "?" is returned when the source has
    // none.
    Logical log = mediator.getLogical(getSource());
    if (log == null) {
      return "?";
    } 
    StringBuilder info = new StringBuilder();
    info.append(log.getProperty("ID").toString());
    // True if Name on shortcut option is enabled 
    Boolean displayName = (Boolean)getOption("Place","NameOnShortCut");
    // With the option on, e.g. "P3 : Input"; with it off, just "P3".
    if (displayName) {
      info.append(" : ");
      info.append(log.getProperty("Name"));
    }
    return info.toString();
  }

  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolGraph#getDisplayedName()
   */
  @Override
  public String getDisplayedName() {
    final Document doc = getParentDoc();
    // With no parent document the name is empty; with a document but no Logical for the source, it
    // is "?".
    if (doc != null) {
      final Mediator mediator = doc.getMediator();
      final Logical log = mediator.getLogical(getSource());
      if (log == null) {
        return "?";
      }
      return log.getUserUnderstandableName();
    } else {
      return "";
    }
  }
  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolReport#getTxtBorder()
   */
  @Override
  protected int getTxtBorder() {
    return 2;
  }

  /* (non-Javadoc)
   * @see Cvt.Graphic.ToolGraph#doDraw(java.awt.Graphics2D, Cvt.Graphic.DrawingInfos)
   */
  @Override
  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
      VerifyOptions(g);
      final Document doc = getParentDoc();
      final Mediator mediator = doc.getMediator();
      final Logical log = mediator.getLogical(getSource());
      
      // With no Logical, the symbol and background are skipped, but the info and arrows below are
      // still drawn.
      if (log != null) {      
        final int jets = ((CvtLong) log.getProperty("Jets")).Int();

        // The symbol fills the whole tag rectangle, and its flag tells whether the place is
        // marked.
        RepeatedPlaceIcon.drawSymbol(g, new Rectangle2D.Double(_x, _y, _width,
            _height), jets > 0, null, 0, null);
        
        // The background is filled only for a marked place, over the same rectangle as the symbol.
        if (jets > 0) {
          // Write background
          g.setStroke(StrokeUtils.BASIC_STROKE_1);
          g.setColor(INPUT_TAG_COLOR_BACKGROUND);
          g.fill(new Rectangle2D.Double(_x, _y, _width, _height));
        }
      }        
      drawInfo(g, drawingInfo);
      drawIncomingArrows(g, drawingInfo, "plink");
  }
}
