/*
 * Launches GRIF modules as separate processes. The constants name the modules,
 * getPackageIDFromModule picks the install subfolder that holds each module, and launchModule
 * builds and starts the command line. openFile finds the module for a document through
 * GRIFFileExtension. When LockUtility reports lock files for that module, openFile writes the path
 * into a launch file; otherwise it starts a new process. main creates the launcher's user folder
 * and opens the file given as the first argument.
 */
package Cvt.Launcher;

import Cvt.Util.File.GrifDirectories;

import Util.Action.CopyTxtStreamThread;
import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class QuabeVan_2 {

	public static final String BOOLEAN_PACKAGE = "Boolean";
	public static final String SIMULATION_PACKAGE = "Simulation";

	public static final String TALVEVEL_MODULE = "TalveVel";
	public static final String BSTOK_MODULE = "BStoK";
	public static final String SELBENEX_MODULE = "SelbeNex";
	public static final String MARKOV_MODULE = "Markov";
	public static final String PETRI12_MODULE = "Petri12";
	public static final String PETRO_MODULE = "Petro";
	public static final String FLEX_MODULE = "Flex";
	public static final String WIND_MODULE = "Wind";
	public static final String TORSALIO_MODULE = "Torsalio";
	public static final String SIL_MODULE = "SIL";
	public static final String TREE_MODULE = "Tree";
	public static final String BOOL_MODULE = "Bool";
	public static final String LAUNCHER_MODULE = "GRIF-Launcher";
	public static final String ETREE_MODULE = "ETree";
	public static final String MOCA_LAUNCHER_MODULE = "Moca-Launcher";
	public static final String ALBIZIA_LAUNCHER_MODULE = "Albizia-Launcher";
	public static final String RISK_MODULE = "Risk";

	private static void startModuleChooser() {
	}
	
	/**
	 * Markov and the launcher ids belong to neither this group nor the simulation group, which is
	 * what sends them to the Markov fallback in getPackageIDFromModule.
	 */
	public static boolean isBooleanModule(String moduleID) {
		return (TALVEVEL_MODULE.equals(moduleID)) 
						|| (TORSALIO_MODULE.equals(moduleID))
						|| (SIL_MODULE.equals(moduleID))
						|| (TREE_MODULE.equals(moduleID))
						|| (BOOL_MODULE.equals(moduleID))
						|| (ETREE_MODULE.equals(moduleID))
						|| (RISK_MODULE.equals(moduleID));
	}
	
	public static boolean isSimulationModule(String moduleID) {
		return (BSTOK_MODULE.equals(moduleID)) 
						|| (SELBENEX_MODULE.equals(moduleID))
						|| (PETRI12_MODULE.equals(moduleID))
						|| (PETRO_MODULE.equals(moduleID))
						|| (FLEX_MODULE.equals(moduleID))
						|| (WIND_MODULE.equals(moduleID));
	}
	
	/**
	 * On Windows the modules are grouped into three package folders: e.g. BStoK gives
	 * "Simulation", Tree gives "Boolean", and Markov or any unlisted id gives "Markov". On other
	 * systems each module has its own folder named after its id.
	 */
	public static String getPackageIDFromModule(String moduleID) {
		if (CvtDesktop.isWindows()) {
			if (isSimulationModule(moduleID))
				return SIMULATION_PACKAGE;
			else if (isBooleanModule(moduleID))
				return BOOLEAN_PACKAGE;
			else // MARKOV or other
				return MARKOV_MODULE;
		} else {
			return moduleID;
		}		
	}
	
	/**
	 * Returns a fixed-size list, so callers can't add or remove entries.
	 */
	public static List<String> getListModules() {
		return Arrays.asList(TALVEVEL_MODULE,TORSALIO_MODULE,
				SIL_MODULE,TREE_MODULE,BOOL_MODULE,ETREE_MODULE,RISK_MODULE,
				BSTOK_MODULE,PETRI12_MODULE,PETRO_MODULE,FLEX_MODULE,WIND_MODULE,
				MARKOV_MODULE,LAUNCHER_MODULE);
	}

	public static void main(String[] args) {		
		File launcherUserDir = new File(GrifDirectories.getGrifHomeForUser(), LAUNCHER_MODULE);
		if (!launcherUserDir.exists())
			launcherUserDir.mkdirs();
		if((args == null) || (args.length == 0)) {
			startModuleChooser();
		}  else {
			// Open the grif file with the good module
			String fileToOpen = args[0];

			File file = new File(fileToOpen);
			if (!file.exists()){
				Loggeur.log(Loggeur.WARNING, "File does not exist "+fileToOpen);
				startModuleChooser();
			}
			try {
				openFile(file);
			} catch (IOException e) {
				Loggeur.log(e);
			}
		}
	}

	/**
	 * Open a GRIF file by launching the correct module.
	 * @param grifFile
	 * @throws IOException
	 */
	public static void openFile(final File grifFile) throws IOException {
		openFile(grifFile, GrifDirectories.getGRIFInstallDir());
	}

	public static void openFile(final File grifFile, final File installDir, String... moduleArgs) throws IOException {
		String module = GRIFFileExtension.getModuleToUse(grifFile);
		// A non-empty list means lock files remain for this module; only the first one is used.
		List<File> remainingLockfiles = LockUtility.refreshLock(module);
		
		if (!remainingLockfiles.isEmpty()) {
			String lockNameToUse = null;
			for (File lockFile : remainingLockfiles) {
				lockNameToUse = lockFile.getName();
				break;
			}
			
			// The lock id is the lock file name up to its first dot. E.g. "4711.lock" gives "4711"
			// and a launch file "4711.launch" holding the document's absolute path. No process is
			// started on this branch.
			StringTokenizer st = new StringTokenizer(lockNameToUse, ".");
			String lockID = st.nextToken();
			
			// Create a launch file
			File moduleUserDir = GrifDirectories.getModuleHomeForUser(module);
			File launchFile = new File(moduleUserDir, lockID + ".launch");
			try (FileWriter fr = new FileWriter(launchFile)) {
				fr.write(grifFile.getAbsolutePath());
			} 
		} else {
			// The document path always comes first and moduleArgs follow it, e.g. ("-a", "b")
			// gives [path, "-a", "b"].
			String[] args = new String[]{grifFile.getAbsolutePath()};
			if (moduleArgs != null && moduleArgs.length > 0) {
				args = Arrays.copyOf(args, moduleArgs.length + 1);
				for( int i = 0; i < moduleArgs.length ; ++i)
					args[i + 1] = moduleArgs[i];
			}
			launchModule(module, installDir, args, false);
		}
	}

	public static final int launchModule(final String module, final String[] args, final boolean waitProcess) throws IOException {
		return launchModule(module, GrifDirectories.getGRIFInstallDir(), args, waitProcess);
	}
	
	/**
	 * Launch a GRIF module. 
	 * 
	 * @param module
	 * @param installDir
	 * @param args
	 * @param waitProcess
	 * @throws IOException
	 */
	public static final int launchModule(final String module, final File installDir, final String[] args, final boolean waitProcess)
			throws IOException {
		// E.g. on Windows, BStoK resolves to installDir/Simulation/BStoK plus the platform binary
		// suffix.
		File packageDir =new File(installDir, getPackageIDFromModule(module));
		File launcherExe = new File(packageDir, module + CvtDesktop.getBinarySuffix());
		
		List<String> cmdsLst = new ArrayList<>();
		
		// Outside Windows the launcher path is passed to sh, so "sh" comes before it in the
		// command.
		if (!CvtDesktop.isWindows()) {
			cmdsLst.add("sh");
		}
		
		cmdsLst.add(launcherExe.getAbsolutePath());
		
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				cmdsLst.add(args[i]);
			}
		}
		
		Loggeur.log(Loggeur.FINE, "->" + cmdsLst.toString());

		String[] cmds = cmdsLst.toArray(new String[0]);
		ByteArrayOutputStream out = null;
		int res = Integer.MAX_VALUE;
		try {
			out = new ByteArrayOutputStream(256);
			// Output of the process goes to the in-memory buffer out, and the returned code comes
			// from whichever of the two calls runs.
			if (waitProcess)
				res = CopyTxtStreamThread.waitProcess(cmds, out);
			else
				res = CopyTxtStreamThread.launchProcess(cmds, out);
		} catch (InterruptedException e) {
			// An interrupt is logged and rethrown as an IOException, so callers handle a single
			// checked exception type.
			Loggeur.log(e);
			throw new IOException(e);
		} 
		// A nonzero code is only logged at FINE level and is still returned for the caller to act
		// on.
		if(res != 0) {
			Loggeur.log(Loggeur.FINE, "Return value="+res+" for "+launcherExe);
		}
		return res;
	}

}
