package Petri.Doc;

/**
 * Macro step of the history: the simulator ran by itself, in one go, from one time to another.
 */
public abstract class PSimTransitionGoUntilMacro extends PSimTrans {

	protected boolean _completed = false;
	/**
	 * 0 until the run sets it. It is the count returned by getNbSteps, so the whole run is undone
	 * as one entry.
	 */
	protected int _nbSteps = 0;
	/**
	 * Both fire times are -1 until set.
	 */
	protected double _prevFireTime = -1;
	protected double _nextFireTime = -1;

	/** The end condition was reached (no loop or error stopped the run before). */
	public boolean isCompleted() {
		return _completed;
	}

	public void setCompleted(boolean completed) {
		_completed = completed;
	}

	@Override
	public int getNbSteps() {
		return _nbSteps;
	}

	public void setNbSteps(int nbSteps) {
		_nbSteps = nbSteps;
	}

	public double getPrevFireTime() {
		return _prevFireTime;
	}

	public void setPrevFireTime(double prevFireTime) {
		_prevFireTime = prevFireTime;
	}

	public double getNextFireTime() {
		return _nextFireTime;
	}

	public void setNextFireTime(double nextFireTime) {
		_nextFireTime = nextFireTime;
	}
}
