/*
 * Targets one contributor to a tank's over-limit-empty condition. Engine names of the form
 * tankName_overlimit_empty_contributors_key are parsed by createTarget and rebuilt by
 * updateEngineID.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;

import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.OLogBloc;
import Petro.Export.OExportLastStoppedComponentAffectation;

public class CATargetContributorTankOverlimitEmpty extends CATargetContributorComponents {

	public static final String TARGET_CODE = "overlimit_empty_contributors";
	
	/**
	 * The split pattern contains "empty", so a full-condition name such as
	 * "T1_overlimit_full_contributors_2" does not split here and returns null.
	 * "T1_overlimit_empty_contributors_2" yields tank name "T1" and key "2".
	 */
	public static CATarget createTarget(CaseAnalysis ca, String nameInGRIF) {
		String[] infos = nameInGRIF.split("_" + TARGET_CODE + "_");
		if (infos.length == 2) {
			String flareName = infos[0];
			String componentID       = infos[1];
			OLogBlocTank flare = (OLogBlocTank) ca.getLogical(20, flareName);
			OLogBloc bloc       = (OLogBloc)      ca.getLogical(DATATYPE_ROTATINGMACHINE_ID, componentID);
			// A missing tank or contributor still produces a target: a CATargetNotConnected
			// holding the original name.
			if (flare != null && bloc != null) {
				return new CATargetContributorTankOverlimitEmpty(flare, bloc, nameInGRIF);
			} else {
				return new CATargetNotConnected(nameInGRIF);
			}
		}
		return null;
	}

	public CATargetContributorTankOverlimitEmpty(Logical flare, OLogBloc contributor, String engineID) {
		super(flare, contributor, engineID);
	}

	@Override
	public String getTargetCode() { return TARGET_CODE; }

	@Override
	public void updateEngineID() {
		StringBuffer sb = new StringBuffer();
		sb.append(_logical.getProperty("Name"));
		sb.append("_");
		sb.append(TARGET_CODE);
		sb.append("_");
		// The index comes from OExportLastStoppedComponentAffectation, not from the ID property
		// used by the base class, and it becomes the key createTarget reads back.
		sb.append(OExportLastStoppedComponentAffectation.indexOf(_contributor));
		_engineID = sb.toString();
	}

	@Override
	public CATarget clone() {
		return new CATargetContributorTankOverlimitEmpty(_logical, _contributor, _engineID);
	}

	@Override
	public String getUserFriendlyExport() {
		StringBuffer sb = new StringBuffer();
		sb.append(getTargetName());
		sb.append(" overlimit empty ( ");
		sb.append(_contributor.getProperty("Name"));
		sb.append(" )");
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;

		// Same-class targets compare the tank and contributor by identity; any other CATarget is
		// compared by engine ID.
		if (getClass().equals(obj.getClass()))
			return  ((CATargetContributorTankOverlimitEmpty) obj)._logical == _logical &&
				    ((CATargetContributorTankOverlimitEmpty) obj)._contributor == _contributor;
		else
			return ((CATarget)obj).getEngineID().equals(getEngineID());
	}
	
}
