package Moca.Computation.Process;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

/**
 * Last step of a computation split into lots: Moca loads the data, then the results saved by each
 * lot, merges them into the bank of the computation and displays the merged results with the
 * display commands of the computation.
 */
public class MocaStoppableMergeAction extends MocaStoppableMonoAction {

	private final List<MocaStoppableLotAction> _lots;

	public MocaStoppableMergeAction(Reader data, Reader commandsDisplay, OptionsToolsInterface mocaOptions,
			List<MocaStoppableLotAction> lots, File stdOut, File stdErr, DurationCounter chrono) throws IOException {
		super(data, commandsDisplay, mocaOptions, stdOut, stdErr, "MocaMerge", chrono);
		_lots = lots;
	}

	/** Instead of a simulation: the results of the lots are loaded and merged. */
	@Override
	protected String createSimulString() {
		// Every load is written before any merge, so all lot results exist when merging starts.
		// With two lots: load, load, merge, merge, then display.
		StringBuilder sb = new StringBuilder();
		for (MocaStoppableLotAction lot : _lots) {
			sb.append("result load ").append(getNetName()).append(" \"").append(lot.getSavedFile()).append("\";\n");
		}
		for (MocaStoppableLotAction lot : _lots) {
			sb.append("result merge ").append(getNetName()).append("=>").append(getBankName()).append(' ')
					.append(lot.getBankName()).append(";\n");
		}
		// The finished status is displayed last, after every merge line.
		sb.append("display \"").append(MocaStatus.FINISHED_SIMUL.getCode()).append("\";\n");
		return sb.toString();
	}

	/** Gathers the error outputs of the lots into stdErr, when some lot failed. */
	public static void mergeErrors(File stdErr, List<MocaStoppableLotAction> lots) {
		// With no error file there is nothing to gather.
		if (stdErr == null) {
			return;
		}
		// Append mode keeps what stdErr already holds.
		try (Writer out = new FileWriter(stdErr, true)) {
			for (MocaStoppableLotAction lot : lots) {
				String lotErr = lot.getStdErrFile();
				// Lots with no error file are skipped.
				if (lotErr == null || !new File(lotErr).exists()) {
					continue;
				}
				try (Reader in = new FileReader(lotErr)) {
					in.transferTo(out);
				}
				// A newline separates the outputs of successive lots.
				out.write('\n');
			}
		} catch (IOException e) {
			// An IO failure is logged, not thrown; the lots after it are not appended.
			Loggeur.log(e);
		}
	}
}
