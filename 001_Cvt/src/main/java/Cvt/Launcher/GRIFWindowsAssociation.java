package Cvt.Launcher;

import Cvt.Util.File.GrifDirectories;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;

/**
 * Associates the main document extension of each module with the launcher in the Windows
 * registry, so that opening a document starts the module of the document.
 */
public class GRIFWindowsAssociation {

	/**
	 * @param allUsers true to associate for all the users (HKLM, needs the rights), false for the
	 *                 current user only (HKCU)
	 */
	public static void runFileAssociation(boolean allUsers) {
		// Does nothing outside Windows.
		if (!CvtDesktop.isWindows()) {
			return;
		}
		// HKLM needs administrator rights; HKCU affects only the current user.
		String root = (allUsers ? "HKLM" : "HKCU") + "\\Software\\Classes\\";
		File launcher = new File(new File(GrifDirectories.getGRIFInstallDir(),
				QuabeVan_2.getPackageIDFromModule(QuabeVan_2.LAUNCHER_MODULE)),
				QuabeVan_2.LAUNCHER_MODULE + CvtDesktop.getBinarySuffix());
		for (String module : QuabeVan_2.getListModules()) {
			String ext = GRIFFileExtension.getMainExtension(module);
			// Modules without a main extension are not associated.
			if (ext == null) {
				continue;
			}
			String type = "GRIF." + ext;
			// The extension key names the type, and the type's open command runs the launcher.
			// Path and %1 are quoted for paths with spaces.
			reg(root + "." + ext, type);
			reg(root + type + "\\shell\\open\\command", "\"" + launcher.getAbsolutePath() + "\" \"%1\"");
		}
	}

	private static void reg(String key, String value) {
		try {
			// /ve sets the default value of the key and /f overwrites it without prompting.
			Process p = new ProcessBuilder("reg", "add", key, "/ve", "/d", value, "/f").redirectErrorStream(true).start();
			if (p.waitFor() != 0) {
				// A failed key is only logged; the other modules are still associated.
				Loggeur.log(Loggeur.WARNING, "File association failed: " + key);
			}
		} catch (IOException e) {
			Loggeur.log(e);
		} catch (InterruptedException e) {
			// Restores the interrupt status so that callers still see it.
			Thread.currentThread().interrupt();
		}
	}
}
