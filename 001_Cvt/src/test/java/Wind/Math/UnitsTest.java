package Wind.Math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The units a boat's speeds and distances are given in offshore. */
class UnitsTest
{
	@Test
	void knotsAndNauticalMilesConvert()
	{
		// One knot is 0.5144 m/s, and one nautical mile is 1852 m.
		assertEquals(5.144, SpeedUnit.METERSPERSECOND.fromValue(10, SpeedUnit.KNOTS), 1e-3);
		assertEquals(18520, RangeUnit.METER.fromValue(10, RangeUnit.NAUTICALMILE), 1e-6);
	}
}
