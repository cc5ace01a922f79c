/*
 * Builds a small Petri12 net in a fresh document for each test, from one application started once
 * in a temporary directory, and checks how its parts work together. The compile parser turns code
 * that names places and constants into numbered references and reports errors with their position.
 * Verification reports faults set on the transition. The compute helper writes the net as
 * simulator text, macros are expanded inline, table init values and defined variables follow
 * changes, and the document survives a save and a read. Each test calls newDoc before newNet,
 * because the net is built on that document's current page and manager.
 */
package Petri12;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifierPropInitAndDefine;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Import.DocumentProvider;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TestAppl;

import Moca.Computation.Ihm.MocaResultESHstPanel;
import Moca.Computation.MocaEngineManager;
import Moca.MoK12DelayManager;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetComputeHelper;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroParam;
import Petri12.Macro.ParamType;
import Petri12.Res.ResPetri12;
import Petri12.Tables.QPanelEditTab;

import Petro.Export.OExportUtils;
import Petro.Export.Petri12ToolFactory;

import Util.Appl.Application;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Petri nets (Petri12): P1 (ID 1, one token) -> T1 -> (weight 2) P2 (ID 2) and a constant K, built
 * with the program's commands; their code compiled, the net verified, written for the simulator,
 * saved and opened again.
 */
class QNetTest
{
	/**
	 * JUnit creates this directory before start runs; the application runs in it and the saved net
	 * file is written there.
	 */
	@TempDir
	static Path __dir;

