/*
 * Applies an instrument parameter change to a component as a list of sub-commands, then rewrites
 * the derived rate parameters. firstdo first runs a CmdLogModifierFormatLogical for the requested
 * key, unless the key is PROP_NO_PROP. It then asks the component to recompute four values, chosen
 * by the log's ParamsMode, and writes each one through its own sub-command. Every sub-command runs
 * at once and is stored in _cmds in execution order.
 */
package SIL.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.ParamsMode;
import SIL.Doc.SLogComponentActuSensor;

import Util.Math.Interval;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class SCmdLogModifierInstrumentParameter extends AbstractCmdListLogModifier {
	/**
	 * Keys this command may rewrite when it recomputes: the four DEVELOPED-mode keys and the four
	 * FACTORISED-mode keys.
	 */
	public static final Set<String> LAMBDA_PROPS = new TreeSet<String>(Arrays.asList("Lambda", "Dff", "DC", "DCs", "LambdaDD", "LambdaDU", "LambdaSD", "LambdaSU"));
	/**
	 * Sentinel key: when passed as property, no direct change is made and firstdo only performs
	 * the recomputation.
	 */
	public static final String PROP_NO_PROP = "PROP_NON_PROP";
	
	/**
	 * Optional interval handed to the direct-change sub-command; it stays null unless
	 * setModeCheckInterval is called before firstdo.
	 */
	private Interval _interval;
	
	public SCmdLogModifierInstrumentParameter(Document doc) { super(doc); }
	public SCmdLogModifierInstrumentParameter( Document doc, Logical log, String property, FormatLogicals value )  {
		super(doc, log);
		_nVal = value;
		_key = property;
	}
	public void setModeCheckInterval(Interval interval) { _interval = interval; }
    
	@Override public void firstdo() {
		// The log must carry a ParamsMode property; a mode other than DEVELOPED or FACTORISED
		// leaves only the direct change.
		ParamsMode mode = ((ParamsMode) _log.getProperty("ParamsMode"));
		CmdLogModifierFormatLogical cmd = null;
		String values [];
		
		if (!_key.equals(PROP_NO_PROP)) {
			cmd = new CmdLogModifierFormatLogical(_doc, _log, _key, (FormatLogicals)_nVal);
			if (_interval!=null) {
				cmd.setModeCheckInterval(_interval);
			}
			cmd.firstdo();
			_cmds.add(cmd);			
		}
		
		// The recomputation is called only after the requested change has been applied. The log
		// must be an SLogComponentActuSensor, and the returned array must hold at least four
		// entries, mapped by position to Lambda, Dff, DC and DCs.
		if (mode == ParamsMode.DEVELOPED){
			values = ((SLogComponentActuSensor)_log).updateFromDeveloppedMode( false );
			correctNaNValues(values);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "Lambda", new FormatLogicals( values[0] ));
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "Dff", new FormatLogicals( values[1] ));
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "DC", new FormatLogicals( values[2] ));
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "DCs", new FormatLogicals( values[3] ));
			cmd.firstdo();
			_cmds.add(cmd);
		}
		else if (mode == ParamsMode.FACTORISED){
			// Same pattern for FACTORISED mode; positions 0 to 3 map to LambdaDD, LambdaDU,
			// LambdaSD and LambdaSU.
			values = ((SLogComponentActuSensor)_log).updateFromFactorisedMode( false );
	    	correctNaNValues(values);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "LambdaDD", new FormatLogicals( values[0] ));
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "LambdaDU", new FormatLogicals( values[1] ));
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "LambdaSD", new FormatLogicals( values[2] ));
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFormatLogical(_doc, _log, "LambdaSU", new FormatLogicals( values[3] ));
			cmd.firstdo();
			_cmds.add(cmd);
		}
	}
    
    /**
     * Replaces in place every entry exactly equal to "NaN" with the text of Double.MAX_VALUE, so
     * "NaN" becomes "1.7976931348623157E308" before it is wrapped in a FormatLogicals; other
     * spellings are left as they are.
     */
    private void correctNaNValues(String[] values) {
    	for (int i=0; i < values.length; i++) {
    		if("NaN".equals(values[i])) {
    			values[i] = String.valueOf(Double.MAX_VALUE);
    		}
    	}
    }
	@Override	public String getXMLID() { return "SIL.Cmd.SCmdLogModifierInstrumentParameter";	}
    /**
     * Builds a fresh command from the same document, log, key and value.
     */
    @Override 	public SCmdLogModifierInstrumentParameter clone() { return new SCmdLogModifierInstrumentParameter(_doc, _log, _key, (FormatLogicals)_nVal); }
}
