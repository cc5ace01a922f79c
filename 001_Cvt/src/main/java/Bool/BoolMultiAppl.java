/*
 * Builds the main application that combines the tree, block diagram, SIL, event tree, Torsalio and
 * risk modules into one multi-module document editor. Each configuration hook adds every module's
 * part: resource bundles, editing modes, option tabs, actions and data panels. Panel creation asks
 * each module's factory in turn before falling back to ApplAralia. Files are classified by
 * extension, or by the XML document type, into an XML_FLAG_ value that getMaxDtdVersion and
 * getDocType also use. Page and document changes keep the module tabs and the bottom LOPA panel in
 * step with the managers present in the current document.
 */
package Bool;

import TalveVel.BAppl;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BoolMultiResultDisplayer;
import Bool.Doc.BoolMultiManager;
import Bool.Import.CmdImportFile;
import Bool.Options.BoolApplOptionsCreator;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Computation.Bank.BankTreeModel;
import Computation.Bank.BankTreeWithSynthesis;
import Computation.Bank.ResultBankPanel;
import Computation.Case.CaseAnalysis;

import Cvt.Action.ContextualActionsManager;
import Cvt.ApplFrame;
import Cvt.Att.GRIFAttributes;
import Cvt.Bloc.BlocApplOptionsCreator;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.CmdPageAdministrator;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Import.DocumentProviderXML;
import Cvt.Import.XMLVersionHandler;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.CvtJTabbedPanelEX;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.Util.Templates.Tree.TemplateTreePanel;
import Cvt.View;

import ETree.EAppl;
import ETree.EApplOptionsCreator;

import Moca.Moca12ComputeUtility;

import Plugins.TE.TEAttributes;

import Torsalio.RAppl;
import Torsalio.RApplOptionsCreator;

import Risk.Computation.AlbiziaEngineManagerRisk;
import Risk.DAppl;
import Risk.DApplOptionsCreator;
import Risk.Doc.DLogLopaDetailed;

import SIL.ArboLog.SLogSysTreePanel;
import SIL.BDD.SBDDProvider;
import SIL.BDD.SManagerBDDConnexion;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogFailureMode;
import SIL.SAppl;
import SIL.SApplOptionsCreator;

import Tree.ArboLog.TLogSelectionPanel;
import Tree.TAppl;
import Tree.TApplOptionsCreator;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtTabbedablePanelContainer;
import Util.Swing.ICvtTabbedablePanel;

import com.total.albizia.api.AlbiStore;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Cette classe est la classe principale de l'application
 */
public class BoolMultiAppl extends ApplAralia
{
    /**
     * Resource keys used as module tab titles, both in the data tables panel and in the options
     * dialog. getModuleKeyTitle maps panels and manager types to these keys, and
     * getPanelModuleIcon maps them back to manager types.
     */
    public static final String    PanelInfoTree   = "DLG_OPTIONPANE_MODULE_TREE";
    public static final String    PanelInfoETree  = "DLG_OPTIONPANE_MODULE_ETREE";
    public static final String    PanelInfoTalveVel  = "DLG_OPTIONPANE_MODULE_BLOC";
    public static final String    PanelInfoSIL    = "DLG_OPTIONPANE_MODULE_SIL";
    public static final String    PanelInfoTorsalio = "DLG_OPTIONPANE_MODULE_TORSALIO";
    public static final String    PanelInfoRisk   = "DLG_OPTIONPANE_MODULE_RISK";

    /**
     * File-type flags that readDocument stores on each document. getMaxDtdVersion and getDocType
     * translate them, and getXmlFlag produces them from a document type name. They are compared
     * with ==, so the seven values must stay distinct.
     */
    public static final int XML_FLAG_MULTIBOOL = 0;
    public static final int XML_FLAG_TREE      = 1;
    public static final int XML_FLAG_TALVEVEL     = 2;
    public static final int XML_FLAG_ETREE     = 3;
    public static final int XML_FLAG_SIL       = 4;
    public static final int XML_FLAG_TORSALIO    = 5;
    public static final int XML_FLAG_RISK      = 6;

    /**
     * Keys of the tabs in the left-bottom tabbed pane built in initApplFrame. updateTabbedData
     * shows or hides the tree and SIL tabs; the template tab is never hidden by it.
     */
    private static final String   PanelArboTree     = "DLG_TREE_ARBO";
    private static final String   PanelArboSIL      = "DLG_SIL_SYSTEMS";
    private static final String   PanelArboTemplate = "DLG_TEMPLATE_ARBO";
    
    public static void main(String[] args)
    {
        // Starts the application through the inherited run helper with a fresh instance and the
        // command-line arguments.
        run(new BoolMultiAppl(),args);
    }     
    /**
     * @see ApplAralia#verifyEngines()
     */
    @Override
    protected void verifyEngines()
    {
        // The inherited engine checks run first, then Moca12ComputeUtility adds its checks for
        // this application.
        super.verifyEngines();
        Moca12ComputeUtility.verifyEngines(this);        
    }    
    /**
     * Définition des fichiers de ressources
     */
    @Override
    protected void defineRessources()
    {
        //
        // Fichiers de ressources de l'application
        //
        _resBundlesStringPaths.add("Bool.AraliaStringResourcesMultiBool");
        // One string bundle per module follows the application's own bundle, so texts from every
        // module can be resolved in the combined application.
        _resBundlesStringPaths.add("Tree.TreeStringResources");
        _resBundlesStringPaths.add("TalveVel.TalveVelStringResources");
        _resBundlesStringPaths.add("SIL.SILStringResources");
        _resBundlesStringPaths.add("ETree.EStringResources");
        _resBundlesStringPaths.add("Torsalio.TorsalioStringResources");
        _resBundlesStringPaths.add("Risk.RiskStringResources");
        //
        // Fichiers de ressources icônes de l'application
        //
        _resBundlesIconsPaths.add("Bool.BoolMultiIconResources");
        _resBundlesIconsPaths.add("TalveVel.BlocIconResources");
        _resBundlesIconsPaths.add("Tree.TreeIconResources");
        _resBundlesIconsPaths.add("ETree.EIconResources");
        _resBundlesIconsPaths.add("SIL.SILIconResources");
        _resBundlesIconsPaths.add("Torsalio.TorsalioIconResources");
        _resBundlesIconsPaths.add("Risk.RiskIconResources");
        //
        // Fichiers de propriétés des logiques de l'application
        //
        _resBundlesLogPropsPaths.add("Tree.TreeLogPropResources");
        // Only four modules add logical property bundles here; SIL and ETree contribute none.
        _resBundlesLogPropsPaths.add("TalveVel.TalveVelLogPropResources");
        _resBundlesLogPropsPaths.add("Torsalio.TorsalioLogPropResources");
        _resBundlesLogPropsPaths.add("Risk.RiskLogPropResources");
        //
        // Fichiers de documentations de l'application
        //
        _resDocBookPaths.add("Tree.TreeDocbookResources");
        _resDocBookPaths.add("TalveVel.TalveVelDocbookResources");
        _resDocBookPaths.add("SIL.SILDocbookResources");
        _resDocBookPaths.add("ETree.EDocbookResources");
        _resDocBookPaths.add("Torsalio.TorsalioDocbookResources");
        _resDocBookPaths.add("Risk.RiskDocbookResources");
        // The superclass is called last, so it sees the lists already filled with every module's
        // paths.
        super.defineRessources();
    }       
    /**
     * Création de la vue
     * Redéfinition de la classe ApplAralia pour le cas multiBool.
     */
    @Override
    protected View createApplView()
    {
        return new BoolMultiView(this);
    }
    
