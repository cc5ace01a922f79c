package Bool.Computation;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
import Bool.Res.ResAralia;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import com.total.albizia.api.AlbiStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Derives the MIF, UFI and cutset algorithm options from the document's initiators and negations;
 * flag 1 is set during the call and cleared on every logical before returning.
 */
public class UFIMIFOptionConfigurator {
	/**
	 * Gestion des missions <i>UFI Without Initiator</i>, des coupes et de la
	 * <i>Mincut intermediate events factorisation</i> (MIF). Configure les
	 * algorithmes selon la présence d'initiateurs et la nature
	 * positive/négative de la formule.
	 * 
	 * @param boolManager
	 *            le gestionnaire booléen du document
	 * @param opts
	 *            les options à lire et à mettre à jour
	 * @return la liste des formules sélectionnées à traiter en UFI Without,
	 *         vide si aucune mission concernée
	 */
	public static List<Logical> configureUFIMIFAndCutsets(BoolComputeHelper boolManager, OptionsToolsInterface opts) {
		DataManager mng = boolManager.getMngOfDoc();
		boolean mif = opts.isProperty("Aralia", "Factormif");
		boolean ufi = opts.isProperty("Aralia", "Probaw");
		boolean cutsFM = opts.isProperty("Aralia", "ProductsFailureMode");
		boolean cutsComps = opts.isProperty("Aralia", "ProductsFailureComponent");
		boolean cutsSys = opts.isProperty("Aralia", "ProductsFailureSystems");
		boolean cutsetsComputation = cutsFM || cutsComps || cutsSys;
		// With MIF, UFI and every cutset option off, nothing is flagged or changed, and the caller
		// gets an empty list, never null.
		if (!mif && !ufi && !cutsetsComputation) {
			return new ArrayList<>();
		}

		AlbiziaEngineManager.flagManagerForDagPrinting(boolManager, opts);

		// flaggage des descendants des initiateurs sélectionnés
		Iterator<? extends Logical> logs = mng.iterator();
		boolean withInitiator = false;
		while (logs.hasNext()) {
			Logical log = logs.next();
			// Only logicals carrying flag 4 are examined, in this pass and in the later ones.
			if (!log.matchFlag(4L)) {
				continue;
			}
			if (!(log instanceof WithInitiator) || !((WithInitiator) log).isInitiator()) {
				continue;
			}
			((DagVariable) log).flagDAGChildren(1L, true, opts);
			if (!withInitiator) {
				withInitiator = true;
			}
		}
		// Flag 2 marks the negative part of the formula and is read by the next loop.
		boolManager.flagNegativPart(2L, true, opts);
		boolean withNegation = false;
		boolean negationInInitiator = false;
		logs = mng.iterator();
		while (logs.hasNext()) {
			Logical log = logs.next();
			if (!log.matchFlag(4L)) {
				continue;
			}
			boolean neg = log.matchFlag(2L);
			if (neg && !withNegation) {
				withNegation = true;
			}
			// Without initiators, negationInInitiator can never become true, so the scan stops at
			// the first negated logical.
			if (neg && !withInitiator) {
				break;
			}
			// A negation below an initiator fixes both booleans, so nothing further can change
			// them.
			if (neg && log.matchFlag(1L)) {
				negationInInitiator = true;
				break;
			}
		}

		// mettre à jour l'algo de la mission ("Minimal Cut Sets" ou
		// "Prime Implicant")
		if (opts.isProperty("Aralia", "CutsetsAutoCfg")) {
			boolean bddTroncation = opts.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
			boolean zbddTroncation = opts.getLongProperty("Aralia", "ZBDDTruncatedOrder") > 0;
			// Prime implicants are chosen only with negation and no positive BDD or ZBDD
			// truncation order. For example, with negation and ZBDDTruncatedOrder 3 the result is
			// still "MCS".
			opts.setProperty("Aralia", "CutsetsAlgo",
					(withNegation && !bddTroncation && !zbddTroncation) ? "PI" : "MCS");
		}
		// mettre à jour l'algo de la mission uniquement si l'appelant ne l'a
		// pas déjà définit
		if (!opts.isProperty("Aralia", "MIFManualAlgoMIF")) {
			Long alog;
			if (withNegation) {
				alog = new Long(2);
			}
			else {
				alog = new Long(1);
			}
			// Type 2 with negation, type 1 without it.
			opts.setProperty("Aralia", "MIFTypeMIF", alog);
		}
		// mettre à jour l'algo de la mission uniquement si l'appelant ne l'a
		// pas déjà définit
		if (!opts.isProperty("Aralia", "MIFManualAlgoUFINormal")) {
			if (withNegation) {
				opts.setProperty("Aralia", "UFINormNormal", true);
				opts.setProperty("Aralia", "MIFTypeUFINormal", new Long(2));
			}
			else {
				opts.setProperty("Aralia", "UFINormNormal", false);
				opts.setProperty("Aralia", "MIFTypeUFINormal", new Long(1));
			}
		}
		// mettre à jour l'algo de la mission uniquement si l'appelant ne l'a
		// pas déjà définit
		if (!opts.isProperty("Aralia", "MIFManualAlgoUFIInit")) {
			opts.setProperty("Aralia", "UFIWithoutInit", withInitiator);

			if (!withNegation) {
				opts.setProperty("Aralia", "UFINormInit", false);
				opts.setProperty("Aralia", "MIFTypeUFIInit", new Long(1));
			}
			else {
				// Negations that all lie outside the initiators' descendants keep the non-negated
				// setting, type 1.
				if (withInitiator && !negationInInitiator) {
					opts.setProperty("Aralia", "UFINormInit", false);
					opts.setProperty("Aralia", "MIFTypeUFIInit", new Long(1));
				}
				else {
					opts.setProperty("Aralia", "UFINormInit", true);
					opts.setProperty("Aralia", "MIFTypeUFIInit", new Long(2));
				}
			}
		}

		List<Logical> logsUFIWithout = new ArrayList<>();
		// The option is read back, so when MIFManualAlgoUFIInit is set, the caller's own
		// UFIWithoutInit value decides.
		if (opts.isProperty("Aralia", "UFIWithoutInit")) {
			logs = mng.iterator();
			while (logs.hasNext()) {
				Logical log = logs.next();
				if (!log.matchFlag(4L)) {
					continue;
				}
				// Keeps failure-mode holders that are not below any selected initiator.
				if (!(log instanceof WithFailureMode) || log.matchFlag(1L)) {
					continue;
				}
				logsUFIWithout.add(log);
			}
		}

		// Clears flag 1 on all logicals, including those without flag 4. Flags 2 and 4 are left in
		// place.
		logs = mng.iterator();
		while (logs.hasNext()) {
			Logical log = logs.next();
			log.resetFlagBin(1L);
		}
		return logsUFIWithout;
	}

