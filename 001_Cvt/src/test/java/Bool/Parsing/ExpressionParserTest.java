/*
 * Checks ExpressionParser: restart gives it a text, a first token and a DataManager, run compiles
 * the text, and the getters then give the code, the logicals it refers to, the unknown names, the
 * errors and the parts of an uncertainty law. Where no name has to be found, the manager passed is
 * null.
 */
package Bool.Parsing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Doc.BoolLogCst;

import Cvt.Logical.DataManager;
import Cvt.TestAppl;

import Tree.TAppl;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Compiling the expressions of the boolean models: names, functions, key words, numbers and errors. */
class ExpressionParserTest
{
	private static ExpressionParser parse(String text, int firstToken, DataManager mng)
	{
		ExpressionParser parser = new ExpressionParser();
		// run must follow restart before any getter is read.
		parser.restart(new StringReader(text), firstToken, mng);
		parser.run();
		return parser;
	}

	@Test
	void namesOfParametersBecomeReferences(@TempDir File dir) throws Exception
	{
		Cvt.Document doc = TestAppl.start(new TAppl(), dir).selectedNew();
		DataManager mng = doc.getLogicalManager();
		BoolLogCst lam = new BoolLogCst("lam", 1e-4);
		lam.setDoc(doc);
		mng.addLogical(lam);

		// lam is known to the manager, so both of its uses become $1$ and it is listed once, while
		// the unknown mu stays as text and is listed as a variable to create.
		ExpressionParser parser = parse("2.5e-3*lam + exp(mu) - lam", 347, mng);
		assertFalse(parser.withError(), parser.getErrors());
		assertEquals("2.5e-3*$1$ + exp(mu) - $1$", parser.getCode());
		assertEquals(List.of(lam), parser.getLogicals());
		assertEquals(Set.of("mu"), parser.getNewVarsToBeCreated());

		// A quoted name is found like a bare one and loses its quotes, while exponential and pi
		// stay as written and are not listed as variables to create.
		parser = parse("exponential \"lam\" pi", 347, mng);
		assertEquals("exponential $1$ pi", parser.getCode());
		assertTrue(parser.getNewVarsToBeCreated().isEmpty());
	}

	@Test
	void wrongExpressionsGiveErrors()
	{
		// A bracket that is never closed, a bracket closed without being opened, the unknown
		// operator ~ and a quote never closed each set an error, while brackets that balance do
		// not.
		assertTrue(parse("(a + b", 347, null).withError());
		assertTrue(parse("a + b)", 347, null).withError());
		assertTrue(parse("a ~ b", 347, null).withError());
		assertTrue(parse("\"a + b", 347, null).withError());
		assertFalse(parse("(a + b) * (c)", 347, null).withError());
	}

	@Test
	void uncertaintyLawKeepsNameAndArguments()
	{
		// The law name and its arguments come out split at the top-level commas, so the comma
		// inside max(a, 2) stays in its argument.
		ExpressionParser parser = parse("lognormal(1e-3, max(a, 2), 0.9)", ExpressionParser.TOKEN_INCERTITUDE_LAW, null);
		assertFalse(parser.withError(), parser.getErrors());
		assertEquals("lognormal", parser.getIncertitudeLaw());
		assertEquals(List.of("1e-3", "max(a, 2)", "0.9"), parser.getIncertitudeArgs());
		// A law written without brackets around its arguments is an error.
		assertTrue(parse("lognormal 1e-3", ExpressionParser.TOKEN_INCERTITUDE_LAW, null).withError());
	}
}