    @Override
    protected void createComputeManager()
    {
        // The inherited engine managers are registered first; the risk engine manager is added on
        // top of them.
        super.createComputeManager();
        //
        // engine de ALBIZIA calculs RISK
        //
        _computeManager.addEngineManager(new AlbiziaEngineManagerRisk() {
            @Override
            public CmdCompute getCmdCompute(Document doc, CaseAnalysis cases)
            {
                return new CmdComputeAlbizia(doc, cases, new BoolMultiResultDisplayer());
            }
        });
    }
    
    /**
     * @return Retourne l'identifiant de l'application
     */
    @Override
    public String getID()
    {
        return "Bool";
    }

    /**
     * @return haspID du module, celui du package.
     */ 
    @Override
    public int getModuleHaspID()
    {
        return getPackageHaspID();
    }

    // Définition des propriété spécifiques de cette application
    /**
     * @return Retourne la nom de l'icone associée à cette application.
     */
    @Override
    public String getApplIconKey()
    {
        return "Bool.svg";
    }
    
    /**
     * @return nom de la classe du document
     */
    @Override
    protected String defineDocClassName()
    {
        // Given as a string, so it must stay the fully qualified name of the document class.
        return "Bool.Doc.BoolMultiDoc";
    }
    
    @Override
    public String getOpenSuffix()
    {
        // Only .bool files open directly; every other extension goes through the import path in
        // selectedOpen.
        return "*.bool";
    }
    
    /**
     * Get the import filter associated.
     *
     * @return String
     */    
    public String getImportFilter()
    {
        // Builds the semicolon-separated import filter
        // "*.jtr;*.jbd;*.sil;*.jetr;*.jra;*.jri;*.dag;*.bool". The template methods match files
        // against it with GRIFFileExtension.matchFilter.
        StringBuilder boolExtensions = new StringBuilder();
        boolExtensions.append("*.jtr");
        boolExtensions.append(";");
        boolExtensions.append("*.jbd");
        boolExtensions.append(";");
        boolExtensions.append("*.sil");
        boolExtensions.append(";");
        boolExtensions.append("*.jetr");
        boolExtensions.append(";");
        boolExtensions.append("*.jra");
        boolExtensions.append(";");
        boolExtensions.append("*.jri");
        boolExtensions.append(";");
        boolExtensions.append("*.dag");
        boolExtensions.append(";");
        boolExtensions.append("*.bool");
            
        return boolExtensions.toString();
    }
    

// Gestion du document courant *************************************************************************    
    /**
     * Changement de la page courante.
     * Gestion de la frame.
     */
    @Override
    protected void changePage()
    {
        // The superclass handles the page change first; without a document there is no page to
        // read.
        super.changePage();
        Document doc = getDocument();
        if (doc == null) {
            return;
        }
        Page currentPage = doc.getCurrentPage();
        CentralizedMode modes = getModes();
        // Picks the editing mode registered for the current page's manager type and page type.
        // This runs even in console mode, so modes stay correct without a frame.
        modes.setValue(modes.getCreateMode(currentPage.getMngType(), currentPage.getPageType()));
        // In console mode nothing Swing-related is touched, so the toolbar and panels are skipped.
        if (CvtDesktop.isConsoleMode()) {
            return;
        }
        refreshToolBar();
        // The LOPA panel is shown only on RISK pages. On any other page it is hidden and the
        // bottom of the center split is set to null, leaving the view alone in the split. Example:
        // moving from a risk page to a tree page hides "LOPA" and empties the bottom slot.
        int mngType = currentPage.getMngType();
        boolean riskPage  = mngType == DataManagerTypes.RISK;
        JComponent lopaPanel = getFrame().getPanel("LOPA");
        if (!riskPage) {
            lopaPanel.setVisible(false);
            getFrame().setComponent(ApplFrame.CENTER_SPLIT_BOTTOM, null);
        }
        else {
            lopaPanel.setVisible(true);
            getFrame().setComponent(ApplFrame.CENTER_SPLIT_BOTTOM, lopaPanel);
        }
    }
    /**
     * Changement du document courant.
     * Mise à jours des tables si elles existent déjà.
     * (l'application ayant déjà été créée)
     */
    @Override
    protected void changeDocument()
    {
        // After the inherited document switch, the IEC selection and select actions are refreshed
        // from the document's options. When no document is open, the application's options are
        // used instead.
        super.changeDocument();
        Document doc = getDocument();
        SAppl.refreshIECSelection(_actionMap , doc != null? doc.getDocOptions() : getDocOptions());
        SAppl.refreshSelectActions(_actionMap , doc != null? doc.getDocOptions() : getDocOptions());
        // Tab visibility depends on which managers the new document contains.
        updateTabbedDatas();
    }
    
    @Override
    protected void initAppl() throws GrifException
    {
        // Once the base initialisation is done, the same two action refreshes run on the
        // tool-level DOCOPTION set. Then a page list listener is registered, and the "ApplMng" BDD
        // connection manager gets an SBDDProvider bound to this application.
        super.initAppl();
        SAppl.refreshIECSelection(_actionMap , getOptionsTools(OptionItem.DOCOPTION));
        SAppl.refreshSelectActions(_actionMap , getOptionsTools(OptionItem.DOCOPTION));
        // Adding or removing pages can change which module managers are present, so both trigger
        // updateTabbedDatas. contentsChanged is left empty, so edits that keep the page count do
        // not refresh the tabs.
        getPages().addListDataListener(new ListDataListener() {
            @Override
            public void contentsChanged(ListDataEvent e)
            {
            }
            @Override
            public void intervalRemoved(ListDataEvent e)
            {
                updateTabbedDatas();
            }
            @Override
            public void intervalAdded(ListDataEvent e)
            {
                updateTabbedDatas();
            }
        });
        /* Contexte du manager de connexion aux bases BDD pour le serveur d'application */
        SManagerBDDConnexion.getInstance("ApplMng").setProvider(new SBDDProvider(this));
    }    
    
