package Tree;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolArgumentReader;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BDDResultTabsPanel;
import Bool.Doc.BoolDocument;
import Bool.Doc.CCFType;
import Bool.Doc.GateType;
import Bool.Doc.LogCCF;
import Bool.Law.ArlLawManager;

import Computation.Case.CAResult;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Ihm.CAResultSelectorPanel;

import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Assumption.LogAssumption;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Cmd.CopyPaste.CmdClipboardCut;
import Cvt.Document;
import Cvt.TestAppl;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolRectangle;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamNamed;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogAction;
import Cvt.Logical.Logical;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Option.OptionItem;

import Tree.Cmd.TCmdCreateGateShorcut;
import Tree.Cmd.TCmdDevelopShortCut;
import Tree.Cmd.TCmdEditVarAralia;
import Tree.Cmd.TCmdGateConfidential;
import Tree.Doc.LogGate;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.TreeManager;
import Tree.Import.TImportFileInDoc;
import Tree.Res.ResTree;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import com.total.albizia.api.AlbiStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the fault tree program: build a tree and compute it, save it and open it again, verify it. */
class TApplTest
{
	private static final double[] LAMBDAS = { 1e-4, 2e-4, 3e-4, 4e-4, 5e-4 };

	@TempDir
	static File _dir;

	static TAppl _appl;

	@BeforeAll
	static void start() throws Exception
	{
		_appl = TestAppl.start(new TAppl(), _dir);
	}

	private static ToolNode gate(Document doc, GateType type, double x, ToolNode... sons)
	{
		return TestAppl.gate(doc, type, x, sons);
	}

	private static ToolNode event(Document doc, int i)
	{
		return TestAppl.event(doc, 3 * i, LAMBDAS[i]);
	}

	/** Top = E0 or (E1 and 2 of (E2, E3, E4)), exponential laws. */
	private static Document buildTree()
	{
		Document doc = _appl.selectedNew();
		ToolNode kofn = gate(doc, GateType.KOFN, 12, event(doc, 2), event(doc, 3), event(doc, 4));
		kofn.getLogical().setProperty(LogGate.PROPERTY_KOFN, new CvtLong(2));
		gate(doc, GateType.OR, 5, event(doc, 0), gate(doc, GateType.AND, 8, event(doc, 1), kofn));
		return doc;
	}

	/** The top probability worked out by hand at time t. */
	private static double expected(double t)
	{
		double[] q = new double[LAMBDAS.length];
		for (int i = 0; i < q.length; i++)
			q[i] = 1 - Math.exp(-LAMBDAS[i] * t);
		double twoOfThree = q[2] * q[3] + q[2] * q[4] + q[3] * q[4] - 2 * q[2] * q[3] * q[4];
		return 1 - (1 - q[0]) * (1 - q[1] * twoOfThree);
	}

	/** Computes the document as the program does and checks the top probability at each time. */
	private static void computeAndCheck(Document doc) throws Exception
	{
		TreeManager mng = (TreeManager) doc.getLogicalManager();
		assertEquals(1, mng.getRoots().size());
		CaseAnalysis ca = doc.getResultBank().getDefaultCaseAnalysis();
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, ca);
		cmd.setBlocking(true);
		cmd.firstdo();

