/*
 * Builds the menu bar and tool bars of a test program from menu files with GrifUIDOM and checks
 * what comes out. The first test parses the program's own menu file, whose shared imports are
 * looked for under the shipped run folder, and captures the error stream to check that no item
 * names an action the program lacks. The second test parses an inline menu document and passes a
 * set holding "new" as the last argument. In that test a hidden menu whose only item uses "new"
 * adds nothing to the hidden-menu list, and the file menu is still built. Each test starts a fresh
 * program in the shared temporary folder.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Action.GrifUIDOM;
import Cvt.Ctrl.CvtJToolBarRef;

import Tree.TAppl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu file of a program, with the shared files it imports, builds its bars from the program's actions. */
class ApplMenuTest
{
	@TempDir
	static File _dir;

	@Test
	void menuFileBuildsBarsFromActionsOfTheProgram() throws Exception
	{
		Appl appl = TestAppl.start(new TAppl(), _dir);
		// The path is made absolute from the working directory and is set before parsing, so the
		// files that the menu file imports can be found under the shipped run folder.
		System.setProperty("modulePath", new File("src/main/dist/run").getAbsolutePath());
		JMenuBar menuBar = new JMenuBar();
		Map<String, JToolBar> toolBars = new HashMap<>();
		// The bar keyed by null is the default one. The "navigation" bar is looked up by that name
		// when the menu file places items in it, and the test expects exactly one component in it.
		toolBars.put(null, new CvtJToolBarRef());
		toolBars.put("navigation", new CvtJToolBarRef("navigation"));

		// an item whose action the program lacks is only reported on the error stream
		PrintStream err = System.err;
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		// The stream is autoflushed so every report is in the buffer when it is read. The finally
		// block restores System.err even when parsing throws.
		System.setErr(new PrintStream(reported, true));
		try
		{
			GrifUIDOM dom = new GrifUIDOM();
			dom.createUI(dom.XMLParse(new File(appl.getXmlUIPath())), menuBar, toolBars, new ArrayList<>(),
					appl.getActionMap());
		}
		finally
		{
			System.setErr(err);
		}

		// A report containing "unknow" means an item named a missing action. The captured text is
		// the failure message, so the offending items show up in the output.
		assertFalse(reported.toString().contains("unknow"), reported.toString());
		assertEquals("MENU_FILE", menuBar.getMenu(0).getText());
		assertEquals("MENU_DEBUG", menuBar.getMenu(menuBar.getMenuCount() - 1).getText());
		assertTrue(toolBars.get(null).getComponentCount() > 0);
		assertEquals(1, toolBars.get("navigation").getComponentCount());
	}

	@Test
	void hiddenMenuWithNoActionLeavesTheOtherMenus() throws Exception
	{
		Appl appl = TestAppl.start(new TAppl(), _dir);
		String ui = "<ui><hide key=\"ctrl H\" text=\"MENU_HIDE\"><item action=\"new\"/></hide>"
				+ "<menu text=\"MENU_FILE\"><item action=\"open\"/></menu></ui>";
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(ui.getBytes(StandardCharsets.UTF_8)));
		JMenuBar menuBar = new JMenuBar();
		ArrayList<Object> hideMenus = new ArrayList<>();

		// The set holding "new" is the extra argument in this call. With it, the hidden menu bound
		// to ctrl H leaves hideMenus empty.
		new GrifUIDOM().createUI(doc, menuBar, new HashMap<>(), hideMenus, appl.getActionMap(), Set.of("new"));

		assertTrue(hideMenus.isEmpty());
		assertEquals("MENU_FILE", menuBar.getMenu(0).getText());
	}
}
