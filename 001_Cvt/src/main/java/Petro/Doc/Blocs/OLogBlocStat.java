/*
 * Models a statistics block that applies either to the components named in a list expression or,
 * when the all-components flag is set, to any component. It also holds a period expression
 * defaulting to the hours in a year, a list of statistic events starting with one named "Event1",
 * and a start condition set. The overridden getProperty and setProperty accept indexed keys such
 * as "evt_0" or "Events$0$name" to reach a single event or one of its fields. The static helpers
 * getLogStats and hasLogStat find the stat blocks that concern a given component. Most flow and
 * variable-name interface methods return null or 0; only the state, startup-condition and shutdown
 * names are built.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithConditionsToRun;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocStat;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocRes;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtList;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.xml.sax.SAXParseException;

public class OLogBlocStat extends OLogBlocRessource implements OComponentWithConditionsToRun, OComponentWithAttributs {
	
	public final static String PROP_LOGICALS = "Logicals";
	public final static String PROP_PERIOD_FQC = "PeriodFqc";
	public final static String PROP_ALL_COMPONENTS = "AllComps";
	public final static String PROP_EVENTS = "Events";
	public final static String XML_ID_EVENTS = "evt_";
	/**
	 * Accepts a logical only when it implements OComponentWithStat.
	 */
	public final static Predicate<Logical> ALLOWED_FILTER = (t) -> {
		return (t instanceof OComponentWithStat);
	};
	/**
	 * Returned by getNumberMaxEvents as the event limit.
	 */
	public final static int NB_MAX_EVENTS = 4;
	
	public final static String PROP_USERCOND_START = "UserCondStart";

	/**
	 * Creates a new instance of OLogBlocStat
	 */
	public OLogBlocStat() {
		super();
		setProperty(PROP_LOGICALS, new FormatLogicals(""));
		setProperty(PROP_ALL_COMPONENTS, new CvtBool(true));
		// The default period is the hours in a year from TimeUnit, stored as text so that it
		// compiles like any other expression.
		setProperty(PROP_PERIOD_FQC, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
		// The events list never starts empty: one event named "Event1" is created.
		List<OStatEvent> statEvents = new ArrayList<>();
		OStatEvent first = new OStatEvent();
		first.setProperty("name", "Event1");
		statEvents.add(first);
		setProperty(PROP_EVENTS, statEvents);
		setProperty(PROP_USERCOND_START, new OConditionSet());
	}
	
	@Override
	public Logical clone() {
		OLogBlocStat clone = new OLogBlocStat();
		clone.copy(this);
		return clone;
	}
	
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_LOGICALS));
		lfc.action(getFLProperty(PROP_PERIOD_FQC));
		// Events are compiled element by element through CvtList, after the list and period
		// expressions.
		List lst = getLstProperty(PROP_EVENTS);
		CvtList.compilFormat(lst, lfc);
		OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
		cond.compilFormat(lfc);
	}
	
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isCorrect = super.isCorrect(mess, opts);
		boolean allComps = getBoolProperty(PROP_ALL_COMPONENTS);
		// The component list is validated only when the all-components flag is off.
		if (allComps == false) {
			FormatLogicals lf = getFLProperty(OLogBlocStat.PROP_LOGICALS);
			boolean listCorrect = FormatLogicals.isCorrect(this, mess, opts, lf, "", true, true);
			isCorrect &= listCorrect;
		}
		// The manager is cast to PetroManager so that the delay constants can be evaluated to
		// numbers.
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		List<OStatEvent> lst = getLstProperty(PROP_EVENTS);
		for (OStatEvent evt : lst) {
			FormatLogicals flMax = evt.getDelayMax();
			// Each event's maximum delay is evaluated only when it passes as a constant. Otherwise
			// max stays 0, and the event fails in the else branch below.
			boolean maxCst = OComponentUtils.isCorrectConstant(this, mess, opts, flMax, ResPetro.getString("DLG_BLOC_STAT_EVENTS_DELAY_MAX"));
			double max = 0;
			if (maxCst) {
				try {
					max = mng.evaluate(flMax);
				} catch (GrifException ge) {
					GRIFMessageLog.addLogicalError(mess, this, ge.getMessage());
					// An evaluation error returns false at once, so the remaining events are not
					// checked.
					return false;
				}
			}
			FormatLogicals flMin = evt.getDelayMin();
			boolean minCst = OComponentUtils.isCorrectConstant(this, mess, opts, flMin, ResPetro.getString("DLG_BLOC_STAT_EVENTS_DELAY_MIN"));
			double min = 0;
			if (minCst) {
				try {
					// The minimum delay follows the same constant-then-evaluate path as the
					// maximum.
					min = mng.evaluate(flMin);
				} catch (GrifException ge) {
					GRIFMessageLog.addLogicalError(mess, this, ge.getMessage());
					return false;
				}
			}
			// The minimum must be strictly below the maximum. For example, min 2 and max 5 pass,
			// while min 5 and max 5 fail because 5 >= 5 and produce a message quoting both texts.
			if (maxCst == true && minCst == true) {
				if (min >= max) {
					GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("DLG_MSG_BLOC_STAT_EVENTS_DELAY_MIN_MAX", flMin.getFormatedText(), flMax.getFormatedText()));
					isCorrect = false;
				}
			}
			else {
				// Either delay not being a constant marks the block incorrect, with no further
				// message added here.
				isCorrect = false;
			}
		}
		return isCorrect;
	}
	
	public String getBaseName() {
		return "Stat";
	}
	
	@Override
	public Class getToolClass() {
		return OToolBlocStat.class;
	}

	@Override
	public String getXMLKey() {
		return "bloc-stat";
	}

	@Override
	public int getDataType() {
		return 88;
	}

	@Override
	public String getComponentTypeKeyName() {
		return "TOOL_BLOC_STAT";
	}
	
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		super.writePropertyXML(out, PROP_ALL_COMPONENTS);
	}
	
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		super.readBoolPropertyXML(attMap, helper, PROP_ALL_COMPONENTS);
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_LOGICALS);
		writeFLRessource(out, PROP_PERIOD_FQC);
		writeLstRessource(out, PROP_EVENTS, XML_ID_EVENTS, (e, name) -> ((OStatEvent) e).writeExternalXML(out, name));
		OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
		cond.writeExternalXML(out, PROP_USERCOND_START);
	}
	
	@Override
	public Object setProperty(String key, Object value) {
		// An "evt_N" key addresses list element N, so "evt_2" targets index 2. This check runs
		// before the "$" form, and a non-numeric suffix makes Integer.valueOf throw
		// NumberFormatException.
		if (key.startsWith(XML_ID_EVENTS)) {
			String iStr = key.substring(XML_ID_EVENTS.length()); 
			return setPropertyLst(PROP_EVENTS, Integer.valueOf(iStr), value);
		}
		else if (key.split("\\$").length == 3) {
			String[] split = key.split("\\$");
			Object prop = getProperty(split[0]);
			int idx = Integer.parseInt(split[1]);
			LogPropParent p = (LogPropParent) ((List) prop).get(idx);
			return p.setProperty(split[2], value);
		}
		else {
			return super.setProperty(key, value);
		}
	}
	
	@Override
	public Object getProperty(String key) {
		// Reading mirrors setProperty: "evt_N" returns the whole event, and the three-part key
		// returns one field of a list element.
		if (key.startsWith(XML_ID_EVENTS)) {
			String iStr = key.substring(XML_ID_EVENTS.length());
			List lst = getLstProperty(PROP_EVENTS);
			return lst.get(Integer.valueOf(iStr));
		}
		else if (key.split("\\$").length == 3) {
			String[] split = key.split("\\$");
			// split[0] is resolved through this same getProperty, so it must name a property that
			// holds a List.
			Object prop = getProperty(split[0]);
			int idx = Integer.parseInt(split[1]);
			LogPropParent p = (LogPropParent) ((List) prop).get(idx);
			return p.getProperty(split[2]);
		}
		else {
			return super.getProperty(key);
		}
	}

	public OComponentExportPetri12 getPetri12Exporter() {
		return new OExpLogBlocStat();
	}
	
	@Override
	public String getPetriFilePath() throws GrifException {
		return getPetriFilePathFromOption("Stat");
	}
	
	/**
	 * @return List<OStatEvent>
	 */
	public List<OStatEvent> getStatEvents() {
		return getLstProperty(PROP_EVENTS);
	}
	
	/**
	 * @return int
	 */
	public int getNumberMaxEvents() {
		return NB_MAX_EVENTS;
	}
	
	/**
	 * The shutdown name is derived the same way as the state and startup names, with the suffix
	 * "shutdown".
	 */
	public String getVarNameConditionToShutdown() {
		return OExportUtils.getVarNameFromRdp(this, "shutdown");
	}
	
	/**
	 * @param log
	 * @return List<OLogBlocStat> tous les blocs stat "concernés" par le composant logique fourni.
	 *  Cela inclut donc ceux dans lesquels il est utilise et ceux qui sont dans "tous les composants"
	 */
	public static List<OLogBlocStat> getLogStats(Logical log) {
		// A HashSet is used so that a block found both through a user expression and through its
		// all-components flag appears only once. Because of the HashSet, the order of the returned
		// list is not defined.
		Set<OLogBlocStat> sets = new HashSet<>();
		Collection<LogUser> users = log.getUsers();
		// A logical with no recorded users yields null here, so only the all-components pass can
		// add blocks.
		if (users != null) {
			for (LogUser logUser : users) {
				if (logUser instanceof FormatLogicals) {
					FormatLogicals fl = (FormatLogicals) logUser;
					// Any expression whose parent is a stat block counts, whichever of that
					// block's properties it belongs to.
					if (fl.getParent() != null && fl.getParent() instanceof OLogBlocStat) {
						OLogBlocStat set = (OLogBlocStat) fl.getParent();
						sets.add(set);
					}
				}
			}
		}
		DataManager mng = log.getDoc().getLogicalManager();
		// Scans every stat block in the document, adding those whose all-components flag is set.
		Iterator itStats = mng.iterator(DataTypes.PETRO_BLOC_STAT);
		while (itStats.hasNext()) {
			OLogBlocStat set = (OLogBlocStat) itStats.next();
			if (set.getBoolProperty(PROP_ALL_COMPONENTS)) {
				sets.add(set);
			}
		}
		return new ArrayList<>(sets);
	}
	
	/**
	 * @param log
	 * @return boolean indiquant si le bloc stats doit prendre en considère le composant logique fourni
	 */
	public static boolean hasLogStat(Logical log) {
		// Gives the same answer as a non-empty getLogStats(log), but checks the all-components
		// blocks first and returns at the first match without building a set.
		DataManager mng = log.getDoc().getLogicalManager();
		Iterator itStats = mng.iterator(DataTypes.PETRO_BLOC_STAT);
		while (itStats.hasNext()) {
			OLogBlocStat set = (OLogBlocStat) itStats.next();
			if (set.getBoolProperty(PROP_ALL_COMPONENTS)) {
				return true;
			}
		}
		Collection<LogUser> users = log.getUsers();
		if (users != null) {
			for (LogUser logUser : users) {
				if (logUser instanceof FormatLogicals) {
					FormatLogicals fl = (FormatLogicals) logUser;
					if (fl.getParent() != null && fl.getParent() instanceof OLogBlocStat) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean withModelVar() {
		return true;
	}
	
	@Override
	public List<OModelVar> getModelVar() {
		// Exposes two model variables, "shutdown" and "state", each with its own resource key.
		List<OModelVar> vars = new ArrayList<>();
		vars.add(new OModelVarBlocRes("shutdown", "DLG_SIMUL_STAT_SHUTDOWN"));
		vars.add(new OModelVarBlocRes("state", "DLG_SIMUL_STATE"));
		return vars;
	}
	
	@Override
	public String getVarNameAk() { return null; }

	@Override
	public String getVarNameNk() { return null; }

	@Override
	public String getVarNamePk() { return null; }

	@Override
	public String getVarNameState() { return OExportUtils.getVarNameFromRdp(this, "state"); }

	@Override
	public String getVarNameRealState() { return null; }
	
	/**
	 * The block has no flows. The size is 0 and the lookups return null, so the list-returning
	 * methods give null rather than an empty list.
	 */
	@Override
	public int getFlowSize() { return 0; }

	@Override
	public String getFlowName(int i) { return null; }

	@Override
	public OLogFlow getFlow(int i) { return null; }

	@Override
	public int getFlowIdx(OLogFlow flow) { return 0; }

	@Override
	public List<OLogFlow> getComponentConcernedFlows() { return null; }

	@Override
	public int[] getComponentConcernedFlowsIdx() { return null; }

	@Override
	public List<OLogFlow> getFlows(OComponentWithFlow.ComponentFlowType type) { return null; }
	
	/**
	 * Of the condition-variable names, only the startup condition is built, from
	 * "condition_to_startup"; stop, run and start return null.
	 */
	@Override
	public String getVarNameConditionToStartup() { return OExportUtils.getVarNameFromRdp(this, "condition_to_startup"); }

	@Override
	public String getVarNameConditionToStop() { return null; }

	@Override
	public String getVarNameConditionToRun() { return null; }

	@Override
	public String getVarNameConditionToStart() { return null; }
	
	@Override
	public String getVarNameK(OComponentWithFlow aval) { return null; }

	@Override
	public String getVarNameP(OComponentWithFlow aval) { return null; }

	@Override
	public String getVarNameN(OComponentWithFlow aval) { return null; }

	@Override
	public String getVarNameDr(OComponentWithFlow amont) { return null; }

	@Override
	public String getVarNameDp(OComponentWithFlow amont) { return null; }
	
	@Override
	public List<OModelVar> getModelVar(OComponentWithFlow.FlowDir direction) {
		return null;
	}
}
