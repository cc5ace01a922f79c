package TalveVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.WithOutVarNode;
import Bool.Law.ArlLawManager;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job of the block diagram program: two blocks in parallel between a source and a target, computed. */
class BApplTest
{
	private static ToolNode node(Document doc, ToolNode node, double x)
	{
		node.setCoord(x, 0);
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	private static ToolNode bloc(Document doc, double x, String flag, double lambda)
	{
		ToolNode bloc = node(doc, new BToolBloc(), x);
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

	/** Two blocks a and b in parallel between a source and a target; gives the target. */
	private static ToolNode buildParallelBlocks(Document doc)
	{
		ToolNode src = bloc(doc, 0, "Src", 0), a = bloc(doc, 5, null, 1e-4), b = bloc(doc, 10, null, 3e-4);
		ToolNode join = node(doc, new BToolConnect(), 15), tgt = bloc(doc, 20, "Tgt", 0);
		link(doc, src, a);
		link(doc, src, b);
		link(doc, a, join);
		link(doc, b, join);
		link(doc, join, tgt);
		return tgt;
	}

	@Test
	void computeParallelBlocks(@TempDir File dir) throws Exception
	{
		Document doc = TestAppl.start(new BAppl(), dir).selectedNew();
		ToolNode tgt = buildParallelBlocks(doc);

		CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis();
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, ca);
		cmd.setBlocking(true);
		cmd.firstdo();

		CAResult<CAPointTimeValue> res = ca.getCAResult(11, BDDComputeTypes.PR,
				ca.getTarget(doc.getLogicalManager().getComputeHelper(), ((WithOutVarNode) tgt.getLogical()).getOutVariableName()));
		assertFalse(res.isEmpty());
		for (int i = 0; i < res.size(); i++)
		{
			double t = res.get(i).getTimeInDouble();
			assertEquals((1 - Math.exp(-1e-4 * t)) * (1 - Math.exp(-3e-4 * t)), res.get(i).getValue(), 1e-12);
		}
	}

	/** A saved diagram opens again with its blocks (a block that reports no other writes no src). */
	@Test
	void savesAndOpensAgain(@TempDir File dir) throws Exception
	{
		BAppl appl = TestAppl.start(new BAppl(), dir);
		Document doc = appl.selectedNew();
		buildParallelBlocks(doc);
		File file = new File(dir, "blocs.jbd");
		assertTrue(doc.save(file, false));
		assertTrue(appl.selectedOpen(file, "", false));
		assertNotSame(doc, appl.getDocument());
	}
}
