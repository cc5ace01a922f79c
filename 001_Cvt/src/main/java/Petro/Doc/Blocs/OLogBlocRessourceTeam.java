/*
 * Stores a maintenance team resource as properties of the bloc: numeric settings as FormatLogicals
 * expressions, boolean switches, working hours for each weekday, zones, an availability mode with
 * its condition set, and planning periods. The constructor gives every property a default.
 * compilFormat and writeContentXML walk PROPS_FL and the day hour arrays, while writeAttributXML
 * and readExternalXML walk PROPS_BOOL and the day flags, so a name added to an array is handled by
 * both methods of its pair. The availability mode decides which extra part isCorrect checks. The
 * planning methods merge the detailed and periodic periods and hand out the commands that edit
 * them.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Cmd.OCmdEditTeam;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocRessourceTeam;
import Petro.Export.OComponentExportPetri12;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.Team.Cmd.OCmdEditPeriodTeam;
import Petro.Planning.Impl.Team.Cmd.OCmdFusionPeriodTeam;
import Petro.Planning.Impl.Team.Cmd.OCmdNewPeriodsTeamDetailed;
import Petro.Planning.Impl.Team.Cmd.OCmdNewPeriodsTeamPeriodic;
import Petro.Planning.Impl.Team.OPeriodTeamComparator;
import Petro.Planning.WithPlanning;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Maintenance team: a number of teams, their costs, their mobilisation (optionally by geographic
 * zone), their working hours and when they are available (always, on a condition or on a
 * planning).
 */
public class OLogBlocRessourceTeam extends OLogBlocRessource implements WithPlanning {

	/** When the teams are available. */
	public enum AvailableMode {
		/**
		 * ALWAYS is the default set by the constructor and passed to the XML reader and writer;
		 * only CONDITION and PLANNING add checks in isCorrect.
		 */
		ALWAYS, CONDITION, PLANNING
	}

	/**
	 * Index i names day i + 1, for example index 0 gives "WithHours1", "StartHour1" and
	 * "StopHour1". The constructor marks indices 0 to 4 as working days.
	 */
	public final static String[] PROPERTIES_WITH_HOURS_DAY = new String[7];
	public final static String[] PROPERTIES_START_HOUR_DAY = new String[7];
	public final static String[] PROPERTIES_STOP_HOUR_DAY = new String[7];
	static {
		for (int i = 0; i < 7; i++) {
			PROPERTIES_WITH_HOURS_DAY[i] = "WithHours" + (i + 1);
			PROPERTIES_START_HOUR_DAY[i] = "StartHour" + (i + 1);
			PROPERTIES_STOP_HOUR_DAY[i] = "StopHour" + (i + 1);
		}
	}

	/**
	 * These expression properties are compiled by compilFormat and written as content elements by
	 * writeContentXML.
	 */
	private final static String[] PROPS_FL = {"TeamCount", "CostHour", "CostHourAvailable", "NbFailToStart", "CostMob",
		"CostHourMob", "MobTime", "StartHour", "StopHour"};
	/**
	 * These boolean properties are written and read as XML attributes, with false as the default
	 * passed to the reader.
	 */
	private final static String[] PROPS_BOOL = {"WithMob", "WithZones", "NeverStopIfStarted", "WithHours", "WithHoursWeek"};

	/** Largest number of teams a team bloc may hold. */
	private final static int MAX_TEAM_COUNT = 20;

	public static int getMaxTeamCount() {
		return MAX_TEAM_COUNT;
	}

