package Cvt.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.CvtDesktop;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The launcher starts each module through the script that launchModule looks for in the run folder, and the
 * external BDD engine through the script that AlbiziaEngineManager looks for beside it: each one shipped, starting a
 * program of the tree.
 */
class StartScriptsTest
{
	private static final File RUN = new File("src/main/dist/run");

	/** @return the main class that the script starts with the arguments given */
	private static String startedClass(File script) throws Exception
	{
		assertTrue(script.isFile(), script.getPath());
		// Takes the word just before "$@", the line that passes all arguments on. Only the first
		// match counts: java -cp lib Main "$@" gives Main.
		Matcher m = Pattern.compile("(\\S+) \"\\$@\"").matcher(Files.readString(script.toPath()));
		assertTrue(m.find(), script.getPath());
		return m.group(1);
	}

	@Test
	void everyModuleOfTheLauncherHasItsStartScript() throws Exception
	{
		// Copied so the module tags of every package can be added to it.
		List<String> modules = new ArrayList<>(QuabeVan_2.getListModules());
		for (GRIFModule module : GRIFPackage.ALL.getModules())
			modules.add(module.getTag());
		for (String module : modules)
		{
			// Each script lies in the folder of its module's package and is named after the
			// module, with the platform's suffix.
			File script = new File(new File(RUN, QuabeVan_2.getPackageIDFromModule(module)),
					module + CvtDesktop.getBinarySuffix());
			// Fails when the started class is not on the test class path or has no main(String[]).
			Class.forName(startedClass(script)).getMethod("main", String[].class);
		}
		// The engine launcher lies in a sibling of the run folder, not inside it.
		File engine = new File(RUN, ".." + File.separator + "Albizia-Launcher-Int" + File.separator + "Albizia-Launcher"
				+ CvtDesktop.getBatchFileSuffix());
		assertEquals("Bool.Computation.AlbiziaLauncherExtern", startedClass(engine));
	}
}
