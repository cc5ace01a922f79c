/*
 * Base for the variable part of a model line: a name plus an optional 1-based flow index in
 * brackets, held as a 0-based index with -1 for none. setCode parses the text form, getCode
 * rebuilds it, and equals compares those texts. getDesc turns the name into a display text for a
 * component, and subclasses replace it.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;

public abstract class OModelVar {

	private String _var;
	private int _flowIdx;

	// //////////////////////////////////////////////////////////////////////

	public OModelVar() {
	}

	public OModelVar(String var, int flowIdx) {
		_var = var;
		_flowIdx = flowIdx;
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OModelVar))
			return false;
		OModelVar var = (OModelVar) obj;
		if (var == this)
			return true;
		return getCode().equals(var.getCode());
	}

	// //////////////////////////////////////////////////////////////////////

	public void setCode(String code) {
		// For example "K[2]" splits into "K" and "2]", giving var K and index 1, while "K" alone
		// gives -1; a non-numeric index makes Integer.valueOf throw.
		String[] s = code.split("\\[");
		_var = s[0];
		_flowIdx = -1;
		if (s.length == 2) {
			s = s[1].split("\\]");
			_flowIdx = Integer.valueOf(s[0]).intValue() - 1;
		}
	}

	public String getCode() {
		if (_flowIdx == -1) {
			return _var;
		}
		// Adds 1 back, so index 1 prints as K[2].
		return _var + "[" + String.valueOf(_flowIdx + 1) + "]";
	}

	public String getVar() {
		return _var;
	}

	public int getFlowIdx() {
		return _flowIdx;
	}

	// //////////////////////////////////////////////////////////////////////

	public String getDesc(Logical o) {
		if ((o != null) && (o instanceof OComponentWithFlow)) {
			OComponentWithFlow.OutputFlow varFlow = null;
            // A name that is not an OutputFlow constant leaves varFlow null, and the name itself
            // is returned.
            try {varFlow = OComponentWithFlow.OutputFlow.valueOf(getVar());} catch (final Exception e) {}
			if (varFlow == null) {
				return getVar();
			}
			OComponentWithFlow log = (OComponentWithFlow) o;
			// Utility components get fixed texts; others insert the name of the flow at
			// getFlowIdx, except Dp; a constant missing from a switch reaches the final return.
			if (log.isUtility()) {
				switch (varFlow) {
				case K:
					return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_K");
				case P:
					return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_P");
				case Dr:
                    return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DR");
				case Dp:
                    return ResPetro.getString("DLG_COMPONENT_UTILITY_VAR_DP");
				}
			} else {
				switch (varFlow) {
				case K:
					return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_K", log.getFlowName(getFlowIdx()));
				case P:
					return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_P", log.getFlowName(getFlowIdx()));
				case Dr:
					return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_DR", log.getFlowName(getFlowIdx()));
                case Dp:
                    return ResPetro.getString("DLG_COMPONENT_PROCESS_VAR_DP");
				case N:
					return ResCvt.msgFormat("DLG_COMPONENT_PROCESS_VAR_N", log.getFlowName(getFlowIdx()));
				}
			}
		}
		return getVar();
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		return getCode();
	}

}
