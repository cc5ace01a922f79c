package Util.Bean;

//******************************************************************************
///
// The type Cvt Pair.
//
public class CvtPair<T1,T2>
	{
	private T1 _e1;
	private T2 _e2;

	/***************************************************************************
	* Instantiates a new Cvt Pair.
	*
	***/
	public CvtPair(T1 e1,T2 e2)
		{
		// Both elements may be null; there is no equals or hashCode, so pairs compare by identity.
		super();
		//------
		_e1=e1;
		_e2=e2;
		}	//EndCreator CvtPair

	/***************************************************************************
	* Instantiates a new Cvt Pair.
	*
	***/
	public CvtPair()
		{
		// Leaves both elements null.
		super();
		//------
		}	//EndCreator CvtPair

	/***************************************************************************
	* Returns the first varaiable.
	*
	*@return the first varaiable.
	***/
	public T1 getE1()
		{
		return _e1;
		}	//EndMethod getE1

	/***************************************************************************
	* Returns the second varaiable.
	*
	*@return the second varaiable.
	***/
	public T2 getE2()
		{
		return _e2;
		}	//EndMethod getE2

	/***************************************************************************
	* Set the  first varaiable.
	*
	*@param e1 The first varaiable to set
	*@return The old varaiable.
	***/
	public T1 setE1(T1 e1)
		{
		// Returns the replaced value so a caller can swap in one call.
		T1 old=_e1;
		_e1=e1;

		return old;
		}	//EndMethod setE1

	/***************************************************************************
	* Set the second varaiable.
	*
	*@param e2 The second varaiable to set
	*@return The old varaiable.
	***/
	public T2 setE2(T2 e2)
		{
		T2 old=_e2;
		_e2=e2;
		return old;
		}	//EndMethod setE2
	} //endClass
