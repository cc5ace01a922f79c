/*
 * Shows a tabbed SIL report for one SIF: identification, description, definition, requirements,
 * curve, contribution, spurious and image tabs. The document, page and selection listeners all
 * call reconstruct, which detaches every listener from the previous document, swaps _doc, shows
 * the tabs and loads the SIF through initFromSif. It then attaches the tabs and this panel to the
 * new document's logical manager, result bank, graphic manager and options. In simple SIL mode
 * only the curve and contribution tabs stay shown, and fewer listeners are attached. The logical
 * events and option changes then refresh tabs or enable and disable them.
 */
package SIL.Ihm.SReport.SPanelTab;

import Bool.Doc.BoolDocument;
import Bool.SRS.Box.SRSPanelModifierDefinition;
import Bool.SRS.Box.SRSPanelModifierDescription;
import Bool.SRS.Box.SRSPanelModifierRequirements;
import Bool.SRS.LogSRS;

import Computation.Bank.ResultBank;

import Cvt.Appl;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Help.CvtHelp;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SSIF;
import SIL.Ihm.SEventListener;
import SIL.UseModeSilSimple;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;

/** Rapport SIL concernant le SIF selectionne. */
public class SifReportPanel extends CvtJTabbedPanelEX implements SEventListener , OptionsToolsListener, LogListener {

	/** Application. */
	private Appl _appl;

	/** Le document. */
	private Document _doc;
	
	// Les onglets du rapport
	/** L'onglet "identification". */
	private SifReportTabPanelIdentification _idPanel;

	/** L'onglet "description". */
	private SRSPanelModifierDescription _descPanel;
	
	/** L'onglet "definition". */
	private SRSPanelModifierDefinition _defPanel;
	
	/** L'onglet "requirements". */
	private SRSPanelModifierRequirements _reqPanel;

	/** L'onglet "courbe". */
	private SifReportTabPanelCurve _curvePanel;
	
	/** L'onglet "contributions". */
	private SifReportTabPanelContrib _contribPanel;

	/** L'onglet "spurious". */
	private SifReportTabPanelSpurious _spuriousPanel;
	
	/** L'onglet "image". */
	private SifReportTabPanelImage _imagePanel;

	// Les cles des onglets
	public static final String IDENTIFICATION_TAB = "DLG_SIF_IDENTIFICATION_TITLE";
	/**
	 * The keys address tabs in setTabbedDataEnable and displayTabbedPanelEdit; CONTRIBUTION_TAB
	 * equals the key that SifReportTabPanelContrib.getKeyTitle returns.
	 */
	public static final String DESCRIPTION_TAB = "DLG_SIF_DESCRIPTION_TITLE";
	public static final String DEFINITION_TAB = "GLOBAL_DEFINITION";
	public static final String REQUIEREMENTS_TAB = "SRS_TAB_TITLE_REQUIREMENTS";
	public static final String RESULT_SIL_TAB = "DLG_REPORT_SIF_RESULT";
	public static final String CONTRIBUTION_TAB = "DLG_REPORT_CONTRIBUTION_TITLE";
	public static final String SPURIOUS_TAB = "DLG_SIF_SPURIOUS";
	public static final String IMAGE_TAB = "DLG_SIF_IMAGE";



	/** Le constructeur du rapport. */
	public SifReportPanel(Appl appl) {
		super();
		_appl= appl;
		// Only the initial document; reconstruct replaces _doc, and every later lookup goes
		// through _doc.
		_doc= _appl.getDocument();

		setKeyTitle("DLG_SIL_SIF_REPORT");
		setIcon(ResIcon.getIcon("RAPPORT"));
		CvtHelp.setHelpID(this, "reportSIL");

		// Construction de la liste des tabs (conserve l'ordre dans l'affichage)
		// avec les differents tabs pouvant etre construit
		_idPanel= new SifReportTabPanelIdentification();
		_descPanel= new SRSPanelModifierDescription();
		_defPanel= new SRSPanelModifierDefinition();
		_reqPanel= new SRSPanelModifierRequirements();
		_curvePanel= new SifReportTabPanelCurve();
		_contribPanel= new SifReportTabPanelContrib();
		_spuriousPanel= new SifReportTabPanelSpurious();
		_imagePanel= new SifReportTabPanelImage();

		addAvailableTab(_idPanel);
		addAvailableTab(_descPanel);
		addAvailableTab(_defPanel);
		addAvailableTab(_reqPanel);
		addAvailableTab(_curvePanel);
		addAvailableTab(_contribPanel);
		addAvailableTab(_spuriousPanel);
		addAvailableTab(_imagePanel);

		// Creation des panels
		_idPanel.getSrsInformationsPanel().setSaveOnFocusLoss(true);
		_descPanel.setSaveOnFocusLoss(true);
		_defPanel.setSaveOnFocusLoss(true);
		_reqPanel.setSaveOnFocusLoss(true);
		_imagePanel.setSaveOnFocusLoss(true);
		// doCreate runs after setSaveOnFocusLoss on the same five panels; the contribution panel
		// builds its layout in its own constructor instead.
		_idPanel.doCreate();
		_descPanel.doCreate();
		_defPanel.doCreate();
		_reqPanel.doCreate();
		_imagePanel.doCreate();		
	}


