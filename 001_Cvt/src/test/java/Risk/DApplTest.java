package Risk;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Law.ParameterMathTypeArl;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdEditRmkDimensionAutoMax;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.TestReport;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.DocumentProvider;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.LawMode;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TestAppl;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateState;
import Risk.Cmd.DCmdLogModifierStateCharacter;
import Risk.Computation.DResultsHelper;
import Risk.Doc.DLogState;
import Risk.Doc.ILopa;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Export.Pdf.DCmdReport;
import Risk.Import.DImportFileHazop;

import Util.Appl.Application;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Risk analysis and LOPA: an initiating state, a barrier and a final state built with the
 * program's commands, computed by the BDD engine, saved and opened again.
 */
class DApplTest
{
	@TempDir
	static Path __dir;

	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = TestAppl.start(new DAppl(), __dir.toFile());
	}

	static Law constant(double q, double w)
	{
		Law law = LawManager.getManager("Aralia").createLaw(23);
		law.setParamValue(ParameterMathTypeArl.PROBA, q);
		law.setParamValue(ParameterMathTypeArl.W, w);
		return law;
	}

	@Test
	void savesAndOpensAgain()
	{
		Document doc = newModel();
		// the advanced law mode is the one the writer leaves out
		doc.getLogicalManager().findByName(300, "S1").setProperty("LawMode", LawMode.ADVANCED);
		File file = __dir.resolve("risk.jri").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		DataManager mng = read.getLogicalManager();
		assertEquals("constant 0.1 0.5", mng.findByName(300, "S1").getProperty("Law").toString());
		assertEquals(LawMode.ADVANCED, mng.findByName(300, "S1").getProperty("LawMode"));
		assertEquals("constant 0.01 0.0", mng.iterator(48).next().getProperty("Law").toString());
	}

	/** A model saved by a lettered build after 17.0.0.5, 17.0.0.6a, keeps its option that finds the initiators itself when opened. */
	@Test
	void modelOfALetteredLaterBuildKeepsItsAutomaticInitiators() throws Exception
	{
		Document doc = newModel();
		doc.getDocOptions().setProperty("ComputeResults", "InitiatorAuto", true);
		File file = __dir.resolve("lettered.jri").toFile();
		assertTrue(doc.save(file, false));
		try (FileSystem zip = FileSystems.newFileSystem(file.toPath()))
		{
			Path xml = zip.getPath("document.xml");
			Files.writeString(xml, Files.readString(xml, ISO_8859_1).replaceFirst("appl=\"[^\"]*\"", "appl=\"17.0.0.6a\""), ISO_8859_1);
		}
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, new GRIFMessages(), false);
		assertTrue(read.getDocOptions().isProperty("ComputeResults", "InitiatorAuto"));
	}

	/** The consequence descriptions of both states aligned on their largest size: short texts take the option's width for them, 150. */
	@Test
	void alignedDescriptionsTakeTheirOwnDefaultWidth()
	{
		Document doc = newModel();
		List<ToolGraph> states = doc.getCurrentPage().stream().filter(DToolState.class::isInstance).collect(Collectors.toList());
		CmdEditRmkDimensionAutoMax cmd = new CmdEditRmkDimensionAutoMax(doc, DToolState.IDX_RMK2);
		cmd.setSelected(states);
		cmd.setGraphics2DSupplier(() -> new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics());
		cmd.firstdo();
		assertEquals(2, states.size());
		for (ToolGraph state : states)
			assertEquals(150, ((DToolState) state).getRmk(DToolState.IDX_RMK2).getWidthUser());
	}

	/** last value of each target's result of the given type, by target name */
	static Map<String, Double> result(CaseAnalysis ca, BDDComputeTypes type)
	{
		Map<String, Double> res = new HashMap<>();
		((BDDDefaultCaseAnalysis) ca).getCAResultsMap(type).forEach((tgt, pts) -> res.put(tgt.getTargetName(),
				((CAPointTimeValue) pts.getLast()).getValue()));
		return res;
	}

	/** a new state with the given law, or the default one */
	static ToolNode newState(Document doc, Law law)
	{
		DCmdCreateState cmd = new DCmdCreateState(doc);
		cmd.firstdo();
		Logical state = ((FormatLogicals) cmd.getCreatedLog().getProperty("State")).getFirstLogical();
		if (law != null)
			state.setProperty("Law", law);
		return (ToolNode) doc.getMediator().getGraph(cmd.getCreatedLog());
	}

	/** S1 (w = 0.5, Q = 0.1) leads to S2 through a barrier failing with 0.01 */
	static Document newModel()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		ToolNode ci = newState(doc, constant(0.1, 0.5));
		ToolNode er = newState(doc, null);
		DToolLink link = new DToolLink();
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		link.setConnectAndAttach(ci, er);
		link.initialize();
		new CmdCreateLink(doc, link).firstdo();
		ELogBarrierLaw barrier = new ELogBarrierLaw();
		((CvtLong) barrier.getProperty("ID")).setValue(doc.getLogicalManager().getLastID(48) + 1L);
		barrier.setProperty("Name", barrier.getExportID());
		barrier.setProperty("Law", constant(0.01, 0));
		new CmdLogDataAdd(doc, doc.getLogicalManager(), barrier).firstdo();
		new DCmdCreateBarrier(doc, ci, er, barrier).firstdo();
		return doc;
	}

	@Test
	void computesMitigatedFrequencyAndLopa()
	{
		Document doc = newModel();
		EngineManager engine = ComputeManager.getEngine("arnica");
		CaseAnalysis ca = engine.createEmptyCaseAnalysis("batch");
		CmdCompute cmd = engine.getCmdCompute(doc, ca);
		cmd.setUpdateOptionsFromDoc(true);
		cmd.setBlocking(true);
		cmd.firstdo();

		// the final state S2 is reached when the barrier fails: w = 0.5 x 0.01, U = 0.1 x 0.01
		assertEquals(0.005, result(ca, BDDComputeTypes.UFI).get("S2"), 1e-12);
		assertEquals(0.001, result(ca, BDDComputeTypes.PR).get("S2"), 1e-12);
		assertEquals(0.5, result(ca, BDDComputeTypes.UFI).get("S1"), 1e-12);
		// the LOPA of the scenario S1 -> S2: initiating frequency, barriers' PFD, mitigated frequency
		ILopa lopa = (ILopa) doc.getLogicalManager().iterator(303).next();
		assertEquals(0.5, DResultsHelper.getFreqCI(doc, ca, lopa.getCIState(), ""), 1e-12);
		assertEquals(0.01, DResultsHelper.getProbaBarriers(doc, ca, lopa, null), 1e-12);
		assertEquals(0.005, DResultsHelper.getFreqScenario(doc, ca, lopa, ""), 1e-12);
		// S2 has no consequence, hence no target frequency to propose a PFD or a PFH from
		assertTrue(Double.isNaN(DResultsHelper.getPFDProposed(doc, ca, lopa)));
		assertTrue(Double.isNaN(DResultsHelper.getMinPFHProposed(doc, ca, lopa)));
	}

	/**
	 * The PDF report past the demo check, the model computed as the report does when the user
	 * agrees to: the state, barrier and final state tables, S2 (dangerous) reached 0.005 x 8760 =
	 * 43.8 times a year.
	 */
	@Test
	void reportPDFGivesStatesBarriersAndFrequencies() throws Exception
	{
		Document doc = newModel();
		new DCmdLogModifierStateCharacter(doc, (DLogState) doc.getLogicalManager().findByName(300, "S2"), StateCharacter.DANGEROUS).firstdo();
		DCmdReport report = new DCmdReport(doc)
		{
			@Override
			protected void verifyAndCompute()
			{
				computeAll((DefaultCaseAnalysis) doc.getResultBank().getDisplayedCase());
				super.verifyAndCompute();
			}
		};
		String text = TestReport.export(report, doc, __dir.resolve("risk.pdf").toFile());
		assertTrue(text.contains("1 S1 4380.00 0.10"), text);
		assertTrue(text.contains("1 Barrier1 CST2/constant 1.00E-2"), text);
		assertTrue(text.contains("2 S2 DLG_STATE_CHAR_DANGEROUS 43.80"), text);
	}

	/** a PHA-Pro HAZOP whose cause has no preventive safeguard: cause -> CHE -> consequence */
	@Test
	void importsHazopCauseWithoutSafeguard() throws Exception
	{
		File file = __dir.resolve("hazop.xml").toFile();
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<RootElement>\n<HAZOP>\n<Node><Deviation><Cause>"
				+ "<Cause>Pump trips</Cause><Consequence><Consequence>Tank overflows</Consequence>"
				+ "<ConsequenceCategory><Category><FrequencyOfInitiatingEvent>0.1</FrequencyOfInitiatingEvent></Category></ConsequenceCategory>"
				+ "<CentralHazardousEvent><CHE>Loss of containment</CHE></CentralHazardousEvent>"
				+ "</Consequence></Cause></Deviation></Node>\n</HAZOP>\n</RootElement>\n");
		GRIFMessages msgs = new GRIFMessages();
		new DImportFileHazop(__appl).importInNewDoc(file, msgs);
		assertFalse(msgs.containsErrors(), msgs.toString());
		assertEquals(2, __appl.getDocument().getLogicalManager().size(302));
	}

	/** a PHA-Pro HAZOP whose cause gives an empty frequency: the cause keeps its default law, cause -> CHE -> consequence */
	@Test
	void importsHazopCauseWithoutFrequency() throws Exception
	{
		File file = __dir.resolve("hazop-nofreq.xml").toFile();
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<RootElement>\n<HAZOP>\n<Node><Deviation><Cause>"
				+ "<Cause>Valve sticks</Cause><Consequence><Consequence>Line bursts</Consequence>"
				+ "<ConsequenceCategory><Category><FrequencyOfInitiatingEvent></FrequencyOfInitiatingEvent></Category></ConsequenceCategory>"
				+ "<CentralHazardousEvent><CHE>Leak</CHE></CentralHazardousEvent>"
				+ "</Consequence></Cause></Deviation></Node>\n</HAZOP>\n</RootElement>\n");
		GRIFMessages msgs = new GRIFMessages();
		new DImportFileHazop(__appl).importInNewDoc(file, msgs);
		assertFalse(msgs.containsErrors(), msgs.toString());
		assertEquals(2, __appl.getDocument().getLogicalManager().size(302));
	}
}