	/**
	 * Réalise la seconde étape pour gérer l'UFI Without. Si
	 * <code>ufiWithoutLog</code> est vide ou <code>null</code> alors aucune
	 * action n'est prise
	 * 
	 * @param out
	 *            le flux pour la sortie
	 * @param ufiWithoutLog
	 *            la liste des formules en mission dont on doit extraire les feuilles
	 * @param ca
	 *            le cas d'analyse fournissant les identifiants moteur
	 * @throws IOException
	 */
	public static void writeAttributesUFIWithout(Appendable out, List<Logical> ufiWithoutLog, BDDDefaultCaseAnalysis ca)
			throws IOException {
		if (null == ufiWithoutLog || ufiWithoutLog.isEmpty()) {
			return;
		}
		// The TreeSet removes duplicate ids and writes them in sorted order.
		Set<String> leaves = new TreeSet<>();
		for (Logical logical : ufiWithoutLog) {
			if (!(logical instanceof WithFailureMode)) {
				continue;
			}
			Collection<FailureMode> fms = ((WithFailureMode) logical).getFailureModes();
			for (FailureMode fm : fms) {
				// The cast assumes that every FailureMode is also a Logical.
				List<String> engineIdsOfFM = ca.getEngineIds((Logical) fm);
				if (engineIdsOfFM != null) {
					leaves.addAll(engineIdsOfFM);
				}
			}
			List<String> engineIds = ca.getEngineIds(logical);
			if (engineIds != null) {
				leaves.addAll(engineIds);
			}
		}
		if (!leaves.isEmpty()) {
			StringBuilder ufiWithoutCmd = new StringBuilder();
			ufiWithoutCmd.append("\n");
			// Every leaf is reset to false first, so only the collected ids end up true.
			ufiWithoutCmd.append("set attribute ").append(AlbiStore.ATTR_UFI_WITHOUT).append(" leaves(*) false;\n");
			BooleanManagerUtils.printAttribut(ufiWithoutCmd, leaves, AlbiStore.ATTR_UFI_WITHOUT, "true");
			out.append(ufiWithoutCmd);
		}
	}

	/**
	 * Values 1 to 3 map to resource labels. Any other value fails the assertion when assertions
	 * are enabled, and otherwise returns an empty string. A null algo throws from intValue.
	 */
	public static String getMIFAlgoName(Long algo) {
		switch (algo.intValue()) {
		case 2 : {
			return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_2");
		}
		case 1 : {
			return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_1");
		}
		case 3 : {
			return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_3");
		}
		default : {
			assert false;
		}
		}
		return "";
	}
}
