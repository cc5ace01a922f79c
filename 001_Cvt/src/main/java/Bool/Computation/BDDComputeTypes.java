/*
 * Lists the kinds of result a BDD case analysis can compute. There are time-dependent values,
 * cutset lists, time-independent importance factors, risk, allocation and cost criteria. Each
 * constant carries six values: a key used to look it up from text, a resource key for its tooltip,
 * a flag marking importance factors, a math symbol, a display function name and a function key
 * name. getAraliaComputeType turns a key back into a constant. toString and getDesc supply the
 * function name and the resolved tooltip wherever the constant is displayed.
 */
package Bool.Computation;

import Computation.ComputeType;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum BDDComputeTypes implements ComputeType {
	/**
	 * Types for value at time.
	 */
	PR("Pr", "DLG_DATABOX_PROBABILITY", false, "U", "U(t)", "FUNCTION_SYMBOL_PR") ,
	AVAIL("Availability", "DLG_DATABOX_AVAILABILITY", false, "A", "A(t)", "FUNCTION_SYMBOL_AVAIL") ,
	UFI("UFI", "DLG_DATABOX_PROBAW", false, "w", "w(t)", "FUNCTION_SYMBOL_UFI"),
	LBDEQ("CFI", "DLG_DATABOX_PROBALBDEQ", false, "λeq", "λeq(t)", "FUNCTION_SYMBOL_LBDEQ"),
	R("Reliability", "DLG_DATABOX_PROBARELIABILITY", false, "R", "R(t)", "FUNCTION_SYMBOL_R") ,
	F("Unreliability", "DLG_DATABOX_PROBAUNRELIABILITY", false, "F", "F(t)", "FUNCTION_SYMBOL_F"),
	/**
	 * The three cutset constants share one tooltip key, so getToolTip and getDesc return the same
	 * text for all of them.
	 */
	PRODUCTS("CUTS_LIST", "DLG_DATABOX_CUTSLIST", false, "cutsets", "cutsets", "FUNCTION_SYMBOL_PRODUCTS"),
	PRODUCTS_FOR_COMPS("COMPS_CUTSETS_LIST", "DLG_DATABOX_CUTSLIST", false, "comp-cutset", "comp-cutset", "FUNCTION_SYMBOL_PRODUCTS_FOR_COMPS"),
	PRODUCTS_FOR_SYS("SYS_CUTSETS_LIST", "DLG_DATABOX_CUTSLIST", false, "sys-cutset", "sys-cutset", "FUNCTION_SYMBOL_PRODUCTS_FOR_SYS"),
	MIN_ORDER("MIN_ORDER", "DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT", false, "shortest-cutset", "shortest-cutset", "FUNCTION_SYMBOL_PRODUCTS_SHORTEST"),

	/**
	 * Time independant factor
	 */
	MIF("MIF", "DLG_DATABOX_FACTOR_MIF", true, "Ib", "Ib", "FUNCTION_SYMBOL_MIF") ,
	CIF("CIF", "DLG_DATABOX_FACTOR_CIF", true, "L", "L", "FUNCTION_SYMBOL_CIF") ,
	DIF("DIF", "DLG_DATABOX_FACTOR_DIF", true, "VF", "VF", "FUNCTION_SYMBOL_DIF"),
	RAW("RAW", "DLG_DATABOX_FACTOR_RAW", true, "RAW", "RAW", "FUNCTION_SYMBOL_RAW"),
	RRW("RRW", "DLG_DATABOX_FACTOR_RRW", true, "RRW", "RRW", "FUNCTION_SYMBOL_RRW"),
	BP("BP", "DLG_DATABOX_FACTOR_BP", true, "BP", "BP", "FUNCTION_SYMBOL_BP"),

	/**
	 * Mixed cost/fault tree criteria.
	 */
	RISK("Risk", "DLG_DATABOX_RISK", false, "Risk", "Risk", "FUNCTION_SYMBOL_RISK"),
	RISKFRQ("RiskFreq", "DLG_DATABOX_RISK", false, "RiskFreq", "RiskFreq", "FUNCTION_SYMBOL_RISKFRQ"),
	ALLOC("Alloc", "DLG_DATABOX_ALLOCATION_TOOLTIP", false, "Alloc", "Alloc", "FUNCTION_SYMBOL_PRALLOC"),
	/**
	 * ALLOCMARGIN reuses ALLOC's function key name, so the two cannot be told apart by
	 * getFunctionKeyName.
	 */
	ALLOCMARGIN("Margin", "DLG_DATABOX_ALLOCATION_MARGIN_TOOLTIP", false, "Margin", "Margin", "FUNCTION_SYMBOL_PRALLOC"),

	/**
	 * Cost criteria.
	 */
	COST_OCCURENCE("CostOccurence", "DLG_COST_OCCURENCE", false, "CostOcc", "Cost Occurence", "DLG_COST_OCCURENCE") ,
	COST_HOURLY("CostHourly", "DLG_COST_HOURLY", false, "CostHrl", "Cost Hourly", "DLG_COST_HOURLY"),
	COST_TEST("CostTest", "DLG_COST_TEST", false, "CostTest", "Cost Test", "DLG_COST_TEST"),
    COST_ALL("CostAll", "DLG_TOTAL_COST", false, "CostAll", "All cost", "DLG_TOTAL_COST"),

    OMEGA25("NPOmega", "DLG_OMEGA25", false, "Ω25", "Ω25", "DLG_OMEGA25");

	/**
	 * Matched case-insensitively by getAraliaComputeType, so these keys must stay distinct apart
	 * from letter case; all the declared keys currently differ.
	 */
	private String _araliaKey;
	/**
	 * True for exactly the six factor constants MIF, CIF, DIF, RAW, RRW and BP.
	 */
	private boolean _isIFType;
	private String _mathSymbol;
	private String _functionName;
	private String _functionKeyName;
	/**
	 * Holds a resource key, not display text; it is resolved through ResCvt each time getToolTip
	 * is called.
	 */
	private String _tooltip;

	BDDComputeTypes(String araliaKey, String toolTipKey, boolean ifType, String mathSymbol, String functionName, String functionKeyName) {
		_araliaKey = araliaKey;
		_tooltip = toolTipKey;
		_isIFType = ifType;
		_mathSymbol = mathSymbol;
		_functionName = functionName;
		_functionKeyName = functionKeyName;
	}

	public boolean isIFType() {
		return _isIFType;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose key matches
	 * regardless of case; for example "availability" yields AVAIL.
	 */
	public static BDDComputeTypes getAraliaComputeType(String computeType) {
		BDDComputeTypes[] vals = values();
		for (BDDComputeTypes val : vals) {
			if (val._araliaKey.equalsIgnoreCase(computeType)) {
				return val;
			}
		}
		// An unknown key trips this assertion when assertions are enabled; otherwise the method
		// returns null, which callers must handle.
		assert (false);
		return null;
	}

	@Override
	public String getToolTip() {
		return ResCvt.getString(_tooltip);
	}

	@Override
	public String getDesc() {
		return getToolTip();
	}

	@Override
	public EnumWithDesc[] getValues() {
		// Returns every constant in declaration order, so generic code can list them through the
		// EnumWithDesc interface.
		return BDDComputeTypes.values();
	}

	public String getMathSymbol() {
		return _mathSymbol;
	}

	public String getFunctionName() {
		return _functionName;
	}

	public String getFunctionKeyName() {
		return _functionKeyName;
	}

	@Override
	public String toString() {
		// The function name, such as "A(t)" for AVAIL, is what string conversion shows, not the
		// constant name; use name() for that.
		return getFunctionName();
	}

}
