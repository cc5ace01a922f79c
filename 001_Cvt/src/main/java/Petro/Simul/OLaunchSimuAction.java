/*
 * Launch action that runs the simulation in an OLaunchSimuThread, which receives the PetroDoc
 * along with the QDoc and the error box.
 */
package Petro.Simul;

import Cvt.Box.BoxParseFileError;

import Petri12.QDoc;
import Petri12.Simul.QLaunchSimuAction;

import Petro.Doc.PetroDoc;

public class OLaunchSimuAction extends QLaunchSimuAction {
	private PetroDoc	_petroDoc;
	
	public OLaunchSimuAction(PetroDoc petroDoc, QDoc qdoc, BoxParseFileError boxError) {
		super(qdoc, boxError);
		_petroDoc = petroDoc;
	}
	
	@Override
	public void launchAction() {
		_runnable = new OLaunchSimuThread(_petroDoc, _qDoc, _boxError);
		_runnable.start();
	}
}
