/*
 * Starts the program holding several boolean modules in a temporary folder for each test. The
 * first test computes a two-level fault tree and checks every time point against the closed form.
 * The second checks that laying out all pages is undone by one undo, which restores the gate
 * position and keeps both pages.
 */
package Bool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import Bool.Cmd.CmdComputeAlbiziaMultiBool;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.GateType;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.TestAppl;

import Tree.Doc.LogGate;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job of the program holding several boolean modules: a fault tree on its first page, computed. */
class BoolMultiApplTest
{
	@Test
	void computeFaultTreePage(@TempDir File dir) throws Exception
	{
		Document doc = TestAppl.start(new BoolMultiAppl(), dir).selectedNew();
		ToolNode top = TestAppl.gate(doc, GateType.OR, 5, TestAppl.event(doc, 0, 1e-4),
				TestAppl.gate(doc, GateType.AND, 8, TestAppl.event(doc, 3, 2e-4), TestAppl.event(doc, 6, 3e-4)));

		CmdComputeAlbiziaMultiBool cmd = new CmdComputeAlbiziaMultiBool(doc, null);
		cmd.firstdo();
		CaseAnalysis ca = cmd.getCADest();
		CAResult<CAPointTimeValue> res = ca.getCAResult(11, BDDComputeTypes.PR,
				ca.getTarget(doc.getLogicalManager().getComputeHelper(), ((LogGate) top.getLogical()).getVariableName()));
		assertFalse(res.isEmpty());
		for (int i = 0; i < res.size(); i++)
		{
			double t = res.get(i).getTimeInDouble();
			double q1 = 1 - Math.exp(-1e-4 * t), q2 = 1 - Math.exp(-2e-4 * t), q3 = 1 - Math.exp(-3e-4 * t);
			// Each event fails exponentially, q = 1 - exp(-rate t), and the OR of the first event
			// with the AND of the other two gives 1 - (1 - q1)(1 - q2 q3). At t = 1000, q1 ≈
			// 0.0952 and q2 q3 ≈ 0.1813 × 0.2592 ≈ 0.0470, so the top ≈ 0.1377.
			assertEquals(1 - (1 - q1) * (1 - q2 * q3), res.get(i).getValue(), 1e-12);
		}
	}

	/** Layout of all pages with a safety loop page after the fault tree: one undo gives the tree back, the loop page stays. */
	@Test
	void layoutAllPagesIsUndoneAsOne(@TempDir File dir) throws Exception
	{
		BoolMultiAppl appl = TestAppl.start(new BoolMultiAppl(), dir);
		Document doc = appl.selectedNew();
		ToolNode top = TestAppl.gate(doc, GateType.OR, 5, TestAppl.event(doc, 0, 1e-4), TestAppl.event(doc, 300, 2e-4));
		((DocGrifAbstractAction) appl.getAction("newSSIL")).actionPerformed(doc, null);
		((DocGrifAbstractAction) appl.getAction("autoLayoutAll")).actionPerformed(doc, null);
		// The layout must move the gate away from x 5, or the undo check below proves nothing.
		assertNotEquals(5.0, top.getX());
		doc.selectedUndo();
		assertEquals(5.0, top.getX());
		assertEquals(2, doc.getGraphicManager().getPages().size());
	}
}
