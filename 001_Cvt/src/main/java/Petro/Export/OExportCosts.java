/*
 * Exports the cost settings of the PetroDoc into the QDoc. Cost-type constants get their values
 * from document options, each cost with a non-empty planning is exported as a period calendar, and
 * each process output gets a retail price variable per valued flow. For every cost type, the
 * existing global variables named from the type and a fixed suffix list are observed and summed
 * into a per-type total, and _TOTAL_COST sums those totals.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;

import Petri.Doc.PLogCst;

import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.Cost.OPeriodCost;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.stream.Collectors;

/**
 * Export de couts
 * 
 */
public class OExportCosts extends OExportUtils {
	private PetroDoc _petroDoc;
	private QDoc _qDoc;

	public final static int _CST_COST_TYPE_CAPEX_VALUE = 0;
	public final static int _CST_COST_TYPE_OPEX_VALUE = 1;
	public final static String _CST_COST_TYPE_RM = "_COST_TYPE_RM";
	public final static String _CST_COST_TYPE_TEAM_MOB = "_COST_TYPE_TEAM_MOB";
	public final static String _CST_COST_TYPE_TEAM_HOURS = "_COST_TYPE_TEAM_HOURS";
	public final static String _CST_COST_TYPE_SPARE_STOCK = "_COST_TYPE_SPARE_STOCK";
	public final static String _CST_COST_TYPE_SPARE_SUPPLY = "_COST_TYPE_SPARE_SUPPLY";

	/**
	 * Appended to each cost type's global export name to find the variables that make up that
	 * type's total.
	 */
	public final static String[] _COST_SUFFIXES = { "Equipment_Purchase", "SpareParts", "CM_PM_TEAMS", "CM", "PM",
			"Flaring", "Additional_Failure", "Critical_Failure", "ScheduleCost" };

	/**
	 * Constructeur
	 * 
	 * @param aPetroDoc
	 * @param aQDoc
	 */
	public OExportCosts(PetroDoc aPetroDoc, QDoc aQDoc) {
		_petroDoc = aPetroDoc;
		_qDoc = aQDoc;
	}

	/**
	 * Recherche le type de cout enregistre pour aOption
	 * 
	 * @param aOption
	 * @return
	 */
	private int getCostType(String aOption) {
		String type;
		type = (String) _petroDoc.getDocOptions().getProperty("Cost", aOption);
		// The option must name a CostType constant; Enum.valueOf throws IllegalArgumentException
		// for an unknown name and NullPointerException for null.
		return OPeriodCost.CostType.valueOf(type).getValue();
	}

	/**
	 * Defini la valeur d'une constante du module Cost
	 * 
	 */
	private void defineCostOpt(DataManager aQManager, String aVarName, String aOption) {
		PLogCst cst;
		cst = (PLogCst) aQManager.findByName(DataTypes.CSTS, aVarName);

		// A missing constant is skipped, so the option is then not read at all.
		if (cst != null) {
			cst.setProperty("Init", new CvtLong(this.getCostType(aOption)));
		}
	}

