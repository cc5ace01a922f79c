/*
 * Extends the Q compile helper with one parser instance for each parsing-type constant, built once
 * and reused. setParsingType picks which of them becomes the active parser for later compile
 * calls. Missing variables that the active parser reports can optionally be created through the
 * data manager's syntax verify helper, using a command array on which undo is called if the user
 * interrupts.
 */
package Petro.Util.Compiler;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Petri12.QCompilHelper;
import Petri12.QCompilParser;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.Set;

public class OCompilHelper extends QCompilHelper {

	public static final int BLOCNAMEPARSING = 0;
	public static final int EXPRPARSING = 1;
	public static final int COMPONENTPARSING = 2;
	public static final int CSTPARSING = 3;
	public static final int FLOWPARSING = 4;
	public static final int TABPROFILPARSING = 5;
	public static final int LAWPARSING = 6;
	public static final int AFFECTATION_TR_PARSING = 8;

	// already instancied helpers
	private QCompilParser _exprParser = new OExpressionCompilParser();
	private QCompilParser _blocNameParser = new OBlocNameCompilParser();
	private QCompilParser _compNameParser = new OComponentNameCompilParser();
	private QCompilParser _cstParser = new OConstantNameCompilParser();
	private QCompilParser _flowParser = new OLogFlowCompilParser();
	private QCompilParser _tabProfilParser = new OTabProfilCompilParser();
	private QCompilParser _lawParser = new OCompilParser();
	private QCompilParser _affectationParser = new QCompilParser();
	
	/**
	 * A value that matches no constant leaves the previously selected parser active, so the helper
	 * keeps compiling with whatever was chosen before.
	 */
	public void setParsingType(int parsingType) { 
		if (parsingType==EXPRPARSING)
			_parser = _exprParser;
		else if (parsingType==BLOCNAMEPARSING)
			_parser = _blocNameParser;
		else if (parsingType==COMPONENTPARSING)
			_parser = _compNameParser;
		else if (parsingType==CSTPARSING)
			_parser = _cstParser;
		else if (parsingType==FLOWPARSING)
			_parser = _flowParser;
		else if (parsingType==TABPROFILPARSING)
			_parser = _tabProfilParser;
		else if (parsingType==LAWPARSING)
			_parser = _lawParser;
		else if (parsingType==AFFECTATION_TR_PARSING)
			_parser = _affectationParser;
	}
	
	/**
	 * Both fields are set only through createMissings. While _createMissings is false,
	 * checkMissings simply returns the superclass result.
	 */
	private boolean _createMissings = false;
	/** which actions can ADD MissingVariables ? */
	private CmdArray _cmds = null;
	
	@Deprecated
	public void createMissings(boolean createThem, CmdArray withCmd) {
		_createMissings = createThem;
		_cmds = withCmd;
	}
	
	@Deprecated
	public Set<String> getMissings() {
		// Reads from whichever parser setParsingType last selected, so call it after parsing with
		// that same type.
		return _parser.getNewVarsToBeCreated();
	}
	
	/**
	 * Stops at the first variable whose verification throws, logging it as severe and returning
	 * false. A user interrupt calls undo on the command array and also returns false. True means
	 * every listed variable went through without error or interrupt.
	 */
	protected boolean checkMissings() {
		if (!_createMissings)
			return super.checkMissings();
		
		assert false;
		// myself fixing missing vars
		Set<String> newVars = _parser.getNewVarsToBeCreated();
		FormatLogsVerifyHelper createHelper =  _mng.getSyntaxVerifyHelper();
		for (String var : newVars) {
			try {
				// verify and create missings if set
				createHelper.verifySyntax(_mng, _cmds, false, createHelper.getDefaultExpressionTarget(), false, var);
			} catch (GrifException e) {
				Loggeur.log(Loggeur.SEVERE, var+" : "+e.getMessage());
				return false;
			}
			
			if (createHelper.getUserInterrupt()) {
				// undo created vars
				_cmds.undo();
				return false;
			}
		}
		return true;
	}
}
