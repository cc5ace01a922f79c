package Petri12;

import Cvt.Appl;
import Cvt.Ctrl.EngineBoxWaiting;

import Petri.Doc.PNetManager;
import Petri.PView;

import Petri12.Simul.QLaunchSimuAction;

/**
 * Drawing view of Petri12 documents: the Petri net view whose simulation is loaded by a Moca
 * simulator built in a background action.
 */
public class QView extends PView {

	public QView(Appl appl) {
		super(appl);
	}

	@Override
	protected boolean launchSimul(PNetManager math) {
		// The document of a Petri12 view must be a QDoc, or this cast fails.
		QLaunchSimuAction action = new QLaunchSimuAction((QDoc) math.getDoc(), getSimulErrorDlg());
		return launchSimul(action);
	}

	/**
	 * Runs the loading of the simulator in a waiting box until it ends or is stopped.
	 *
	 * @return <code>true</code> when the simulator could not be loaded
	 */
	public static boolean launchSimul(QLaunchSimuAction action) {
		EngineBoxWaiting box = new EngineBoxWaiting(Appl.getAppl().getFrame(), true);
		box.setDefaultTitle(action.getActionName());
		box.setAction(action);
		// Blocks until the action ends or is stopped; the result is read after the box is gone.
		box.DoModal();
		box.dispose();
		// Inverted: true means failure.
		return !action.isResultOK();
	}
}
