/*
 * Collects the example files of one module, keeping a file only when
 * GRIFFileExtension.getModuleToUse returns moduleID for it. Two sources are merged into one set.
 * The first is every file found recursively under an Examples directory, taken from the current
 * directory or from the parent of the GRIF binary directory. The second is the direct children of
 * the Examples and Samples directories under the module execution path. The fromLauncher flag
 * picks the root of the first source and whether the execution path is extended.
 */
package Cvt.Util;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Util.File.GrifDirectories;

import Util.CvtDesktop;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class FileIniUtils {

	private FileIniUtils() {}

	public static Set<File> getExamplesFiles(boolean fromLauncher, String moduleID) {


		final Set<File> files = new HashSet<File>();

		final StringBuilder sb = new StringBuilder();
		sb.append(GrifDirectories.getModuleExecutionPath());

		files.addAll(addFilesFromExamplesBinDirectory(moduleID, fromLauncher));

		// With fromLauncher on Windows the path becomes <execution path>/Bin/<moduleID>/; on other
		// systems the Bin part is skipped, and without fromLauncher the execution path is used as
		// it is.
		if (fromLauncher) {
			if(CvtDesktop.isWindows()) {
				sb.append(File.separator);
				sb.append("Bin");
			}
			sb.append(File.separator);
			sb.append(moduleID);
		}
		sb.append(File.separator);
		final File f = new File(sb.toString());

		// If the module directory is missing, the files from the recursive Examples scan are still
		// returned.
		if(!f.exists())
			return files;

		addFilesFromDirectory(moduleID, files, f, "Examples");
		addFilesFromDirectory(moduleID, files, f, "Samples");

		return files;

	}

	private final static void addFilesFromDirectory(String moduleID,
			final Set<File> files, final File parent, String directory) {
		final File examples = new File(parent, directory);
		if (examples.exists() && examples.isDirectory()) 
			for(File example : examples.listFiles()) {
				String moduleToUse = GRIFFileExtension.getModuleToUse(example);
				if (moduleToUse != null && moduleToUse.equals(moduleID))
					if(!files.contains(example))
						files.add(example);
			}

	}

	private final static Collection<File> addFilesFromExamplesBinDirectory(String moduleID, boolean fromLauncher) {

		final Set<File> files = new HashSet<File>();

		File rootDir = null;

		if (fromLauncher)
			rootDir = new File(".");
		else 
			rootDir = GrifDirectories.getGRIFBinDir().getParentFile();

		File examples = new File(rootDir, "Examples");

		if(!examples.exists())
			return files;

		files.addAll(getFiles(moduleID, examples));		

		return files;
	}

	private final static Collection<File> getFiles(String moduleID, File file) {

		Set<File> files = new HashSet<>();

		if(file == null)
			return files;

		if (file.isDirectory()) {
			for(final File f : file.listFiles())
				files.addAll(getFiles(moduleID, f));
		} else {
			String moduleToUse = GRIFFileExtension.getModuleToUse(file);
			if (moduleToUse != null && moduleToUse.equals(moduleID))
				if(!files.contains(file))
					files.add(file);
		}

		return files;
	}

}
