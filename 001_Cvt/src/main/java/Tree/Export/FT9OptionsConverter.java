/*
 * Converts FT9 graphics settings into document options. toGrifOptions parses a comma-separated
 * list of {name,integer} pairs and applies each pair as soon as it is read, so a syntax error part
 * way through returns false with the earlier pairs already applied. prepareOptionsForFT9AWImport
 * sets fixed margins, font sizes, zoom and dimensions. toGrifOption maps four calibration names
 * onto some of those same width and height options, so calling it after
 * prepareOptionsForFT9AWImport overrides those defaults.
 */
package Tree.Export;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Graphics.TextPaintConfiguration;

import com.total.albizia.parser.BasicLexer;

public class FT9OptionsConverter
{
  
  public static boolean toGrifOptions(String albiziaFT9graphics, Document doc)
  {
    OptionsTools grifOpts = doc.getDocOptions();
    BasicLexer lex = new BasicLexer(albiziaFT9graphics);
    // The loop stops at the first character after a pair that is not a comma and returns true,
    // whatever that character is; for example, "{Calibrate.Remark.H,300}" applies one pair and
    // then ends.
    for ( ; ; )
    {
      if (lex.readNextChar() != '{')
        return false;
      String name = lex.readNextIdentify();
      if (name == null )
        return false;
      if (lex.readNextChar() != ',')
        return false;
      long value = lex.readNextInteger();
      // Long.MIN_VALUE is treated as the lexer's sign that no integer was read.
      if (value == Long.MIN_VALUE )
        return false;
      if (lex.readNextChar() != '}')
        return false;
      toGrifOption(name, value, grifOpts);
      char chr = lex.readNextChar(); 
      if ( chr != ',' )
      {
        break;
      }
    }
    return true;
  }
  
  public static void prepareOptionsForFT9AWImport(Document doc)
  {
    OptionsTools grifOpts = doc.getDocOptions();
    // margin, fonts and zoom
    grifOpts.setProperty("Symbol","TopMargin", new Long(0));
    setFontSize(grifOpts, "Event", "RemarkRectTxtPaintCvt", 34);
    setFontSize(grifOpts, "Gate", "RemarkRectTxtPaintCvt", 34);
    setFontSize(grifOpts, "Event", "TxtPaintCfg", 34);
    setFontSize(grifOpts, "Gate", "TxtPaintCfg", 34);
    // Zoom is made global and set to a quarter.
    doc.setZoomGlobal(true);
    doc.setZoom(0.25);
    setFontSize(grifOpts, "Group", "TxtPaintCfg", 40);
    // dimension
    grifOpts.setProperty("Gate","RmkWidth", new Long(340));
    grifOpts.setProperty("Event","RmkWidth", new Long(340));
    grifOpts.setProperty("Gate","RmkHeight", new Long(150));
    grifOpts.setProperty("Event","RmkHeight", new Long(150));
    grifOpts.setProperty("Symbol","Width", new Long(100));
    grifOpts.setProperty("Gate","ShortCutTriangleWidth", new Long(100));
    grifOpts.setProperty("Symbol","Height", new Long(100));
    grifOpts.setProperty("Gate","ShortCutTriangleHeight", new Long(100));
  }

  private static void setFontSize(
      OptionsToolsInterface grifOpts, String optKey, String optID, int size)
  {
    // Only the font size of the returned configuration is changed; no setProperty call follows,
    // and the cast requires the option to hold a TextPaintConfiguration.
    TextPaintConfiguration font = (TextPaintConfiguration)grifOpts.getProperty(optKey, optID);
    font.setFontSize(size);
  }
  
  /**
   * Names other than the four calibration keys are ignored. Each known name sets two options:
   * horizontal names set widths and vertical names set heights, with the same value for gates,
   * events and symbols.
   */
  public static void toGrifOption(String ft9name, long val, OptionsToolsInterface grifOpts )
  {
    if (ft9name.equals("Calibrate.Remark.H"))
    {
      grifOpts.setProperty("Gate","RmkWidth", val);
      grifOpts.setProperty("Event","RmkWidth", val);
    }
    else if (ft9name.equals("Calibrate.Remark.V"))
    {
      grifOpts.setProperty("Gate","RmkHeight", val);
      grifOpts.setProperty("Event","RmkHeight", val);
    }
    else if (ft9name.equals("Calibrate.Symbol.H"))
    {
      grifOpts.setProperty("Symbol","Width", val);
      grifOpts.setProperty("Gate","ShortCutTriangleWidth", val);
    }
    else if (ft9name.equals("Calibrate.Symbol.V"))
    {
      grifOpts.setProperty("Symbol","Height", val);
      grifOpts.setProperty("Gate","ShortCutTriangleHeight", val);
    }
    
  }
}