	/**
	 * Started once for the class; newDoc makes it the current application again before each
	 * document is created.
	 */
	static Appl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		// Every document in this class comes from this one running Petri12 application.
		__appl = TestAppl.start(new QAppl(), __dir.toFile());
	}

	/** The net, built by the tool factory of the export. */
	static void newNet(QDoc doc)
	{
		// The factory is bound to the document first; the places and the transition are then
		// created on the current page at the given points.
		Petri12ToolFactory factory = new Petri12ToolFactory();
		factory.initialize(doc);
		QToolPlace p1 = factory.createPlace(doc.getCurrentPage(), "P1", new Point2D.Double(10, 10));
		QToolTrans t1 = factory.createTrans(doc.getCurrentPage(), "T1", new Point2D.Double(60, 10));
		QToolPlace p2 = factory.createPlace(doc.getCurrentPage(), "P2", new Point2D.Double(110, 10));
		factory.createLink(p1, t1);
		// The second link carries weight 2, which the simulator text shows as AV 2 2, place 2 with
		// weight 2.
		factory.createLink(t1, p2, 2);
		// P1 gets one token through its logical, reached by the mediator; P2 keeps 0, as the AI
		// line of the simulator text shows.
		doc.getMediator().getLogical(p1).setProperty("Init", new CvtLong(1L));
		DataManager mng = doc.getLogicalManager();
		// K is created with value 2.0 in the integer domain and the last flag set, read back later
		// as a LogCst; adding it to the manager lets code, macros and saves find it.
		OExportUtils.addToManager(mng, mng.createVar("K", 2.0, CvtDomain.INT, null, true));
	}

	static QDoc newDoc() throws Exception
	{
		// Makes the shared application current again, since another test may have set a different
		// one before this document is created.
		Application.setAppl(__appl);
		return (QDoc) __appl.createDocument();
	}

	@Test
	void compilesCodeWithTheNamesOfTheNet() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		QCompilParser parser = new QCompilParser();
		// Names resolve against the net's manager; the code mixes a place ID (#1), a place name
		// (#P1), the constant K, a declared local i, the built-in sqrt and a comment that mentions
		// K.
		parser.restart(new StringReader("x = #1 + K; int i = 0; y += sqrt(i) * #P1; // K"), 262, doc.getLogicalManager());
		parser.run();

		// The error text is the failure message, so a failing run shows what the parser reported.
		assertFalse(parser.withError(), parser.getErrors());
		// places by ID or name and constants become references; locals, built-ins and comments stay
		assertEquals("x = #$1$ + $2$; int i = 0; y += sqrt(i) * #$1$; // K", parser.getCode());
		// References are numbered in order of first use: $1$ is P1, reached both as #1 and as #P1,
		// and $2$ is K.
		List<?> logs = parser.getLogicals();
		assertEquals("P1", logs.get(0).toString());
		assertEquals("K", logs.get(1).toString());
		// x and y are assigned without a declaration, so they count both as states and as
		// variables still to create, while i, declared in the code, is in neither set.
		assertEquals(Set.of("x", "y"), parser.getStates());
		assertEquals(Set.of("x", "y"), parser.getNewVarsToBeCreated());
	}

	@Test
	void reportsAnUnknownPlaceWhereItIs() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		QCompilParser parser = new QCompilParser();
		// K on the first line resolves; the place #7 on the second line matches no place in the
		// net.
		parser.restart(new StringReader("K +\n #7"), 258, doc.getLogicalManager());
		parser.run();

		assertTrue(parser.withError());
		assertTrue(parser.getErrors().contains("{2,4}"), parser.getErrors());
		// The message holds the position {2,4} and names the place, so the user can find the
		// fault.
		assertTrue(parser.getErrors().contains("unknown place #7"), parser.getErrors());
	}

	@Test
	void verifyReportsTheFaultsOfATransition() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		GRIFMessages msgs = new GRIFMessages();
		// The freshly built net verifies without error; the same messages object is reused below,
		// so later checks search text that also holds whatever this first pass logged.
		assertTrue(doc.verify(false, doc.getDocOptions(), msgs), msgs.toString());

		QLogTrans t1 = (QLogTrans) doc.getLogicalManager().findByName(4, "T1");
		// fire law 1 needs two output places, T1 has none; a fire limit cannot go with memory
		t1.setProperty(QLogTrans.PROPERTY_FIRE, LawManager.getManager("Fire12").createLaw(1));
		// A fire limit set together with Memory true is the pair the verifier reports under the
		// tag [MEM & LIMIT].
		t1.setProperty(QLogTrans.PROPERTY_LIMIT_FIRE, new CvtLong(3L));
		t1.setProperty("Memory", new CvtBool(true));
		// With these three properties set, verification fails and both faults are in the messages.
		assertFalse(doc.verify(false, doc.getDocOptions(), msgs));
		assertTrue(msgs.toString().contains(ResPetri12.getString("VERIFY_TRANS_FIRELAW_NEEDS_2_PLACES")), msgs.toString());
		assertTrue(msgs.toString().contains("[MEM & LIMIT]"), msgs.toString());
	}

	@Test
	void verifyReportsALaw40ParameterWithAnOddCountOfItems() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		// Turns on the Verify option of the Trans group, under which the parameters of T1's fire
		// law are checked.
		doc.getDocOptions().setProperty("Trans", "Verify", Boolean.TRUE);
		QLogTrans t1 = (QLogTrans) doc.getLogicalManager().findByName(4, "T1");
		LawManager fire = LawManager.getManager("Fire12");
		Law law = fire.createLaw(40);
		// The first parameter of fire law 40 gets the named text 0.5,#2,0.3, three comma-separated
		// items; that odd count is expected to be reported as a bad law parameter.
		law.setParamAt(0, new ParamNamed(fire.getParams(40)[0], fire, "0.5,#2,0.3"));
		t1.setProperty(QLogTrans.PROPERTY_FIRE, law);

		GRIFMessages msgs = new GRIFMessages();
		assertFalse(doc.verify(false, doc.getDocOptions(), msgs));
		assertTrue(msgs.toString().contains(ResCvt.getString("VERIFY_LAW_BAD_PARAM")), msgs.toString());
	}

	@Test
	void writesTheNetForTheSimulator() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		StringWriter out = new StringWriter();
		((QNetComputeHelper) doc.getLogicalManager().getComputeHelper()).printToMoca(out, "N");

		// The net is written under the name N; the text starts with its header, then lists
		// transitions, places and initial markings.
		String net = out.toString();
		assertTrue(net.startsWith("net N {"), net);
		// upstream (AM) and downstream (AV) places with their weights, default delay law
		assertTrue(net.contains("TR: T1 AM 1 1 AV 2 2\n      LOI exp 0.001\n"), net);
		// Places are listed by ID and name on one line ended by a semicolon: 1 P1 and 2 P2.
		assertTrue(net.contains("PL: 1 P1, 2 P2;"), net);
		// Initial markings by place ID: P1 has the 1 set in newNet, P2 the default 0.
		assertTrue(net.contains("AI: #1 = 1, #2 = 0;"), net);
	}

	@Test
	void writesAHazardRateLawWhoseCoefficientIsZero() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		// h(t) at 0 h and 10 h, extrapolated up to 100 h; the coefficient 0 brings every time to 0
		LawManager delays = LawManager.getManager("Delay12");
		// An advanced hazard-rate delay law: coefficient 0, order 1, times extrapolated up to 100,
		// and a table of two (time, rate) rows.
		Law law = delays.createLaw(MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE_ADVANCED);
		law.setParamAt(0, new ParamValue(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_COEFF, delays, 0));
		law.setParamAt(1, new ParamValue(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_ORDER, delays, 1));
		law.setParamAt(2, new ParamValue(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO, delays, 100));
		ParamNamed table = new ParamNamed(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TABLE, delays, "0,0.001,10,0.002");
		// The table's times are in hours, the same unit as the limit of 100.
		table.setUnit(TimeUnit.HOUR);
		law.setParamAt(3, table);
		// This law replaces the default exponential delay of T1 that the previous test shows.
		doc.getLogicalManager().findByName(4, "T1").setProperty("Delay", law);
		StringWriter out = new StringWriter();
		// The 30 second preemptive timeout makes a write that does not return fail the test
		// instead of hanging the run.
		assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> ((QNetComputeHelper) doc.getLogicalManager().getComputeHelper()).printToMoca(out, "N"));

		String net = out.toString();
		// written as the empirical law of its two rows at 0 h and one row at 100 h
		assertTrue(net.contains("LOI cumuld 0.0,0.0,0.0,"), net);
		// The extrapolation limit 100 shows up as a time in the written law.
		assertTrue(net.contains(",100.0,"), net);
	}

	@Test
	void expandsTheMacrosOfTheCodeForTheSimulator() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		DataManager mng = doc.getLogicalManager();
		// the macro sq(float v) = (v * v + K), compiled as its edit command does
		LogMacro sq = new LogMacro();
		sq.setProperty("Name", "sq");
		// The macro has one float parameter v; the list is an ArrayList, so it can be changed.
		List<MacroParam> params = new ArrayList<>(List.of(new MacroParam("v", ParamType.FLOAT)));
		sq.setProperty(LogMacro.PROP_PARAMS, params);
		// The macro is in the manager before its body is compiled and before the guard that calls
		// it is compiled.
		OExportUtils.addToManager(mng, sq);
		FormatLogicalsWithParameters code = new FormatLogicalsWithParameters("(v * v + K)", LogMacro.PROP_PARAMS);
		// The body is compiled with the macro's parameter list, so v stays a parameter while K
		// resolves to the net's constant.
		FormatLogicalsWithParameters.compileFormatLogicals(params, doc, sq).action(code);
		sq.setProperty(LogMacro.PROP_CODE, code);

		FormatLogicals guard = new FormatLogicals("sq(3) > 3");
		FormatLogsCompileHelper compiler = mng.getCompileHelper();
		compiler.init(mng, null);
		// The compile helper is initialized with the manager and a null second argument, then
		// given target 2, before the guard is compiled.
		compiler.setTarget(2);
		assertTrue(compiler.action(guard));
		// The generated code replaces v by the argument 3 inside the parenthesized body, giving (3
		// * 3 + K) > 3, with K left as a name.
		assertEquals("(3 * 3 + K) > 3", MocaEngineManager.getMocaGeneratedCode(mng, guard));
	}

	@Test
	void aChangeKeepsTheInitValuesOfTheTableEntriesThatDoNotDependOnIt() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		DataManager mng = doc.getLogicalManager();
		// K is the logical whose change is announced to the table below.
		Logical k = mng.findByName(101, "K");
		FormatLogicals withK = new FormatLogicals("K");
		FormatLogsCompileHelper compiler = mng.getCompileHelper();
		compiler.init(mng, null);
		// Compiling the text K against the manager makes it refer to K, which is what makes the
		// table's first entry depend on it.
		assertTrue(compiler.action(withK));
		QLogTab tab = new QLogTab();
		tab.setProperty("Name", "Tab");
		tab.setProperty("Args", new ArrayList<>(List.of(withK, new FormatLogicals("5"))));
		// Two entries, the expression K and the literal 5, with init values 0 and 5 in the same
		// order.
		tab.setProperty(QLogTab.PROP_ARGS_INITVAL, new ArrayList<>(List.of(new CvtFloat(0), new CvtFloat(5))));
		OExportUtils.addToManager(mng, tab);

		// updateData with K reports a change: the entry on K takes K's value 2.0, while the
		// literal entry keeps 5.0.
		assertTrue(tab.updateData(k));
		// Init values are read as CvtNumber and mapped to floats to compare them as list text.
		assertEquals("[2.0, 5.0]", tab.getLstProperty(QLogTab.PROP_ARGS_INITVAL, CvtNumber.class).stream()
				.map(CvtNumber::Float).collect(Collectors.toList()).toString());
	}

	/** A defined variable given the value its definition already yields, 6 for K * 3: the value stays, the definition goes. */
	@Test
	void aValueEqualToTheDefinedOneErasesTheDefinition() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		DataManager mng = doc.getLogicalManager();
		// V is a float variable with value 0 and the last flag false, named and added to the
		// manager.
		LogVar v = mng.createVar("V", 0.0, CvtDomain.FLOAT, null, false);
		v.setProperty("Name", "V");
		OExportUtils.addToManager(mng, v);
		// Defining V as K * 3 sets its Init to 6.0, since K is 2.
		new CmdVarDefine(doc, v, null, "K * 3").firstdo();
		assertEquals(6.0, ((CvtNumber) v.getProperty("Init")).Float());

		// Init is then set to 6, the very value the definition already yields; the false flag is
		// passed as is.
		CmdLogModifierPropInitAndDefine cmd = new CmdLogModifierPropInitAndDefine(doc, v, new CvtFloat(6), false);
		cmd.firstdo();
		// The command counts as having an effect: it removes the definition even though Init stays
		// 6.0.
		assertFalse(cmd.noEffect());
		assertTrue(v.getFLProperty(LogVar.PROP_DEFINE).getText().isEmpty(), v.getFLProperty(LogVar.PROP_DEFINE).getText());
		assertEquals(6.0, ((CvtNumber) v.getProperty("Init")).Float());
	}

	@Test
	void theHistoryResultPanelShowsAChronogram() throws Exception
	{
		// No document is made here; only the current application is set for the panel.
		Application.setAppl(__appl);
		CAResult<CAPointTimeValue> chro = new CAResult<>();
		chro.add(new CAPointTimeValue(0., 1.));
		// A chronogram of two points: value 1 at time 0 and 0 at time 10.
		chro.add(new CAPointTimeValue(10., 0.));

		MocaResultESHstPanel panel = new MocaResultESHstPanel();
		panel.setResultChro(chro);
		// Once unused tabs are hidden, only the chronogram tab is left.
		panel.hideUnusedTabs();

		// The panel's first child is its tabbed pane.
		JTabbedPane tabs = (JTabbedPane) panel.getComponent(0);
		assertEquals(1, tabs.getTabCount());
		assertEquals("CHRO", tabs.getTitleAt(0));
	}

	/** The tables' popup menu ends with the debug entry, which does nothing while no table is selected. */
	@Test
	void theTablesPopupMenuHasTheDebugEntry() throws Exception
	{
		// A new document is added as the application's current document before the panel is
		// created.
		__appl.addCurrentDoc(newDoc());
		QPanelEditTab panel = new QPanelEditTab(__appl);
		// doCreate builds the panel's table, whose popup menu is read next.
		panel.doCreate();
		JPopupMenu popup = panel.getTable().getComponentPopupMenu();
		Action debug = ((JMenuItem) popup.getComponent(popup.getComponentCount() - 1)).getAction();
		assertNotNull(debug);
		// The item holds the very action the panel registers as ACTION_DEBUG_SIMUL.
		assertSame(panel.getAction("ACTION_DEBUG_SIMUL"), debug);
		// Run with a null event and no table selected; the test passes if it returns without
		// throwing.
		debug.actionPerformed(null);
	}

	@Test
	void savesAndOpensAgain() throws Exception
	{
		QDoc doc = newDoc();
		newNet(doc);
		// A curve tool is put on the current page, so the save also covers a graphic besides the
		// net.
		new ToolCourbe().create(doc);
		File file = __dir.resolve("net.jpp").toFile();
		assertTrue(doc.save(file, false));

		GRIFMessages msgs = new GRIFMessages();
		// Read back through the application with the default import flag; the messages are the
		// failure text if nothing is read.
		Document read = __appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		assertNotNull(read, msgs.toString());
		DataManager mng = read.getLogicalManager();
		assertNotNull(mng.findByName(3, "P1"));
		assertNotNull(mng.findByName(4, "T1"));
		// Exactly two elements are collected under 31 in the document read back.
		assertEquals(2, mng.collect(31).size());
		assertEquals("1", mng.findByName(3, "P1").getProperty("Init").toString());
		assertEquals(2.0, ((Cvt.Logical.LogCst) mng.findByName(101, "K")).getValue());
		// The curve tool is back on the current page.
		assertTrue(read.getCurrentPage().stream().anyMatch(ToolCourbe.class::isInstance));
	}
}
