/*
 * Checks that the string aggregations fold all-numeric operands to a number but build a formula
 * text when any operand is not numeric. It also checks numeric means, trapezoid areas,
 * unavailability from a rate, the F(t)/H(t) conversions, a piecewise hazard rate, decimal flooring
 * and double equality.
 */
package Util.Math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Aggregations, curve integration and reliability formulas of the models. */
class CvtMathTest
{
	@Test
	void aggregatesGiveAValueOrAFormula()
	{
		assertEquals("3.0", CvtMath.maxFctString(List.of("1", "3", "2")));
		assertEquals("1.0", CvtMath.minFctString(List.of("1", "3", "2")));
		// The repeated "1" appears only once in the formula.
		assertEquals("max(1,x)", CvtMath.maxFctString(List.of("1", "x", "1")));
		assertEquals("x", CvtMath.minFctString(List.of("x", "x")));
		assertEquals("((a + b + a)/3)", CvtMath.avgFctString(List.of("a", "b", "a")));
		assertEquals("pow((a * b),1.0/2)", CvtMath.avgGeomFctString(List.of("a", "b")));
		assertEquals(-2d, CvtMath.max(List.of(-5d, -2d)));
		// The geometric mean is √(2 × 8) = 4.
		assertEquals(4d, CvtMath.avgGeom(List.of(2d, 8d)), 1e-12);
		// The quadratic mean is √((9 + 16 + 25 + 50) / 4) = √25 = 5.
		assertEquals(5d, CvtMath.avgQuadra(List.of(3d, 4d, 5d, 5d * Math.sqrt(2))), 1e-12);
		// The mean of an empty list is NaN, not 0.
		assertTrue(Double.isNaN(CvtMath.avg(List.of())));
	}

	@Test
	void curvesAndLawsAreIntegratedByHand()
	{
		// same sign: rectangle 2*1 + triangle 2*2/2; crossing zero: 0.5 - 0.5
		assertEquals(4, CvtMath.surfaceTrapeze(0, 1, 2, 3), 1e-12);
		assertEquals(-4, CvtMath.surfaceTrapeze(0, -1, 2, -3), 1e-12);
		assertEquals(0, CvtMath.surfaceTrapeze(0, 1, 2, -1), 1e-12);

		// The exponential unavailability is 1 − e^(−λt) with λt = 1e-4 × 1000 = 0.1.
		assertEquals(1 - Math.exp(-0.1), CvtMath.getUnavailability(1e-4, 1000), 1e-15);
		// getFtFromHt and getHtFromFt are inverses, so a round trip returns 0.1.
		assertEquals(0.1, CvtMath.getHtFromFt(CvtMath.getFtFromHt(0.1)), 1e-12);
		// rate 2e-3 up to t=10 (H=1e-2), then 4e-3 at t=20 (H += 3e-3*10)
		double[][] ft = CvtMath.getFtFromHazardRate(new double[][] { { 10, 2e-3 }, { 20, 4e-3 } });
		assertEquals(1 - Math.exp(-1e-2), ft[0][1], 1e-15);
		assertEquals(1 - Math.exp(-4e-2), ft[1][1], 1e-15);
		// Each output row keeps the time of its input row.
		assertEquals(20, ft[1][0]);

		// A negative digit count floors to hundreds: 1234.5 gives 1200.
		assertEquals(1200, CvtMath.floor(1234.5, -2), 1e-9);
		assertEquals(1.24, CvtMath.floor(1.2351, 2), 1e-12);
		// Equality is not an absolute tolerance. 1 and 1 + 1e-16 are equal, 1e-16 and 0 are not,
		// and NaN equals NaN.
		assertTrue(CvtMath.equalsDouble(1, 1 + 1e-16));
		assertFalse(CvtMath.equalsDouble(1e-16, 0));
		assertTrue(CvtMath.equalsDouble(Double.NaN, Double.NaN));
		// a safety coefficient of 0.3 (below 1) fails almost surely
		assertEquals(1, ArianeLawUtil.getCSProba(0.3, 0.08, 0.08), 1e-6);
	}
}
