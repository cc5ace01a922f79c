/*
 * Exports a team resource's planning as a boolean availability variable. All of the team's periods
 * are merged into one list for the superclass. Each period assignment sets Mobilizable_by_Planning
 * to true, or to false when endOfPrecPeriod is set. withEndOfPeriods returns true.
 */
package Petro.Export;

import Cvt.Graphic.Page;

import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriod;

public class OPeriodsExportTeamCalendar extends OPeriodsExport {

	public static final String VAR_PLANNING_AVAILABLE = "Mobilizable_by_Planning";

	private OLogBlocRessourceTeam _log;

	public OPeriodsExportTeamCalendar(final PetroDoc petroDoc, final QDoc destDoc, final Page pg,
			final OLogBlocRessourceTeam log) {
		super(petroDoc, destDoc, pg, log.getAllPeriodsInOne().getPeriods());
		_log = log;

	}

	@Override
	protected String createAssigment(final CvtPeriod period, final boolean endOfPrecPeriod) {

		// The variable name is resolved from the team block on every call.
		final String var = OExportUtils.getVarNameFromRdp(_log, VAR_PLANNING_AVAILABLE);
		final StringBuilder sb = new StringBuilder();
		sb.append(var);
		sb.append(" = ");
		// An endOfPrecPeriod call marks the team unavailable; any other call marks it available.
		sb.append(endOfPrecPeriod ? "false" : "true");
		sb.append(";\n");
		return sb.toString();
	}

	@Override
	protected String getToolsVarName() {
		return _log.getExport();
	}

	@Override
	protected String getKeyNameAttributValue() {
		return VAR_PLANNING_AVAILABLE;
	}

	@Override
	protected boolean withEndOfPeriods() {
		// Returning true turns on the period-end case that createAssigment maps to false.
		return true;
	}
}
