package Util.Bean;

import Util.Xml.XMLAttributHelper;

import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

//******************************************************************************
///
// The type Cvt Float.
//
public class CvtFloat extends CvtNumber
	{
	/***************************************************************************
	* Enum TYPE.
	***/
	public enum TYPE
		{
		/**
		 * Minus epsilon type.
		 */
		MINUS_EPSILON,              // - epsilon
		/**
		 * Normal type.
		 */
		NORMAL,                     // normal case
		/**
		 * Plus epsilon type.
		 */
		PLUS_EPSIPLON               // + epsilon
		};

	/**
	 * DIGITS and EXP capture groups only to structure the pattern; nothing reads the groups back,
	 * so they can be reshaped freely as long as FP_REGEXPR still matches the same strings.
	 */
	private static final String DIGITS = "(\\p{Digit}+)";
	private static final String EXP = "[eE][+-]?(\\p{Digit}+)";
	/**
	 * The constant FP_REGEXPR.
	 */
	private static final String FP_REGEXPR = "[+-]?(" +
											 "(" + DIGITS + "(\\.)?(" + DIGITS + "?)(" + EXP + ")?)" +
											 "|" +
											 "(\\.(" + DIGITS + ")(" + EXP + ")?)" +
											 ")";

	/**
	 * The type Number pattern.
	 */
	public static final Pattern NUMBER_PATTERN = Pattern.compile(FP_REGEXPR);

	/**
	 * Package-visible so CvtFloatEspsilon.equals can compare it directly.
	 */
	double _value;

	/***************************************************************************
	* Instantiates a new CvtFloat.
	*
	*/
	public CvtFloat()
		{
		this(0.0);
		}

	/***************************************************************************
	* Instantiates a new CvtFloat.
	*
	*@param value
	***/
	public CvtFloat(double value)
		{
		_value=value;
		}

	/***************************************************************************
	* Instantiates a new Cvt float.
	*
	*@param value the value
	*/
	public CvtFloat(String value)
		{
		// Double.parseDouble trims whitespace and accepts "NaN" and "Infinity", so this is looser
		// than NUMBER_PATTERN; a comma decimal separator throws NumberFormatException here, unlike
		// CvtNumber.parseDouble.
		this(Double.parseDouble(value));
		}

	/***************************************************************************
	* Instantiates a new Cvt float.
	*
	*@param value the value
	*/
	public CvtFloat(Object value)
		{
		// Throws NullPointerException on a null value; the text is parsed as in the String
		// constructor.
		this(value.toString());
		}

	/***************************************************************************
	* Returns a copy of this CvtFloat instance: the exact same type
	* will be returned. If one desires a copy of the primitive,
	* one can just read the primitive value out.
	*
	* @return a copy of this CvtFloat instance.
	***/
	@Override
	public CvtFloat clone()
		{
		// Always builds a plain CvtFloat, so a subclass that does not override clone loses its own
		// state, for example the epsilon type of CvtFloatEspsilon.
		return new CvtFloat(_value);
		}

	/***************************************************************************
	* Copies the src object state into this
	*@param src source Object
	***/
	@Override
	public void copy(CvtNumber src)
		{
		// Takes the source's double view, so copying from a NaN CvtLong gives Double.NaN here.
		_value=src.Float();
		}

	/***************************************************************************
	* Returns a hash code for this Float value; compatible with
	* <code>CvtFloat.hashCode()</code>.
	*
	* @return a hash code value for this Float value.
	***/
	@Override
	public int hashCode()
		{
		//---------------------
		long bits=Double.doubleToLongBits(_value);

		// Same folding as Double.hashCode, so 0.0 and -0.0 hash differently and every NaN hashes
		// alike, matching Double.compare in equals.
		return(int)(bits^(bits>>>32));
		}	//EndMethod hashCode

	/***************************************************************************
	* Compares this object against the specified object.
	*
	* @param     otherObject the object to compare with.
	*
	* @return <code>true</code> if the objects are the same;
	*         <code>false</code> otherwise.
	***/
	@Override
	public boolean equals(Object otherObject)
		{
		if (this == otherObject)
			return true;
		if (otherObject == null)
			return false;
		if (getClass() != otherObject.getClass())
			return false;

		final CvtFloat other=(CvtFloat)otherObject;

		// Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==.
		return java.lang.Double.compare(other._value,this._value)==0;
		}	//EndMethod equals

	/***************************************************************************
	* Compares this object to the specified object.
	*
	* @param     otherObject the Object to be compared.
	* @return  the value 0 if this is equal to the argument Double; 
	*          a value less than 0 if this is numerically less than the argument
	*          Double; and a value greater than 0 if this is numerically
	*           greater than the argument Double (signed comparison).
	***/
	@Override
	public int compareTo(Object otherObject)
		{
		// Any non-CvtFloat falls back to plain numeric comparison of the double values.
		if (!(otherObject instanceof CvtFloat))
			return super.compareTo(otherObject);

		double otherValue=((CvtNumber)otherObject).Float();
		int comp=Double.compare(_value,otherValue);
		if (comp!=0) return comp;

		// When the values are equal, the epsilon type breaks the tie in the order MINUS_EPSILON <
		// NORMAL < PLUS_EPSIPLON, so 1.0- sorts before 1.0, which sorts before 1.0+.
		int idx=getType()==TYPE.MINUS_EPSILON ? 0 : getType()==TYPE.NORMAL ? 1 : 2;

		TYPE otherType=((CvtFloat)otherObject).getType();
		int idxOther=otherType==TYPE.MINUS_EPSILON ? 0 : otherType==TYPE.NORMAL ? 1 : 2;

		return idx-idxOther;
		}	//EndMethod compareTo

	/***************************************************************************
	* Return the Object type.
	*
	*@return The object type
	***/
	public TYPE getType()
		{
		// A plain CvtFloat is always NORMAL; only CvtFloatEspsilon overrides this.
		return TYPE.NORMAL;
		}	//EndMethod getType

	/***************************************************************************
	* Return the primitive boolean value of the number.
	*
	*@return the primitive boolean value of this Number. 
	*		For CvtFloat, returns false if the value is 0.0, 
	*		otherwises true
	***/
	@Override
	public boolean Bool()
		{
		// -0.0 is not equal to 0.0 under Double.compare, so it gives true, and NaN also gives
		// true.
		return java.lang.Double.compare(_value,0.0)!=0;
		}	//EndMethod Bool

	/***************************************************************************
	* Return the primitive long value of the number.
	*
	*@return the primitive long value of this Number. 
	*		   For CvtFloat, returns (long)Float().
	***/
	@Override
	public long Long()
		{
		// Truncates toward zero; NaN gives 0, and values beyond the long range clamp to
		// Long.MIN_VALUE or Long.MAX_VALUE.
		return (long)_value;
		}	//EndMethod Long

	/***************************************************************************
	* Return true if the number is an integer for a Cvt Type
	*
	*@return true if Number is an integer for a Cvt Type.
	***/
	public boolean isInteger()
		{
		return CvtLong.isInteger(_value);
		}	//EndMethod isInteger

	/***************************************************************************
	* Return the primitive integer value of the number.
	*
	*@return the primitive integer value of this Number. 
	*		   For CvtFloat, returns (int)Float().
	***/
	@Override
	public int Int()
		{
		// Same narrowing rules as Long, but clamps at the int range.
		return (int)_value;
		}	//EndMethod Int

	/***************************************************************************
	* Return the primitive double value for the numeric value. 
	*
	*@return the primitive double value for the numeric value. 
	***/
	@Override
	public double Float()
		{
		return _value;
		}	//EndMethod Float

	/***************************************************************************
	* Sets the value.
	*
	*@param val the val
	***/
	@Override
	public void setValue(double val)
		{
		_value=val;
		}	//EndMethod setValue

	/***************************************************************************
	* To string String.
	*
	*@return the String
	***/
	@Override
	public String toString()
		{
		return java.lang.Double.toString(_value);
		}	//EndMethod toString

	/***************************************************************************
	* Read the xml attributs 
	*
	*@param atts The xml node to read
	*@param helper The helper to decode values
	*@return this reflexive reference
	*@throws SAXParseException Thrown if occures a xml error
	***/
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts,XMLAttributHelper helper) throws SAXParseException
		{
		_value=helper.getFloatAttribut(atts,"value");
		return this;
		}	//EndMethod readLogPropertyXML

	/***************************************************************************
	* Gets previous.
	*
	*@param d the d
	*@return the previous
	***/
	public static double getPrevious(double d)
		{
		// Steps one ulp toward negative values; for -Double.MAX_VALUE it returns that same value
		// rather than -Infinity.
		return java.lang.Math.nextAfter(d,-java.lang.Double.MAX_VALUE);
		}	//EndMethod getPrevious

	/***************************************************************************
	* Gets next.
	*
	*@param d the d
	*@return the next
	***/
	public static double getNext(double d)
		{
		return java.lang.Math.nextUp(d);
		}	//EndMethod getNext

	/***************************************************************************
	* Is a NULL String
	*
	*@param val The String
	*@return true if val parses to 0.0; false if val is null, empty or not a number
	***/
	public static boolean isNull(String val)
		{
		// Null or empty counts as "not null" (false) rather than throwing.
		if ((val==null) || val.isEmpty())
			return false;
		try	{return isNull(Double.parseDouble(val));
			}
		catch (NumberFormatException e)
			{return false;
			}
		}	//EndMethod isNull

	/***************************************************************************
	* Is a NULL value
	*
	*@param val The value
	*@return true if val is 0.0 
	***/
	public static boolean isNull(double val)
		{
		// -0.0 does not count as zero here.
		return java.lang.Double.compare(val,0.0)==0;
		}	//EndMethod isNull

	/***************************************************************************
	* Is a non-NaN double 
	*
	*@param str The String
	*@return true if the string is a double
	***/
	public static boolean isNonNaNDouble(String str)
		{
		if ((str==null) || str.isEmpty()) return false;

		// NaN can never match NUMBER_PATTERN anyway, so the check against "NaN" never changes the
		// result.
		return NUMBER_PATTERN.matcher(str).matches() && !str.equals(String.valueOf(Double.NaN));
		}	//EndMethod isNonNaNDouble
	} //endClass
