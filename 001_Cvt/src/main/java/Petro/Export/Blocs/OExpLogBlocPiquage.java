package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;
import Petro.Export.Strategy.Process.OExpLogBlocProcessOutput;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestion de l'export pour un bloc de Piquage
 *
 */
public class OExpLogBlocPiquage extends OExpLogBlocProcess {
	/**
	 * Suffixe pour une référence de profils ajouté aux variable de référence
	 */
	public static final String PROFILS_REF_SUFF = "_Ref";

	// *************************************************
	// Interfaces de création générique
	// *************************************************
	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
		// The base class runs first so the shared flow propagation is in place before any output
		// flow observation here is switched off.
		super.optimFlowPropagation(qMng, mode, comp, flowFlags);
		OLogBlocPiquage log = (OLogBlocPiquage) comp;
		
		// Mise a jour de l'observation des debits si necessaire
		for (int i = 0; i < flowFlags.length; i++) {
			// A branch whose flag this block does not match gets its output flow kept but no
			// longer observed; the lookup assumes that variable was created by createVar,
			// otherwise logical is null.
			if (!log.matchFlag(flowFlags[i])) {
				Logical logical = qMng.findByName(DataTypes.VARS, log.getVarNameOutputFlow(i));
				logical.setProperty("Observed", new CvtBool(false));
			}
		}

	}

	/**
	 * Which output flows are created depends on the export mode; any mode not listed creates none,
	 * and only the observed flows below are made.
	 */
	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		OLogBlocPiquage src = (OLogBlocPiquage) comp;
		
		// Ajout des debits synchronises en sortie
		switch (mode) {
		// Mode process
		case PETRO_PROCESS:
			// Debit de sortie (sur flow, +duck)
			createOutputFlow(qMng, src, OComponentWithFlow.OutputFlow.values());
			break;
		// Mode utilitaire
		case PETRO_UTILITY:
			// Debit selon K (sur flow)
			// Debit selon P (sur flow)
			// Debit Q (sur flow)
			// Duck
			createOutputFlow(qMng, src, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.OutputFlow.Dr,
					OComponentWithFlow.OutputFlow.Dp);
			break;
			
		// Mode BStock
		case BSTOCK_PROCESS:
		// Both BStock modes share one set: K and Dr each on their own, then P and Dp created
		// together in one call.
		case BSTOCK_UTILITY:
			// Debit selon K (sur flow)
			createOutputFlow(qMng, src, OComponentWithFlow.OutputFlow.K);

			// Q
			createOutputFlow(qMng, src, OComponentWithFlow.OutputFlow.Dr);

			// Dp, P
			createOutputFlow(qMng, src, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.OutputFlow.Dp); // Synchro
			break;
			
		case PROC_PROCESS:
			// Debit selon K (sur flow)
			// Q
			createOutputFlow(qMng, src, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.OutputFlow.Dr);
			break;
		
		default:
		}

		// Profiles are passed on only when the block has a profile table; a null table means the
		// observed flows are built without them.
		boolean withProfils = src.getTabProfils() != null;
		// Pour chaque branche, creation de la variable de synchro (et eventuellement le debit output observe si necessaire (sans optimisation))
		for (int i = 0; i < src.getFlowSize(); i++) {
			// Creation des debits de sortie observes
			OExpLogBlocProcessOutput.createOutputFlowObserved(qMng, src, i, false, null, withProfils, src.getVarNameQt());
		}

	}

	@Override
	public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// One entry per branch, so the K table of this block has the same length as its flow
		// count.
		int n = src.getFlowSize();
		
		/**
		 * K(compSrc) = K(amont(compSrc))
		 */
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			// Each entry copies entry i of the upstream K table for this block, so upstream must
			// have at least n entries.
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameK(aval), vect);
	}

	@Override
	public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		int n = src.getFlowSize();
		
		/**
		 * P(compSrc) = P(amont(compSrc))
		 */
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameP(aval), vect);
	}

	@Override
	public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		int n = src.getFlowSize();
		
		/**
		 * N(compSrc) = N(amont(compSrc))
		 */
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameN(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameN(aval), vect);
	}

	@Override
	public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// Unlike K, P and N, the flow rate is pulled from downstream and stored under the name
		// seen from upstream.
		int n = src.getFlowSize();
		
		/**
		 * Q(src) = Q(aval)
		 */
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameDr(amont), vect);
	}

	@Override
	public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		/**
		 * Dp(compSrc) = Dp(aval(compSrc))
		 */
		Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, aval.getVarNameDp(src));
		addToManager(dstMng, log);
	}
}
