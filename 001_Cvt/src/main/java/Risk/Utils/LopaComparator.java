/*
 * Orders Lopa logicals by their Name property, then by their export text, using one shared
 * alphanumeric string comparator; when both still tie, the inherited comparison decides.
 */
package Risk.Utils;

import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Logical.Logical;

import Util.Collection.Comparator.AlphaNumComparator;

import java.util.Comparator;

public class LopaComparator extends LogComparatorCreate {
	private static final Comparator<String> _comp = AlphaNumComparator.getInstance(true);

	@Override
	public int compare(Logical a, Logical b) {
		if (a == b)return 0;
		// A null sorts before any non-null value; two nulls already return 0 through the identity
		// check above.
		if (a == null)return -1;
		if (b == null)return 1;
		
		int res;

		// test Name
		res = _comp.compare((String) a.getProperty("Name"), (String) b.getProperty("Name"));
		if (res != 0)return res;
		
		// test Scenario
		res = _comp.compare(a.getExport(), b.getExport());
		if (res != 0)return res;
		
		return super.compare(a, b);
	}
}
