package Petri.Doc;

import Util.Bean.CvtNumber;

/**
 * Firing of one transition: keeps the firing time and the random value used to choose the output
 * place, so that the same firing can be replayed from the history.
 */
public class PSimTransition extends PSimTrans {

	protected final PLogTrans _trans;
	/**
	 * -1 until a firing time is set.
	 */
	protected double _firingTime = -1;
	/** Random value in [0,1] replayed for the choice of output; outside that range, none. */
	protected double _randomAccess = -1;
	protected boolean _user = true;

	public PSimTransition(PLogTrans trans) {
		_trans = trans;
	}

	public PLogTrans getTrans() {
		return _trans;
	}

	/** Index of the transition in the Moca simulator, -1 when not connected. */
	public int getIdx() {
		CvtNumber idx = (CvtNumber) _trans.getProperty(PSimulator.MOCA_IDX);
		// The index is stored as a CvtNumber holding a long and narrowed to int.
		return idx == null ? -1 : (int) idx.Long();
	}

	public double getFiringTime() {
		return _firingTime;
	}

	public void setFiringTime(double firingTime) {
		_firingTime = firingTime;
	}

	public double getRandomAccess() {
		return _randomAccess;
	}

	public void setRandomAccess(double randomAccess) {
		_randomAccess = randomAccess;
	}

	/** Fired on the user's demand, not automatically. */
	public boolean isUser() {
		return _user;
	}

	/**
	 * Returns this so that it can be chained after the constructor.
	 */
	public PSimTransition setUser(boolean user) {
		_user = user;
		return this;
	}

	@Override
	public boolean isInstantaneous() {
		// Only entries created with user false are instantaneous; the history then adds them to
		// the current step instead of opening one.
		return !_user;
	}

	@Override
	public String getExport() {
		return _trans.getExport();
	}

	@Override
	public int getNbSteps() {
		// A single firing.
		return 1;
	}
}
