/*
 * Command-line driver for an Albizia computation. run sets up logging and resources, logs in
 * through the subclass's Hasp hooks, calls compute, then logs out. compute parses the arguments
 * into an ini file, DAG files and optional result targets, loads the options, then runs launch and
 * export. launch builds the case analysis shared through _ca and waits for the computation action;
 * export copies or converts that case's result file into each requested format. Each step returns
 * an int exit code, and the first non-zero code stops the sequence.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.BoolModelOptions;
import Bool.Computation.Action.AlbiziaStoppableAction2;

import Computation.CAExportType;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCAToTableFile;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.ApplProperties;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Action.ProgressDisplayerLogger;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.Logging.CvtHandler;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Subclasses supply the feature id and the login/logout hooks; run is the entry point.
 */
public abstract class AlbiziaLauncher {

    /**
     * Created by launch and read by export, so export depends on launch having run.
     */
    protected BDDDefaultCaseAnalysis _ca;
    private List<File> _dagFiles;
    private OptionsTools _options;
    
    /**
     * Exit codes returned by compute and run; NO_ERR is success.
     */
    private static final int NO_ERR = 0;
    private static final int ERR_LOGIN = 1;

    /* erreurs commandeLine */
    private static final int ERR_ARGS = 11;
    private static final int ERR_ARG_RESULT = 12;
    private static final int ERR_ARG_INI = 13;
    private static final int ERR_ARG_DAG = 14;

    private static final int ERR_ACTION = 15;

    private static final int ERR_EXPORT = 16;

    /**
     * Optional outputs; null means the format was not requested on the command line.
     */
    private File _resultXML;
    private File _resultCSV;
    private File _resultXMLSS;
    private File _resultXLS;

    private static final String OPT_XML = "-xml";
    private static final String OPT_CSV = "-csv";
    private static final String OPT_XMLSS = "-xmlss";
    private static final String OPT_XLS = "-xls";

    /**
     * Logged when fewer than two arguments are given.
     */
    private static final String HELP = "Usage :Albizia-Launcher file.ini input1.dag [... inputn.dag] [" + OPT_XML
            + " result.xml " + OPT_CSV + " resdirectory " + OPT_XMLSS + " result.xmlss] " + OPT_XLS + " result.xls]";

    private void setDags(List<File> dags) {
        _dagFiles = dags;
    }

    private void setResultXML(File result) {
        _resultXML = result;
    }

    private void setResultXMLSS(File result) {
        _resultXMLSS = result;
    }

    private void setResultCSV(File result) {
        _resultCSV = result;
    }

    private void setResultXLS(File result) {
        _resultXLS = result;
    }

    /**
     * Registers the Aralia and Bool model options, which parseIni then fills from the profile.
     */
    private void initOptions() {
        _options = new OptionsTools();
        AraliaOptions.addOptions(null, _options);
        BoolModelOptions.addOptions(null, _options);
    }

    /**
     * Loads the ini as properties and reads them into _options, so initOptions must have run
     * first.
     */
    private void parseIni(File ini) throws IOException {
        ApplProperties properties = new ApplProperties();
        properties.load(new FileReader(ini));
        _options.readProfile(properties);
    }

	/**
     * Ajout des options pour le calcul dans un process externe.
     */
    private void addExternalOptions() {
        // Set after parseIni, so the computation uses the external engine whatever the ini says.
        _options.setProperty("Aralia", "ComputeExtern", true);
    }

    /**
     * @return the Hasp feature id of this application
     */
    protected abstract int getHaspID();

    public abstract void loginHasp() throws GrifException;

    public abstract void logoutHasp();

