package Bool.Computation.Cuts.Filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.NodeEvt;

import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.ColumnFilterNumber;

import Util.Filters;
import Util.IO.IndexedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The filter of the cut list: the criteria of the filter box applied to the cuts of a result. */
class FactoryCutFiltersTest
{
	/** Cuts {0} (Q 0.1), {1,2} (Q 0.9) and {1,3} (Q 0.01), stored as a computation writes them. */
	private static CutsBytesHelperByOrder cuts() throws Exception
	{
		Map<Integer, NodeEvt> events = new HashMap<>();
		for (int i = 0; i < 4; i++)
			events.put(i, new NodeEvt());
		ByteArrayOutputStream cuts = new ByteArrayOutputStream();
		IndexedOutputStream os = new IndexedOutputStream(cuts, events.size());
		DataOutputStream data = new DataOutputStream(os);
		data.writeInt(2);
		data.writeInt(1);
		data.writeInt(1);
		os.writeIndex(0);
		data.writeInt(2);
		data.writeInt(2);
		for (int idx : new int[] { 1, 2, 1, 3 })
			os.writeIndex(idx);
		data.flush();
		os.close();
		ByteArrayOutputStream probas = new ByteArrayOutputStream();
		DataOutputStream q = new DataOutputStream(probas);
		for (double p : new double[] { 0.1, 0.9, 0.01 })
			q.writeDouble(p);
		return new CutsBytesHelperByOrder(false, false, events, cuts.toByteArray(), null, probas.toByteArray());
	}

	/** A criterion of the filter box on a number column (0 the order, 2 the probability): the comparison and the text typed. */
	private static AbstractColumnFilter criterion(int col, int action, String text) throws Exception
	{
		TableModel model = new DefaultTableModel(0, 3)
		{
			@Override
			public Class<?> getColumnClass(int c)
			{
				return c == 0 ? Integer.class : Double.class;
			}
		};
		AbstractColumnFilter filter = AbstractColumnFilter.getFilterForIdx(model, col);
		filter.setColIdx(col);
		filter.getCompareAction().setSelectedIndex(action);
		((JTextField) filter.getTypingField()).setText(text);
		filter.verifyAndValidate();
		return filter;
	}

	/** OR of "order = 1" and "probability > 0.5": the cut of order 1 and the likely cut of order 2 stay. */
	@Test
	void orKeepsCutsMeetingEitherCriterion() throws Exception
	{
		CutsBytesHelperByOrder src = cuts();
		assertEquals(3, src.getNbCuts());
		Filters filters = new Filters();
		filters.addFilter(criterion(0, ColumnFilterNumber.EQUALS, "1"));
		filters.addFilter(criterion(2, ColumnFilterNumber.GREATERTHAN, "0.5"));
		filters.setAssociation(Filters.FILTER_OR);
		assertEquals(2, FactoryCutFilters.applyFilter(src, filters).getNbCuts());
		filters.setAssociation(Filters.FILTER_AND);
		assertEquals(0, FactoryCutFilters.applyFilter(src, filters).getNbCuts());
	}

	/** "Greater than 1.5" on a value held as an integer compares the numbers: 2 is greater. */
	@Test
	void greaterThanComparesIntegerWithDecimal()
	{
		assertTrue(new FilterEvtLogProperty(null, ColumnFilterNumber.GREATERTHAN, "Desc", 1.5).matchFilter((Object) Integer.valueOf(2)));
	}
}
