package SIL.Util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Logging.GRIFMessages;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The architectural constraints of IEC 61511: the highest SIL a subsystem can claim from its
 * hardware fault tolerance (HFT), in low demand (PFD) and high demand (PFH) mode.
 */
class StandardIEC61511Test
{
	/** max SIL for HFT -1 (no component), 0, 1, 2 and 3 */
	static int[] maxSIL(StandardIEC61508_2H norm, boolean pfh)
	{
		// Integer.MIN_VALUE stands in the first row for no component.
		return new int[] { norm.getMaxSILforTypeAB(Integer.MIN_VALUE, pfh), norm.getMaxSILforTypeAB(0, pfh),
				norm.getMaxSILforTypeAB(1, pfh), norm.getMaxSILforTypeAB(2, pfh), norm.getMaxSILforTypeAB(3, pfh) };
	}

	@Test
	void edition2016Table6()
	{
		StandardIEC61508_2H norm = (StandardIEC61508_2H) StandardIEC.IEC.IEC_61511_2016.getVersion();
		// HFT 0 allows SIL 2 at low demand but SIL 1 at high demand. HFT 1 allows SIL 3, and HFT 2
		// or more allows SIL 4.
		assertArrayEquals(new int[] { 0, 2, 3, 4, 4 }, maxSIL(norm, false));
		assertArrayEquals(new int[] { 0, 1, 3, 4, 4 }, maxSIL(norm, true));
		// whatever the type, the same table: type A gets no more than the others
		assertEquals(2, norm.getMaxSILforTypeA(0, false));
		assertEquals(2, norm.getMaxSILforNonTypeAB(0, false));
		// no diagnostic coverage is required by this edition
		GRIFMessages msgs = new GRIFMessages();
		// A null component is accepted and adds no message, since this edition checks no coverage.
		assertTrue(StandardIEC.IEC.IEC_61511_2016.isCorrect(null, msgs));
		assertTrue(msgs.isEmpty());
	}

	@Test
	void edition2003Table6()
	{
		StandardIEC61508_2H norm = (StandardIEC61508_2H) StandardIEC.IEC.IEC_61511.getVersion();
		// HFT + 1, SIL 4 being out of the scope of the 2003 edition
		assertArrayEquals(new int[] { 0, 1, 2, 3, 3 }, maxSIL(norm, false));
		// In this edition the high demand row matches the low demand one.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 3 }, maxSIL(norm, true));
		assertEquals(1, norm.getMaxSILforTypeA(0, false));
		// kept for existing documents only: not offered for new choices
		assertTrue(Arrays.asList(StandardIEC.IEC.IEC_61511.getUserValues()).contains(StandardIEC.IEC.IEC_61511_2016));
		assertTrue(!Arrays.asList(StandardIEC.IEC.IEC_61511.getUserValues()).contains(StandardIEC.IEC.IEC_61511));
	}

	@Test
	void edition2016Clause11_4_6FollowsIEC61508Route2H()
	{
		StandardIEC61508_2H norm = (StandardIEC61508_2H) StandardIEC.IEC.IEC_61511_2016_11_4_6.getVersion();
		StandardIEC61508_2H route2H = (StandardIEC61508_2H) StandardIEC.IEC.IEC_61508_2H.getVersion();
		// Compared row by row over every HFT, in both modes.
		assertArrayEquals(maxSIL(route2H, false), maxSIL(norm, false));
		assertArrayEquals(maxSIL(route2H, true), maxSIL(norm, true));
	}

	@Test
	void maxSILWithoutResults()
	{
		// no result: unknown
		assertEquals(-1, StandardIEC.IEC.IEC_61511_2016.getVersion().getMaxSIL(null, null, false, null));
	}
}
