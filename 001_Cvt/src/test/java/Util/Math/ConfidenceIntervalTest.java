/*
 * Each bound is the normal quantile of the level times sigma over the square root of the number of
 * histories. For example, 1.96 × 1 / √10000 = 0.0196 at 95 %, and 2.5758 at 99 % and 1.64 at 90 %
 * are used the same way.
 */
package Util.Math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Bounds given with a Monte-Carlo result. */
class ConfidenceIntervalTest
{
	@Test
	void boundsAreTheNormalQuantileOverTheRootOfTheHistories()
	{
		assertEquals(0.0196, ConfidenceInterval.getIC(1, 10000, 95), 1e-15);
		assertEquals(0.5 - 2.5758 * 0.2 / 100, ConfidenceInterval.getICBorneInf(0.5, 0.2, 10000, 99), 1e-15);
		assertEquals(0.5 + 1.64 * 0.2 / 10, ConfidenceInterval.getICBorneSup(0.5, 0.2, 100, 90), 1e-15);
	}
}
