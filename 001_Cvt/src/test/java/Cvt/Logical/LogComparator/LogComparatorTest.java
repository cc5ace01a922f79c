/*
 * Checks the orders of logicals by name, by ID and by the default comparator, then the
 * alphanumeric order of plain strings. The log helper builds a LogCst with a name, an ID and a
 * creation value, and sorted writes each logical as name#id so orders can be compared as lists.
 */
package Cvt.Logical.LogComparator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Collection.Comparator.AlphaNumComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Orders in which the tables and exports list the logicals. */
class LogComparatorTest
{
	private static Logical log(String name, long id, long create)
	{
		LogCst cst = new LogCst(name, 0L);
		cst.setProperty(Logical.PROP_ID, new CvtLong(id));
		cst.setProperty(Logical.PROP_CREATE, new CvtLong(create));
		return cst;
	}

	/**
	 * Sorts a copy, so the same list serves every assertion, and writes a null entry as "null".
	 */
	private static List<String> sorted(List<Logical> logs, java.util.Comparator<Logical> comp)
	{
		List<Logical> copy = new ArrayList<>(logs);
		copy.sort(comp);
		return copy.stream().map(l -> l == null ? "null" : l.getProperty(Logical.PROP_NAME) + "#" + l.getProperty(Logical.PROP_ID))
				.collect(Collectors.toList());
	}

	@Test
	void logicalsSortByNameIdAndCreation()
	{
		List<Logical> logs = new ArrayList<>();
		logs.add(log("pump10", 1, 4));
		logs.add(log("Pump2", 3, 2));
		logs.add(log("pump2", 2, 3));
		logs.add(log("valve", 4, 1));
		logs.add(null);

		// same name but for the case: the first created comes first
		assertEquals(List.of("null", "Pump2#3", "pump2#2", "pump10#1", "valve#4"), sorted(logs, LogComparatorName.getInstance()));
		// Only the name comparator is given the null entry, so it is taken out before the ID and
		// default orders are checked.
		logs.remove(null);
		assertEquals(List.of("pump10#1", "pump2#2", "Pump2#3", "valve#4"), sorted(logs, new LogComparatorID()));
		// The default order follows the creation values: valve 1, Pump2 2, pump2 3, pump10 4.
		assertEquals(List.of("valve#4", "Pump2#3", "pump2#2", "pump10#1"), sorted(logs, new LogComparator()));
	}

	@Test
	void alphaNumericOrderReadsTheNumbersInNames()
	{
		// Numbers inside names are read as numbers, so toto2 comes before toto11A2, and toto11A2
		// before toto11A20.
		List<String> names = new ArrayList<>(List.of("toto11A20", "toto2", "-10", "toto11A2", "3.", "Toto", "10.8", "100"));
		names.sort(AlphaNumComparator.getInstance(true));
		assertEquals(List.of("-10", "3.", "10.8", "100", "Toto", "toto2", "toto11A2", "toto11A20"), names);
		// With false as its argument, the comparator puts "B" before "a".
		assertEquals(true, AlphaNumComparator.getInstance(false).compare("B", "a") < 0);
	}
}
