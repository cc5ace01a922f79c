/*
 * Checks that a batch workbook turns each sheet into a case named after the sheet. Each case holds
 * one modifier that sets the parameter lam to the sheet's value. The test adds lam to the document
 * through a command, writes two sheets with POI and reads them back with getBatchCases.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Computation.Batch.DefaultModelModifier;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Tree.TAppl;

import Util.Bean.CvtFloat;
import Util.Math.CvtDimension;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "-batch cases.xlsx": each sheet of the workbook is a case, read by the plug-in from the bundled definition. */
class XLSBatchImportTest
{
	@TempDir
	Path dir;

	@Test
	void eachSheetIsACaseChangingTheParameter() throws Exception
	{
		Document doc = XlsTestPlugin.start(new TAppl(), dir, null).selectedNew();
		DataManager mng = doc.getLogicalManager();
		Logical lam = mng.createVar("lam", 1e-4, CvtDomain.FLOAT, CvtDimension.RATE, true);
		// Runs the add command so lam is part of the document when the sheets name it.
		new CmdLogDataAdd(doc, mng, lam).firstdo();

		File xlsx = dir.resolve("cases.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx))
		{
			for (Object[] c : new Object[][] { { "low", 2e-4 }, { "high", 5e-4 } })
			{
				Sheet s = wb.createSheet((String) c[0]);
				Row head = s.createRow(0), row = s.createRow(1);
				// The first four entries form the header, and the last three fill columns 0 to 2
				// of the data line. Column 3 then takes the number; sheet "low", for example, gets
				// Parameter, lam, value, 2e-4.
				String[] cells = { "Type", "Name", "Property", "Value", "Parameter", "lam", "value" };
				for (int i = 0; i < 4; i++)
					head.createCell(i).setCellValue(cells[i]);
				for (int i = 0; i < 3; i++)
					row.createCell(i).setCellValue(cells[4 + i]);
				row.createCell(3).setCellValue((Double) c[1]);
			}
			wb.write(out);
		}

		List<CaseAnalysis> cases = DefaultArgumentReader.getBatchCases(this, doc, xlsx);

		// Cases come back in sheet order, "low" before "high".
		assertEquals(List.of("low", "high"), cases.stream().map(CaseAnalysis::getName).collect(Collectors.toList()));
		for (int i = 0; i < 2; i++)
		{
			List<DefaultModelModifier> modifiers = cases.get(i).getParams().getModelModifiers().getModifiers();
			assertEquals(1, modifiers.size());
			assertEquals(lam, modifiers.get(0).getCommand().getLogical());
			// Case 0 must set lam to 2e-4 and case 1 to 5e-4, compared as CvtFloat.
			assertEquals(new CvtFloat(i == 0 ? 2e-4 : 5e-4), modifiers.get(0).getCommand().getNewProperty());
		}
	}
}
