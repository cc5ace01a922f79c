/*
 * Tests production models in documents of one Petro application, started once in a temporary
 * directory. Most tests take a fresh document from newDoc, then call addBlocks, which stores the
 * new input and output blocks in static fields that link and later steps read; so addBlocks must
 * run before link, and each test works on the blocks of its own last call. The tests cover
 * verification, save and read, commands and their undo, failure and loss targets, condition lines
 * written and read back, profile tables, a profile import from Excel, and the options of a model
 * made for another program.
 */
package Petro.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Law.ArlLawManager;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.TestAppl;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCAResult;
import Moca.Computation.MocaComputeType;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.CmdSwitchLogSet;
import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdCreateVarUnavailabilty;
import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.CATargetDurationFailure;
import Petro.Computation.CATargetInFailure;
import Petro.Computation.Ihm.Compared.OPanelDurationFailureCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Computation.OMocaOptions;
import Petro.Computation.PetroComputeHelper;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Import.BlocConfiguratorFromBoolLaw;
import Petro.OAppl;
import Petro.OApplOptionsCreator;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Res.ResPetro;
import Petro.Tables.OModelTableTabProfil;
import Petro.Tables.OModelTableTabProfilsTable;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineConditionUtility;
import Petro.Util.ConditionUser.LineModel;

import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.ImportExcelUtils;

import Util.Appl.Application;
import Util.Bean.CvtBool;
import Util.DigitsFormater;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Production models: an input block and an output block, verified apart and linked, saved and
 * opened again; and the options of a model made for another program.
 */
class PetroDocTest
{
	/**
	 * Saved model files go here, and so does the jar that the Excel import test writes.
	 */
	@TempDir
	static Path __dir;

