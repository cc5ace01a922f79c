package Util.Bean;

import Util.Exception.GrifRuntimeException;

//******************************************************************************
///
// The type FinalCvtBool
//
public class FinalCvtBool extends CvtBool
	{
	/***************************************************************************
	* Instantiates a new FinalCvtBool
	*
	*@param value
	***/
	public FinalCvtBool(boolean value)
		{
		super(value);
		}	//EndCreator FinalCvtBool

	/***************************************************************************
	* Instantiates a new FinalCvtBool.
	*
	*@param value the value
	***/
	public FinalCvtBool(String value)
		{
		// Any text other than a case-insensitive "true" gives false.
		this(Boolean.valueOf(value).booleanValue());
		}	//EndCreator FinalCvtBool

	/***************************************************************************
	* Instantiates a new FinalCvtBool
	*
	*
	***/
	public FinalCvtBool()
		{this(false);
		}				//EndCreator FinalCvtBool

	/***************************************************************************
	* Sets the value.
	*
	*@param val the val
	***/
	@Override
	public void setValue(boolean val)
		{
		// With assertions on, an AssertionError is thrown instead; either way the value never
		// changes after construction.
		assert false;
		throw new GrifRuntimeException("setValue on FinalCvtBool");
		}	//EndMethod setValue

	/***************************************************************************
	* Sets the value.
	*
	*@param val the val
	***/
	@Override
	public void setValue(double val)
		{
		// Blocks the numeric setter too, so applyFactor on a clone of this type throws, provided
		// clone yields the same type.
		assert false;
		throw new GrifRuntimeException("setValue on FinalCvtBool");
		}	//EndMethod setValue
	} //endClass
