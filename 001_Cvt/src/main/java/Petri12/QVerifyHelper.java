package Petri12;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

/**
 * Verifies Moca code of the Petri12 logicals with the simulator: names that are not found are
 * created after asking the user, or reported when they cannot be created.
 */
public class QVerifyHelper implements FormatLogsVerifyHelper {

	/**
	 * Set by init; null before it.
	 */
	protected DataManager _mng;
	protected CmdArray _cmds;
	/**
	 * Used until init sets it. It has the same value as getDefaultExpressionTarget.
	 */
	protected int _target = 1;

	/**
	 * Taken from the evaluation helper after each check, including a check that Moca rejected.
	 */
	private boolean _userInterrupt = false;
	/**
	 * Collects one line per failed formula across calls to action, until init clears it.
	 */
	private final StringBuilder _errors = new StringBuilder();

	/** The evaluation helper through which Moca finds the names of the code. */
	protected QHelpVerifyEvaluation createHelpVerifyMoca() {
		return new QHelpVerifyEvaluation();
	}

	/** Text sent to Moca for the given formula. */
	protected String getCodeToVerify(FormatLogicals fl) {
		return fl.getFormatedText();
	}

	@Override
	public void init(DataManager mng, CmdArray cmdArray, boolean strict, int target, boolean verbose) {
		_mng = mng;
		_cmds = cmdArray;
		_target = target;
		// Resetting here keeps the interrupt and errors of an earlier pass from leaking into this
		// one.
		_userInterrupt = false;
		_errors.setLength(0);
	}

	@Override
	public boolean action(FormatLogicals logsFormat) {
		// A missing formula or blank text counts as verified, and nothing is sent to Moca.
		if (logsFormat == null) {
			return true;
		}
		String code = getCodeToVerify(logsFormat);
		if (code == null || code.trim().isEmpty()) {
			return true;
		}
		try {
			// Code is checked with cst false, so any data may be used. A failure is kept in
			// _errors and returned as false instead of being thrown.
			return verify(_mng, _cmds, false, _target, code);
		} catch (GrifException e) {
			_errors.append(e.getMessage()).append('\n');
			return false;
		}
	}

	/**
	 * Checks code that, with cst, may use constants only.
	 */
	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmdArray, boolean cst, int target, boolean verbose,
			String code) throws GrifException {
		return verify(mng, cmdArray, cst, target, code);
	}

	/**
	 * The names not found are created in cmdArray after asking the user; without cmdArray they
	 * fail the check.
	 */
	protected boolean verify(DataManager mng, CmdArray cmdArray, boolean cst, int target, String code) throws GrifException {
		QHelpVerifyEvaluation helper = createHelpVerifyMoca();
		helper.setManager(mng);
		helper.setCmds(cmdArray);
		// Without an application there is no parent window for the dialogs that ask the user.
		helper.setParent(Appl.getAppl() == null ? null : Appl.getAppl().getCurrentModal());
		helper.setTarget(target);
		helper.setVerifyCst(cst);
		// without commands to record them, names not found cannot be created
		if (cmdArray == null) {
			helper.setNoCreate(true);
		}
		helper.setCode(code);
		try {
			MoKSimulator.verifyCode(helper);
		} catch (MocaException e) {
			// Read before rethrowing, so getUserInterrupt also tells about a check Moca rejected.
			_userInterrupt = helper.getUserInterrupt();
			throw new GrifException(getMessages(e.getMessage()));
		}
		_userInterrupt = helper.getUserInterrupt();
		// Errors found by the helper fail the check even when Moca did not throw.
		if (helper.hasErrors()) {
			throw new GrifException(new GRIFMessages().addError(helper.getErrors()));
		}
		// Never false: every failure leaves as a GrifException.
		return true;
	}

	@Override
	public boolean getUserInterrupt() {
		return _userInterrupt;
	}

	@Override
	public int getDefaultExpressionTarget() {
		return 1;
	}

	@Override
	public boolean hasErrors() {
		return _errors.length() > 0;
	}

	@Override
	public String getErrors() {
		return _errors.toString();
	}

	/**
	 * Turns the message of Moca, one problem per line, into messages: a line that starts with
	 * "warning" is a warning, any other one an error.
	 */
	public static GRIFMessages getMessages(String mocaMessage) {
		GRIFMessages msgs = new GRIFMessages();
		if (mocaMessage == null) {
			return msgs;
		}
		// Accepts both "\n" and "\r\n" line ends. For example, "warning a\r\n bad b" gives the
		// warning "warning a" and the error "bad b".
		for (String line : mocaMessage.split("\\r?\\n")) {
			String txt = line.trim();
			if (txt.isEmpty()) {
				continue;
			}
			// Case does not matter, so a line starting "WARNING" is a warning too.
			if (txt.toLowerCase().startsWith("warning")) {
				msgs.addWarning(txt);
			} else {
				msgs.addError(txt);
			}
		}
		return msgs;
	}
}
