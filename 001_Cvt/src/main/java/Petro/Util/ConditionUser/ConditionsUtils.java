/*
 * Checks and rewrites condition expressions that refer to argument conditions by 1-based tokens
 * such as #1 or #2. isCorrect rejects any token outside the argument list, then runs the
 * expression through the MoKSimulator syntax check using the document manager's shared helper.
 * getFormatedText replaces each token with the text of the matching argument. checkExpression
 * takes text typed in a dialog, maps the line numbers shown to the user onto model positions,
 * verifies the syntax, and asks for confirmation when some shown lines are never used. In all
 * three, a token whose digits do not fit in an int is skipped.
 */
package Petro.Util.ConditionUser;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.PetroManager;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The private constructor leaves no way to create an instance, so every member is reached
 * statically through the class.
 */
public abstract class ConditionsUtils {


	public static final String IDENTIFIER_TOKEN = "#";
	/**
	 * Group 1 captures the whole token, e.g. "#12"; callers strip the leading token to get the
	 * number 12.
	 */
	private static final Pattern LINE_IDENTIFIER_PATTERN = Pattern.compile("(" + IDENTIFIER_TOKEN + "\\d+)"); //$NON-NLS-1$
	



	private ConditionsUtils() {
	}

	/**
	 * Built on the first call to getCompilHelper and then shared by every later caller.
	 */
	private static OCompilHelper __oCompil = null;

	public static OCompilHelper getCompilHelper() {
		if (__oCompil == null) {
			__oCompil = new OCompilHelper();
		}
		return __oCompil;
	}

	/**
	 * Reads the "expression" and "args" properties and returns true at once when the expression is
	 * empty. Otherwise each #n must satisfy 1 <= n <= args.size(), and then the whole text is
	 * verified. Either failure adds one logical error to mess, prefixed by propertyDesc, and
	 * returns false.
	 */
	public static boolean isCorrect(GRIFMessages mess, Logical log, LogPropWithFormatLogicalsExpression prop, String propertyDesc) {
		FormatLogicals expression = (FormatLogicals) prop.getProperty("expression"); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		List<FormatLogicals> args = (List<FormatLogicals>) prop.getProperty("args"); //$NON-NLS-1$

		String exp = expression.getFormatedText();
		if (exp.isEmpty()) {
			return true;
		}

		Matcher matcher = LINE_IDENTIFIER_PATTERN.matcher(exp);
		while (matcher.find()) {
			String num = matcher.group(1).substring(IDENTIFIER_TOKEN.length());
			int idx = -1;
			try {
				// A digit run too long for an int, such as #99999999999, fails to parse and is
				// left unchecked.
				idx = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				continue;
			}
			// With two args, #1 and #2 pass, while #0 or #3 stops the check at the first bad
			// token.
			if (!( idx > 0 && idx <= args.size())) {
				StringBuilder err = new StringBuilder();
				err.append(propertyDesc).append(" (incorrect index) ").append(": ").append(exp); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				GRIFMessageLog.addLogicalError(mess, log, err.toString());
				return false;
			}
		}

		Document doc = log.getDoc();
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		MoK12HelpVerifySyntax helper = mng.getSyntaxEvaluateHelper();
		// The helper belongs to the document's manager and is reused, so target and code are set
		// again before each verification.
		helper.setTarget(1);
		helper.setCode(exp);
		try {
			MoKSimulator.verifyCode(helper);
		} catch (MocaException me) {
			// The exception is logged, and its message, followed by a newline and the expression,
			// becomes the logical error.
			Loggeur.log(me);
			StringBuilder err = new StringBuilder();
			err.append(propertyDesc).append(" : ").append(me.getMessage()).append("\n").append(exp); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			GRIFMessageLog.addLogicalError(mess, log, err.toString());
			return false;
		}
		return true;
	}

	public static String getFormatedText(LogPropWithFormatLogicalsExpression prop) {
		return getFormatedText(prop, new Function<FormatLogicals, String>() {
			@Override
			public String apply(FormatLogicals fl) {
				return fl.getFormatedText();
			}
		});
	}

