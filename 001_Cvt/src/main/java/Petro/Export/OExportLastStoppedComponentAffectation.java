/*
 * Builds the parts of the exported Petri net that track which components are stopped and in what
 * order, and that credit losses to the earliest one still stopped. createRdp creates a shared INT
 * table, its fill counter and a loop index on the first call only, then gives each component a
 * four-node loop. Its TO transition appends the component's ID to the table when the component
 * enters one of four stop states. Its FROM transition removes the ID and shifts later entries
 * down. configureContribToLoss gives a bloc its own counter table and a matching loop whose TO
 * transition adds one to the counter of the component in the table's first cell. indexOf maps a
 * component to its 1-based cell in these tables.
 */
package Petro.Export;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Moca.MocaOptions;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogBloc;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to link a component and its affectation if the component is stopped following a failure. 
 * 
 * @see #TAB_GLOBAL_LAST_FAILURE
 * @see #VAR_GLOBAL_LAST_FAILURE_I
 * @see #GRP_LAST_FAILURE
 */
public class OExportLastStoppedComponentAffectation extends OExportUtils {
	/**
	 * Types for which affectation-failure links are currently implemented
	 */
	public static final int[] _dataTypesAffectable = new int[] {80,
		70,
		69};
	
	/**
	 * Computes the index of a component for the {@link #TAB_GLOBAL_LAST_FAILURE} table
	 */
	public static int indexOf(Logical log) {
		// Cells are laid out by type: rotating machines first, then generic blocs, then generic
		// process connectors. With 3 rotating machines, a generic bloc whose indice is 1 gets 1 +
		// 3 + 1 = 5.
		PetroManager mng = (PetroManager)log.getDoc().getLogicalManager();
		// Indexation des tables se fait nécessairement en INT
		if (log.getDataType() == DataTypes.PETRO_ROTATINGMACHINE) {
			return 1 + mng.indice(DataTypes.PETRO_ROTATINGMACHINE, log);
		} if (log.getDataType() == DataTypes.PETRO_BLOC_GENERIC) {
			return 1 + mng.size(DataTypes.PETRO_ROTATINGMACHINE) + mng.indice(DataTypes.PETRO_BLOC_GENERIC, log);
		} if (log.getDataType() == DataTypes.PROCESS_CONNECT_GENERIC) {
			return 1 + mng.size(DataTypes.PETRO_ROTATINGMACHINE) + mng.size(DataTypes.PETRO_BLOC_GENERIC) + mng.indice(DataTypes.PROCESS_CONNECT_GENERIC, log);
		}
		// Any other data type gets -1, which callers still turn into an index string.
		return -1;
	}

	/**
	 * Name of the global table for affectation-failure links 
	 */
	public static final String TAB_GLOBAL_LAST_FAILURE = "_lastComponentStopped";
	/**
	 * Name of the variable for the size of {@link #TAB_GLOBAL_LAST_FAILURE}
	 */
	public static final String TAB_GLOBAL_LAST_FAILURE_SIZE = "_lastComponentStoppedSize";
	/**
	 * Name of the global variable that indicates the position in component list
	 */
	public static final String VAR_GLOBAL_LAST_FAILURE_I = "_lastComponent_i";

	/**
	 * Name of the global group for affectation-failure links
	 */
	public static final String GRP_LAST_FAILURE = "lastComponentStoppedAffectation";
	
	/**
	 * Prefix for places created in the net
	 */
	public static final String LAST_FAILURE_PREFIX = "lastStopped";
	
	
	/**
	 * Layout of each loop: NOT at the top, TO one row down and to the left, IN two rows down, FROM
	 * one row down and to the right.
	 */
	private static final double X0 = 400;
	private static final double Y0 = 70;
	private static final double DX = 300;
	private static final double DY = 100;
	