	/**
	 * Export
	 * 
	 */
	public void export() throws GrifException {
		DataManager qManager = _qDoc.getLogicalManager();

		DataManager petroManager = _petroDoc.getLogicalManager();

		// Affecte les constantes globales du module Cost
		this.defineCostOpt(qManager, _CST_COST_TYPE_RM, "Type.RM");
		this.defineCostOpt(qManager, _CST_COST_TYPE_TEAM_MOB, "Type.Team.Mob");
		this.defineCostOpt(qManager, _CST_COST_TYPE_TEAM_HOURS, "Type.Team.Hours");
		this.defineCostOpt(qManager, _CST_COST_TYPE_SPARE_STOCK, "Type.Spare.Stock");
		this.defineCostOpt(qManager, _CST_COST_TYPE_SPARE_SUPPLY, "Type.Spare.Supply");

		OPagesAndGroupsExport pageFactory;
		pageFactory = _petroDoc.getExportData().getPageFactory();

		Iterator itCost = petroManager.iterator(DataTypes.PETRO_COST);
		while (itCost.hasNext()) {
			OLogCost log = (OLogCost) itCost.next();

			// Exporte le planning des couts
			CvtPeriodSet plannig = (CvtPeriodSet) log.getProperty("Periods");
			// Costs with no or empty periods produce no calendar page.
			if ((plannig != null) && (!plannig.isEmpty())) {

				// OLogCost peut etre considere comme étant une periode de
				// travail

				// Page destination
				Page dstPage = pageFactory.getPeriodsCostPage(_qDoc);

				// Checked only when assertions are enabled.
				assert (!plannig.isOperationalTime());
				OPeriodsExport planningExport = new OPeriodsExportCostCalendar(_petroDoc, _qDoc, dstPage, log);

				planningExport.export();

			}

		}

		// On definit le prix de vente de chaque flux pour chaque bloc processoutput
		Iterator iterProcess = petroManager.iterator(DataTypes.PETRO_PROCESS_OUTPUT);
		while (iterProcess.hasNext()) {
			OLogBlocProcessOutput out = (OLogBlocProcessOutput) iterProcess.next();

			AssocValues flows = (AssocValues) out.getProperty("ComputedFlows");
			Collection<AssocValue> values = flows.getAttValues();
			for (AssocValue v : values) {
				OLogFlow f = (OLogFlow) v.getAssociable();
				FormatLogicals fl = (FormatLogicals) v.getProperty("value");

				// Flows without a value get no variable; otherwise the name is the output's
				// export, the flow's export and "_RetailPrice" joined by underscores.
				if (fl != null) {
					LogVar var = (LogVar) this.createVar(out.getExport() + "_" + f.getExport() + "_RetailPrice",
							CvtDomain.FLOAT, fl.getFormatedText());

					var.setProperty("Observed", new CvtBool(true));
					var.setProperty("TS7", new CvtBool(true));
					this.addToManager(qManager, var);
				}
			}
		}

		for (OPeriodCost.CostType type : OPeriodCost.CostType.values()) {
			// Cree les totaux pour les couts de chaque type
			String typeName = type.getGlobalExport();

			StringBuilder def = new StringBuilder();

			boolean added = false;
			// For a type exported as X this looks up X_Equipment_Purchase through X_ScheduleCost;
			// each one found is observed and added to the sum in suffix order.
			for (int i = 0; i < _COST_SUFFIXES.length; i++) {
				String globalVar = typeName + "_" + _COST_SUFFIXES[i];

				LogVar gVar = (LogVar) qManager.findByName(DataTypes.VARS, globalVar);
				if (gVar != null) {
					// Variable observee

					gVar.setProperty("TS3", new CvtBool(true));
					gVar.setProperty("TS7", new CvtBool(true));
					gVar.setProperty("Observed", new CvtBool(true));
					if (added) {
						def.append(" + ");
					}
					def.append(globalVar);
					added = true;
				}
			}
			LogVar var;
			// If no suffix variable exists the total's definition is empty.
			var = (LogVar) this.createVar(typeName, CvtDomain.FLOAT, def.toString());
			var.setProperty("Observed", new CvtBool(true));
			var.setProperty("TS3", new CvtBool(true));

			this.addToManager(qManager, var);

		}

		// Total global
		String summOfCostTypes = Arrays.asList(OPeriodCost.CostType.values()).stream()
				.map(OPeriodCost.CostType::getGlobalExport).collect(Collectors.joining(" + "));

		// Every term names a type total created in the loop above, in enum order.
		LogVar var = (LogVar) this.createVar("_TOTAL_COST", CvtDomain.FLOAT, summOfCostTypes);
		var.setProperty("Observed", new CvtBool(true));
		var.setProperty("TS3", new CvtBool(true));
		var.setProperty("TS5", new CvtBool(true));
		var.setProperty("TS7", new CvtBool(true));
		this.addToManager(qManager, var);

	}

}
