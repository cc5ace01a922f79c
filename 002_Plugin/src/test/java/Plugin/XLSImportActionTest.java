/*
 * Writes a small workbook, describes its ranges in JSON and has the plug-in action read it, then
 * checks the values it publishes. The action gets its input as action values and returns its
 * result through a property change named result, so the test listens before calling
 * actionPerformed. A second test checks that the dialog's file field reports no file once its text
 * is cleared.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Util.Swing.CvtPanelEditFile;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A program asks the plug-in for the values of a workbook described in JSON, without a dialog. */
class XLSImportActionTest
{
	@TempDir
	Path dir;

	@Test
	void jsonDataSetIsReadFromTheWorkbookAndPublished() throws Exception
	{
		File xlsx = dir.resolve("rates.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx))
		{
			Sheet s = wb.createSheet("Rates");
			// The header is in row 1, so the comp range A2:A3 starts just below it, and the Lambda
			// column holds the two numbers.
			Object[][] rows = { { "Component", "Lambda" }, { "pump", 1e-5 }, { "valve", 2e-6 } };
			for (int i = 0; i < rows.length; i++)
			{
				Row r = s.createRow(i);
				r.createCell(0).setCellValue((String) rows[i][0]);
				if (rows[i][1] instanceof Double)
					r.createCell(1).setCellValue((Double) rows[i][1]);
				else
					r.createCell(1).setCellValue((String) rows[i][1]);
			}
			wb.write(out);
		}
		// comp is read from a fixed range on the sheet Rates; lambda is found by its column header
		// and read as Double.
		String json = "{\"descKey\":\"IMPORT_RATES\",\"fields\":["
				+ "{\"code\":\"comp\",\"tabName\":\"Rates\",\"range\":\"A2:A3\"},"
				+ "{\"code\":\"lambda\",\"type\":\"java.lang.Double\",\"useRangeDefinition\":false,\"columnName\":\"Lambda\"}]}";

		XLSImportAction action = (XLSImportAction) new XlsPluginAction().getAction("action-define-from-json");
		action.putValue("json", json);
		action.putValue("xlsx", xlsx.getPath());
		action.putValue("console", "true");
		AtomicReference<Object> result = new AtomicReference<>();
		// Only the result property is kept; the AtomicReference lets the lambda store it.
		action.addPropertyChangeListener(e -> {
			if ("result".equals(e.getPropertyName()))
				result.set(e.getNewValue());
		});
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import"));

		// Each code maps to the list of its values, in row order.
		assertEquals(Map.of("comp", List.of("pump", "valve"), "lambda", List.of(1e-5, 2e-6)), result.get());
	}

	/** The file field of the data set dialog, emptied after a file was picked, gives no file. */
	@Test
	void fileFieldEmptiedAfterAPickGivesNoFile() throws Exception
	{
		File picked = Files.createFile(dir.resolve("rates.xlsx")).toFile();
		CvtPanelEditFile filePanel = new CvtPanelEditFile();
		filePanel.updateFile(picked);
		// The text field is taken as the first child of the panel's first component.
		JTextField field = (JTextField) ((Container) filePanel.getComponent(0)).getComponent(0);

		field.setText("");

		// getFile follows the emptied text rather than the file picked before.
		assertNull(filePanel.getFile());
	}
}
