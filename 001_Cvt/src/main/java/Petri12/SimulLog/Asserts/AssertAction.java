/*
 * An assertion step of a simulation log that evaluates an expression and reports a failure through
 * the error handler, either expecting it to be true or, with negate, expecting it to be false. The
 * expression, negate flag, description and last status are kept as properties. Negate and status
 * are written as XML attributes and the expression as content. compile prepares the expression
 * with the compile helper's expression target. play chooses an evaluator by whether the simulation
 * has started, checks the result and records SUCCESS or FAILED in the status property. The edit
 * dialog works on the expression text and the description.
 */
package Petri12.SimulLog.Asserts;

import Computation.ComputeDriver;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Moca12ManagerEx;

import Petri12.QEvaluateHelper;
import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulAssert;
import Petri12.SimulLog.UI.Actions.PanelEditAssertAction;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

public class AssertAction extends SimulActionWithParam implements SimulAssert {
	public static final String PROP_EXPR = "expr";
	public static final String PROP_NEGATE = "negate";

	public static final String ID_XML = "assert";

	public AssertAction() {
		// clone builds through this constructor and then calls copy.
		this(false);
	}
	
	public AssertAction(boolean negate)
	{
		setProperty(PROP_EXPR, new FormatLogicals(""));
		setProperty(PROP_NEGATE, new CvtBool(negate));
		setProperty("desc", "");
		// Status starts UNKNOWN and is changed only by play, and UNKNOWN is also the default when
		// writing and reading XML.
		setProperty("status", ComputeDriver.ActionStatus.UNKNOWN);
	}

	public AssertAction clone() {
		AssertAction clone = new AssertAction();
		clone.copy(this);
		return clone;
	}

	public SimulAction.Type getType() {
		return SimulAction.Type.ASSERTION;
	}

	public ComputeDriver.ActionStatus getStatus() {
		// The cast relies on status holding an ActionStatus, which the constructor,
		// readAttributsXML and play each set.
		return (ComputeDriver.ActionStatus) getProperty("status");
	}

	public String getXMLType() {
		return ID_XML;
	}

	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_NEGATE, CvtBool.False);
		writeEnumPropertyXML(out, "status", ComputeDriver.ActionStatus.UNKNOWN);
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);

		writeFLRessource(out, PROP_EXPR);
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readAttributsXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_NEGATE, false);
		readEnumPropertyXML(attMap, helper, "status", ComputeDriver.ActionStatus.class, ComputeDriver.ActionStatus.UNKNOWN);
	}

	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);

		FormatLogicals fl = getFLProperty(PROP_EXPR);
		// A null expression is simply skipped, and getExpression then supplies fallback text when
		// playing.
		if (fl != null) {
			lfc.action(fl);
		}
	}

	public List<FormatLogicals> compile(Document doc, Logical log) {
		List<FormatLogicals> exprs = new ArrayList<>();

		FormatLogicals fl = getFLProperty(PROP_EXPR);
		if (fl != null) {
			exprs.add(fl);
		}

		FormatLogsCompileHelper compiler = doc.getLogicalManager().getCompileHelper();
		compiler.init(doc.getLogicalManager(), log);
		// The target comes from the helper's expression target rather than a fixed value like the
		// one RunUntilSimulAction sets.
		compiler.setTarget(compiler.getExpressionTarget());

		for (FormatLogicals ex : exprs) {
			compiler.action(ex);
		}

		return exprs;
	}

	public final void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler) {
		// Once the helper reports it has started, the logical manager's simulation evaluator is
		// used, otherwise its ordinary evaluator. The manager must then be a Moca12ManagerEx, and
		// each helper must be a QEvaluateHelper, or a ClassCastException follows.
		QEvaluateHelper evaluateHelper = helper.isStarted()
				? (QEvaluateHelper) ((Moca12ManagerEx)doc.getLogicalManager()).getEvaluateSimulationHelper()
				: (QEvaluateHelper) doc.getLogicalManager().getEvaluateHelper();
		String code = getExpression();
		String codeUserFriendly = getExpressionUserFriendly();

		// SUCCESS is set before evaluating, and only the two failure paths below overwrite it.
		setProperty("status", ComputeDriver.ActionStatus.SUCCESS);
		
		try {
			double value = evaluateHelper.evaluate(code);

			boolean more = CvtBool.getBooleanValue(value);
			boolean neg = getBoolProperty(PROP_NEGATE);
			// This is true exactly when more differs from neg. With neg true and more false it
			// passes. With neg false and more false it fails.
			boolean valide = (neg && !more) || (!neg && more);

			if (!valide) {
				StringBuilder sb = new StringBuilder();
				// The failure message is built from the user-friendly expression. The description
				// follows on a new line whenever it is not null, so an empty description still
				// adds the newline.
				sb.append(ResCvt.msgFormat("DLG_SIMUL_TESTCASE_ASSERT_FAILED", codeUserFriendly));
				String desc = (String) (getProperty("desc"));
				if (desc != null) {
					sb.append("\n"+desc);
				}
				errHandler.fail(sb.toString());

				
				setProperty("status", ComputeDriver.ActionStatus.FAILED);
			}
		} catch (GrifException e) {
				// An evaluation error also counts as a failure, but it reports the exception
				// message instead, without the assertion text or the description.
				errHandler.fail(e.getMessage());				
				setProperty("status", ComputeDriver.ActionStatus.FAILED);
		}
	}

	public final String getUserUnderstandableName() {
		StringBuilder sb = new StringBuilder();
		// With negate set and the expression shown as "x > 3", this gives "Assert false : x > 3".
		sb.append(getBoolProperty(PROP_NEGATE) ? "Assert false : " : "Assert true : ");
		sb.append(getExpressionUserFriendly());
		return sb.toString();
	}

	protected String getExpression() {
		FormatLogicals fl = getFLProperty(PROP_EXPR);
		if (fl != null) {
			return fl.getFormatedText();
		}
		// This fallback text is what gets evaluated when the expression property is null.
		return "0.0";
	}

	protected String getExpressionUserFriendly() {
		FormatLogicals fl = getFLProperty(PROP_EXPR);
		if (fl != null) {
			return fl.getUserUnderstandableName();
		}
		return "-";
	}

	public String getDescKey() {
		// The label and tooltip keys depend on negate, so true and false assertions are shown
		// differently.
		return getBoolProperty(PROP_NEGATE) ? "DLG_SIMUL_ACTION_ASSERT_FALSE" : "DLG_SIMUL_ACTION_ASSERT_TRUE";
	}

	public String getTooltipKey() {
		return getBoolProperty(PROP_NEGATE) ? "DLG_SIMUL_ACTION_ASSERT_FALSE_TOOLTIP" : "DLG_SIMUL_ACTION_ASSERT_TRUE_TOOLTIP";
	}

	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action) {
		PanelEditAssertAction panel = new PanelEditAssertAction();
		panel.mng = doc.getLogicalManager();
		panel.cmds = cmds;
		// This assumes the expression property is set, because unlike compile and play it
		// dereferences it without a null check.
		panel.assertion = action.getFLProperty(PROP_EXPR).getFormatedText();
		panel.desc = (String) action.getProperty("desc");
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		if (!box.DoModal()) {
			return null;
		}
		// On OK the expression is replaced by new uncompiled text and the description is updated,
		// while status keeps its last value.
		action.setProperty(PROP_EXPR, new FormatLogicals(panel.assertion));
		action.setProperty("desc", panel.desc);
		return action;
	}

}