    /**
     * Returns ERR_ARG_RESULT when the case has no Result file. Otherwise it returns NO_ERR once
     * the action finishes, whatever the action's outcome.
     */
    private int launch() {
        Loggeur.log(Loggeur.FINE, "Loading calculations");
        _ca = new BDDDefaultCaseAnalysis("arnica", "arnicaDefault");
        // The case parameters take the parsed options, so values read from the ini drive the
        // computation.
        _ca.getParams().copy(_options, true);
        _ca.setName("compute");
        File caResFile = _ca.getFile("Result");
        if (caResFile == null) {
        	return ERR_ARG_RESULT;
        }
        AlbiziaStoppableAction2 action = new AlbiziaStoppableAction2(_ca, caResFile, _dagFiles);
        action.setProgressDisplayer(new ProgressDisplayerLogger());
        action.launchAction();
        try {
            // Polls every 200 ms until the action finishes; an interrupt ends the wait, and launch
            // still returns NO_ERR.
            while (!action.isFinished()) {
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
                //continue anyway
        }
        return NO_ERR;
    }

    /**
     * Returns the first failure code, which skips the remaining formats; returns NO_ERR when no
     * output was requested.
     */
    protected int export() {
    	if (_resultXML != null) {
	    	try {
				// For -xml, the raw result file is copied as is; the table formats need the result
				// parsed first.
				File resultInCa = _ca.getFile("Result");
	    		FileUtility.copyFile(resultInCa, _resultXML);
	            Loggeur.log(Loggeur.FINE, "writing results in " + _resultXML.getAbsolutePath());
	        } catch (IOException e) {
	            Loggeur.log(e);
	            return ERR_EXPORT;
	        }
    	}
    	if (_resultXMLSS != null || _resultCSV != null || _resultXLS != null) {
            try {
                AlbiziaEngineManager em = new AlbiziaEngineManager();
				// This helper only serves result parsing: it writes no engine data, accepts the
				// model, makes no connections and gives an unconnected target for each engine id.
				em.parseResult(_ca, new EngineComputeHelper() {

					@Override
					public void writeDataEngine(CaseAnalysis ca, Appendable wr)
							throws IOException, GrifException {
					}

					@Override
					public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
						return true;
					}

					@Override
					public CATarget createTarget(CaseAnalysis ca, int dataType,
							String engineID, boolean onComputedDoc) {
				                  return new CATargetNotConnected(engineID);
					}

					@Override
					public void createConnectionMap(CaseAnalysis ca) {
					}});
            } catch (WrongResultsComputationException e) {
            	Loggeur.log(e);
                return ERR_EXPORT;
            }

    	}
        if (_resultXMLSS != null) {
            // Each table export runs its command once, and noEffect is treated as failure.
            CmdExportCAToTableFile export = new CmdExportCAToTableFile(_resultXMLSS, _ca);
            export.setTableFileFormat(CAExportType.XMLSS);
            Loggeur.log(Loggeur.FINE, "writing results in " + _resultXMLSS.getAbsolutePath());
            export.firstdo();
            if (export.noEffect()) {
                return ERR_EXPORT;
            }
        }
        if (_resultCSV != null) {
            CmdExportCAToTableFile export = new CmdExportCAToTableFile(_resultCSV, _ca);
            export.setTableFileFormat(CAExportType.CSV);
            Loggeur.log(Loggeur.FINE, "writing results in " + _resultCSV.getAbsolutePath());
            export.firstdo();
            if (export.noEffect()) {
                return ERR_EXPORT;
            }
        }
        if (_resultXLS != null) {
            CmdExportCAToTableFile export = new CmdExportCAToTableFile(_resultXLS, _ca);
            export.setTableFileFormat(CAExportType.XLSX);
            Loggeur.log(Loggeur.FINE, "writing results in " + _resultXLS.getAbsolutePath());
            export.firstdo();
            if (export.noEffect()) {
                return ERR_EXPORT;
            }
        }
        return NO_ERR;
    }

    /**
     * Fails when an existing file is not writable or when creation fails. Otherwise it creates a
     * missing file, or the whole directory chain when isDir is set, before any computation runs.
     */
    public static int checkResultFile(File resFile, boolean isDir) {
        if (resFile.exists() && !resFile.canWrite()) {
            Loggeur.log(Loggeur.SEVERE, "Can not write on result file " + resFile.getAbsolutePath());
            return ERR_ARG_RESULT;
        }
        if (!resFile.exists()) {
            try {
            	if (isDir) {
            		Files.createDirectories(resFile.toPath());
            	} else {
            		resFile.createNewFile();
            	}
            } catch (IOException e) {
                Loggeur.log(Loggeur.SEVERE, "Can not create result file");
                Loggeur.log(Loggeur.SEVERE, e);
                return ERR_ARG_RESULT;
            }
        }
        return NO_ERR;
    }

