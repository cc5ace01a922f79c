/*
 * Zips a folder holding a.txt at the top and another a.txt in sub, then unzips it into out.
 * Because both files have the same name, a pass shows that each file keeps its relative path.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A folder zipped and unzipped again. */
class ZipUtilityTest
{
	@TempDir
	Path dir;

	@Test
	void subfolderFilesKeepTheirPlace() throws Exception
	{
		Files.createDirectories(dir.resolve("src/sub"));
		Files.writeString(dir.resolve("src/a.txt"), "top");
		Files.writeString(dir.resolve("src/sub/a.txt"), "sub");
		File zip = dir.resolve("src.zip").toFile();
		ZipUtility.compress(dir.resolve("src").toFile(), zip.getPath());

		ZipUtility.unCompressDir(zip, dir.resolve("out").toFile());
		// Entries are relative to the zipped folder, so they appear directly under out, without
		// "src".
		assertEquals("top", Files.readString(dir.resolve("out/a.txt")));
		assertEquals("sub", Files.readString(dir.resolve("out/sub/a.txt")));
	}
}
