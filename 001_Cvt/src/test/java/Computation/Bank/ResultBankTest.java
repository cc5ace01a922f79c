/*
 * Checks that cases added to a Petri net's result bank by CmdCreateNewCAInBank can be found by
 * numeric path and by name, and that undo and redo take a case out of the bank and put it back.
 */
package Computation.Bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.TestAppl;

import Petri12.QAppl;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The result bank of a Petri net: new cases added by command, found by path and by name, and
 * taken out again by undo.
 */
class ResultBankTest
{
	@TempDir
	static Path __dir;

	@Test
	void addsCasesAndFindsThemByPathAndName() throws Exception
	{
		Appl appl = TestAppl.start(new QAppl(), __dir.toFile());
		Document doc = appl.createDocument();
		ResultBank bank = doc.getResultBank();
		// The bank may already hold cases, such as the default one, so paths and counts below are
		// reckoned from this count.
		int before = bank.getChildCount();

		CmdCreateNewCAInBank first = new CmdCreateNewCAInBank(doc, "moca");
		first.setName("Run A");
		first.firstdo();
		CmdCreateNewCAInBank second = new CmdCreateNewCAInBank(doc, "moca");
		second.setName("Run B");
		second.firstdo();
		CaseAnalysis b = second.getCaseAnalysis();

		// The path is the case's place among the bank's children: the first case added takes place
		// before and the second before + 1.
		assertEquals("/" + (before + 1), bank.toXMLPath(b));
		assertSame(b, bank.fromXMLPath("/" + (before + 1)));
		// Names are matched without regard to case: "/run b" finds "Run B" here, and "/Run B"
		// finds it after redo.
		assertSame(b, bank.getCAFromScript("/run b"));
		assertSame(bank.getDefaultCaseAnalysis(), bank.fromXMLPath("/default"));
		assertNull(bank.fromXMLPath("/-1"));

		second.undo();
		// Undo removes only the second case, so the first one stays and the count is before + 1.
		assertEquals(before + 1, bank.getChildCount());
		assertFalse(bank.isInBank(b));
		second.redo();
		assertSame(b, bank.getCAFromScript("/Run B"));
	}
}
