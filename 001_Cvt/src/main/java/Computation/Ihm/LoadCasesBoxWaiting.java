package Computation.Ihm;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Box.BoxWaiting;
import Cvt.Document;
import Cvt.Import.DocumentEntityImporter;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Action.ActionAdapter;
import Util.Exception.DialogException;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.compress.utils.Sets;

public class LoadCasesBoxWaiting extends BoxWaiting {
	
	private Document _doc;
	private Collection<CaseAnalysis> _setCA;
	private CvtTree _bankTree; 

	/**
	 * Charge tous les cas d'analyse du document.
	 * 
	 * @param doc Document dont les cas sont charges.
	 * @param bankTree Arbre a recharger apres chargement.
	 */
	public LoadCasesBoxWaiting(Document doc, CvtTree bankTree) {
		// An empty set makes getCAsToLoad fall back to every case in the bank.
		this(doc,new HashSet<>(),bankTree);
		assert doc != null;
		
	}

	/**
	 * Charge un cas d'analyse.
	 * <p>
	 * Si le cas est <code>null</code> : charge tous la liste.
	 */
	public LoadCasesBoxWaiting(Document doc, CaseAnalysis ca) {
		this(doc,ca,null);
	}
	/**
	 * Charge un cas d'analyse.
	 * <p>
	 * Si le cas est <code>null</code> : charge tous la liste.
	 */
	public LoadCasesBoxWaiting(Document doc, CaseAnalysis ca, CvtTree bankTree) {
		// A null case gives an empty set, which means loading all cases.
		this(doc,(ca == null ?new HashSet<>() : Sets.newHashSet(ca)),bankTree);
	}

	/**
	 * Charge une liste de cas d'analyse
	 */
	public LoadCasesBoxWaiting(Document doc, Collection<CaseAnalysis> setCAs, CvtTree bankTree) {
		super(Appl.getAppl().getCurrentWindowFocusOwner(), ResCvt.getString("DLG_WAITING_PLEASE"),ResCvt.getString("GLOBAL_LOADING"),false);
		_doc = doc;
		_setCA = setCAs;
		_bankTree = bankTree;
	}

	/**
	 * Suppose que le CA est present sur disque.
	 * 
	 */
	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_process = new ActionAdapter("LoadCases") {
			@Override
			protected boolean doAction() {
				Collection<CaseAnalysis> casToLoad = getCAsToLoad();
				for ( CaseAnalysis ca : casToLoad ) {
					// Null entries in the collection are skipped.
					if ( ca == null ) continue;
					
					// Import entities du cas d'analyse.
					new DocumentEntityImporter(_doc, ca).run();
					
					// Import du cas d'analyse.
					ca.loadEntity(null,_doc, _errors);
				}
				return true;
			}
		};
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		
		Collection<CaseAnalysis> casToLoad = getCAsToLoad();
		ResultBank bank = _doc.getResultBank();
		for ( CaseAnalysis ca : casToLoad ) {
			if ( ca == null ) continue;
			// Change notifications are sent after loading so listeners see the loaded cases.
			bank.fireChangeBankNode(ca);
		}
		if ( _errors.containsErrors() ) {
			GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentWindowFocusOwner(), _errors);
		}
		if ( _bankTree != null ) {
			// Only a tree passed to the constructor is reloaded.
			_bankTree.getModel().reload();
		}
	}

	private final Collection<CaseAnalysis> getCAsToLoad() {
		ResultBank bank = _doc.getResultBank();
		Collection<CaseAnalysis> casToLoad = null;
		// A null or empty collection means every case of the document's bank.
		if ( _setCA != null && !_setCA.isEmpty() ) {
			casToLoad = _setCA;
		}
		else {
			casToLoad = bank.getAllCases();
		}
		return casToLoad;
	}
}
