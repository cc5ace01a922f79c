/*
 * Builds column filters the way the filter dialog does, combines them in a Filters object and
 * checks both ways of applying them: a TableRowSorter that uses createRowFilter, and Filters.test
 * on each model row. The cases cover AND, OR and NOT association, case in text comparisons,
 * literal EQUALS, an integer column compared with a fractional threshold, and null cells. A last
 * test saves filters inside an options section and reads them back with a SAX handler derived from
 * the document reader.
 */
package Cvt.Util.Swing.table.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Import.XMLDocCreateHandler;

import Util.Filters;
import Util.IO.IndentWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Row filters of the tables, applied without a window and kept in the document options. */
class ColumnFilterTest
{
	private static TableModel model()
	{
		// The names mix the case of "pump", with rates 1.5, 3.0, 4.0 and 2.5. getColumnClass
		// declares column 0 as String and column 1 as Double, and getFilterForIdx is given this
		// model to build the filter for a column.
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ "Pump A", 1.5 }, { "pump B", 3.0 }, { "Valve", 4.0 }, { "PUMP C", 2.5 } }, new Object[] { "Name", "Rate" })
		{
			@Override
			public Class<?> getColumnClass(int col)
			{
				return col == 0 ? String.class : Double.class;
			}
		};
		return model;
	}

	/** As the filter dialog does: the text typed and the comparison chosen, then validated. */
	private static AbstractColumnFilter filter(TableModel model, int col, int action, String text) throws Exception
	{
		AbstractColumnFilter filter = AbstractColumnFilter.getFilterForIdx(model, col);
		filter.setColIdx(col);
		filter.getCompareAction().setSelectedIndex(action);
		((JTextField) filter.getTypingField()).setText(text);
		// verifyAndValidate must run after the comparison and the text are set, since it takes
		// them from those controls into the filter.
		filter.verifyAndValidate();
		return filter;
	}

	private static List<Object> visibleNames(TableModel model, Filters filters)
	{
		// convertRowIndexToModel maps view rows back to model rows, because filtered-out rows are
		// absent from the view. The names come back in view order.
		TableRowSorter<TableModel> sorter = new TableRowSorter<>(model);
		sorter.setRowFilter(filters.createRowFilter());
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < sorter.getViewRowCount(); i++)
		{
			names.add(model.getValueAt(sorter.convertRowIndexToModel(i), 0));
		}
		return names;
	}

	private static List<Object> testedNames(TableModel model, Filters filters)
	{
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++)
		{
			// Filters.test works on model row indexes, so no sorter is needed. It should keep the
			// same rows as visibleNames.
			if (filters.test(i))
				names.add(model.getValueAt(i, 0));
		}
		return names;
	}

	private static Filters pumpsAbove2(TableModel model) throws Exception
	{
		Filters filters = new Filters();
		// CONTAINS "pump" AND rate >= 2.5 works out as follows. Pump A fails on 1.5 and Valve
		// fails on its name. pump B (3.0) and PUMP C (exactly 2.5) stay, which also shows that
		// CONTAINS ignores case.
		filters.addFilter(filter(model, 0, ColumnFilterString.CONTAINS, "pump"));
		filters.addFilter(filter(model, 1, ColumnFilterNumber.GREATERTHAN_OREQUALS, "2.5"));
		return filters;
	}

	@Test
	void filtersSelectTheRowsOfTheTable() throws Exception
	{
		TableModel model = model();
		Filters filters = pumpsAbove2(model);
		assertEquals(List.of("pump B", "PUMP C"), visibleNames(model, filters));
		assertEquals(List.of("pump B", "PUMP C"), testedNames(model, filters));

		filters.setAssociation(Filters.FILTER_OR);
		// Under OR, Valve passes on 4.0 and Pump A passes on its name, so all four rows show.
		assertEquals(List.of("Pump A", "pump B", "Valve", "PUMP C"), visibleNames(model, filters));
		Filters begin = new Filters();
		begin.addFilter(filter(model, 0, ColumnFilterString.BEGINWITH, "P"));
		begin.setAssociation(Filters.FILTER_NOT);
		// NOT of "begins with P" drops Pump A and PUMP C but keeps pump B. The begin-with
		// comparison is therefore case-sensitive here.
		assertEquals(List.of("pump B", "Valve"), visibleNames(model, begin));
	}

	/** Whole numbers against a threshold with a fraction, as the dialog always gives a Double. */
	@Test
	void fractionalThresholdOnWholeNumbers() throws Exception
	{
		TableModel model = new DefaultTableModel(new Object[][] { { "Pump A", 2 }, { "pump B", 3 } }, new Object[] { "Name", "Count" })
		{
			@Override
			public Class<?> getColumnClass(int col)
			{
				return col == 0 ? String.class : Integer.class;
			}
		};
		Filters filters = new Filters();
		// Neither 2 nor 3 equals 2.5, so no row shows. If the threshold were rounded to a whole
		// number, one of the rows would have matched.
		filters.addFilter(filter(model, 1, ColumnFilterNumber.EQUALS, "2.5"));
		assertEquals(List.of(), visibleNames(model, filters));
	}

	/** A row with an empty name is tested as an empty text, as the row filter does. */
	@Test
	void emptyCellTestedAsEmptyText() throws Exception
	{
		TableModel model = model();
		// Row 2 (Valve) gets a null name. It is tested as empty text, which does not contain
		// "pump", so it is dropped without an exception.
		model.setValueAt(null, 2, 0);
		Filters filters = new Filters();
		filters.addFilter(filter(model, 0, ColumnFilterString.CONTAINS, "pump"));
		assertEquals(List.of("Pump A", "pump B", "PUMP C"), testedNames(model, filters));
	}

	/** NOTCONTAINS keeps exactly the rows that CONTAINS drops, whatever the case. */
	@Test
	void notContainsIgnoresCaseAsContainsDoes() throws Exception
	{
		TableModel model = model();
		Filters filters = new Filters();
		filters.addFilter(filter(model, 0, ColumnFilterString.NOTCONTAINS, "pump"));
		// NOTCONTAINS "pump" drops Pump A, pump B and PUMP C alike, leaving only Valve.
		assertEquals(List.of("Valve"), visibleNames(model, filters));
	}

	/** Only REGEXP reads the text as a pattern; EQUALS compares it as typed. */
	@Test
	void equalsTakesTheTextLiterally() throws Exception
	{
		TableModel model = model();
		Filters filters = new Filters();
		filters.addFilter(filter(model, 0, ColumnFilterString.EQUALS, "Valv."));
		// Read as a pattern, "Valv." would match Valve. EQUALS finds nothing because it compares
		// the text as typed.
		assertEquals(List.of(), visibleNames(model, filters));
	}

	/** Reads the filters of the options section as the document reader does. */
	private static class OptionsReader extends XMLDocCreateHandler
	{
		Filters read;

		OptionsReader()
		{
			super((Cvt.Document) null, "1", "1");
		}

		@Override
		protected void startOption(String realName, Map attribMap) throws SAXException
		{
			super.startOption(realName, attribMap);
			// The null check keeps the first Filters found, even if a later option has the same
			// name.
			if (read == null && Filters.ID_XML.equals(realName))
				read = (Filters) attribMap.get("@FiltersParent");
		}

		@Override
		protected void endOption(String realName, Map attribMap)
		{
			// no document to keep them in
		}
	}

	@Test
	void savedFiltersReadBackFromTheDocument() throws Exception
	{
		TableModel model = model();
		StringWriter xml = new StringWriter();
		IndentWriter out = new IndentWriter(xml);
		// The filters are wrapped in grif and options elements so that the reader meets them as an
		// option.
		out.write("<grif>\n<options>\n");
		Filters saved = pumpsAbove2(model);
		// a text to escape, and a filter left empty
		String text = "a\\b: \"<&>'";
		// The text holds a backslash, a colon, both kinds of quote, <, & and >. It is saved as the
		// third filter, index 2, after the two from pumpsAbove2, and must read back unchanged.
		saved.addFilter(filter(model, 0, ColumnFilterString.NOTCONTAINS, text));
		saved.addFilter(filter(model, 0, ColumnFilterString.EQUALS, ""));
		saved.writeExternalXML(out);
		out.write("</options>\n</grif>\n");
		out.flush();

		OptionsReader reader = new OptionsReader();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml.toString())), reader);
		Filters filters = reader.read;
		// Four filters are expected: two from pumpsAbove2, the escaped NOTCONTAINS and the empty
		// EQUALS. The written XML is the failure message.
		assertEquals(4, filters.getFilters().size(), xml.toString());
		assertEquals(text, ((AbstractColumnFilter) filters.getFilters().get(2)).getMatchingValue());
		// The filters read back have no model until setModel is called. With the model set, pump B
		// and PUMP C still show, so the two extra filters leave them in.
		filters.setModel(model);
		assertEquals(List.of("pump B", "PUMP C"), visibleNames(model, filters));
	}
}
