/*
 * Represents a numeric interval constraint on attribute values. Its two bounds and their inclusion
 * flags are stored as named properties inherited from CvtProperties. match tests a value against
 * the bounds, isCorrect reports a logical error when min exceeds max, and toString gives bracket
 * notation. The same four properties are serialized two ways: as XML, written by writeExternalXML
 * and read by readExternalXML, and as a brace-delimited string produced by toHTML and parsed back
 * by fromHTML.
 */
package Cvt.Att.Constraint;

import Cvt.Att.Attribut;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * A numerical attribute constraint.
 * the bounds must respect: min <= max
 */
public class AttConstraintInterval extends CvtProperties implements AttConstraint
{
	/**
	 * Property keys shared by the constructor, match, the serializers and getPropertiesKeys;
	 * renaming one changes the key passed to writeLogPropertyXML.
	 */
	public static final String PROP_MIN = "min";
	public static final String PROP_MIN_INCLUDE = "minInc";
	public static final String PROP_MAX = "max";
	public static final String PROP_MAX_INCLUDE = "maxInc";
	
	/**
	 * Element name that wraps the four properties in writeExternalXML.
	 */
	public static final String ID_XML = "att-constraint-interval";
	
	public AttConstraintInterval()
	{
		// Default bounds are -Double.MAX_VALUE and Double.MAX_VALUE, both inclusive.
		this(-Double.MAX_VALUE, true, Double.MAX_VALUE, true);
	}

	public AttConstraintInterval(double min, boolean includeMin, double max, boolean includeMax)
	{
		this(new CvtFloat(min), new CvtBool(includeMin), new CvtFloat(max), new CvtBool(includeMax));
	}
	/**
	 * Bounds are stored as given; min <= max is not enforced here but checked later by isCorrect.
	 */
	public AttConstraintInterval(CvtFloat min, CvtBool includeMin, CvtFloat max, CvtBool includeMax)
	{
		setProperty(PROP_MIN, min);
		setProperty(PROP_MIN_INCLUDE, includeMin);
		setProperty(PROP_MAX, max);
		setProperty(PROP_MAX_INCLUDE, includeMax);
	}

	/**
	 * return true if the value is included between min and max values, false else.
	 */
	@Override
	public boolean match(DataManager mng, Object value)
	{
		assert(value != null);
		double val = 0;
		// Numbers are used directly; anything else goes through toString, so a String "2.5" is
		// parsed to 2.5 while "abc" is logged and rejected.
		if(value instanceof Number)
			val = ((Number) value).doubleValue();
		else
		{
			try {
				val = Double.parseDouble(value.toString());
			} catch (NumberFormatException e) {
				Loggeur.log(e);
				return false;
			}
		}
		
		// The signs of Double.compare decide the outcome: a value outside either bound fails, and
		// a value equal to a bound passes only if that bound is inclusive. With ]0, 10]: 0 fails,
		// 10 passes, 10.5 fails.
		int minCompare = Double.compare(val, getFloatProperty(PROP_MIN));
		int maxCompare = Double.compare(val, getFloatProperty(PROP_MAX));
		if(minCompare < 0) return false;
		if(maxCompare > 0) return false;
		if(!isBoolProperty(PROP_MIN_INCLUDE) && minCompare == 0) return false;
		if(!isBoolProperty(PROP_MAX_INCLUDE) && maxCompare == 0) return false;
		return true;
	}
	
