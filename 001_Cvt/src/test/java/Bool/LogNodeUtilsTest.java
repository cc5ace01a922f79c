/*
 * Checks the text that LogNodeUtils.printForGateType writes for each gate type, plain and dual.
 * The formula helper builds a LogGate with its type, k and at-most values, gives it the sons
 * listed, names each son by itself, and returns what was written.
 */
package Bool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Bool.Doc.GateType;

import Tree.Doc.LogGate;

import Util.Bean.CvtLong;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The formula of each gate type as it is written for the engine, plain and in its dual form. */
class LogNodeUtilsTest
{
	private static String formula(GateType type, int k, int atMost, boolean dual, String... sons) throws IOException
	{
		LogGate gate = new LogGate();
		gate.setProperty(LogGate.PROPERTY_TYPE, type);
		gate.setProperty(LogGate.PROPERTY_KOFN, new CvtLong(k));
		gate.setProperty(LogGate.PROPERTY_AT_MOST, new CvtLong(atMost));
		StringBuilder out = new StringBuilder();
		// The first lambda ignores the gate and returns the names given, and s -> s prints each
		// son under its own name.
		LogNodeUtils.printForGateType(out, gate, g -> List.of(sons), s -> s, dual);
		return out.toString();
	}

	@Test
	void gateFormulas() throws IOException
	{
		assertEquals("(a | b | c)", formula(GateType.OR, 1, 1, false, "a", "b", "c"));
		assertEquals("(a & b)", formula(GateType.AND, 1, 1, false, "a", "b"));
		assertEquals("a", formula(GateType.AND, 1, 1, false, "a"));
		assertEquals("(a # b)", formula(GateType.XOR, 1, 1, false, "a", "b"));
		// A k-out-of-n gate writes only k, while the CARD gate on the next line writes both k and
		// the at-most value.
		assertEquals("@( 2,[a, b, c] )", formula(GateType.KOFN, 2, 1, false, "a", "b", "c"));
		assertEquals("#( 1,2,[a, b, c] )", formula(GateType.CARD, 1, 2, false, "a", "b", "c"));
		assertEquals("(-a)", formula(GateType.NEG, 1, 1, false, "a"));
		assertEquals("nor(a, b)", formula(GateType.NOR, 1, 1, false, "a", "b"));
		assertEquals("nand(a, b)", formula(GateType.NAND, 1, 1, false, "a", "b"));
		// An OR gate without sons writes the constant 1, and an AND gate with one son writes that
		// son without brackets.
		assertEquals("1", formula(GateType.OR, 1, 1, false));
	}

	@Test
	void dualFormulas() throws IOException
	{
		assertEquals("(a & b)", formula(GateType.OR, 1, 1, true, "a", "b"));
		assertEquals("(a | b)", formula(GateType.AND, 1, 1, true, "a", "b"));
		// The dual of 2 out of 5 is 4 out of 5, which fits 5 - 2 + 1 = 4.
		assertEquals("@( 4,[a, b, c, d, e] )", formula(GateType.KOFN, 2, 1, true, "a", "b", "c", "d", "e"));
		// An AND gate without sons writes 0 in its dual form, where a plain OR gate without sons
		// writes 1.
		assertEquals("0", formula(GateType.AND, 1, 1, true));
	}
}