	/** Mis a jour en fonction de propriete modifiee par les options. */
	protected void updateEnableState() {
		// _doc must be set here; the Bool/SpuriousComp option decides whether the spurious tab is
		// enabled.
		boolean compute= _doc.getDocOptions().isProperty("Bool", "SpuriousComp");

		// Interdit l'onglet si le calcul spurious est interdit
		setTabbedDataEnable(SifReportPanel.SPURIOUS_TAB, compute);
	}


	/** Affecte un nouveau SIF. */
	public void initFromSif(Document doc, SSIF sif) {
		
		// The manager is null when _doc is null, and it is passed on to the tabs as is.
		DataManager mng= getLogicalManager();
		CmdRegister cmdRegis= CmdRegister.DOC_REGISTER;
		
		// srs is null both when no SIF is given and when the SIF has no SRS; the description,
		// definition and requirements panels are then not reloaded but only disabled below.
		LogSRS srs= sif==null?null:sif.getSRS();

		if (_idPanel!=null) _idPanel.initFromSIF(mng, sif);		
		
		if (srs != null && _idPanel != null)  {					
			_idPanel.initFromSRS(mng, srs);
			_idPanel.copyToCtrl();
			// Description
			_descPanel.setLogical(srs);
			_descPanel.setLogicalManager(mng);
			_descPanel.setCmdRegister(cmdRegis);
			_descPanel.copyToCtrl();
			// Definition
			_defPanel.setLogical(srs);
			_defPanel.setLogicalManager(mng);
			_defPanel.setCmdRegister(cmdRegis);
			_defPanel.copyToCtrl();
			// Requirements
			_reqPanel.setLogical(srs);
			_reqPanel.setLogicalManager(mng);
			_reqPanel.setCmdRegister(cmdRegis);			
			_reqPanel.copyToCtrl();			
		}
		// The image tab is bound to the SIF itself, not to its SRS, so it is refreshed even
		// without an SRS.
		_imagePanel.setLogical(sif);
		_imagePanel.setLogicalManager(mng);
		_imagePanel.setCmdRegister(cmdRegis);
		_imagePanel.copyToCtrl();		
		
		_curvePanel.initFromSif(mng, sif);
		_contribPanel.initFromSif(mng, sif);
		_spuriousPanel.initFromSif(mng, sif);
		// Runs after the spurious tab has been loaded, so its enabled state follows the current
		// option value.
		updateEnableState();

		final boolean withSRS = srs!=null;

		// A SIF without an SRS gives withSRS false, which disables the three SRS-based tabs and
		// passes false to hideSRSPanel.
		_idPanel.hideSRSPanel(withSRS);
		setTabbedDataEnable(DESCRIPTION_TAB, withSRS);
		setTabbedDataEnable(DEFINITION_TAB, withSRS);
		setTabbedDataEnable(REQUIEREMENTS_TAB, withSRS);
		if (!withSRS) displayTabbedPanelEdit(IDENTIFICATION_TAB); //TODO a voir comment fonctionne pour le démasquage du tab
						
		// Tab contents and enabled states may have changed, so layout and painting are redone.
		this.revalidate();
		this.repaint();
	}

	protected DataManager getLogicalManager() {
		return _doc==null?null:_doc.getLogicalManager();
	}

	public void reconstruct(Document newDoc, SSIF newSif) {
		// Listeners are detached from the old document before _doc is replaced. The step is
		// skipped when no tab is shown, which is the state left by the else branch below, where
		// nothing was attached.
		if (getTabCount()>0 && _doc!=null) {
			DataManager mng= getLogicalManager();			
			mng.removeLogicalListener(_curvePanel);
			mng.removeLogicalListener(_contribPanel);
			mng.removeLogicalListener(_spuriousPanel);
			mng.removeLogicalListener(this);

			ResultBank bank= _doc.getResultBank();
			bank.removeListenner(_curvePanel);
			bank.removeListenner(_contribPanel);
			bank.removeListenner(_spuriousPanel);
			GraphManager grpMng = _doc.getGraphicManager();
			grpMng.removeGraphListener(_imagePanel);
			_doc.getDocOptions().removeOptionsToolsListener(this);
		}

		_doc= newDoc;
		// The mode is read from the new document, which may be null.
		boolean modeSilSimple = UseModeSilSimple.isCurrent(_doc);

		if (newDoc!=null && newSif!=null) {
			// Every tab is shown again first, undoing removals made by an earlier call for simple
			// mode or for no SIF.
			showTab(_idPanel);
			showTab(_descPanel);
			showTab(_defPanel);
			showTab(_reqPanel);
			showTab(_curvePanel);
			showTab(_contribPanel);
			showTab(_spuriousPanel);
			showTab(_imagePanel);
			
			// The SIF is loaded into the tabs before any listener is attached to the new document.
			initFromSif(newDoc, newSif);

			DataManager mng= getLogicalManager();
			mng.addLogicalListener(_curvePanel);
			mng.addLogicalListener(_contribPanel);
			// In simple SIL mode the spurious tab, this panel and the image tab get no logical or
			// graph events, because their tabs are removed below.
			if (!modeSilSimple) mng.addLogicalListener(_spuriousPanel);

			// A la modification du SRS du Sif
			if (!modeSilSimple) {mng.addLogicalListener(this);}

			ResultBank bank= _doc.getResultBank();
			bank.addListenner(_curvePanel);
			bank.addListenner(_contribPanel);
			bank.addListenner(_spuriousPanel);
			if (!modeSilSimple) {
				GraphManager grpMng = _doc.getGraphicManager();
				grpMng.addGraphListener(_imagePanel);
			}
			// Always attached, so optionChanged can re-enable or disable the spurious tab.
			_doc.getDocOptions().addOptionsToolsListener(this);
			
			//si activation du mode sil simple.
			if (modeSilSimple) {
				removeTab(_idPanel);
				removeTab(_descPanel);
				removeTab(_defPanel);
				removeTab(_reqPanel);
				removeTab(_spuriousPanel);
				removeTab(_imagePanel);
			}
			
		} else {
			// With no document or no SIF, every tab is removed and nothing is attached, so
			// getTabCount() is 0 at the next call.
			removeTab(_idPanel);
			removeTab(_descPanel);
			removeTab(_defPanel);
			removeTab(_reqPanel);
			removeTab(_curvePanel);
			removeTab(_contribPanel);
			removeTab(_spuriousPanel);
			removeTab(_imagePanel);
		}
		
		this.repaint();
	}

