package Moca.Computation.Process;

import Moca.MuliProc.MocaLotComputor;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Time.DurationCounter;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * @see Moca.MuliProc.MocaLotComputor
 */
public class MocaStoppableLotAction extends MocaStoppableMonoAction
									implements MocaLotComputor {

	/**
	 * Each lot saves into bank "Lot" + index, so lot 3 uses "Lot3".
	 */
	public static final String BASE_BANKNAME = "Lot";
	/** 0..n */
	protected final int _lot;
	
	/** Where the moca results will be saved, null : in the moca calc dir. */
	protected final File _savedLotFile;
	
	/**
	 * @param resultFile (optional) where the lot result must go
	 * @param lotIdx the lot number
	 * @param chrono (optional)
	 */
	public MocaStoppableLotAction(Reader dataOnly,
			OptionsToolsInterface mocaOptions,
			File stdOut, File stdErr,
			File resultFile,
			int lotIdx,
			DurationCounter chrono) throws IOException {
		// No command text is passed, so only data is given. The display commands are replaced
		// below by the lot's save command.
		super(dataOnly,new StringReader(""),mocaOptions,stdOut,stdErr,"Moca" + lotIdx,chrono);
		_savedLotFile = resultFile;
		_lot = lotIdx;
		
		// Pour que les resultats du lot soient enregistrés dans la bk voulue
		mocaOptions.setProperty(
				"Moca",
				"BankName",
				BASE_BANKNAME + _lot);
		
		
		// The shared options object now carries this lot's bank name.
		_commandsDisplaySb = createLotSavingCommand();
	}
	
	
	/** definit l'action comme non visible */
	@Override
	public boolean isVisible() {
		return false;
	}
	
	/** un lot ne doit pas enregistrer de resultat sur suspend */
	@Override
	protected boolean parseResultsOnRequestSuspend() {
		// A suspended lot never writes a result.
		return false;
	}
	
	/**
	 * Additionnal commands run just before the simulation: sets the seed of this lot.
	 */
	@Override
	protected String getAdditionnalCommandsBeforeSimul() {
		// The seed is read from the options when the commands are built, giving "set seed
		// <value>;".
		StringBuffer sb = new StringBuffer();
		sb.append("set seed ");
		sb.append(String.valueOf(_mocaOptions.getProperty("Moca", "Seed")));
		sb.append(";\n");
		return sb.toString();
	}
	
	private StringBuilder createLotSavingCommand() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("save result ");
		
		sb.append(getNetName());
		sb.append("=>");
		sb.append(getBankName());
		sb.append(" \"");		
		sb.append(getSavedFile());
		sb.append("\";\n");
		return sb;
	}
	
	/** @see Moca.MuliProc.MocaLotComputor */
	@Override
	public String getSavedFile() {
		// Without a result file the name is relative, for example "MocaLot3.bin" in the moca calc
		// directory.
		if (_savedLotFile != null)
			return _savedLotFile.getAbsolutePath();
		return "MocaLot"+_lot+".bin";
	}
	
	/** @see Moca.MuliProc.MocaLotComputor */
	public void trashTemp() {
		// Only an explicit result file is deleted.
		if (_savedLotFile != null)
			_savedLotFile.delete();
	}
	
	/** compléte avec test des lots */
	@Override
	public boolean isResultOK() {
		if (super.isResultOK()) {
			// A lot also needs its result file to exist and be non-empty.
			return _savedLotFile == null || (_savedLotFile.exists() && _savedLotFile.length() > 0);
		}
		return false;
	}
	
}