    /**
     * Collects the set of manager types present in the current document and applies it to both
     * tabbed panels. SIL counts as present when the document has SIF_SYS logicals, even without a
     * SIL page. Example: two tree pages plus one SIF system give {TREE, SIL}, so the tree and SIL
     * tabs are shown and the others hidden.
     */
    private void updateTabbedDatas()
    {
        Document doc = getDocument();
        if (doc == null) {
            return;
        }
        Set<Integer> mngTypes = new HashSet<Integer>();
        List<Page> pages = doc.getGraphicManager().getPages();
        for (Page page : pages) {
            mngTypes.add(page.getMngType());
        }
        if (doc.getLogicalManager().size(DataTypes.SIF_SYS) > 0) {
            mngTypes.add(DataManagerTypes.SIL);
        }
        
        updateTabbedData("dataTables", mngTypes);
        updateTabbedData("boolTabbedPane", mngTypes);

    }
    /**
     * Affiche les onglets des modules présents et masque les autres.
     *
     * @param panelKey clé du panel à onglets
     * @param mngTypes types de managers présents dans le document
     */
    private void updateTabbedData(String panelKey, Set<Integer> mngTypes)
    {
        // Without a frame there are no tabs to update.
        ApplFrame frame = getFrame();
        if (frame == null) {
            return;
        }
        // The cast assumes that the panel registered under panelKey is a CvtJTabbedPanelEX.
        // initApplFrame registers "boolTabbedPane" as one.
        CvtJTabbedPanelEX tabbedData = (CvtJTabbedPanelEX) frame.getPanel(panelKey);
        // First pass: hides the tab of every sub-manager type absent from the document.
        for (int toRemove : BoolMultiManager.SUB_MANAGER_TYPES) {
            if (!mngTypes.contains(toRemove)) {
                String moduleKeyTitle = getModuleKeyTitle(panelKey, toRemove);
                // A null title means this panel has no tab for that manager type; boolTabbedPane
                // only has tree and SIL tabs.
                if (moduleKeyTitle != null && tabbedData.isVisibleTab(moduleKeyTitle)) {
                  tabbedData.hideTab(moduleKeyTitle);
                }
            }
        }
        // Second pass: shows the tabs of present types that were hidden, then brings forward the
        // last one it revealed. mngTypes is a HashSet, so which tab counts as last follows the
        // set's iteration order. If no tab had to be revealed, the selected tab is left as it is.
        String lastShowedModuleKeyTitle = null;
        for (Integer mngType : mngTypes) {
            String moduleKeyTitle = getModuleKeyTitle(panelKey, mngType);
            if (moduleKeyTitle != null && !tabbedData.isVisibleTab(moduleKeyTitle)) {
                tabbedData.showTab(moduleKeyTitle);
                lastShowedModuleKeyTitle = moduleKeyTitle;
            }
        }
        if (lastShowedModuleKeyTitle != null) {
            tabbedData.displayTabbedPanelEdit(lastShowedModuleKeyTitle);
        }
    }
    
    /**
     * Maps a manager type to its tab title within the given panel. For "dataTables", every known
     * sub-manager type has a title, and an unknown type fails the assertion when assertions are
     * enabled, otherwise it yields null. For "boolTabbedPane", only TREE and SIL have tabs and
     * other types give null. Any other panel key asserts and returns null.
     */
    private String getModuleKeyTitle(String panelKey, int mngType)
    {
        if ("dataTables".equals(panelKey)) {
            switch (mngType) {
                case DataManagerTypes.TREE: return PanelInfoTree;
                case DataManagerTypes.SIL: return PanelInfoSIL;
                case DataManagerTypes.TALVEVEL: return PanelInfoTalveVel; 
                case DataManagerTypes.TORSALIO: return PanelInfoTorsalio;
                case DataManagerTypes.ETREE: return PanelInfoETree;
                case DataManagerTypes.RISK: return PanelInfoRisk;
                default: 
                    assert false;
                    return null;
            }
        }
        else if ("boolTabbedPane".equals(panelKey)) {
            switch (mngType) {
                case DataManagerTypes.TREE: return PanelArboTree;
                case DataManagerTypes.SIL: return PanelArboSIL;
                default: return null;
            }
        }
        else {
            assert false;
            return null;
        }
    }    

    /**
     * Runs the inherited new-document setup, then creates the predefined category attribute
     * through TEAttributes on every new document.
     */
    @Override
    protected void initNewDoc(Document doc)
    {
        super.initNewDoc(doc);
        //
        // on créé l'attribut prédéfini de catégorie
        //
        TEAttributes.createCmdTEAttr(doc, GRIFAttributes.PredefinedAttr.ATT_CATEGORY, false);    
    }

