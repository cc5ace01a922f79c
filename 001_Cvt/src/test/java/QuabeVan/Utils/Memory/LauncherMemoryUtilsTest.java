/*
 * Checks how LauncherMemoryUtils rewrites the launchers' memory settings and lists the BDD manager
 * configurations. For each module it compares the -Xmx line of the launcher text with a new memory
 * in GB. It returns rewritten text only for the modules whose memory changes. The configurations
 * are read from a folder and keyed by size in GB, or by the ids of the two current configurations.
 */
package QuabeVan.Utils.Memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import QuabeVan.Utils.Memory.LauncherMemoryUtils.MemoryUtils;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher's memory settings of the modules and of the BDD manager. */
class LauncherMemoryUtilsTest
{
	@TempDir
	Path dir;

	@Test
	void newModuleMemoryIsWrittenInItsIniFile() throws Exception
	{
		File treeIni = dir.resolve("Tree.l4j.ini").toFile();
		File silIni = dir.resolve("SIL.l4j.ini").toFile();
		// Each module maps to its ini file, its current text and the memory wanted, in GB.
		Map<GRIFModule, MemoryUtils> memories = new LinkedHashMap<>();
		// Only the -Xmx2G line changes, to -Xmx3.5G, and the -Xms and -D lines stay.
		memories.put(GRIFModule.TREE, new MemoryUtils(treeIni, "-Xms256m\n-Xmx2G\n-Dlang=fr\n", 3.5));
		memories.put(GRIFModule.SIL, new MemoryUtils(silIni, "-Xmx4g\n", 4));
		File petroIni = dir.resolve("Petro.l4j.ini").toFile();
		// 1024m becomes -Xmx6G, written in GB.
		memories.put(GRIFModule.PETRO, new MemoryUtils(petroIni, "-Xmx1024m\n", 6));

		Map<File, String> newContents = new HashMap<>();
		// Fills newContents, mapping each file to rewrite to its new text.
		LauncherMemoryUtils.setGRIFMemoryAllocated(newContents, memories);
		// SIL keeps its memory: its file is not rewritten; the new value is always in GB
		assertEquals(Map.of(treeIni, "-Xms256m\n-Xmx3.5G\n-Dlang=fr\n", petroIni, "-Xmx6G\n"), newContents);
	}

	@Test
	void bddManagerSizesAndCurrentConfigsAreFound() throws Exception
	{
		Files.writeString(dir.resolve("AlbiziaBDDManager.config.0.5GB"), "size=512\n");
		Files.writeString(dir.resolve("AlbiziaBDDManager.config.2GB"), "size=2048\n");
		Files.writeString(dir.resolve("AlbiziaBDDManager.config.txt"), "size=2048\n");
		Files.writeString(dir.resolve("AlbiziaBDDManager.config"), "size=2048\n");
		Files.writeString(dir.resolve("AlbiziaBDDManagerExtern.config"), "edited by hand\n");

		Map<Double, MemoryUtils> sizes = LauncherMemoryUtils.getAlbiziaMemoryAllocated(dir.toFile());
		// The four keys are the sizes 0.5 and 2, taken from the file suffixes, and the two current
		// ids.
		assertEquals(4, sizes.size());
		assertEquals("size=512\n", sizes.get(0.5).getFileContent());
		// The current internal configuration holds size=2048, the same as the 2 GB one, so its
		// memory reads as 2.
		assertEquals(2, sizes.get(LauncherMemoryUtils.CURRENT_INTERNAL_ID).getMemory());
		// a config matching no size falls back to the default 0.5 GB
		assertSame(sizes.get(0.5), sizes.get(LauncherMemoryUtils.CURRENT_EXTERNAL_ID));
	}
}
