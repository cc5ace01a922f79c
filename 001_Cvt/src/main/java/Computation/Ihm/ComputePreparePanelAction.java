package Computation.Ihm;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Action.ActionStoppable;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public abstract class ComputePreparePanelAction {

	protected abstract String getEngineID();
	protected abstract CaseAnalysisTableModel getCATableModel();
	/**
	 * Retourne une commande de calcul prete a etre executee.
	 *  
	 * @param doc Document a calculer.
	 * @param parentBox Fenetre parente.
	 * @param caCompute Cas a calculer : options utilisees par le solveur.
	 * @param caDest : Cas destination.
	 * @return la commande de calcul.
	 */
	protected abstract CmdCompute getCmdCompute(Document doc, Window parentBox, CaseAnalysis caCompute, CaseAnalysis caDest);
	
	
	public ActionStoppable verifyAndCreateAction(Window parentBox, CaseAnalysisTableModel model)
			throws UserInterruptException {

		
		// Cases are checked before documents; any interruption stops the sequence before the
		// action is created.
		verifyCases(parentBox,model);
		verifyDocs(parentBox,model);
		return createAction(parentBox,model);
	}

	/**
	 * Verifie que les cas d'analyse selectionnes sont valides.
	 * <p>
	 * On verifie aussi qu'il ne s'agira pas d'ecraser les resultats d'un cas
	 * d'analyse existant deja dans le document courant. On ne signale rien
	 * lorsque le cas existe mais qu'aucun resultat n'a ete calcule.
	 * Deux cas de meme nom pour un meme document sont refuses.
	 * 
	 * @param parentBox
	 *            Fenetre a utiliser comme parent pour d'eventuels pop-up.
	 * @param model
	 *            Modele a	verifier.
	 * @throws UserInterruptException
	 *             Fait remonter l'interruption de l'utilisateur a
	 *             l'ordonnanceur.
	 */
	private void verifyCases(Window parentBox, CaseAnalysisTableModel model)
			throws UserInterruptException {
		//
		// Verification des cas.
		//
		GRIFMessages msgs = new GRIFMessages();
		Map<Document,List<String>> caNamesByDoc = new HashMap<Document,List<String>>();
		for (int i = 0; i < model.getRowCount(); i++) {
			Document doc = model.getDoc(i);
			CaseAnalysis ca = model.getCA(i);
			String caName = ca.getName();

			// A case missing from the document's result bank is a blocking error.
			if (doc.getResultBank().getCaseAnalysis(caName) == null) {
				msgs.addMessage(new GRIFMessageEx(
						Level.SEVERE,
						doc.getFileName(),
						caName,
						ResCvt.msgFormat("DLG_COMPUTE_PREPARE_INVALID_CASE",
								caName)));
			} else {
				boolean useDefaultCA = model.isDefaultCA(doc,ca);
				// Only non-default cases warn about overwriting existing results; the warning
				// appears only if a computation already exists.
				if ( ! useDefaultCA ) {
					//
					// A ce stade on sait que le cas existe : il faut donc le recuperer pour
					// verfier s'il a deja ete calcule.
					//
					ResultBank bank = doc.getResultBank();
					CaseAnalysis caInBank = bank.getCaseAnalysis(caName);
					if ( caInBank != null && caInBank.getLastComputing() != null ) {
						msgs.addMessage(new GRIFMessageEx(
								Level.WARNING,
								doc.getFileName(),
								bank.getName(),
								ResCvt.msgFormat("DLG_COMPUTE_PREPARE_RESULT_ALREADY_EXISTS",
										caName)));
					}
				}
				List<String> names = caNamesByDoc.get(doc);
				if ( names == null ) {
					names = new ArrayList<>();
					caNamesByDoc.put(doc, names);
				}
				// Duplicates are counted per document, so the same name in two documents is
				// allowed, while a second row with the same name in one document is an error.
				if ( names.contains(caName)) {
					msgs.addMessage(new GRIFMessageEx(
							Level.SEVERE,
							doc.getFileName(),
							caName,
							ResCvt.getString(
									"VERIFY_DATA_NAME_ALREADY_EXISTS")));

				}
				else {
					names.add(caName);
				}
			}
		}
		displayErrors(parentBox,msgs);
	}

	/**
	 * Verifie les documents.
	 * <p>
	 * Chaque document est verifie avec les parametres de son cas d'analyse ;
	 * les options du document sont restaurees ensuite.
	 * 
	 * @param parentBox
	 *            Fenetre a utiliser comme parent pour d'eventuels pop-up.
	 * @param model
	 *            Modele a	verifier.
	 * @throws UserInterruptException
	 *             Fait remonter l'interruption de l'utilisateur a
	 *             l'ordonnanceur.
	 */
	private void verifyDocs(Window parentBox, CaseAnalysisTableModel model)
			throws UserInterruptException {

		GRIFMessages msgs = new GRIFMessages();
		for (int i = 0; i < model.getRowCount(); i++) {
			Document doc = model.getDoc(i);
			CaseAnalysis ca = model.getCA(i);
			// Options are overwritten with the case parameters for verification, and the finally
			// block restores them even when verification throws.
			OptionsTools original = doc.getDocOptions().clone();
			try {
				doc.getDocOptions().copy(ca.getParams(),false);
				doc.verify(false,ca.getParams(),msgs);
			} finally {
				doc.getDocOptions().copy(original,false);
			}
		}
		try {
			displayErrors(parentBox,msgs);
		} catch (UserInterruptException e) {
			throw e;
		}
	}

	/**
	 * Cree l'action correspondant a la demande de l'utilisateur.
	 * <p>
	 * L'utilisateur peut selectionner un ou plusieurs cas d'analyse. Ces cas
	 * peuvent etre issus de plusieurs documents differents.
	 * 
	 * @param parentBox
	 *            Fenetre a utiliser comme parent pour d'eventuels pop-up.
	 * @param model
	 *            Modele contenant les donnees saisies par l'utilisateur. Ces
	 *            donnees ont ete verifiees dans les methodes verifyXxx().
	 * @return l'action de calcul.
	 */
	private ActionStoppable createAction(Window parentBox, CaseAnalysisTableModel model) {
		//
		// Regroupe les commandes de calcul par document.
		//
		Map<Document,List<CmdCompute>> cmdsByDocs = new HashMap<Document,List<CmdCompute>>();
		for (int i = 0; i < model.getRowCount(); i++) {
			Document doc = model.getDoc(i);

			CaseAnalysis caDest = model.getCA(i);
			// The solver runs on a clone typed "batch", while the original row case receives the
			// results.
			CaseAnalysis caCompute = caDest.clone();
			caCompute.setCAType("batch");

			CmdCompute cmd = getCmdCompute(doc,parentBox,caCompute,caDest);
			// Options were already taken from the case, so the command must not reload them from
			// the document.
			cmd.setUpdateOptionsFromDoc(false);
			cmd.setCondToStart(false);
			
			List<CmdCompute> cmds = cmdsByDocs.get(doc);
			if ( cmds == null ) {
				cmds = new ArrayList<>();
				cmdsByDocs.put(doc, cmds);
			}
			cmds.add(cmd);
		}

		ComputeManager computeManager = Appl.getAppl().getComputeManager();
		// Commands are grouped by document and given to the compute manager to run in parallel.
		return computeManager.createActionComputeParallelized(cmdsByDocs);
	}
	
	
	
	private void displayErrors(Window parentBox, GRIFMessages msgs) throws UserInterruptException {

		// Affiche les messages : une erreur ou un refus de l'utilisateur
		// interrompt le traitement.
		if (!msgs.isEmpty()) {
			int ret = GRIFMessagesBox.showMessages(parentBox, msgs);
			// Errors always interrupt; warnings interrupt unless the user answers OK.
			if (msgs.containsErrors())
				throw new UserInterruptException(null,null);
			if (ret != JOptionPane.OK_OPTION)
				throw new UserInterruptException(null,null);
		}
	}
	
}
