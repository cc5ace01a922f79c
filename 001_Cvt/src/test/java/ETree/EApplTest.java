/*
 * Builds an event tree of one initiating event and one barrier through the program's commands. It
 * then either computes it with the "arnica" engine, saves and reopens it, or verifies its
 * logicals. All tests share one application, started once in a temporary folder. newTree gives
 * each test its own document, and constant gives the laws.
 */
package ETree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Law.ParameterMathTypeArl;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TestAppl;

import ETree.Cmd.ECmdNewBranch;
import ETree.Cmd.ECmdNewETree;

import Util.Appl.Application;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Event trees: an initiating event and one barrier, built with the program's commands, computed
 * by the BDD engine, saved and opened again.
 */
class EApplTest
{
	@TempDir
	static Path __dir;

	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = TestAppl.start(new EAppl(), __dir.toFile());
	}

	/** initiating event w = 0.5, Q = 0.1; barrier fails on demand with Q = 0.01 */
	static Document newTree()
	{
		// Sets this application as the current one again, because TestAppl.start in other test
		// classes also calls setAppl.
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		new ECmdNewETree(doc).firstdo();
		DataManager mng = doc.getLogicalManager();
		// Adds a branch on the graphic of the first logical of kind 41, after the new-tree command
		// has created it.
		new ECmdNewBranch(doc, doc.getMediator().getGraph(mng.iterator(41).next())).firstdo();
		mng.iterator(40).next().setProperty("Law", constant(0.1, 0.5));
		mng.iterator(48).next().setProperty("Law", constant(0.01, 0));
		return doc;
	}

	static Law constant(double q, double w)
	{
		// Law 23 of the "Aralia" manager takes a probability PROBA and a frequency W.
		Law law = LawManager.getManager("Aralia").createLaw(23);
		law.setParamValue(ParameterMathTypeArl.PROBA, q);
		law.setParamValue(ParameterMathTypeArl.W, w);
		return law;
	}

	/** last value of each target's result of the given type, by target name */
	static Map<String, Double> results(CaseAnalysis ca, BDDComputeTypes type)
	{
		// Keeps only the last time point of each target, keyed by the target name.
		Map<String, Double> res = new HashMap<>();
		((BDDDefaultCaseAnalysis) ca).getCAResultsMap(type).forEach((tgt, pts) -> res.put(tgt.getTargetName(),
				((CAPointTimeValue) pts.getLast()).getValue()));
		return res;
	}

	@Test
	void computesSequenceFrequencies()
	{
		Document doc = newTree();
		EngineManager engine = ComputeManager.getEngine("arnica");
		CaseAnalysis ca = engine.createEmptyCaseAnalysis("batch");
		CmdCompute cmd = engine.getCmdCompute(doc, ca);
		// Reads the compute options from the document. Blocking makes firstdo return only once the
		// results are in ca, which the asserts below need.
		cmd.setUpdateOptionsFromDoc(true);
		cmd.setBlocking(true);
		cmd.firstdo();

		// success branch: 0.5 x (1 - 0.01), failure branch: 0.5 x 0.01
		Map<String, Double> w = results(ca, BDDComputeTypes.UFI);
		assertEquals(0.495, w.get("Scenario1"), 1e-12);
		assertEquals(0.005, w.get("Scenario2"), 1e-12);
		// Probabilities: 0.1 × (1 − 0.01) = 0.099 and 0.1 × 0.01 = 0.001.
		Map<String, Double> q = results(ca, BDDComputeTypes.PR);
		assertEquals(0.099, q.get("Scenario1"), 1e-12);
		assertEquals(0.001, q.get("Scenario2"), 1e-12);
	}

	@Test
	void savesAndOpensAgain() throws Exception
	{
		Document doc = newTree();
		File file = __dir.resolve("tree.jetr").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		// Any read message is passed as the assert text, so a failed read shows why.
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		DataManager mng = read.getLogicalManager();
		assertEquals(2, count(mng.iterator(43)));
		assertEquals(3, count(mng.iterator(42)));
		// The SuccessType values of the three logicals of kind 42 add up to 1.
		long failures = 0;
		for (Iterator<? extends Logical> it = mng.iterator(42); it.hasNext();)
			failures += it.next().getLongProperty("SuccessType");
		assertEquals(1, failures);
		// The law's text is "constant", then q and w; a w of 0 reads back as 0.0.
		assertEquals("constant 0.1 0.5", mng.iterator(40).next().getProperty("Law").toString());
		assertEquals("constant 0.01 0.0", mng.iterator(48).next().getProperty("Law").toString());
	}

	/** a probability below the engine's precision (1e-14), though not 0, fails the verification */
	@Test
	void verificationRejectsProbabilityBelowPrecision()
	{
		Document doc = newTree();
		DataManager mng = doc.getLogicalManager();
		Logical barrier = mng.iterator(48).next();
		// 1e-30 is not zero but is far below the 1e-14 precision.
		barrier.setProperty("Law", constant(1e-30, 0));
		Collection<Logical> logs = new ArrayList<>();
		mng.iterator().forEachRemaining(logs::add);
		GRIFMessages msgs = new GRIFMessages();
		// Every logical is verified. The call fails with a warning whose text is the one built
		// below from the same key, law and precision.
		assertFalse(mng.verifyLogicals(logs, msgs, doc.getDocOptions()));
		assertTrue(msgs.containsWarnings());
		assertTrue(msgs.toString().contains(ResCvt.msgFormat("VERIFY_LAW_PARAM_LESS_THAN_PRECISION",
				barrier.getProperty("Law"), "1.0E-14")), msgs.toString());
	}

	/**
	 * Uses up the iterator it is given, so each call needs a fresh one.
	 */
	static int count(Iterator<? extends Logical> it)
	{
		int n = 0;
		for (; it.hasNext(); it.next())
			n++;
		return n;
	}
}
