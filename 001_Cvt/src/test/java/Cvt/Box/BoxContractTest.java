package Cvt.Box;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.PanelAttachedLogFile;
import Cvt.TestAppl;
import Cvt.Util.File.GrifDirectories;

import Tree.TAppl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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
		System.setProperty(GrifDirectories.MODULE_PATH_SYS_VAR, new File("src/main/dist/run").getPath());
		for (int language : new int[] { 0, 1 })
		{
			appl.setLanguage(language, false);
			assertNotNull(new BoxContract(appl).getCLUFHtml());
		}
	}

	/** The files tab of the action box, kept from one edit to the next: files sorted by name, then an action without files. */
	@Test
	void filesTabOfNextActionShowsItsOwnFiles() throws Exception
	{
		Appl appl = TestAppl.start(new TAppl(), _dir);
		Document doc = appl.createDocument();
		CmdCreateLogFile create = new CmdCreateLogFile(doc, Files.writeString(_dir.toPath().resolve("a.txt"), "a").toFile(),
				Files.writeString(_dir.toPath().resolve("b.txt"), "b").toFile());
		create.firstdo();
		PanelAttachedLogFile panel = new PanelAttachedLogFile(appl);
		panel.doCreate();
		panel.init(doc, new CmdArray(doc));
		panel.setLogicals(create.getLogicals());
		panel.copyToCtrl();
		panel.getTable().getRowSorter().toggleSortOrder(1);
		panel.setLogicals(new ArrayList<>());
		panel.copyToCtrl();
		assertEquals(0, panel.getTable().getRowCount());
	}
}
