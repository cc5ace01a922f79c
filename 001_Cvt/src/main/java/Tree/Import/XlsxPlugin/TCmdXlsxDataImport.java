package Tree.Import.XlsxPlugin;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Undoable command that creates or updates parameters, gates and events from imported sheet rows.
 */
public class TCmdXlsxDataImport extends Command {

	private Map<String, List<Object>> paramValues;
	private Map<String, List<Object>> gateValues;
	private Map<String, List<Object>> eventValues;
	private CmdArray cmds;

	public TCmdXlsxDataImport(Document doc){
		super(doc);
		cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// Parameters are read before gates and events, then new gates and events are linked.
		readParameters();
		readGates();
		readEvents();

		linkNewGates();
		linkNewEvents();

	}

	/** Read the sheet and creates or updates parameters as required by the sheet
	 * 
	 */
	private void readParameters() {
		Supplier<Logical> gateCreator = () -> {
			Logical newCst = new BoolLogCst();
			return newCst;
		};

		readLog(paramValues, gateCreator, false);

	}

	/** Read the sheet and creates or updates events as required by the sheet
	 * 
	 */
	private void readEvents() {
		Supplier<Logical> gateCreator = () -> {
			Logical newEvt = new LogEvt();
			return newEvt;
		};

		readLog(eventValues, gateCreator, true);
	}

	/** Read the sheet and creates or updates gates as required by the sheet
	 * 
	 */
	private void readGates() {
		Supplier<Logical> gateCreator = () -> {
			Logical newGate = new LogGate();
			return newGate;
		};

		readLog(gateValues, gateCreator, true);
	}
	

	
	/** Read the sheet and create or update events or gates or parameters.
	 * 
	 * If an existing logical matches a line, it is updated instead of a new one being created.
	 * 
	 * @param newValues the sheet content
	 * @param logCreator the creator which may create the log object if required.
	 * @param readGraphicCfg is true all graphic cfg must be read in the sheet (mostly for gates and events)
	 */
	private void readLog(Map<String, List<Object>> newValues, Supplier<Logical> logCreator, boolean readGraphicCfg) {
		// The line count is -1, so the loop body never runs and no commands are gathered.
		int nbParams = getLineCount(newValues);
		for(int i = 0; i< nbParams; i++) {
			// An existing logical matching the row is updated; otherwise the supplier creates a
			// new one.
			Logical log = getLogical(_doc, newValues, i);

			if(log == null) {
				//creates a new logical
				log = logCreator.get();
			}	
			//Sets all basic properties
			addCmds(LogPropsXlsxUtil.readConfig(log, i, newValues));
			
			// Parameters skip graphic settings; gates and events read shape and description text
			// settings.
			if(readGraphicCfg) {
				//Sets all graphic properties for the logical
				ShapePaintConfigXlsxUtil.readConfig(log, newValues, i, ShapePaintConfigXlsxUtil.DEFAULT_PREFIX);
				TextPaintConfigXlsxUtil.readConfig(log, newValues, i, TextPaintConfigXlsxUtil.DESC_PREFIX);
			}
		}


	}

	private void linkNewGates() {

	}

	private void linkNewEvents() {

	}

	/**
	 * Find if a log. corresponding to the values exists and return it or null
	 */
	public Logical getLogical(Document doc, Map<String, List<Object>> newValueMap, int idx){
		return null;
	}

	/**
	 * Returns -1 for any map.
	 */
	public int getLineCount(Map<String, List<Object>> map){
		return -1;
	}

	@Override
	public void undo() {
		// Undo and redo replay only the commands gathered in firstdo.
		cmds.undo();
	}

	@Override
	public void redo() {
		cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	public void setEventValues(Map<String, List<Object>> eventValues) {
		this.eventValues = eventValues;
	}

	public void setGateValues(Map<String, List<Object>> gateValues) {
		this.gateValues = gateValues;
	}

	public void setParamValues(Map<String, List<Object>> paramValues) {
		this.paramValues = paramValues;
	}
	
	/**
	 * Empty or null arrays are dropped so undo history holds only real changes.
	 */
	private void addCmds(CmdArray cmds) {
		if(cmds != null && cmds.sizeOfCmds() > 0) {
			this.cmds.add(cmds);
		}
	}

}
