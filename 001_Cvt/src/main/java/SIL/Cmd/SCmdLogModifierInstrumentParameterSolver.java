/*
 * Variant of the instrument-parameter command for solver components: it applies one direct change,
 * either a formatted value or a boolean, then recomputes the derived failure-rate parameters
 * according to the log's LawType. For TPC laws the ParamsMode picks the developed or the
 * factorised recomputation. For CST laws both are recomputed, factorised first. Each sub-command
 * runs at once and is appended to _cmds, so its position in the list matches the order of
 * execution.
 */
package SIL.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LawType;
import SIL.Doc.ParamsMode;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SolverFailureType;

import Util.Bean.CvtBool;
import Util.Math.Interval;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SCmdLogModifierInstrumentParameterSolver extends AbstractCmdListLogModifier {
	/**
	 * Sorted set built from the four developed keys plus, for each of DD, DU, SD and SU, its PFD,
	 * PFH and lambda keys, and its enable-simple key only when that type allows disabling; the
	 * TreeSet merges any key produced twice.
	 */
	public static final Set<String> LAMBDA_PROPS = Stream.concat(	Stream.of("Lambda","Dff","DC", "DCs"), 
																	Stream.of(SolverFailureType.DD, SolverFailureType.DU, SolverFailureType.SD, SolverFailureType.SU)
			.flatMap(type -> type.isAllowDisable() ?
							Stream.of( type.getPFDKeyProp(), type.getPFHKeyProp(), type.getLambdaKeyProp(), type.getEnableSimpleKeyProp() ) : 
							Stream.of( type.getPFDKeyProp(), type.getPFHKeyProp(), type.getLambdaKeyProp() )
			)
	).collect(Collectors.toCollection(TreeSet::new));
	/**
	 * Sentinel key: with it no direct change is made and only the recomputation runs.
	 */
	public static final String PROP_NO_PROP = "PROP_NON_PROP";

	private Interval _interval;
	
	public SCmdLogModifierInstrumentParameterSolver(Document doc) { super(doc); }
	public SCmdLogModifierInstrumentParameterSolver( Document doc, Logical log, String property, Object value )  {
		super(doc, log);
		_nVal = value;
		_key = property;
	}
	public void setModeCheckInterval(Interval interval) {
		_interval = interval;
	}

	@Override
	public void firstdo() {
		if( _key.equals(PROP_NO_PROP)) {}
		else {
			Command cmd;
			// The value type picks the sub-command: a FormatLogicals goes through
			// CmdLogModifierFormatLogical with the optional interval, and a CvtBool goes through
			// CmdLogChgDataProperty.
			if( _nVal instanceof FormatLogicals ) {
				cmd = new CmdLogModifierFormatLogical( _doc, _log, _key, (FormatLogicals) _nVal );
				if( _interval != null ) {
					((CmdLogModifierFormatLogical)cmd).setModeCheckInterval( _interval );
				}
			} else if( _nVal instanceof CvtBool ) {
					cmd = new CmdLogChgDataProperty( _doc, _log, _key, (CvtBool) _nVal );
			} else {
				// Any other value type trips the assertion; with assertions off the method returns
				// here, so neither the change nor the recomputation happens.
				assert false;
				return;
			}
			cmd.firstdo();
			_cmds.add( cmd );
		}

		// The log must carry a LawType; a law that is neither TPC nor CST gets only the direct
		// change.
		LawType lawTypeConfig = (LawType) getLogical().getProperty( "LawType" );
		if( lawTypeConfig.isTPC() ) {
			// For TPC the log is treated as an SLogComponentActuSensor; a mode other than
			// DEVELOPED or FACTORISED recomputes nothing.
			ParamsMode DevelopedMode = ((ParamsMode) _log.getProperty("ParamsMode"));
			if (DevelopedMode == ParamsMode.DEVELOPED){
				String values[] = ((SLogComponentActuSensor)_log).updateFromDeveloppedMode( false );
				updateDFDCLambda( values );
			}
			else if (DevelopedMode == ParamsMode.FACTORISED){
				String values[] = ((SLogComponentActuSensor)_log).updateFromFactorisedMode( false );
				updateDDDUSDSU( values );
			}
		} else if( lawTypeConfig.equals( LawType.CST ) ) {
			// For CST the log is treated as an SLogComponentSolver, and both parameter sets are
			// rewritten, the factorised one before the developed one.
			String values[] = ((SLogComponentSolver)_log).updateFromFactorisedMode( false );
			updateDDDUSDSU( values );
			values = ((SLogComponentSolver)_log).updateFromDeveloppedMode( false );
			updateDFDCLambda( values );
		}
	}

	/**
	 * Writes positions 0 to 3 of values, after NaN correction, to Lambda, Dff, DC and DCs; the
	 * array needs at least four entries.
	 */
	private void updateDFDCLambda(String[] values) {
		CmdLogModifierFormatLogical cmd = null;
		correctNaNValues( values );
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

	private void updateDDDUSDSU( String[] values ) {
		CmdLogModifierFormatLogical cmd = null;				
		correctNaNValues(values);
		int i = 0;
		// Pairs values[0] to values[3] with DD, DU, SD and SU in this fixed order, using each
		// type's lambda key as the property name.
		for( SolverFailureType st : List.of(SolverFailureType.DD,SolverFailureType.DU,SolverFailureType.SD,SolverFailureType.SU) ) {
			cmd = new CmdLogModifierFormatLogical(_doc, _log, st.getLambdaKeyProp(), new FormatLogicals( values[i] ));
			cmd.firstdo();
			_cmds.add(cmd);
			i++;
		}
	}

	/**
	 * Replaces in place each entry exactly equal to "NaN" with the text of Double.MAX_VALUE before
	 * it is wrapped in a FormatLogicals.
	 */
	private void correctNaNValues(String[] values) {
		for (int i=0; i < values.length; i++) { if( "NaN".equals(values[i]) ) { values[i] = String.valueOf(Double.MAX_VALUE); } }
	}
	@Override	public String getXMLID() { return "SIL.Cmd.SCmdLogModifierInstrumentParameter";	}
	@Override 	public SCmdLogModifierInstrumentParameterSolver clone() {
		return new SCmdLogModifierInstrumentParameterSolver(_doc, _log, _key, _nVal); }
}
