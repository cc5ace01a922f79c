package SIL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Doc.BoolLogCst;
import Bool.SRS.LogSRS;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Cmd.TestReport;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TestAppl;

import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDDSensor;
import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdCourbeRestoreFromFactory;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdCreateSToolCourbe;
import SIL.Cmd.SCmdUpdateFailureMode;
import SIL.Doc.LawType;
import SIL.Doc.ParamsMode;
import SIL.Doc.RequestModeType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SCmdReportPDFSil;
import SIL.Export.Xls.SCmdExportXLSX;
import SIL.Export.Xls.SCmdExportXLSXFull;
import SIL.Export.Xls.SCmdExportXLSXReport;
import SIL.Ihm.SComp.ExistingCompPanel;
import SIL.Ihm.SComp.IdentificationPanel;
import SIL.Ihm.SComp.InstrumentParamsPanelActuSensor;
import SIL.Tables.SModelTableSensorWithDelegate;
import SIL.Util.SILComputationUtils;
import SIL.Util.StandardIEC;

import Util.Appl.Application;
import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Safety instrumented functions: a SIF built with the program's commands, its PFD computed by the
 * BDD engine.
 */
class SApplTest
{
	@TempDir
	static Path __dir;

	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = TestAppl.start(new SAppl(), __dir.toFile());
	}

	@Test
	void savesAndOpensAgain()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SLogComponent sensor = create.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		sensor.setProperty("OperatorProba", new FormatLogicals("0.1"));
		File file = __dir.resolve("sif.sil").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		SSIF sif = (SSIF) read.getLogicalManager().iterator(501).next();
		for (SPart.PartID partID : SPart.PartID.values())
			assertEquals(1, sif.getPart(partID).getAllComponentsRec().size());
		assertEquals("0.1", String.valueOf(sif.getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0).getProperty("OperatorProba")));
	}

	/** A component of a new document shown in its identification panel, as the edit box does: nothing is saved. */
	@Test
	void identificationPanelShowsComponentWithoutSaving()
	{
		Application.setAppl(__appl);
		Document doc = __appl.selectedNew();
		SSIF sif = (SSIF) doc.getLogicalManager().iterator(501).next();
		IdentificationPanel panel = new IdentificationPanel(SensorsType.values(), null);
		panel.setLogical(sif.getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0));
		panel.updateFromLog();
		assertFalse(doc.isModified());
	}

	/** A sensor that uses the sensor of another SIF, reloaded in a disabled existing-component panel: its choice stays disabled. */
	@Test
	void disabledExistingPanelKeepsItsReferenceFixed()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF first = new SCmdCreateSSIF(doc);
		first.firstdo();
		SCmdCreateSSIF second = new SCmdCreateSSIF(doc);
		second.firstdo();
		SLogComponent sensor = second.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		sensor.setProperty("Boolref", FormatLogicals.createUnAttachedFormatLogicals(
				first.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0), sensor));
		ExistingCompPanel panel = new ExistingCompPanel();
		panel.setLogical(sensor);
		panel.setEnabled(false);
		panel.updateFromLog();
		assertFalse(panel.getComponent(1).isEnabled());
	}

	/** The developed rates of a sensor or actuator keep their place in the box once its title, the mode button, is painted. */
	@Test
	void instrumentParamsPanelKeepsDevelopedRatesWhenPainted()
	{
		Application.setAppl(__appl);
		JPanel developed = (JPanel) new InstrumentParamsPanelActuSensor().getComponent(1);
		Dimension size = developed.getPreferredSize();
		developed.setSize(size);
		developed.paint(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(size, developed.getPreferredSize());
	}

	/**
	 * IEC 61511 11.4.6 (IEC 61508-2 route 2H): a type B sensor needs a diagnostic coverage of 60 %
	 * at least, whichever way its failure rates are given.
	 */
	@Test
	void clause11_4_6RejectsTypeBSensorWithLowDiagnosticCoverage()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SLogComponent sensor = create.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		sensor.setProperty(SLogComponent.PROPERTY_DET_CHAR, SLogComponent.SifComponentDeterminatedChar.S);
		StandardIEC.IEC norm = StandardIEC.IEC.IEC_61511_2016_11_4_6;

		// factorised: DC = 50 %
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_PARAMS_MODE, ParamsMode.FACTORISED);
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_DC_D, new FormatLogicals("50"));
		assertFalse(norm.isCorrect(sensor, new GRIFMessages()));
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_DC_D, new FormatLogicals("60"));
		assertTrue(norm.isCorrect(sensor, new GRIFMessages()));

		// developed: DC = lambda DD / (lambda DD + lambda DU) = 50 %
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_PARAMS_MODE, ParamsMode.DEVELOPED);
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_LAMBDA_DD, new FormatLogicals("1e-6"));
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_LAMBDA_DU, new FormatLogicals("1e-6"));
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(norm.isCorrect(sensor, msgs));
		assertTrue(msgs.containsWarnings());
		// IEC 61511:2016 table 6 asks for no diagnostic coverage
		assertTrue(StandardIEC.IEC.IEC_61511_2016.isCorrect(sensor, new GRIFMessages()));
	}

	/**
	 * The components as the program makes them, with periodic test laws: a sensor of lambda DU 4e-6 x
	 * 50 % DFF x (1 - 50 % DC) = 1e-6 /h, an actuator of lambda DU 2e-6 /h, both tested every year,
	 * and a solver of PFD 1e-4. IEC 61508-6 B.3.2.2.1 (1oo1, low demand): PFDavg = 1e-6 x 8760 / 2 +
	 * 2e-6 x 8760 / 2 + 1e-4 = 0.01324, SIL 1; the engine's value also counts the failed repairs (1 %)
	 * of the default.
	 */
	@Test
	void computesPFDOfSIFWithPeriodicTests()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SSIF sif = create.getCreatedLog();
		for (SPart.PartID partID : SPart.PartID.values())
		{
			for (SLogComponent comp : sif.getPart(partID).getAllComponentsRec())
			{
				if (partID == SPart.PartID.SENSORS)
				{
					comp.setProperty(SLogComponent.PROPERTY_LAMBDA, new FormatLogicals("4e-6"));
					comp.setProperty(SLogComponentActuSensor.PROPERTY_DFF, new FormatLogicals("50"));
					comp.setProperty(SLogComponentActuSensor.PROPERTY_DC_D, new FormatLogicals("50"));
				}
				else if (partID == SPart.PartID.ACTUATORS)
				{
					comp.setProperty(SLogComponentActuSensor.PROPERTY_PARAMS_MODE, ParamsMode.DEVELOPED);
					comp.setProperty(SLogComponentActuSensor.PROPERTY_LAMBDA_DU, new FormatLogicals("2e-6"));
				}
				comp.setProperty(SLogComponent.PROPERTY_T1, new FormatLogicals("1"));
				comp.setProperty(SLogComponent.PROPERTY_T0, new FormatLogicals("1"));
				comp.setProperty("SolverPFD", new FormatLogicals("1e-4"));
				Command cmd = SCmdUpdateFailureMode.updateFailureMode(doc, comp);
				if (cmd != null)
					cmd.firstdo();
			}
		}
		compute(doc);

		assertEquals(0.01324, sif.getPFDorPFH(), 0.01324 * 0.02);
		assertEquals(1, sif.getComputedSil());
	}

	/**
	 * A sensor of lambda 4e-6 x 50 % DFF x (1 - 50 % DC), proof tested with 90 % coverage, given in
	 * developed rates: its lambda DU stays 1e-6 x 90 % = 9e-7 /h, the coverage counted once.
	 */
	@Test
	void developedRatesKeepDURateOfSensorWithImperfectProofTest() throws Exception
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SLogComponentActuSensor sensor = (SLogComponentActuSensor) create.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		sensor.setProperty(SLogComponent.PROPERTY_LAMBDA, new FormatLogicals("4e-6"));
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_DFF, new FormatLogicals("50"));
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_DC_D, new FormatLogicals("50"));
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_COVERAGE_TEST, new FormatLogicals("90"));

		sensor.updateFromFactorisedMode(true);
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_PARAMS_MODE, ParamsMode.DEVELOPED);
		assertEquals(9e-7, doc.getLogicalManager().getEvaluateHelper().evaluate(sensor.getLambdaDU(false, false)), 1e-12);
	}

	/**
	 * High demand: the solver as the program makes it, of PFH 5e-8 /h, is SIL 3 on the PFH scale of
	 * IEC 61508-1 table 3, not SIL 4 as on the PFD scale.
	 */
	@Test
	void solverOfHighDemandSIFTakesSILFromPFHScale()
	{
		SSIF sif = newComputedSIF();
		sif.getSRS().setProperty("request", RequestModeType.PFH_HIGH);
		compute(sif.getDoc());
		SPart solvers = sif.getPart(SPart.PartID.SOLVERS);
		assertEquals(5e-8, SILComputationUtils.getPFH(sif.getDoc(), solvers), 1e-12);
		assertEquals(3, solvers.getMaxSILFromPFH());
	}

	/** Data and compute, SIF: the program's compute of the document, waited for, its errors not shown in a box */
	static void compute(Document doc)
	{
		SCmdCompute compute = new SCmdCompute(doc, false);
		compute.setBlocking(true);
		compute.setDisplayError(false);
		compute.firstdo();
	}

	/** a new document, the current one, with a SIF of the program's default components, computed */
	static SSIF newComputedSIF()
	{
		Application.setAppl(__appl);
		Document doc = __appl.selectedNew();
		compute(doc);
		return (SSIF) doc.getLogicalManager().iterator(501).next();
	}

	/**
	 * The PDF report past the demo check: the SIF, valid once computed, is reported without a
	 * question, with its PFD (1.34e-2 with the default components) and RRF in the results table.
	 */
	@Test
	void reportPDFGivesResultsOfComputedSIF() throws Exception
	{
		SSIF sif = newComputedSIF();
		String text = TestReport.export(new SCmdReportPDFSil(sif.getDoc()), sif.getDoc(), __dir.resolve("sif.pdf").toFile());
		assertTrue(text.contains("SIF1"), text);
		assertTrue(text.contains("1.34E-2 74.64"), text);
	}

	/** The requirement of a SIF reads the measure of its SIF: the PFD at low demand, the PFH at high demand. */
	@Test
	void requirementReadsPFDOrPFHOfItsSIF()
	{
		SSIF sif = newComputedSIF();
		LogSRS srs = sif.getSRS();
		assertTrue(srs.isPFD());
		assertEquals(sif.getPFDorPFH(), srs.getPFDorPFH());

		srs.setProperty("request", RequestModeType.PFH_HIGH);
		compute(sif.getDoc());
		assertFalse(srs.isPFD());
		assertFalse(Double.isNaN(sif.getPFDorPFH()));
		assertEquals(sif.getPFDorPFH(), srs.getPFDorPFH());
	}

	/** the text of the cell rows below and columns right of the first one holding label, in the sheet */
	static String valueOf(Sheet sheet, String label, int rows, int columns)
	{
		DataFormatter format = new DataFormatter();
		for (Row row : sheet)
			for (Cell cell : row)
				if (label.equals(format.formatCellValue(cell)))
					return format.formatCellValue(sheet.getRow(row.getRowNum() + rows).getCell(cell.getColumnIndex() + columns));
		return null;
	}

	/** The Excel exports past the demo check, the report and the full one: their sheets, the SIF's PFD and the sensor's parameters under their titles. */
	@Test
	void exportsXLSXReportAndFull() throws Exception
	{
		SSIF sif = newComputedSIF();
		File report = __dir.resolve("report.xlsx").toFile();
		File full = __dir.resolve("full.xlsx").toFile();
		SCmdExportXLSX reportCmd = new SCmdExportXLSXReport(sif.getDoc())
		{
			{
				_destFile = report;
			}
		};
		for (SCmdExportXLSX cmd : new SCmdExportXLSX[] { reportCmd, new SCmdExportXLSXFull(sif.getDoc(), full) })
		{
			cmd.prepareAction();
			cmd.doAction();
		}

		try (Workbook wb = WorkbookFactory.create(report))
		{
			assertEquals("SIF1", wb.getSheetName(0));
			assertEquals("SIF1 Config", wb.getSheetName(1));
			assertEquals("1.34E-2", valueOf(wb.getSheet("SIF1 SRS"), "SRS_PFD", 0, 1));
			// the sensor's proof test coverage, 100 %, under its own title, its default behaviour under the behaviour's
			assertEquals("100.00", valueOf(wb.getSheet("SIF1 Config"), "EXPORT_XLS_COMP_PARAM_PROOF_COVERAGE", 1, 0));
			assertEquals("EXPORT_XLS_COMP_NA", valueOf(wb.getSheet("SIF1 Config"), "EXPORT_XLS_COMP_BEHAVIOR", 1, 0));
		}
		try (Workbook wb = WorkbookFactory.create(full))
		{
			assertEquals("DLG_SIL_SIFS", wb.getSheetName(0));
			assertEquals("1.34E-2", valueOf(wb.getSheet("SIF1 SRS"), "SRS_PFD", 0, 1));
		}
	}

	/** Data and compute, restore the factory chart: a SIF's chart, changed, comes back as the program ships it. */
	@Test
	void factoryChartRestoresTheChartOfTheSIF()
	{
		Application.setAppl(__appl);
		Document doc = __appl.selectedNew();
		SCmdCreateSToolCourbe create = new SCmdCreateSToolCourbe(doc, (SSIF) doc.getLogicalManager().iterator(501).next());
		create.firstdo();
		CourbeControleur chart = (CourbeControleur) doc.getMediator().getLogical(create.getToolCourbe());
		chart.setProperty("Name", "Changed");
		chart.getStyle().getOptions().setProperty("Logarithmic", "Y", true);
		chart.getStyle().getCourbeOptions(4).setProperty("Courbe", "Show", false);

		new SCmdCourbeRestoreFromFactory(doc).firstdo();

		assertEquals("PFD", chart.getProperty("Name").toString());
		assertEquals(List.of("PFDAvg", "PFD(t)", "Actuators", "Sensors", "Solver"),
				chart.getDatas().stream().map(CourbeData::getLegende).collect(Collectors.toList()));
		assertFalse(chart.getStyle().getOptions().isProperty("Logarithmic", "Y"));
		assertTrue(chart.getStyle().getCourbeOptions(4).isProperty("Courbe", "Show"));
	}

	/**
	 * Sensors table of a SIF, a sensor of periodic test law whose lifetime is a parameter: the
	 * lifetime's unit is the parameter's, not to be edited, while the proof test coverage is.
	 */
	@Test
	void lifetimeUnitOfParameterIsNotEditableButCoverageIs()
	{
		Application.setAppl(__appl);
		Document doc = __appl.createDocument();
		SCmdCreateSSIF create = new SCmdCreateSSIF(doc);
		create.firstdo();
		SLogComponent sensor = create.getCreatedLog().getPart(SPart.PartID.SENSORS).getAllComponentsRec().get(0);
		sensor.setProperty("LawType", LawType.TESTUNITWORK);
		sensor.setProperty(SLogComponentActuSensor.PROPERTY_LIFETIME_COMPONENT,
				new FormatLogicals(new BoolLogCst("life", 10.0)));
		SModelTableSensorWithDelegate model = new SModelTableSensorWithDelegate(__appl);
		model.init();
		model.refreshDoc(doc);
		int row = model.indexOf(sensor);
		assertFalse(model.isCellEditable(row, model.getColumnIndex("LIFETIME_UNIT")));
		assertTrue(model.isCellEditable(row, model.getColumnIndex("PROOF_TEST_COVERAGE")));
	}

	/** The sensors of the component base, one of source A, one of source B, from the same manufacturer: choosing source B keeps the sensor of B. */
	@Test
	void componentBaseFiltersSensorsOnTheirSource()
	{
		Application.setAppl(__appl);
		Document bdd = SManagerBDDConnexion.getInstance("ApplMng").getBDDDocument();
		DataManager mng = bdd.getLogicalManager();
		for (String source : new String[] { "A", "B" })
		{
			SLogComponentSensor sensor = new SLogComponentSensor();
			sensor.setDoc(bdd);
			mng.addLogical(sensor);
			sensor.setProperty("DataSource", source);
			sensor.setProperty("Manufacturer", "M");
		}
		SPanelBDDSensor panel = new SPanelBDDSensor(__appl, "ApplMng");
		panel.init();
		panel.refreshDoc(bdd);
		assertEquals(2, panel.getTable().getRowCount());
		comboHolding(panel, "B").setSelectedItem("B");
		assertEquals(1, panel.getTable().getRowCount());
	}

	/** the first combo box within comp that lists item */
	static JComboBox<?> comboHolding(Component comp, Object item)
	{
		if (comp instanceof JComboBox)
			for (int i = 0; i < ((JComboBox<?>) comp).getItemCount(); i++)
				if (item.equals(((JComboBox<?>) comp).getItemAt(i)))
					return (JComboBox<?>) comp;
		if (comp instanceof Container)
			for (Component child : ((Container) comp).getComponents())
			{
				JComboBox<?> combo = comboHolding(child, item);
				if (combo != null)
					return combo;
			}
		return null;
	}
}
