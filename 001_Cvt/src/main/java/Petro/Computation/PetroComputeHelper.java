/*
 * Supplies the engine-side hooks for a Petro document. It registers the document's logical objects
 * in a case analysis, maps engine target names back to targets, checks the model and computation
 * options before a run, and writes the engine data. Writing goes through a Petri12 document
 * generated from this one: it is exported once, verified, cached on the document, and then asked
 * to write the data itself. createConnectionMap registers variables under data type 100, the same
 * type createTarget resolves, so a registered name comes back as a direct logical target.
 */
package Petro.Computation;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QNetComputeHelper;
import Petri12.QDoc;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportLastStoppedComponentAffectation;
import Petro.Export.OExportPetri12Action;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.awt.Window;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Cet objet est un assistant pour les computations propre au <em>Logical</em>.
 */
public class PetroComputeHelper implements EngineComputeHelper {
	private PetroManager _mng;

	public PetroComputeHelper(PetroManager mng) {
		_mng = mng;
	}

	public Document getDoc() {
		return _mng.getDoc();
	}

	/**
	 * Registers each family of logicals under a numeric data type. Variables, flows, blocks and
	 * connectors are keyed by their Name property, contributors by a running counter, and
	 * affectable objects by their position from OExportLastStoppedComponentAffectation.indexOf.
	 */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		Iterator<? extends Logical> it = _mng.iterator(DataTypes.VARS);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(100, (String) logical.getProperty("Name"), logical);
		}

		it = _mng.iterator(DataTypes.PETRO_FLOW);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(89, (String) logical.getProperty("Name"), logical);
		}

		it = _mng.iterator(DataTypes.PETRO_CONTRIB);
		// Contributors are keyed "1", "2", ... in iteration order, so a key depends on that order
		// rather than on any name.
		int idx = 0;
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(-93, String.valueOf(++idx), logical);
		}

		it = _mng.iterator(DataTypes.BLOCS);
		while (it.hasNext()) {
			Logical logical = it.next();

			// Blocks of either kind share data type 20; other block classes are not registered.
			if (logical instanceof OComponentWithRdp) {
				ca.addConnection(20, (String) logical.getProperty("Name"), logical);
			} else if (logical instanceof OComponentOutput) {
				ca.addConnection(20, (String) logical.getProperty("Name"), logical);
			}
		}

		it = _mng.iterator(DataTypes.CONNECTORS);
		while (it.hasNext()) {
			Logical logical = it.next();

			// Only connectors with an Rdp are registered; all others are skipped.
			if (logical instanceof OComponentWithRdp) {
				ca.addConnection(21, (String) logical.getProperty("Name"), logical);
			}
		}

		it = _mng.iterator(OExportLastStoppedComponentAffectation._dataTypesAffectable);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(-80, String.valueOf(OExportLastStoppedComponentAffectation.indexOf(logical)), logical);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		// The name is unquoted before lookup, and a target bound to an existing logical takes
		// precedence over every computed target kind.
		if (dataType == 100) {
			String nameInGRIF = DataManager.unQuote(engineID);
			Logical existingLog = ca.getLogical(dataType, nameInGRIF, onComputedDoc);
			if (existingLog != null) {
				return new CATargetLogical(existingLog, engineID);
			}

			// Contributions aux pertes
			CATarget targetContribToLosses = CATargetContributionToLoss.createTarget(ca, nameInGRIF);
			if (targetContribToLosses != null) {
				return targetContribToLosses;
			}

			// Production
			CATarget targetProductionLevel = CATargetProductionLevel.createTarget(ca, nameInGRIF);
			if (targetProductionLevel != null) {
				return targetProductionLevel;
			}

			// Duration failure
			CATarget targetDurationFailure = CATargetDurationFailure.createTarget(ca, nameInGRIF);
			if (targetDurationFailure != null) {
				return targetDurationFailure;
			}

			// Target in failure
			CATarget targetTargetInFailure = CATargetInFailure.createTarget(ca, nameInGRIF);
			if (targetTargetInFailure != null) {
				return targetTargetInFailure;
			}

			// Compteurs de défaillances
			CATarget targetContribCountFailure = CATargetContribCountFailure.createTarget(ca, nameInGRIF);
			if (targetContribCountFailure != null) {
				return targetContribCountFailure;
			}

			// Etat des composants
			CATarget targetComponentState = CATargetComponentState.createTarget(ca, nameInGRIF);
			if (targetComponentState != null) {
				return targetComponentState;
			}

			// Contributeurs Flare Overlimit
			CATarget targetFlareOverlimit = CATargetContributorFlareOverlimit.createTarget(ca, nameInGRIF);
			if (targetFlareOverlimit != null) {
				return targetFlareOverlimit;
			}
			
			// Contributeurs ContributorTankOverlimitFull Overlimit
			CATarget targetTankOverlimitFull = CATargetContributorTankOverlimitFull.createTarget(ca, nameInGRIF);
			if (targetTankOverlimitFull != null) {
				return targetTankOverlimitFull;
			}
			// Contributeurs ContributorTankOverlimitEmpty Overlimit
			CATarget targetTankOverlimitEmpty = CATargetContributorTankOverlimitEmpty.createTarget(ca, nameInGRIF);
			if (targetTankOverlimitEmpty != null) {
				return targetTankOverlimitEmpty;
			}


			// Ressource
			CATarget targetRessource = CATargetRessources.createTarget(ca, nameInGRIF);
			if (targetRessource != null) {
				return targetRessource;
			}

			// Composant Cost
			CATarget targetCompCost = CATargetCompCost.createTarget(ca, nameInGRIF);
			if (targetCompCost != null) {
				return targetCompCost;
			}

			// Prix de vente Output
			CATarget targetRetailPrice = CATargetOutputRetailPrice.createTarget(ca, nameInGRIF);
			if (targetRetailPrice != null) {
				return targetRetailPrice;
			}

			// Output Ref
			CATarget targetOutPutRef = CATargetOutputRef.createTarget(ca, nameInGRIF);
			if (targetOutPutRef != null) {
				return targetOutPutRef;
			}

			// Output Nominal
			CATarget targetOutPutNom = CATargetOutputNominal.createTarget(ca, nameInGRIF);
			if (targetOutPutNom != null)
				return targetOutPutNom;

			// Output
			CATarget targetOutPut = CATargetOutput.createTarget(ca, nameInGRIF);
			if (targetOutPut != null)
				return targetOutPut;

		} else if (dataType == 4) {
			Logical existingLog = ca.getLogical(dataType, engineID, onComputedDoc);
			if (existingLog != null) {
				assert false;
				return new CATargetLogical(existingLog, engineID);
			} else {
				return new CATargetNotConnected(engineID);
			}

		} else if (dataType == 3) {
			Logical existingLog = ca.getLogical(dataType, engineID, onComputedDoc);
			if (existingLog != null) {
				assert false;
				return new CATargetLogical(existingLog, engineID);
			} else {
				return new CATargetNotConnected(engineID);
			}
		}

		// Any other data type, or a type-100 name that no factory recognises, ends here as a
		// not-connected target.
		return new CATargetNotConnected(engineID);
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		CAParams opts = ca.getParams();
		boolean isCorrect = _mng.isCorrect(sb, opts);
		// The helper call is the first operand, so its checks and messages run even when the
		// manager check has already failed; with the operands swapped, && would skip it.
		isCorrect = QNetComputeHelper.verifyComputeOptions(opts, sb, _mng) && isCorrect;

		// il faut qu'il y ait au moins un contributeur si l'option est cochée
		boolean isContribComputationEnabled = opts.isProperty("Moca", "ContribToLossEnable");
		Iterator<? extends Logical> it = _mng.iterator(DataTypes.PETRO_CONTRIB);
		boolean hasContrib = it.hasNext();
		if (!hasContrib && isContribComputationEnabled) {
			isCorrect = false;
			sb.addWarning(ResPetro.getString("VERIFY_CONTRIBUTORS"));
		}
		if (opts.isProperty("Moca", "Hist.ProdInst")) {
			long nbHst = opts.getLongProperty("Moca", "NbrHistory");
			long cl = opts.getLongProperty("Moca", "Hist.ProdInst.Classes");

			// Example: NbrHistory 50 with 100 classes fails, since there are fewer histories than
			// histogram classes.
			if (nbHst < cl) {
				DefaultGRIFMessage msg = new DefaultGRIFMessage(Level.WARNING,
						ResPetro.getString("DLG_OPTION_WITH_HISTO_ON_PROD"), ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_TITLE"),
						ResCvt.msgFormat("DLG_MSG_DATABOX_CLASS_NBHISTO", nbHst, cl));

				sb.addMessage(msg);
				isCorrect = false;
			}
		}

		return isCorrect;
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
		// Only the moca engine is handled; for any other engine nothing is written.
		if (!ca.getEngineID().equals("moca")) {
			return;
		}
		PetroDoc doc = (PetroDoc) getDoc();
		final OComputeCache cache = doc.getCacheCompute();
		QDoc qDoc = cache.getCache();
		// The generated Petri12 document is cached on the Petro document, so the export and
		// verification below run only when no cache exists yet.
		if (qDoc == null) {
			final Window parentWindow = Appl.getAppl().getCurrentModal();
			DurationCounter exportChrono = new DurationCounter(ResPetro.getString("MENU_EXPORT_PETRI12"));
			ca.getChrono().addSubCounter(exportChrono);
			// construction d'action et lancement
			OExportPetri12Action action = new OExportPetri12Action(doc, false, false, exportChrono);

			// on met les computeOptions du CaseAnalysis en cours
			action.setComputeOptions(ca.getParams());
			// Batch analyses and console mode run the export without a dialog. Otherwise a modal
			// wait box runs it, and cancelling ends the computation with UserInterruptException.
			if (ca.getCAType().equals("batch") || CvtDesktop.isConsoleMode()) {
				ComputeManager.launchActionAndWait(doc, action);
			} else {

				EngineBoxWaiting box = new EngineBoxWaitingWithNotes(parentWindow, true);
				box.setDefaultTitle(ResPetro.getString("MENU_EXPORT_PETRI12"));
				box.setAction(action);

				// boite de dialogue d'attente fin calcul
				if (!box.DoModal()) { // annulation
					throw new UserInterruptException(null, null);
				}
				box.dispose();
			}

			qDoc = action.getQDoc();
			// A null result is logged, and the method returns without filling the cache or writing
			// anything.
			if (qDoc == null) {
				Loggeur.log(Level.SEVERE, "Empty generated QDoc, not loaded on Petro cache.");
				return;
			}

			// Verification de la doc genere
			exportChrono.startStep(ResPetro.getString("VERIFY_GENERATED_DOC"));
			try {
				GRIFMessages mess = new GRIFMessages();
				// Il ne faut pas tenir compte du rang pour la verification
				qDoc.getLogicalManager().setTreeRankAccessible(false);
				boolean result = false;
				try {
					// This is the generated document's own helper; the finally block restores rank
					// access even if verification throws.
					result = qDoc.getLogicalManager().getComputeHelper().verifyModel(ca, mess);
				} finally {
					qDoc.getLogicalManager().setTreeRankAccessible(true);
				}
				// Only errors abort: a failed verification that reports just warnings still caches
				// and uses the document.
				if (!result && mess.containsErrors()) {
					throw new GrifException(mess);
				}

				// The cache is filled only after verification passes, so a rejected document is
				// generated again on the next run.
				cache.setCache(qDoc);
			} finally {
				// The chrono step is stopped whether verification succeeds or throws.
				exportChrono.stop();
			}
		}

		// These six display and verification options are copied from the generated document into
		// the analysis parameters before delegating, so the written data follows the generated
		// document's settings.
		OptionsToolsInterface optionsCA = ca.getParams();
		OptionsToolsInterface optionsQDoc = qDoc.getDocOptions();
		optionsCA.setProperty("Digits", "Format", optionsQDoc.getProperty("Digits", "Format"));
		optionsCA.setProperty("Moca", "LoopDetect", optionsQDoc.getProperty("Moca", "LoopDetect"));
		optionsCA.setProperty("Var", "Verify", optionsQDoc.getProperty("Var", "Verify"));
		optionsCA.setProperty("Trans", "Verify", optionsQDoc.getProperty("Trans", "Verify"));
		optionsCA.setProperty("Moca", "DisablePlTrStat", optionsQDoc.getProperty("Moca", "DisablePlTrStat"));
		optionsCA.setProperty("Moca", "DisplayAttributs", optionsQDoc.getProperty("Moca", "DisplayAttributs"));

		// The Petri12 document's helper writes the actual engine data.
		qDoc.getLogicalManager().getComputeHelper().writeDataEngine(ca, wr);
	}
}
