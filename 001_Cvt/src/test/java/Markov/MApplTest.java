/*
 * Builds Markov chains with the node and link creation commands, verifies them, and checks what
 * goes to and comes back from the Markov engine. One program is started for the whole class in a
 * temporary folder. Helper methods create a state with its initial probability and availability,
 * and a transition with its rate text. chain joins an available state and an unavailable state
 * both ways. The tests cover the initial indicators written for the engine, a blocking computation
 * against the closed-form availability, the results display panel, a missing launcher, saving and
 * reopening documents, and verification of probability sums.
 */
package Markov;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeManager;
import Computation.EngineManager;
import Computation.Ihm.CAResultDisplayPanel;

import Cvt.Appl;
import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdCreateNode;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Graphic.ToolDynaField;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.TestAppl;

import Markov.Computation.AlbiziaMarkovEngineManager;
import Markov.Computation.MComputeTypes;
import Markov.Doc.MLogLink;
import Markov.Doc.MLogNode;
import Markov.Doc.MToolLink;
import Markov.Doc.MToolNode;

import Util.Action.ThreadProcess;
import Util.Appl.Application;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Markov graphs: a two-state chain built with the program's commands, verified, its initial
 * indicators worked out for the Markov engine and computed by the engine (an external program).
 */
class MApplTest
{
	/**
	 * The folder is static and shared by every test. installEngine, the saved files and the export
	 * all write into it.
	 */
	@TempDir
	static Path __dir;

	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = TestAppl.start(new MAppl(), __dir.toFile());
	}

	static MToolNode state(Document doc, double proba, boolean available)
	{
		MToolNode node = new MToolNode();
		node.setParentDoc(doc);
		node.setParentPage(doc.getCurrentPage());
		// The node gets its document and page before the command runs. The properties are set on
		// the logical that firstdo creates, so the command must run first.
		CmdCreateNode cmd = new CmdCreateNode(doc, node);
		cmd.firstdo();
		cmd.getCreatedLog().setProperty(MLogNode.PROP_PROBA, new CvtFloat(proba));
		cmd.getCreatedLog().setProperty(MLogNode.PROP_AVAILABLE, new CvtBool(available));
		return node;
	}

	static MLogLink transition(Document doc, MToolNode src, MToolNode dest, String rate)
	{
		MToolLink link = new MToolLink();
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		// The link is connected to its source and target before the creation command runs. The
		// rate is set afterwards as formula text on the created link.
		link.setConnectAndAttach(src, dest);
		CmdCreateLink cmd = new CmdCreateLink(doc, link);
		cmd.firstdo();
		cmd.getCreatedLink().setProperty(MLogLink.PROP_TRANS_RATE, new FormatLogicals(rate));
		return (MLogLink) cmd.getCreatedLink();
	}

	/** Up (available, initial probability 1) fails at 1e-3 to Down, repaired at 0.1 */
	static Document chain(double probaUp, double probaDown)
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		MToolNode up = state(doc, probaUp, true);
		MToolNode down = state(doc, probaDown, false);
		transition(doc, up, down, "1e-3");
		transition(doc, down, up, "0.1");
		return doc;
	}

	static boolean verify(Document doc, GRIFMessages msgs)
	{
		Collection<Logical> logs = new ArrayList<>();
		// Every logical of the document is verified together with the document options, and any
		// problems are added to msgs.
		doc.getLogicalManager().iterator().forEachRemaining(logs::add);
		return doc.getLogicalManager().verifyLogicals(logs, msgs, doc.getDocOptions());
	}

	@Test
	void initialIndicatorsForEngine() throws Exception
	{
		Document doc = chain(1, 0);
		assertTrue(verify(doc, new GRIFMessages()));

		CaseAnalysis ca = ComputeManager.getEngine(AlbiziaMarkovEngineManager.ENGINE_ID).createEmptyCaseAnalysis("batch");
		// writeDataEngine fills the parameters of the case analysis; the data text itself goes to
		// a StringWriter that is never read. With P(Up) = 1 and Up available, InitialAvail is 1.
		doc.getLogicalManager().getComputeHelper().writeDataEngine(ca, new StringWriter());
		assertEquals(1.0, ((Number) ca.getParams().getProperty("Mark", "InitialAvail")).doubleValue(), 1e-15);
		// equivalent failure rate: P(Up) x rate Up -> Down
		assertEquals(1e-3, ((Number) ca.getParams().getProperty("Mark", "InitialLbdEq")).doubleValue(), 1e-15);
		// NbStates counts the two states of the chain.
		assertEquals(2L, ((Number) ca.getParams().getProperty("Mark", "NbStates")).longValue());
	}

	/** The Markov engine as installed: its launcher beside the run folder, whose grif.jar leads to the engine. */
	static void installEngine() throws IOException
	{
		// The launcher script is copied next to the run folder and made executable. grif.jar is
		// written with only a manifest whose Class-Path points to the code that holds AlbiStore.
		// The run/Lib folder must already exist, because FileOutputStream does not create folders.
		Path launcher = __dir.resolve("Albizia-Launcher-Int/Albizia-Markov.sh");
		Files.createDirectories(launcher.getParent());
		Files.copy(Path.of("src/main/dist/Albizia-Launcher-Int/Albizia-Markov.sh"), launcher, StandardCopyOption.REPLACE_EXISTING);
		launcher.toFile().setExecutable(true);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, AlbiStore.class.getProtectionDomain().getCodeSource().getLocation().toString());
		new JarOutputStream(new FileOutputStream(__dir.resolve("run/Lib/grif.jar").toFile()), manifest).close();
	}

	@Test
	void computesAvailability() throws Exception
	{
		installEngine();
		Document doc = chain(1, 0);
		// The times 0 to 50 in steps of 5 give 11 points: 0, 5, …, 50.
		doc.getDocOptions().setProperty(MarkOptions.MARK, MarkOptions.TIMES, "from 0 to 50 step 5");
		EngineManager engine = ComputeManager.getEngine(AlbiziaMarkovEngineManager.ENGINE_ID);
		CaseAnalysis ca = engine.createEmptyCaseAnalysis("batch");
		CmdCompute cmd = engine.getCmdCompute(doc, ca);
		// Options are taken from the document so the times above are used. Blocking makes firstdo
		// return only after the engine has finished.
		cmd.setUpdateOptionsFromDoc(true);
		cmd.setBlocking(true);
		cmd.firstdo();

		// dated, as the display of the last computed case looks for it
		assertNotNull(ca.getLastComputing());
		CAResult<CAPointTimeValue> avail = ca.getCAResult(0, MComputeTypes.AVAIL);
		assertEquals(11, avail.size());
		for (CAPointTimeValue pt : avail)
		{
			double t = pt.getTimeInDouble();
			// With λ = 1e-3 and μ = 0.1, A(t) = μ/(λ+μ) + λ/(λ+μ)·e^(−(λ+μ)t), where λ+μ = 0.101.
			// This gives 1 at t = 0 and tends to about 0.990.
			assertEquals(0.1 / 0.101 + 0.001 / 0.101 * Math.exp(-0.101 * t), pt.getValue(), 1e-9);
		}
		// the export of the command line, one table per result
		File out = __dir.resolve("out").toFile();
		// The lambda gives the same folder for every case and extension. The file named after the
		// availability result has one line more than its 11 points.
		DefaultArgumentReader.exportResults(doc, List.of(ca), (c, ext) -> out, "csv");
		assertEquals(12, Files.readAllLines(new File(out, MComputeTypes.AVAIL.getToolTip()).toPath()).size());
	}

	/** A results table given a new model while its states are listed shows the new table in its tab */
	@Test
	void resultsTableGivenANewModelShowsIt()
	{
		Object[] columns = { "State", "Proba" };
		// The anonymous subclass can reach the protected fields uniqTablePanel and tabs.
		// showsItsTable is true when the table panel sits inside the tabs.
		var panel = new CAResultDisplayPanel(new DefaultTableModel(new Object[][] { { "Up", 1.0 } }, columns))
		{
			boolean showsItsTable()
			{
				return SwingUtilities.isDescendingFrom(uniqTablePanel, tabs);
			}
		};
		panel.setPrimaryColumn(0);

		panel.setTableModel(new DefaultTableModel(new Object[][] { { "Up", 0.99 }, { "Down", 0.01 } }, columns));

		assertTrue(panel.showsItsTable());
	}

	/** Listing the times of a results table and choosing one shows every state at that time */
	@Test
	void resultsTableFilteredOnATimeShowsEveryStateAtThatTime()
	{
		var panel = new CAResultDisplayPanel()
		{
			int shownRows()
			{
				return uniqTablePanel.getTable().getRowCount();
			}
		};
		Object[][] rows = { { "Up", 10.0, 0.99 }, { "Down", 10.0, 0.01 } };
		panel.setTableModel(new DefaultTableModel(rows, new Object[] { "State", "Time", "Proba" }));

		// Column 1 holds the times. Both rows are at 10.0, so the panel must still show both
		// states.
		panel.setPrimaryColumn(1);

		assertEquals(2, panel.shownRows());
	}

	/** An engine launcher that is not there fails the computation */
	@Test
	void launchOfAMissingEngineIsAnError()
	{
		ThreadProcess process = new ThreadProcess(new String[] { __dir.resolve("none.sh").toString() }, new ByteArrayOutputStream(), null, "AlbiziaMarkov");
		// run is called on the test thread with a launcher path that does not exist, and the
		// process must report failure.
		process.run();
		assertFalse(process.isResultOK());
	}

	@Test
	void savesAndOpensAgain()
	{
		Document doc = chain(1, 0);
		File file = __dir.resolve("chain.jma").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		double rates = 0;
		// The logicals read back are cast to links, and their rates 1e-3 and 0.1 must add up to
		// 0.101.
		for (Object link : read.getLogicalManager().logicals(31))
			rates += ((MLogLink) link).getTransValue();
		assertEquals(0.101, rates, 1e-15);
		assertTrue(verify(read, new GRIFMessages()));
	}

	/** A dynamic field whose scripts hold quotes and ampersands: a name that no state has and a list template */
	@Test
	void savesAndOpensAgainADynamicFieldWithQuotesAndAmpersands()
	{
		Document doc = chain(1, 0);
		CmdCreateLogicalUtil create = new CmdCreateLogicalUtil(doc, new ToolDynaField());
		create.setCurrentPage(doc.getCurrentPage());
		create.firstdo();
		// The code holds & and " both inside a name argument and inside a list template. After
		// saving and reopening, the code must be exactly the same text.
		String code = "$data.state.name(A&B\"C).id $data.state.list.default(\"$name\" & $id)";
		new CmdCommentDynEdit(doc, (LogDynaField) create.getCreatedLog(), code).firstdo();
		File file = __dir.resolve("field.jma").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		assertEquals(code, ((LogDynaField) read.getLogicalManager().iterator(103).next()).getCodeArea());
	}

	@Test
	void verificationRejectsInitialProbabilitiesNotSummingToOne()
	{
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(verify(chain(0.5, 0.3), msgs));
		// 0.5 + 0.3 = 0.8, which the message must report as "proba=0.8 (!= 1)".
		assertTrue(msgs.toString().contains("proba=0.8 (!= 1)"), msgs.toString());
	}

	@Test
	void verificationRejectsImmediateStateLeavingWithSumNotOne()
	{
		Document doc = chain(1, 0);
		// The first state found is made immediate, and its single leaving rate of 0.001 or 0.1
		// does not add up to 1. The check accepts either value because it depends on which state
		// is first.
		doc.getLogicalManager().iterator(30).next().setProperty(MLogNode.PROP_IMMEDIATE, new CvtBool(true));
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(verify(doc, msgs));
		assertTrue(msgs.toString().contains("(=0.001)") || msgs.toString().contains("(=0.1)"), msgs.toString());
	}

	/**
	 * 0.7, 0.2 and 0.1 add to 0.9999999999999999, as initial probabilities and as the transitions
	 * leaving an immediate state
	 */
	@Test
	void verificationAcceptsSumsOfOneUpToRounding()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		MToolNode up = state(doc, 0.7, true);
		MToolNode degraded = state(doc, 0.2, false);
		MToolNode down = state(doc, 0.1, false);
		MToolNode choice = state(doc, 0, false);
		// The choice state has initial probability 0 and is immediate. Its three leaving
		// transitions, 0.7, 0.2 and 0.1, reproduce the rounded sum of the initial probabilities
		// 0.7 + 0.2 + 0.1 + 0.
		doc.getMediator().getLogical(choice).setProperty(MLogNode.PROP_IMMEDIATE, new CvtBool(true));
		transition(doc, up, choice, "1e-3");
		transition(doc, choice, up, "0.7");
		transition(doc, choice, degraded, "0.2");
		transition(doc, choice, down, "0.1");
		transition(doc, degraded, down, "1e-3");
		transition(doc, down, up, "0.1");
		GRIFMessages msgs = new GRIFMessages();
		assertTrue(verify(doc, msgs), msgs.toString());
	}
}