	/**
	 * Rebuilds the expression with each #n replaced by flFormatter applied to args[n-1]. For
	 * example, "#2 > #1" with args A and B gives B's text, then " > ", then A's text. A token that
	 * does not parse is not replaced, so it is copied unchanged with the surrounding text.
	 */
	@SuppressWarnings("unchecked")
	public static String getFormatedText(LogPropWithFormatLogicalsExpression prop, Function<FormatLogicals, String> flFormatter) {
		FormatLogicals expression = (FormatLogicals) prop.getProperty("expression"); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		List<FormatLogicals> args = (List<FormatLogicals>) prop.getProperty("args"); //$NON-NLS-1$

		String exp = expression.getFormatedText();

		Matcher matcher = LINE_IDENTIFIER_PATTERN.matcher(exp);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String tokenNum = matcher.group(1);
			String num = tokenNum.substring(IDENTIFIER_TOKEN.length());
			int idx = -1;
			try {
				idx = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				continue;
			}
			// Indexes are expected in 1..args.size(), as isCorrect checks; with assertions off, an
			// index outside that range makes args.get throw.
			assert idx > 0 && idx <= args.size();
			FormatLogicals fl = args.get(idx - 1);
			// The formatted text is used as a Matcher replacement string, so any '$' or '\' in it
			// is read as a group reference or an escape.
			matcher.appendReplacement(sb, flFormatter.apply(fl));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	
	/**
	 * Returns the expression typed in expressionCtrl with each view line number rewritten to its
	 * 1-based model position. For example, with mapViewToModel {1→1, 2→0}, "#1 & #2" becomes "#2 &
	 * #1". A token missing from the map, or mapped outside 0..size-1, raises a DialogException
	 * naming that token. A non-empty result then goes through syntax verification and the
	 * unused-line check; an empty expression skips both and returns empty text.
	 */
	public static String checkExpression(PetroManager mng, Logical log, CmdArray cmds,
			CvtJTextField expressionCtrl, Map<Integer, Integer> mapViewToModel) throws DialogException {
		String expression = expressionCtrl.getText();

		// Starts with every view number and loses each one the expression references; whatever
		// remains is reported as unused.
		Set<Integer> missingLines = new HashSet<>(mapViewToModel.keySet());
		
		String nExpr;
		{
			StringBuffer newExpr = new StringBuffer();
			Matcher matcher = LINE_IDENTIFIER_PATTERN.matcher(expression);
			while (matcher.find()) {
				String tokenNum = matcher.group(1);
				String num = tokenNum.substring(IDENTIFIER_TOKEN.length());
				int viewIdx = -1;
				try {
					viewIdx = Integer.parseInt(num);
				} catch (NumberFormatException e) {
					continue;
				}
				Integer idx = mapViewToModel.get(viewIdx);
				if (idx == null) {
					throw new DialogException( ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + tokenNum, expressionCtrl); //$NON-NLS-1$ //$NON-NLS-2$
				}
				int modelIdx = idx.intValue();
				if (! (modelIdx >= 0 && modelIdx < mapViewToModel.size())) {
					throw new DialogException( ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + tokenNum, expressionCtrl); //$NON-NLS-1$ //$NON-NLS-2$
				}
				matcher.appendReplacement(newExpr, IDENTIFIER_TOKEN + String.valueOf(modelIdx + 1));
				missingLines.remove(viewIdx);
			}
			matcher.appendTail(newExpr);
			
			nExpr = newExpr.toString();
		}
		
		if (! expression.isEmpty()) {
			
			FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
			try {
				// The check runs on the text as typed, before renumbering.
				syntVerif.verifySyntax(mng, cmds, false, 1, false, expression);
			} catch (GrifException e) {
				// An exception that carries no errors is ignored, so only real errors block the
				// dialog.
				if (e.containsErrors()) {
					throw new DialogException( ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage(), expressionCtrl); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			// The helper records whether the user interrupted verification; if so, the method
			// aborts with UserInterruptException.
			if (syntVerif.getUserInterrupt()) {
				throw new UserInterruptException(null, expressionCtrl);
			}
			
			if (! missingLines.isEmpty()) {
				StringBuilder miss = new StringBuilder();
				for(Iterator<Integer> it = missingLines.iterator(); it.hasNext(); ) {
					miss.append(IDENTIFIER_TOKEN).append(it.next());
					if (it.hasNext()) {
						miss.append(", "); //$NON-NLS-1$
					}
				}
				// Lists the leftover lines as "#3, #5" in HashSet iteration order; any answer
				// other than 0 aborts with UserInterruptException.
				int ret = CvtOptionPane.showConfirmDialog(expressionCtrl, ResCvt.msgFormat("DLG_VARS_LINE_NOT_USED", miss.toString())); //$NON-NLS-1$
				if (ret != 0) {
					throw new UserInterruptException(null, expressionCtrl);
				}
			}
		}
		
		return nExpr;
	}
	
	
}
