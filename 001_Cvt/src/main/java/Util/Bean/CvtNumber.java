package Util.Bean;

import Cvt.Logical.CvtDomain;

import Util.IO.IndentWriter;

import java.io.IOException;

//******************************************************************************
///
// The type Cvt number.
//

public abstract class CvtNumber implements CvtCloneable, Comparable, CloneableLogProperty
	{
	/**
	 * Declared for serialization compatibility; changing it breaks reading data written earlier.
	 */
	static final long serialVersionUID=3870798556765123736L;

	/***************************************************************************
	* Return the primitive boolean value of the number.
	*
	*@return the primitive boolean value of this Number.
	***/
	public abstract boolean Bool();

	/***************************************************************************
	* Return the primitive long value of the number.
	*
	*@return the primitive long value of this Number.
	***/
	public abstract long Long();

	/***************************************************************************
	* Return the primitive integer value of the number.
	*
	*@return the primitive integer value of this Number.
	***/
	public abstract int Int();

	/***************************************************************************
	* Return the primitive double value for the numeric value.
	*
	*@return the primitive double value for the numeric value.
	***/
	public abstract double Float();

	/***************************************************************************
	* Sets the value.
	*
	*@param val the val
	***/
	public abstract void setValue(double val);

	/***************************************************************************
	* Returns a copy of this object instance: the exact same type
	* will be returned. If one desires a copy of the primitive,
	* one can just read the primitive value out.
	*
	* @return a copy of this object instance.
	***/
	@Override
	public abstract CvtNumber clone();

	/***************************************************************************
	* Copies the src object state into this
	*@param src source Object
	***/
	public abstract void copy(CvtNumber src);

	/**
	 * Is complex property boolean.
	 *
	 * @return the boolean
	 */
	@Override
	public boolean isComplexProperty()
		{
		return false;
		}	    //EndMethod isComplexProperty


	/***************************************************************************
	* Write the xml attributs 
	*
	*@param out The writer to write to
	*@param propName The property name
	*@throws IOException Thrown if occures a write error
	***/
	@Override
	public void writeLogPropertyXML(IndentWriter out,String propName) throws IOException
		{
		// Writes one element such as <logprop class="Util.Bean.CvtLong" name="p" value="12"/>.
		// Name and value are not XML-escaped, and value comes from toString, so subclass
		// formatting (the epsilon suffix, NaN) is what gets written.
		out.append("<");
		out.append("logprop");
		out.append(" ");
		out.append("class");
		out.append("=\"");
		out.append(getClass().getCanonicalName());
		out.append("\" ");
		out.append("name");
		out.append("=\"");
		out.append(propName);
		out.append("\" ");
		out.append("value");
		out.append("=\"");
		out.append(toString());
		out.append("\"/>\n");
		}	//EndMethod writeLogPropertyXML

	/***************************************************************************
	* Create a number of the column class from a value
	*
	* @param aValue The value
	*@param columnClass The column class
	*@return the object read according the column class
	***/
	public static Object createNumber(Object aValue,Class columnClass) throws NumberFormatException
		{
		// Order matters: Number is checked before CvtNumber. Other input is parsed as text through
		// CvtNumber.parseDouble, which accepts a comma decimal separator.
		if (columnClass==Double.class)
			if (aValue instanceof Number)
				return ((Number)aValue).doubleValue();
			else if (aValue instanceof CvtNumber)
				return ((CvtNumber)aValue).Float();
			else	return CvtNumber.parseDouble(aValue.toString());

		if (columnClass==Float.class)
			if (aValue instanceof Number)
				return ((Number)aValue).floatValue();
			else if (aValue instanceof CvtNumber)
				return (float)((CvtNumber)aValue).Float();
			else	return CvtNumber.parseFloat(aValue.toString());

		// Integer.valueOf and Long.valueOf take no comma or decimal text, so "1.0" throws
		// NumberFormatException.
		if (columnClass==Integer.class)
			if (aValue instanceof Number)
				return ((Number)aValue).intValue();
			else if (aValue instanceof CvtNumber)
				return ((CvtNumber)aValue).Int();
			else	return Integer.valueOf(aValue.toString());

		if (columnClass==Long.class)
			if (aValue instanceof Number)
				return ((Number)aValue).longValue();
			else if (aValue instanceof CvtNumber)
				return ((CvtNumber)aValue).Long();
			else	return Long.valueOf(aValue.toString());

		// Boolean.valueOf gives false for any text other than a case-insensitive "true", and never
		// throws.
		if (columnClass==Boolean.class)
			if (aValue instanceof Boolean)
				return aValue;
			else if (aValue instanceof CvtNumber)
				return ((CvtNumber)aValue).Bool();
			else	return Boolean.valueOf(aValue.toString());

		// Booleans map to 1 or 0. A CvtBool is tested before CvtLong, CvtFloat and the text
		// fallback.
		if (columnClass==Number.class)
			{
			// New extended type of bool
			if (aValue instanceof Boolean)
				return ((Boolean)aValue).booleanValue() ? 1 : 0;
			//-------------------------------------------------------
			else if (aValue instanceof Number)
				return aValue;
			else if (aValue instanceof CvtBool)
				return((CvtBool)aValue).Int();
			else if (aValue instanceof CvtLong)
				return((CvtLong)aValue).Long();
			else if (aValue instanceof CvtFloat)
				return((CvtFloat)aValue).Float();
			else	return Double.valueOf(aValue.toString());
			}

		if (columnClass==CvtBool.class)
			if (aValue instanceof Boolean)
				return new CvtBool(((Boolean)aValue).booleanValue());
			else if (aValue instanceof CvtNumber)
				return new CvtBool(((CvtNumber)aValue).Bool());
			else	return new CvtBool(aValue.toString());

		if (columnClass==CvtLong.class)
			if (aValue instanceof Number)
				return new CvtLong(((Number)aValue).longValue());
			else if (aValue instanceof CvtNumber)
				return new CvtLong(((CvtNumber)aValue).Long());
			else	return new CvtLong(aValue.toString());

		if (columnClass==CvtFloat.class)
			if (aValue instanceof Number)
				return new CvtFloat(((Number)aValue).doubleValue());
			else if (aValue instanceof CvtNumber)
				return new CvtFloat(((CvtNumber)aValue).Float());
			else	return new CvtFloat(CvtNumber.parseDouble(aValue.toString()));

		if (columnClass==FinalCvtBool.class)
			if (aValue instanceof Boolean)
				return new FinalCvtBool(((Boolean)aValue).booleanValue());
			else if (aValue instanceof CvtNumber)
				return new FinalCvtBool(((CvtNumber)aValue).Bool());
			else	return new FinalCvtBool(aValue.toString());

		// The target type is decided from the text alone; see createNumber(String).
		if (columnClass==CvtNumber.class)
			return CvtNumber.createNumber(aValue.toString());

		// Every other target class is rejected, and a null value throws NullPointerException
		// first.
		throw new NumberFormatException(aValue.toString());
		}							//EndMethod createNumber

	/***************************************************************************
	* Cast the current value acording the CvtDomain
	*
	* @param oldVal old value
	*@param dom The new domain
	*@return the new value
	***/
	public static CvtNumber castValue(CvtNumber oldVal,CvtDomain dom) throws NumberFormatException
		{
		switch (dom)
			{case	BOOL:	return new CvtBool(oldVal.Bool());
			case	INT: return new CvtLong(oldVal.Long());
			case	FLOAT: return new CvtFloat(oldVal.Float());

			// Domains other than these three return null, not an exception.
			default: return null;
			}
		}	// EndMethod castValue

	/***************************************************************************
	* Create a new CvtNumber according the txt and the CvtDomain
	*
	*@param txt The text to analyze
	*@param dom The new domain
	*@return the new CvtNumber
	***/
	public static CvtNumber parseValue(String txt,CvtDomain dom) throws NumberFormatException
		{
		switch (dom)
			{case	BOOL:	// Boolean
			if (txt.equalsIgnoreCase("true")) return new CvtBool(true);
			if (txt.equalsIgnoreCase("false")) return new CvtBool(false);

			// New extended type of bool
			return new CvtBool(new CvtFloat(txt).Bool());

			case	INT:	// Integer
				Double doubleVal=Double.parseDouble(txt);
				double val=doubleVal.doubleValue();
				// Integral doubles such as "1e3" become 1000. Otherwise Long.parseLong runs on the
				// text, so "1.5" throws NumberFormatException.
				if ((val%1)==0) // Modulo
					return new CvtLong(doubleVal.longValue());

				return new CvtLong(Long.parseLong(txt));

			case	FLOAT:	// Float
				double val1=Double.parseDouble(txt);
				return new CvtFloat(val1);
			}

		throw new NumberFormatException("Unknown domain");
		}	// EndMethod parseValue

	/***************************************************************************
	* Create a default number according the columnClass
	*
	*@param columnClass The column class
	*@return  the default object
	***/
	public static Object createDefaultNumber(Class columnClass)
		{
		Object number;
		if (columnClass==Double.class) number=0.0;
		else if (columnClass==Float.class) number=0.0f;
		else if (columnClass==Integer.class) number=0;
		else if (columnClass==Long.class) number=0L;
		else if (columnClass==Boolean.class) number=Boolean.valueOf(false);
		else if (columnClass==CvtBool.class) number=new CvtBool(false);
		else if (columnClass==CvtLong.class) number=new CvtLong(0L);
		else if (columnClass==CvtFloat.class) number=new CvtFloat(0.0);
		else if (columnClass==CvtNumber.class) number=new CvtFloat(0.0);
		else number=null;

		return number;
		}															//EndMethod createDefaultNumber

	/***************************************************************************
	* Create a CvtNumber according a CvtDomain
	*
	* @param dom dom
	*
	*@return the number
	***/
	public static CvtNumber createDefaultNumber(CvtDomain dom)
		{
		switch (dom)
			{case	BOOL:	return (CvtBool)createDefaultNumber(CvtBool.class);
			case	INT: return (CvtLong)createDefaultNumber(CvtLong.class);
			case	FLOAT: return (CvtFloat)createDefaultNumber(CvtFloat.class);
			}

		// Reached only for a domain outside the three cases; with assertions off, a CvtFloat 0.0
		// is returned.
		assert false;
		return new CvtFloat(0.0);
		}	//EndMethod createDefaultNumber

	/***************************************************************************
	* Is number class boolean.
	*
	*@param cls the cls
	*@return true if cls is a subClass of Number(Integer, Float, Double,...),
	* CvtNumber(CvtBool, CvtLong, ...) or Boolean.
	***/
	public static boolean isNumberClass(Class cls)
		{
		return Number.class.isAssignableFrom(cls) || CvtNumber.class.isAssignableFrom(cls) || Boolean.class.isAssignableFrom(cls);
		}	//EndMethod isNumberClass

	/***************************************************************************
	* Parse double double.
	*
	*@param value the f
	*@return the double
	*@throws NumberFormatException the number format exception
	***/
	public static Double parseDouble(String value) throws NumberFormatException
		{
		if (value==null) throw new NumberFormatException("null");
		// Each comma becomes a dot first, so "1,5" parses as 1.5; text with both separators, such
		// as "1.000,5", throws.
		return Double.parseDouble(value.replace(',','.'));
		}	//EndMethod parseDouble

	/***************************************************************************
	* Parse double double.
	*
	*@param value the f
	*@param defaultVal the default val
	*@return the double, or defaultVal if value cannot be parsed
	***/
	public static Double parseDouble(String value,double defaultVal)
		{
		try {
			return parseDouble(value);
			}
		catch (Exception e)
			{}

		return Double.valueOf(defaultVal);
		}	//EndMethod parseDouble

	/***************************************************************************
	* Parse float float.
	*
	*@param value the f
	*@return the float
	*@throws NumberFormatException the number format exception
	***/
	public static Float parseFloat(String value) throws NumberFormatException
		{
		// Null throws NullPointerException here, unlike parseDouble, which throws
		// NumberFormatException.
		return Float.parseFloat(value.replace(',','.'));
		}	//EndMethod parseFloat

	/***************************************************************************
	* Gets the double value.
	*
	*@param val the val
	*@return the double double
	***/
	public static double getDoubleValue(Object val)
		{
		double value;
		if (val instanceof CvtNumber)
			value=((CvtNumber)val).Float();
		else if (val instanceof Number)
			value=((Number)val).doubleValue();
		else if (val instanceof Boolean)
			value=((Boolean)val).booleanValue() ? 1.0 : 0.0;
		else
			{try {
				// Unparsable text gives NaN instead of throwing; null reaches toString and also
				// gives NaN through the catch.
				value=Double.parseDouble(val.toString());
				}
			catch (Exception e)
				{value=Double.NaN;
				}
			}

		return value;
		}	//EndMethod getDoubleValue

	/***************************************************************************
	* Appy factor object.
	*
	*@param number the number
	*@param factor  the factor
	*@return the object
	***/
	public static Object applyFactor(Object number,double factor)
		{
		if (number instanceof CvtNumber cvtNum)
			{
			// A clone is scaled, so the argument is never changed. Beware that CvtFloat.clone
			// drops the epsilon type, and setValue(double) truncates for CvtLong: a CvtLong 3 with
			// factor 0.5 gives 1.
			CvtNumber newVal=cvtNum.clone();
			newVal.setValue(newVal.Float()*factor);
			return newVal;
			}

		// Plain numbers always come back as Double, whatever their boxed type.
		if (number instanceof Number)
			return ((Number)number).doubleValue()*factor;

		assert false;
		return number;
		}	//EndMethod applyFactor

	/***************************************************************************
	* Build the  CvtNumber according the tex
	*
	*@param value The text tr to analize
	*@return The number
	***/
	public static CvtNumber createNumber(String value) throws NumberFormatException
		{
		if ((value==null) || value.trim().isEmpty())
			throw new NumberFormatException(value);

		// Tried in order: boolean words, then long, then double with comma support. So "5" becomes
		// a CvtLong and "5.0" or "5,5" a CvtFloat.
		if (value.equalsIgnoreCase("true"))
			return new CvtBool(true);
		//------------------------------
		if (value.equalsIgnoreCase("false"))
			return new CvtBool(false);

		try	{return new CvtLong(value);
			}
		catch (Exception e)
			{return new CvtFloat(parseDouble(value));
			}
		}	//EndMethod createNumber

	/***************************************************************************
	* Compares this object with the specified object for order.
	*
	* @param     otherObject the Object to be compared.
	*
	* @return  a negative integer, zero, or a positive integer as this object
	* 			  is less than, equal to, or greater than the specified object.
	***/
	@Override
	public int compareTo(Object otherObject)
		{
		if (otherObject instanceof CvtNumber)
			{double n1=this.Float();
			double n2=((CvtNumber)otherObject).Float();
			//	-----------------------------------------
			return Double.compare(n1,n2);
			}

		if (otherObject instanceof Number)
			{double n1=this.Float();
			double n2=((Number)otherObject).doubleValue();
			//	-----------------------------------------
			return Double.compare(n1,n2);
			}

		// Non-numeric objects always sort after this one, so the order is not symmetric for mixed
		// types.
		return -1;
		}
	} //endClass
