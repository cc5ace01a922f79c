package Util.Action;

/**
 * Default implementation that completes synchronously; subclasses override doAction().
 */
public class ActionAdapter implements ActionStoppable {

	protected boolean _isLaunched = false;

	protected boolean _isStopped = false;

	protected boolean _isFinished = false;

	protected boolean _isResultOk = false;

	protected String _name;

	public ActionAdapter(String name) {
		_name = name;
	}

	/*
	 * getter authorizing to return the name of the action
	 */
	public String getActionName() {
		return _name;
	}

	/*
	 * getter authorizing to know if the action is visible in the IHM progression
	 */
	public boolean isVisible() {
		return false;
	}

	/**
	 * Final so the flags are always set; isFinished becomes true even when doAction throws,
	 * leaving the result false.
	 */
	public final void launchAction() {
		_isLaunched = true;
		try {
			_isResultOk = doAction();
		} finally {
			_isFinished = true;
		}
	}

	protected boolean doAction() {
		return true;
	}

	public void requestStop() {
		// Only sets a flag; doAction must check isStopped() to honour it.
		_isStopped = true;
	}

	public boolean isLaunched() {
		return _isLaunched;
	}

	public boolean isStopped() {
		return _isStopped;
	}

	public boolean isFinished() {
		return _isFinished;
	}

	public boolean isResultOK() {
		return _isResultOk;
	}

}
