package Cvt.Box;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import Cvt.Appl;
import Cvt.TestAppl;
import Cvt.Util.File.GrifDirectories;

import Tree.TAppl;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The contract of the first start reads its page, in the program's language, from the shipped run folder. */
class BoxContractTest
{
	@TempDir
	static File _dir;

	@Test
	void readsThePageOfEachLanguage() throws Exception
	{
		Appl appl = TestAppl.start(new TAppl(), _dir);
		// Set after the start, which pointed the module path at the temporary run folder where no
		// page lies.
		System.setProperty(GrifDirectories.MODULE_PATH_SYS_VAR, new File("src/main/dist/run").getPath());
		for (int language : new int[] { 0, 1 })
		{
			// Both languages are tried, and each needs its own page in the run folder.
			appl.setLanguage(language, false);
			assertNotNull(new BoxContract(appl).getCLUFHtml());
		}
	}
}
