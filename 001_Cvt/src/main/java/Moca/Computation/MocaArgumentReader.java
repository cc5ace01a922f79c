package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.CmdExportCAToTableFile;

import Cvt.Appl;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginStatus;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileCopyUtility;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

/**
 * A class to define moca command line, overrides DefaultArgumentReader
 * in order to provide monte carlo specific commands.
 */
public class MocaArgumentReader extends DefaultArgumentReader
{
	/** return monte carlo histogram result in excel file */
	public static final String MOCA2XLS_ARG = "-moca2xls";

	/** return monte carlo result ds xml file */
	public static final String MOCA2XML_ARG = "-moca2xml";

	/** return monte carlo time result in xml file */
	public static final String CHRONO2XML_ARG = "-chrono2xml";

	/** use to perform HPC from command line, optionally followed by a .properties configuration file **/
	public static final String HPC_ARG = "-hpc";

	/**
	 * @param appl The class associated to
	 * @param args args from command line to exploit
	 */
	public MocaArgumentReader(Appl appl, final String[] args)
	{
		super(appl, args);
	}

	/**
     * Reads the moca specific arguments, the other ones are delegated
     * to the super class.
     *
	 * @param args the command line arguments
	 * @param currentIdx index of the argument to read
	 * @return the number of line consumed
	 * @throws GrifException if a result file is missing after an option
	 *
	 */
	@Override
	public int readArgument(final String[] args, int currentIdx) throws GrifException
	{
		final String arg = args[currentIdx];
		if(arg.equalsIgnoreCase(HPC_ARG))
		{
			_mapArguments.put(arg, true);

			// When -hpc is the last argument it stays a bare flag (value true) and consumes only
			// itself.
			if(args.length - 1 <= currentIdx)
				return 1;

			final String nextArg = args[currentIdx + 1];

			// Only a following argument ending in ".properties" is taken as the configuration
			// file; anything else is left for the next readArgument call to parse as its own
			// option.
			if(nextArg.matches(".+\\.properties"))
			{
				// Replaces the true flag with the file path, so startHPCCommand tells the two
				// forms apart by whether the value is Boolean.TRUE.
				_mapArguments.put(arg, nextArg);

				return 2;
			}

			return 1;
		}

		// Anything other than the three result-file options is handled by the base reader, which
		// keeps the generic options working.
		if(!arg.equalsIgnoreCase(MOCA2XLS_ARG) && !arg.equalsIgnoreCase(MOCA2XML_ARG)
				&& !arg.equalsIgnoreCase(CHRONO2XML_ARG))
		{
			return super.readArgument(args, currentIdx);
		}

		// These three options require a following file name, so a trailing option with no file is
		// rejected rather than read past the end of args.
		if(args.length - 1 <= currentIdx)
		{
			throw new GrifException("Option '" + arg + "' without <resultFile>");
		}

		final String resultFile = args[currentIdx + 1];
		_mapArguments.put(arg, resultFile);

		return 2;
	}

	/**
	 * call by Appl to start any command line size the properties have
	 * been loaded
     *
	 * @exception GrifException if a command fails
     *
	 */
	@Override
	public void startCommands() throws GrifException
	{
		super.startCommands();

		// Each start method returns at once when its option is absent, so the order only matters
		// when several options are given together.
		startMoca2XLS();
		startMoca2XML();
		startChrono2XML();
		startHPCCommand();
	}

	/**
	 * excel histogram
	 *
	 */
	private final void startMoca2XLS()
	{
		final String resultFile = (String)_mapArguments.get(MOCA2XLS_ARG);
		if(resultFile == null)
		{
			return;
		}

		CvtDesktop.startActionFromCommandLine(new Runnable()
		{
            @Override
			public void run()
			{
				final Document doc = _appl.getDocument();
				final CaseAnalysis result = doc.getResultBank().getDefaultCaseAnalysis("moca");
				final CmdComputeMoca cmd = new CmdComputeMoca(doc, _appl.getFrame(), result);
				// Blocking mode makes firstdo return only after the computation ends, so the
				// export below reads finished results.
				cmd.setBlocking(true);
				cmd.firstdo();

				Loggeur.log(Loggeur.FINE, MOCA2XLS_ARG  + " : Moca computation  done");

				final File errorFile = result.getFile("StdErr");
				// An error file that is present and non-empty is only logged; the export still
				// runs on whatever results exist.
				if(errorFile != null && errorFile.length() > 0)
				{
					Loggeur.log(Loggeur.FINE, "Moca computation in error " + errorFile);
				}

				final CmdExportCAToTableFile exportxls = new CmdExportCAToTableFile(doc);
				exportxls.setFile(new File(resultFile));
				exportxls.setCa(result);
				exportxls.setOpenFile(false);
				exportxls.firstdo();
			}
		});
	}