	/**
	 * check if the values object are correct: min <= max
	 */
	@Override
	public boolean isCorrect(Attribut log, GRIFMessages mess, OptionsToolsInterface opts)
	{
		//verify min <= max; the requested precision is not used
		if(getFloatProperty(PROP_MIN) > getFloatProperty(PROP_MAX))
		{
			// Equal bounds are accepted here; only min strictly greater than max is reported.
			GRIFMessageLog.addLogicalError(mess, log, 
					ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY_INTERVAL", getProperty(PROP_MIN).toString(), getProperty(PROP_MAX).toString()));
			return false;
		}
		return true;
	}

	@Override
	public AttConstraintInterval clone()
	{
		// Starts from the default bounds, then copy overwrites them with this instance's
		// properties.
		final AttConstraintInterval clone = new AttConstraintInterval();
		clone.copy(this);
		return clone;
	}

	/**
	 * get short string description of the constraint
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		// Open bounds face outward: min inclusive and max exclusive give "[" + min + ", " + max +
		// "[".
		sb.append(isBoolProperty(PROP_MIN_INCLUDE) ? "[" : "]");
		sb.append(getProperty(PROP_MIN).toString());
		sb.append(", ");
		sb.append(getProperty(PROP_MAX).toString());
		sb.append(isBoolProperty(PROP_MAX_INCLUDE) ? "]" : "[");
		
		return sb.toString();
	}

	@Override
	public Set<String> getPropertiesKeys()
	{
		// A fresh set is built on each call, so callers may modify it.
		final Set<String> props = new HashSet<>();
		props.add(PROP_MIN);
		props.add(PROP_MIN_INCLUDE);
		props.add(PROP_MAX);
		props.add(PROP_MAX_INCLUDE);
		
		return props;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<" + ID_XML + ">\n");
		XMLUtils.writeLogPropertyXML(out, PROP_MIN,getProperty(PROP_MIN));
		XMLUtils.writeLogPropertyXML(out, PROP_MIN_INCLUDE,getProperty(PROP_MIN_INCLUDE));
		XMLUtils.writeLogPropertyXML(out, PROP_MAX,getProperty(PROP_MAX));
		XMLUtils.writeLogPropertyXML(out, PROP_MAX_INCLUDE,getProperty(PROP_MAX_INCLUDE));
		out.append("</" + ID_XML + ">\n");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Only DTD versions below 11 are read here, as "min" and "max" attributes with both bounds
		// forced inclusive; for later versions this method leaves the properties untouched.
		if(helper.getBaseDtdVersion() < 11)
		{
			setProperty(PROP_MIN,new CvtFloat(helper.getFloatAttribut(attMap, "min")));
			setProperty(PROP_MIN_INCLUDE,new CvtBool(true));
			setProperty(PROP_MAX,new CvtFloat(helper.getFloatAttribut(attMap, "max")));
			setProperty(PROP_MAX_INCLUDE,new CvtBool(true));
		}
	}
	/**
	 * get the associated AttConstraintEnum
	 */
	@Override
	public AttConstraintEnum getAttConstraintEnum()
	{
		return AttConstraintEnum.INTERVAL;
	}

	@Override
	public String toHTML()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("{");
		// The layout is {INTERVAL!-!min!-!minInc!-!max!-!maxInc}; fromHTML relies on these five
		// fields in this order.
		sb.append(getAttConstraintEnum().name());//1
		sb.append("!-!");
		sb.append(getProperty(PROP_MIN));//2
		sb.append("!-!");
		sb.append(getProperty(PROP_MIN_INCLUDE));//3
		sb.append("!-!");
		sb.append(getProperty(PROP_MAX));//4
		sb.append("!-!");
		sb.append(getProperty(PROP_MAX_INCLUDE));//5
		sb.append("}");
		return sb.toString();
	}

	@Override
	public HTMLExportable fromHTML(String s) throws GrifException
	{
		try
		{
			// Drops the braces by position, then splits with limit -1 so that empty trailing
			// fields still count toward the required five.
			final String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
			if(strs==null || strs.length!=5)
			{
				throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
			}
			// Field 0, the constraint name, is skipped; any parse failure, including the count
			// check above, ends in the catch and is rethrown as the same GrifException.
			setProperty(PROP_MIN,new CvtFloat(strs[1]));
			setProperty(PROP_MIN_INCLUDE,new CvtBool(strs[2]));
			setProperty(PROP_MAX,new CvtFloat(strs[3]));
			setProperty(PROP_MAX_INCLUDE,new CvtBool(strs[4]));
			
			return this;
		}
		catch(Exception e)
		{
			Loggeur.log(e);
			throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
		}
	}
}
