/*
 * Exports a ramp-up block. createVar hands variable creation to an exporter that StrategyFactory
 * picks for the mode, then adds two boolean start conditions. configureRdp looks up by name
 * constants, variables and tables in the destination document's manager and sets their values: the
 * Nk constant, a coefficient drawn from upstream K or N, delay defines read from block properties,
 * and, when contributions to losses are requested, one input_ref variable per contributing flow
 * plus one max_contrib entry per contribution. selectTools and selectDatas adjust, by mode, what
 * is picked from the model document, and selectDatas drops Pin and Dpin in BSTOCK_PROCESS.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportUtils;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Util.OTabProfilsUtils;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OExpLogBlocRampUp extends OExpLogBlocWithRdp {
	/**
	 * Names of the transitions, table and variable in the model document that selectTools and
	 * selectDatas look up by name.
	 */
	public static final String TR_UPDATE_CONTRIB = "t_update_contrib";
	public static final String TR_UPDATE_CONTRIB_BSTOCK = "t_update_contrib_bstock";
	public static final String TAB_PIN = "Pin";
	public static final String VAR_DPIN = "Dpin";
	
	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {

		// The assert is checked only when assertions are enabled; otherwise other modes run the
		// same path.
		assert (	(mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS)  || 
					(mode == OComponentExportPetri12.ExportMode.BSTOCK_PROCESS) ||
					(mode == OComponentExportPetri12.ExportMode.PETRO_MONO));

		// Cast du bloc
		OLogBlocRampUp src = (OLogBlocRampUp) comp;

		// With no exporter for the mode, no flow variables are created here, but both start
		// conditions below are still added.
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.createVar(qMng, mode, comp, pageSupervisor);
		}

		// Condition de lancement en redemarrage
		addToManager(qMng, createConditionToStartUser(src));
		
		// Condition de lancement en démarrage
		addToManager(qMng, createConditionToStart(src));
		
	}
	
	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
		// Only PETRO_PROCESS is asserted here, although createVar also accepts BSTOCK_PROCESS and
		// PETRO_MONO.
		assert (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS);
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.optimFlowPropagation(qMng, mode, comp, flowFlags);
		}
		
	}
	