	/**
	 * Started once in start and made current again by newDoc and by the test that builds its own
	 * document.
	 */
	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = TestAppl.start(new OAppl(), __dir.toFile());
	}

	static PetroDoc newDoc()
	{
		// Makes the shared application current again before creating, since another test may have
		// set it to something else.
		Application.setAppl(__appl);
		return (PetroDoc) __appl.createDocument();
	}

	/**
	 * The blocks of the last addBlocks call; link and several tests read them, so they always
	 * belong to the document most recently given to addBlocks.
	 */
	static OToolBlocProcessInput __in;
	static OToolBlocProcessOutput __out;

	static void addBlocks(PetroDoc doc)
	{
		__in = new OToolBlocProcessInput();
		__in.setCoord(10, 10);
		// Each block is created through the node command's firstdo, as an edit in the program
		// would create it, at (10, 10) for the input and (200, 10) for the output.
		new CmdCreateNode(doc, __in).firstdo();
		__out = new OToolBlocProcessOutput();
		__out.setCoord(200, 10);
		new CmdCreateNode(doc, __out).firstdo();
	}

	static void link(PetroDoc doc)
	{
		// The link is bound to the document and its current page, attached from the input block to
		// the output block and initialized, all before the create command runs.
		OToolLink link = new OToolLink();
		link.setParentDoc(doc);
		link.setParentPage(doc.getCurrentPage());
		link.setConnectAndAttach(__in, __out);
		link.initialize();
		new CmdCreateLink(doc, link).firstdo();
	}

	@Test
	void verifyReportsBlocksOutOfTheFlowUntilTheyAreLinked()
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		GRIFMessages msgs = new GRIFMessages();
		// Unlinked, verify fails and names one block without input and one without output.
		assertFalse(doc.verify(false, doc.getDocOptions(), msgs));
		assertTrue(msgs.toString().contains(ResPetro.getString("DLG_ERROR_BLOC_WITHOUT_INPUT")), msgs.toString());
		assertTrue(msgs.toString().contains(ResPetro.getString("DLG_ERROR_BLOC_WITHOUT_OUTPUT")), msgs.toString());

		// Linking the two blocks removes both of these faults.
		link(doc);
		// linked, the model only lacks a computed flow at its output
		msgs = new GRIFMessages();
		assertFalse(doc.verify(false, doc.getDocOptions(), msgs));
		// The trimmed messages equal that single text, so no other fault is left.
		assertEquals(ResPetro.getString("VERIFY_NO_COMPUTE"), msgs.toString().trim());
	}

	@Test
	void savesAndOpensAgain() throws Exception
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		link(doc);
		File file = __dir.resolve("plant.jpx").toFile();
		// save returns true on success; the file goes in the temporary directory.
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		// Read back through the application with the default import flag; the messages become the
		// failure text if nothing is read.
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		DataManager mng = read.getLogicalManager();
		// The names are given by the program: Bin1, Bout1, and the link written as 1 : Bin1 ->
		// Bout1.
		assertEquals("[Bin1]", mng.collect(71).toString());
		assertEquals("[Bout1]", mng.collect(72).toString());
		assertEquals("[1 : Bin1 -> Bout1]", mng.collect(22).toString());
	}

	/** A machine made without start-up, saved and opened again, is still without start-up. */
	@Test
	void aMachineWithoutStartUpKeepsItOnceSavedAndOpened() throws Exception
	{
		PetroDoc doc = newDoc();
		// A new machine has start-up off; this is checked before the save so the read-back check
		// compares the same state.
		assertFalse(newMachine(doc).getBoolProperty(OLogRotatingMachine.PROP_WITH_STARTUP));
		File file = __dir.resolve("machine.jpx").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		// The first logical collected under 80 in the model read back is taken as the machine.
		Logical log = (Logical) read.getLogicalManager().collect(80).first();
		assertFalse(log.getBoolProperty(OLogRotatingMachine.PROP_WITH_STARTUP));
	}

	/** A zone switch made as the reader of a saved batch modifier makes it: empty, then filled. */
	@Test
	void aZoneSwitchReadBackRunsAndUndoes()
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		LogZoneGeo zone = new LogZoneGeo();
		zone.setProperty("Name", "Zone1");
		// The zone Zone1 is added through the data-add command, so it is in the manager before the
		// switch refers to it.
		new CmdLogDataAdd(doc, doc.getLogicalManager(), zone).firstdo();
		Logical in = doc.getMediator().getLogical(__in);

		// The switch gets the input block's logical, the property key Logicals and the zone as its
		// new holder, in the order the reader of a saved batch modifier sets them.
		CmdSwitchLogSet cmd = new CmdSwitchLogSet(doc);
		cmd.setLogical(in);
		cmd.setPropertyKey("Logicals");
		cmd.setNewProperty(zone);
		cmd.firstdo();
		// Running it puts exactly the input block's logical into the zone's Logicals.
		assertEquals(List.of(in), zone.getFLProperty("Logicals").getLogicals());
		cmd.undo();
		// Undo leaves the zone's Logicals text empty again.
		assertEquals("", zone.getFLProperty("Logicals").getText());
	}

	/** The unavailability variable of a lone machine is true when the machine is not available. */
	@Test
	void unavailabilityOfOneMachineIsTrueWhenItIsNotAvailable()
	{
		PetroDoc doc = newDoc();
		OToolRotatingMachine machine = new OToolRotatingMachine();
		machine.setCoord(10, 10);
		new CmdCreateNode(doc, machine).firstdo();
		// The command gets the variable name Unavail and has the machine selected before firstdo
		// creates the variable.
		OCmdCreateVarUnavailabilty cmd = new OCmdCreateVarUnavailabilty(doc, "Unavail");
		cmd.setSelected(machine);
		cmd.firstdo();
		// The created variable's modeldata holds an expression and its arguments.
		OModelDataSet define = (OModelDataSet) cmd.getCreatedVar().get(0).getProperty("modeldata");
		// The expression compares argument #1 with 0, and its only argument is the machine's Pk,
		// written CentrifugalCompressor1§Pk; so the variable is true while Pk is 0.
		assertEquals("(#1) == 0", ((FormatLogicals) define.getProperty("expression")).getFormatedText());
		assertEquals("[CentrifugalCompressor1§Pk]", define.getProperty("args").toString());
	}

	static OLogRotatingMachine newMachine(PetroDoc doc)
	{
		OToolRotatingMachine machine = new OToolRotatingMachine();
		machine.setCoord(10, 10);
		new CmdCreateNode(doc, machine).firstdo();
		// The machine's logical, with default properties.
		return (OLogRotatingMachine) machine.getLogical();
	}

	/** A boolean law "failure with probability q" read on a machine fails it at once when a draw is below q. */
	@Test
	void boolLawWithProbabilityQFailsWhenTheDrawIsBelowQ()
	{
		OLogRotatingMachine machine = newMachine(newDoc());
		// The boolean law IDLAW_CST2, with its q parameter set to 0.1.
		Law law = LawManager.getManager(ArlLawManager.MANAGER_ID).createLaw(ArlLawManager.IDLAW_CST2);
		law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, new ParamValue(ArlLawManager.IDPARAM_CST2_Q, law.getManager(), 0.1));
		// Configuring the machine from the law adds an additional failure whose lawFailure is a
		// delay law.
		new BlocConfiguratorFromBoolLaw().configureBloc(machine, law, new GRIFMessages());
		Law delay = (Law) machine.getAdditionalFailures().get(0).getProperty("lawFailure");
		// The delay's first parameter is an expression that draws random() against 0.1 and gives
		// delay 0 when the draw is below it.
		assertTrue(((ParamNamed) delay.getParamAt(0)).getNamed().getFormatedText().startsWith("random()<0.1 ? 0 :"));
	}

	/** The planning of a machine lists its periods by start, also when two starts are less than an hour apart. */
	@Test
	void planningOfAMachineListsItsPeriodsByStart()
	{
		OLogRotatingMachine machine = newMachine(newDoc());
		OPeriodMaintenance late = new OPeriodMaintenance();
		late.setT0(2.7);
		late.setLength(1.0);
		// late starts at 2.7 and lasts 1.0; early starts at 2.0 and lasts 5.0, so the starts are
		// 0.7 apart and early overlaps late.
		OPeriodMaintenance early = new OPeriodMaintenance();
		early.setT0(2.0);
		early.setLength(5.0);
		// The periods are given late first, so the expected order can only come from sorting.
		machine.getPlanningDetailed().setPeriods(List.of(late, early));
		// Merged into one planning, the periods come back ordered by start: early, then late.
		assertEquals(List.of(early, late), machine.getAllPeriodsInOne().getPeriods());
	}

	/** The failure targets of a system whose name holds "total" follow their own code. */
	@Test
	void failureTargetsOfASystemNamedTotalFollowTheirCode()
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		OLogBloc bloc = (OLogBloc) __in.getLogical();
		// Every name starts with total_, yet only the part after inFailure or durationFailures
		// decides: _partial stays partial and _total is total.
		assertFalse(new CATargetInFailure(bloc, "total_gas_inFailure_partial").isTotalFailure());
		assertTrue(new CATargetInFailure(bloc, "total_gas_inFailure_total").isTotalFailure());
		assertFalse(new CATargetDurationFailure(bloc, "total_gas_durationFailures_partial_1", 1).isTotalFailure());
		assertTrue(new CATargetDurationFailure(bloc, "total_gas_durationFailures_total_1", 1).isTotalFailure());
	}

	/** The engine ID of a contribution to loss, rebuilt as after a rename, reads back as the same target. */
	@Test
	void rebuiltEngineIdOfAContributionToLossReadsBack()
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		OLogContrib contrib = new OLogContrib();
		new CmdLogDataAdd(doc, doc.getLogicalManager(), contrib).firstdo();
		OMocaCaseAnalysis ca = new OMocaCaseAnalysis();
		// The compute helper fills the case's connection map, which createTarget uses below to
		// resolve the engine ID.
		new PetroComputeHelper((PetroManager) doc.getLogicalManager()).createConnectionMap(ca);

		// A PM contribution-to-loss target of the output block for the new contribution, under the
		// name Bout1_contrib_PM_1.
		CATargetContributionToLoss target = new CATargetContributionToLoss((OLogBloc) __out.getLogical(),
				CATargetContributionToLoss.ContributionType.pm, contrib, "Bout1_contrib_PM_1");
		// Rebuilds the engine ID from the target's parts, as after a rename.
		target.updateEngineID();
		// Resolving the rebuilt ID through the case gives a target equal to this one.
		assertEquals(target, CATargetContributionToLoss.createTarget(ca, target.getEngineID()));
	}

	/** Failure durations compared with a case computed without them show the case that has them. */
	@Test
	void failureDurationsComparedWithACaseWithoutThem() throws Exception
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		link(doc);
		// The model is saved before the cases are built.
		assertTrue(doc.save(__dir.resolve("durations.jpx").toFile(), false));
		PetroComputeHelper helper = new PetroComputeHelper((PetroManager) doc.getLogicalManager());
		// The case named with has total and partial in-failure and duration results at the output;
		// the case named without has none.
		List<OMocaCaseAnalysis> cases = List.of(
				computedCase(helper, "with", "inFailure_total", "inFailure_partial", "durationFailures_total_1", "durationFailures_partial_1"),
				computedCase(helper, "without"));

		// The panel compares both cases of this document for the output Bout1; its export title
		// starts with Bout1 and a space.
		OPanelDurationFailureCompared panel = new OPanelDurationFailureCompared(Map.of(doc, cases), new DigitsFormater(), "Bout1");
		assertTrue(panel.getXLSTitle().startsWith("Bout1 "), panel.getXLSTitle());
	}

	/** A case whose results hold one point for each of the output's variables given. */
	static OMocaCaseAnalysis computedCase(PetroComputeHelper helper, String name, String... variables) throws Exception
	{
		OMocaCaseAnalysis ca = new OMocaCaseAnalysis();
		ca.setName(name);
		// Failure times go up to 10 in steps of 10.
		ca.getParams().setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_TIMES_FAILURES_TO, "10");
		ca.getParams().setProperty(OMocaOptions.OPTION_COMPUTE, OMocaOptions.OPTION_TIMES_FAILURES_STEP, "10");
		// The case's connections are built from the helper before any target is asked for.
		ca.createConnectionsMap(helper);
		for (String variable : variables)
		{
			MocaCAResult<MocaCAPointTime> result = new MocaCAResult<>();
			// Each target is found by the output-prefixed name, for example Bout1_inFailure_total.
			result.setTarget(ca.getTarget(helper, 100, "Bout1_" + variable));
			// Variables starting with in take STAT_TYPE1; the duration variables take STAT_TYPE3.
			result.setComputeType(variable.startsWith("in") ? MocaComputeType.STAT_TYPE1 : MocaComputeType.STAT_TYPE3);
			// Each result holds one default point.
			result.add(new MocaCAPointTime());
			ca.addResult(result);
		}
		return ca;
	}

	/** Conditions on a logical deleted since ("<undef>"), as an old model holds them, are written back. */
	@Test
	void conditionsOnADeletedLogicalAreWrittenBack()
	{
		DataManager mng = newDoc().getLogicalManager();
		// A utility condition on <undef> is parsed into lines, kept in a modifiable list.
		List<LineModel> utility = new ArrayList<>(LineConditionUtility.computeLines(mng, "<undef> > 3"));
		// Written back, the line gives the same text, <undef> > 3.
		assertEquals("<undef> > 3", LineConditionUtility.computeConditions(utility).get(0).getText());
		// A process condition quotes the logical with its property after §; written with tolerance
		// 1e-6, it comes back unchanged.
		List<LineModel> process = new ArrayList<>(LineConditionProcess.computeLines(mng, "'<undef>\u00a7Q' > 3"));
		assertEquals("'<undef>\u00a7Q' > 3", LineConditionProcess.computeConditions(process, 1e-6).get(0).getText());
	}

	/** A potential delta between two blocks compared with "==" is saved as abs(ite(...) - (5)) and read back. */
	@Test
	void anEqualsConditionOnAPotentialDeltaIsReadBack()
	{
		PetroDoc doc = newDoc();
		addBlocks(doc);
		DataManager mng = doc.getLogicalManager();
		String a = "'Bin1\u00a7P'", b = "'Bout1\u00a7P'";
		// The ite expression is the absolute difference of the two blocks' P whichever is larger,
		// compared with > 5, and parses into one line.
		LineConditionProcess line = LineConditionProcess.computeLines(mng,
				"ite(" + b + " < " + a + ", " + a + " - " + b + ", " + b + " - " + a + ") > 5").get(0);
		// The operator is switched to EQ before the line is written with tolerance 1e-6.
		line._op = LineCondition.Op.EQ;
		String saved = LineConditionProcess.computeConditions(List.of(line), 1e-6).get(0).getText();
		List<LineConditionProcess> back = LineConditionProcess.computeLines(mng, saved);
		// Reading the saved text gives back a single line, with the saved text as the failure
		// message.
		assertEquals(1, back.size(), saved);
		assertEquals(LineCondition.Op.EQ, back.get(0)._op);
		// Writing that line again reproduces the same text, so the form is stable over a save and
		// a read.
		assertEquals(saved, LineConditionProcess.computeConditions(new ArrayList<>(back), 1e-6).get(0).getText());
	}

	/** "Cumulated" ticked in the profile cell editor of a quantity profile is kept, and undone with the cell. */
	@Test
	void theCumulatedFlagOfAQuantityProfileCellIsKept() throws Exception
	{
		PetroDoc doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		OLogFlow gas = new OLogFlow();
		gas.setProperty("Name", "gas");
		new CmdLogDataAdd(doc, mng, gas).firstdo();
		// The quantity profile table Qty gets two arguments, 10 and 11, and starts with
		// QtyCumulated false.
		QLogTabProfils tab = OCmdCreateTabProfils.createLogical(mng, "Qty", ProfilsType.FLOWS_QTY);
		tab.setProperty("Args", new ArrayList<>(List.of(new FormatLogicals("10"), new FormatLogicals("11"))));
		tab.setProperty("QtyCumulated", new CvtBool(false));
		new CmdLogDataAdd(doc, mng, tab).firstdo();
		OModelTableTabProfil base = new OModelTableTabProfil(__appl);
		// The base model works on this document's manager.
		base.setDataManager(mng);
		// the cell value as OLogTabCellEditorProfil returns it
		Map<String, Object> cell = new HashMap<>();
		// The cell carries the table's Args, colcount and colnames unchanged and turns only
		// QtyCumulated to true.
		cell.put("Args", tab.getProperty("Args"));
		cell.put("colcount", tab.getProperty("colcount"));
		cell.put("colnames", tab.getProperty("colnames"));
		cell.put("QtyCumulated", new CvtBool(true));
		// The modification command for row 0 of the table is built from that cell.
		Command cmd = new OModelTableTabProfilsTable(base).getModificationCommand(cell, tab, 0).getCommand();
		cmd.firstdo();
		// Running the command ticks QtyCumulated on the table itself.
		assertTrue(tab.getBoolProperty("QtyCumulated"));
		cmd.undo();
		// Undo restores the earlier false value.
		assertFalse(tab.getBoolProperty("QtyCumulated"));
	}

	/** Profiles imported from Excel: a flow value after a date that cannot be read stays with its own date. */
	@Test
	void aFlowValueAfterAnUnreadableDateKeepsItsDate() throws Exception
	{
		// the program finds its in-tree plug-ins in grif.jar
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(__dir.resolve("run/Lib/grif.jar").toFile())))
		{
			// The jar holds one empty entry at the path of the plug-in class.
			jar.putNextEntry(new ZipEntry("Plugins/ImportExcel/ImportExcelPlugin.class"));
		}
		// Plug-ins for Petro are loaded only after the jar is written.
		PluginManager.getInstance().loadPlugins("Petro", new GRIFMessages(), null);
		// The first row is empty; each later row has a time in its second cell and a flow in its
		// third, and the middle time x cannot be read.
		Object[][] cells = { {}, { null, "01/01/2020", "1" }, { null, "x", "2" }, { null, "03/01/2020", "3" } };
		// The table is cached under the file p.xlsx and the sheet S that the properties name.
		ImportExcelPlugin.getInstance().getCachedData().put("p.xlsx", Map.of("S", new DefaultTableModel(cells, new Object[3])));
		ApplProperties props = new ApplProperties();
		// Times and the flow F run down the sheet from A1 and B1 of S, times are dates read with
		// the pattern dd/MM/yyyy, and F has factor 1.
		props.load(new StringReader("""
				FILE_PATH=p.xlsx
				NBR_PROF=1
				PROFILE_TYPE=OPT_PROFILE_TYPE_FROM_ONGL
				OFFSET_TYPE=OFFSET_TYPE_ONGLET
				OFFSET_VALUE=1
				PROFILE_TABLE=S
				COMMON_TIMES=true
				VERTICAL_WAY_TIMES=true
				FIRST_POS_TIME=A1
				UNIT_TIME=dd/MM/yyyy
				TYPE_TIME=TYPE_TIME_DATE
				TIME_TABLE=S
				DATE_T0_VALUE=DATE_T0_VALUE_EXCEL
				VERTICAL_WAY_FLOW=true
				NUMBER_FLOW=1
				FACT_FLOW_N1=1
				FIRST_POS_FLOW_N1=B1
				FLOW_TABLE_N1=S
				TYPE_FLOW_N1=F
				"""));
		Map<String, List<String>> prof = ImportExcelUtils.createTabProfilesFromProperty(newDoc(), props).get(0).getTabProfil();
		// At the index of 48 in the time list, F holds 3.0, the flow of the last row, so the
		// unreadable time does not move it onto another time.
		assertEquals("3.0", prof.get("F").get(prof.get(ResCvt.getString("GLOBAL_TIME_LIST")).indexOf("48")));
	}

	/** As the wind farm export makes its Flex model. */
	@Test
	void modelMadeForAnotherProgramGetsTheProductionOptions()
	{
		Application.setAppl(__appl);
		// This anonymous document reports Flex as its application ID.
		PetroDoc doc = new PetroDoc()
		{
			@Override
			public String getApplID()
			{
				return "Flex";
			}
		};
		// It is tied to the current application, initialized, then given the application options,
		// in that order.
		doc.setAppl(Appl.getAppl());
		doc.initDoc();
		doc.initWithApplOption();

		// The model still gets the export priority and display options of production models.
		assertNotNull(doc.getDocOptions().getProperty(OApplOptionsCreator.OPTION_EXPORT_PRIORITY,
				OApplOptionsCreator.OPTION_EXPORT_PRIORITY_TANK_CONDTOSTART));
		assertNotNull(doc.getDocOptions().getProperty(OApplOptionsCreator.OPTION_DISPLAY,
				OApplOptionsCreator.OPTION_DISPLAY_PM_TYPE1));
		// Contribution to loss is switched off for this model.
		assertEquals(Boolean.FALSE, doc.getDocOptions().getProperty(OMocaOptions.OPTION_COMPUTE,
				OMocaOptions.OPTION_CONTRIB_TO_LOSS_ENABLE));
	}
}
