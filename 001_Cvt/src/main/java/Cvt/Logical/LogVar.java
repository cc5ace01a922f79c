package Cvt.Logical;

import Cvt.Graphic.ToolData;
import Cvt.Import.XMLHelperReader;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Abstract variable logical with a domain, an init value, a dimension and an "Atts" value set, all
 * held as properties; serialized as a "var" XML element.
 */
public abstract class LogVar
	extends Logical
{
	/**
	 * Integer codes for the three domains; the constructors here use CvtDomain values instead.
	 */
	public static final int
		BOOL = 0,
		INT = 1,
		FLOAT = 2 ;

	// properties id
	/**
	 * Property : {@link CvtDomain} LogVar Domain property.
	 */
	public static final String PROP_DOMAIN = "Domain" ;

	/**
	 * Property : LogVar Define property.
	 */
	public static final String PROP_DEFINE = "Define" ;

	/**
	 * Property : {@link CvtNumber}<br>
	 * A variable can have an init property.
	 */
	public static final String PROP_INIT  = "Init" ;

	/**
	 * Property : {@link CvtDimension}<br>
	 * A variable, float or int, can have a dimension.
	 */
	public static final String PROP_DIMENSION = "Dimension" ;  // m, kg, s, °C

	/**
	 * Property : {@link String}<br>
	 * To obtain the page where the variable is ... Return <code>getParentPage().getName()</code>
	 */
	public static final String PROP_PAGE = "ToolPage" ;

	/**
	 * Script : "domain".
	 * <B>UNUSED IN A TOOL SCRIPT !!!</B>
	 */
	public static final String SCRIPT_DOMAIN  = "domain" ;

	/**
	 * Script : "definition".
	 * <B>UNUSED IN A TOOL SCRIPT !!!</B>
	 */
	public static final String SCRIPT_DEFINE  = "definition" ;

	/**
	 * Script : "value".<br>
	 * Use to <b>read</b> the (init) value in the setout value (<code>getToolPropertySetOut()</code>)
	 */
	public static final String SCRIPT_VALUE  = "value" ;

	/**
	 * Script : "dimension".<br>
	 * Use to <b>read</b> the dimension in the setout value (<code>getToolPropertySetOut()</code>)
	 */
	public static final String SCRIPT_DIMENSION  = "dimension" ;

	// Base name
	/**
	 * Base name, for variable default name.
	 */
	public static final String BASE_NAME = "Var" ;

	protected LogVar()
	{
		// Unnamed boolean variable initialised to false.
		this(null, CvtDomain.BOOL, new CvtBool(false), CvtDimension.BOOLEAN) ;
	}

	/**
	 * Every constructor ends here, so "Atts" is always set; writeContentXML and hasContentXML read
	 * it without a null check.
	 */
	protected LogVar(String name, CvtDomain type, CvtNumber val, CvtDimension dim)
	{
		setProperty("Name", name) ;
		setProperty(PROP_DOMAIN, type) ;

		setProperty(PROP_DIMENSION, dim) ;
		setProperty(PROP_INIT, val) ;

		setProperty("Atts", new AssocValues()) ;
	}

	protected LogVar(String name, boolean val)
	{
		this(name, CvtDomain.BOOL, new CvtBool(val), CvtDimension.BOOLEAN) ;
	}

	/**
	 * Integer variable; the init value is wrapped as a CvtLong with the given dimension.
	 */
	protected LogVar(String name, long val, CvtDimension dim)
	{
		this(name, CvtDomain.INT, new CvtLong(val), dim) ;
	}

	protected LogVar(String name, double val, CvtDimension dim)
	{
		this(name, CvtDomain.FLOAT, new CvtFloat(val), dim) ;
	}

	// @EXTERNALIZATION
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper)
		throws SAXParseException
	{
		// Domain is replaced from the "dom" attribute; dimension changes only when "dim" is
		// present, so an absent attribute keeps the constructor's dimension.
		super.readExternalXML(attMap, helper) ;

		// domain
		setProperty(PROP_DOMAIN, CvtDomain.fromXML((String) attMap.get("dom"))) ;

		// dimension
		if(null != attMap.get("dim"))
			setProperty(PROP_DIMENSION, CvtDimension.valueOf(attMap.get("dim").toString())) ;
	}

	@Override
	public void writeAttributXML(IndentWriter out)
		throws IOException
	{
		super.writeAttributXML(out) ;

		// domain
		out.write(" dom=\"") ;
		// Domain must be set, otherwise this cast result is null and name() throws.
		out.write(((CvtDomain) getProperty(PROP_DOMAIN)).name()) ;
		out.write("\"") ;

		// dimension
		CvtDimension dim = (CvtDimension) getProperty(PROP_DIMENSION) ;
		// A null or OTHER dimension writes no "dim" attribute, so reading it back keeps the
		// constructor's default instead.
		if((null != dim) && (CvtDimension.OTHER != dim))
		{
			out.write(" dim=\"") ;
			out.write(dim.name()) ;
			out.write("\"") ;
		}
	}

	@Override
	public void writeExternalXML(IndentWriter out)
		throws IOException
	{
		out.write("<var ") ;
		writeAttributXML(out) ;

		// init value
		CvtNumber init = (CvtNumber) getProperty(PROP_INIT) ;
		// Uses the property's string form, so the text written depends on the CvtNumber's
		// toString.
		if(init != null)
		{
			out.write(" init=\"") ;
			out.write(String.valueOf(getProperty(PROP_INIT))) ;
			out.write("\"") ;
		}

		// Self-closing tag when there are no attributes and no definition text; otherwise the
		// content is written one indent level deeper.
		if(! hasContentXML())
			out.write("/>") ;
		else
		{
			out.write(">") ;
			out.addIndent(1) ;
			writeContentXML(out) ;
			out.addIndent(-1) ;
			out.write("</var>") ;
		}
	}
	protected void writeContentXML(IndentWriter out)
		throws IOException
	{
		// Attributs
		AssocValues attsvals = (AssocValues) getProperty("Atts") ;
		attsvals.writeExternalXML(out, "Atts") ;

		// Define
		if(getProperty(PROP_DEFINE) != null
     && ! getFLProperty(PROP_DEFINE).getText().isEmpty())
			writeFLRessource(out, PROP_DEFINE, "");
	}

	/**
	 * Must agree with writeContentXML: true here with nothing written gives an empty open/close
	 * pair.
	 */
	protected boolean hasContentXML()
	{
		AssocValues attsvals = (AssocValues) getProperty("Atts") ;
		Object   define      =        getProperty(PROP_DEFINE) ;

		return ! attsvals.isEmpty()
					 || ((define != null) && ! define.toString().isEmpty()) ;
	}

	/**
	 * Init value read as a double whatever the domain.
	 */
	public double getValue()
	{
		return getFloatProperty(PROP_INIT) ;
	}

	@Override
	public Object getProperty(String key)
	{
		// PROP_PAGE is computed on each read, not stored; a variable with no graph gives an empty
		// name.
		if(key.equals(PROP_PAGE))
		{
			ToolData grf = (ToolData) _doc.getMediator().getGraph(this) ;

			if(grf == null)
				return "" ;

			return grf.getParentPage().getName() ;
		}

		return super.getProperty(key) ;
	}

	/**
	 * Key is the name, so renaming changes the key under which the variable is found.
	 */
	@Override
	public final Object getKey()
	{
		return getProperty("Name") ;
	}

	@Override
	public String getBaseName()
	{
		return BASE_NAME ;
	}
}