    /**
     * Crée l'objet contenant toutes les propriétés utilisées dans la boite de dialogue.
     */
    @Override
    protected void createOptionsTools()
    {
        // After the inherited options, each module registers its title with an icon and then its
        // option tabs under that title. The module titles are the same PanelInfo keys used for the
        // data tables.
        super.createOptionsTools();
        // Module spécifique à ETREE
        _optionManager.addIconModule(PanelInfoETree,getPanelModuleIcon(PanelInfoETree));
        _optionManager.addModuleTab("OPTION_TAB_100_INITEVENT",PanelInfoETree);
        _optionManager.addModuleTab("OPTION_TAB_102_SEQUENCE",PanelInfoETree);
        _optionManager.addModuleTab("OPTION_TAB_104_LINK",PanelInfoETree);
        _optionManager.addModuleTab("OPTION_TAB_106_BARRIER",PanelInfoETree);

        // Module spécifique à TREE
        _optionManager.addIconModule(PanelInfoTree,getPanelModuleIcon(PanelInfoTree));
        _optionManager.addModuleTab("OPTION_TAB_021_EVENT",PanelInfoTree);
        _optionManager.addModuleTab("OPTION_TAB_025_DOOR_REP",PanelInfoTree);
        
        // Module spécifique à BDD
        _optionManager.addIconModule(PanelInfoTalveVel,getPanelModuleIcon(PanelInfoTalveVel));
        _optionManager.addModuleTab("OPTION_TAB_020_BLOC",PanelInfoTalveVel);
        _optionManager.addModuleTab("OPTION_TAB_021_BLOCID",PanelInfoTalveVel);
        _optionManager.addModuleTab("OPTION_TAB_022_BLOCTARGET",PanelInfoTalveVel);
        _optionManager.addModuleTab("OPTION_TAB_025_CONN",PanelInfoTalveVel);

        // Module spécifique à TORSALIO
        _optionManager.addIconModule(PanelInfoTorsalio,getPanelModuleIcon(PanelInfoTorsalio));
        _optionManager.addModuleTab("OPTION_TAB_020_RNODE",PanelInfoTorsalio);
        _optionManager.addModuleTab("OPTION_TAB_030_RLINK",PanelInfoTorsalio);

        // Module spécifique à SIL
        _optionManager.addIconModule(PanelInfoSIL,getPanelModuleIcon(PanelInfoSIL));
        _optionManager.addModuleTab("OPTION_TAB_040_EXPORT",PanelInfoSIL);

        // Module spécifique à RISK
        _optionManager.addIconModule(PanelInfoRisk,getPanelModuleIcon(PanelInfoRisk));
        _optionManager.addModuleTab("OPTION_TAB_021_STATE_RISK",PanelInfoRisk);
        _optionManager.addModuleTab("OPTION_TAB_022_BARRIER_RISK",PanelInfoRisk);
        _optionManager.addModuleTab("OPTION_TAB_023_LOPA",PanelInfoRisk);
        _optionManager.addModuleTab("OPTION_TAB_024_DLINK",PanelInfoRisk);        
        
        //
        // Création des propriétés pour chaque module
        //
        TApplOptionsCreator.createApplOptions(_optionManager,_optTools);
        // Each module's creator then fills the shared option manager and property sets. Some
        // creators also receive the application-level set (_optAppl) or the tool set (_optTools).
        BlocApplOptionsCreator.createApplOptions(_optionManager);
        BAppl.createOptionsTools(_optionManager,_optTools);
        SApplOptionsCreator.createApplOptions(_optionManager,_optAppl,_optTools);
        EApplOptionsCreator.createETreeSpecificApplOptions(_optionManager,_optAppl,_optTools);
        EApplOptionsCreator.createETreeRiskApplOptions(_optionManager,_optAppl,_optTools);
        RApplOptionsCreator.createApplOptions(_optionManager,_optTools);
        DApplOptionsCreator.createApplOptions(_optionManager,_optAppl,_optTools);
        // After all creators have run, the tool options get a default Albizia indexing heuristic,
        // stored as the name of an AlbiStore.Indexing constant.
        BoolApplOptionsCreator.createApplOptions(_optionManager);
        // 
        // Heuristique d'indexation ALBIZIA par défaut
        //
        _optTools.defineProperty("Aralia","AlbiziaIndexHeuristic" ,AlbiStore.Indexing.FFK88.name());
    }
    
    @Override
    protected void createModes()
    {
        // Creates one editing ToolsMode per module, each with a distinct id and filled by that
        // module's helper. changePage later picks among these modes through getCreateMode, using
        // the page's manager and page types.
        CentralizedMode modes = getModes();
        
        //
        // Création des modes de l'application "edition de l'arbre"
        //
        ToolsMode createTree = new ToolsMode("create1", "MENU_MODE_EDIT", modes);
        modes.addMode(createTree);
        TAppl.fillModes(createTree);
        //
        // Création des modes de l'application "edition des blocs"
        //
        ToolsMode createBloc = new ToolsMode("create3", "MENU_MODE_EDIT", modes);
        modes.addMode(createBloc);
        BAppl.fillModes(this,createBloc);
        //
        // Création des modes de l'application "edition du SIL"
        //
        ToolsMode createSil = new ToolsMode("create2", "MENU_MODE_EDIT", modes);
        modes.addMode(createSil);
        SAppl.fillModes(createSil);
        //
        // Création des modes de l'application "edition de l'arbre d'événements"
        //
        ToolsMode createETree = new ToolsMode("create10", "MENU_MODE_EDIT", modes);
        modes.addMode(createETree);
        EAppl.fillModes(createETree);
        //
        // Création des modes de l'application "edition des réseaux"
        //
        ToolsMode createTorsalio = new ToolsMode("create4", "MENU_MODE_EDIT", modes);
        modes.addMode(createTorsalio);
        RAppl.fillModes(this,createTorsalio);        
        //
        // Création des modes de l'application "edition des graphiques d'analyse de risque"
        //
        ToolsMode createRisk = new ToolsMode("create12", "MENU_MODE_EDIT", modes);
        modes.addMode(createRisk);
        DAppl.fillModes(createRisk);        
    }

    /**
     * Rafraichissement de la toolBar
     */
    @Override
    public void refreshToolBar() {
        // The toolbar shows only the tools of the current mode, not those of every module.
        List<ToolsMode> modes = new ArrayList<ToolsMode>();
        modes.add(getCurrentMode());
        super.refreshToolBar(modes);
    }
    
    /**
     * Ouverture d'un fichier dans l'application.
     * 
     * @param openFile Fichier a ouvrir
     * @param options type du fichier
     * @param displayError Flag pour afficher l'erreur
     * @return true si le fichier a été ouvert
     */
    @Override
    public boolean selectedOpen(File openFile,String options,boolean displayError)
    {       
        // on regarde si l'extension est celle de la version actuelle d'aralia.
        String fileName = openFile.getAbsolutePath().toLowerCase();
        // The test is a suffix match on the lowercased absolute path, so "Plant.BOOL" counts as a
        // bool file.
        boolean boolFile = fileName.endsWith("bool");
        // When CvtDesktop.isTUMode() holds and CmdImportFile accepts the file, a foreign file is
        // opened by importing it into a fresh multi-module document.
        if (!boolFile && CvtDesktop.isTUMode() && CmdImportFile.canBeImported(openFile)) {
            //
            // Creation d'un nouveau document multibool
            //
            selectedNew();
            // The page that is current right after selectedNew is remembered, so it can be dropped
            // once the import has added its own pages.
            Document doc = getDocument();
            Page firstPage = doc.getCurrentPage();
            // 
            // Import du fichier
            //
            CmdImportFile cmdImport = new CmdImportFile(doc);
            cmdImport.setOpenAction(true);
            cmdImport.setFile(openFile);
            cmdImport.firstdo();
            // Remove first page
            ArrayList<Page> newPages = new ArrayList<Page>(doc.getPages());
            // The copied page list loses that first page. Only when imported pages remain does
            // CmdPageAdministrator replace the list; if the import added no page, the document
            // keeps its initial page.
            newPages.remove(firstPage);
            if (!newPages.isEmpty()) {
                CmdPageAdministrator cmd = new CmdPageAdministrator(doc);
                cmd.forceNewPagesList(newPages);
                cmd.firstdo();
            }
            // Reports success unless the import command says it had no effect.
            return !cmdImport.noEffect();

        } 
        else if (!boolFile && displayError) {
            // Builds the menu path "File/Import" from resources, so the error message points the
            // user to the import action.
            String actionImportPath = ResCvt.getString("MENU_FILE");
            actionImportPath += "/";
            actionImportPath += ResCvt.getString("MENU_FILE_IMPORT");
            CvtOptionPane.showErrorDialog(getFrame(),ResCvt.msgFormat("DLG_OPEN_INCORRECT_FILE",actionImportPath));
        }
        // A non-bool file always returns false here, including an importable file outside TU mode,
        // which only gets the error dialog.
        if (!boolFile) { return false; }
        else return super.selectedOpen(openFile,options,displayError);
    }

