package Moca.Functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The parameter names that a function's signature gives, as written into the rules.
 */
class MocaFunctionUtilsTest
{
	@Test
	void inputAfterAMultipleGroupIsKept()
	{
		// a real, two mandatory integers in a group, then a boolean
		MocaFunction function = new MocaFunction();
		function.setName("f");
		function.setSignature("[(F[I2B)F]");
		function.setDesc("");
		MocaFunctionUtils.updateFunctionWithFullDescAndParams(function);
		assertEquals(Arrays.asList("a", "b", "b", "c"), function.getListParameters());
		assertEquals("f(a,b,b,c)", function.writeMocaFunction());
	}
}
