/*
 * Builds workbooks with Apache POI in a temporary folder and reads them through DataReadService.
 * It checks the values computeValues returns by code and the messages left in the list. Each data
 * set is made by set from a file and its ranges. A range is read either from a cell range or, when
 * useRangeDefinition is false, from a named column below its header. The cases cover typed values,
 * expected values, empty required cells, missing columns, recurrence over columns and sheets,
 * dates, and a CSV that cannot be converted.
 */
package Services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.DataRange;
import Model.DataRecurrence;
import Model.DataSet;

import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading a workbook into a data set, as the XLS import action does. */
class DataReadServiceTest
{
	@TempDir
	Path dir;

	/** Sheet "Data": Name | Count | Ok, then three lines; sheet "Other": one header. */
	private File workbook() throws Exception
	{
		// Each call rewrites book.xlsx in the test's folder; no test calls it more than once.
		File f = dir.resolve("book.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f))
		{
			Sheet s = wb.createSheet("Data");
			Object[][] rows = { { "Name", "Count", "Ok" }, { "a", 3d, true }, { "b", 5d, false }, { "c", 7d, true } };
			for (int i = 0; i < rows.length; i++)
			{
				Row r = s.createRow(i);
				for (int j = 0; j < rows[i].length; j++)
				{
					Object v = rows[i][j];
					if (v instanceof String)
						r.createCell(j).setCellValue((String) v);
					else if (v instanceof Double)
						r.createCell(j).setCellValue((Double) v);
					else
						r.createCell(j).setCellValue((Boolean) v);
				}
			}
			// The second sheet has only a Name header, so reads across all sheets find a single
			// line there.
			wb.createSheet("Other").createRow(0).createCell(0).setCellValue("Name");
			wb.write(out);
		}
		return f;
	}

	private static DataSet set(File f, DataRange... ranges)
	{
		return DataSet.builder().filePath(f.getPath()).fields(List.of(ranges)).build();
	}

	@Test
	void readsRangesAndNamedColumnsIntoResult() throws Exception
	{
		File f = workbook();
		// name gives no tabName yet reads the Data cells. count finds its column by header, reads
		// the three lines below it and turns them into Integer. ok reads only two cells.
		DataSet set = set(f,
				DataRange.builder("name").range("A2:A4").build(),
				DataRange.builder("count").useRangeDefinition(false).columnName("Count").type(Integer.class).build(),
				DataRange.builder("ok").tabName("Data").range("C2:C3").type(Boolean.class).build());
		GRIFMessages msgs = new GRIFMessages();
		Map<String, List<?>> values = new DataReadService().read(set, msgs).computeValues();
		assertTrue(msgs.isEmpty(), msgs.getMessages());
		assertEquals(List.of("a", "b", "c"), values.get("name"));
		assertEquals(List.of(3, 5, 7), values.get("count"));
		assertEquals(List.of(true, false), values.get("ok"));
	}

	@Test
	void unexpectedValueIsDroppedWithWarning() throws Exception
	{
		// The expected values are upper case, yet a and c are kept and only b is dropped, so the
		// match ignores case. userDisplayType is the text shown after "expected" in the warning.
		DataSet set = set(workbook(), DataRange.builder("name").range("A2:A4").userDisplayType("A or C")
				.expectedValues(List.of("A", "C")).build());
		GRIFMessages msgs = new GRIFMessages();
		Map<String, List<?>> values = new DataReadService().read(set, msgs).computeValues();
		assertEquals(List.of("a", "c"), values.get("name"));
		assertTrue(msgs.containsWarnings());
		assertTrue(msgs.getMessages().contains("Unexpected value b, expected: A or C"), msgs.getMessages());
	}

	@Test
	void requiredCellLeftEmptyIsReportedAndKeepsItsLine() throws Exception
	{
		File f = dir.resolve("gap.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f))
		{
			Sheet s = wb.createSheet("Data");
			s.createRow(0).createCell(0).setCellValue("Name");
			s.getRow(0).createCell(1).setCellValue("Count");
			// A2 left empty
			s.createRow(1).createCell(1).setCellValue(3d);
			s.createRow(2).createCell(0).setCellValue("b");
			s.getRow(2).createCell(1).setCellValue(5d);
			wb.write(out);
		}
		GRIFMessages msgs = new GRIFMessages();
		// name has a display name, which the required-field warning shows together with the empty
		// cell's address.
		Map<String, List<?>> values = new DataReadService().read(set(f,
				DataRange.builder("name").userDisplayName("Name").useRangeDefinition(false).columnName("Name").build(),
				DataRange.builder("count").useRangeDefinition(false).columnName("Count").type(Integer.class).build()), msgs)
				.computeValues();
		// The empty cell stays as null, so each line of name still lines up with the matching line
		// of count.
		assertEquals(Arrays.asList(null, "b"), values.get("name"));
		assertEquals(List.of(3, 5), values.get("count"));
		assertTrue(msgs.containsWarnings());
		assertTrue(msgs.getMessages().contains("The field Name (A2) is required"), msgs.getMessages());
	}

	@Test
	void missingColumnIsAnErrorUnlessOptional() throws Exception
	{
		File f = workbook();
		GRIFMessages msgs = new GRIFMessages();
		// A column that is not found is an error, yet the other range is still read.
		Map<String, List<?>> values = new DataReadService().read(set(f,
				DataRange.builder("x").useRangeDefinition(false).columnName("Missing").build(),
				DataRange.builder("name").range("A2:A2").build()), msgs).computeValues();
		assertTrue(msgs.containsErrors());
		assertTrue(msgs.getMessages().contains("No column named Missing in the sheet Data"), msgs.getMessages());
		assertEquals(List.of("a"), values.get("name"));

		msgs = new GRIFMessages();
		// Marked optional and given no column name, the range adds no message.
		new DataReadService().read(set(f,
				DataRange.builder("x").optional(true).useRangeDefinition(false).build()), msgs);
		assertTrue(msgs.isEmpty(), msgs.getMessages());
	}

	@Test
	void recurrentRangeIsReadColumnByColumnAndSetOverTabs() throws Exception
	{
		File f = workbook();
		// A count of 2 repeats the range over two columns: A1:A2, then B1:B2.
		DataRecurrence byCol = new DataRecurrence();
		byCol.setCount(2);
		DataSet set = set(f, DataRange.builder("v").range("A1:A2").recurrent(true).recurrence(byCol).build());
		Map<String, List<?>> values = new DataReadService().read(set, new GRIFMessages()).computeValues();
		// Keys are the code, then the repeat index, then 0. Count's 3 comes back as the text 3
		// because no type is set.
		assertEquals(List.of("Name", "a"), values.get("v_0_0"));
		assertEquals(List.of("Count", "3"), values.get("v_1_0"));

		// the whole set read on every tab: by tab, its lines of values by code
		DataSet all = set(f, DataRange.builder("h").range("A1:A2").build(),
				DataRange.builder("n").useRangeDefinition(false).columnName("Count").build())
				.toBuilder().recurrent(true).build();
		values = new DataReadService().read(all, new GRIFMessages()).computeValues();
		assertEquals(Map.of("Data", List.of(Map.of("h", "Name"), Map.of("h", "a", "n", "3"), Map.of("n", "5"),
				Map.of("n", "7")), "Other", List.of(Map.of("h", "Name"))), values);
	}

	@Test
	void datesReadAsNumbersAreSecondsFromTheFirstDate() throws Exception
	{
		File f = dir.resolve("dates.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f))
		{
			Sheet s = wb.createSheet("Data");
			CellStyle date = wb.createCellStyle();
			date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
			for (int i = 0; i < 2; i++)
			{
				// The two cells are one hour apart: 00:00 and 01:00 on the same day.
				s.createRow(i).createCell(0).setCellValue(LocalDateTime.of(2030, 1, 1, i, 0));
				s.getRow(i).getCell(0).setCellStyle(date);
			}
			wb.write(out);
		}
		Map<String, List<?>> values = new DataReadService().read(set(f,
				DataRange.builder("t").range("A1:A2").type(Double.class).build()), new GRIFMessages()).computeValues();
		// Read as Double, each date becomes its seconds from the first one: 0, then 3600.
		assertEquals(List.of(0d, 3600d), values.get("t"));
	}

	/** A small CSV whose name is no valid sheet name is not converted: the read fails with the cause. */
	@Test
	void csvThatCannotBeConvertedFailsWithItsCause() throws Exception
	{
		// Square brackets are not allowed in sheet names, so this file name cannot name the
		// converted sheet.
		File f = dir.resolve("data[1].csv").toFile();
		Files.writeString(f.toPath(), "Name,Count\na,3\n");
		IOException e = assertThrows(IOException.class, () -> new DataReadService().read(f,
				set(f, DataRange.builder("name").range("A2:A2").build()), new GRIFMessages()));
		// The message includes the file's name, which shows the cause of the failure.
		assertTrue(e.getMessage().contains("data[1]"), e.getMessage());
	}
}
