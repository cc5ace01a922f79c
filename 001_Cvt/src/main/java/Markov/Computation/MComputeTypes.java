/*
 * Lists the kinds of Markov results, each pairing a short code with a resource key. The code is
 * what getDesc returns and what getXPRComputeType matches against, while getToolTip and toString
 * read their localized text from that key.
 */
package Markov.Computation;

import Computation.ComputeType;

import Moca.Res.ResMoca;

import Util.EnumWithDesc;

public enum MComputeTypes implements ComputeType {

	PROBA("PR", "DLG_CASEANALYSIS_COMPUTE_TYPE_PROBA"),
	SOJOURN("SOJOURN", "DLG_CASEANALYSIS_COMPUTE_TYPE_SOJOURN"),
	EFF("Eff.", "DLG_CASEANALYSIS_COMPUTE_TYPE_EFF"),
	UNEFF("UnEff.", "DLG_CASEANALYSIS_COMPUTE_TYPE_UNEFF"),
	AVAIL("AVAIL", "DLG_CASEANALYSIS_COMPUTE_TYPE_AVAIL"),
	UNAVAIL("UnAvailable.", "DLG_CASEANALYSIS_COMPUTE_TYPE_UNAVAIL"),
	LBDEQ("OK.", "DLG_CASEANALYSIS_COMPUTE_TYPE_LBDEQ"),
	
	
	W("W", "DLG_CASEANALYSIS_COMPUTE_TYPE_W")
	
	;

	private String		_code;

	private String		_tooltipKey;

	MComputeTypes(String code, String tooltipKey) {
		_tooltipKey = tooltipKey;
		_code = code;
	}

	@Override
	public String getToolTip() {
		return ResMoca.getString(_tooltipKey);
	}

	@Override
	public String toString() {
		return getToolTip();
	}

	public String getCode() {
		return _code;
	}

	/**
	 * Compares codes without regard to case, so "pr" and "PR" both give PROBA. It returns null
	 * when no code matches, and a null argument throws NullPointerException.
	 */
	public static MComputeTypes getXPRComputeType(String computeType) {
		MComputeTypes[] vals = MComputeTypes.values();
		for (int i = 0; i < vals.length; i++) {
			if (vals[i]._code.toLowerCase().equals(computeType.toLowerCase())) {
				return vals[i];
			}
		}
		return null;
	}

	@Override
	public String getDesc() {
		return _code;
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

}
