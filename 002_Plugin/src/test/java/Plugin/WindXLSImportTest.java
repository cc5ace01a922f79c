/*
 * Runs the wind farm program's workbook imports end to end in one temp folder shared by both
 * tests. The plug-in is installed and the program started once; each test then writes workbooks
 * with POI. The first test drives the power-curve helper and the turbine panel's open action, and
 * the second the NYB command. Each test checks the objects or values the import produced.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResFile;
import Cvt.Util.File.GrifDirectories;

import Plugins.XLSImporterHelper;

import Wind.Cmd.CmdImportNYB;
import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogWTG;
import Wind.Ui.Tables.WPanelEditWTG;
import Wind.WAppl;
import Wind.WTestAppl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wind farm program's imports from workbooks, past its full-version check. */
class WindXLSImportTest
{
	@TempDir
	static Path __dir;

	static WAppl __appl;

	/** The program past its check, the plug-in jar in its Lib folder as the build lays it. */
	@BeforeAll
	static void start() throws Exception
	{
		// The plug-in is installed before the program starts, so the program finds it in its Lib
		// folder.
		XlsTestPlugin.install(__dir, null);
		__appl = WTestAppl.start(__dir.toFile());
	}

	/** A workbook of one sheet a table: its name, then its header line and its lines. */
	private static void workbook(File file, Object... sheets) throws Exception
	{
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file))
		{
			// Arguments alternate sheet name and lines, so k steps by two; an odd count fails on
			// sheets[k + 1].
			for (int k = 0; k < sheets.length; k += 2)
			{
				Sheet s = wb.createSheet((String) sheets[k]);
				Object[][] lines = (Object[][]) sheets[k + 1];
				for (int i = 0; i < lines.length; i++)
				{
					Row r = s.createRow(i);
					// Only Double values become numeric cells; every other value is cast to
					// String, so an Integer here would throw ClassCastException.
					for (int j = 0; j < lines[i].length; j++)
						if (lines[i][j] instanceof Double)
							r.createCell(j).setCellValue((Double) lines[i][j]);
						else
							r.createCell(j).setCellValue((String) lines[i][j]);
				}
			}
			wb.write(out);
		}
	}

	/** The definition bundled with the program, saved in the plug-in's folder with the workbook last chosen. */
	private static void lastChosen(String definition, File xlsx) throws Exception
	{
		// The bundled definition is read as UTF-8 from WAppl's resources and only its filePath is
		// replaced. It is then written under the same file name in the plug-in's user folder,
		// overwriting any earlier copy.
		ObjectNode json = (ObjectNode) new ObjectMapper()
				.readTree(ResFile.getResourceContent(WAppl.class, definition, StandardCharsets.UTF_8));
		json.put("filePath", xlsx.getPath());
		Files.writeString(new File(GrifDirectories.getPluginUserDir("grif-importer-xls"), definition).toPath(),
				json.toString());
	}

	private static List<String> names(Document doc, int type)
	{
		// Names are sorted so the assertions do not depend on creation order.
		return doc.getLogicalManager().list(Logical.class, type).stream().map(Logical::getUserUnderstandableName)
				.sorted().collect(Collectors.toList());
	}

	@Test
	void powerCurveAndTurbinesFromAWorkbook() throws Exception
	{
		Document doc = __appl.selectedNew();
		File curveXlsx = __dir.resolve("curve.xlsx").toFile();
		// A header and two points: 3 m/s gives 0 kW and 12 m/s gives 8000 kW.
		workbook(curveXlsx, "Curve", new Object[][] { { "Wind speed (m/s)", "Power (kW)" }, { 3d, 0d }, { 12d, 8000d } });
		lastChosen("grif-xls-powercurve.json", curveXlsx);
		File wtgXlsx = __dir.resolve("wtg.xlsx").toFile();
		workbook(wtgXlsx, "Turbines", new Object[][] { { "Name", "Template", "Farm", "Latitude", "Longitude" },
				{ "w1", "T8MW", "North", 40.1, -73.2 }, { "w2", "T8MW", "North", 40.2, -73.3 } });
		lastChosen("grif-xls-wtg.json", wtgXlsx);

		// the values the power curve's edit box is given (the box needs a display)
		AtomicReference<Map<String, List<?>>> curve = new AtomicReference<>();
		// The last lambda receives the messages and the values read; the test keeps only the
		// values. actionPerformed(null) runs the import without an event.
		XLSImporterHelper.create(null, () -> doc, "IMPORT_XLS_POWER_CURVE", WAppl.class, "grif-xls-powercurve.json",
				(msgs, values) -> curve.set(values)).createActionXLSImporter().actionPerformed(null);
		// Values are keyed by range code, and the numeric cells come back as Doubles in sheet
		// order.
		assertEquals(List.of(3d, 12d), curve.get().get("wind_speed"));
		assertEquals(List.of(0d, 8000d), curve.get().get("power"));

		WPanelEditWTG panel = new WPanelEditWTG(__appl);
		panel.init();
		// The open action reads wtg.xlsx through the definition saved above, so both turbines must
		// exist afterwards.
		panel.getAction("ACTION_OPEN").actionPerformed(null);
		assertEquals(List.of("w1", "w2"), names(doc, 604));
		WLogWTG w2 = (WLogWTG) doc.getLogicalManager().findByName(604, "w2");
		// The longitude keeps its sign, and the template and farm are found from the sheet's text
		// cells by name.
		assertEquals(-73.3, w2.getLongitude());
		assertEquals("T8MW", w2.getTemplate().getUserUnderstandableName());
		assertEquals("North", w2.getFarm().getUserUnderstandableName());
	}

	@Test
	void nybWorkbook() throws Exception
	{
		Document doc = __appl.selectedNew();
		// the workbook the command reads beside the program's classes
		File classes = new File(WindXLSImportTest.class.getResource("/").toURI());
		File xlsx = new File(classes, "Wind/" + CmdImportNYB.XLS_NYB_ALL_IN_XLSX);
		// Creates the Wind folder if it is missing, since FileOutputStream does not create parent
		// folders.
		xlsx.getParentFile().mkdirs();
		// The station header is shared by the WTG, ONSS and OFFSS sheets, and the cable header by
		// the IAC and EXC sheets.
		Object[] station = { "Name", "Template", "Farm", "Latitude", "Longitude" };
		Object[] cable = { "Source", "Destination", "Template", "Capacity", "Law" };
		workbook(xlsx, "WTG", new Object[][] { station, { "w1", "T8MW", "North", 40.1, -73.2 },
				{ "w2", "T8MW", "North", 40.2, -73.3 } },
				"ONSS", new Object[][] { station, { "onss", "S1", "North", 40.6, -74.0 } },
				"OFFSS", new Object[][] { station, { "ofss", "OS1", "North", 40.3, -73.5 } },
				"IAC", new Object[][] { cable, { "w1", "ofss", "IAC66", 66d, "exp(1e-5)" },
						{ "w2", "ofss", "IAC66", 66d, "exp(1e-5)" } },
				"EXC", new Object[][] { cable, { "ofss", "onss", "EXC220", 220d, "exp(1e-5)" } });

		new CmdImportNYB(doc).firstdo();
		assertEquals(List.of("w1", "w2"), names(doc, 604));
		assertEquals(List.of("onss"), names(doc, 617));
		assertEquals(List.of("ofss"), names(doc, 615));
		// Unlike names, this list is not sorted: the two IAC cables must come before the EXC
		// cable.
		assertEquals(List.of("w1 -> ofss", "w2 -> ofss", "ofss -> onss"),
				doc.getLogicalManager().list(WLogCable.class, 607).stream().map(c -> c.getSrc().getUserUnderstandableName()
						+ " -> " + c.getDest().getUserUnderstandableName()).collect(Collectors.toList()));
	}
}
