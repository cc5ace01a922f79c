package Petri.Doc;

/**
 * Macro step running the simulator until a given time.
 */
public class PSimTransitionGoUntilMacroTime extends PSimTransitionGoUntilMacro {

	protected final double _untilTime;

	public PSimTransitionGoUntilMacroTime(double untilTime) {
		_untilTime = untilTime;
	}

	public double getUntilTime() {
		return _untilTime;
	}

	@Override
	public String getExport() {
		// The time is written as Java prints a double: 100 gives "Go until t=100.0".
		return "Go until t=" + _untilTime;
	}
}
