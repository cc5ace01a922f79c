/*
 * Represents one condition line on a process variable and converts between such lines and
 * condition text. computeConditions writes each line as "left op value", or as abs(left - (value))
 * < epsilon for equality. computeLine reads that text back: it splits off the rightmost operator,
 * recognises the abs and ite wrappers in computeCondVars, and resolves the §-separated path to
 * logicals through LineModel.getLogical. A path of one, two or three parts gives a plain logical,
 * a bloc variable or a connector variable; an ite left side gives a potential delta between two
 * logicals.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

import java.util.ArrayList;
import java.util.List;

public class LineConditionProcess extends LineCondition {
	

	/**
	 * Owning logical; null for a delta line or when the path could not be resolved.
	 */
	public Logical _log;
	public OModelVar _var;
	public Op _op;
	public String _value;
	/**
	 * Raw first path part, used by getExpression when _log is null so the text can still be
	 * rebuilt.
	 */
	private String _logText;
	
	
	

	public LineConditionProcess() {
	}
	
	public LineConditionProcess(Logical log, OModelVar var, Op op, String value) {
		_log = log;
		_var = var;
		_op = op;
		_value = value;
	}
	
	/**
	 * Builds the quoted left side: 'log', 'log§code' or 'log§dest§code', using the given
	 * separator. A delta gives ite(b < a, a - b, b - a), where a is the delta1 path and b the
	 * delta2 path, i.e. their absolute difference: with a = 5 and b = 3, b < a holds and the
	 * result is 5 - 3 = 2.
	 */
	public String getExpression(String exportSeparator) {
		StringBuffer code = new StringBuffer(""); //$NON-NLS-1$
		String logExport = _log != null ? _log.getExport() : _logText;
		if (_var == null) {
			code.append("'").append(logExport).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (_var instanceof OModelVarBloc) {
			code.append("'").append(logExport).append(exportSeparator).append(_var.getCode()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (_var instanceof OModelVarConnect) {
			OModelVarConnect var = (OModelVarConnect) _var;
			code.append("'").append(logExport).append(exportSeparator).append(var.getDestComponent().getExport()) //$NON-NLS-1$
					.append(exportSeparator).append(var.getCode()).append("'"); //$NON-NLS-1$
		} else if (_var instanceof OModelVarDelta) {
			OModelVarDelta var = (OModelVarDelta) _var;
			StringBuffer a = new StringBuffer();
			a.append("'").append(var.getDelta1().getExport()).append(exportSeparator); //$NON-NLS-1$
			// The downstream logical is optional; without it the path has two parts, which
			// computeLineDelta also accepts.
			if (var.getAvalDelta1() != null) {
				a.append(var.getAvalDelta1().getExport()).append(exportSeparator);
			}
			a.append(var.getCode()).append("'"); //$NON-NLS-1$
			StringBuffer b = new StringBuffer();
			b.append("'").append(var.getDelta2().getExport()).append(exportSeparator); //$NON-NLS-1$
			if (var.getAvalDelta2() != null) {
				b.append(var.getAvalDelta2().getExport()).append(exportSeparator);
			}
			b.append(var.getCode()).append("'"); //$NON-NLS-1$
			code.append("ite(").append(b.toString()).append(" < ").append(a.toString()).append(", "). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					append(a.toString()).append(" - ").append(b.toString()).append(", ").append(b.toString()).append(" - ").append(a.toString()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return code.toString();
	}

	
	/**
	 * Splits the left side of a condition into {"ite", b-path, a-path}, {"abs", variable, value},
	 * or a single unquoted path.
	 */
	public static String[] computeCondVars(String expr) {
		String[] vars = null;
		if (expr.startsWith("ite")) { // cas d'un delta potentiel //$NON-NLS-1$
			String ite = expr.trim();
			ite = ite.substring("ite(".length(), ite.length() - 2); //$NON-NLS-1$
			// Only the first comma-separated piece, "b < a", is read; splitting it on " < " gives
			// the delta2 path first, then the delta1 path.
			String[] splitIte = ite.split(",");
			String[] splitVar = splitIte[0].split(" < ");
			// on ne recupere pas l'autre condition
			vars = new String[3];
			vars[0] = "ite"; //$NON-NLS-1$
			vars[1] = DataManager.unQuote(splitVar[0].trim());
			vars[2] = DataManager.unQuote(splitVar[1].trim());
		} else if (expr.startsWith("abs")) { // cas d'une egalite //$NON-NLS-1$
			String abs = expr.trim();
			// Skips "abs(" (4 characters). For "abs('x' - (5)) < eps" with the trailing ") < eps"
			// already removed, the variable is 'x' and the value is "5" after the two outer
			// characters are dropped. The cut is at " - (", so the differences inside the ite of a
			// potential delta stay in the variable.
			abs = abs.substring(4, abs.length() - 1);
			int sep = abs.indexOf(" - ("); //$NON-NLS-1$
			vars = new String[3];
			vars[0] = "abs"; //$NON-NLS-1$
			vars[1] = DataManager.unQuote(abs.substring(0, sep).trim());
			vars[2] = abs.substring(sep + 4, abs.length() - 1).trim();
		} else {
			vars = new String[] { DataManager.unQuote(expr.trim()) };
		}
		return vars;
	}


	/**
	 * One line per argument of the set, each argument's text holding a single comparison; lines
	 * that fail to parse are dropped.
	 */
	public static List<LineModel> computeLines(DataManager mng, OConditionSet conditionSet) {
		List<LineModel> lines = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<FormatLogicals> fls = (List<FormatLogicals>) conditionSet.getProperty("args"); //$NON-NLS-1$
		for (FormatLogicals fl : fls) {
			LineConditionProcess line = computeLine(mng, fl, fl.getText());
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}

	@Deprecated
	public static List<LineModel> computeLines(FormatLogicals fl) {
		List<LineModel> lines = new ArrayList<>();
		String fm = fl.getText();
		if (fm == null || fm.isEmpty()) {
			return lines;
		}
		String[] partLines = fm.split("[&|]");
		for (String partLine : partLines) {
			LineConditionProcess line = computeLine(null, fl, partLine);
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}
	
	/**
	 * Same splitting as the FormatLogicals form, but with no compiled logicals, so paths are
	 * resolved by name through mng.
	 */
	public static List<LineConditionProcess> computeLines(DataManager mng, String code) {
		List<LineConditionProcess> lines = new ArrayList<>();
		String fm = code;
		if (fm == null || fm.isEmpty()) {
			return lines;
		}
		
		String[] partLines = fm.split("[&|]");
		for (String partLine : partLines) {
			LineConditionProcess line = computeLine(mng, null, partLine);
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}
	
	/**
	 * Splits vars on '§'. One part is a logical; two parts add a bloc variable code; three parts
	 * add a destination connector and a connector variable code. Any other count gives null. The
	 * first part is always kept as raw text through keepText.
	 */
	private static LineConditionProcess computeLineParam(DataManager mng, FormatLogicals fl, String vars, Op op, String valueStr) {
		Logical log;
		String[] codes = vars.split("\u00a7"); //$NON-NLS-1$
		if (!(codes.length == 1||codes.length == 2||codes.length == 3)) {
			assert false;
			return null;
		}
		log = getLogical(mng, fl, codes[0]);
		if (codes.length == 1) {
			return keepText(new LineConditionProcess(log, null, op, valueStr), codes[0]);
		} else if (codes.length == 2) {
			OModelVarBloc var = new OModelVarBloc();
			var.setCode(codes[1]);
			return keepText(new LineConditionProcess(log, var, op, valueStr), codes[0]);
		} else if (codes.length == 3) {
			Logical log2 = getLogical(mng, fl, codes[1]);
			// The middle part must resolve to a LogNode, because the cast below requires it.
			assert log2 instanceof LogNode;
			OModelVarConnect var = new OModelVarConnect();
			var.setCode(codes[2]);
			var.setDestComponent((LogNode)log2);
			return keepText(new LineConditionProcess(log, var, op, valueStr), codes[0]);
		}
		return null;
	}

	private static LineConditionProcess keepText(LineConditionProcess line, String logText) {
		line._logText = logText;
		return line;
	}
	
	/**
	 * vars0 is the left of " < " in the ite and becomes delta2, and vars1 becomes delta1, matching
	 * getExpression's ite(b < a, ...). Each path has two parts (logical, code) or three (logical,
	 * downstream logical, code). Both codes must be equal; otherwise the method returns null.
	 */
	private static LineConditionProcess computeLineDelta(DataManager mng, FormatLogicals fl, String vars0, String vars1, Op op, String valueStr) {
		Logical aval2 = null;
		Logical delta2 = null;
		String var2 = null;
		{
			// Juste la 1ere partie
			String[] code = vars0.split("\u00a7"); //$NON-NLS-1$
			if (code.length != 2 && code.length != 3) {
				assert false;
				return null;
			}
			delta2 = getLogical(mng, fl, code[0]);
			if (code.length == 3) {
				aval2 = getLogical(mng, fl, code[1]);
			}
			var2 = code[code.length-1];
		}

		Logical aval1 = null;
		Logical delta1 = null;
		String var1 = null;
		{
			// Juste la 2eme partie
			String[] code1 = vars1.split("\u00a7"); //$NON-NLS-1$
			if (code1.length != 2 && code1.length != 3) {
				assert false;
				return null;
			}
			delta1 = getLogical(mng, fl, code1[0]);
			if (code1.length == 3) {
				aval1 = getLogical(mng, fl, code1[1]);
			}
			var1 = code1[code1.length-1];
		}
		
		if (!var2.equals(var1)) {
			assert false;
			return null;
		}

		OModelVarDelta var = new OModelVarDelta();
		var.setCode(var1);
		var.setDelta1(delta1);
		var.setDelta2(delta2);
		var.setAvalDelta1(aval1);
		var.setAvalDelta2(aval2);
		return new LineConditionProcess(null, var, op, valueStr);
	}
	
	/**
	 * Parses one comparison. The rightmost operator splits it; the right side becomes the value,
	 * formatted by fl when present; computeCondVars dispatches the left side. An abs wrapper is
	 * read as equality with the value inside it and may wrap an ite delta. Returns null when any
	 * step fails.
	 */
	public static LineConditionProcess computeLine(DataManager mng, FormatLogicals fl, String partLine) {
		LineConditionProcess lineCondition = null;
		String[] vars;
		Object[] partCond = LineCondition.computePartCond(partLine);
		if (partCond != null && partCond.length == 3) {
			Op op = (Op) partCond[1];
			String valueStr = (String)partCond[2];
			// FIXME getText ou getFormatedText ???
			String formatValueStr = fl ==null?valueStr:fl.getFormatedText(valueStr);
			vars = LineConditionProcess.computeCondVars((String)partCond[0]);
			if (vars.length == 1) {
				lineCondition = LineConditionProcess.computeLineParam(mng, fl, vars[0], op, formatValueStr);
			} else if (vars.length == 3) {
				if ("ite".equals(vars[0])) { // cas d'un delta potentiel
					lineCondition = LineConditionProcess.computeLineDelta(mng, fl, vars[1], vars[2], op, formatValueStr);
				} else if ("abs".equals(vars[0])) {
					// abs(x - (v)) < epsilon : egalite avec la valeur v
					formatValueStr = fl ==null? vars[2]:fl.getFormatedText(vars[2]);
					if (vars[1].startsWith("ite(")) { // egalite sur un delta potentiel //$NON-NLS-1$
						String[] delta = LineConditionProcess.computeCondVars(vars[1]);
						lineCondition = LineConditionProcess.computeLineDelta(mng, fl, delta[1], delta[2], Op.EQ, formatValueStr);
					} else {
						lineCondition = LineConditionProcess.computeLineParam(mng, fl, vars[1], Op.EQ, formatValueStr);
					}
				}
			}
			if (lineCondition == null) {
				assert false;
				return null;
			}
		} else {
			assert false;
			return null;
		}
		return lineCondition;
	}
	
	
	/**
	 * Inverse of computeLine, and every line must be a LineConditionProcess. For example, export
	 * L, bloc code P, EQ, value 5 and epsilon 0.001 give "abs('L§P' - (5)) < 0.001", while SUP
	 * gives "'L§P' > 5". The epsilon uses Java's double-to-text form, so 1e-4 appears as 1.0E-4.
	 */
	public static List<FormatLogicals> computeConditions(List<LineModel> lines, double epsilon) {
		List<FormatLogicals> lst = new ArrayList<>();
		for (int i=0; i<lines.size(); i++) {
			LineConditionProcess lineCondition = (LineConditionProcess)lines.get(i);
			StringBuilder code = new StringBuilder();
			if (lineCondition._op == Op.EQ){
				code.append("abs(");
				code.append(lineCondition.getExpression("\u00a7"));
				code.append(" - (");
				code.append(lineCondition._value);
				code.append(")) < ");
				code.append(epsilon);
			} else {
				code.append(lineCondition.getExpression("\u00a7"));
				code.append(" ");
				code.append(lineCondition._op.getSymbol());
				code.append(" ");
				code.append(lineCondition._value);
			}
			lst.add(new FormatLogicals(code.toString()));
		}
		return lst;
	}


	
	
	
	
	
	
	
}
