package Util.Bean;

//******************************************************************************
///
// The type Cvt Float Espsilon.
// Change the name suffix
//
public class CvtFloatEspsilon extends CvtFloat
	{
	/**
	 * The type is fixed at construction; nothing here changes it afterwards.
	 */
	private TYPE _type=TYPE.NORMAL;

	/***************************************************************************
	* Instantiates a new Cvt Float Espsilon.
	*
	*
	***/
	public CvtFloatEspsilon()
		{
		super();
		//---------------------
		}	//EndCreator CvtFloatEspsilon

	/***************************************************************************
	* Instantiates a new Cvt Float Espsilon.
	*
	*@param value 
	***/
	public CvtFloatEspsilon(double value)
		{
		super(value);
		//----------
		}

	/***************************************************************************
	* Instantiates a new CvtFloatEspsilon.
	*
	*@param value
	***/
	public CvtFloatEspsilon(String value) throws NumberFormatException
		{
		// A trailing sign marks the epsilon side: "2.5-" parses 2.5 as MINUS_EPSILON and "2.5+"
		// parses it as PLUS_EPSIPLON. The first call must be super, so the suffix test is repeated
		// below.
		super(value.endsWith("-") || value.endsWith("+") ? value.substring(0,value.length()-1) : value);

		if (value.endsWith("-"))
			_type=TYPE.MINUS_EPSILON;
		else if (value.endsWith("+"))
			_type=TYPE.PLUS_EPSIPLON;
		}	//EndCreator CvtFloatEspsilon

	/***************************************************************************
	* Instantiates a new CvtFloatEspsilon.
	*
	*@param value
	***/
	public CvtFloatEspsilon(double value,TYPE type)
		{
		super(value);
		//----------
		_type=type;
		}	//EndCreator CvtFloatEspsilon

	/***************************************************************************
	* Instantiates a new CvtFloatEspsilon.
	*
	*@param value
	***/
	public CvtFloatEspsilon(String value,TYPE type) throws NumberFormatException
		{
		// No suffix stripping happens here; "2.5+" would throw NumberFormatException.
		super(value);
		//-----------
		_type=type;
		}	//EndCreator CvtFloatEspsilon

	/***************************************************************************
	* Returns the object type
	*
	*@return the object type
	***/
	@Override
	public TYPE getType()
		{
		return _type;
		}	//EndMethod getType

	/***************************************************************************
	* to String
	*
	*@return the String
	***/
	@Override
	public String toString()
		{
		// Example: 2.5 with PLUS_EPSIPLON prints "2.5 ( + ε )". NORMAL prints like a plain
		// CvtFloat.
		if (_type==TYPE.NORMAL)
			return super.toString();

		StringBuffer sb=new StringBuffer();

		sb.append(super.toString());
		sb.append(" ( ");
		sb.append(getSignSuffix());
		sb.append(" \u03B5 )");

		return sb.toString();
		}	//EndMethod toString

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

		final CvtFloatEspsilon other=(CvtFloatEspsilon)otherObject;

		// Uses ==, unlike CvtFloat.equals: a NaN is never equal to another NaN here, and 0.0
		// equals -0.0. hashCode is inherited and ignores _type.
		return other._value==_value && other._type==_type;
		}	//EndMethod equals

	/***************************************************************************
	* Returns the sign suffix
	*
	*@return the sign suffix
	***/
	public String getSignSuffix()
		{
		switch (_type)
			{
			case MINUS_EPSILON: return "-";
			case NORMAL: return "";
			case PLUS_EPSIPLON: return "+";
			}

		// Only reached if _type is null, which a null type argument to the constructor allows.
		return "";
		}	//EndMethod getSignSuffix

	/***************************************************************************
	* Returns the full suffix
	*
	*@return the full suffix
	***/
	public String getFullSuffix()
		{
		// Gives the same text that toString appends after the value.
		if (_type==TYPE.NORMAL)
			return "";

		StringBuffer sb=new StringBuffer();

		sb.append(" ( ");
		sb.append(getSignSuffix());
		sb.append(" \u03B5 )");

		return sb.toString();
		}	//EndMethod getFullSuffix

	} //endClass
