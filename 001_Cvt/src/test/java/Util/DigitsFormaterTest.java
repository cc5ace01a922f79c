/*
 * Checks how values are written. Values inside the plain range keep a few significant digits, and
 * values outside it are written in scientific form. A value just under 1 can be marked with
 * epsilon. A format with its own bounds and decimals is written to XML, read back equal, and
 * formats the same way.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** How the results are written in tables and reports, and how the format is saved. */
class DigitsFormaterTest
{
	@Test
	void valuesArePlainOrScientificByTheirMagnitude()
	{
		DigitsFormater df = new DigitsFormater();
		assertEquals("0.5", df.formatValue(0.5));
		assertEquals("0.0123", df.formatValue(0.01234));
		// 0.00123456 falls below the default plain range, so it is written in scientific form with
		// four decimals. 1000 falls above it, giving "1E3".
		assertEquals("1.2346E-3", df.formatValue(0.00123456));
		assertEquals("1E3", df.formatValue(1000));
		// A value as small as 1e-17 is written as 0.
		assertEquals("0", df.formatValue(1e-17));
		assertEquals("NaN", df.formatValue(Double.NaN));
		assertEquals("-12.5", df.formatValue(-12.5));

		df.setDisplayEpsilon(true);
		// reconstructDF is called after the setters, as in the other test, before any value is
		// formatted.
		df.reconstructDF();
		assertEquals("1 (-\u03B5)", df.formatValue(Math.nextDown(1.0)));
	}

	@Test
	void savedFormatReadsBackTheSame()
	{
		DigitsFormater df = new DigitsFormater(1e-3, 1e4);
		df.setDigitsAfterSeparator(2);
		// Trailing decimals are kept, so 12.3 becomes "12.30". With the bounds 1e-3 and 1e4, both
		// 1e4 and 2e-4 go scientific.
		df.setDigitsAfterSeparatorOptional(false);
		df.reconstructDF();
		assertEquals("12.30", df.formatValue(12.3));
		assertEquals("1.00E4", df.formatValue(1e4));

		DigitsFormater read = new DigitsFormater();
		read.readFromXML(df.writeToXML());
		assertEquals(df, read);
		assertEquals("12.30", read.formatValue(12.3));
		assertEquals("2.00E-4", read.formatValue(2e-4));
	}
}