    public static int compute(AlbiziaLauncher launcher, String[] args) {
        // args[0] is the ini file, and at least one more argument must follow it.
        if (args == null || args.length < 2) {
            Loggeur.log(Loggeur.SEVERE, HELP);
            return ERR_ARGS;
        }
        File iniFile = new File(args[0]);
        if (!iniFile.exists()) {
            Loggeur.log(Loggeur.SEVERE, ".ini file not found");
            return ERR_ARG_INI;
        }
        try {
            // Options must exist before the ini is read, and the external flag comes last so the
            // ini cannot clear it.
            launcher.initOptions();
            launcher.parseIni(iniFile);
            launcher.addExternalOptions();
        } catch (Exception e) {
            Loggeur.log(e);
            Loggeur.log(Loggeur.SEVERE, "Can not read ini");
            return ERR_ARG_INI;
        }
        List<File> dags = new ArrayList<>();
        // Each output option consumes the next argument as its path, any other word starting with
        // a dash is rejected, and anything else must be an existing DAG file. Example: "a.ini
        // m.dag -csv out" gives dags [m.dag] and the CSV directory out.
        for (int i = 1; i < args.length; i++) {

            if (OPT_XML.equals(args[i])) {
                i++;
                File resFile = new File(args[i]);
                int ret = checkResultFile(resFile, false);
                if (ret != NO_ERR) {
                    return ret;
                }
                launcher.setResultXML(resFile);
            } else if (OPT_CSV.equals(args[i])) {
            	i++;
            	File resFile = new File(args[i]);
            	// CSV output is a directory, so it is created as one.
            	int ret = checkResultFile(resFile, true);
            	if (ret != NO_ERR) {
            		return ret;
            	}
            	launcher.setResultCSV(resFile);
            } else if (OPT_XMLSS.equals(args[i])) {
                i++;
                File resFile = new File(args[i]);
                int ret = checkResultFile(resFile, false);
                if (ret != NO_ERR) {
                    return ret;
                }
                launcher.setResultXMLSS(resFile);
            } else if (OPT_XLS.equals(args[i])) {
                i++;
                File resFile = new File(args[i]);
                int ret = checkResultFile(resFile, false);
                if (ret != NO_ERR) {
                    return ret;
                }
                launcher.setResultXLS(resFile);
            } else if (args[i].startsWith("-")) {
                Loggeur.log(Loggeur.SEVERE, "Unrecognized option " + args[i]);
                return ERR_ARGS;
            } else {
                File dagFile = new File(args[i]);
                if (!dagFile.exists()) {
                    Loggeur.log(Loggeur.SEVERE, "File not found: " + dagFile.getAbsolutePath());
                    return ERR_ARG_DAG;
                }
                dags.add(dagFile);
            }
        }
        // The list is empty when only output options follow the ini, for example "a.ini -xml
        // r.xml".
        launcher.setDags(dags);
        try {
            int launchRes = launcher.launch();
            if (launchRes != NO_ERR) {
                return launchRes;
            }
        } catch (Throwable e) {
            Loggeur.log(e);
            Loggeur.log(Loggeur.SEVERE, "Computation error");
            return ERR_ACTION;
        }
        try {
        	return launcher.export();
        } catch (Throwable e) {
			Loggeur.log(e);
			Loggeur.log(Loggeur.SEVERE, "Export results error");
			return ERR_EXPORT;
		}
    }

    /**
     * Sets the log root and loads the Aralia string bundle before any message is produced. Logout
     * runs after compute whatever its result, but not when login fails.
     */
    public static int run(AlbiziaLauncher launcher, String[] args) {
        CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser("Albizia-Launcher"));
        Loggeur.logSystemConfig();
        Loggeur.log(Level.INFO, "Starting External Albizia");
        ResCvt.updateLocale(null);
        ResCvt.addBundle(ResourceBundle.getBundle("Bool.AraliaStringResources"));
        try {
            launcher.loginHasp();
        } catch (GrifException e) {
            Loggeur.log(Level.SEVERE, "Login failure");
            Loggeur.log(e);
            Loggeur.log(Level.SEVERE, "Login failed for feature " + launcher.getHaspID());
            return ERR_LOGIN;
        }
        int res = compute(launcher, args);
        if (res != NO_ERR) {
            Loggeur.log(Level.SEVERE, "Albizia Computation error :" + res);
        } else {
            Loggeur.log(Level.INFO, "Albizia Computation: OK");
        }
        launcher.logoutHasp();
        return res;
    }
}
