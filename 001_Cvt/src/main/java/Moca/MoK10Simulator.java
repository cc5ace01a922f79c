/*
 * Bridges the MocaSimulator interface to a native library that is loaded once, when the class is
 * initialized. Instances come from the native createFromFile, and the protected constructor stores
 * an id and a scheduler array. Place and variable names are parsed as decimal integers before
 * native code maps them to indices. Timing, table and scheduler queries return fixed values or
 * throw NoSuchMethodError.
 */
package Moca;

import com.total.moca.MocaException;
import com.total.moca.MocaLoopException;
import com.total.moca.MocaSimulator;

public class MoK10Simulator implements MocaSimulator {

	private int _Id;

	private int [] _Sheduler;


	static {
		System.loadLibrary("SimMoK10");
	}

	protected MoK10Simulator(int Id, int nbrOfTransition ) {
		_Id = Id;
		// A count of zero is raised to one, so the array always has a slot 0 for the next lines to
		// write; for example, 0 gives length 1.
		if (nbrOfTransition == 0) nbrOfTransition = 1;
		_Sheduler = new int [nbrOfTransition];
		_Sheduler[0] = 0;
	}

	public static synchronized native MoK10Simulator createFromFile (String fileName) throws MocaException;

	public synchronized native void finalize ();

	private native int getInternalPlace (int name_place);

	public int getIdxPlace (String namePlace)
	{
		// The name must be a decimal integer string: "12" becomes 12, and non-numeric text throws
		// NumberFormatException before native code is reached.
		int name_place = Integer.parseInt (namePlace);
		return getInternalPlace (name_place);
	}

	private native int getInternalMsg (int name_var);

	public int getIdxVar (String namevar)
	{
        int name_var = Integer.parseInt (namevar);
		return getInternalMsg (name_var);
	}

	public native int getPlaceValue (int idxPlace);

	private native boolean getMsgValue (int idxVar);

	public double getVarValue (int idxVar)
	{
		// The native message value is boolean, so true is reported as 1.0 and false as 0.0.
		return (getMsgValue(idxVar)?1.0:0.0);
	}

	public native boolean isTrValid (int idxTr);

	public boolean isTrDeterminist (int idxTr)
	{
		return false;
	}

	public double getTrFiringTime (int idxTr)
	{
		return -1.0;
	}

	public native int nextInstantaneousTr ();

	public native void goInitialState () throws MocaLoopException;

	public native void goForward (int lenght) throws MocaException, MocaLoopException;

	public native boolean goBackward (int nbrJodi);

	public native void setOptions (java.lang.String options);



	public native int getCurrentCycle ();

	public native double getCurrentTime ();
	

	public boolean withGoBack ()
	{
		return false;
	}

	public boolean withSheduler(){
		return false;
	}


	public int [] getSheduler ()
	{
		// The stored array itself is returned, so a caller's writes change this simulator's
		// scheduler.
		return _Sheduler;
	}

	public boolean setTrFiringTime (int trIdx, double firingTime){
		return false;
	}


	public int getNbrVar() { return 0; }

	public int getNbrTab() { return 0; }

	public int getIdxTab(String name) { return 0; }

	public int getTabSize(	int id ) { return 0; }

	public double getTabValue(	int tab_id , 
								int index_idx) throws MocaException { return 0; }


	public int getStackSize() { return 0; }


	public void goUntilTime (double time) throws MocaException, MocaLoopException { throw new NoSuchMethodError (); }

	public void goUntilTransition (int tr_id) throws MocaException, MocaLoopException { throw new NoSuchMethodError (); }

	public int getTransAtInSheduler(int attend)	{ throw new NoSuchMethodError (); }

	public int getNextTransInSheduler()	{ throw new NoSuchMethodError (); }

	public int getNbTransInSheduler(){ throw new NoSuchMethodError (); }

}