	/** Enregistre ce rapport SIL aux changements de document. */
	@Override
	public void registerSIFChangeDocListener() {
		// A document change reloads the report with that document's current SIF; the document is
		// cast to BoolDocument.
		_appl.getDoc().addChangeListener(e -> {
			Document doc=_appl.getDocument();
			reconstruct(doc, doc==null?null:((BoolDocument)doc).getCurrentSif());
		});
	}


	/** Enregistre ce rapport SIL aux modification des pages du document. */
	@Override
	public void registerSIFChangePageListener() {
		_appl.getPages().addChangeListener(e -> {
			Document doc=_appl.getDocument();
			// The selected index is kept and restored only if it still exists. For example, with
			// index 5 selected and simple mode leaving two tabs, the selection is not restored.
			int selectedTab=getSelectedIndex();
			reconstruct(doc, doc==null?null:((BoolDocument)doc).getCurrentSif());
			if (selectedTab>=0 && getTabCount()>selectedTab)
				setSelectedIndex(selectedTab);
		});
	}


	/** Enregistre ce rapport SIL a la selection. */
	@Override
	public void registerSIFChangeSelectionListener() {
		_appl.getView().addPropertyChangeListener("selection", evt-> {
			// The new value must be null or an SBDDVariable. Only null or a SIF rebuilds the
			// report, but the tab index is restored in every case.
			SBDDVariable selection = (SBDDVariable)evt.getNewValue();
			int selectedTab=getSelectedIndex();
			if (selection==null || selection instanceof SSIF) {
				Document doc=_appl.getDocument();
				reconstruct(doc, (SSIF)selection);
			}
			if (selectedTab>=0 && getTabCount()>selectedTab)
				setSelectedIndex(selectedTab);
		});
	}


	//-------------------------------------------------------------------------------
	// Les ecouteurs
	//-------------------------------------------------------------------------------

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		// Only changes touching Bool/SpuriousComp matter here.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Bool", "SpuriousComp"))
			updateEnableState();
	}

		    
	@Override
	public void willBeRemoved(LogEvent... evts) {}


	@Override
	public void added(LogEvent... evts) {		
		// added, modified and removed share doUpdateReportTab; the "will be" callbacks and
		// structureChange do nothing.
		doUpdateReportTab(evts);
	}

	
	@Override
	public void willBeModified(LogEvent... evts) {}

	@Override
	public void modified(int type) {		
		// The current SIF is reloaded whatever the type value is.
		SSIF sif= ((BoolDocument)_doc).getCurrentSif();
		initFromSif(_doc, sif);
	}
	
	
	@Override
	public void modified(LogEvent... evts) {
		doUpdateReportTab(evts);		
	}
	
	
	@Override
	public void structureChange(int type) {}
	
	
	@Override
	public void willBeAdded(LogEvent... evts) {}
	
	@Override
	public void removed(LogEvent... evts) {
		doUpdateReportTab(evts);
	}
	
	/** Mis a jour du tab Report SIL si la modification a ete fait sur le SIF courant */
	private void doUpdateReportTab(LogEvent... evts) {
		if (_idPanel == null) return;
		
		// The loop stops at the first event that is not about an SRS. Each SRS event before that
		// reloads the whole current SIF, so two SRS events in one batch call initFromSif twice.
		for (LogEvent evt:evts) {
			Logical log = evt.getLogical();
			if (! (log instanceof LogSRS)) return;
		
			SSIF sif= ((BoolDocument)_doc).getCurrentSif();
			if (sif != null) {
				initFromSif(_doc, sif);
			}
		}
	}

}
