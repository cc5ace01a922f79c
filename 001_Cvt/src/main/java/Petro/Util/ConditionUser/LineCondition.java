/*
 * Base for condition lines. It defines the comparison operators with their symbols and splits a
 * condition text into left side, operator and right side.
 */
package Petro.Util.ConditionUser;

import Util.EnumWithDesc;

public abstract class LineCondition extends LineModel {
	
	
	public static enum Op implements EnumWithDesc {
		SUPEQ("DLG_FILTER_COMPARE_GREATERTHAN_OREQUALS", ">="), //$NON-NLS-1$ //$NON-NLS-2$
		INFEQ("DLG_FILTER_COMPARE_SMALLERTHAN_OREQUALS", "<="), //$NON-NLS-1$ //$NON-NLS-2$
		SUP("DLG_FILTER_COMPARE_GREATERTHAN", ">"), //$NON-NLS-1$ //$NON-NLS-2$
		INF("DLG_FILTER_COMPARE_SMALLERTHAN", "<"), //$NON-NLS-1$ //$NON-NLS-2$
		EQ("DLG_FILTER_COMPARE_EQUALS", "=="), //$NON-NLS-1$ //$NON-NLS-2$
		NEQ("DLG_FILTER_COMPARE_NOTEQUALS", "!="); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		private String _descKey;
		private String _symbol;
		
		private Op(String descKey, String symbol) {
			_descKey = descKey;
			_symbol = symbol;
		}
		
		@Override
		public String getDesc() {
			// The description is the symbol padded with two leading spaces, e.g. "  >=".
			return "  " + getSymbol();
		}

		public String getSymbol() {
			return _symbol;
		}

		@Override
		public EnumWithDesc[] getValues() {
			return Op.values();
		}
		
	}
	

	public LineCondition() {
	}

	
	/**
	 * For each operator, finds its last occurrence and keeps the rightmost one, then returns {left
	 * trimmed, Op, right trimmed}; returns null when no symbol occurs. In "a >= 3", both ">=" and
	 * ">" start at index 2, and the strict < keeps the earlier constant, SUPEQ, so the declaration
	 * order of Op decides ties.
	 */
	public static Object[] computePartCond(String expr) {
		Op rightOp = null;
		int opIdx = -1;
		for (Op itOp : Op.values()) {
			String splitOP = itOp.getSymbol();
			int idx = expr.lastIndexOf(splitOP);
			// on garde l'operateur le plus a droite de l'expression
			if (opIdx < idx) {
				opIdx = idx;
				rightOp = itOp;
			}
		}
		if (opIdx < 0) {
			return null;
		}
		Object[] partCond = new Object[3];
		partCond[0] = expr.substring(0, opIdx).trim();
		partCond[1] = rightOp;
		partCond[2] = expr.substring(opIdx + rightOp.getSymbol().length(), expr.length()).trim();
		return partCond;
	}
}
