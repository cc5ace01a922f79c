/*
 * Converts Petri10 guard texts into Petri12 guards through the connect handler: a leading ou token
 * joins the terms with |, otherwise they join with &, and -b becomes !b.
 */
package Petri12.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** Guards of an old Petri net (Petri10) turned into Petri12 guards. */
class QPXMLDocConnectHandlerTest
{
	static String guard(String p10Text)
	{
		QPXMLDocConnectHandler handler = new QPXMLDocConnectHandler(new QPXMLDocCreateHandler(null, "6", "6"), "6", "6");
		return handler.getPetri12garde(new FormatLogicals(p10Text, new ArrayList<>())).getText();
	}

	@Test
	void onlyALeadingOrTokenMakesADisjunction()
	{
		assertEquals("a | !b", guard("ou a -b"));
		// order only begins with the letters ou, so it stays a name and the terms join with &.
		assertEquals("order & !b", guard("order -b"));
	}
}
