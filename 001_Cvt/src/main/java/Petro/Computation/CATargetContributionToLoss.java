/*
 * Represents a case-analysis target tied to a bloc and one loss-contribution origin, optionally
 * narrowed to a single contribution. createTarget parses an engine name of the form
 * component_contrib_origin_index into the bloc, a ContributionType and the contribution found by
 * that index. updateEngineID writes the same form back from the held objects. Export text,
 * equality and the connection check all rest on those three values.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;

import Util.EnumWithDesc;

public class CATargetContributionToLoss extends CATargetLogical {

    // contribution
    public static final String  TARGET_CODE                = "contrib";
	public static final int     DATATYPE_CONTRIB_IDX       = -93;

    /**
     * Returns null when the name does not split into exactly two parts around "_contrib_" or when
     * the component is not found. Example: "P1_contrib_fail_2" gives component "P1", origin "fail"
     * and contribution key "2". "P1_contrib_pm" has no underscore after the code, so "_1" is
     * appended, the origin becomes "pm" and the key becomes "1".
     */
    public static CATargetContributionToLoss createTarget(CaseAnalysis ca, String nameInGRIF) {
    	String[] infos = nameInGRIF.split("_contrib_");
    	if (infos.length == 2) {
    	    String component = infos[0];
    	    int l = infos[1].lastIndexOf("_");
					if (l == -1) {
						infos [1] = infos [1] + "_1";
						l = infos [1].lastIndexOf("_");
					}

    	    String origin    = infos[1].substring(0, l);
    	    String contribIDx = infos [1].substring (l + 1);
    	    OLogBloc bloc = (OLogBloc) ca.getLogical(20, component);
    	    if (bloc != null) {
    	    	OLogContrib contribution =
    	    			(OLogContrib) ca.getLogical (DATATYPE_CONTRIB_IDX, contribIDx);
    	    	// getContrib uses valueOf, which throws IllegalArgumentException when the
    	    	// lower-cased origin is not a constant name, so an unknown origin ends parsing
    	    	// with an exception rather than null.
    	    	return new CATargetContributionToLoss(bloc, ContributionType.getContrib(origin), contribution, nameInGRIF);
    	    }
    	}
    	return null;
    }

	/**
	 * Each origin pairs a resource key, resolved by getDesc, with a short display name returned by
	 * toString. Only fail lists failure types; the others get an empty array from the varargs.
	 */
	public enum ContributionType implements EnumWithDesc {
		pm("DLG_CONTRIB_TO_LOSS_COL_ORIGIN_PM","PM"),
		simops("DLG_CONTRIB_TO_LOSS_COL_ORIGIN_SIMOPS","SIMOPS"),
		restart("DLG_CONTRIB_TO_LOSS_COL_ORIGIN_RESTART","Restart"),
		fail("DLG_CONTRIB_TO_LOSS_COL_ORIGIN_FAIL","Failure",FailureStatCode.FailureType.A,FailureStatCode.FailureType.C,FailureStatCode.FailureType.CCF,FailureStatCode.FailureType.D,FailureStatCode.FailureType.FTS),
		shutdown("DLG_CONTRIB_TO_LOSS_COL_ORIGIN_SHUTDOWN","Shutdown"),
                pres("DLG_CONTRIB_TO_LOSS_COL_ORIGIN_PRESERVATION","Preservation");

		private String _descKey;
		private String _simpleName;
		private FailureStatCode.FailureType[] _failureTypes;

		ContributionType(String descKey, String simpleName, FailureStatCode.FailureType... failureTypes) {
			_descKey = descKey;
			_simpleName = simpleName;
			_failureTypes = failureTypes;
		}

		@Override
		public String getDesc() {
			return ResPetro.getString(_descKey);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String toString() {
			return _simpleName;
		}

		/**
		 * Every constant name is lower case, so lower-casing accepts any casing: "SIMOPS" maps to
		 * simops and "Fail" maps to fail.
		 */
		public static ContributionType getContrib(String value) {
		    return valueOf(value.toLowerCase());
		}

		public FailureStatCode.FailureType[] getFailureTypes() { return _failureTypes; }

	}

	private ContributionType _type;
	private OLogContrib _contribution;

	public CATargetContributionToLoss(OLogBloc bloc, ContributionType type, OLogContrib contribution, String engineID) {
		super(bloc, engineID);
		_type = type;
		_contribution = contribution;
	}

	public ContributionType getType() { return _type; }
	public OLogContrib getContribution() { return _contribution; }

	/**
	 * Writes the "_index" suffix that createTarget reads, the index counted from 1 as the
	 * connection map keys the contributions.
	 */
	@Override
	public void updateEngineID() {
		StringBuffer sb = new StringBuffer();
		sb.append(_logical.getProperty("Name"));
		sb.append("_");
		sb.append(TARGET_CODE);
		sb.append("_");
		sb.append(_type.name());
		if (_contribution != null) {
			sb.append("_");
			sb.append(_contribution.getDoc ().getLogicalManager ().indice (_contribution.getDataType (), _contribution) + 1);
		}
		_engineID = sb.toString();
	}
	
	/**
	 * Same prefix as updateEngineID but without the index suffix, and _engineID is left unchanged,
	 * so targets of one bloc and type share this string across contributions.
	 */
	public String getEngineIDWithoutContrib() {
		StringBuilder sb = new StringBuilder();
		sb.append(_logical.getProperty("Name"));
		sb.append("_");
		sb.append(TARGET_CODE);
		sb.append("_");
		sb.append(_type.name());
		return sb.toString();
	}

	@Override
	public CATarget clone() {
		return new CATargetContributionToLoss((OLogBloc) _logical, _type, _contribution, _engineID);
	}

	@Override
	public String getUserFriendlyExport() {
		StringBuffer sb = new StringBuffer();
		sb.append(getTargetName());
		sb.append(" : ");
		sb.append(_contribution == null ? "" : _contribution.getExport ());
		sb.append(" : ");
		sb.append(_type.toString());
		return sb.toString();
	}

	@Override
	public boolean isConnected() {
		// Only the bloc is looked up in the logical manager; a bloc with no document counts as not
		// connected.
		Document doc = _logical.getDoc();
		if (doc == null) return false;

		DataManager mng = doc.getLogicalManager();
		return mng.containsData(_logical);
	}

	@Override
	public String toString() {
		return getUserFriendlyExport();
	}

	@Override
	public boolean equals(Object obj) {
		// Same-class objects match on identity of bloc, type and contribution; any other object is
		// cast to CATarget and compared by engine ID.
		if (obj == null) return false;
		if (obj == this) return true;
		if (getClass().equals(obj.getClass()))
			return ((CATargetContributionToLoss) obj)._logical == _logical &&
			       ((CATargetContributionToLoss) obj)._type    == _type &&
			       ((CATargetContributionToLoss) obj)._contribution    == _contribution;
		else
			return ((CATarget) obj).getEngineID().equals(getEngineID());
	}

}