    @Override
    protected void createActions() {        
        super.createActions();
        // Adds this application's actions after the inherited ones, into the same action map.
        BoolMultiActionsCreator actionsCreator = new BoolMultiActionsCreator(this, _actionMap);
        actionsCreator.createApplActions();
    }
    
    /**
     * @return ContextualActionsManager
     */
    @Override
    protected ContextualActionsManager createContextualActionManager()
    {
        return new BoolMultiContextualActionsManager(this);
    }
    
    
// Recherche des panneaux **********************************************************************************    
    /**
     * Recherche les panneaux considéré comme externe à la classe <br>
     *
     * @return les clés des panels
     */
    @Override
    public String[] getKeysExternalPanel()
    {
        // The LinkedHashSet puts the module keys first and the inherited external keys after them.
        // A key listed by both keeps its first position and appears once.
        Set<String> keys= new LinkedHashSet<String>();
        keys.addAll(Arrays.asList(getSpecificKeysPanel(false)));
        keys.addAll(Arrays.asList(super.getKeysExternalPanel()));
        return keys.toArray(new String[0]);
    }
 
    /**
     * Get all keys for Data Panels available by doc type
     *
     * @return String[]
     */
    @Override
    protected String[] getSpecificKeysPanel(boolean tabbedPanel)
    {
        // Union of every module's specific panel keys in a fixed module order. For the tabbed
        // variant, six keys are removed: the SIL component, sensor, solver and actuator panels,
        // plus the acceptability and matrix panels, which getCommonKeysPanel lists instead.
        Set<String> keys= new LinkedHashSet<String>();
        keys.addAll(Arrays.asList(TAppl.TREE_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(BAppl.TALVEVEL_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(SAppl.SIL_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(EAppl.ETREE_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(DAppl.RISK_SPECIFIC_PANELS_KEYS));
        keys.addAll(Arrays.asList(RAppl.TORSALIO_SPECIFIC_PANEL_KEYS));
        if (tabbedPanel) {
            keys.remove("GLOBAL_COMPONENTS");
            keys.remove("DLG_SIL_ACTUATORS");
            keys.remove("DLG_SIL_SENSORS");
            keys.remove("DLG_SIL_SOLVER");
            keys.remove("MENU_ACCEPTABILITIES_LEVEL");
            keys.remove("MENU_MATRIX_MODEL");
        }
        return keys.toArray(new String[0]);
    }
    
    @Override
    protected String[] getCommonKeysPanel(boolean tabbedPanel)
    {
        // The acceptability level and matrix model panels come first, ahead of the inherited
        // common keys. A List is used, so duplicates are not removed.
        List<String> keys = new ArrayList<String>();
        keys.add("MENU_ACCEPTABILITIES_LEVEL");
        keys.add("MENU_MATRIX_MODEL");
        keys.addAll(Arrays.asList(super.getCommonKeysPanel(tabbedPanel)));
        return keys.toArray(new String[0]);
    }

// Gestion des Tables **********************************************************************************************    
    
    /**
     * Defines keys available plus tabbped manager datas Panel<br>
     *
     * @return String[]
     */
    @Override
    protected String[] getKeysTabbedPanelAllData()
    {
        // Like getSpecificKeysPanel, but SIL contributes its all-data key list, the inherited
        // external keys are appended, and nothing is removed.
        Set<String> keys = new LinkedHashSet<String>();
        keys.addAll(Arrays.asList(TAppl.TREE_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(BAppl.TALVEVEL_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(SAppl.SIL_PANEL_KEYS_ALLDATA));
        keys.addAll(Arrays.asList(EAppl.ETREE_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(DAppl.RISK_SPECIFIC_PANELS_KEYS));
        keys.addAll(Arrays.asList(RAppl.TORSALIO_SPECIFIC_PANEL_KEYS));
        keys.addAll(Arrays.asList(super.getKeysExternalPanel()));
        return keys.toArray(new String[0]);
    }
    
    /**
     * Création du panel principal contenant les différentes tables
     *   
     * @param keys clé des panels à inserer dans le tabbedPane
     */
    @Override
    protected JTabbedPanelEdits createDataTables(String[] keys)
    {
        // The container is registered for language changes, so its tab titles follow the user's
        // language.
        JTabbedPanelEditsMultiBool tabbedData = new JTabbedPanelEditsMultiBool();
        addLggChgListener(tabbedData);
        for (int i = 0; i < keys.length; i++) {
            // A null key in the array stands for a separator between tabs.
            if (keys[i] == null) {
                tabbedData.addTabSeperator(0);
            }
            else {
                // Only panels implementing ICvtTabbedablePanel are added; any other component
                // returned for a key is dropped.
                JComponent panelData = createPanelInfo(keys[i]);
                if (panelData instanceof ICvtTabbedablePanel) {
                    ((ICvtTabbedablePanel)panelData).setKeyTitle(keys[i]);
                    // Panels that belong to a module are grouped under that module's tab with its
                    // icon; the rest become top-level tabs.
                    String moduleKeyTitle = getModuleKeyTitle(keys[i]);    // To put it in specific tabs. Can be null if not.
                    if (moduleKeyTitle == null) {
                        tabbedData.addAvailableTab((ICvtTabbedablePanel)panelData);
                    }
                    else {
                        tabbedData.addAvailableTabForModule(moduleKeyTitle,getPanelModuleIcon(moduleKeyTitle),(ICvtTabbedablePanel)panelData);
                    }
                }
            }
        }
        return tabbedData;
    }

    /**
     * Validation des différents panneaux de données
     *
     * @return true si les différents panel sont valides
     */
    public boolean validatePanels()
    {
        // Validation is delegated to SAppl over every leaf tab of the data panels, whichever
        // module the tab belongs to.
        Collection<ICvtTabbedablePanel> tabbedDataComps = getTabbedDataPanels().getLeafTabs();
        return SAppl.validatePanels(tabbedDataComps);
    }
   
    /**
     * Gére l'appartenance d'une table à un module
     * Par exemple, les gates doivent être dans la même page en Tree que les événements.
     * <br>
     *
     * @param type type correspond au key du panel
     * @return null si aucun module n'exite.
     */
    protected String getModuleKeyTitle(String type)
    {
        // Fixed table from panel key to module tab title. Example: "DLG_EDIT_GATES" yields
        // PanelInfoTree, so gates sit beside events under the tree tab. Any key not listed returns
        // null and stays a top-level tab.
        if (type.equals("DLG_EDIT_EVT"))  
            return PanelInfoTree;
        if (type.equals("DLG_EDIT_GATES")) 
            return PanelInfoTree;
        if (type.equals("GLOBAL_BLOCS"))  
            return PanelInfoTalveVel;
        if (type.equals("GLOBAL_CONNECTS")) 
            return PanelInfoTalveVel;
        // SubManager SIF
        if (type.equals("DLG_ARCH_CFG_TITLE")) 
            return PanelInfoSIL;
        if (type.equals("DLG_SIL_CONTAINT")) 
            return PanelInfoSIL;
        if (type.equals("DLG_SIL_SIF_REPORT")) 
            return PanelInfoSIL;
        if (type.equals("GLOBAL_COMPONENTS")) 
            return PanelInfoSIL;
        if (type.equals("DLG_SIL_SENSORS")) 
            return PanelInfoSIL;
        if (type.equals("DLG_SIL_SOLVER")) 
            return PanelInfoSIL;
        if (type.equals("DLG_SIL_ACTUATORS")) 
            return PanelInfoSIL;
        if (type.equals("DLG_SIL_SIFS")) 
            return PanelInfoSIL;
        if (type.equals("GLOBAL_FAILURE_MODES")) 
            return PanelInfoSIL;
        // SubManager Tree d'evts
        if (type.equals("MENU_NET_INIT_EVT")) 
            return PanelInfoETree;
        if (type.equals("MENU_NET_BARRIER_LAW")) 
            return PanelInfoETree;
        if (type.equals("MENU_NET_SEQUENCE")) 
            return PanelInfoETree;
        if (type.equals("MENU_NET_CONSEQUENCE")) 
            return PanelInfoETree;
        // Torsalio
        if (type.equals("GLOBAL_NODES")) 
            return PanelInfoTorsalio;
        if (type.equals("GLOBAL_LINKS")) 
            return PanelInfoTorsalio;
        // Risk
        if (type.equals("GLOBAL_RISK_STATE_INTERN")) 
            return PanelInfoRisk;
        if (type.equals("GLOBAL_BARRIER_CONDITIONAL")) 
            return PanelInfoRisk;
        if (type.equals("GLOBAL_BARRIER_ENABLING_EVENT")) 
            return PanelInfoRisk;
        if (type.equals("GLOBAL_BARRIER")) 
            return PanelInfoRisk;
        // Autres
        return null;
    }

    /**
     * Rends l'icône associé à un module particulier
     *
     * @param moduleKeyTitle
     * @return Icon 
     */
    protected Icon getPanelModuleIcon(String moduleKeyTitle)
    {
        // Translates a module title into its manager type and reuses that type's page icon. An
        // unknown title fails the assertion, or returns null when assertions are disabled.
        if (moduleKeyTitle.equals(PanelInfoTree))
            return getModulePageIcon(DataManagerTypes.TREE);
        if (moduleKeyTitle.equals(PanelInfoETree))
            return getModulePageIcon(DataManagerTypes.ETREE);
        if (moduleKeyTitle.equals(PanelInfoTalveVel))
            return getModulePageIcon(DataManagerTypes.TALVEVEL);
        if (moduleKeyTitle.equals(PanelInfoTorsalio))
            return getModulePageIcon(DataManagerTypes.TORSALIO);
        if (moduleKeyTitle.equals(PanelInfoSIL))  
            return getModulePageIcon(DataManagerTypes.SIL);
        if (moduleKeyTitle.equals(PanelInfoRisk))  
            return getModulePageIcon(DataManagerTypes.RISK);
        assert false;
        return null;
    }    
    
    /**
     * Rends l'icône de page associée à un type de manager
     *
     * @param mngType type de manager
     * @return Icon
     */
    public static Icon getModulePageIcon(int mngType)
    {
        // Each sub-manager type has its own page icon. An unknown type fails the assertion, or
        // falls back to the tree page icon when assertions are disabled.
        switch (mngType)
        {
            case DataManagerTypes.TREE    : return ResIcon.getIcon("page-tree");
            case DataManagerTypes.SIL    : return ResIcon.getIcon("page-sif");
            case DataManagerTypes.TALVEVEL    : return ResIcon.getIcon("page-talvevel");
            case DataManagerTypes.TORSALIO    : return ResIcon.getIcon("page-torsalio");
            case DataManagerTypes.ETREE   : return ResIcon.getIcon("page-etree");
            case DataManagerTypes.RISK   : return ResIcon.getIcon("page-risk");
        }
        assert false;
        return ResIcon.getIcon("page-tree");
    }
    /**
     * Instanciation d'un panel & Load les propriétés.
     * 
     * @param type Chaîne de caractère correspond au key du panel
     */
    @Override
    protected JComponent createPanelInfo(String type)
    {
        //
        // Pannel spécifique à bool
        //
        if (type.equals("DLG_EDIT_RESULT_BANK")) {
            // The result bank panel wraps a synthesis tree that uses BoolMultiResultDisplayer and
            // registers itself for document changes. The "Cvt.Frame.defSize" client property gives
            // it a 300x300 default size.
            ResultBankPanel res = new ResultBankPanel(this,new BankTreeWithSynthesis(new BankTreeModel(),this,new BoolMultiResultDisplayer()));
            res.registerDocumentChanging();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(300, 300));
            return res;
        }
        if (type.equals("DLG_EDIT_LAWS")) {
            // The law table is built with fixed numeric arguments and initialised with init()
            // before being returned with an 800x400 default size.
            PanelEditLog res = new PanelEditLaw(this,10,20,
                                              40,48,
                                              30,31,
                                              300,
                                              53);         
            res.init();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(800, 400));
            return res;
        }
        if (type.equals("MENU_NET_DEGRADED_OPERATION")) {
            // Built like the law panel, with its own fixed arguments, then given a 550x300 default
            // size.
            PanelEditLog res = new PanelEditDegradedOperation(this,
                                              10,
                                              20,
                                              48,30,
                                              31,300,
                                              11);         
            res.init();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(550, 300));
            return res;
        }
        {// Encapsulage du test, c'est juste pour la lisibilité
            // Each module's factory is tried in a fixed order (tree, block diagram, SIL, Torsalio,
            // event tree, risk), and the first non-null panel is returned. If two modules know the
            // same key, the earlier one wins; a key none of them knows goes to the superclass.
            JComponent tPanel = TAppl.createTApplSpecifPanelInfo(type,this);
            if (tPanel != null) {
                return tPanel;
            }
        }
        {// Encapsulage du test, c'est juste pour la lisibilité
            JComponent bPanel = BAppl.createBApplSpecifPanelInfo(type,this);
            if (bPanel != null) {
                return bPanel;
            }
         }
        {// Encapsulage du test, c'est juste pour la lisibilité
           JComponent sPanel = SAppl.createSApplSpecifPanelInfo(type,this);
           if (sPanel != null) {
               return sPanel;
           }
        }
        {// Encapsulage du test, c'est juste pour la lisibilité
            JComponent rPanel = RAppl.createRApplSpecifPanelInfo(type,this);
            if (rPanel != null) {
                return rPanel;
            }
        }        
        {// Encapsulage du test, c'est juste pour la lisibilité
            JComponent eTreePanel = EAppl.createEApplSpecifPanelInfo(type,this);
            if (eTreePanel != null) {
                return eTreePanel;
            }
        }        
        {// Encapsulage du test, c'est juste pour la lisibilité
            JComponent riskPanel = DAppl.createDApplSpecifPanelInfo(type,this);
            if (riskPanel != null) {
                return riskPanel;
            }
        }        
        return super.createPanelInfo(type);
    }    
    
// DTD management (XML) ******************************************************************    
    /** 
    * Renvoie le numero maximum de version pour le format demandé
    */
    @Override
    public int getMaxDtdVersion(int flag)
    {
        // Highest DTD version accepted for each file-type flag; an unknown flag gives -1.
        if ( flag == XML_FLAG_MULTIBOOL ) {
            return 7;
        } 
        else if( flag == XML_FLAG_TREE ) {
            return 12;
        } 
        else if( flag == XML_FLAG_TALVEVEL ) {
            return 12;
        }
        else if( flag == XML_FLAG_ETREE ) {
            return 4;
        }
        else if( flag == XML_FLAG_SIL ) {
            return 7;
        }
        else if( flag == XML_FLAG_TORSALIO ) {
            return 9;
        }
        else if( flag == XML_FLAG_RISK ) {
            return 2;
        }
        return -1;
    }
    
    /**
     * Lecture d'un document.
     *
     * @param openFile fichier à ouvrir
     * @param fileTypeFlag type du fichier (voir XML_FLAG...), inutile
     * @param msgs pour remonter les erreurs
     * @param lazyLoad si le load doit se faire à l'affichage ou à l'ouvertore
     */    
    @Override
    public Document readDocument(File openFile,int fileTypeFlag,GRIFMessages msgs,boolean lazyLoad)
    {
        // Vérification des caractères spéciaux dans le nom du fichier
        String uri = "file:" + openFile.getAbsolutePath();
        // The path is checked with a "file:" prefix, and paths containing %, [ or ] are refused.
        // An error is added to msgs and null is returned without reading. Example: a file named
        // "unit[2].jtr" is rejected.
        if( uri.contains("%") || uri.contains("[") || uri.contains("]") ) {
            // Erreurs de caractères spéciaux
            msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_INVALID_CHAR_MF", uri));
            return null;
        }
        
        // Files whose extension and XML type are both unrecognised are read as multi-module
        // documents.
        int flag = XML_FLAG_MULTIBOOL; // par defaut le nouveau type de document
        // Extensions are matched as lowercase suffixes without a dot, and the first matching
        // branch sets the flag.
        String uriLower = uri.toLowerCase();
        
        // Arbre de défaillances
        if ( uriLower.endsWith("jtr") ) {  
            flag = BoolMultiAppl.XML_FLAG_TREE;        
        }
        // Bloc diagramme
        else if ( uriLower.endsWith("jbd") ) {
            flag = BoolMultiAppl.XML_FLAG_TALVEVEL;        
        }
        // Arbre d'événements
        else if ( uriLower.endsWith("jetr") ) {
            flag = BoolMultiAppl.XML_FLAG_ETREE;        
        }
        // Document SIL
        else if ( uriLower.endsWith("sil")) {
            flag = BoolMultiAppl.XML_FLAG_SIL;           
        }
        // Bool
        else if ( uriLower.endsWith("bool")) { 
            flag = BoolMultiAppl.XML_FLAG_MULTIBOOL;
        }
        // Document TORSALIO
        else if ( uriLower.endsWith("jra")) {
            flag = BoolMultiAppl.XML_FLAG_TORSALIO;           
        }
        // Document RISK (LOPA)
        else if ( uriLower.endsWith("jri")) {
            flag = BoolMultiAppl.XML_FLAG_RISK;           
        }        
        // Fichier importé, on ne connait pas l'extension
        else {
            // For any other extension, the XML document type is read and mapped through
            // getXmlFlag. Any exception is logged at FINEST level, and the multi-module default is
            // kept.
            try {
                DocumentProviderXML xml = new DocumentProviderXML(openFile);
                XMLVersionHandler xmlVersionHandler = xml.getVersionHandler();
                String docType = xmlVersionHandler.getDocType();
                flag = getXmlFlag(docType);                    
            }
            catch(Exception e)
            {
                // document non supporté, on garde le type par défaut
                Loggeur.log(Loggeur.FINEST, e.getMessage());
            }
        }
        
        // The flag both drives the inherited reader and is stored on the document it returns.
        // Nothing is stored when the read yields null.
        Document doc = super.readDocument(openFile,flag,msgs,lazyLoad);
        if (doc != null) {
            doc.setFlag(flag);
        }
        return doc;
    }
    
    /**
     * getXmlFlag
     *
     * @param docType
     * @return int
     */
    public int getXmlFlag(String docType)
    {
        // Maps a document type name to a file-type flag. The literal comes first in each
        // comparison, so a null or unknown docType safely yields the multi-module flag.
        int flag = XML_FLAG_MULTIBOOL; // par defaut le nouveau type de document
        if ( "BDoc".equals(docType) ) {
            flag = XML_FLAG_TALVEVEL;
        }
        else if( "TDoc".equals(docType) ) {
            flag = XML_FLAG_TREE;
        }
        else if ( "EDoc".equals(docType) ) {
            flag = XML_FLAG_ETREE;
        }
        else if ( "SDoc".equals(docType) ) {
            flag = XML_FLAG_SIL;
        }
        else if ( "RDoc".equals(docType) ) {
            flag = XML_FLAG_TORSALIO;
        }
        else if ( "MultiBool".equals(docType) ) {
            flag = XML_FLAG_MULTIBOOL;
        }
        else if ( "DDoc".equals(docType) ) {
            flag = XML_FLAG_RISK;
        }
        return flag;
    }
    
    @Override
    public String getDocType(int flag)
    {
        // Inverse of getXmlFlag; an unknown flag yields null.
        if( flag == XML_FLAG_MULTIBOOL) {
            return "MultiBool";
        } else if( flag == XML_FLAG_TREE) {
            return "TDoc";
        } else if( flag == XML_FLAG_TALVEVEL) {
            return "BDoc";
        } else if( flag == XML_FLAG_ETREE) {
            return "EDoc";
        } else if( flag == XML_FLAG_SIL) {
            return "SDoc";
        } else if( flag == XML_FLAG_TORSALIO) {
            return "RDoc";
        } else if( flag == XML_FLAG_RISK) {
            return "DDoc";
        }   
        return null;
    }    
    
// Presentation ********************************************************************************************
    @Override
    protected void initApplFrame(ApplFrame frame)
    {
        // After the inherited frame layout, builds the left-bottom tabbed pane: template tree,
        // logical tree and SIL system tree. The two trees are also registered alone as "logTree"
        // and "sysTree".
        super.initApplFrame(frame);
        
        //
        // Template panel !
        //
        TemplateTreePanel templateTreePanel = addArboTemplate();
        //
        // On crée aussi les panneaux de Logique et de SIL Systems
        //
        TLogSelectionPanel arboLogPanelTree = new TLogSelectionPanel(this);
        arboLogPanelTree.init();
        addLggChgListener(arboLogPanelTree);
        frame.addAvailablePanel("logTree",arboLogPanelTree);
        SLogSysTreePanel arboLogPanelSIL = new SLogSysTreePanel(this);
        arboLogPanelSIL.init();
        addLggChgListener(arboLogPanelSIL);
        frame.addAvailablePanel("sysTree",arboLogPanelSIL);
        // The pane is registered as "boolTabbedPane", the key that updateTabbedDatas uses to show
        // or hide the tree and SIL tabs.
        CvtJTabbedPanelEX tabbledPaneLeftBottom = new CvtJTabbedPanelEX();
        CvtTabbedablePanelContainer tabTemplate = new CvtTabbedablePanelContainer(templateTreePanel);
        tabTemplate.setKeyTitle(PanelArboTemplate);
        CvtTabbedablePanelContainer tabTree = new CvtTabbedablePanelContainer(arboLogPanelTree);
        tabTree.setKeyTitle(PanelArboTree);
        CvtTabbedablePanelContainer tabSIL = new CvtTabbedablePanelContainer(arboLogPanelSIL);
        tabSIL.setKeyTitle(PanelArboSIL);
        tabbledPaneLeftBottom.addAvailableTab(PanelArboTemplate,tabTemplate);
        tabbledPaneLeftBottom.addAvailableTab(PanelArboTree,tabTree);
        tabbledPaneLeftBottom.addAvailableTab(PanelArboSIL,tabSIL);
        frame.addAvailablePanel("boolTabbedPane" ,tabbledPaneLeftBottom);
        frame.setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, "boolTabbedPane");         
        
        //
        // Panel de LOPA, sous la vue
        //
        PanelEditLog lopaPanel = (PanelEditLog)createPanelInfo("GLOBAL_LOPA");
        // The "GLOBAL_LOPA" panel comes from createPanelInfo, and the cast assumes that key yields
        // a PanelEditLog. It gets a 200-pixel minimum height and is registered as "LOPA", the name
        // changePage looks up. It is placed under "viewScroll" in the center split, and changePage
        // hides it on non-risk pages.
        addLggChgListener(lopaPanel);
        lopaPanel.setMinimumSize(new Dimension(0,200));
        frame.addAvailablePanel("LOPA",lopaPanel);
        frame.setComponentPosition(ApplFrame.CENTER_SPLIT_TOP, "viewScroll");
        frame.setComponentPosition(ApplFrame.CENTER_SPLIT_BOTTOM, "LOPA");        
    }
    
    @Override
    public void selectedNewFromTemplate()
    {
        // A template used for a new document must match either the open suffix or the import
        // filter. Otherwise an error lists the accepted filter and nothing is created.
        Document docTemplate = selectTemplate();
        if (docTemplate == null) {
            return;
        }
        StringBuilder filter = new StringBuilder();
        filter.append(getOpenSuffix());
        filter.append(";");
        filter.append(getImportFilter());
        if (!GRIFFileExtension.matchFilter(docTemplate.getFile(),filter.toString())) {
            CvtOptionPane.showErrorDialog(getFrame(),ResCvt.msgFormat("DLG_TEMPLATE_OPEN_NOT_SUPPORTED",filter.toString()));
            return;
        }
        selectedNewFromTemplate(docTemplate.getFile());
    }
    
    @Override
    public void selectedImportTemplate()
    {
        // Importing a template accepts only the import filter. The import command is run once and
        // then pushed onto the document's undo stack.
        Document docTemplate = selectTemplate();
        if (docTemplate == null) {
            return;
        }
        String filter = getImportFilter();
        if (!GRIFFileExtension.matchFilter(docTemplate.getFile(),filter)) {
            CvtOptionPane.showErrorDialog(getFrame(),ResCvt.msgFormat("DLG_TEMPLATE_IMPORT_NOT_SUPPORTED",filter));
            return;
        }
        Document doc = getDocument();
        CmdImportFile cmd = new CmdImportFile(doc);
        cmd.setFile(docTemplate.getFile());
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }    
    
    /**
     * Factory Arbo Template
     */
    @Override
	public DefaultTemplateTreeFactory getTemplateTreeFactoryImpl()
    {
        return new BoolMultiTemplateTreeFactory();
    }
    
    /**
     * Retourne le fichier à utiliser pour définir le modèle de matrice Total
     * @return fichier du modèle intégré
     */
    @Override
    protected File getTotalDefaultTemplate()
    {
    	// The built-in risk matrix template is a .bool file in the built-in template directory.
    	File templatePath = GrifDirectories.getBuiltInTemplateDir();
    	return new File(templatePath, "TotalEnergies_Risk_Matrix.bool");
    }
    
    /**
     * Get logical displayble on view from a Store Failure Mode
     */
    @Override
    protected Logical getLogDisplayableOnView(Logical log)
    {
        // Get logical associated to lopa value or store failure mode simply
        if (log instanceof DLogLopaDetailed) {
            // A detailed LOPA logical is shown through its getCI() logical, and a SIL failure mode
            // through its component. Any other logical is resolved by the superclass.
            return ((DLogLopaDetailed)log).getCI();
        }
        // FailureMode de SIL
        else if (log instanceof SLogFailureMode) {
            return ((SLogFailureMode)log).getSLogComponent();
        }
        return super.getLogDisplayableOnView(log);
    }
    
    /**
     * When the first logical is a BDD variable, only that one is selected in the view, which the
     * cast assumes is a ViewOneLogSelection. resetOnview and the other logicals are ignored in
     * that case, and true is returned.
     */
    @Override
    protected boolean displayLogicalOnView(boolean resetOnview,Logical ... logs)
    {
        // BDD variable
        if (logs.length > 0 && logs[0] instanceof LogSILBDDVariable) {
            ((ViewOneLogSelection)getView()).setSelection(logs[0], true);
            return true;
        }
        return super.displayLogicalOnView(resetOnview,logs);
    }
}