		CAResult<CAPointTimeValue> res = ca.getCAResult(11, BDDComputeTypes.PR,
				ca.getTarget(mng.getComputeHelper(), mng.getRoots().get(0).getVariableName()));
		assertFalse(res.isEmpty());
		for (int i = 0; i < res.size(); i++)
			assertEquals(expected(res.get(i).getTimeInDouble()), res.get(i).getValue(), 1e-12);
	}

	@Test
	void computeTopProbability() throws Exception
	{
		computeAndCheck(buildTree());
	}

	/** The panel of the result box shows a computed tree; the tables it does not use drop their models. */
	@Test
	void resultBoxPanelShowsComputedTree() throws Exception
	{
		Document doc = buildTree();
		computeAndCheck(doc);
		BDDResultTabsPanel panel = new BDDResultTabsPanel(doc, (BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis());
		panel.doCreate();
		assertDoesNotThrow(panel::copyToCtrl);
	}

	/** A node of a result tree with its path value, passed over in paths when the value is null. */
	private static CAResultNodeTree resultNode(Object value)
	{
		return new CAResultNodeTree(null)
		{
			@Override
			public Object getPathValue()
			{
				return value;
			}

			@Override
			public List<CAResultNode> getSubNode()
			{
				return List.of();
			}

			@Override
			public boolean isPathToIgnore()
			{
				return value == null;
			}
		};
	}

	/** The result chosen for the export of several cases may be the child of an ignored first level. */
	@Test
	void resultSelectorReadsTheChildOfAnIgnoredFirstLevel() throws Exception
	{
		CAResultSelectorPanel panel = new CAResultSelectorPanel(false);
		panel.setCase(_appl.selectedNew().getResultBank().getDefaultCaseAnalysis());
		panel.doCreate();
		CvtTree tree = (CvtTree) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		CAResultNodeTree root = resultNode(0);
		tree.setModel(new CvtTreeModel(root));
		tree.setSelectionPath(new TreePath(new Object[] { root, resultNode(null), resultNode(100) }));

		panel.copyFromCtrl();

		assertEquals(100, panel.getDataType());
		assertEquals("/nodes", panel.getPath());
	}

	/** A data item as its table adds it, with its defaults. */
	private static void addData(Document doc, Logical log, int type)
	{
		DataManager mng = doc.getLogicalManager();
		log.setProperty("ID", new CvtLong(mng.getLastID(type) + 1));
		log.setProperty("Name", log.getExportID());
		new CmdLogDataAdd(doc, mng, log).firstdo();
	}

	@Test
	void saveAndOpenAgain() throws Exception
	{
		Document doc = buildTree();
		addData(doc, new Attribut(), 108);
		addData(doc, new LogAssumption(), 110);
		addData(doc, new LogAction(), 56);
		File file = new File(_dir, "tree.jtr");
		assertTrue(doc.save(file, false));
		assertTrue(_appl.selectedOpen(file, "", false));
		assertNotSame(doc, _appl.getDocument());
		computeAndCheck(_appl.getDocument());
		for (int type : new int[] { 108, 110, 56 })
			assertEquals(1, _appl.getDocument().getLogicalManager().size(type));
	}

	/** An event's Markov law, preprocessed, stays preprocessed when its tree is saved and opened again: its preprocessing time is kept. */
	@Test
	void preprocessedMarkovLawKeepsItsTimeOnOpen() throws Exception
	{
		Document doc = _appl.selectedNew();
		Logical evt = event(doc, 0).getLogical();
		Law law = LawManager.getManager(ArlLawManager.MANAGER_ID).createLaw(ArlLawManager.IDLAW_EMPIRIC_MARKOV);
		ParamFile jma = (ParamFile) law.getParamAt(0);
		jma.setFilePath(new File(_dir, "evt.jma").getPath());
		jma.setEngineString("0 0 8760 1e-3");
		jma.setLastPreprocTime(System.currentTimeMillis());
		evt.setProperty("Law", law);
		File file = new File(_dir, "markov.jtr");
		assertTrue(doc.save(file, false));
		assertTrue(_appl.selectedOpen(file, "", false));
		Law read = (Law) _appl.getDocument().getLogicalManager().iterator(10).next().getProperty("Law");
		assertEquals(jma.getLastPreprocTime(), ((ParamFile) read.getParamAt(0)).getLastPreprocTime());
	}

	/** The command line opens the saved tree, then computes it and writes the results. */
	@Test
	void computeFromCommandLine() throws Exception
	{
		File file = new File(_dir, "cmd.jtr");
		assertTrue(buildTree().save(file, false));
		_appl.selectedNew();
		File out = new File(_dir, "out.csv");
		new BoolArgumentReader(_appl, new String[] { file.getPath(), "-compute", "-type", "csv", "-o", out.getPath() }).start();

		// a folder with a file a sheet: the results, and the settings of the compute
		String top = ((TreeManager) _appl.getDocument().getLogicalManager()).getRoots().get(0).getUserUnderstandableName();
		String csv = Files.readString(new File(out, "U(t)").toPath());
		Matcher pt = Pattern.compile("(?m)^" + top + ";U\\(t\\);([^;]+);(\\S+)$").matcher(csv);
		assertTrue(pt.find(), csv);
		assertEquals(expected(Double.parseDouble(pt.group(1))), Double.parseDouble(pt.group(2)), 1e-12);
		assertTrue(new File(out, "DLG_COURBE_OPTION_COMPUTE").isFile());
	}

	/** Without -o the command line computes the file it opens and exports nothing. */
	@Test
	void computeFromCommandLineWithoutOutput() throws Exception
	{
		File file = new File(_dir, "noout.jtr");
		assertTrue(buildTree().save(file, false));
		_appl.selectedNew();
		assertDoesNotThrow(() -> new BoolArgumentReader(_appl, new String[] { file.getPath(), "-compute" }).start());
	}

	/** Print options saved without a watermark image open again with the zoom of a new document. */
	@Test
	void printZoomSurvivesSaveWithoutImage() throws Exception
	{
		Document doc = buildTree();
		double zoom = doc.getPrintOptions().getImageZoom();
		File file = new File(_dir, "zoom.jtr");
		assertTrue(doc.save(file, false));
		assertTrue(_appl.selectedOpen(file, "", false));
		assertEquals(zoom, _appl.getDocument().getPrintOptions().getImageZoom());
	}

	/** Importance factors asked in the settings: the command line writes each one with its component. */
	@Test
	void importanceFactorsNameTheirComponents() throws Exception
	{
		Document doc = _appl.selectedNew();
		ToolNode e0 = event(doc, 0);
		gate(doc, GateType.OR, 5, e0, event(doc, 1));
		String name = e0.getLogical().getUserUnderstandableName();
		doc.getDocOptions().setProperty("Aralia", "Factormif", Boolean.TRUE);
		File file = new File(_dir, "if.jtr");
		assertTrue(doc.save(file, false));
		File out = new File(_dir, "if");
		new BoolArgumentReader(_appl, new String[] { file.getPath(), "-compute", "-type", "csv", "-o", out.getPath() }).start();

		// system;type;component;time;value, Birnbaum of E0 = 1 - Q(E1)
		String csv = Files.readString(new File(out, BDDComputeTypes.MIF.getDesc()).toPath());
		Matcher row = Pattern.compile("(?m)^[^;]+;[^;]+;" + name + ";([^;]+);(\\S+)$").matcher(csv);
		assertTrue(row.find(), csv);
		assertEquals(Math.exp(-LAMBDAS[1] * Double.parseDouble(row.group(1))), Double.parseDouble(row.group(2)), 1e-12);
	}

	/** A corner dragged past the opposite one leaves the smallest rectangle; undo gives back the size it had. */
	@Test
	void undoResizeGivesBackTheSize()
	{
		Document doc = _appl.selectedNew();
		ToolRectangle rect = new ToolRectangle();
		rect.setWidth(100);
		rect.setHeight(50);
		new CmdCreateShape(doc, rect).firstdo();
		rect.modifyHeatPoint(22, -200, -200);
		assertEquals(rect.getWidthHeatPoint(), rect.getWidth());
		doc.selectedUndo();
		assertEquals(100, rect.getWidth());
		assertEquals(50, rect.getHeight());
	}

	@Test
	void verifyReportsWrongGates()
	{
		Document doc = buildTree();
		GRIFMessages msgs = new GRIFMessages();
		assertTrue(doc.verify(false, doc.getDocOptions(), msgs), msgs.toString());

		doc = _appl.selectedNew();
		ToolNode kofn = gate(doc, GateType.KOFN, 30, event(doc, 0), event(doc, 1));
		kofn.getLogical().setProperty(LogGate.PROPERTY_KOFN, new CvtLong(3));
		gate(doc, GateType.XOR, 40, event(doc, 2), event(doc, 3), event(doc, 4));
		gate(doc, GateType.AND, 50);
		assertFalse(doc.verify(false, doc.getDocOptions(), msgs));
		String text = msgs.toString();
		assertTrue(text.contains(ResTree.getString("DLG_MSG_GATE_K_OF_N_INVALID_K")), text);
		assertTrue(text.contains(ResTree.getString("VERIFY_GATE_2_SONS_ONLY")), text);
		assertTrue(text.contains(ResTree.getString("VERIFY_GATE_NOPREV")), text);
	}

	/** A phi factor CCF whose factors sum to 1 (0.7 + 0.2 + 0.1 gives 0.9999999999999999 in binary) is correct. */
	@Test
	void verifyAcceptsPhiFactorsSummingToOne()
	{
		Document doc = _appl.selectedNew();
		ToolNode e0 = event(doc, 0), e1 = event(doc, 1), e2 = event(doc, 2);
		gate(doc, GateType.OR, 5, e0, e1, e2);
		List<Logical> members = new ArrayList<>(List.of(e0.getLogical(), e1.getLogical(), e2.getLogical()));
		LogCCF ccf = new LogCCF();
		addData(doc, ccf, 51);
		ccf.setProperty("Type", CCFType.PHI_FACTOR);
		ccf.setProperty("Law", ((Law) e0.getLogical().getProperty("Law")).clone());
		FormatLogicals fl = new FormatLogicals(FormatLogsCollectionCompiler.generateTxt(members), members);
		fl.setParent(ccf);
		ccf.setProperty("Logicals", fl);
		fl.attachs();
		for (String factor : new String[] { "0.7", "0.2", "0.1" })
		{
			FormatLogicals value = new FormatLogicals(factor);
			value.setParent(ccf);
			ccf.addFactor(0, value);
		}
		GRIFMessages msgs = new GRIFMessages();
		assertTrue(doc.verify(false, doc.getDocOptions(), msgs), msgs.toString());
	}

	/** Importing a document whose file is missing or cannot be read leaves the current one as it is. */
	@Test
	void importOfUnreadableDocumentHasNoEffect() throws Exception
	{
		File bad = new File(_dir, "bad.jtr");
		Files.writeString(bad.toPath(), "not a tree");
		Document doc = _appl.selectedNew();
		for (File file : new File[] { new File(_dir, "missing.jtr"), bad })
		{
			CmdImportDocument cmd = new CmdImportDocument(doc);
			cmd.setModelFile(file);
			cmd.firstdo();
			assertTrue(cmd.noEffect(), file.getName());
		}
	}

	/** Unique names: three gates of one name all end with names of their own. */
	@Test
	void uniqueNamesRenameEveryDuplicate()
	{
		Document doc = _appl.selectedNew();
		ToolNode[] gates = { gate(doc, GateType.OR, 0), gate(doc, GateType.OR, 10), gate(doc, GateType.OR, 20) };
		for (ToolNode g : gates)
			new CmdLogChgDataProperty(doc, g.getLogical(), "Name", "G").firstdo();
		new CmdUniqNameAndID(doc, false, false).firstdo();
		Set<Object> names = new HashSet<>();
		for (ToolNode g : gates)
			names.add(g.getLogical().getProperty("Name"));
		assertEquals(3, names.size(), names.toString());
	}

	/** A cut of the event its select gives, as CmdClipboardCutTools does, while another one is selected: the given one leaves the page, the selected one stays. */
	@Test
	void cutOfGivenToolsLeavesTheSelection()
	{
		Document doc = _appl.selectedNew();
		ToolNode e0 = event(doc, 0), e1 = event(doc, 1);
		doc.getGraphicManager().clearAllSelection();
		doc.getGraphicManager().setSelected(e0, true);
		new CmdClipboardCut(doc)
		{
			{
				_cmdCopy.setCopyImgToSystemClipBoard(false); // no system clipboard without a display
			}

			@Override
			protected void select()
			{
				e1.propageFlag(_flag, null);
			}
		}.firstdo();
		assertTrue(doc.getCurrentPage().contains(e0));
		assertFalse(doc.getCurrentPage().contains(e1));
	}

	/** A property change undone with the constant created for it: the property is back to its old value before the constant goes. */
	@Test
	void undoRestoresThePropertyBeforeTheCommandsDoneForIt()
	{
		Document doc = _appl.selectedNew();
		Logical evt = event(doc, 0).getLogical();
		Object oldDesc = evt.getProperty("Desc");
		DataManager mng = doc.getLogicalManager();
		CmdArray created = new CmdArray(doc);
		CmdLogDataAdd add = new CmdLogDataAdd(doc, mng, mng.createVar("C", 1.0, CvtDomain.FLOAT, CvtDimension.OTHER, true));
		add.firstdo();
		created.add(add);
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, evt, "Desc", "uses C");
		cmd.setExternalCommands(created);
		cmd.firstdo();

		List<Object> descWhenRemoved = new ArrayList<>();
		LogListener listener = new LogListener()
		{
			@Override
			public void willBeRemoved(LogEvent... evts)
			{
				descWhenRemoved.add(evt.getProperty("Desc"));
			}
		};
		mng.addLogicalListener(listener);
		cmd.undo();
		mng.removeLogicalListener(listener);
		assertEquals(List.of(oldDesc), descWhenRemoved);
	}

	/** An event edit whose new law names the constant its dialog created, undone: the law is back to the old one before the constant goes. */
	@Test
	void undoEditRestoresTheLawBeforeTheConstantOfItsDialog()
	{
		Document doc = _appl.selectedNew();
		ToolEvent evt = (ToolEvent) event(doc, 0);
		Object oldLaw = evt.getLogical().getProperty("Law");
		DataManager mng = doc.getLogicalManager();
		CmdLogDataAdd add = new CmdLogDataAdd(doc, mng, mng.createVar("C", 1e-4, CvtDomain.FLOAT, CvtDimension.OTHER, true));
		add.firstdo();
		Law newLaw = ((Law) oldLaw).clone();
		newLaw.setParamWithID(ArlLawManager.IDPARAM_EXP_LAMBDA, new ParamNamed(ArlLawManager.IDPARAM_EXP_LAMBDA, newLaw.getManager(), "C"));
		TCmdEditVarAralia cmd = new TCmdEditVarAralia(doc, evt)
		{
			{
				// as the dialog leaves it: the constant created in it, then the law set on OK
				_innerCmds.add(add);
				CmdLogModifierLawBoolParamCompiler setLaw = new CmdLogModifierLawBoolParamCompiler(doc, log, "Law", newLaw);
				setLaw.firstdo();
				cmds.add(setLaw);
			}
		};

		List<Object> lawWhenRemoved = new ArrayList<>();
		LogListener listener = new LogListener()
		{
			@Override
			public void willBeRemoved(LogEvent... evts)
			{
				lawWhenRemoved.add(evt.getLogical().getProperty("Law"));
			}
		};
		mng.addLogicalListener(listener);
		cmd.undo();
		mng.removeLogicalListener(listener);
		assertEquals(List.of(oldLaw), lawWhenRemoved);
	}

	/** A shortcut to a gate on the same page, developed twice: the gate and the shortcut swap their slots and back. */
	@Test
	void developShortcutTwiceSwapsBack()
	{
		Document doc = _appl.selectedNew();
		ToolNode top = gate(doc, GateType.OR, 5);
		new TCmdCreateGateShorcut(doc, List.of((LogGate) top.getLogical())).firstdo();
		Page page = doc.getCurrentPage();
		TReportGate report = (TReportGate) page.get(1);
		new TCmdDevelopShortCut(doc, report).firstdo();
		assertEquals(List.of(report, top), new ArrayList<>(page));
		new TCmdDevelopShortCut(doc, report).firstdo();
		assertEquals(List.of(top, report), new ArrayList<>(page));
	}

	/** A confidential gate made confidential again: undo leaves it confidential. */
	@Test
	void undoOfConfidentialOnAConfidentialGateKeepsIt()
	{
		Document doc = _appl.selectedNew();
		ToolNode top = gate(doc, GateType.OR, 5);
		doc.getGraphicManager().setSelectedAndClear(top);
		new TCmdGateConfidential(doc, true).firstdo();
		TCmdGateConfidential again = new TCmdGateConfidential(doc, true);
		again.firstdo();
		again.undo();
		assertTrue(top.getLogical().getBoolProperty(LogGate.PROPERTY_CONFIDENTIAL));
	}

	/** The options box of a tree shows its auto-layout limit, 4, so its OK keeps it */
	@Test
	void optionsBoxShowsAutoLayoutLimit()
	{
		OptionItem item = _appl.getOptionManager().getOptionItem("AutoLayout", TApplOptionsCreator.OPTION_AUTO_LAYOUT_MAX_EVT_BY_LINE);
		item.setOptionProvider(_appl.selectedNew());
		item.initValue();
		assertEquals("4", item.getComponentValue());
	}

	/** A numeric attribute of an imported tree keeps its values: 0 and 2 stay numbers. */
	@Test
	void importKeepsNumericAttribute() throws Exception
	{
		File file = new File(_dir, "attr.dag");
		Files.writeString(file.toPath(), "G := (E1 | E2);\nlaw E1 exponential 1.0E-4;\nlaw E2 exponential 2.0E-4;\n"
				+ "set attribute Cat E1 0.0;\nset attribute Cat E2 2.0;\n");
		Document doc = _appl.createDocument();
		GRIFMessages msgs = new GRIFMessages();
		assertTrue(new TImportFileInDoc((BoolDocument) doc, AlbiStore.Format.ARALIA, msgs, false).load(file), msgs.toString());
		DataManager mng = doc.getLogicalManager();
		Attribut cat = (Attribut) mng.findByName(108, "Cat");
		assertEquals("2.0", String.valueOf(mng.findByName(10, "E2").getAttValue(cat)));
	}

	/** A periodic test event of a KB3 file with a failure on demand and a failure rate during the test: each is set, 0.01 and 0.002. */
	@Test
	void kb3ImportSetsTheTestFailureRate() throws Exception
	{
		File file = new File(_dir, "tpe.xml");
		Files.writeString(file.toPath(), "<TREE><OBJECT><NAME>P</NAME><FAILURE><NAME>F</NAME><DEFAULT_MODEL>TPE</DEFAULT_MODEL>"
				+ "<FIAB_MODELS><TPE><GAMMA>0.01</GAMMA><LAMBDA_TEST>0.002</LAMBDA_TEST></TPE></FIAB_MODELS></FAILURE></OBJECT></TREE>");
		assertTrue(_appl.selectedOpenKB3(file, false));
		DataManager mng = _appl.getDocument().getLogicalManager();
		Law law = (Law) mng.findByName(10, "P_F").getProperty("Law");
		assertEquals(0.01, law.getParamWithID(ArlLawManager.IDPARAM_TPC2_GAMMA).getDoubleValue(mng.getEvaluateHelper()));
		assertEquals(0.002, law.getParamWithID(ArlLawManager.IDPARAM_TPC2_LAMBDASTAR).getDoubleValue(mng.getEvaluateHelper()));
	}
}
