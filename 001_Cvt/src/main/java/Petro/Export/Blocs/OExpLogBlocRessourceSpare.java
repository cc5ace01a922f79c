/*
 * Turns a spare-part stock block into variable definitions, transition choices and statistics in
 * the exported Petri net. configureRdp sets the initial stock and the cost formulas, then branches
 * on the supply type (CALENDAR, ONDEMAND or ONSTOCK) to fill in that mode's parameters.
 * selectTools uses the same supply type to select the transitions that belong to the other modes.
 * configureForStats adds observed counters for an empty stock, waiting components and consumed
 * parts. It does this partly by inserting assignments into the action text of supply transitions.
 * All variables are found through getVarNameFromRdp, so every lookup depends on the names the
 * block's net already contains.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Petri12ToolFactory;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

public class OExpLogBlocRessourceSpare extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic {
	
	public static final String TR_CALENDAR_SUPPLY = "t_Calendar_Supply";

	public static final String TR_INIT_DELAY_ADJUST   = "init_delay_adj";

	public static final String TR_DEMAND_ASK          = "t_Demand_Ask";
	public static final String TR_DEMAND_SUPPLY       = "t_Demand_Supply";

	public static final String TR_DEMAND_ASK_2        = "t_Demand_Ask_2";
	public static final String TR_DEMAND_SUPPLY_2     = "t_Demand_Supply_2";

	public static final String SPARE_SUPPLY           = "supply";
	public static final String SPARE_COST             = "Cost";
	public static final String SPARE_STORAGE_COST     = "Storage_Cost";

	public static final String SPARE_MINPARTS         = "min_parts";
	public static final String SPARE_STOCK_R          = "Spare_stock_r";
	public static final String SPARE_STOCK_P          = "Spare_stock_p";
	
	public static final String SPARE_WAITING_COMP     = "Spare_waiting_comp";

	public static final String SPARE_ONSTOCK_STOCK_P_2  = "Spare_stock_p_2";
	public static final String SPARE_ONSTOCK_STOCK_R_2  = "Spare_stock_r_2";
	public static final String SPARE_ONSTOCK_WAITING_COMP_2  = "Spare_waiting_comp_2";		

	public static final String SPARE_EMPTY            = "empty";
	public static final String SPARE_WAIT             = "wait";
	public static final String SPARE_CONSUMED         = "consumed";
	public static final String SPARE_SUPPLY_CUMULED   = "supply_accumulated";


	public static final String SPARE_LOCAL_OPEX       = "Local_OPEX_SpareParts";
	public static final String SPARE_LOCAL_CAPEX      = "Local_CAPEX_SpareParts";

	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {	
	}

	/**
	 * Searches variables first and falls back to constants. It returns null when the name exists
	 * in neither.
	 */
	protected final static LogVar getLogVar(QNetManager qMng, String varName)
	{
		LogVar qLog = (LogVar)qMng.findByName(DataTypes.VARS, varName);
		if( qLog == null )
		{
			qLog = (LogVar)qMng.findByName(DataTypes.CSTS, varName);
		}
		return qLog;
	}
	
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
		OLogBlocRessourceSpare log = (OLogBlocRessourceSpare)comp;
		PetroDoc doc = (PetroDoc)log.getDoc();
		PetroManager petroMng = (PetroManager)doc.getLogicalManager();
		QNetManager qMng = (QNetManager)docDst.getLogicalManager();

		// Dans tous les cas, le stock initial est dans supply ( variable simulation )
		QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, SPARE_SUPPLY));
		// Whatever the supply mode, supply receives the InitStock text as entered, so an
		// expression is kept as it was written rather than evaluated.
		if (checkData(qMng, log, var, DataTypes.VARS, SPARE_SUPPLY, true)) {		
			String value = log.getFLProperty("InitStock").getFormatedText();
			setVarDefine(var, value);
		}

		// Coûts:
		boolean withCost = doc.withCosts();

		if (withCost) {

			defineVarFromLogProp(qMng, log, SPARE_COST, "Cost");		

			QLogVar var1 = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, SPARE_STORAGE_COST));
			if (checkData(qMng, log, var1, DataTypes.VARS, SPARE_STORAGE_COST, true)) {

				// Builds a formula that multiplies the storage cost by the stock variable. For
				// example, a StorageCost of 2.5 gives "(2.5) * " followed by the name of the
				// Spare_stock_r variable. The parentheses keep an expression entered by the user
				// intact under the multiplication.
				StringBuilder sb = new StringBuilder("(");
				sb.append(log.getFLProperty("StorageCost").getFormatedText());
				sb.append(") * ");
				sb.append(getVarNameFromRdp(log, SPARE_STOCK_R));						

				var1.setProperty("TS7", new CvtBool(true));
				var1.setProperty("TS5", new CvtBool(true));
				var1.setProperty("Observed", new CvtBool(true));

				setVarDefine(var1, sb.toString());

			}

			// Détail des coûts
			boolean detailedCostsActivated = doc.withDetailedCosts();

			if ( detailedCostsActivated ) {

				// In detailed-cost mode, the local CAPEX and OPEX variables are marked observed,
				// and each one's current value is written back as its definition text.
				QLogVar var2 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, SPARE_LOCAL_CAPEX));
				var2.setProperty("TS3", new CvtBool(true));
				var2.setProperty("Observed", new CvtBool(true));
				setVarDefine(var2, String.valueOf(var2.getValue()));

				QLogVar var3 = (QLogVar) qMng.findByName(	DataTypes.VARS, getVarNameFromRdp(log, SPARE_LOCAL_OPEX));
				var3.setProperty("TS3", new CvtBool(true));
				var3.setProperty("Observed", new CvtBool(true));
				setVarDefine(var3, String.valueOf(var3.getValue()));

			}

		}

		// Contrat de demande:
		OLogBlocRessourceSpare.SupplyType supplyType = (OLogBlocRessourceSpare.SupplyType)log.getProperty("AskSupplyCal");

		// Init stores the enum ordinal, so the number seen by the net depends on the declaration
		// order of SupplyType. Reordering the enum would change the mode that the net runs.
		PLogCst cst = (PLogCst)qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "supply_mode"));
		cst.setProperty("Init", new CvtLong(supplyType.ordinal()));

		if (supplyType == OLogBlocRessourceSpare.SupplyType.CALENDAR) {

			// calendar_teta:
			QLogVar var1 = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "calendar_teta"));
			String value = log.getFLProperty("SupplyPeriodTheta").getFormatedText();
			setVarDefine(var1, value);

			// calendar_tau:
			QLogVar var2 = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "calendar_tau"));
			String value1 = log.getFLProperty("SupplyPeriod").getFormatedText();
			setVarDefine(var2, value1);

		}
		else if (supplyType == OLogBlocRessourceSpare.SupplyType.ONDEMAND) {

			// min_parts
			QLogVar var1 = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, SPARE_MINPARTS));
			String value = log.getFLProperty("MinParts").getFormatedText();
			setVarDefine(var1, value);

			configureSupplyDelay(petroMng, qMng, log, "TimeToSupply");

		}
		else if (supplyType == OLogBlocRessourceSpare.SupplyType.ONSTOCK) {

			// min_parts
			QLogVar var1 = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, SPARE_MINPARTS));
			String value = log.getFLProperty("OnStockMinParts").getFormatedText();
			setVarDefine(var1, value);

			configureSupplyDelay(petroMng, qMng, log, "OnStockDelay");

			// Lien vers seconde pièce:
			OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare)log.getFLProperty("OnStockSpare").getFirstLogical();
			if (spare == null) {
				spare = spareGen;
			}

			// Binds this block's _2 stock, pending and waiting variable names to the chosen second
			// spare.
			assignSpareParts(qMng, log, spare, SPARE_ONSTOCK_STOCK_R_2, SPARE_ONSTOCK_STOCK_P_2, SPARE_ONSTOCK_WAITING_COMP_2);

		}



	}

	/**
	 * Sets demand_T and delay_adjusted from one delay property, given by its key, which is shared
	 * by the ONDEMAND and ONSTOCK modes.
	 */
	private void configureSupplyDelay(PetroManager petroMng, QNetManager qMng, Logical log, String petroPropKey) {
		String value = log.getFLProperty(petroPropKey).getFormatedText();
		Double delay = OComponentUtils.getCstValueIfPossible(petroMng, null, null, value, "");
		// The text is resolved to a number when possible. If it cannot be turned into a constant
		// value (null or NaN), it is treated as a variable delay.
		boolean varDelay = (delay == null || Double.isNaN(delay));

		// demand_T
		QLogVar var = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "demand_T"));
		setVarDefine(var, value);

		// delay_adjusted
		QLogVar var_delay_adjusted = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_adjusted"));
		// demand_T always keeps the raw text. delay_adjusted gets the resolved number, for example
		// "720" becomes "720.0", and gets "0.0" whenever the delay is variable.
		if (varDelay) {
			setVarDefine(var_delay_adjusted, "0.0");
		}
		else {
			setVarDefine(var_delay_adjusted, String.valueOf(delay));
		}
	}

	@Override
	public void selectTools(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException {
		super.selectTools(docModel, mode, comp, contributionToLosses);
		OLogBlocRessourceSpare log = (OLogBlocRessourceSpare)comp;
		OLogBlocRessourceSpare.SupplyType supplyType = (OLogBlocRessourceSpare.SupplyType)log.getProperty("AskSupplyCal");
		// init_delay_adj is selected for every supply type other than ONDEMAND and ONSTOCK, for
		// example CALENDAR.
		if (supplyType != OLogBlocRessourceSpare.SupplyType.ONDEMAND && supplyType != OLogBlocRessourceSpare.SupplyType.ONSTOCK) {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_INIT_DELAY_ADJUST, false);
		}		

		// Each mode keeps its own transitions out of the selection. ONDEMAND keeps t_Demand_Ask
		// and t_Demand_Supply, ONSTOCK keeps the _2 pair, and CALENDAR keeps t_Calendar_Supply.
		// For example, ONDEMAND selects the _2 pair and the calendar transition.
		if (supplyType != OLogBlocRessourceSpare.SupplyType.ONDEMAND) {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_DEMAND_ASK, false);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_DEMAND_SUPPLY, false);
		}

		if (supplyType != OLogBlocRessourceSpare.SupplyType.ONSTOCK) {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_DEMAND_ASK_2, false);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_DEMAND_SUPPLY_2, false);
		}

		if (supplyType != OLogBlocRessourceSpare.SupplyType.CALENDAR) {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_CALENDAR_SUPPLY, false);
		}
	}

	@Override
	public void configureForStats(QDoc docDst, OComponentWithRdp comp) throws GrifException {

		// Commun:
		OLogBlocRessourceSpare log = (OLogBlocRessourceSpare)comp;
		QNetManager qMng = (QNetManager)docDst.getLogicalManager();

		Petri12ToolFactory petriFactory = ((PetroDoc)log.getDoc()).getExportData().getToolFactory();

		// ---------------------------------------------------------------------------------------------------------------------------------------
		// Compteurs:
		QLogVar var = new QLogVar(getVarNameFromRdp(log, SPARE_EMPTY), false);
		// empty is a boolean that holds when Spare_stock_r equals zero. It is recorded over time
		// (TS1) and observed.
		StringBuilder sb = new StringBuilder();
		sb.append(eqZero(getVarNameFromRdp(log, SPARE_STOCK_R)));
		setVarDefine(var, sb.toString());
		var.setProperty("TS1", new CvtBool(true));
		var.setProperty("Observed", new CvtBool(true));		
		setVarStateDefineLastTime(var, qMng.getDoc());		

		addToManager(qMng, var);

		// wait holds when more components are waiting than there are parts in stock. It is built
		// with gt on the waiting and stock variables.
		QLogVar var1 = new QLogVar(getVarNameFromRdp(log, SPARE_WAIT), false);
		StringBuffer sb1 = new StringBuffer("(");
		sb1.append(gt(getVarNameFromRdp(log, SPARE_WAITING_COMP), getVarNameFromRdp(log, SPARE_STOCK_R)));
		sb1.append(")");
		setVarDefine(var1, sb1.toString());
		var1.setProperty("TS1", new CvtBool(true));
		var1.setProperty("Observed", new CvtBool(true));		
		setVarStateDefineLastTime(var1, qMng.getDoc());		

		addToManager(qMng, var1);

		// The existing stock variable is only flagged for recording; its definition is not
		// changed.
		QLogVar var_stock_r = (QLogVar)qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, SPARE_STOCK_R));
		var_stock_r.setProperty("TS5", new CvtBool(true));
		var_stock_r.setProperty("TS3", new CvtBool(true));
		var_stock_r.setProperty("Observed", new CvtBool(true));

		// ---------------------------------------------------------------------------------------------------------------------------------------
		// Consommé:
		QLogVar varConsumed = new QLogVar(getVarNameFromRdp(log, SPARE_CONSUMED), 0L);
		varConsumed.setProperty("TS3", new CvtBool(true));
		varConsumed.setProperty("Observed", new CvtBool(true));
		setVarStateDefineLastTime(varConsumed, qMng.getDoc());		

		addToManager(qMng, varConsumed);

		// ---------------------------------------------------------------------------------------------------------------------------------------
		// Contrat de demande:
		OLogBlocRessourceSpare.SupplyType supplyType = (OLogBlocRessourceSpare.SupplyType)log.getProperty("AskSupplyCal");

		// Periodique:
		if (supplyType == OLogBlocRessourceSpare.SupplyType.CALENDAR) {

			// Configuration de la tache fournitures:
			QLogTrans trCalendarSupply = (QLogTrans)qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, TR_CALENDAR_SUPPLY));
			checkData(qMng, comp, trCalendarSupply, DataTypes.TRANSS, TR_CALENDAR_SUPPLY, true);

			// The increment is put before the calendar transition's existing actions, so it is
			// evaluated on the stock values from before that firing. For example, supply 10 and
			// stock 4 add 6 to consumed.
			StringBuffer sb2 = new StringBuffer();
			sb2.append(getVarNameFromRdp(log, SPARE_CONSUMED));
			sb2.append(" = ");
			sb2.append(getVarNameFromRdp(log, SPARE_CONSUMED));
			sb2.append(" + (");
			sb2.append(getVarNameFromRdp(log, SPARE_SUPPLY));
			sb2.append(" - ");
			sb2.append(getVarNameFromRdp(log, SPARE_STOCK_R));
			sb2.append(")");

			appendBeforeAffectation(petriFactory, trCalendarSupply, sb2.toString());

		}

		else if (supplyType == OLogBlocRessourceSpare.SupplyType.ONDEMAND) {

			// On-demand and on-stock supply use the same counter logic and differ only in the
			// supply transition that they modify.
			configureSupplyCumulated(qMng, petriFactory, log, varConsumed, TR_DEMAND_SUPPLY);

		}	

		else if (supplyType == OLogBlocRessourceSpare.SupplyType.ONSTOCK) {

			configureSupplyCumulated(qMng, petriFactory, log, varConsumed, TR_DEMAND_SUPPLY_2);

		}		

		// ---------------------------------------------------------------------------------------------------------------------------------------
		else {
			// For any other supply type, consumption is just the initial supply minus the current
			// stock, for example 10 - 4 = 6.
			StringBuffer sbConsumed = new StringBuffer();
			sbConsumed.append(getVarNameFromRdp(log, SPARE_SUPPLY));
			sbConsumed.append(" - ");
			sbConsumed.append(getVarNameFromRdp(log, SPARE_STOCK_R));

			setVarDefine(varConsumed, sbConsumed.toString());
		}		

	}

	/**
	 * Adds a supply_accumulated counter that starts at 0. consumed is defined from that counter,
	 * and the counter is raised by one after each firing of the given supply transition.
	 */
	private void configureSupplyCumulated(QNetManager qMng, Petri12ToolFactory petriFactory, OLogBlocRessourceSpare log, QLogVar varConsumed, String trDemandSupplyName) throws GrifException {
		// supply_accumulated:
		QLogVar var = new QLogVar(getVarNameFromRdp(log, SPARE_SUPPLY_CUMULED), 0L);
		addToManager(qMng, var);

		// consumed = supply_accumulated + supply - stock. For example, after 2 firings with supply
		// 3 and stock 1, consumed is 2 + 3 - 1 = 4.
		StringBuffer sbConsumed = new StringBuffer();
		sbConsumed.append(getVarNameFromRdp(log, SPARE_SUPPLY_CUMULED));
		sbConsumed.append(" + ");
		sbConsumed.append(getVarNameFromRdp(log, SPARE_SUPPLY));
		sbConsumed.append(" - ");
		sbConsumed.append(getVarNameFromRdp(log, SPARE_STOCK_R));

		setVarDefine(varConsumed, sbConsumed.toString());

		// Action a chaque fourniture:
		QLogTrans trDemandSupply = (QLogTrans)qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, trDemandSupplyName));
		checkData(qMng, log, trDemandSupply, DataTypes.TRANSS, trDemandSupplyName, true) ;

		// The +1 goes after the transition's existing actions, so it runs after whatever that
		// transition already assigns.
		StringBuffer sb = new StringBuffer();
		sb.append(getVarNameFromRdp(log, SPARE_SUPPLY_CUMULED));
		sb.append(" = ");
		sb.append(getVarNameFromRdp(log, SPARE_SUPPLY_CUMULED));
		sb.append(" + 1");

		appendAfterAffectation(petriFactory, trDemandSupply, sb.toString());
	}

	/**
	 * Prepends one assignment to the transition's MsgOut text and hands the combined text to
	 * configureTrans. The assert on Seq is checked only when Java assertions are enabled.
	 */
	private void appendBeforeAffectation(Petri12ToolFactory petriFactory, QLogTrans logTrans, String toAppend) {

		assert(logTrans.getBoolProperty("Seq"));
		FormatLogicals affectFL = logTrans.getFLProperty("MsgOut");

		// assembler
		StringBuffer affect = new StringBuffer();
		// The new statement is closed with ";" and a newline, then the existing text follows
		// unchanged.
		affect.append(toAppend);
		affect.append(";\n");
		affect.append(affectFL.getFormatedText());

		petriFactory.configureTrans(logTrans, null, null, affect.toString(), true, null);
	}	

	/**
	 * Same as appendBeforeAffectation, but the new assignment goes after the existing MsgOut text
	 * on a new line and is closed with ";".
	 */
	private void appendAfterAffectation(Petri12ToolFactory petriFactory, QLogTrans logTrans, String toAppend) {

		assert(logTrans.getBoolProperty("Seq"));
		FormatLogicals affectFL = logTrans.getFLProperty("MsgOut");

		// assembler
		StringBuffer affect = new StringBuffer();
		affect.append(affectFL.getFormatedText());
		affect.append("\n");
		affect.append(toAppend);
		affect.append(";\n");

		petriFactory.configureTrans(logTrans, null, null, affect.toString(), true, null);
	}	

}