	/**
	 * The defaults set here are one team, all costs and times at 0.0, working hours from 8.0 to
	 * 17.0, and no switches on. The getters, the compiler and the XML writers therefore find a
	 * value even on a new bloc.
	 */
	public OLogBlocRessourceTeam() {
		super();
		setProperty("TeamCount", new FormatLogicals("1"));
		setProperty("CostHour", new FormatLogicals("0.0"));
		setProperty("CostHourAvailable", new FormatLogicals("0.0"));
		setProperty("NbFailToStart", new FormatLogicals("0"));
		setProperty("CostMob", new FormatLogicals("0.0"));
		setProperty("CostHourMob", new FormatLogicals("0.0"));
		setProperty("MobTime", new FormatLogicals("0.0"));
		setProperty("StartHour", new FormatLogicals("8.0"));
		setProperty("StopHour", new FormatLogicals("17.0"));
		for (String prop : PROPS_BOOL) {
			setProperty(prop, new CvtBool(false));
		}
		for (int i = 0; i < 7; i++) {
			// working days by default: monday to friday
			setProperty(PROPERTIES_WITH_HOURS_DAY[i], new CvtBool(i < 5));
			setProperty(PROPERTIES_START_HOUR_DAY[i], new FormatLogicals("8.0"));
			setProperty(PROPERTIES_STOP_HOUR_DAY[i], new FormatLogicals("17.0"));
		}
		setProperty("Zones", new AssocValues());
		setProperty("AvailableMode", AvailableMode.ALWAYS);
		setProperty("AvailableCond", new OConditionSet());
		createInstancePlanning();
	}

	/**
	 * The clone is built with all the defaults, then copy fills it from this bloc.
	 */
	public Logical clone() {
		OLogBlocRessourceTeam clone = new OLogBlocRessourceTeam();
		clone.copy(this);
		return clone;
	}

	public String getBaseName() {
		return "Team";
	}

	public Class getToolClass() {
		return OToolBlocRessourceTeam.class;
	}

	public String getXMLKey() {
		return "blocr-team";
	}

	public int getDataType() {
		return DataTypes.PETRO_BLOC_TEAM;
	}

	protected String getComponentTypeKeyName() {
		return "MENU_NET_TEAM";
	}

	/**
	 * A key made of the XML_ID_PERIODS_PERIODIC prefix followed by a number addresses one element
	 * of the PROP_PERIODS_PERIODIC list. For example, the prefix followed by 2 sets element 2. If
	 * the suffix is not a number, Integer.valueOf throws NumberFormatException.
	 */
	@Override
	public Object setProperty(String key, Object value) {
		if (key.startsWith(XML_ID_PERIODS_PERIODIC)) {
			final String iStr = key.substring(XML_ID_PERIODS_PERIODIC.length());
			return setPropertyLst(PROP_PERIODS_PERIODIC, Integer.valueOf(iStr), value);
		}
		return super.setProperty(key, value);
	}

	@Override
	public Object getProperty(String key) {
		// Reading uses the same key format as setProperty: the number after the prefix is the
		// element read from the periodic list.
		if (key.startsWith(XML_ID_PERIODS_PERIODIC)) {
			final String iStr = key.substring(XML_ID_PERIODS_PERIODIC.length());
			return getLstProperty(PROP_PERIODS_PERIODIC).get(Integer.valueOf(iStr));
		}
		return super.getProperty(key);
	}

