/*
 * Builds a network document in the program, computes it with a blocking command, checks the
 * results, then saves it, opens the file and runs the same checks again on what was read. The
 * helpers node and link create each element through its creation command. Node then sets its
 * properties on the element's logical. The single check routine runs on both documents, so a pass
 * shows that the file carries the laws, the Src, Tgt and Reliable flags and the curve tool.
 */
package Torsalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDComputeTypes;
import Bool.Law.ArlLawManager;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.TestAppl;

import Torsalio.Doc.RComputeHelper;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;

import Util.Bean.CvtBool;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the network program: a source joined to a target through two unreliable nodes, computed, saved and opened again. */
class RApplTest
{
	/**
	 * A node at (x, 0). A non-null flag is set to true on it, and a lambda above zero gives it an
	 * exponential law of that rate.
	 */
	private static ToolNode node(Document doc, double x, String flag, double lambda)
	{
		RToolNode node = new RToolNode();
		node.setCoord(x, 0);
		new CmdCreateNode(doc, node).firstdo();
		if (flag != null)
			node.getLogical().setProperty(flag, CvtBool.True);
		// A lambda of 0 or less, as for the source and the target, leaves the node with no law and
		// no Reliable flag.
		if (lambda > 0)
		{
			Law law = LawManager.getManager(ArlLawManager.MANAGER_ID).createLaw(ArlLawManager.IDLAW_EXP);
			// The lambda parameter of the law is set to the rate passed in, for example 1e-4 for
			// node a.
			law.setParamWithID(ArlLawManager.IDPARAM_EXP_LAMBDA, new ParamValue(ArlLawManager.IDPARAM_EXP_LAMBDA, law.getManager(), lambda));
			node.getLogical().setProperty("Law", law);
			node.getLogical().setProperty("Reliable", CvtBool.False);
		}
		return node;
	}

	private static void link(Document doc, ToolNode src, ToolNode dest)
	{
		// The link is given its document, page and both ends before its creation command runs.
		RToolLink link = new RToolLink(false);
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		link.setConnect(src, dest);
		new CmdCreateLink(doc, link).firstdo();
		link.getLogical().setProperty("Reliable", CvtBool.True);
	}

	/** Source, two unreliable nodes a and b in parallel, target; reliable links. */
	private static Document buildNetwork(RAppl appl)
	{
		Document doc = appl.selectedNew();
		// The nodes stand at x = 0, 5, 10 and 15. Only a (rate 1e-4) and b (rate 3e-4) can fail.
		ToolNode src = node(doc, 0, "Src", 0), a = node(doc, 5, null, 1e-4), b = node(doc, 10, null, 3e-4), tgt = node(doc, 15, "Tgt", 0);
		link(doc, src, a);
		link(doc, src, b);
		link(doc, a, tgt);
		link(doc, b, tgt);
		return doc;
	}

	/** The target is cut off when a and b have both failed; every variable computed has a value. */
	private static void computeAndCheck(Document doc) throws Exception
	{
		CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis();
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, ca);
		// Blocking is set so that the results read below come after the computation.
		cmd.setBlocking(true);
		cmd.firstdo();

		CAResult<CAPointTimeValue> res = ca.getCAResult(11, BDDComputeTypes.PR,
				ca.getTarget(doc.getLogicalManager().getComputeHelper(), RComputeHelper.RZA_ROOT));
		assertFalse(res.isEmpty());
		for (int i = 0; i < res.size(); i++)
		{
			double t = res.get(i).getTimeInDouble();
			// The root is reached through a or b, so its probability is the product of the two
			// exponential failure probabilities. At t = 1000 this gives (1 − e^−0.1)(1 − e^−0.3) ≈
			// 0.0952 × 0.2592 ≈ 0.0247.
			assertEquals((1 - Math.exp(-1e-4 * t)) * (1 - Math.exp(-3e-4 * t)), res.get(i).getValue(), 1e-12);
		}
		for (CATarget target : ca.getAllTargets(100))
		{
			CAResult<CAPointTimeValue> values = ca.getCAResult(11, BDDComputeTypes.PR, target);
			// The target's text is the failure message, so it names the variable whose last value
			// is NaN.
			assertFalse(Double.isNaN(values.getLast().getValue()), target.toString());
		}
	}

	@Test
	void computeSaveAndOpenAgain(@TempDir File dir) throws Exception
	{
		RAppl appl = TestAppl.start(new RAppl(), dir);
		Document doc = buildNetwork(appl);
		computeAndCheck(doc);
		new ToolCourbe().create(doc);

		File file = new File(dir, "network.jra");
		assertTrue(doc.save(file, false));
		assertTrue(appl.selectedOpen(file, "", false));
		// Opening the file gives a different document object, so the second check runs only on
		// what was read back.
		assertNotSame(doc, appl.getDocument());
		computeAndCheck(appl.getDocument());
		assertTrue(appl.getDocument().getCurrentPage().stream().anyMatch(ToolCourbe.class::isInstance));
	}
}
