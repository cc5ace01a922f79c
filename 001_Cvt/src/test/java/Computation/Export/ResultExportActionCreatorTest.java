package Computation.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Doc.GateType;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.CAExportType;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportBankNodeToTableFile;
import Computation.CmdExportCAToTableFile;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TestAppl;

import Tree.TAppl;

import Util.Export.Excel.XlsXML2003Writer;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The export menu of the result box of a computed fault tree, past the demo check that keeps it empty: the actions
 * of the menu, with the file the chooser would give, write the case's results.
 */
class ResultExportActionCreatorTest
{
	/**
	 * Name of the settings sheet, and of its workbook in the multi export.
	 */
	private static final String SETTINGS = ResCvt.getString("DLG_COURBE_OPTION_COMPUTE");

	@TempDir
	static File _dir;

	static Document _doc;

	static CaseAnalysis _ca;

	static final Map<String, GrifAbstractAction> _actions = new HashMap<>();

	/** Top = Evt1 and Evt2, computed; the actions as the result box of a tree makes them. */
	@BeforeAll
	static void start() throws Exception
	{
		_doc = TestAppl.start(new TAppl(), _dir).selectedNew();
		TestAppl.gate(_doc, GateType.AND, 5, TestAppl.event(_doc, 0, 1e-4), TestAppl.event(_doc, 3, 2e-4));
		_ca = _doc.getResultBank().getDefaultCaseAnalysis();
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, _ca);
		// Blocking, so the results exist before the actions are made and the tests run.
		cmd.setBlocking(true);
		cmd.firstdo();
		new ResultExportActionCreator()
		{
			@Override
			protected List<BankNode> getSelection()
			{
				return List.of(_ca);
			}

			@Override
			protected BankTree getBankTree()
			{
				// No bank tree stands behind these actions.
				return null;
			}

			@Override
			protected Document getDoc()
			{
				return _doc;
			}

			@Override
			protected boolean withSynthActions()
			{
				return false;
			}

			@Override
			protected boolean withMultiCAActions()
			{
				return false;
			}

			@Override
			protected boolean withCAFilesActions()
			{
				// Only the single-case actions and the case file actions are made.
				return true;
			}
		}.createActions(_actions);
	}

	/** The file the save chooser gives (its test-mode answer). */
	private static File chosen(String name)
	{
		File file = new File(_dir, name);
		// The save chooser returns this path instead of opening; each export sets it before its
		// action runs.
		System.setProperty(FileChooserUtility.PROP_TU_OPEN_FILE, file.getPath());
		return file;
	}

	/** The value at 8760 h of the row of the target named, or null without such a row. */
	private static Double value(Workbook wb, String sheet, String target)
	{
		// Column 1 holds the target name, column 3 the time, column 4 the value.
		for (Row row : wb.getSheet(sheet))
			if (row.getCell(1) != null && target.equals(row.getCell(1).toString()))
			{
				assertEquals(8760, row.getCell(3).getNumericCellValue());
				return row.getCell(4).getNumericCellValue();
			}
		return null;
	}

	private static double q(double lambda)
	{
		// Unavailability of an exponential law at 8760 h; for λ = 1e-4, 1 - e^-0.876 ≈ 0.584.
		return 1 - Math.exp(-lambda * 8760);
	}

	@Test
	void xlsxOfTheCase() throws Exception
	{
		File file = chosen("case.xlsx");
		_actions.get(ResultExportActionCreator.ACTION_EXPORT_XLSX_SINGLE).actionPerformed(null);
		try (Workbook wb = new XSSFWorkbook(file))
		{
			assertEquals(3, wb.getNumberOfSheets());
			assertEquals(q(1e-4), value(wb, "U(t)", "Evt1"), 1e-12);
			assertEquals(q(2e-4), value(wb, "U(t)", "Evt2"), 1e-12);
			// AND of independent events: q(1e-4)·q(2e-4) ≈ 0.584 × 0.827 ≈ 0.482.
			assertEquals(q(1e-4) * q(2e-4), value(wb, "U(t)", "And1"), 1e-12);
			// The settings sheet is there and has more than two rows.
			assertTrue(wb.getSheet(SETTINGS).getLastRowNum() > 1);
		}
	}

	/** XLSX multi: the folder chosen gets a workbook a sheet, as the export command hands it on past the chooser. */
	@Test
	void xlsxFileBySheet() throws Exception
	{
		File dir = new File(_dir, "multi");
		CmdExportCAToTableFile cmd = new CmdExportCAToTableFile(_doc);
		cmd.setCa(_ca);
		// A folder, not a file: XLSX_MULTI writes one workbook a sheet inside it, named after the
		// sheet.
		cmd.setFile(dir);
		cmd.setTableFileFormat(CAExportType.XLSX_MULTI);
		cmd.firstdo();
		assertTrue(new File(dir, SETTINGS + ".xlsx").isFile());
		try (Workbook wb = new XSSFWorkbook(new File(dir, "U(t).xlsx")))
		{
			assertEquals(q(1e-4) * q(2e-4), value(wb, "U(t)", "And1"), 1e-12);
		}
	}

	/** An afternoon time keeps its hour in an XML spreadsheet */
	@Test
	void xmlssDateOfTheAfternoon() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// Calendar months start at 0; the hour 15 must come out on a 24-hour clock.
		new XlsXML2003Writer(sb).addData(new GregorianCalendar(2024, 0, 2, 15, 30).getTime());
		assertTrue(sb.toString().contains("2024-01-02T15:30:00"), sb.toString());
	}

	/** The report panel of the case, as its box opens it, with the first result of its tree picked. */
	private static CAExportPanel panelWithFirstResultPicked()
	{
		CAExportPanel panel = new CAExportPanel();
		panel._ca = _ca;
		panel._doc = _doc;
		// The controls are made, then filled from the case, before the tree is read.
		panel.doCreate();
		panel.copyToCtrl();
		TreeNode leaf = (TreeNode) panel._caTree.getModel().getRoot();
		// Goes down by first child to a leaf, the first result of the tree.
		while (leaf.getChildCount() > 0)
			leaf = leaf.getChildAt(0);
		((CAResultTableModel) panel._selectionTable.getModel()).addCAResults(_ca,
				Collections.singletonList(CAResultNodeTree.convertPath(CAResultNodeTree.getPath(leaf))));
		return panel;
	}

	/** The report: only the results picked in its panel, without the settings, as the command runs once its box is closed. */
	@Test
	void reportOfPickedResults() throws Exception
	{
		CAExportPanel panel = panelWithFirstResultPicked();
		// Moves the picked rows into panel.selection, which the command filters on.
		panel.copyFromCtrl();

		File file = chosen("report.xlsx");
		CmdExportBankNodeToTableFile cmd = new CmdExportBankNodeToTableFile(_doc, _ca);
		// Only the results in the panel's selection are exported.
		cmd.setResultPredicate(panel.selection::contains);
		cmd.setWithDetailledExport(true);
		// No settings sheet, as the last assertion checks.
		cmd.setExportCAParams(false);
		cmd.firstdo();
		try (Workbook wb = new XSSFWorkbook(file))
		{
			assertEquals(q(1e-4) * q(2e-4), value(wb, "U(t)", "And1"), 1e-12);
			// Evt1 was not picked, so it has no row.
			assertNull(value(wb, "U(t)", "Evt1"));
			assertNull(wb.getSheet(SETTINGS));
		}
	}

	/** Results picked in the report panel and hidden by a filter of its table stay in the case's selection. */
	@Test
	void pickedResultsHiddenByFilterStaySelected() throws Exception
	{
		CAExportPanel panel = panelWithFirstResultPicked();
		int picked = panel._selectionTable.getModel().getRowCount();
		// The pattern (?!) never matches, so every row is hidden.
		panel._selectionTable.setUserRowFilter("(?!)", 0);
		assertEquals(0, panel._selectionTable.getRowCount());
		panel.copyFromCtrl();

		assertTrue(picked > 0);
		// Hidden rows still count: the selection keeps every picked result.
		assertEquals(picked, panel.selection.size());
		// The same count comes back when the selection is read from the case.
		assertEquals(picked, CAExportSelectionUtils.readFromCA(_doc, new GRIFMessages(), _ca, _ca).size());
	}

	/** The files of the case, each copied where the chooser says. */
	@Test
	void filesOfTheCase() throws Exception
	{
		String[][] files = { { ResultExportActionCreator.ACTION_EXPORT_CA_FILE_RESULT, "Result" },
				{ ResultExportActionCreator.ACTION_EXPORT_CA_FILE_STDOUT, "StdOut" },
				{ ResultExportActionCreator.ACTION_EXPORT_CA_FILE_DATA, "Data" },
				{ ResultExportActionCreator.ACTION_EXPORT_CA_FILE_INI, "Ini" } };
		for (String[] f : files)
		{
			File file = chosen(f[1] + ".copy");
			_actions.get(f[0]).actionPerformed(null);
			// Files.mismatch gives -1 only when both contents are identical.
			assertEquals(-1, Files.mismatch(file.toPath(), _ca.getFile(f[1]).toPath()), f[1]);
		}
		// The result file is not empty, so the check does not rest on copies of empty files.
		assertFalse(Files.readString(new File(_dir, "Result.copy").toPath()).isEmpty());
	}
}
