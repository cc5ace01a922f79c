/*
 * Collects the names of the states that formula code assigns, by parsing the code of each
 * FormatLogicals it is given. init(Collection) sets the output collection, init(DataManager)
 * supplies the manager the parser uses, and setType chooses the parser mode; all three must come
 * before action. Each call to action turns the group into code, restarts the one shared parser on
 * it and adds the states it reports to the output collection. Parse errors are logged as warnings
 * and give false, as do groups that are detached, have no logicals or produce no code.
 */
package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsRecupData;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Set;

// FormatLogs utilisee pour recuperer les etats affectes par les formules
public class FormatLogsRecupAffects implements FormatLogsRecupData{
	private DataManager _mng = null;
	private Collection _varAffected = null;
	private int _type = -1;
	
	@Override
	public void	init(Collection varAffected){
		assert varAffected != null;
		this._varAffected = varAffected;
	}
	
	public void init(DataManager mng){
		this._mng = mng;
	}
	
	/**
	 * Turns a kind number from 1 to 7 into the parser type passed to restart. The mapping is not
	 * in order: 7 gives 262, which falls between the values for 4 and 5. Any other number sets -1,
	 * which action asserts against.
	 */
	public void setType(int type){
		switch (type){
			case 1:
				_type = 258;	break;
			case 2:
				_type = 259; break;
			case 3:
				_type = 260; break;
			case 4:
				_type = 261; break;
			case 5:
				_type = 263; break;
			case 6:
				_type = 264; break;
				
			case 7:
				_type = 262; break;
				
			default:
				assert false;
				_type = -1;
		}
	}
	
	/**
	 * A single parser is reused for every call, so action restarts it each time before running it.
	 */
	protected QCompilParser	_parser = new QCompilParser();

	/** Permet de recuperer les etats affectes par le code d'un FormatLogicals
	 * @param lf _FormatLogicals Concerne*/
	@Override
	public boolean	action(FormatLogicals lf){
		// A null group counts as handled, with nothing to collect.
		if (lf == null){
			return true;
		}
		if (lf.withDetach()){
			return false;
		}
		List<Logical> logs = lf.getLogicals();
		if (logs == null || logs.isEmpty()){
			return false;
		}
		String s = MocaEngineManager.toMocaCode(lf);
		if (s == null || s.isEmpty()){
			return false;
		}

		assert _type != -1;
		StringReader	reader = new StringReader(s);
		_parser.restart(reader, _type, _mng);
		// After a restart the parser should hold no error left over from an earlier run.
		assert !_parser.withError();
		_parser.run();
		if (_parser.withError()){
			StringWriter	writer = new StringWriter(128);
			try
			{
				writer.write("Error to compil LogicalsFormat :" + s + "\n");
				_parser.printError(writer);
				writer.close();
				fail(writer.toString());
			} catch (IOException e) {
				e.printStackTrace();
				fail(e.getMessage());
			}
			return false;
		}
		final Set<String>	affectations = _parser.getStates();
		// Code that parses but assigns no state still counts as success.
		if (affectations == null || affectations.isEmpty()){
			return true;
		}
		_varAffected.addAll(affectations);
		return true;
	}

	private void fail(String string){
		Loggeur.log(Loggeur.WARNING, string);

	}
}
// EOF
