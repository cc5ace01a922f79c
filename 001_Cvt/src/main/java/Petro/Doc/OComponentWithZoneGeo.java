/*
 * Supplies fixed variable names for the zone and for the team-in-zone check.
 */
package Petro.Doc;

import Cvt.Logical.LogZoneGeo;

public interface OComponentWithZoneGeo extends LogZoneGeo.WithZoneGeo {
	static public String getVarNameZone() {
		return "Zone";
	}
	
	static public String getVarNameTeamInZoneOK() {
		return "Team_IN_Zone_OK";
	}
}
