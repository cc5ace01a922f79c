/*
 * Targets one contributor to a flare's over-limit condition. createTarget turns an engine name of
 * the form flareName_overlimit_contributors_key into this target, and updateEngineID writes that
 * shape back using the contributor's position from OExportLastStoppedComponentAffectation.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;

import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.OLogBloc;
import Petro.Export.OExportLastStoppedComponentAffectation;

public class CATargetContributorFlareOverlimit extends CATargetContributorComponents {

	public static final String TARGET_CODE = "overlimit_contributors";
	
	/**
	 * Example: "F1_overlimit_contributors_3" splits into flare name "F1" and key "3". When either
	 * lookup fails, a CATargetNotConnected that keeps the name is returned, so null only means the
	 * code word did not split the name into two parts.
	 */
	public static CATarget createTarget(CaseAnalysis ca, String nameInGRIF) {
		String[] infos = nameInGRIF.split("_" + TARGET_CODE + "_");
		if (infos.length == 2) {
			String flareName = infos[0];
			String componentID       = infos[1];
			OLogBlocTorch flare = (OLogBlocTorch) ca.getLogical(20, flareName);
			OLogBloc bloc       = (OLogBloc)      ca.getLogical(DATATYPE_ROTATINGMACHINE_ID, componentID);
			if (flare != null && bloc != null) return new CATargetContributorFlareOverlimit(flare, bloc, nameInGRIF);
			else return new CATargetNotConnected(nameInGRIF);
		}
		return null;
	}

	public CATargetContributorFlareOverlimit(Logical flare, OLogBloc contributor, String engineID) {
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
		// The suffix is the export index rather than the ID property that the base class writes;
		// createTarget later passes this suffix to getLogical as the contributor key.
		sb.append(OExportLastStoppedComponentAffectation.indexOf(_contributor));
		_engineID = sb.toString();
	}

	@Override
	public CATarget clone() {
		return new CATargetContributorFlareOverlimit(_logical, _contributor, _engineID);
	}

	@Override
	public String getUserFriendlyExport() {
		StringBuffer sb = new StringBuffer();
		sb.append(getTargetName());
		sb.append(" overlimit ( ");
		sb.append(_contributor.getProperty("Name"));
		sb.append(" )");
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;

		// Same-class targets match on identity of flare and contributor; other targets match on
		// engine ID.
		if (getClass().equals(obj.getClass()))
			return  ((CATargetContributorFlareOverlimit) obj)._logical == _logical &&
				    ((CATargetContributorFlareOverlimit) obj)._contributor == _contributor;
		else
			return ((CATarget)obj).getEngineID().equals(getEngineID());
	}
	
}
