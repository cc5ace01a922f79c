package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The numbers of a law's text hidden behind a digit table. */
class NumberCryptUtilsTest
{
	private static final String[] TABLE = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" };

	/** Exponents only: a number without one is left as it is, the exponent of the next is hidden. */
	@Test
	void exponentsOnlyPassesPlainNumbers()
	{
		assertEquals("f(0.1, 2.5E-D)", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> NumberCryptUtils.cryptString("f(0.1, 2.5E-3)", TABLE, false, true)));
	}
}
