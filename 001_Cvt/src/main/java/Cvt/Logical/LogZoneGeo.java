/*
 * A colored zone that groups other logicals through its "Logicals" format property and carries
 * display and show-by-default flags. The constructor sets the defaults that readExternalXML also
 * passes as fallbacks, and XML output writes the attributes and then, if the zone is not empty,
 * its member list through LogSetUtils. The nested WithZoneGeo interface lets a member find its
 * enclosing zone by asking for its parent users of type LogZoneGeo under "Logicals".
 */
package Cvt.Logical;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Filter;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class LogZoneGeo
				extends Logical
				implements LogSet
						,  Associable
{
  public static final String ID_XML = "zonegeo" ;

  /**
	 * Property {@link CvtColor} zone Geo color
	 */
	public static final String PROP_COLOR   = "Color" ;
	/**
	 * Property {@link CvtBool} zone Geo display prop
	 */
	public static final String PROP_DISPLAY = "Display" ;
	/**
	 * Property {@link CvtBool} zone Geo show by default
	 */
	public static final String PROP_DEFAULT = "Default" ;

  public static final String BASE_NAME = "Zone";

  public LogZoneGeo()
  {
    setProperty("AutoName", new CvtBool(true)) ;
    setProperty("Logicals", new FormatLogicals(""));
    
		// Green, displayed and not default: the same values readExternalXML passes as fallbacks.
		setProperty(PROP_COLOR, new CvtColor(Color.GREEN)) ;
		setProperty(PROP_DISPLAY, new CvtBool(true)) ;
		setProperty(PROP_DEFAULT, new CvtBool(false)) ;
  }
  
  @Override
	public Logical clone()
	{
		// A fresh instance is built, so the constructor defaults are in place before copy(this) is
		// called.
		LogZoneGeo clone = new LogZoneGeo();
    
    clone.copy(this);
    
    return clone ;
	}
  
  @Override
	public int getDataType()
	{
		return 54 ;
	}
  
  @Override
	public String getBaseName()
	{
		return BASE_NAME ;
	}
  @Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc) ;
		lfc.action(getFLProperty("Logicals")) ;
	}
  
  @Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean isCorrect = super.isCorrect(mess, opts) ;
    // The set check sits on the left of the &&, so it always runs and reports its messages even
    // when the base check has already failed.
    isCorrect = LogSetUtils.isCorrect(mess, opts, this, "Logicals") && isCorrect ;
    
		return isCorrect ;
	}
	public String getXMLKey()
	{
		return ID_XML ;
	}
  
  @Override
  public void writeExternalXML(IndentWriter out)
		throws IOException
	{
		out.write("<") ;
		out.write(getXMLKey()) ;
		writeAttributXML(out) ;
		// An empty zone is written as a self-closed element; otherwise the members go in an
		// indented body between opening and closing tags.
		if(isEmpty())
			out.write(" />\n") ;
		else
		{
			out.write(">\n") ;
			out.addIndent(1) ;
			writeContentXML(out) ;
			out.write("\n") ;
			out.addIndent(-1) ;
			out.write("</") ;
			out.write(getXMLKey()) ;
			out.write(">\n") ;
		}
	}
	public void writeContentXML(IndentWriter out)
		throws IOException
	{
		LogSetUtils.writeContentXML(out, this, "Logicals") ;
	}
  
  @Override
	public void writeAttributXML(IndentWriter out)
		throws IOException
	{
		super.writeAttributXML(out) ;
    
		 // color
		writeColorPropertyXML(out, PROP_COLOR);
		
		writePropertyXML(out, PROP_DISPLAY, CvtBool.True) ;
    writePropertyXML(out, PROP_DEFAULT,  CvtBool.False) ; // <= show by default
	}

  // @EXTERNALIZATION
	@Override
	@SuppressWarnings("unchecked")
	public void readExternalXML(Map attMap, XMLHelperReader helper)
		throws SAXParseException
	{
		super.readExternalXML(attMap, helper) ;

   // color
		readColorPropertyXML(attMap, helper, PROP_COLOR, new CvtColor(Color.GREEN));
		readBoolPropertyXML(attMap, helper, PROP_DISPLAY, true);
		readBoolPropertyXML(attMap, helper, PROP_DEFAULT, false);     // <= show by default
	}
	/**
	 * Accepts only objects implementing WithZoneGeo.
	 */
	public static final Filter ALLOWED_FILTER = obj -> {return obj instanceof WithZoneGeo ;} ;
  public static interface WithZoneGeo
  {
    public static final String PROP_ZONEGEO = "@ZoneGeo" ;
    
    /**
     * Returns the first LogZoneGeo listing this object in its "Logicals" property, or null when
     * there is none; with several zones the choice follows the collection's iteration order. The
     * cast means an implementor must be a Logical.
     */
    default Object getPropertyZoneGeo(String key)
    {
      Collection<LogZoneGeo> logs = ((Logical) this).getParentUsers(LogZoneGeo.class, "Logicals");
      return (logs != null && ! logs.isEmpty())
                ? logs.iterator().next()
                : null;
    }
  }
  
  public boolean isDefaultZone()
  {
    return getBoolProperty(PROP_DEFAULT) ;
  }

  @Override
  public boolean isCorrectValue(
                    GRIFMessages mess,
                    OptionsToolsInterface opts,
                    Logical parent,
                    CloneableLogProperty value)
  {
    // Every value is accepted, and getDefaultAssocValue supplies no default.
    return true;
  }

  @Override
  public CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey)
  {
    return null;
  }
}