	/**
	 * save result in xml file
	 *
	 */
	private final void startMoca2XML()
	{
		final String resultFile = (String)_mapArguments.get(MOCA2XML_ARG);
		if(resultFile == null)
		{
			return;
		}

		CvtDesktop.startActionFromCommandLine(new Runnable()
		{
            @Override
			public void run()
			{
				final Document doc = _appl.getDocument();
				final CaseAnalysis result = doc.getResultBank().getDefaultCaseAnalysis("moca");
				final CmdComputeMoca cmd = new CmdComputeMoca(doc, _appl.getFrame(), result);
				cmd.setBlocking(true);
				cmd.firstdo();

				Loggeur.log(Loggeur.FINE, MOCA2XML_ARG  + " : Moca computation  done");

				try
				{
					final File errorFile = result.getFile("StdErr");
					if(errorFile != null && errorFile.length() > 0)
					{
						Loggeur.log(Loggeur.FINE, "Moca computation in error " + errorFile);
					}
					final File xmlResult = result.getFile("Result");
					// Copies the result file produced by the computation to the path given after
					// -moca2xml.
					FileCopyUtility.copyFile(xmlResult, new File(resultFile));
				}
				catch(final IOException e)
				{
					Loggeur.log(e);
				}
			}
		});
	}

	/**
	 * write regenerative time information in a xml file
	 */
	private final void startChrono2XML()
	{

		final String resultFile = (String)_mapArguments.get(CHRONO2XML_ARG);
		if(resultFile == null)
		{
			return;
		}

		CvtDesktop.startActionFromCommandLine(new Runnable()
		{
            @Override
			public void run()
			{
				final Document doc = _appl.getDocument();
				// No computation is run here; the chrono comes from the existing "moca" case
				// analysis.
				final CaseAnalysis result = doc.getResultBank().getDefaultCaseAnalysis("moca");

				Loggeur.log(Loggeur.FINE, CHRONO2XML_ARG  + " : Moca export chrono");
				try
				{
					final DurationCounter timeResult = result.getChrono();
					// try-with-resources closes the writer even if writeXML throws, and the
					// IOException is only logged.
					try(IndentWriter wr = new IndentWriter(new FileWriter(resultFile)))
					{
						timeResult.writeXML(wr);
					}
				}
				catch(final IOException e)
				{
					Loggeur.log(e);
				}
			}
		});
	}

	@Override
	protected String getEngine()
	{
		return "moca";
	}

	@Override
	protected boolean withComputeBatch()
	{
		// The batch compute is skipped when -hpc is set, because the HPC plugin runs the cases
		// instead.
		return _mapArguments.get(HPC_ARG) == null;
	}

	private void startHPCCommand() throws GrifException
	{
		if(_mapArguments.get(HPC_ARG) == null)
		{
			return;
		}

		final PluginManager mng = PluginManager.getInstance();
		final GRIFPluginAbstract plugin = (GRIFPluginAbstract)mng.getPlugin("grif-hpc-moca");
		// A missing or unloaded plugin is logged and ignored rather than thrown, so other commands
		// are not failed.
		if(plugin == null || mng.getStatus(plugin.getPluginID()) != PluginStatus.LOADED)
		{
			Loggeur.log(Level.SEVERE, "Can not load HPC plugin. It might not be present, or not well configured (HASP)");
			return;
		}

		final GrifPluginAction action = plugin.getAction("grif.hpc.compute.cmdline");
		if(action == null)
		{
			Loggeur.log(Level.SEVERE, "Action HPC Command Line not existing");
			return;
		}

		final Document doc = _appl.getDocument();

		Object obj = _mapArguments.get(HPC_ARG);
		File hpcConfig = null;

		// A Boolean.TRUE value means -hpc came with no .properties file, and hpcConfig stays null.
		if(!Boolean.TRUE.equals(obj))
		{
			hpcConfig = new File(_mapArguments.get(HPC_ARG).toString());

			// Unlike the missing-plugin case, a named configuration file that does not exist
			// aborts with an exception.
			if(!hpcConfig.exists())
			{
				throw new GrifException("Error in HPC File Configuration.");
			}
		}

		final File batchConfig = (File)_mapArguments.get("-batch");
		List<CaseAnalysis> listCases = null;
		if(batchConfig != null)
		{
			// With -batch every batch case is sent to HPC; otherwise only the default case
			// analysis is sent.
			listCases = getBatchCases(this, _appl.getDocument(), batchConfig);
		}
		else
		{
			final CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis();
			listCases = List.of(ca);
		}

		action.putValue("grif.hpc.compute.cmdline.configFile", hpcConfig);
		action.putValue("grif.hpc.compute.cmdline.cases", listCases);

		action.actionPerformed(null);

		// Write out if necessary.
		final Object outputFile = _mapArguments.get("-o");
		final Object outputFormat = _mapArguments.get("-type");

		// Export only runs when both -o and -type were given.
		if(outputFile != null && outputFormat != null)
		{
			if(batchConfig != null)
			{
				// In batch mode -o is treated as a directory, and each case is written to a file
				// named after the case plus the extension.
				final File xlsDir = (File)_mapArguments.get("-o");
				xlsDir.mkdirs();

				exportResults(doc, listCases, (ca, ext) -> new File(xlsDir, ca.getName() + ext), outputFormat.toString());
			}
			else
			{
				// Without -batch the single case goes to the -o path as given, and the extension
				// argument is ignored.
				exportResults(doc, listCases, (caseAnalysis, s) -> new File(outputFile.toString()), outputFormat.toString());
			}
		}
	}
}
