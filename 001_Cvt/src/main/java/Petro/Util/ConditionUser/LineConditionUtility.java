/*
 * Represents a condition line that compares one logical, named by the whole left side, with a
 * value, with no variable path or equality tolerance. Lines are parsed with the shared
 * rightmost-operator split and written back as "export op value". When no logical was found, the
 * raw left text is written instead.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

import java.util.ArrayList;
import java.util.List;

public class LineConditionUtility extends LineCondition {
	
	
	
	public Logical _log;
	public Op _op;
	public String _value;
	/**
	 * Left side as parsed; computeConditions writes it back when _log is null.
	 */
	private String _leftText;
	
	
	
	public LineConditionUtility(Logical log, Op op, String value) {
		_log = log;
		_op = op;
		_value = value;
	}


	
	
	/**
	 * One line per argument of the set. No manager is passed, so an argument without compiled
	 * logicals leaves the logical null and keeps only the raw text.
	 */
	public static List<LineModel> computeLines(OConditionSet set) {
		List<LineModel> lines = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<FormatLogicals> fls = (List<FormatLogicals>) set.getProperty("args"); //$NON-NLS-1$
		for (FormatLogicals fl : fls) {
			LineConditionUtility line = computeLine(null, fl, fl.getText());
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}
	
	@Deprecated
	public static List<LineModel> computeLines(FormatLogicals fl) {
		List<LineModel> lines = new ArrayList<>();
		LineConditionUtility line = computeLine(null, fl, fl.getText());
		if (line != null) {
			lines.add(line);
		}
		return lines;
	}
	
	/**
	 * Splits on '&' or '|' and resolves each left side by name through mng.
	 */
	public static List<LineConditionUtility> computeLines(DataManager mng, String code) {
		List<LineConditionUtility> lines = new ArrayList<>();
		String fm = code;
		if (fm == null || fm.isEmpty()) {
			return lines;
		}
		
		String[] partLines = fm.split("[&|]");
		for (String partLine : partLines) {
			LineConditionUtility line = computeLine(mng, null, partLine);
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}
	
	private static LineConditionUtility computeLine(DataManager mng, FormatLogicals fl, String partLine) {
		Object[] partCond = LineCondition.computePartCond(partLine);
		if (partCond != null && partCond.length == 3) {
			LineCondition.Op op = (Op) partCond[1];
			String valueStr = (String)partCond[2];
			// FIXME getText ou getFormatedText ???
			String formatValueStr = fl ==null?valueStr:fl.getFormatedText(valueStr);
			Logical log = getLogical(mng, fl, (String)partCond[0]);
			LineConditionUtility line = new LineConditionUtility(log, op, formatValueStr);
			line._leftText = (String)partCond[0];
			return line;
		} else {
			assert false;
			return null;
		}
	}


	
	
	/**
	 * Every line must be a LineConditionUtility; EQ is written with its "==" symbol, e.g. "L ==
	 * 5", with no epsilon form.
	 */
	public static List<FormatLogicals> computeConditions(List<LineModel> lines) {
		List<FormatLogicals> lst = new ArrayList<>();
		for (int i=0; i<lines.size(); i++) {
			LineConditionUtility lineCondition = (LineConditionUtility)lines.get(i);
			StringBuffer code = new StringBuffer(""); //$NON-NLS-1$
			code.append(lineCondition._log != null ? lineCondition._log.getExport() : lineCondition._leftText).append(" ").append(lineCondition._op.getSymbol()).append(" ").append(lineCondition._value);
			lst.add(new FormatLogicals(code.toString()));
		}
		return lst;
	}

	

}
