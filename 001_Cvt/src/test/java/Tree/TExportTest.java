/*
 * Builds one tree for the whole class: two exponential events joined by an OR gate. It then runs
 * the DAG and OpenPSA export commands on that tree and checks the text they write. Each export
 * runs inside the instance initializer of an anonymous command subclass, so the test calls the
 * command's steps directly and in its own order. Files go to the shared temporary folder. The gate
 * and event names are read back from the created nodes, so the expected text uses whatever names
 * the model gives them.
 */
package Tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.AraliaOptions;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Cmd.CmdExportDag;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Export.CmdExportAlbiStore;

import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Option.OptionsTools;
import Cvt.TestAppl;

import Util.Logging.GRIFMessages;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiStore;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exports of File > Export of a two-event tree, run as their commands run them once the demo check has passed
 * (the program in demo mode refuses them before).
 */
class TExportTest
{
	/**
	 * Static so that the one folder made for the class serves both start and every test that
	 * writes into it.
	 */
	@TempDir
	static File _dir;

	static Document _tree;

	/**
	 * Filled by start in the order the nodes are created; the tests build their expected text from
	 * these names.
	 */
	static String _gate, _evt1, _evt2;

	@BeforeAll
	static void start() throws Exception
	{
		// The application is started with its files under the temporary folder, and the new tree
		// it selects is the one all the tests export.
		TAppl appl = TestAppl.start(new TAppl(), _dir);
		_tree = appl.selectedNew();
		ToolNode evt1 = TestAppl.event(_tree, 0, 1e-4), evt2 = TestAppl.event(_tree, 3, 2e-4);
		// The gate takes both events as inputs, and the checks below expect them in this order,
		// evt1 before evt2.
		_gate = name(TestAppl.gate(_tree, GateType.OR, 5, evt1, evt2));
		_evt1 = name(evt1);
		_evt2 = name(evt2);
	}

	private static String name(ToolNode node)
	{
		// The cast holds only for nodes whose logical object is a DAG variable; any other node
		// would throw here.
		return ((DagVariable) node.getLogical()).getVariableName();
	}

	@Test
	void exportDag() throws Exception
	{
		File file = new File(_dir, "tree.dag");
		new CmdExportDag(_tree)
		{
			{
				// The command's document check must pass first, just as it must before a real run.
				assertTrue(verifyDoc());
				// A clone is configured, so the export settings leave the tree's own options
				// untouched.
				OptionsTools opts = getDoc().getDocOptions().clone();
				configureOption(opts);
				// Only the variables selected in the tree become targets of the written DAG.
				AraliaOptions.setTargetsSelected(opts, CmdChangeAraliaData.getSelectedDagVariable(_tree));
				try (FileWriter fw = new FileWriter(file))
				{
					writeDag(fw, 0, opts);
				}
			}
		};
		String dag = Files.readString(file.toPath());
		assertTrue(dag.contains(_gate + " := (" + _evt1 + " | " + _evt2 + ");"), dag);
		// Rates are printed through Double.toString, so 1e-4 appears as 1.0E-4.
		assertTrue(dag.contains("law " + _evt1 + " exponential 1.0E-4;"), dag);
		assertTrue(dag.contains("law " + _evt2 + " exponential 2.0E-4;"), dag);
	}

	/** The DAG written in another variable mode than the options hold: the options given stay as they were. */
	@Test
	void exportDagInAnotherModeKeepsTheOptions() throws Exception
	{
		OptionsTools opts = _tree.getDocOptions().clone();
		new CmdExportDag(_tree)
		{
			{
				configureOption(opts);
				// Mode 1 differs from the SysCompMode of 0 that the options hold. The text goes to
				// a StringWriter and is dropped, because only the options are checked.
				writeDag(new StringWriter(), 1L, opts);
			}
		};
		assertEquals(0L, opts.getProperty("Bool", "SysCompMode"));
	}

	@Test
	void exportOpenPsa() throws Exception
	{
		File file = new File(_dir, "tree.xml");
		AlbiErrorHandler errors = new AlbiErrorHandler();
		new CmdExportAlbiStore(_tree, AlbiStore.Format.OPENPSA)
		{
			{
				GRIFMessages msgs = new GRIFMessages();
				// The store is built from the tree, and an empty message list is the condition for
				// going on to save.
				AlbiStore store = createStore(msgs);
				assertTrue(msgs.isEmpty(), msgs.toString());
				// Set just before saveFile; the property stays set in the JVM for the rest of the
				// run.
				System.setProperty(Resources.PROP_ENCODING, "ISO-8859-15");
				store.saveFile(_dialect, file.getAbsolutePath(), errors);
			}
		};
		assertTrue(errors.isEmpty(), errors.toString());
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		XPath xp = XPathFactory.newInstance().newXPath();
		// The %d picks the first or the second basic-event under the gate's or element, so the
		// order of the inputs is checked too.
		String gate = "/opsa-mef/define-fault-tree/define-gate[@name='" + _gate + "']/or/basic-event[%d]/@name";
		assertEquals(_evt1, xp.evaluate(String.format(gate, 1), xml));
		assertEquals(_evt2, xp.evaluate(String.format(gate, 2), xml));
		// Each event's rate is the float value of an exponential law that also holds a
		// system-mission-time element.
		String rate = "/opsa-mef/define-fault-tree/define-basic-event[@name='%s']/exponential[system-mission-time]/float/@value";
		assertEquals(1e-4, Double.parseDouble(xp.evaluate(String.format(rate, _evt1), xml)));
		assertEquals(2e-4, Double.parseDouble(xp.evaluate(String.format(rate, _evt2), xml)));
	}
}
