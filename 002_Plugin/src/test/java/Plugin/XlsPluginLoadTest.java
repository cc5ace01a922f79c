/*
 * Checks that plug-in loading finds an XLS import plug-in jar in the Lib folder of a temporary
 * installation built by install. One test loads through the PluginManager singleton and expects no
 * messages, a LOADED status and an XLSImportAction. The other runs a PluginLoader directly and
 * checks the plug-in ids, the class loader's jars and the Plugins folder. Both set JVM-wide system
 * properties, which restore puts back after each test.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Plugin.PluginLoader;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginStatus;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The application finds the XLS import plug-in jar in its Lib folder and loads it with its libraries. */
class XlsPluginLoadTest
{
	@TempDir
	Path dir;

	private final String userHome = System.getProperty("user.home");

	@AfterEach
	void restore()
	{
		// System properties are shared by the whole JVM, so without this the temporary module path
		// would leak into later tests.
		System.clearProperty(GrifDirectories.MODULE_PATH_SYS_VAR);
		System.setProperty("user.home", userHome);
	}

	private static void jar(File jar, String entry, byte[] content) throws Exception
	{
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			// A null entry gives a jar with no entries at all.
			if (entry != null)
			{
				out.putNextEntry(new JarEntry(entry));
				out.write(content);
				out.closeEntry();
			}
		}
	}

	/** Installation: <dir>/Bin is the module folder, <dir>/Lib holds grif.jar and the plug-in jar. */
	private File install() throws Exception
	{
		Files.createDirectories(dir.resolve("Bin"));
		File lib = Files.createDirectories(dir.resolve("Lib")).toFile();
		System.setProperty(GrifDirectories.MODULE_PATH_SYS_VAR, dir.resolve("Bin").toString());
		jar(new File(lib, "grif.jar"), null, null);
		// For example, Plugin.XlsPluginAction becomes Plugin/XlsPluginAction.class.
		String entry = XlsPluginAction.class.getName().replace('.', '/') + ".class";
		File pluginJar = new File(lib, "grif-importer-xls.jar");
		// Copies the compiled class bytes from the test classpath, so the plug-in jar holds that
		// single class file.
		jar(pluginJar, entry, XlsPluginAction.class.getResourceAsStream("/" + entry).readAllBytes());
		return pluginJar;
	}

	@Test
	void applicationLoadsThePluginAndGivesItsImportAction() throws Exception
	{
		install();
		// Points the home folder at an empty folder under the temporary directory, so the run does
		// not depend on the real one.
		System.setProperty("user.home", Files.createDirectories(dir.resolve("home")).toString());
		GRIFMessages msgs = new GRIFMessages();
		PluginManager.getInstance().loadPlugins("Tree", msgs, null);
		// The collected messages serve as the failure text.
		assertTrue(msgs.isEmpty(), msgs.getMessages());
		assertEquals(PluginStatus.LOADED, PluginManager.getInstance().getStatus(XlsPluginAction.PLUGIN_ID));
		assertEquals(XLSImportAction.class,
				PluginManager.getInstance().getAction(XlsPluginAction.PLUGIN_ID, "action-define-from-json").getClass());
	}

	@Test
	void findsThePluginJarAndItsLibraries() throws Exception
	{
		File pluginJar = install();
		// The libraries folder has the plug-in jar's name without .jar.
		File pluginLibs = Files.createDirectories(dir.resolve("Lib/grif-importer-xls")).toFile();
		File dependency = new File(pluginLibs, "dependency.jar");
		jar(dependency, null, null);

		PluginLoader loader = new PluginLoader();
		loader.loadPlugins(p -> true);

		List<String> ids = loader.getPlugins().stream().map(GRIFPlugin::getPluginID).collect(Collectors.toList());
		// Exactly one id is expected, so the entry-less grif.jar must yield no plug-in.
		assertEquals(List.of(XlsPluginAction.PLUGIN_ID), ids);
		URL[] urls = ((URLClassLoader) loader.getPluginClassLoaders("grif-importer-xls")).getURLs();
		// Order matters: the plug-in jar first, then its libraries.
		assertEquals(List.of(pluginJar.toURI().toURL(), dependency.toURI().toURL()), Arrays.asList(urls));
		// Loading is expected to create a Plugins folder beside Bin and Lib.
		assertTrue(new File(dir.toFile(), "Plugins").isDirectory());
	}
}
