/*
 * Tests for the block diagram program. Helpers create each node and link through its creation
 * command, as the program does; blocks carry either a flag property or an exponential law. One
 * test computes a source feeding two parallel blocks that meet at a connector, checks the target
 * probability against a closed form, then saves, reopens and checks it again. The others check the
 * selected-targets list and the layout of a page whose blocks loop back.
 */
package TalveVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.AraliaOptions;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.DagVariable;
import Bool.Doc.WithOutVarNode;
import Bool.Law.ArlLawManager;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Bloc.ToolBLink;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.TestAppl;

import TalveVel.Doc.BToolBloc;
import TalveVel.Doc.BToolConnect;

import Util.Bean.CvtBool;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the block diagram program: two blocks in parallel between a source and a target, computed, saved and opened again. */
class BApplTest
{
	private static ToolNode node(Document doc, ToolNode node, double x)
	{
		// Every node sits at y = 0, so only x tells the nodes apart on the page.
		node.setCoord(x, 0);
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	private static ToolNode bloc(Document doc, double x, String flag, double lambda)
	{
		ToolNode bloc = node(doc, new BToolBloc(), x);
		// A flagged block gets no law, so the lambda argument is ignored when a flag is given;
		// callers pass 0 then.
		if (flag != null)
			bloc.getLogical().setProperty(flag, CvtBool.True);
		else
		{
			Law law = LawManager.getManager(ArlLawManager.MANAGER_ID).createLaw(ArlLawManager.IDLAW_EXP);
			law.setParamWithID(ArlLawManager.IDPARAM_EXP_LAMBDA, new ParamValue(ArlLawManager.IDPARAM_EXP_LAMBDA, law.getManager(), lambda));
			bloc.getLogical().setProperty("Law", law);
		}
		return bloc;
	}

	private static void link(Document doc, ToolNode src, ToolNode dest)
	{
		ToolBLink link = new ToolBLink();
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		link.setConnect(src, dest);
		new CmdCreateLink(doc, link).firstdo();
	}

	/** the target's probability: A and B both failed */
	private static void computeAndCheck(Document doc, String target) throws Exception
	{
		CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis();
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, ca);
		// Blocking makes firstdo return only once the compute is over, so the results read below
		// exist.
		cmd.setBlocking(true);
		cmd.firstdo();

		CAResult<CAPointTimeValue> res = ca.getCAResult(11, BDDComputeTypes.PR, ca.getTarget(doc.getLogicalManager().getComputeHelper(), target));
		assertFalse(res.isEmpty());
		for (int i = 0; i < res.size(); i++)
		{
			double t = res.get(i).getTimeInDouble();
			// Blocks a and b are in parallel, so the target fails only when both do: the product
			// of their failure probabilities, with rates 1e-4 and 3e-4. At t = 1000 this is
			// 0.095163 × 0.259182 ≈ 0.024665.
			assertEquals((1 - Math.exp(-1e-4 * t)) * (1 - Math.exp(-3e-4 * t)), res.get(i).getValue(), 1e-12);
		}
	}

	@Test
	void computeSaveAndOpenAgain(@TempDir File dir) throws Exception
	{
		BAppl appl = TestAppl.start(new BAppl(), dir);
		Document doc = appl.selectedNew();
		ToolNode src = bloc(doc, 0, "Src", 0), a = bloc(doc, 5, null, 1e-4), b = bloc(doc, 10, null, 3e-4);
		ToolNode join = node(doc, new BToolConnect(), 15), tgt = bloc(doc, 20, "Tgt", 0);
		link(doc, src, a);
		link(doc, src, b);
		link(doc, a, join);
		link(doc, b, join);
		link(doc, join, tgt);
		// The name is read once and reused after reopening, so the check also needs the target's
		// name to survive the save.
		String target = ((WithOutVarNode) tgt.getLogical()).getOutVariableName();
		computeAndCheck(doc, target);

		File file = new File(dir, "parallel.jbd");
		assertTrue(doc.save(file, false));
		assertTrue(appl.selectedOpen(file, "", false));
		// The opened document is a new instance, so the second check computes from what the file
		// holds.
		assertNotSame(doc, appl.getDocument());
		computeAndCheck(appl.getDocument(), target);
	}

	/** a block and a connector selected as targets: the block gives its state and its output, the connector its output once */
	@Test
	void selectedTargetsNameTheOutputOnce(@TempDir File dir) throws Exception
	{
		Document doc = TestAppl.start(new BAppl(), dir).selectedNew();
		DagVariable a = (DagVariable) bloc(doc, 5, null, 1e-4).getLogical(), join = (DagVariable) node(doc, new BToolConnect(), 15).getLogical();
		AraliaOptions.setTargetsSelected(doc.getDocOptions(), List.of(a, join));
		// Three names are expected for two targets: the block adds its out variable after its own
		// name, and the connector adds only its own.
		assertEquals(List.of(a.getVariableName(), ((WithOutVarNode) a).getOutVariableName(), join.getVariableName()),
				AraliaOptions.getTargetsSelected(doc.getDocOptions()));
	}

	/** the page layout (F7) of blocks that loop back: a feeds the connector before it */
	@Test
	void organiseAPageWithAFeedbackLoop(@TempDir File dir) throws Exception
	{
		BAppl appl = TestAppl.start(new BAppl(), dir);
		Document doc = appl.selectedNew();
		ToolNode src = bloc(doc, 0, "Src", 0), join = node(doc, new BToolConnect(), 5);
		ToolNode a = bloc(doc, 10, null, 1e-4), tgt = bloc(doc, 20, "Tgt", 0);
		link(doc, src, join);
		link(doc, join, a);
		link(doc, a, tgt);
		// This last link from a back to the connector closes the loop; noEffect being false shows
		// the layout still changed the page.
		link(doc, a, join);
		CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc);
		cmd.firstdo();
		assertFalse(cmd.noEffect());
	}
}
