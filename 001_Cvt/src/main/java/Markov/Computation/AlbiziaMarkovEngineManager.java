/*
 * Runs a Markov computation as an external process. createAction checks the model, except for
 * batch cases, maps the connections, and writes the model through the helper to the case's Data
 * file. createActionExtern then stores the parameters in a temporary ini file and returns a
 * ThreadProcess that calls the launcher with the file paths. After the run, parseResult reads the
 * Result file and the Plot file of each requested system curve back into the case analysis.
 */
package Markov.Computation;

import Computation.Bank.ResultBankDir;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.DefaultResultDisplayer;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.ResultDisplayer;
import Computation.WrongResultsComputationException;
import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Markov.Cmd.MCmdEditPeriod;
import Markov.MarkOptions;

import Util.Action.ActionStoppable;
import Util.Action.ThreadProcess;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Appl.Option.OptionsToolsInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Engine manager of the Markov graphs: the model is written in the OpenPSA form (see
 * MNetComputeHelper), then computed by the external Albizia Markov launcher of the installation,
 * whose outputs (state table and system curves) are read back by MarkXPRReader.
 */
public class AlbiziaMarkovEngineManager extends EngineManager {

	/**
	 * This id is given to the manager, to the case analyses it creates and to its compute command.
	 */
	public static final String ENGINE_ID = "albiziaMarkov";

	/** the system curves computed besides the state table, with the option asking each of them */
	private static final MComputeTypes[] SYSTEM_TYPES = { MComputeTypes.EFF, MComputeTypes.UNEFF, MComputeTypes.AVAIL,
			MComputeTypes.UNAVAIL, MComputeTypes.LBDEQ, MComputeTypes.W };

	public AlbiziaMarkovEngineManager() {
		super(ENGINE_ID);
	}

