/*
 * Loads constants from a spreadsheet or a CSV file through Database, then checks the records by
 * ID. The records' units and dimensions come from the cell text. A missing description reads as
 * "". It also checks the errors for an unknown ID, an ID of the wrong type and a name used twice.
 * Database only takes options as Properties, and connectAndpopulateBDD fills it.
 */
package Plugins.DBCst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.NoUnit;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The constants of a spreadsheet database, as the database plug-in loads them. */
class DatabaseTest
{
	/**
	 * A fresh folder for each test, so every workbook or CSV file is written alone.
	 */
	@TempDir
	Path dir;

	/**
	 * Row 0 holds a title and row 1 stays empty. Entry i goes to sheet row i + 2, and a null entry
	 * leaves its row blank. Doubles become numeric cells and strings text cells, and null cells
	 * are not created.
	 */
	private File workbook(Object[][] rows) throws Exception
	{
		File f = dir.resolve("cst.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f))
		{
			Sheet s = wb.createSheet("Cst");
			s.createRow(0).createCell(0).setCellValue("Plant constants");
			for (int i = 0; i < rows.length; i++)
			{
				if (rows[i] == null)
					continue; // a blank line
				Row r = s.createRow(i + 2);
				for (int j = 0; j < rows[i].length; j++)
				{
					if (rows[i][j] instanceof Double)
						r.createCell(j).setCellValue((Double) rows[i][j]);
					else if (rows[i][j] != null)
						r.createCell(j).setCellValue((String) rows[i][j]);
				}
			}
			wb.write(out);
		}
		return f;
	}

	/**
	 * Points the options at sheet "Cst" of the file and names the six columns it reads.
	 */
	private static Database database(File f)
	{
		Properties props = new Properties();
		props.setProperty(DBPluginOptionsCreator.DB_URL, DatabaseConnectorXLS.createURL(f.getAbsolutePath(), "Cst"));
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_ID, "ID");
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_NAME, "Name");
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_VALUE, "Value");
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_DESC, "Desc");
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_DIM, "Dim");
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_UNIT, "Unit");
		return new Database(props);
	}

	@Test
	void constantsAreLoadedFromTheSheet() throws Exception
	{
		// The header is lower case and its unit and dim columns are swapped, yet the columns are
		// found. There is no Desc column, and the null entry leaves sheet row 4 blank, so three
		// records load.
		Database db = database(workbook(new Object[][] {
				{ "ID", "name", "value", "unit", "dim" },
				{ "L1", "lambda_pump", 1e-5, "hour_1", "rate" },
				null,
				{ "T2", "mttr", 8d, "HOUR", "time" },
				{ "X3", "factor", 0.5, "furlong", null } }));
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertTrue(db.isReady(), msgs.getMessages());
		assertEquals(3, db.getRecords().getRecordsCount());

		BDDRecord rate = db.getRecordByStringID("L1", msgs);
		assertEquals("lambda_pump", rate.getName());
		assertEquals(1e-5, rate.getValue());
		// "hour_1" gives a rate unit and "HOUR" a time unit. "furlong" with no dimension gives
		// NO_UNIT and OTHER.
		assertEquals(RateUnit.HOUR_1, rate.getUnit());
		assertEquals(CvtDimension.RATE, rate.getDim());
		assertEquals(TimeUnit.HOUR, db.getRecordByStringID("T2", msgs).getUnit());
		BDDRecord other = db.getRecordByStringID("X3", msgs);
		assertEquals(NoUnit.NO_UNIT, other.getUnit());
		assertEquals(CvtDimension.OTHER, other.getDim());
		assertEquals("", other.getDesc());

		// The lookups that succeed add no message, while the unknown ID Z9 gives null and an
		// error.
		assertTrue(msgs.isEmpty(), msgs.getMessages());
		assertNull(db.getRecordByStringID("Z9", msgs));
		assertTrue(msgs.containsErrors());
	}

	@Test
	void constantsAreLoadedFromACsvFileGivenOnTheCommandLine() throws Exception
	{
		File f = dir.resolve("consts.csv").toFile();
		// Fields are separated by ';', and the first line is the header.
		Files.writeString(f.toPath(), "id;name;value;description;dimension;unit\nC1;lamA;3e-4;pump;rate;HOUR_1\n"
				+ "C2;lamB;1e-5;valve;rate;HOUR_1\n");
		// as -databasecsv sets it up: the default CSV database pointed at the file
		Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
		DBPluginOptionsCreator.changeCSVFile(props, f);
		Database db = new Database(props);
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertTrue(db.isReady(), msgs.getMessages());
		assertEquals(2, db.getRecords().getRecordsCount());
		BDDRecord rec = db.getRecordByStringID("C1", msgs);
		assertEquals("lamA", rec.getName());
		assertEquals(3e-4, rec.getValue());
	}

	@Test
	void aLookUpWithTextWhereIdsAreNumbersLeavesTheDatabaseReady() throws Exception
	{
		File f = dir.resolve("consts.csv").toFile();
		Files.writeString(f.toPath(), "id;name;value;description;dimension;unit\n1;lamA;3e-4;pump;rate;HOUR_1\n");
		Properties props = DBPluginOptionsCreator.createCSVDefaultOptions();
		DBPluginOptionsCreator.changeCSVFile(props, f);
		// IDs are integers here, so the text "lamA" finds no record, but the database stays ready.
		props.setProperty(DBPluginOptionsCreator.TABLE_CST_ID_TYPE, DBPluginOptionsCreator.TYPE_INTEGER);
		Database db = new Database(props);
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertTrue(db.isReady(), msgs.getMessages());
		assertNull(db.getRecordByStringID("lamA", msgs));
		assertTrue(db.isReady());
	}

	@Test
	void sheetWithTwiceTheSameNameIsRefused() throws Exception
	{
		// Two records share the name "lambda", so loading fails and reports the conflict key.
		Database db = database(workbook(new Object[][] {
				{ "ID", "Name", "Value" },
				{ "L1", "lambda", 1e-5 },
				{ "L2", "lambda", 2e-5 } }));
		GRIFMessages msgs = new GRIFMessages();
		db.connectAndpopulateBDD(msgs);
		assertFalse(db.isReady());
		assertTrue(msgs.getMessages().contains("DLG_MSG_BDD_NAME_CONFLICT"), msgs.getMessages());
	}
}
