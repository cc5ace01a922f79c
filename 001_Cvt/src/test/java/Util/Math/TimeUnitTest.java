/*
 * Durations convert through hours, and rates through "per hour". Computation-time texts ("from …
 * to … by", "at …", "auto", "calendar") are read into time lists, counts and bounds. The length of
 * a year comes from a system property, which is cleared after each test.
 */
package Util.Math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Unit conversions of durations and rates, and the computation times of a model. */
class TimeUnitTest
{
	@AfterEach
	void restore()
	{
		// Clearing the property keeps the 8766 or 9000 set in one test from changing the year
		// length in another.
		System.clearProperty(TimeUnit.YEAR_LENGHT_SYSPROP);
	}

	@Test
	void durationsAndRatesConvertThroughHours()
	{
		assertEquals(48, TimeUnit.DAY.toStandardValue(2), 1e-12);
		assertEquals(0.5, TimeUnit.SECOND.toStandardValue(1800), 1e-12);
		assertEquals(12, TimeUnit.MONTH.fromValue(1, TimeUnit.YEAR), 1e-12);
		assertEquals(2, TimeUnit.WEEK.fromStandardValue(336), 1e-12);
		// Converting a rate unit into a duration unit gives NaN.
		assertTrue(Double.isNaN(TimeUnit.HOUR.fromValue(1, RateUnit.HOUR_1)));

		// 1e-3 per day is 1e-3/24 per hour, i.e. 1e9*1e-3/24 FIT
		assertEquals(1e-3 / 24, RateUnit.DAY_1.toStandardValue(1e-3), 1e-18);
		assertEquals(1e6 / 24, RateUnit.FIT.fromValue(1e-3, RateUnit.DAY_1), 1e-6);
		assertEquals(8760 * 2e-5, RateUnit.YEAR_1.fromStandardValue(2e-5), 1e-12);
		// The string form returns the conversion as formula text instead of a number.
		assertEquals("3 * 3600.", RateUnit.SECOND_1.toStandardValue("3"));

		// the year length follows the property, bounded to [8760, 8766]
		System.setProperty(TimeUnit.YEAR_LENGHT_SYSPROP, "8766");
		assertEquals(8766, TimeUnit.YEAR.toStandardValue(1), 1e-12);
		// 9000 is above the allowed range, so the year is held at 8766 hours.
		System.setProperty(TimeUnit.YEAR_LENGHT_SYSPROP, "9000");
		assertEquals(8766, TimeUnit.getHoursInAYear(), 1e-12);
	}

	@Test
	void computationTimesAreReadFromTheirSpecification()
	{
		// A step of 3 gives 0, 3, 6 and 9, and the end 10 is added as a last time.
		assertArrayEquals(new Double[] { 0d, 3d, 6d, 9d, 10d }, TimeUnit.getTimes("from 0 to 10 by 3"));
		assertEquals(5, TimeUnit.getTimeCount("from 0 to 10 by 3"));
		// With a step of 5 the end 10 is already one of the times, so it is not counted twice.
		assertEquals(3, TimeUnit.getTimeCount("from 0 to 10 by 5"));
		// A step of 0 gives only the start time.
		assertArrayEquals(new Double[] { 0d }, TimeUnit.getTimes("from 0 to 10 by 0"));
		// Days are converted to hours: 1, 2 and 10 days give 24, 48 and 240.
		assertEquals(Set.copyOf(List.of(24d, 48d, 240d)), TimeUnit.getSetTime("at 1, 2, 10", TimeUnit.DAY));
		// A trailing minus means the time just below 100.
		assertEquals(Math.nextDown(100d), TimeUnit.getTimes("at 100-")[0]);

		// Two years at the default 8760 hours give 17520.
		assertEquals(2 * 8760, TimeUnit.getMaximumTimeInHour("from 0 to 2 by 1", TimeUnit.YEAR, -1), 1e-9);
		assertEquals(10, TimeUnit.getMaximumTimeWithoutUnit("auto 10", -1), 1e-12);
		// a calendar period ends with its last day included
		assertEquals(31 * 24, TimeUnit.getMaximumTimeWithoutUnit("calendar 2024/01/01 2024/01/31", -1), 1e-12);
		// An open spec with no end returns the default passed in, −1.
		assertEquals(-1, TimeUnit.getMaximumTimeWithoutUnit("from 0", -1), 1e-12);
		assertEquals(730, TimeUnit.getMinimumTimeWithoutUnit("at 730, 8760"), 1e-12);
		assertEquals(TimeUnit.DAY, TimeUnit.getBestUnit(48));
		assertEquals(TimeUnit.YEAR, TimeUnit.getBestUnit(8760));
	}
}