  public void createRdp(PetroManager petroMng, QNetManager qMng, OComponentWithStoppedAffectation comp, Page dstPage, boolean contributionToLosses) {
  	// Without a contribution to losses, nothing reads the stopped-component table, so neither
  	// table nor loop is built.
  	if (!contributionToLosses) {
	  	// Si l'utilisateur n'a pas définit de pertes, on n'a même pas besoin de créer le gestionnaire de pannes
  		return;
  	}
  	
  	// On n'a pas de failure ni d'activité planifiée, on n'a pas besoin de créé les tables et gestionnaires de failure !
  	if (petroMng.size(DataTypes.PETRO_BLOC_TORCH) == 0 && petroMng.size(DataTypes.PETRO_BLOC_TANK) == 0) {
  		// Also skipped when the document has no torch bloc and no tank bloc.
  		return;
  	}
  	
		QDoc qDoc = (QDoc)qMng.getDoc();
		Mediator med = qDoc.getMediator();
  	
		LogNode log = (LogNode)comp;
		// The lookup by name means the shared table, counter and index are created only by the
		// first component exported into this net manager; later calls reuse them.
		QLogTab varGlobalLastFailure = (QLogTab)qMng.findByName(DataTypes.TABS, TAB_GLOBAL_LAST_FAILURE);
		if (varGlobalLastFailure == null) {
			// One zero cell for every component of the three affectable types, so every component
			// can be stopped at the same moment. For example, 3 + 2 + 4 components give 9 cells.
			List<FormatLogicals> cells = new ArrayList<FormatLogicals>();
			for (int dataType : _dataTypesAffectable) {
				for (int i=0; i<petroMng.size(dataType); i++) {
					cells.add(new FormatLogicals("0"));
				}
			}
			varGlobalLastFailure = ExportUtils.createTab(TAB_GLOBAL_LAST_FAILURE, cells, CvtDomain.INT);
			addToManager(qMng, varGlobalLastFailure);
			
			// The size variable counts filled cells from cell 1 upward. The index variable is only
			// scratch space for the search loop in the FROM transition.
			QLogVar varSize = (QLogVar)createVar(TAB_GLOBAL_LAST_FAILURE_SIZE, CvtDomain.INT, "0");
			addToManager(qMng, varSize);

			QLogVar varIteration = (QLogVar)createVar(VAR_GLOBAL_LAST_FAILURE_I, CvtDomain.INT, "0");
			addToManager(qMng, varIteration);
		}

		Petri12ToolFactory petriFactory = ((PetroDoc)petroMng.getDoc()).getExportData().getToolFactory();
		petriFactory.initialize(qDoc);
		ToolGroup toolGroup = petriFactory.createGroup(dstPage, GRP_LAST_FAILURE, new Point2D.Double(10,100));
		Group group = toolGroup.getGroup();

		// One initial token in NOT marks the component as not stopped. TO moves the token to IN
		// and FROM moves it back, so the two transitions alternate.
		QToolPlace plNot = petriFactory.createPlace(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_NOT"), new Point2D.Double(X0, Y0));
		QLogPlace plNotLog = (QLogPlace)med.getLogical(plNot);
		plNotLog.setProperty("Init", new CvtLong(1));

		QToolTrans trTo = petriFactory.createTrans(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_TO"), new Point2D.Double(X0 - DX, Y0 + DY));
		QLogTrans trToLog = (QLogTrans)med.getLogical(trTo);
		configureTrTo(petriFactory, trToLog, comp);
		
		QToolPlace plIn = petriFactory.createPlace(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_IN"), new Point2D.Double(X0, Y0 + 2*DY));

		QToolTrans trFrom = petriFactory.createTrans(group, getVarNameFromRdp(log, LAST_FAILURE_PREFIX + "_FROM"), new Point2D.Double(X0 + DX, Y0 + DY));
		QLogTrans trFromLog = (QLogTrans)med.getLogical(trFrom);
		configureTrFrom(petriFactory, trFromLog, comp);

		// These four links close the cycle NOT → TO → IN → FROM → NOT. Each append of the ID is
		// therefore followed by exactly one removal before the next append.
		petriFactory.createLink(plNot, trTo);
		petriFactory.createLink(trTo, plIn);
		
		petriFactory.createLink(plIn, trFrom);
		
		petriFactory.createLink(trFrom, plNot);
  }


	/**
	 * Sets up TO with a zero delay. Its guard is true when the state equals any one of four stop
	 * states, and its action pushes the component's ID onto the shared table.
	 */
	private void configureTrTo(Petri12ToolFactory petriFactory, QLogTrans tr, OComponentWithAttributs comp) {// Le truc vers la panne, c'est facile, quand on est en panne critique
		LawManager lawManager = LawManager.getManager("Delay12");
		Law delayLaw = lawManager.createLaw(0);
		delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
		StringBuilder guard = new StringBuilder();
		guard.append(eq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.CriticalFailure.getValue())));
		guard.append(" | ");
		guard.append(eq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.DegradedFailure.getValue())));
		guard.append(" | ");
		guard.append(eq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.Reperation.getValue())));
		guard.append(" | ");
		guard.append(eq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.PreventiveMaintenance.getValue())));
		
		// The write comes before the increment, so the ID lands just past the last filled cell.
		// With size 2, cell 3 is written and size becomes 3.
		StringBuilder affect = new StringBuilder();
		affect.append(TAB_GLOBAL_LAST_FAILURE);
		affect.append("[");
		affect.append(TAB_GLOBAL_LAST_FAILURE_SIZE);
		affect.append("+1]");
		affect.append("=");
		affect.append(getVarNameFromRdp((LogNode)comp, "ID"));
		affect.append(";\n");
		affect.append(TAB_GLOBAL_LAST_FAILURE_SIZE);
		affect.append("=");
		affect.append(TAB_GLOBAL_LAST_FAILURE_SIZE);
		affect.append("+1;");
		
		petriFactory.configureTrans(tr, delayLaw, guard.toString(), affect.toString(), true, null);
	}

	/**
	 * Sets up FROM with a zero delay. Its guard is the exact negation of TO's guard, so it fires
	 * once the state is none of the four stop states.
	 */
	private void configureTrFrom(Petri12ToolFactory petriFactory, QLogTrans tr, OComponentWithStoppedAffectation comp) {
		LawManager lawManager = LawManager.getManager("Delay12");
		Law delayLaw = lawManager.createLaw(0);
		delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
		StringBuilder guard = new StringBuilder();
		guard.append(comp.getVarNameState());
		guard.append("!=");
		guard.append(OComponentWithAttributs.ComponentState.CriticalFailure.getValue());
		guard.append(" & ");
		guard.append(comp.getVarNameState());
		guard.append("!=");
		guard.append(OComponentWithAttributs.ComponentState.DegradedFailure.getValue());
		guard.append(" & ");
		guard.append(comp.getVarNameState());
		guard.append("!=");
		guard.append(OComponentWithAttributs.ComponentState.Reperation.getValue());
		guard.append(" & ");
		guard.append(comp.getVarNameState());
		guard.append("!=");
		guard.append(OComponentWithAttributs.ComponentState.PreventiveMaintenance.getValue());
		
		// Recherche de l'ID du composant dans la table, décalage des suivants, puis effacement de la dernière case
		StringBuilder affect = new StringBuilder();
		// Starts at cell 1 and advances until it finds this component's ID. The ID is present here
		// because FROM can only fire after TO has pushed it.
		appendVar(VAR_GLOBAL_LAST_FAILURE_I, "1", null, affect);
		affect.append("while("+neq(getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I), getVarNameFromRdp((LogNode)comp, "ID"))  +"){\n");
		appendVar(VAR_GLOBAL_LAST_FAILURE_I, VAR_GLOBAL_LAST_FAILURE_I+"+1", null, affect, 1);
		affect.append("}\n");
		
		// Shifts every later entry down one cell, which keeps the remaining IDs in stopping order.
		// With table [5,8,2], size 3, removing 8: i stops at 2, cell 2 takes 2, and i becomes 3.
		affect.append("while("+lt(VAR_GLOBAL_LAST_FAILURE_I, TAB_GLOBAL_LAST_FAILURE_SIZE) + "){\n");
		appendVar(getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I), getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I+"+1"), null, affect, 1);
		appendVar(VAR_GLOBAL_LAST_FAILURE_I, VAR_GLOBAL_LAST_FAILURE_I+"+1", null, affect, 1);
		affect.append("}\n");

		// Zeroes the now-duplicated last cell and shrinks the size. In the example the table ends
		// as [5,2,0] with size 2.
		appendVar(getTabVarReal(TAB_GLOBAL_LAST_FAILURE, VAR_GLOBAL_LAST_FAILURE_I), "0", null, affect);
		affect.append("\n");
		appendVar(TAB_GLOBAL_LAST_FAILURE_SIZE, TAB_GLOBAL_LAST_FAILURE_SIZE+"-1", null, affect);
		
		petriFactory.configureTrans(tr, delayLaw, guard.toString(), affect.toString(), true, null);
	}

	/**
	 * Joined to pref, this suffix names both the per-bloc counter table and its group.
	 */
	private static final String GRP_CONTRIBUTORS = "_contributors";
	public static final String TAB_OVERLIMIT_CONTRIBUTORS = "_contributors";

  /**
   * Creates a zero-filled counter table for the bloc, sized to all affectable components. It sets
   * the table's observation, registers it, and then builds the loop. The caller supplies the
   * guards of both transitions and the priority of TO.
   */
  public static void configureContribToLoss(QNetManager qMng, OLogBloc log, Page dstPage, Point2D grpLoc,
  		String pref, boolean configureTab,
  		String trToPrio, String trToGuard, String trFromGuard) {
  	PetroManager petroMng = (PetroManager)log.getDoc().getLogicalManager();
  	
  	long size = 0;
  	for (int dataType : _dataTypesAffectable) {
  		size += petroMng.size(dataType);
  	}
  	
  	List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
  	for (int i=0; i<size; i++) {
  		vect.add(new FormatLogicals("0"));
  	}
  	QLogTab tab = ExportUtils.createTab(getVarNameFromRdp(log, pref+GRP_CONTRIBUTORS), vect, CvtDomain.INT);
  	configureTab(petroMng, qMng, tab, log, qMng.getDoc().getDocOptions(), configureTab, pref);
  	addToManager(qMng, tab);
  	
  	createRdpContribToLoss(petroMng, qMng, log, dstPage, grpLoc, pref, trToPrio, trToGuard, trFromGuard);
  }
	
	/**
	 * When configureTab is true, the table itself is observed at the maximum time in hours.
	 * Otherwise one observed INT variable is created per affectable component, each bound to its
	 * cell of the table.
	 */
	private static void configureTab(PetroManager petroMng, QNetManager qMng, QLogTab tab, OLogBloc log,
			OptionsToolsInterface opts, boolean configureTab, String pref) {
		if (configureTab) {
			tab.setProperty("TS1", new CvtBool(false));
			tab.setProperty("TS2", new CvtBool(false));
			tab.setProperty("TS3", new CvtBool(true));
			tab.setProperty("TS4", new CvtBool(false));
			tab.setProperty("TS5", new CvtBool(false));
			tab.setProperty("TS6", new CvtBool(false));
			tab.setProperty("TS7", new CvtBool(false));
			tab.setProperty("DefTime", new CvtBool(false));
			tab.setProperty("Time", "at " + String.valueOf(MocaOptions.getMaxTimeInHours(opts)));
			tab.setProperty("TimeUnit", TimeUnit.HOUR.name());
			tab.setProperty("TimeType", new CvtLong(0));
			tab.setProperty("Observed", new CvtBool(true));
		}

    else {
    	for (Iterator it = petroMng.iterator(_dataTypesAffectable); it.hasNext();) {
    		Logical blocLog = (Logical)it.next();
    		// Indices come from indexOf, so each observed variable reads the same cell that the
    		// contribution TO transition increments.
    		String idx = String.valueOf(OExportLastStoppedComponentAffectation.indexOf(blocLog));
    		QLogVar varObs = (QLogVar)createVar(getVarNameFromRdp(log, pref+GRP_CONTRIBUTORS, idx), CvtDomain.INT, getTabVarReal(getVarNameFromRdp(log, pref+GRP_CONTRIBUTORS), idx));
    		
    		varObs.setProperty("TS1", new CvtBool(false));
    		varObs.setProperty("TS2", new CvtBool(false));
    		varObs.setProperty("TS3", new CvtBool(true));
    		varObs.setProperty("TS4", new CvtBool(false));
    		varObs.setProperty("TS5", new CvtBool(false));
    		varObs.setProperty("TS6", new CvtBool(false));
    		varObs.setProperty("TS7", new CvtBool(false));
    		varObs.setProperty("DefTime", new CvtBool(false));
    		varObs.setProperty("Time", "at " + String.valueOf(MocaOptions.getMaxTimeInHours(opts)));
    		varObs.setProperty("TimeUnit", TimeUnit.HOUR.name());
    		varObs.setProperty("TimeType", new CvtLong(0));
    		varObs.setProperty("Observed", new CvtBool(true));
    		addToManager(qMng, varObs);
    	}
    }
	}
	
	/**
	 * Same four-node loop as createRdp, but nodes are named from pref, the group sits at grpLoc,
	 * and guards and priority come from the caller.
	 */
	private static void createRdpContribToLoss(PetroManager petroMng, QNetManager qMng, OLogBloc log, Page dstPage, Point2D grpLoc,
			String pref, String trToPrio, String trToGuard, String trFromGuard) {
		QDoc qDoc = (QDoc)qMng.getDoc();
		Mediator med = qDoc.getMediator();

		Petri12ToolFactory petriFactory = ((PetroDoc)petroMng.getDoc()).getExportData().getToolFactory();
		petriFactory.initialize(qDoc);
		
		String grpName = pref+GRP_CONTRIBUTORS;
		ToolGroup toolGroup = petriFactory.createGroup(dstPage, grpName, grpLoc);
		Group group = toolGroup.getGroup();

		QToolPlace plNot = petriFactory.createPlace(group, getVarNameFromRdp(log, pref + "_NOT"), new Point2D.Double(X0, Y0));
		QLogPlace plNotLog = (QLogPlace)med.getLogical(plNot);
		plNotLog.setProperty("Init", new CvtLong(1));

		QToolTrans trTo = petriFactory.createTrans(group, getVarNameFromRdp(log, pref + "_TO"), new Point2D.Double(X0 - DX, Y0 + DY));
		QLogTrans trToLog = (QLogTrans)med.getLogical(trTo);
		configureContributionTrTo(petriFactory, trToLog, log, pref, trToPrio, trToGuard);
		
		QToolPlace plIn = petriFactory.createPlace(group, getVarNameFromRdp(log, pref + "_IN"), new Point2D.Double(X0, Y0 + 2*DY));

		QToolTrans trFrom = petriFactory.createTrans(group, getVarNameFromRdp(log, pref + "_FROM"), new Point2D.Double(X0 + DX, Y0 + DY));
		QLogTrans trFromLog = (QLogTrans)med.getLogical(trFrom);
		configureContributionTrFrom(petriFactory, trFromLog, log, pref, trFromGuard);

		petriFactory.createLink(plNot, trTo);
		petriFactory.createLink(trTo, plIn);
		
		petriFactory.createLink(plIn, trFrom);
		
		petriFactory.createLink(trFrom, plNot);
	}

	private static void configureContributionTrTo(Petri12ToolFactory petriFactory, QLogTrans tr, OLogBloc log, String pref, String prio, String guard) {
		LawManager lawManager = LawManager.getManager("Delay12");
		Law delayLaw = lawManager.createLaw(0);
		delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
		
		StringBuilder affect = new StringBuilder();
		// Cell 1 holds the earliest-stopped component still stopped, because FROM removes IDs by
		// shifting later ones down. If no component is stopped, the cell is 0 and nothing is
		// counted. If cell 1 holds 5, counter cell 5 goes up by one.
		affect.append("int lastCompID;\n");
		affect.append("lastCompID = ");
		affect.append(TAB_GLOBAL_LAST_FAILURE);
		affect.append("[1];\n");
		affect.append("if(lastCompID > 0){\n");
		affect.append("\t");
		affect.append(getVarNameFromRdp(log, pref+GRP_CONTRIBUTORS));
		affect.append("[lastCompID] = ");
		affect.append(getVarNameFromRdp(log, pref+GRP_CONTRIBUTORS));
		affect.append("[lastCompID] + 1;\n");
		affect.append("}");
		
		petriFactory.configureTrans(tr, delayLaw, guard.toString(), affect.toString(), true, prio);
	}
	
	/**
	 * FROM only returns the token to NOT when the caller's guard holds. It has no action, so
	 * counts are never decremented.
	 */
	private static void configureContributionTrFrom(Petri12ToolFactory petriFactory, QLogTrans tr, OLogBloc log, String pref, String guard) {
		LawManager lawManager = LawManager.getManager("Delay12");
		Law delayLaw = lawManager.createLaw(0);
		delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0d));
		petriFactory.configureTrans(tr, delayLaw, guard.toString(), null, false, null);
	}
}
