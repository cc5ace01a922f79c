package Petri.Doc;

/**
 * Macro step running the simulator until a given transition is fired.
 */
public class PSimTransitionGoUntilMacroTrans extends PSimTransitionGoUntilMacro {

	protected final PLogTrans _untilTrans;

	public PSimTransitionGoUntilMacroTrans(PLogTrans untilTrans) {
		_untilTrans = untilTrans;
	}

	public PLogTrans getUntilTrans() {
		return _untilTrans;
	}

	@Override
	public String getExport() {
		// The name is built from the target transition's export, so the target cannot be null
		// here.
		return "Go until " + _untilTrans.getExport();
	}
}
