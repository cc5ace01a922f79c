package Util.Bean;

import Util.Xml.XMLAttributHelper;

import java.util.Map;

import org.xml.sax.SAXParseException;

//******************************************************************************
///
// The type CvtLong.
// CvtLong has a state to say it is a NaN value
//
public class CvtLong extends CvtNumber
	{
	/**
	 * Package-visible fields; when _NaN is set, _value is ignored by every reader.
	 */
	long _value;
	boolean _NaN;

	/***************************************************************************
	* Instantiates a new CvtLong.
	*
	*
	***/
	public CvtLong()
		{
		this(0L);
		//-------
		}	//EndCreator CvtLong

	/***************************************************************************
	* Instantiates a new CvtLong.
	*
	*@param value
	***/
	public CvtLong(long value)
		{
		_value=value;
		_NaN=false;
		}	//EndCreator CvtLong

	/***************************************************************************
	* Instantiates a new CvtLong.
	*
	*@param value the value
	***/
	public CvtLong(String value)
		{
		this(Long.parseLong(value));
		//----------------
		}	//EndCreator CvtLong

	/***************************************************************************
	* Instantiates a new CvtLong.
	*
	*
	*
	*@param value
	***/
	public CvtLong(Object value)
		{
		this(value.toString());
		//----------------
		}	//EndCreator CvtLong

	/***************************************************************************
	* Returns a copy of this CvtLong instance: the exact same type
	* will be returned. If one desires a copy of the primitive,
	* one can just read the primitive value out.
	*
	* @return a copy of this CvtLong instance.
	***/
	@Override
	public CvtLong clone()
		{
		// The copy keeps the NaN flag, so cloning a NaN CvtLong gives a NaN CvtLong.
		CvtLong result=new CvtLong(_value);
		result._NaN=_NaN;
		return result;
		}	//EndMethod clone

	/***************************************************************************
	* Copies the src object state into this
	*@param src source Object
	***/
	@Override
	public void copy(CvtNumber src)
		{
		// Goes through src.Long(), so a CvtFloat source is truncated; a NaN source gives a NaN.
		_value=src.Long();
		_NaN=Double.isNaN(src.Float());
		}						//EndMethod copy

	/***************************************************************************
	* Cvt hex string to byte
	*
	*@param hexa
	*@return the bytes, or null if the length is odd
	***/
	public static byte[] toByte(String hexa)
		{
		// Odd length returns null; a non-hex pair throws NumberFormatException. Example: "0aff"
		// gives {0x0A, (byte)0xFF}.
		int len=hexa.length()%2;
		if (len!=0) return null;

		byte[] result=new byte[hexa.length()/2];
		for (int i=0;i<hexa.length()/2;i++)
			result[i]=(byte)Integer.parseInt(hexa.substring(i*2,i*2+2),16);

		return result;
		}	//EndMethod toByte

	/***************************************************************************
	* Returns a hash code for this CvtLong value.
	*
	* @return a hash code value for this object.
	***/
	@Override
	public int hashCode()
		{
		//---------------------
		return(int)(_NaN ? Double.doubleToLongBits(Double.NaN) : _value);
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

		final CvtLong other=(CvtLong)otherObject;
		//----------------------------------------
		if (_NaN && (other._NaN==_NaN))	// identical NaN
			return true;

		// different NaN
		if (other._NaN!=_NaN)
			return false;

		return other._value==_value;
		}	//EndMethod equals

	/***************************************************************************
	* Compares this object to the specified object, according to their primitive value
	*
	* @param     otherObject the Object to be compared.
	* @return  the value 0 if this is equal to the argument; 
	*          a value less than 0 if this is numerically less than the argument;
	*          and a value greater than 0 if this is numerically
	*           greater than the argument (signed comparison).
	***/
	@Override
	public int compareTo(Object otherObject)
		{
		// Also catches subclasses, which go to the numeric comparison in CvtNumber; a null
		// argument throws NullPointerException.
		if (getClass()!=otherObject.getClass())
			return super.compareTo(otherObject);

		CvtLong other=(CvtLong)otherObject;
		//----------------------------------
		long thisVal=_NaN ? 0 : _value;
		long anotherVal=other._NaN ? 0 : other._value;

		return Long.compare(thisVal,anotherVal);
		}	//EndMethod compareTo

	/***************************************************************************
	* Return the primitive boolean value of the number. For NaN, returns false
	*
	*@return the primitive boolean value of this Number. Returns false if the value is 0, otherwises true
	***/
	@Override
	public boolean Bool()
		{
		if (_NaN) return false;
		return _value!=0;
		}	//EndMethod Bool

	/***************************************************************************
	* Return the primitive long value of the number. For NaN, returns 0
	*
	*@return the primitive long value of this Number.
	***/
	@Override
	public long Long()
		{
		if (_NaN) return 0;
		return _value;
		}	//EndMethod   Long

	/***************************************************************************
	* Return the primitive integer value of the number. For NaN, returns 0
	*
	*@return the primitive integer value of this Number.
	***/
	@Override
	public int Int()
		{
		if (_NaN) return 0;
		return(int)_value;
		}	//EndMethod Int

	/***************************************************************************
	* Return the primitive double value for the numeric value. For NaN, returns Double.NaN
	*
	*@return the primitive double value of this Number.
	***/
	@Override
	public double Float()
		{
		if (_NaN) return Double.NaN;
		return(double)_value;
		}	//EndMethod Float

	/***************************************************************************
	* Sets the value.
	*
	*@param val the val
	***/
	public void setValue(long val)
		{
		_value=val;
		_NaN=false;
		}	//EndMethod setValue

	/***************************************************************************
	* Sets the value.
	*
	*@param val the val
	***/
	@Override
	public void setValue(double val)
		{
		// (long)NaN is 0, and other fractions truncate: 2.9 gives 2, and values outside the long
		// range clamp to the nearest bound.
		_NaN=Double.isNaN(val);
		_value=(long)val;
		}	//EndMethod setValue

	/***************************************************************************
	* to string
	*
	*@return the string
	***/
	@Override
	public String toString()
		{
		if (_NaN)
			return Double.toString(Double.NaN);

		return Long.toString(_value);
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
		// Clears no NaN flag; a NaN state read earlier survives this.
		_value=helper.getLongAttribut(atts,"value");
		return this;
		}	//EndMethod readLogPropertyXML

	/***************************************************************************
	* Is integer.
	*
	*@param val the val
	*@return the boolean
	***/
	public static boolean isInteger(double val)
		{
		// NaN and infinities are rejected before floor, since floor(Infinity)==Infinity would
		// otherwise pass.
		if (Double.isNaN(val) || Double.isInfinite(val))
			return false;

		return java.lang.Double.compare(Math.floor(val),val)==0;
		}	//EndMethod isInteger

	/***************************************************************************
	* Parse long long.
	*
	*@param txt the txt
	*@return the long
	*@throws NumberFormatException the number format exception
	***/
	public static long parseLong(String txt) throws NumberFormatException
		{
		try {return Long.parseLong(txt);
			}
		//----------------------------
		catch (NumberFormatException e)
			{
			// if double then return long (simplify to write 1.e5 or 0.1e1)
			double val=Double.parseDouble(txt);

			// Accepts integral doubles such as "1e5" giving 100000. The bounds exclude
			// ±Long.MAX_VALUE, whose double form rounds to 2^63. On rejection the original Long
			// parse error is rethrown; an unparsable text throws the parseDouble error instead.
			if ((val>=Long.MAX_VALUE) || (val<=-Long.MAX_VALUE) || ((val%1)!=0))
				throw e;

			return new Double(val).longValue();
			}
		}	//EndMethod parseLong
	} //endClass