	@Override
	public void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface options) {
	}

	@Override
	public void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages) throws GrifException, IOException {
		BufferedWriter wr = new BufferedWriter(new FileWriter(ca.getFile("Data")));
		try {
			helper.writeDataEngine(ca, wr);
		} finally {
			// The writer is closed in finally, so the Data file is released even when writing
			// fails.
			wr.close();
		}
	}

	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages) {
	}

	@Override
	public ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
		GRIFMessages err = new GRIFMessages();
		// Batch cases skip verification. Otherwise the run stops only when verifyModel fails and
		// errors were reported, so warnings alone let it continue.
		if (!"batch".equals(ca.getCAType()) && !helper.verifyModel(ca, err) && err.containsErrors()) {
			throw new ComputationException(ca, err);
		}
		try {
			ca.createConnectionsMap(helper);
			prepareGeneration(helper, ca.getParams());
			writeModel(ca, helper, err);
			prepareComputation(ca, helper, err);
			// The launcher is set up last, after the Data file it points to has been written.
			return createActionExtern(ca);
		} catch (IOException | GrifException e) {
			// Both IO and GrifException failures come out as a ComputationException that carries
			// the messages gathered so far.
			throw new ComputationException(ca, err.addException(e));
		}
	}

	/**
	 * The launcher gets the options file, the model, the state table to write and, for each
	 * system curve asked, its name and its file.
	 */
	private ActionStoppable createActionExtern(CaseAnalysis ca) throws IOException, GrifException {
		File launcher = new File(GrifDirectories.getModuleExecutionPath() + File.separator + ".." + File.separator
				+ "Albizia-Launcher-Int" + File.separator + "Albizia-Markov" + CvtDesktop.getBatchFileSuffix());
		// A missing launcher stops the run before anything is written or started.
		if (!launcher.exists()) {
			throw new GrifException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", launcher.getAbsolutePath()));
		}
		Properties ini = new Properties();
		ca.getParams().writeProfile(ini);
		// The case parameters become a properties file with a temporary name, passed as the
		// launcher's first argument.
		File iniFile = TemporaryFileCreator.createTempFile("markov", ".ini");
		FileWriter iniWr = new FileWriter(iniFile);
		try {
			ini.store(iniWr, "Markov Ini File");
		} finally {
			iniWr.close();
		}

		List<String> cmds = new ArrayList<String>();
		cmds.add(launcher.getAbsolutePath());
		cmds.add(iniFile.getAbsolutePath());
		cmds.add(ca.getFile("Data").getAbsolutePath());
		cmds.add(ca.getFile("Result").getAbsolutePath());
		for (MComputeTypes type : getSystemTypes(ca.getParams())) {
			cmds.add("-plot");
			cmds.add(type.name());
			cmds.add(ca.getFile("Plot" + type.name()).getAbsolutePath());
		}
		// Standard output goes to the case's StdOut file. The process reports itself as visible
		// and takes the case's name.
		return new ThreadProcess(cmds.toArray(new String[0]), ca.getFile("StdOut").getAbsolutePath(), null, "AlbiziaMarkov") {
			@Override
			public boolean isVisible() {
				return true;
			}

			@Override
			public String getActionName() {
				return ca.getName();
			}
		};
	}

	/** @return the system curves asked by the options */
	private static List<MComputeTypes> getSystemTypes(CAParams options) {
		List<MComputeTypes> types = new ArrayList<MComputeTypes>();
		for (MComputeTypes type : SYSTEM_TYPES) {
			boolean asked = true;
			// EFF, AVAIL and W are always requested, while UNAVAIL, UNEFF and LBDEQ each depend on
			// their MARK option. The list keeps the order of SYSTEM_TYPES.
			if (type == MComputeTypes.UNAVAIL) {
				asked = options.isProperty(MarkOptions.MARK, MarkOptions.UNAVAIL);
			} else if (type == MComputeTypes.UNEFF) {
				asked = options.isProperty(MarkOptions.MARK, MarkOptions.UNEFF);
			} else if (type == MComputeTypes.LBDEQ) {
				asked = options.isProperty(MarkOptions.MARK, MarkOptions.LBDEQ);
			}
			if (asked) {
				types.add(type);
			}
		}
		return types;
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		try {
			MarkXPRReader.parseXPROut(ca.getFile("Result"), ca, helper);
			// The curve list is rebuilt from the same parameters, so it names the same Plot files
			// the launcher was given.
			for (MComputeTypes type : getSystemTypes(ca.getParams())) {
				File plot = ca.getFile("Plot" + type.name());
				// A curve whose file is absent or empty is skipped rather than failing the whole
				// result.
				if (!plot.exists() || plot.length() == 0) {
					continue;
				}
				CAResult<CAPointTimeValue> result = new CAResult<CAPointTimeValue>();
				result.setComputeType(type);
				MarkXPRReader.parsePlot(plot, result);
				ca.addResult(result);
			}
			((MCaseAnalysis) ca).setLastComputingDate(System.currentTimeMillis());
		} catch (IOException e) {
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
	}

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		// New cases are named default-Markov and tagged with this engine's id.
		MCaseAnalysis ca = new MCaseAnalysis(ENGINE_ID);
		ca.setName("default-Markov");
		ca.setCAType(type);
		return ca;
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new MCmdEditPeriod(doc, ca);
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new CmdCompute(doc, ca) {
			@Override
			protected String getEngineID() {
				return ENGINE_ID;
			}

			@Override
			protected ResultDisplayer getResultDisplayer(Document document, CaseAnalysis caCompute, CaseAnalysis caDest) {
				return new DefaultResultDisplayer(document, caCompute, caDest);
			}
		};
	}

	@Override
	public void editBatch(Document doc, ResultBankDir dir) {
	}

	@Override
	public void computeBatch(Document doc, ResultBankDir dir) {
	}

	@Override
	public String toEngineCode(FormatLogicals logicals) {
		// Formulas are passed to the engine as their text, unchanged.
		return logicals.getText();
	}
}
