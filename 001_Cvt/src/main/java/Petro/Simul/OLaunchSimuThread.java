/*
 * Simulation thread that hands the simulator to the PetroDoc's manager. affectSimulator casts the
 * PetroDoc manager to PetroManager and the QDoc manager to QNetManager, then lets PetroManager
 * build the simulator from the net manager. A manager of any other type makes it throw
 * ClassCastException.
 */
package Petro.Simul;

import Cvt.Box.BoxParseFileError;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.Simul.QLaunchSimuThread;

import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;

import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

public class OLaunchSimuThread extends QLaunchSimuThread {

	private PetroDoc _petroDoc;

	public OLaunchSimuThread(PetroDoc petroDoc,QDoc qDoc, BoxParseFileError boxError) {
		super(qDoc, boxError);
		_petroDoc = petroDoc;
	}
	
    @Override
	protected void affectSimulator(MocaSimulator sim) throws MocaException {
    	PetroManager petroMng = (PetroManager) _petroDoc.getLogicalManager();
    	QNetManager qMng = (QNetManager) _qDoc.getLogicalManager();
    	petroMng.createSimulator(qMng, sim);  
	}
}
