/*
 * Checks a bow-tie import from a workbook. It writes a sheet of entity rows and gives the
 * program's bundled JSON definition and the file to the plug-in's "action-define-from-json"
 * action. The importer's result listener then builds the document. A handler on the root logger
 * gathers log messages, so the test can see that the row with an empty entity is reported. The
 * test then checks the risk states by name and description and the first barrier.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;

import Risk.DAppl;
import Risk.Import.BowTieXP.DImportBowTieXP;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File, import, BowTieXP: the rows of a sheet, read by the plug-in from the bundled definition, make a bow tie. */
class BowTieImportTest
{
	@TempDir
	Path dir;

	@Test
	void sheetRowsMakeTheBowTieAndARowWithoutEntityIsReported() throws Exception
	{
		DAppl appl = XlsTestPlugin.start(new DAppl(), dir, null);
		File xlsx = dir.resolve("bowtie.xlsx").toFile();
		// Rows link by parentid to an earlier id: threat T1 and consequence C1 hang on hazard H1,
		// barrier B1 hangs on T1, and the last row has an empty entity.
		String[][] rows = { { "entity", "id", "parentid", "code", "name", "topevent" },
				{ "HAZARD", "H1", "", "HZ", "Gas release", "Loss of containment" },
				{ "THREAT", "T1", "H1", "TH", "Corrosion", "" },
				{ "BOWTIECONTROL", "B1", "T1", "BAR1", "Inspection", "" },
				{ "CONSEQUENCE", "C1", "H1", "CQ", "Fire", "" },
				{ "", "X1", "H1", "XX", "No entity", "" } };
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx))
		{
			Sheet s = wb.createSheet("BowTie");
			for (int i = 0; i < rows.length; i++)
			{
				Row r = s.createRow(i);
				for (int j = 0; j < rows[i].length; j++)
					r.createCell(j).setCellValue(rows[i][j]);
			}
			wb.write(out);
		}
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				logged.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		// A handler on the root logger receives records from every logger that passes them up, so
		// the plug-in's report lands in logged.
		Logger.getLogger("").addHandler(handler);

		// what importInNewDoc runs, but for the window that a test has not: the bundled definition to the plug-in,
		// its result to the listener of the import
		DImportBowTieXP importer = new DImportBowTieXP(appl);
		// Reflection reaches the importer's private definition getter and its listener field; the
		// field is read below with get(null), so it is static.
		Method definition = DImportBowTieXP.class.getDeclaredMethod("getExcelBowTieDef");
		definition.setAccessible(true);
		Field listener = DImportBowTieXP.class.getDeclaredField("_xlsPluginResultListener");
		listener.setAccessible(true);
		GrifPluginAction action = ((ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls"))
				.getAction("action-define-from-json");
		// The definition returned by the importer is passed as the "json" value, and the workbook
		// path as "xlsx".
		action.putValue("json", definition.invoke(importer));
		action.putValue("xlsx", xlsx.getPath());
		action.addPropertyChangeListener((PropertyChangeListener) listener.get(null));
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));

		// The empty entity cell is read as null and rejected against HAZARD; the whole logged list
		// is the failure message.
		assertTrue(logged.stream().anyMatch(m -> m.startsWith("Unexpected value null, expected: HAZARD")), logged.toString());
		Document doc = appl.getDocument();
		List<String> states = new ArrayList<>();
		for (Object state : doc.getLogicalManager().collect(DataTypes.RISK_STATE))
			states.add(((Logical) state).getProperty("Name") + ":" + ((Logical) state).getProperty("Desc"));
		// Sorting by natural order keeps the assertion independent of the order in which states
		// are collected.
		states.sort(null);
		// The hazard keeps its code HZ with the topevent as description; the threat and the
		// consequence become S2 and S3, each described by its row's name.
		assertEquals(List.of("HZ:Loss of containment", "S2:Corrosion", "S3:Fire"), states);
		// The first item of this iterator must be barrier B1, named by its code with its row's
		// name as description.
		Logical barrier = (Logical) doc.getLogicalManager().iterator(48).next();
		assertEquals("BAR1:Inspection", barrier.getProperty("Name") + ":" + barrier.getProperty("Desc"));
	}
}