	/**
	 * Every expression held by the bloc must go through lfc here, including those inside the
	 * zones, the availability condition and the planning. For the 7 days, both the start hour and
	 * the stop hour are compiled.
	 */
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		for (String prop : PROPS_FL) {
			lfc.action(getFLProperty(prop));
		}
		for (int i = 0; i < 7; i++) {
			lfc.action(getFLProperty(PROPERTIES_START_HOUR_DAY[i]));
			lfc.action(getFLProperty(PROPERTIES_STOP_HOUR_DAY[i]));
		}
		((AssocValues) getProperty("Zones")).compilFormat(lfc);
		((OConditionSet) getProperty("AvailableCond")).compilFormat(lfc);
		compilFormatPlanning(lfc);
	}

	/**
	 * The booleans, the 7 day flags and the availability mode are stored as attributes. The hour
	 * values are written as content by writeContentXML.
	 */
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		for (String prop : PROPS_BOOL) {
			writePropertyXML(out, prop);
		}
		for (int i = 0; i < 7; i++) {
			writePropertyXML(out, PROPERTIES_WITH_HOURS_DAY[i]);
		}
		writeEnumPropertyXML(out, "AvailableMode", AvailableMode.ALWAYS);
	}

	/**
	 * This mirrors writeAttributXML, with false for the booleans and ALWAYS for the mode as the
	 * defaults given to the readers.
	 */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		for (String prop : PROPS_BOOL) {
			readBoolPropertyXML(attMap, helper, prop, false);
		}
		for (int i = 0; i < 7; i++) {
			readBoolPropertyXML(attMap, helper, PROPERTIES_WITH_HOURS_DAY[i], false);
		}
		readEnumPropertyXML(attMap, helper, "AvailableMode", AvailableMode.class, AvailableMode.ALWAYS);
	}

	/**
	 * The expressions are written as content elements in this order: PROPS_FL, then the start and
	 * stop hour of each day, the zones, the condition set and the planning.
	 */
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		for (String prop : PROPS_FL) {
			writeFLRessource(out, prop);
		}
		for (int i = 0; i < 7; i++) {
			writeFLRessource(out, PROPERTIES_START_HOUR_DAY[i]);
			writeFLRessource(out, PROPERTIES_STOP_HOUR_DAY[i]);
		}
		((AssocValues) getProperty("Zones")).writeExternalXML(out, "Zones");
		((OConditionSet) getProperty("AvailableCond")).writeExternalXML(out, "AvailableCond");
		writeContentXMLPlanning(out);
	}

	@Override
	public String getPetriFilePath() throws GrifException {
		// The Petri net file of the team is taken from the option named "Team".
		return getPetriFilePathFromOption("Team");
	}

	@Override
	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocRessourceTeam();
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// The base checks always run, and &= keeps an earlier failure. For example, if the base
		// check passes and the condition set fails in CONDITION mode, the result is false. In
		// ALWAYS mode, only the base result counts.
		boolean result = super.isCorrect(mess, opts);
		if (getProperty("AvailableMode") == AvailableMode.CONDITION) {
			OConditionSet condSet = (OConditionSet) getProperty("AvailableCond");
			result &= condSet.isCorrect(this, mess, opts, ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_COND"));
		} else if (getProperty("AvailableMode") == AvailableMode.PLANNING) {
			result &= isCorrectPlanning(this, mess, opts, ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE_PLANNING"));
		}
		return result;
	}

	//----- Planning ------------------------------------------------------------------
	/**
	 * The detailed periods and the periods generated from every periodic set, in one set.
	 */
	@Override
	public CvtPeriodSet getAllPeriodsInOne() {
		// The method starts from the detailed periods. For each periodic set, it generates the
		// periods from the document's logicals and adds them to the result with the comparator.
		// generatePeriodics runs on every call, so the periodic sets are regenerated each time the
		// merged set is asked for.
		OPeriodTeamComparator comparator = new OPeriodTeamComparator(getEvaluateHelper());
		CvtPeriodSet all = new CvtPeriodSet(this);
		all.setPeriods(getPlanningDetailed().getPeriods());
		List<CvtPeriodSet> lst = getPlanningPeriodic();
		for (CvtPeriodSet cf : lst) {
			cf.generatePeriodics(getDoc().getLogicalManager());
			all.addPeriods(comparator, cf.getPeriods());
		}
		return all;
	}

	@Override
	public Command getCmdCreatePeriods(Document doc, boolean periodic) {
		// When periodic is true, the command creates a new periodic set. Otherwise, it adds
		// periods to the detailed planning.
		if (periodic) {
			return new OCmdNewPeriodsTeamPeriodic(doc, this);
		}
		return new OCmdNewPeriodsTeamDetailed(doc, this, getPlanningDetailed());
	}

	@Override
	public Command getCmdEditPeriods(Document doc, CvtPeriodSet periodSet, CvtPeriod period) {
		return new OCmdEditPeriodTeam(doc, this, periodSet, period);
	}

	@Override
	public Command getCmdFusionPeriods(Document doc, CvtPeriodSet periodSet, Collection<CvtPeriod> periods) {
		return new OCmdFusionPeriodTeam(doc, this, periodSet, periods);
	}

	@Override
	public Command getCmdEditProvider(Document doc, Object value) {
		return new OCmdEditTeam(doc, this);
	}
}