// ************************************************************************************
// Interface de création propre au bloc de ramp up
// ************************************************************************************
	// ***********************************
	// Creation de la variable de condition pour lancement
	// ***********************************

	/**
	 * Creation de la condition de lancement
	 */
	private Logical createConditionToStartUser(OLogBlocRampUp src) {
		/**
		 * conditionToStartUser = true
		 */
		return createVar(src.getVarNameConditionToRun(), CvtDomain.BOOL, "true");
	}

	/**
	 * Creation de la condition de lancement
	 */
	private Logical createConditionToStart(OLogBlocRampUp src) {
		/**
		 * conditionToStart = Sum(K(amont)[i]) > 0
		 */
		OComponentWithFlow amont = (OComponentWithFlow) src.getPrevious();
		
		// K from the upstream neighbour is summed over getFlowSize entries; with 3 flows the sum
		// covers K[0], K[1] and K[2], and the result is wrapped in parentheses.
		StringBuilder si = new StringBuilder();
		si.append("(");
		si.append(gtZero(sumT(amont.getVarNameK(src), src.getFlowSize())));
		si.append(")");

		return createVar(src.getVarNameConditionToStart(), CvtDomain.BOOL, si.toString());
	}

	// ******************************************
	// Creation de la structure Rdp
	// ******************************************
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen,
			OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {

		// petroMng holds the source document's flows and contributions, while qMng holds the
		// destination variables that get configured.
		OLogBlocRampUp log = (OLogBlocRampUp) comp;
		PetroManager petroMng = (PetroManager) comp.getDoc().getLogicalManager();
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		
		// Initialisation de Nk (par defaut a infini)
		PLogCst cst = (PLogCst) qMng.findByName(DataTypes.CSTS, log.getVarNameNk());
		// The findByName result is cast and used with no null check, so the Nk constant must
		// already exist in qMng.
		cst.setProperty("Init", new CvtFloat("1.0E9"));
		
		// SELECTION mode leaves the coefficient variable untouched.
		if (mode != OComponentExportPetri12.ExportMode.SELECTION) {
			// Valeur du coefficient
			QLogVar coeffVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Coeff_RU"));
			OComponentWithFlow amont = (OComponentWithFlow) log.getPrevious();
			String sumt = null;
			if (mode == OComponentExportPetri12.ExportMode.BSTOCK_PROCESS) {
				// BSTOCK_PROCESS uses only entry 0 of upstream K, while other modes sum N over all
				// flows; with N entries 4 and 6 the define becomes "0.5 * " followed by that sum,
				// i.e. 5.
				sumt = getTabVar(amont.getVarNameK(log), 0);
			} else {
				sumt = sumT(amont.getVarNameN(log), log.getFlowSize());
			}
			coeffVar.setProperty("Define", new FormatLogicals("0.5 * " + sumt));
		}

		// delay_Before_RampUp
		QLogVar delayBeforeRampUpVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Before_RampUp"));
		// The property's formatted text is passed as is as the define expression.
		String delayBeforeRampUpValue = log.getFLProperty("DelayBeforeRampUp").getFormatedText();
		this.setVarDefine(delayBeforeRampUpVar, delayBeforeRampUpValue);
		
		// Prise en compte ou non de la preservation
		if (log.getBoolProperty("WithPreservation") == true) {
			// Avec preservation
			
			// delay_Before_Preservation
			QLogVar delayBeforePreservationVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Before_Preservation"));
			String delayBeforePreservationValue = log.getFLProperty("DelayBeforePreservation").getFormatedText();
			this.setVarDefine(delayBeforePreservationVar, delayBeforePreservationValue);

			// Delay de preservation
			QLogVar delayPreservationVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Preservation"));
			String delayPreservationValue = log.getFLProperty("DelayPreservation").getFormatedText();
			this.setVarDefine(delayPreservationVar, delayPreservationValue);
			
		} else {
			// Sans preservation
			QLogVar delayBeforePreservationVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Before_Preservation"));
			// Without preservation the delay before preservation is fixed at 1.0E9 and the
			// preservation delay at 0.0.
			this.setVarDefine(delayBeforePreservationVar, "1.0E9");

			// Delay de preservation
			delayBeforePreservationVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Preservation"));
			this.setVarDefine(delayBeforePreservationVar, "0.0");
		} 

		// delay_warm_cold
		QLogVar delayWarmColdVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Warm_Cold"));
		String delayWarmColdValue = log.getFLProperty("DelayWarmCold").getFormatedText();
		this.setVarDefine(delayWarmColdVar, delayWarmColdValue);

		// delay_Warm
		QLogVar delayWarmVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Warm"));
		String delayWarmValue = log.getFLProperty("DelayWarm").getFormatedText();
		this.setVarDefine(delayWarmVar, delayWarmValue);

		// delay_Cold
		QLogVar delayColdVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Cold"));
		String delayColdValue = log.getFLProperty("DelayCold").getFormatedText();
		this.setVarDefine(delayColdVar, delayColdValue);

		// On crée un input ref pour chaque flux contributeur
		if (contributionToLosses) {
			// Acces a la liste des contributions
			// Determination de l'ensemble des flux apparaissant comme contributeurs
			Set<OLogFlow> contribFlows = new LinkedHashSet<OLogFlow>();
			// A LinkedHashSet drops flows shared by several contributions but keeps first-seen
			// order; contributions with no flow are skipped.
			Iterator itContrib = petroMng.iterator(DataTypes.PETRO_CONTRIB);
			while (itContrib.hasNext()) {
				OLogContrib contrib = (OLogContrib) itContrib.next();
				OLogFlow flow = (OLogFlow) contrib.getFLProperty("Flow").getFirstLogical();
				if (flow != null) {
					contribFlows.add(flow);
				}
			}

			// Pour chaque flux contributeur, on ajoute la variable de reference
			for (OLogFlow flow : contribFlows) {
				// Creation d'une liste de flux reduit
				List<OLogFlow> flows = new ArrayList<OLogFlow>();
				// A one-element list makes the profile sum cover only this flow's inputs.
				flows.add(flow);

				// Creation de la variable
				String varName = getVarNameFromRdp(log, "input_ref", flow.getExport());
				// A newly added variable starts at 1.0E9, and its define is then replaced by the
				// profile sum below.
				QLogVar varPetri = OExportUtils.addVarIfNotDefined(qMng, varName, CvtDomain.FLOAT, "1.0E9");
				// Definition de la variable (profils uniquement)
				String sum = OTabProfilsUtils.getSumInputsProfiles(petroMng, log, flows);
				OExportUtils.setVarDefine(varPetri, sum);
			}
			
			// Initialisation de la variable de max
			// Tab
			int contribSize = petroMng.size(DataTypes.PETRO_CONTRIB);

			// The table is extended to the number of contributions so that each contribution index
			// has a slot; it is looked up after the extension.
			ExportUtils.extendTab(docDst, getVarNameFromRdp(log, "max_contrib"), contribSize, false);
			QLogTab max_contrib = (QLogTab) qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, "max_contrib"));

			@SuppressWarnings("unchecked")
			List<FormatLogicals> vect = (List<FormatLogicals>) max_contrib.getProperty("Args");
			itContrib = petroMng.iterator(DataTypes.PETRO_CONTRIB);
			while (itContrib.hasNext()) {
				OLogContrib contrib = (OLogContrib) itContrib.next();
				// The contribution's position in PETRO_CONTRIB is the slot it fills in
				// max_contrib.
				int contibIdx = petroMng.indice(DataTypes.PETRO_CONTRIB, contrib);

				// Flux
				OLogFlow flow = (OLogFlow) contrib.getFLProperty("Flow").getFirstLogical();
				// A contribution with no flow leaves its slot as extendTab created it.
				if (flow == null) {
					continue;
				}
				// The flow's global position in PETRO_FLOW selects the entry of the output's Qt
				// table.
				int flowIdx = petroMng.indice(DataTypes.PETRO_FLOW, flow);

				// Acces a l'element
				Logical output = contrib.getFLProperty("Output").getFirstLogical();
				// Si c'est un debit sortant
				if (output instanceof OComponentWithProfile) {
					// For a profiled output the slot is the smaller of the flow's input_ref and
					// Qt[flowIdx].
					vect.set(contibIdx, new FormatLogicals(min(getVarNameFromRdp(log, "input_ref", flow.getExport()),
							getTabVar(((OComponentWithProfile) output).getVarNameQt(), flowIdx))));
				} else if (output instanceof OLogBlocTorch) {
					// For a torch the slot is the smaller of input_ref and the torch's Nk; any
					// other output type leaves the slot unchanged.
					String define = ((OLogBlocTorch) output).getVarNameNk();
					vect.set(contibIdx, new FormatLogicals(min(getVarNameFromRdp(log, "input_ref", flow.getExport()), define)));
				}
			}
			
			max_contrib.setProperty("Args", vect);
		}
		
	}

	@Override
	public void selectTools(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException {
		// The base selection runs first, and this override only adds one transition.
		super.selectTools(docModel, mode, comp, contributionToLosses);
		
		// Which transition name is passed to selectToolGraph depends only on whether the mode is
		// BSTOCK_PROCESS.
		if (mode == OComponentExportPetri12.ExportMode.BSTOCK_PROCESS) {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_UPDATE_CONTRIB, false);
		} else {
			selectToolGraph(docModel, DataTypes.TRANSS, TR_UPDATE_CONTRIB_BSTOCK, false);
		}

	}

	@Override
	public List<Logical> selectDatas(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException {
		// The list from the base class is trimmed and returned; removing a lookup result that is
		// null or absent leaves it unchanged.
		List<Logical> datas = super.selectDatas(docModel, mode, comp, contributionToLosses);
		
		if (mode == OComponentExportPetri12.ExportMode.BSTOCK_PROCESS) {
			Logical log = docModel.getLogicalManager().findByName(DataTypes.TABS, TAB_PIN);
			datas.remove(log);
			log = docModel.getLogicalManager().findByName(DataTypes.VARS, VAR_DPIN);
			datas.remove(log);
		}
		return datas;
	}

}
