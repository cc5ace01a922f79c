/*
 * Converts a PetroDoc model into a newly built Petri12 QDoc. The constructor creates the target
 * document, copies selected option groups into it and prepares the shared export data. run then
 * drives a fixed sequence of steps over the Petro logicals. For each component with a Petri-net
 * model, it loads the model, pastes it into a per-component group with names prefixed by the block
 * name, and configures it through the component's exporter. Then come statistics, costs, periods,
 * compilation, loop checks, cleanup and variable-to-constant conversion. The export data object,
 * the two key maps and the optional selection set are state shared by nearly every step;
 * setSelectedLogical must be called before run to narrow the export.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdCleanUnused;
import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Courbe.CourbeControleur;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import Flex.Export.UExportRdpKeys;

import Petri.Doc.PLogCst;

import Petri12.Box.TrDependancies.OptimSuperviseurAlgo;
import Petri12.Cmd.CmdOptimSuperviseur;
import Petri12.Cmd.QCmdConvertVarToCst;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogLink;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocRessourceSpare;
import Petro.Export.Blocs.OExpLogBlocRessourceTeam;
import Petro.Export.Blocs.OExpLogBlocWithStatistic;
import Petro.Export.Connector.OExpLogConnectSep;
import Petro.OAppl;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.CompileDatasHelper;

import Util.Action.ProgressDisplayer;
import Util.Action.WithProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.awt.datatransfer.Clipboard;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

/**
 * Export/Conversion Petro -> Petri12.
 * Methode principale : run(...)
 */
public class OExportPetri12 implements WithProgressDisplayer{

   public static final boolean _DEBUG_TR_ERR_REL_ = false;
   public static final double _DEFAULT_ERR_REL_ = 0.0001d;
   public static final boolean _DEBUG_NB_MAX_TIRS_ = false; 

   /** Modèle initial */
   protected final PetroDoc _petroDoc;
   /** Modèle Petri12 créé */
   protected final QDoc _qDoc;
   /**
    * Null until setSelectedLogical receives a non-null logical. Once set, petroManagerIterator
    * walks only this set, getMyExportMode answers SELECTION for every component, and run stops
    * after exportSelection. It is a LinkedHashSet, so the selected logical stays first and its
    * used logicals follow in the order RecupLogicals returned them.
    */
   private Set<Logical> _selectedLogicals;

   /**
    * run stores the displayer it receives here before sizing it with getNbSteps; every startStep
    * and incProgress call in this class reports through the WithProgressDisplayer contract.
    */
   @Getter @Setter private ProgressDisplayer progressDisplayer;
   @Getter @Setter private DurationCounter durationCounter;

   //-------------------------------------------------------------------------
   //Variables et methodes utilisees pour exporter un model d'un PetriNet
   private boolean _exportInformalTools = true;
   /**Cles des rdps, indexees par nom de cle*/
   protected final Map <String, OExportRdpKeys>  _mapRdpKeysToModelKeys = new HashMap<String, OExportRdpKeys>();
   /**Cles trouvees dans chaque modele, indexees par nom de fichier (minuscules)*/
   protected final Map<String, List<OExportRdpKeys>> _mapClassRdpKeys = new HashMap<String, List<OExportRdpKeys>>();
   /**
    * Matches a whole name made of one of the ten key names, an underscore and a decimal index,
    * such as "Kout_2": group 1 gives "Kout" and group 2 gives "2". fillRdpKeys uses matches(), so
    * "Kout_2b", "xKout_2" and "Kout_" are all rejected.
    */
   private static final Pattern _patternKeys_Idx = Pattern.compile("(Kin|Kout|DRin|DRout|Pin|Pout|Nin|Nout|DPin|DPout)_([0-9]+)");
   /**
    * Same leading underscore that the renamer in copyModel tests: model logicals whose name starts
    * with it keep their name instead of receiving the block-name prefix, so they are shared across
    * all pasted models.
    */
   public static final String PREFIX_GLOBAL_LOGICALS = "_";

   /**
    * Registers the ten flow keys by name, each with a numeric type code, a component side (IN or
    * OUT), an output flow and a flow direction. K, P and N keys go downstream (AVAL) with code
    * 105; Dr keys go upstream (AMONT) with 105; Dp keys go upstream with 100. The
    * connector-generation flag only switches the class to UExportRdpKeys, which fillRdpKeys later
    * casts back and clones once per branch index. The constructor calls this before any model is
    * loaded, so fillRdpKeys always finds the map filled.
    */
   protected void initMapRdpKeysToModelKeys(){
      if(OAppl.OAPPL_CONNECTOR_GEN){
         _mapRdpKeysToModelKeys.put("Kin", new UExportRdpKeys("Kin",           105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Kout", new UExportRdpKeys("Kout",         105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.K,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Pin", new UExportRdpKeys("Pin",           105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.P,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Pout", new UExportRdpKeys("Pout",         105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.P,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Nin", new UExportRdpKeys("Nin",           105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.N,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Nout", new UExportRdpKeys("Nout",         105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.N,OComponentWithFlow.FlowDir.AVAL));

         _mapRdpKeysToModelKeys.put("DRin", new UExportRdpKeys("DRin",         105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dr,OComponentWithFlow.FlowDir.AMONT));
         _mapRdpKeysToModelKeys.put("DRout", new UExportRdpKeys("DRout",       105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dr,OComponentWithFlow.FlowDir.AMONT));
         _mapRdpKeysToModelKeys.put("DPin", new UExportRdpKeys("DPin",         100, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dp, OComponentWithFlow.FlowDir.AMONT));
         _mapRdpKeysToModelKeys.put("DPout", new UExportRdpKeys("DPout",       100, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dp, OComponentWithFlow.FlowDir.AMONT));
      } else {
         _mapRdpKeysToModelKeys.put("Kin", new OExportRdpKeys("Kin",           105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Kout", new OExportRdpKeys("Kout",         105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.K,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Pin", new OExportRdpKeys("Pin",           105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.P,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Pout", new OExportRdpKeys("Pout",         105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.P,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Nin", new OExportRdpKeys("Nin",           105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.N,OComponentWithFlow.FlowDir.AVAL));
         _mapRdpKeysToModelKeys.put("Nout", new OExportRdpKeys("Nout",         105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.N,OComponentWithFlow.FlowDir.AVAL));

         _mapRdpKeysToModelKeys.put("DRin", new OExportRdpKeys("DRin",         105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dr,OComponentWithFlow.FlowDir.AMONT));
         _mapRdpKeysToModelKeys.put("DRout", new OExportRdpKeys("DRout",       105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dr,OComponentWithFlow.FlowDir.AMONT));
         _mapRdpKeysToModelKeys.put("DPin", new OExportRdpKeys("DPin",         100, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dp, OComponentWithFlow.FlowDir.AMONT));
         _mapRdpKeysToModelKeys.put("DPout", new OExportRdpKeys("DPout",       100, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dp, OComponentWithFlow.FlowDir.AMONT));
      }
   }

   /** cles definies dans les containers de modele */
   public Collection<OExportRdpKeys> getDefineKeys(){
      // Returns the map's values view rather than a copy, so it always shows the ten keys
      // registered by initMapRdpKeysToModelKeys and any later change to the map.
      return _mapRdpKeysToModelKeys.values();
   }

   /**
    * These factory accessors all delegate to the export data object fetched from the source
    * document in the constructor, so the factories are shared with that document and go through
    * the clear() call made there at each new export.
    */
   protected OPagesAndGroupsExport getPageFactory() {return _data.getPageFactory();}
   protected OProfilesExport getProfilesFactory() {return _data.getProfilesFactory();}    
   protected OToolsExport getSimpleToolFactory() {return _data.getSimpleToolFactory();}
   protected Petri12ToolFactory getToolFactory() {return _data.getToolFactory();}
   protected OComponentExportPetri12 getPetri12Exporter(OComponent comp) {return _data.getPetri12Exporter(comp);}

   public QDoc getQDoc() {return _qDoc;}
   /**
    * Export options are the source document's options, not the target's: run and createDynaFields
    * read the "Export" keys here, while "Moca" and "Simul" keys are read from _qDoc after the
    * constructor copied them.
    */
   public OptionsToolsInterface getExportOpts() {return _petroDoc.getDocOptions();}

   /**
    * Builds the target QDoc in every mode except pure verification (no Petri file, no simulation,
    * verifyMode true), where _qDoc stays null. run reads _qDoc's logical manager at once, so it
    * needs one of the other modes.
    */
   public OExportPetri12(PetroDoc docSrc, OptionsToolsInterface computeOpts, 
                         boolean exportToPetriFile, boolean simulMode, boolean verifyMode) {
      _petroDoc = docSrc;
      _exportInformalTools = exportToPetriFile;
      initMapRdpKeysToModelKeys();
      if(!exportToPetriFile && !simulMode && verifyMode)
         _qDoc = null;
      else {
         String name = _petroDoc.getFileName();
         // Replaces the text after the last dot by "jpp": for example "plant.v2.ptr" becomes
         // "plant.v2.jpp". A name with no dot is kept unchanged, and a null name stays null
         // because idx is then -1.
         int idx = (name == null)?-1:name.lastIndexOf(".");
         if(idx >= 0) {
            name = name.substring(0, idx);
            name += (".jpp");
         }
         final String finalName = name;
         // The anonymous subclass pins the file name and the application ID "Petri12"; the local
         // copy finalName exists because the anonymous class can only capture an effectively final
         // variable, and name is reassigned above.
         _qDoc = new QDoc() {
            @Override
            public String getFileName() {return finalName;}
            @Override
            public String getApplID() {return "Petri12";}
         };
         _qDoc.setFlag(1);
         _qDoc.setAppl(Appl.getAppl());
         _qDoc.initDoc();
         _qDoc.initWithQApplOption(); 

         // The "Moca" group comes from computeOpts when one is given, otherwise from the source
         // document; "Simul" and "Digits" always come from the source. These copies follow initDoc
         // and initWithQApplOption, so they are applied on the already initialised option set.
         _qDoc.getDocOptions().copy((computeOpts == null ? 
               _petroDoc.getDocOptions() : computeOpts).cloneKey("Moca"), false, false, true);
         _qDoc.getDocOptions().copy(_petroDoc.getDocOptions().cloneKey("Simul"), 
            true, false);
         _qDoc.getDocOptions().copy(_petroDoc.getDocOptions().cloneKey("Digits"), 
            true, false);
         // Variable and transition verification and the lambda0 warning are switched off on the
         // generated document only; the source document's options are not touched here.
         _qDoc.getDocOptions().setProperty("Var", "Verify", false);
         _qDoc.getDocOptions().setProperty("Trans", "Verify", false);
         _qDoc.getDocOptions().setProperty("Verif", "lambda0Warning", false);
      }
      // The export data object belongs to the source document, so two exporters on the same
      // document share one instance. clear() runs before the export-to-file and simulation flags
      // are stored, so those two flags survive it and are read later through _data.isSimulMode().
      _data = docSrc.getExportData();
      _data.clear();
      _data.setExportToPetriFile(exportToPetriFile);
      _data.setSimulMode(simulMode);
   }

   @Override
   public String getPrompt() {return "Petri Net export: ";}

   /**
    * Methode principale. Execution de l'export.
    *
    * @param progressDisplayer afficheur de progression
    *
    * @throws GrifException parfois reemis apres remplissage de GRIFMessages construit au fur et à mesure
    */
   public void run(ProgressDisplayer progressDisplayer) throws GrifException, InterruptedException {
      // getNbSteps estimates the total number of incProgress units that the steps below will emit;
      // the steps each report their own share, so changing a step's loop means adjusting that
      // estimate too.
      setProgressDisplayer(progressDisplayer);
      initDisplayer(getNbSteps());

      PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();
      // Tree ranks and logical listeners are switched off on both managers during the bulk
      // creation; the finally block below restores them on every way out of run.
      petroManager.setTreeRankAccessible(false);
      petroManager.setBlockLogicalListener(true);

      QNetManager qManager = (QNetManager) _qDoc.getLogicalManager();
      qManager.setTreeRankAccessible(false);
      qManager.setBlockLogicalListener(true);
      _qDoc.getGraphicManager().setBlockGraphicalListener(true);
      try {


      // Both contribution flags are read once from the target's "Moca" options and handed to every
      // step that needs them, so all steps see the same values even if options change meanwhile.
      boolean computeContributionToLosses = withContributionToLosses();
      boolean computeContributionToComponents = withContributionToComponents();

      /**
       * 1 -------------------------------------------------------------------
       * Creation des pages et des groupes de ressources illimitees.
       */
      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_ARBO"));
      // Pages are created first because later steps obtain their destination and supervisor pages
      // from this same page factory through getDstPage and getSupervisorsPage.
      getPageFactory().createPages(_petroDoc, _qDoc);
      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_UNLIMITED_RESSOURCE")); 
      // The two unlimited resource groups are created before the selection branch, because
      // exportSelection's configureRdps passes _teamGen and _spareGen to every block exporter.
      this.createGroupsForCommonGeneratedCode();

      // With a selection only the models, their configuration and compilation are exported.
      if (_selectedLogicals != null) {
         // The early return still runs the finally block, so both managers get their tree ranks
         // and listeners back; the later steps, including cleanup, layout and the LoopDetect
         // update, are skipped in selection mode.
         this.exportSelection();
         return;
      }
      startStep(ResPetro.getString("MSG_EXPORT_STEP_EXPORT_OTHER_DATAS"));
      // Copies tables, profile tables, constants, comments and Petro variables into the target
      // before any flow variables or models are created.
      this.exportOtherLogs(petroManager, qManager);
      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_FLOWS_VARIABLES"));
      this.createComponentsFlowDatas(petroManager, qManager);

      /**
       * Création de l'attribut d'etat des blocs.
       * */
      GRIFAttributes.PredefinedAttr.ATTR_STATE.createCmd(qManager.getDoc());

      startStep(ResPetro.getString("MSG_EXPORT_STEP_IMPORT_MODELS"));
      /**
       * 2 -------------------------------------------------------------------
       * Import des rdp representant les "blocs comportemetaux" du PetroNet.
       */
      this.importRdpModels(petroManager, qManager, computeContributionToLosses);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_CONTRIB_TO_LOSS"));
      // Runs even when contribution to losses is disabled; the flag is passed through and
      // exporter.export decides what to generate, with one progress unit either way.
      createContributionToLosses(computeContributionToLosses);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_MAINTENANCE_PERIODS"));
      // This and the following generators look up each component's ToolGroup through the tool
      // factory, so they depend on importRdpModels and createComponentsTabProf having created
      // those groups first.
      generatePeriodsRdp(petroManager, qManager); 

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_PRODUCTION_HISTOGRAMS"));
      generateProdHistograms(petroManager, qManager); 

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_DISTRIB_DURATION_FAILURES"));
      generateDurationFailure(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_CONTRIB_COUNT_FAILURES"));
      generateContribCountFailures(petroManager, qManager); 
      generateTSD(petroManager, qManager); 

      // Calibration has no step label of its own, so its work is displayed under the
      // contribution-count step.
      OExportCalibrate.run(petroManager, qManager); 

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CONFIG_COMPONENTS"));
      /**
       * 3 -------------------------------------------------------------------
       * Application des conversions
       */
      this.configureRdps(petroManager, qManager, computeContributionToLosses, computeContributionToComponents);
      // Statistics configuration follows configureRdps, so the per-block exporters act on nets
      // that are already configured.
      configureforStats(petroManager, qManager);

      // Costs are exported only when the "Moca" option CostsEnable is set on the target document.
      if(withCost()){
         configureForCosts(petroManager, qManager);
      }
      
      // Passes the contribution-to-components flag, which generateLastStoppedComponentAffectation
      // receives as its third parameter and forwards to each createRdp call.
      generateLastStoppedComponentAffectation(petroManager, qManager, computeContributionToComponents);  
      
      startStep(ResPetro.getString("MSG_EXPORT_STEP_SERIALISATION"));
      OExportOptimSerialization optimSerialization = null;
      // Serialization optimisation runs only when the "Export"/"serialization" option is set and
      // the document is in plain Petro mode (neither BStock nor Flex). The object is kept in
      // optimSerialization so its runPostCompile can run after compilation.
      boolean serialisation = getExportOpts().isProperty("Export", "serialization"); 
      boolean petroMode = (!_petroDoc.isBStockMode() && !_petroDoc.isFlexMode());
      if(serialisation && petroMode){
         optimSerialization = new OExportOptimSerialization();
         optimSerialization.run(this, petroManager, qManager);
      }
      
      if (petroMode){
         // Flow propagation optimisation depends only on plain Petro mode, not on the
         // serialization option.
         OExportOptimFlowPropagation.run(this, petroManager, qManager);
      }

      /**
       * 4 -------------------------------------------------------------------
       * Synchro DynVars
       */
      if (_exportInformalTools){
         startStep(ResPetro.getString("MSG_EXPORT_STEP_EXPORT_DYNAFIELDS"));
         // Dynamic fields are created only when informal tools are exported, after every
         // configuration step, so they can refer to the variables and groups produced above.
         this.createDynaFields(petroManager, qManager);
      }

      /**
       * 5 -------------------------------------------------------------------
       * Compilation des donnees et des transitions.
       */
      startStep(ResPetro.getString("MSG_EXPORT_STEP_COMPILE"));
      // Compiles all data and then the generated and supervisor transitions; checkLoopOnQDoc and
      // runPostCompile below run on the compiled document.
      this.compilesDatas(qManager);

      int nbLogicals = petroManager.size(0);
      // Advances the progress by the source manager's size for type 0 in one block, matching one
      // of the nbLogicals terms counted in getNbSteps.
      this.incProgress(nbLogicals);
      // Evaluates every variable and table of the target and throws a combined GrifException on
      // any failure, which ends run at this point.
      this.checkLoopOnQDoc(qManager);

      if(optimSerialization != null){
         optimSerialization.runPostCompile(this, petroManager, qManager);
      }

      // Generic configuration runs after compilation and after the post-compile serialization
      // pass.
      configureGenerics(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_DELETE_UNUSED"));
      /**
       * Suppression des donnees et elements graphiques inutilises
       */
      removeUnusedDatas(_qDoc); 

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CONVERTION"));
      // Variables are converted to constants between two cleanups: the first removes unused data
      // before the conversion, and the second is applied to whatever the conversion leaves behind.
      convertVarToCst(petroManager, qManager, computeContributionToLosses);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_DELETE_UNUSED"));
      removeUnusedDatas(_qDoc);      

      // The supervisor optimisation runs only when "Export"/"Supervisor.Optim" is set, using the
      // MORE_USED_MORE_PRIO algorithm.
      if (getExportOpts().isProperty("Export", "Supervisor.Optim")){
         CmdOptimSuperviseur cmd = new CmdOptimSuperviseur(_qDoc, OptimSuperviseurAlgo.MORE_USED_MORE_PRIO);
         cmd.firstdo();
      }

      if (_exportInformalTools){
         startStep(ResPetro.getString("MSG_EXPORT_STEP_LAYOUT"));
         // Automatic layout of the supervisors only matters when graphics are exported, so it is
         // skipped with informal tools off.
         getPageFactory().supervisorAutoLayout(qManager);
      }

      startStep(ResPetro.getString("MSG_EXPORT_STEP_END"));
      // Empties the shared export clipboard, which copyModel fills with a full model copy for
      // every component.
      _petroDoc.getExportData().getClipboard().setContents(null, null);
      // info pour le moca de boucle
      int nbTrans = 2*qManager.size(DataTypes.TRANSS);
      long maxLoopDetect = _qDoc.getDocOptions().getLongProperty("Moca", "LoopDetect");
      maxLoopDetect = Math.max(nbTrans, maxLoopDetect); /*au moins 2x la qté de trans*/
      _qDoc.getDocOptions().setProperty("Moca", "LoopDetect", maxLoopDetect);
      _petroDoc.getDocOptions().setProperty("Moca", "LoopDetect", maxLoopDetect);
      boolean withStatOnComponentStates = _qDoc.getDocOptions().isProperty("Moca", "StatsOnComponentStatesEnable");
      boolean withStatOnComponentStatesPlSojourn = _qDoc.getDocOptions().isProperty("Moca", "StatsOnComponentStatesPlSojournEnable");
      boolean withStatOnComponentFailure = _qDoc.getDocOptions().isProperty("Moca", "StatsOnComponentFailuresEnable");
      boolean withStatOnPlaceTrans = !_qDoc.getDocOptions().isProperty("Moca", "DisablePlTrStat");
      // Place and transition statistics are disabled only when all four statistic sources are off.
      // For example, with DisablePlTrStat already true but StatsOnComponentFailuresEnable set, the
      // expression is !(true), so DisablePlTrStat is reset to false.
      _qDoc.getDocOptions().setProperty("Moca", "DisablePlTrStat", !(withStatOnComponentStates||
                                                                     withStatOnComponentStatesPlSojourn ||
                                                                     withStatOnComponentFailure ||
                                                                     withStatOnPlaceTrans));
      // DisplayAttributs simply follows the place-sojourn statistics option.
      _qDoc.getDocOptions().setProperty("Moca", "DisplayAttributs", withStatOnComponentStatesPlSojourn);

      displayChrono();
      } finally {
         // Runs on normal completion, on the selection early return and on any exception, giving
         // tree ranks and logical listeners back to the target manager and then to the source
         // manager.
         qManager.setTreeRankAccessible(true);
         qManager.setBlockLogicalListener(false);
         petroManager.setTreeRankAccessible(true);
         petroManager.setBlockLogicalListener(false);
      }
   }

   /**
    * Compiles all data through the shared CompileDatasHelper, then compiles transitions. It adds
    * every QToolTrans found on the supervisor pages, mapped to its logical by the target mediator,
    * to the set returned by the tool factory's getGeneratedTrans. Because that set deduplicates, a
    * transition that is both generated and on a supervisor page is compiled once.
    */
   private void compilesDatas(QNetManager qManager) throws GrifException {
      CompileDatasHelper helper = _petroDoc.getExportData().getCompileDatasHelper();
      helper.compilesDatas(qManager);
      //creation d'une structure contenant toutes les transitions à compiler
      Set<QLogTrans> transs = _petroDoc.getExportData().getToolFactory().getGeneratedTrans();
      Collection<Page> supervisorsPages = getPageFactory().getSupervisorsPage(_qDoc);
      Mediator mediator = qManager.getDoc().getMediator();
      for (Iterator it = supervisorsPages.iterator(); it.hasNext();) {
         Page supervisorPage = (Page) it.next();
         for (ToolGraph toolTrans : supervisorPage) {
            if(toolTrans instanceof QToolTrans){
               QLogTrans logTran = (QLogTrans) mediator.getLogical(toolTrans);
               transs.add(logTran);
            }
         }
      }
      helper.compilesTransitions(qManager, transs, true);
   }

   /**
    * For each component with preventive maintenance and a non-empty planning, exports two period
    * nets into the component's group, first operational time and then calendar. Progress advances
    * once per iterated logical. The finally block sets tree ranks back to accessible, so from this
    * step until the end of run the source manager keeps them accessible.
    */
   private void generatePeriodsRdp(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      petroManager.setTreeRankAccessible(false);

      try{
         for(Iterator it = petroManagerIterator(0); it.hasNext();) {
            Logical log = (Logical) it.next();
            if(log instanceof OComponentWithPM){
               OComponentWithPM comp = (OComponentWithPM) log;
               if(!comp.isEmptyPlanning()){
                  // The cast relies on importRdpModels having already created a ToolGroup for this
                  // component; its group is the page that receives both period nets.
                  ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
                  Page dstPage = toolGroup.getGroup();
                  // Operational time
                  OPeriodsExport planningExport = new OPeriodsExportMaintenanceOperationalTime(_petroDoc, _qDoc, dstPage, comp);
                  planningExport.export();

                  // Calendar
                  planningExport = new OPeriodsExportMaintenanceCalendar(_petroDoc, _qDoc, dstPage, comp);
                  planningExport.export();
               }
            }
            this.incProgress();
         }
      } finally{
         petroManager.setTreeRankAccessible(true);
      }
   }
   /**
    * Skipped entirely, with no progress, when "Moca"/ProductionLevelsEnable is off. Otherwise
    * ProductionLevelsCount is read as a Long and handed to one shared exporter for each useful
    * output. Any exception from one output is only logged as a warning, with a GrifException
    * logged twice (message, then the exception), so the loop continues with the next output.
    */
   private void generateProdHistograms(PetroManager petroManager, QNetManager qManager) throws InterruptedException {
      boolean productionLevelsEnable = _qDoc.getDocOptions().isProperty("Moca", "ProductionLevelsEnable");
      if(!productionLevelsEnable) return;
      long count = (Long)_qDoc.getDocOptions().getProperty("Moca", "ProductionLevelsCount");
      Iterator<? extends Logical> it = petroManagerIterator(91, 72);
      OExportProductionLevels exporter = new OExportProductionLevels(_petroDoc, _qDoc);
      while (it.hasNext()) {
         OComponentOutput log = (OComponentOutput) it.next();
         if(!log.isUseFull()) {
            this.incProgress();
            continue;
         }
         try {
            exporter.export(log, count);
         } catch (Exception error) {
            if(error instanceof GrifException)
               Loggeur.log(Level.WARNING, error.getMessage());
            Loggeur.log(Level.WARNING, error);
         }
         this.incProgress();
      }
   }
   /**
    * Same iteration as generateProdHistograms, but each useful output's failure-duration net goes
    * into that output's own group page, and any GrifException stops the loop and propagates out of
    * run.
    */
   private void generateDurationFailure(PetroManager petroManager, QNetManager qManager) throws InterruptedException, GrifException {
      boolean durationFailureEnable = _qDoc.getDocOptions().isProperty("Moca", "TimesFailuresEnable");
      if(!durationFailureEnable) return;

      Iterator it = petroManagerIterator(91, 72);
      OExportDurationFailures exportDurationFailures = new OExportDurationFailures(_petroDoc, _qDoc);
      while (it.hasNext()) {
         OComponentOutput comp = (OComponentOutput) it.next();
         if(!comp.isUseFull()) {
            this.incProgress();
            continue;
         }
         ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
         Page dstPage = toolGroup.getGroup();
         exportDurationFailures.export(comp, dstPage);
         this.incProgress();
      }
   }
   /**
    * Needs the constant "_initialisation_required" in the target; when it is missing, the method
    * returns without exporting anything. Otherwise it forces that constant's Init to true, exports
    * each useful output, creates one supervisor on the supervisors page of the current page, and
    * then exports every component that supports count contributions into its own group. Progress
    * is counted only in that last loop.
    */
   private void generateContribCountFailures(PetroManager petroManager, QNetManager qManager) throws InterruptedException, GrifException {
      boolean contribCountEnable = _qDoc.getDocOptions().isProperty("Moca", "ContribCountFailuresEnable");
      if(!contribCountEnable) return;
      OExportContribCountFailures exporter = new OExportContribCountFailures(_petroDoc, _qDoc);
      PLogCst cst = (PLogCst) qManager.findByName(DataTypes.CSTS, "_initialisation_required");
      if(cst == null) return;
      cst.setProperty("Init", new CvtBool(true));
      for(Iterator<? extends Logical> it = petroManagerIterator(91, 72); it.hasNext();) {
         OComponentOutput out = (OComponentOutput) it.next();
         if(!out.isUseFull()) {
            continue;
         }
         exporter.export(out);
      }
      Page dstPage = _qDoc.getCurrentPage();
      dstPage = getPageFactory().getSupervisorsPage(_qDoc, dstPage);
      exporter.createSupervisor(dstPage);

      for(Iterator it = petroManagerIterator(20); it.hasNext();) {
         Logical log = (Logical) it.next();
         if(log instanceof OComponentWithContributionCountFailures){
            OComponentWithContributionCountFailures comp = (OComponentWithContributionCountFailures) log;
            ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
            dstPage = toolGroup.getGroup();
            exporter.export(comp, dstPage);
         }
         this.incProgress();
      }
   }

   /**
    * Each rotating machine gets its net from the static OExportTSD.export, using the export mode
    * that getMyExportMode computes (SELECTION when a selection is set); this step adds no progress
    * units.
    */
   private void generateTSD(PetroManager petroManager, QNetManager qManager){
      for(Iterator<? extends Logical> i = petroManagerIterator(80); i.hasNext();){
         OLogRotatingMachine log = (OLogRotatingMachine) i.next();
         OComponentExportPetri12.ExportMode mode = getMyExportMode(log);
         OExportTSD.export(petroManager, qManager, mode, log);
      }
   }

   /**
    * Only logicals of the bloc and connector codes that implement OComponentWithStoppedAffectation
    * get a net, created in their existing group; progress advances once per iterated logical.
    */
   private void generateLastStoppedComponentAffectation(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses) throws InterruptedException{
      OExportLastStoppedComponentAffectation exporter = new OExportLastStoppedComponentAffectation();
      for (Iterator<? extends Logical> i = petroManagerIterator(20, 21); i.hasNext(); ) {
         Logical log = i.next();
         if(log instanceof OComponentWithStoppedAffectation){
            OComponentWithStoppedAffectation comp = (OComponentWithStoppedAffectation) log;
            ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
            Page dstPage = toolGroup.getGroup();
            exporter.createRdp(petroManager, qManager, comp, dstPage, contributionToLosses);
         }
         this.incProgress();
      }
   }
   
   /**
    * Dispatches on the kind of each logical. A component with a model gets its model loaded, a
    * group created and the model pasted into that group. A tap-off block gets only a group. A
    * connector gets a connector tool, and certain blocks get a comment tool. Each logical counts
    * 10 progress units, matching the nbLogicals*10 term of getNbSteps. Afterwards all variables
    * and tables of the target are evaluated, and errors are only logged.
    */
   protected final void importRdpModels(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses) throws GrifException, InterruptedException {
      for(Iterator it = petroManagerIterator(0); it.hasNext();) {
         Logical log = (Logical) it.next();
         if(log instanceof OComponentWithRdp){
            // getModel also fills the flow-key inventory for this model file, which configureBloc
            // later reads through getRdpKeys.
            QDoc model = getModel(_petroDoc, ((OComponentWithRdp) log).getPetriFilePath());
            assert model != null;
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            ToolNode toolNodePetro = (ToolNode) _petroDoc.getMediator().getGraph(log);
            // dstPage is replaced by the newly created group, so copyModel pastes the model inside
            // the component's group rather than on the page.
            dstPage = getSimpleToolFactory().createComponentGroup((LogNode) log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);
            copyModel((OComponentWithRdp) log, _petroDoc, _qDoc, model, dstPage, contributionToLosses);
         } else if(log instanceof OLogBlocPiquage) {
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            ToolNode toolNodePetro = (ToolNode) _petroDoc.getMediator().getGraph(log);
            getSimpleToolFactory().createComponentGroup((LogNode) log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);
         }else if(_exportInformalTools && (log instanceof OLogConnect)) {
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            getSimpleToolFactory().createConnector((LogNode) log, _petroDoc, _qDoc, dstPage);
         } else if((_exportInformalTools && log instanceof OLogBlocProcessSource) || 
                                             log instanceof OLogBlocUtilityInput || 
                                             log instanceof OLogBlocUtilityOutput) {
            // By operator precedence, only the process source depends on informal tools; utility
            // inputs and outputs get a comment tool in every mode. For example, with informal
            // tools off, a utility input still matches while a process source does not.
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            getSimpleToolFactory().createComment((LogNode) log, _petroDoc, _qDoc, dstPage);
         }
         this.incProgress(10);
      }
      // Evaluates every variable, table and profile table now that all models are pasted. The
      // chain list is cleared before each evaluation so each one starts with an empty path. Unlike
      // checkLoopOnQDoc, the errors are gathered and logged as warnings instead of being thrown.
      Iterator<? extends Logical> i = qManager.iterator(DataTypes.VARS, DataTypes.TABS, DataTypes.TABS_PROFIL);
      List<Logical> chain = new ArrayList<Logical>();
      RecursiveEvaluator eval = qManager.getRecursiveEvaluator();
      List<GrifException> exceptions = new ArrayList<GrifException>();
      while(i.hasNext()) {
         chain.clear();
         try {
            eval.evaluateNamedData(i.next(), chain);
         }catch (GrifException e) {
            exceptions.add(e);
         }
      }
      if(!exceptions.isEmpty()){
         for (GrifException e : exceptions) {
            Loggeur.log(Level.WARNING, e.getMessage());
         }
      }
   }
   /**
    * The generic unlimited team and spare blocks are built by createGroupsForCommonGeneratedCode
    * and passed to every configureRdp call. configureRessourcesforStats skips both of them.
    */
   protected OLogBlocRessourceTeam _teamGen;
   protected OLogBlocRessourceSpare _spareGen;
   /**
    * Names given to the two generic blocks, and hence to their groups through getDisplayedName.
    */
   private static final String UNLIMITED_SPARE = "unlimited_spare_parts";
   private static final String UNLIMITED_TEAM = "unlimited_repair_teams";
   /**
    * Builds the two generic resource blocks outside the Petro manager, attaches them to the source
    * document, and gives them a count or stock of 1.0E9 with zero costs. For each one it loads its
    * model, creates an empty group on the current target page (at 10,40 for the team and 10,70 for
    * spares), and pastes the model with contributionToLosses false. It then configures the block
    * in PETRO_PROCESS mode. The team passes itself as team and null as spare, and the spare block
    * does the reverse.
    */
   private void createGroupsForCommonGeneratedCode() throws GrifException, InterruptedException{
      /*1e group jocker resources R team*/
      {
      _teamGen = new OLogBlocRessourceTeam();
      _teamGen.setDocOnly(_petroDoc);
      _teamGen.setProperty("Name", UNLIMITED_TEAM);
      _teamGen.setProperty("WithMob", new CvtBool(false));
      _teamGen.setProperty("WithHours", new CvtBool(false));
      _teamGen.setProperty("TeamCount", new FormatLogicals("1.0E9"));
      _teamGen.setProperty("CostHour", new FormatLogicals("0"));
      _teamGen.setProperty("CostHourMob", new FormatLogicals("0"));
      _teamGen.setProperty("CostHourAvailable", new FormatLogicals("0"));
      _teamGen.setProperty("CostMob", new FormatLogicals("0"));

      
      Page dstPage = _qDoc.getCurrentPage();
      QDoc model = getModel(_petroDoc, _teamGen.getPetriFilePath());
      assert model != null;

      CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(_qDoc, _teamGen.getDisplayedName(), new Point2D.Double(10, 40));
      cmdCreateGroupEmpty.setCurrentPage(dstPage);
      cmdCreateGroupEmpty.firstdo(); 
      Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
      ToolGroup tgrp = groupRef.getToolGroup();
      // propagation des ressources/stocks
      tgrp.updateRessources(null);

      // copyModel computes its own mode through getMyExportMode, so in selection mode the paste
      // uses SELECTION even though configureRdp below is called with PETRO_PROCESS.
      copyModel(_teamGen, _petroDoc, _qDoc, model, groupRef, false);
      OExpLogBlocRessourceTeam exporter = (OExpLogBlocRessourceTeam) getPetri12Exporter(_teamGen);
      exporter.configureRdp(_qDoc, OComponentExportPetri12.ExportMode.PETRO_PROCESS, _teamGen, groupRef, _teamGen, null, false, false);
      incProgress();
      }
      /*2e group jocker resources spare*/
      {
      _spareGen = new OLogBlocRessourceSpare();
      _spareGen.setDocOnly(_petroDoc);
      _spareGen.setProperty("Name", UNLIMITED_SPARE);
      _spareGen.setProperty("InitStock", new FormatLogicals("1.0E9"));
      _spareGen.setProperty("AskSupplyCal", OLogBlocRessourceSpare.SupplyType.NONE); 

      Page dstPage = _qDoc.getCurrentPage();
      QDoc model = getModel(_petroDoc, _spareGen.getPetriFilePath());
      assert model != null;

      CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(_qDoc, _spareGen.getDisplayedName(), new Point2D.Double(10, 70));
      cmdCreateGroupEmpty.setCurrentPage(dstPage);
      cmdCreateGroupEmpty.firstdo(); 
      Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
      ToolGroup tgrp = groupRef.getToolGroup();
      // propagation des ressources/stocks
      tgrp.updateRessources(null);

      copyModel(_spareGen, _petroDoc, _qDoc, model, groupRef, false);
      OExpLogBlocRessourceSpare exporter = (OExpLogBlocRessourceSpare) getPetri12Exporter(_spareGen);
      exporter.configureRdp(_qDoc, OComponentExportPetri12.ExportMode.PETRO_PROCESS, _spareGen, groupRef, null, _spareGen, false, false);
      incProgress();
      }
   }
   
   /**
    * A selection overrides every other mode; otherwise the document- and component-based choice of
    * getExportMode applies.
    */
   private OComponentExportPetri12.ExportMode getMyExportMode(OComponent comp){
      if(_selectedLogicals != null){
         return OComponentExportPetri12.ExportMode.SELECTION;
      }
      return getExportMode(comp);
   }
   
   /**
    * Checks in order: a BStock document gives BSTOCK_UTILITY or BSTOCK_PROCESS depending on
    * isUtility. A Flex document gives PROC_PROCESS whatever the component. Otherwise a utility
    * gives PETRO_UTILITY, the mono-flux flag gives PETRO_MONO, and anything else gives
    * PETRO_PROCESS. For example, a non-utility block in a plain Petro document with
    * OAPPL_MONO_FLUX true gets PETRO_MONO.
    */
   public static OComponentExportPetri12.ExportMode getExportMode(OComponent comp){
      PetroDoc doc = (PetroDoc) comp.getDoc();
      if(doc.isBStockMode()){
         if(comp.isUtility()) return OComponentExportPetri12.ExportMode.BSTOCK_UTILITY;
         return OComponentExportPetri12.ExportMode.BSTOCK_PROCESS;
      } else if (doc.isFlexMode()){
         return OComponentExportPetri12.ExportMode.PROC_PROCESS;
      }
      if(comp.isUtility()) return OComponentExportPetri12.ExportMode.PETRO_UTILITY;
      if (OAppl.OAPPL_MONO_FLUX) return OComponentExportPetri12.ExportMode.PETRO_MONO;
      return OComponentExportPetri12.ExportMode.PETRO_PROCESS;
   }
   
   /**
    * First propagates zeros through the separator connectors and, when
    * "Export.Priority"/"Supervisor.CRC.WithErrRel" is set, adds the float constant __ERR_REL with
    * the configured relative error. It then makes three passes. The first creates flow variables
    * for every OComponent, counting one progress unit per logical. The second creates profile
    * tables for components with profiles. The third exports sum targets for separator connectors
    * in PETRO_PROCESS mode only.
    */
   private void createComponentsFlowDatas(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      OExportOptimFlowPropagation.propage0ConnectorSep(petroManager);
      boolean withErrRel = getExportOpts().isProperty("Export.Priority", "Supervisor.CRC.WithErrRel"); 
      if(withErrRel){
         double errRel = getExportOpts().getFloatProperty("Export.Priority", "Supervisor.CRC.ErrRel");
         LogCst param = OExportUtils.createCst("__ERR_REL", CvtDomain.FLOAT, new CvtFloat(errRel));
         OExportUtils.addToManager(qManager, param);
      }
      
      Iterator it;
      it = petroManagerIterator(0);
      while (it.hasNext()) {
         Logical log = (Logical) it.next();
         if(!(log instanceof OComponent)){
            this.incProgress();
            continue;
         }

         OComponent comp = (OComponent) log;
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
         createComponentsFlowDatas(petroManager, qManager, comp, dstPage);
         this.incProgress();
      }
      
      it = petroManagerIterator(0);
      while (it.hasNext()) {
         Logical log = (Logical) it.next();
         if (log instanceof OComponentWithProfile) {
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            createComponentsTabProf(petroManager, qManager, (OComponentWithProfile) log, dstPage);
         }
      }
      
      it = petroManagerIterator(78);
      while (it.hasNext()) {
         OLogConnectSep log = (OLogConnectSep) it.next();
         if(getMyExportMode(log) == OComponentExportPetri12.ExportMode.PETRO_PROCESS){
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            createConnectSepSumTarget(petroManager, qManager, log, dstPage);
         }
         
      }
   }
   
   /**
    * The component's exporter creates its flow variables on the supervisors page that belongs to
    * the component's destination page.
    */
   private void createComponentsFlowDatas(PetroManager petroManager, QNetManager qManager, OComponent comp, Page dstPage) throws GrifException {
      OComponentExportPetri12 exporter = getPetri12Exporter(comp);
      OComponentExportPetri12.ExportMode mode = getMyExportMode(comp);
      Page supervisors = getPageFactory().getSupervisorsPage(_qDoc, dstPage);
      exporter.createVar(qManager, mode, comp, supervisors);
   }
   
   /**
    * Creates the component's group, then, for blocks with flow, exports its main profile table
    * against the downstream component returned by getNext under getVarNameQt. A process output
    * with WithProfilesRef also exports its "ProfilesRef" table under the ref name when that table
    * exists. Components without flow only get the group.
    */
   private void createComponentsTabProf(PetroManager petroManager, QNetManager qManager, OComponentWithProfile compWithProf, Page dstPage) throws GrifException {
      Logical log = (Logical) compWithProf;
      ToolNode toolNodePetro = (ToolNode) _petroDoc.getMediator().getGraph(log);
      dstPage = getSimpleToolFactory().createComponentGroup((LogNode) log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);
      String exportName = compWithProf.getVarNameQt();
      OTabProfile profils = compWithProf.getTabProfils();
      if(log instanceof OLogBlocWithFlow) {
         OComponentWithFlow aval = (OComponentWithFlow) ((OLogBlocWithFlow)log).getNext();
         getProfilesFactory().exportFlowProfils(petroManager, qManager, dstPage, compWithProf, aval, profils, exportName);
         if(log instanceof OLogBlocProcessOutput){
            boolean withRef = log.getBoolProperty("WithProfilesRef");
            if(withRef){
               profils = compWithProf.getTabProfils("ProfilesRef");
               if (profils != null) {
                  exportName = ((OLogBlocProcessOutput)log).getVarNameQtRef();
                  getProfilesFactory().exportFlowProfils(petroManager, qManager, dstPage, compWithProf, aval, profils, exportName);
               }
            }
         }
      }
   }
   
   /**
    * Sum targets of a separator connector are placed in a group created for that connector on its
    * destination page.
    */
   private void createConnectSepSumTarget(PetroManager petroManager, QNetManager qManager, OLogConnectSep log, Page dstPage) throws GrifException {
      ToolNode toolNodePetro = (ToolNode) _petroDoc.getMediator().getGraph(log);
      dstPage = getSimpleToolFactory().createComponentGroup(log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);
      OExpLogConnectSep.exportSumTargets(petroManager, qManager, log, dstPage);
   }
   
   /**
    * Only blocs and connectors with a model are configured, each in the group created during
    * import. Errors from all of them are gathered first and thrown as one GrifException, so a
    * failing block does not hide the failures of the others.
    */
   private void configureRdps(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses, boolean contributionToComponents) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();
      for(Iterator it = petroManagerIterator(20, 21); it.hasNext();) {
         Logical log = (Logical) it.next();
         if(!(log instanceof OComponentWithRdp)){
            continue;
         }
         OComponentWithRdp comp = (OComponentWithRdp)log;
         ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
         Page dstPage = toolGroup.getGroup();
         configureBloc(log, dstPage, exceptions, contributionToLosses, contributionToComponents);
      }
      if(exceptions.containsErrors()) {
         throw new GrifException(exceptions);
      } 
   }
   
   /**
    * A configureRdp failure is recorded and the flow linking is still attempted. Outside SELECTION
    * mode, components with flow have their generated net linked to their local variables, using
    * the keys found in their model file. Progress advances once per configured component.
    */
   private void configureBloc(Logical log, Page dstPage, GRIFMessages exceptions, boolean contributionToLosses, boolean contributionToComponents) throws InterruptedException {
      OComponentWithRdp comp = (OComponentWithRdp) log;
      OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp) getPetri12Exporter(comp);
      OComponentExportPetri12.ExportMode mode = getMyExportMode(comp);
      try {
         exporter.configureRdp(_qDoc, mode, comp, dstPage, _teamGen, _spareGen, contributionToLosses, contributionToComponents);
      }catch (GrifException e) {
         exceptions.addException(e);
      }
      if(mode != OComponentExportPetri12.ExportMode.SELECTION){
         if(log instanceof OComponentWithFlow){
            try {
               /*lie les val des termes et sommes de la rdp generee avec les flux du composants*/
               exporter.connectRdpToLocalVar(_qDoc, (OComponentWithFlow) comp, getRdpKeys(comp.getPetriFilePath()));
            } catch (GrifException e) {
               exceptions.addException(e);
            }
         }
      }
      this.incProgress();
   }
   
   /** Affectation de l'attribut '_Component' aux places et transitions copiees depuis le modele,
    * avec le nom d'export du bloc Petro qui leur correspond.
    */
   private void configureAttributs(OComponentWithRdp comp, QDoc docDst, QDoc docModel, Map<Logical, String> newNames){
      QNetManager qManager = (QNetManager) docDst.getLogicalManager();
      QNetManager qManagerModel = (QNetManager) docModel.getLogicalManager();
      

      GRIFAttributes.PredefinedAttr.ATTR_COMPONENTS.createCmd(qManager.getDoc());
      Attribut attComponent = ((Attribut)qManager.findByName(DataTypes.ATTRIBUTS, "_Component"));
      //creation d'un atribut parametre si l'autofire est positionne.
      Attribut attInstantaneous = null;
      if(_qDoc.getDocOptions().isProperty("Simul", "AutoFireTransSup")){
         GRIFAttributes.PredefinedAttr.ATTR_FORCEDINSTANTANEOUS.createCmd(qManager.getDoc());
         attInstantaneous = ((Attribut)qManager.findByName(DataTypes.ATTRIBUTS, "_ForcedInstantaneous"));
      }

      String componentName = comp.getExport();
      // Each place and transition of the model is matched to the name the paste gave it. Model
      // logicals that were not pasted (no new name) or that cannot be found in the target under
      // that name are skipped. Every matched one gets the component's export name as its
      // _Component value; when auto-firing of supervisor transitions is enabled, matched
      // transitions also get "false" for _ForcedInstantaneous.
      for(Iterator itLogs = qManagerModel.iterator(DataTypes.TRANSS, DataTypes.PLACES); itLogs.hasNext(); ) {
         Logical srcLog = (Logical) itLogs.next();
         String newName = newNames.get(srcLog);
         if (newName == null) continue;
         Logical dstLog = qManager.findByName(srcLog.getDataType(), newName);
         if (dstLog == null) continue;
         CmdLogChgAttVal cmd = new CmdLogChgAttVal(docDst, dstLog, attComponent, componentName);
         cmd.firstdo();
         if(attInstantaneous != null && dstLog.getDataType() == DataTypes.TRANSS ){
            cmd = new CmdLogChgAttVal(docDst, dstLog, attInstantaneous, "false");
            cmd.firstdo();
         }
      }
   }

   /**
    * Resource statistics are configured before block statistics; both report to the same progress
    * counter.
    */
   protected void configureforStats(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      configureRessourcesforStats(petroManager, qManager);
      configureBlocsforStats(petroManager, qManager);
   } 

   /**
    * Active in simulation mode or when resource statistics are enabled. Only real resource blocks
    * get statistics: the two generic unlimited blocks are excluded by identity. Progress advances
    * once per bloc logical with a model, or by the number of blocs at once when the step is
    * inactive.
    */
   protected final void configureRessourcesforStats(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();
      boolean withStatOnRessources = _qDoc.getDocOptions().isProperty("Moca", "StatsOnRessourcesEnable");
      if(_data.isSimulMode() || withStatOnRessources){
         for (Iterator it = petroManagerIterator(20); it.hasNext();) {
            Logical log = (Logical) it.next();
            if (!(log instanceof OComponentWithRdp)) {
               continue;
            }
            OComponentWithRdp comp = (OComponentWithRdp) log;
            OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp) getPetri12Exporter(comp);
            if(exporter instanceof OExpLogBlocWithStatistic){
               if(log != _teamGen && log != _spareGen && log instanceof OLogBlocRessource){
                  ((OExpLogBlocWithStatistic) exporter).configureForStats(_qDoc, comp);
               }
            }
            this.incProgress();
         }
      }  
      else{this.incProgress(petroManager.size(DataTypes.BLOCS));}
      if(exceptions.containsErrors()) {
         throw new GrifException(exceptions);
      }
   }
   
   /**
    * When component-state statistics are off, the bloc count is added to the progress and nothing
    * is configured. Otherwise every component of the bloc and connector codes that has a model,
    * attributes and a statistics-capable exporter gets its statistics configured.
    */
   protected final void configureBlocsforStats(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();
      boolean withStatOnComponentStates = _qDoc.getDocOptions().isProperty("Moca", "StatsOnComponentStatesEnable"); 
      if(!withStatOnComponentStates){
         this.incProgress(petroManager.size(DataTypes.BLOCS));
         return;
      }
      
      for (Iterator it = petroManagerIterator(20, 21); it.hasNext();) {
         Logical log = (Logical) it.next();
         if (!(log instanceof OComponentWithRdp)) {
            continue;
         }
         OComponentWithRdp comp = (OComponentWithRdp) log;
         OComponentExportPetri12 exporter = getPetri12Exporter(comp);         
         if(withStatOnComponentStates){
            if(exporter instanceof OExpLogBlocWithStatistic){
               if(log instanceof OComponentWithAttributs){
                  ((OExpLogBlocWithStatistic)exporter).configureForStats(_qDoc, comp);
               }
            }
         }
         this.incProgress();
      }
      if(exceptions.containsErrors()) {
         throw new GrifException(exceptions);
      }
   }
   
   
   /**
    * Each block's generic configuration runs in its own group. A GrifException is collected as is;
    * any other exception is logged and wrapped in an EXPORT_ERR_COMPONENT message naming the
    * block, so one failure does not stop the loop. All collected errors are thrown together at the
    * end.
    */
   private void configureGenerics(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();
      for (Iterator it = petroManagerIterator(20, 21); it.hasNext();) {
         Logical log = (Logical) it.next();
         if (!(log instanceof OComponentWithRdp)) {
            continue;
         }
         OComponentWithRdp comp = (OComponentWithRdp) log;
         OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp) getPetri12Exporter(comp);
         ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
         Page dstPage = toolGroup.getGroup();
         try {
            exporter.configureGenerics(_qDoc, comp, dstPage);
         }catch (GrifException e) {
            exceptions.addException(e);
         } catch(Exception ee) {
            Loggeur.log(ee);
            exceptions.addException(new GrifException(ResCvt.msgFormat("EXPORT_ERR_COMPONENT", log.getUserUnderstandableName()) ,ee));
         }
         this.incProgress();
      }
      if(exceptions.containsErrors()) {
         throw new GrifException(exceptions);
      } 
   }
   
   
   /**
    * Evaluates every variable, table and profile table of the target, each starting with an empty
    * chain list. Any evaluation error is collected and thrown as one GrifException once all data
    * have been evaluated.
    */
   private void checkLoopOnQDoc(QNetManager qManager) throws GrifException {
      RecursiveEvaluator recEvaluate = qManager.getRecursiveEvaluator();
      Iterator<? extends Logical> i = qManager.iterator(DataTypes.VARS, DataTypes.TABS, DataTypes.TABS_PROFIL);
      List<Logical> chain = new ArrayList<Logical>();
      GRIFMessages msgs = new GRIFMessages();
      while (i.hasNext()) {
         chain.clear();
         try {
            recEvaluate.evaluateNamedData(i.next(), chain);
         }catch (GrifException e) {
            msgs.addException(e);
         }
      }
      
      if(msgs.containsErrors()) 
         throw new GrifException(msgs);
   }  

   //----------------------------------------------------------------
   /**
    * Conversion des var en cst
    */
   private void convertVarToCst(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses) throws GrifException, InterruptedException {
      // The command subclass first merges the helper's map, from compiled transitions to the
      // variable names they affect, into the command's own affectedVarsInLogs, then runs the usual
      // conversion. Afterwards each bloc with a model gets doAfterVarConversion on the supervisors
      // page of its destination page.
      CompileDatasHelper helper = _petroDoc.getExportData().getCompileDatasHelper();
      QCmdConvertVarToCst cmd = new QCmdConvertVarToCst(_qDoc){
         @Override
         public void firstdo() {
            Map<QLogTrans, Set<String>> mapAlreadyCompiled = helper.getAffectedVars();
            affectedVarsInLogs.putAll(mapAlreadyCompiled);
            super.firstdo();
         }
      };
      cmd.firstdo();

      for (Iterator it = petroManagerIterator(20); it.hasNext();) {
         Logical log = (Logical) it.next();
         if (!(log instanceof OComponentWithRdp)) {
            continue;
         }
         OComponentWithRdp comp = (OComponentWithRdp) log;
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
         Page supervisors = getPageFactory().getSupervisorsPage(_qDoc, dstPage);
         OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp) getPetri12Exporter(comp);
         exporter.doAfterVarConversion(_qDoc, comp, supervisors);
         this.incProgress();
      }
   }

   //----------------------------------------------------------------
   // Distribution des contributions  aux pertes
   protected boolean withContributionToLosses() {
      // This and the two following flags are read from the target document's "Moca" options, which
      // the constructor copied from computeOpts or from the source document.
      return _qDoc.getDocOptions().isProperty("Moca", "ContribToLossEnable");
   }
   // Distribution des contributions  aux composants
   protected boolean withContributionToComponents() {
      return _qDoc.getDocOptions().isProperty("Moca", "ContribToComponentsEnable");
   }
   // Calcul des couts
   protected boolean withCost() {
      return _qDoc.getDocOptions().isProperty("Moca", "CostsEnable");
   }
   
   
   //----------------------------------------------------------------
   // Export de la contribution aux pertes.
   private void createContributionToLosses(boolean computeContributionToLosses) throws InterruptedException, GrifException {
      // A single exporter handles all contributions to losses at document level, so this step
      // counts one progress unit.
      OExportContribToLoss exporter = new OExportContribToLoss(_petroDoc, _qDoc);
      exporter.export(computeContributionToLosses);
      this.incProgress();
   }
   
      // Export des couts.
   private void configureForCosts(PetroManager petroManager, QNetManager qManagers) throws InterruptedException, GrifException {
      // Costs are exported by one document-level exporter and count one progress unit.
      OExportCosts exporter = new OExportCosts(_petroDoc, _qDoc);
      exporter.export();
      this.incProgress();
   }


   /**
    * First pass, over every type: links and curve controllers are ignored. Tables are cloned
    * uncompiled, and profile tables only when they are time-value profiles. Comments are cloned
    * with their graphics when informal tools are exported, and dynamic fields are left for
    * createDynaFields. Constants are copied into new PLogCst objects. Each new logical is
    * registered through initForQDoc. The second pass converts the Petro variables.
    */
   private void exportOtherLogs(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      Iterator it = petroManagerIterator(0);
      while (it.hasNext()) {
         Logical log = (Logical) it.next();
         if(log instanceof OLogLink) {
            //do nothing
         } else if(log instanceof QLogTab) {
            QLogTab tab = (QLogTab) log;
            QLogTab tabclone = (QLogTab) tab.createUncompiledClone();
            initForQDoc(tabclone);
         } else if(log instanceof QLogTabProfils) {
            QLogTabProfils tab = (QLogTabProfils) log;
            /*On exporte uniquement les profils interpole*/
            if (tab.isTimeValueProfile()){
               QLogTabProfils tabclone = (QLogTabProfils) tab.createUncompiledClone();
               initForQDoc(tabclone);
            }
         } else if(log instanceof CourbeControleur) {
            //do nothing
         } else if(_exportInformalTools && (log instanceof LogComment)) {
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            ToolGraph srcGrph = _petroDoc.getMediator().getGraph(log);
            // The graphic and the logical are both cloned and re-parented to the target document
            // and destination page before the mediator pairs them, so the source comment is left
            // unchanged.
            ToolGraph cloneGrph = (ToolGraph) srcGrph.clone();
            cloneGrph.setParentDoc(_qDoc);
            cloneGrph.setParentPage(dstPage);
            LogComment cloneLog = (LogComment) log.clone();
            cloneLog.setDoc(_qDoc);
            _qDoc.getMediator().addLogical(cloneGrph, cloneLog);
            dstPage.add(cloneGrph);
         } else if(_exportInformalTools && (log instanceof LogDynaField)) {
            /*les dynas sont exportees apres l'export général*/
         }else if(log instanceof LogCst) {
            Logical cst = new PLogCst();
            cst.copy(log);
            initForQDoc(cst);
         }
         this.incProgress();
      }
      it = petroManagerIterator(100);
      while (it.hasNext()) {
         // A variable already present in the target under this export name only receives the Petro
         // properties; the Define, profile, condition and model-data handling below is skipped for
         // it.
         OLogVar varPetro = (OLogVar) it.next();
         Logical varPetri = qManager.findByName(DataTypes.VARS, varPetro.getExport());
         if(varPetri != null) {
            varPetro.copyPropsTo((QLogVar) varPetri);
            continue;
         }
         QLogVar var = varPetro.toQLogVar();
         initForQDoc(var);
         // In simulation mode every converted variable that is not yet observed becomes observed,
         // with TS3 also set to true.
         if(_data.isSimulMode() && !var.getBoolProperty("Observed")){
            var.setProperty("Observed", new CvtBool(true));
            var.setProperty("TS3", new CvtBool(true));
         }
         FormatLogicals flDefine = varPetro.getFLProperty("Define");
         // A Define is written only when the Define format exists, has text and is not detached.
         // The text passed is the raw Define property, falling back to Init's text when that
         // property is null.
         if((flDefine != null) && (flDefine.getFormatedText() != null) && !flDefine.withDetach()){
            OExportUtils.setVarDefine(var, (CvtDomain) varPetro.getProperty("Domain"), varPetro.getProperty("Define") != null ? varPetro.getProperty("Define").toString() : varPetro.getProperty("Init").toString());
         }

         FormatLogicals flProf = varPetro.getFLProperty("profils");
         // For an attached profile, a time-value table is exported with the variable's column
         // index. A quantity table throws a GrifException, which ends the export. Any other table
         // must come with exactly two logicals, the second being the flow whose profile is
         // exported under the table's name.
         if((flProf != null) && 
            (flProf.getFirstLogical() != null) && !flProf.withDetach()){
            Page dstPage = getPageFactory().getProfilesPage(_qDoc);
            QLogTabProfils tabProfilsPetro = (QLogTabProfils) flProf.getFirstLogical();
            if (tabProfilsPetro.isTimeValueProfile()){
               int idx = varPetro.getTabProfilsColumnIdx();
               getProfilesFactory().exportTimeValueProfils(petroManager, qManager, dstPage, var, varPetro, tabProfilsPetro, idx);
            }
            else if (tabProfilsPetro.isQtyProfile()){
               throw new GrifException("Can not export a profiled var on a quantity type profils");
            }
            else{
               List<Logical> logs = flProf.getLogicals();
               assert (logs.size() == 2);
               OLogFlow flow = (OLogFlow) logs.get(1);
               getProfilesFactory().exportFlowProfils(petroManager, qManager, dstPage, var, tabProfilsPetro, flow, (String)tabProfilsPetro.getProperty("Name"));
            }
         }

         // The condition set and then the model data set each replace Define when non-empty; when
         // both are non-empty, the model data text wins because it is written last.
         OConditionSet condSet = (OConditionSet) varPetro.getProperty("condition");
         if(condSet != null){
            if(!condSet.isEmpty()){
               var.setProperty("Define", new FormatLogicals(condSet.getExportText()));
            }
         }
         OModelDataSet dataSet = (OModelDataSet) varPetro.getProperty("modeldata");
         if(dataSet != null){
            if(!dataSet.isEmpty()){
               var.setProperty("Define", new FormatLogicals(dataSet.getExportText()));
            }
         }
         this.incProgress();
      }
   }

   /**
    * The ID is computed before addLogical, so the new logical gets the last ID of its type plus
    * one: with a last table ID of 41, the clone becomes 42. Attribute values start empty so no
    * source attributes are carried over.
    */
   private void initForQDoc(Logical newLog) {
      newLog.setDoc(_qDoc);
      DataManager mng = _qDoc.getLogicalManager();
      newLog.setProperty("ID", new CvtLong(mng.getLastID(newLog.getDataType())+1));
      newLog.setProperty("Atts", new AssocValues());
      mng.addLogical(newLog);
   }

   /**
    * Reads the element-kind flags and the seven dyna-field kinds from the export options. When no
    * dyna kind is selected, the whole logical count is added to the progress at once. Otherwise
    * each logical is tested: process sources never get fields. Other blocs get fields as inputs
    * (Src), as outputs (Tgt) or through the blocs flag, and connectors through the connectors
    * flag. The Petro dynamic fields are copied afterwards in every case.
    */
   private void createDynaFields(PetroManager petroManager, QNetManager qManager) throws InterruptedException {
      boolean inputs = getExportOpts().isProperty("Export", "inputs");
      boolean outputs = getExportOpts().isProperty("Export", "outputs");
      boolean blocs = getExportOpts().isProperty("Export", "blocs");
      boolean connectors = getExportOpts().isProperty("Export", "connectors");

      boolean dynaK = getExportOpts().isProperty("Export", "dynaK");
      boolean dynaP = getExportOpts().isProperty("Export", "dynaP");
      boolean dynaN = getExportOpts().isProperty("Export", "dynaN");
      boolean dynaDr = getExportOpts().isProperty("Export", "dynaDr");
      boolean dynaDp = getExportOpts().isProperty("Export", "dynaDp");
      boolean dynaAk = getExportOpts().isProperty("Export", "dynaAk");
      boolean dynaState = getExportOpts().isProperty("Export", "dynaState");
      
      if (dynaK || dynaAk || dynaDr || dynaP || dynaN || dynaDp || dynaState) {
         Iterator it = petroManagerIterator(0);
         while (it.hasNext()) {
            Logical log = (Logical) it.next();
            this.incProgress();

            boolean export = false;
            if (log instanceof OLogBlocProcessSource){
               export = false;
            }
            else if (log instanceof OLogBloc){
               // The checks are cumulative: a bloc with Src true is skipped when inputs and blocs
               // are both off, but with blocs on it is exported even if inputs is off.
               if (inputs && log.getBoolProperty("Src"))
                  export = true;
               else if (outputs && log.getBoolProperty("Tgt"))
                  export = true;
               else if (blocs)
                  export = true;
            }
            else if (connectors && (log instanceof OLogConnect))
            export = true;
            
            if(!export) 
               continue;
               
            if (log instanceof OComponentWithAttributs) {
               // N and Dp fields are never created for utilities. Components that have flow but no
               // attributes also never get Ak or state fields, since false is passed for those
               // two.
               boolean dynaDpUtilities = dynaDp && !((OComponentWithAttributs)log).isUtility();
               boolean dynaNUtilities = dynaN && !((OComponentWithAttributs)log).isUtility();
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
               getSimpleToolFactory().createDynField((LogNode) log, _petroDoc, _qDoc, dstPage, dynaK, dynaP, dynaNUtilities, dynaDr, dynaDpUtilities, dynaAk, dynaState);
            }
            else if (log instanceof OComponentWithFlow) {
               boolean dynaDpUtilities = dynaDp && !((OComponentWithFlow)log).isUtility();
               boolean dynaNUtilities = dynaN && !((OComponentWithFlow)log).isUtility();
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
               getSimpleToolFactory().createDynField((LogNode) log, _petroDoc, _qDoc, dstPage, dynaK, dynaP, dynaNUtilities, dynaDr, dynaDpUtilities, false, false);
            }
         }
      }
      else{this.incProgress(petroManager.size(0));}
      /* copie des dynafields du modele Petro*/
      Iterator it = petroManagerIterator(103);
      // Each Petro dynamic field is recreated through CmdCreateLogicalUtil from a re-parented
      // clone of its graphic, and its code area is then set on the created logical with
      // CmdCommentDynEdit.
      while (it.hasNext()) {
         LogDynaField log = (LogDynaField) it.next();
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
         ToolGraph srcGrph = _petroDoc.getMediator().getGraph(log);
         ToolGraph cloneGrph = (ToolGraph) srcGrph.clone();
         cloneGrph.setParentDoc(_qDoc);
         cloneGrph.setParentPage(dstPage);
         CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(_qDoc, cloneGrph);
         cmdCreate.setCurrentPage(dstPage);
         cmdCreate.firstdo();
         LogDynaField cloneLog = (LogDynaField) cmdCreate.getCreatedLog();
         CmdCommentDynEdit cmdEdit = new CmdCommentDynEdit(_qDoc, cloneLog, log.getCodeArea());
         cmdEdit.firstdo();
      }
   }




   /**
    * Computes which model data are flagged for deletion (type codes 105 and 100) and which
    * graphics are (3, 4 and 100), and removes the flagged data from the exporter's selection. If a
    * selected logical or tool still uses a flagged logical, the copy is refused with SEVERE
    * messages. Otherwise the whole model page is copied through the export clipboard, pasted with
    * the selected data and block-prefixed names, and the pasted places and transitions are tagged
    * with the component name.
    */
   private void copyModel(OComponentWithRdp comp, PetroDoc petroDoc, QDoc docRef, QDoc docModel, Page dstPage, boolean contributionToLosses) throws GrifException {
      LogNode logNodePetro = (LogNode) comp;
      OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp) getPetri12Exporter(comp);
      OComponentExportPetri12.ExportMode mode = getMyExportMode(comp);
      Set<Logical> toDeleteDatas = exporter.getLogicalFlaggedByAttrDelete(docModel, comp, new HashSet<Integer>(Arrays.asList(105, 100)) );
      Set<Logical> toDeleteGraph = exporter.getLogicalFlaggedByAttrDelete(docModel, comp, new HashSet<Integer>(Arrays.asList(3, 4, 100)) );
      Set<Logical> selectedDatas = new HashSet<Logical>(exporter.selectDatas(docModel, mode, comp, contributionToLosses));
      selectedDatas.removeAll(toDeleteDatas);
      HashMap<Logical,Set<Logical>> selectedLogicalByData = new HashMap<Logical,Set<Logical>>();
      // Builds a reverse index from each used logical to the selected logicals that use it; for
      // example, if selected data A and B both use X, the map holds X → {A, B}, which lets the
      // warning name every user of X.
      selectedDatas.forEach(selectedLogical -> selectedLogical.getLogicalsUsed().forEach(usedLogical ->{
         if(selectedLogicalByData.containsKey(usedLogical)){
            selectedLogicalByData.get(usedLogical).add(selectedLogical);
         }else {
            selectedLogicalByData.put(usedLogical,new HashSet<Logical>(Set.of(selectedLogical)));
         }
      }));
      HashMap<Logical,Set<Logical>> selectedLogicalByGraph = exporter.selectToolsWithData(docModel, mode, comp, contributionToLosses);
      GRIFMessages msgs = new GRIFMessages();
      selectedLogicalByData.forEach((usedLogical,selectedLogicals)->{
         // A used logical that is flagged for deletion in either set gives one SEVERE message
         // listing its users, localised at the model file path.
         if(toDeleteGraph.contains(usedLogical) || toDeleteDatas.contains(usedLogical)){
            GRIFMessageLog msg = new GRIFMessageLog(usedLogical,Level.SEVERE,ResCvt.msgFormat("EXPORT_COPYMODEL_TODELETEWARNING", usedLogical,selectedLogicals.toString(), "TODELETE"));
            try {
               // A failure to set the localisation is ignored so the message is still added.
               msg.setLocalisation(comp.getPetriFilePath());
            } catch (GrifException e) {
            }
            msgs.addMessage(msg);
         }
      });
      selectedLogicalByGraph.forEach((usedLogical,selectedLogicals)->{
         if(toDeleteGraph.contains(usedLogical) || toDeleteDatas.contains(usedLogical)){
            GRIFMessageLog msg = new GRIFMessageLog(usedLogical,Level.SEVERE,ResCvt.msgFormat("EXPORT_COPYMODEL_TODELETEWARNING", usedLogical,selectedLogicals.toString(), "TODELETE"));
            try {
               msg.setLocalisation(comp.getPetriFilePath());
            } catch (GrifException e) {
            }
            msgs.addMessage(msg);
         }
      });
      // All conflicting uses from both maps are reported together before anything is pasted, so
      // the target document is left untouched when the model is refused.
      if(!msgs.isEmpty()){
         throw new GrifException(msgs);
      }
      // The destination group takes the size of the model's current page before the paste.
      dstPage.copySize(docModel.getCurrentPage());
      Clipboard clipboard = petroDoc.getExportData().getClipboard();
      CmdClipboardCopy copy = new CmdClipboardCopy(docModel, clipboard);
      // The copy goes only to the export clipboard, not to the system clipboard; run empties that
      // clipboard at the end.
      copy.setCopyImgToSystemClipBoard(false);
      copy.firstdo();
      CmdPasteAndRenum paste = new OCmdClipboardPasteForExport(docRef, clipboard); 
      paste.setFurtherLogicalsToPaste(selectedDatas);

      int[] types = docRef.getLogicalManager().getRenamableLogTypes();
      // The pattern captures the whole name once (^ matches only at the start), and
      // quoteReplacement escapes any $ or \ in the block name. For block "P101", the name
      // "Tr_fail" becomes "P101_Tr_fail", while "_init" keeps its name through the override below.
      String find = "(^.*)";
      //Le nom du bloc en prefixe pour eviter les risques de conflits de nom.
      String prefix = logNodePetro.getProperty("Name") + "_";
      String replace = Matcher.quoteReplacement(prefix) + "$1";
      LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, find, replace) {
         @Override
         public String getNewName(DataManager mng, Logical log, Collection<String> forbiddenNames) {
            String currentName = (String)log.getProperty("Name");
            if(currentName.startsWith("_")) return currentName;
            return _pattern.matcher(currentName).replaceAll(_replaceRegExp);
         }};
      Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<Integer, LogicalRenamer>();
      for (int i = 0; i < types.length; i++) {
         mapDatatypeRenamer.put(types[i], renamer);
      }
      // Type code 108 is mapped after the loop, so NO_RENAME replaces the prefix renamer for it
      // even when it is listed among the renamable types.
      mapDatatypeRenamer.put(108, LogicalRenamer.NO_RENAME);
      paste.setRenamers(mapDatatypeRenamer);
      paste.setCurrentPage(dstPage);
      paste.firstdo();
      // A paste that had no effect is reported as a UserInterruptException whose message asks the
      // user to check the model prototype.
      if (paste.noEffect()){
         throw new UserInterruptException("Une erreur est survenue lors de la copie du model "+docModel.getFileName()+". Verifier l'intégrité du prototype", null);
      }
      // getNewNames maps each model logical to the name it got in the target; configureAttributs
      // relies on it to find the pasted places and transitions.
      configureAttributs(comp, docRef, docModel, paste.getNewNames());
   }
   /**
    * @param petroDoc document Petro source
    * @param fileName fichier du modele
    * @return le modele charge
    * @throws GrifException
    */
   public QDoc getModel(PetroDoc petroDoc, String fileName) throws GrifException { 
      // The model comes from the source document's export data. The flow-key inventory is then
      // filled for this file, scanning the model only the first time a given normalised file name
      // is seen.
      QDoc qDocModel = petroDoc.getExportData().getModel(fileName); 
      fillRdpKeys(fileName, qDocModel);
      return qDocModel;
   }

   /**
    * - Inventaire des cles des models disponibles
    * - Les cles recensees sont reutilisees par getRdpKeys(file)
    * @param fileName
    * @param qDocModel
    */
   protected void fillRdpKeys(String fileName, QDoc qDocModel){
      // File names are trimmed and lower-cased, so " Models/Pump.JPP" and "models/pump.jpp" share
      // one inventory entry.
      if(!_mapClassRdpKeys.containsKey(fileName.trim().toLowerCase())) {
         List<OExportRdpKeys> lstKeys = new ArrayList<OExportRdpKeys>();
         DataManager mng = qDocModel.getLogicalManager();
         if(OAppl.OAPPL_CONNECTOR_GEN){
            // With connector generation, every table or variable whose name matches the key
            // pattern yields a clone of that key's template with its branch index. For example,
            // "Kout_2" and "Kout_3" give two Kout keys with indexes 2 and 3.
            for(Iterator<? extends Logical> itLogs = mng.iterator(DataTypes.TABS, DataTypes.VARS); itLogs.hasNext(); ) {
               Logical log = itLogs.next();
               String name = log.getProperty("Name").toString();
               Matcher m = _patternKeys_Idx.matcher(name);
               if (m.matches()) {
                  String keyName = m.group(1);
                  String branchIdx = m.group(2);
                  if(keyName == null || branchIdx == null)
                     continue;
                  UExportRdpKeys key = (UExportRdpKeys) _mapRdpKeysToModelKeys.get(keyName);                         
                  UExportRdpKeys userKey = key.clone();
                  userKey._branchIndex = Integer.parseInt(branchIdx);
                  lstKeys.add(userKey);
               }
            }
         } else {
            // Otherwise a key is kept when the model holds a logical of that key's data type with
            // exactly the key's name; kept keys are clones, so the templates in the map are never
            // changed.
            for(String keyName : _mapRdpKeysToModelKeys.keySet()){
               OExportRdpKeys keyRdp = _mapRdpKeysToModelKeys.get(keyName);
               Logical log = mng.findByName(keyRdp._dataType,keyName);
               if(log != null){
                  lstKeys.add(keyRdp.clone());
               }
            }
         }
         _mapClassRdpKeys.put(fileName.trim().toLowerCase(), lstKeys);
      }
   }
   /**
    * Cles recensees pour le modele
    * @param fileName
    * @return
    */
   public List<OExportRdpKeys> getRdpKeys(String fileName) {
      // Uses the same name normalisation as fillRdpKeys. An unknown file gets an empty list stored
      // in the map, and fillRdpKeys then skips that file. getModel therefore has to run for a file
      // before its keys are read here.
      return _mapClassRdpKeys.computeIfAbsent(fileName.trim().toLowerCase(), k -> new ArrayList<OExportRdpKeys>());
   }
   
   
   /**
    * Outside simulation mode, first clears the _Keyname value on each of its users, iterating over
    * a copy of the user list, and then deletes the attribute. It then runs the clean-unused
    * command on the manager's cleanable types. Finally it removes report tools without observers
    * from their page and from the mediator, collecting them first so the graphic iterator is not
    * changed while it is walked.
    */
   private void removeUnusedDatas(QDoc qDoc) {
      //Suppression de l'attribut '_Keyname'
      if(!_data.isSimulMode()){
         Attribut attribut = (Attribut)qDoc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "_Keyname");

         if(attribut != null) {
            List<Logical> users = new ArrayList<Logical>(attribut.getParentUsers());
            for (Logical log : users) {
               CmdLogChgAttVal cmd = new CmdLogChgAttVal(qDoc, log, attribut, null);
               cmd.firstdo();
            }
            CmdLogDataDel del = new CmdLogDataDel(qDoc, qDoc.getLogicalManager(), attribut);
            del.firstdo();
         }
      }

      QNetManager qManager = (QNetManager) qDoc.getLogicalManager();
      CmdCleanUnused cmd = new CmdCleanUnused(qDoc, true, qManager.getCleanableType());
      cmd.firstdo();

      Iterator itGraph = qDoc.getGraphicManager().graphicIterator();
      List<ToolNode> toRemove = new ArrayList<ToolNode>();
      while (itGraph.hasNext()) {
         ToolGraph tg = (ToolGraph) itGraph.next();
         if (tg instanceof ToolReport){ /*Les tools report qui ne sont plus observes sont supprimes*/
            ToolReport tr = (ToolReport)tg;
            if(tr.getObservers().isEmpty()){
               toRemove.add(tr);
            }
         }
      }
      Mediator qMed = qDoc.getMediator();
      for (ToolNode node : toRemove) {
         node.getParentPage().remove(node);
         qMed.removeLogical(node);
      }
   }
   
   /**
    * With a selection, a logical passes when any requested code is 0, equals its data type, or is
    * 20 for a bloc or 21 for a connector. For example, (20, 21) keeps selected blocs and
    * connectors, and (91, 72) keeps logicals whose data type is exactly 91 or 72. Without a
    * selection the manager's own iterator for the same codes is returned.
    */
   protected Iterator petroManagerIterator(int ...types){
      PetroManager mng = (PetroManager) _petroDoc.getLogicalManager();
      
      if(_selectedLogicals != null){
         // 0 : tous types, 20 : tous blocs, 21 : tous connecteurs
         return _selectedLogicals.stream().filter(logical -> Arrays.stream(types).anyMatch(t -> 
         t == 0 || t == logical.getDataType()|| t == 20 && logical instanceof OLogBloc || t == 21 && logical instanceof OLogConnect)).iterator();
      }
      return mng.iterator(types);
   }

   
   
   /**
    * Adds one term per progress source of run. With 2 pages, 10 logicals, 3 variables, 4 blocs, 1
    * output, 2 connectors and informal tools on, it gives 2+2+13+10+1+100+10+1+1+20+10+8+10+1+10+2
    * = 201.
    */
   private int getNbSteps() {
      PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();
      int nbSteps = 0;
      int nbVars = petroManager.size(DataTypes.VARS);
      int nbLogicals = petroManager.logicals(petroManager.getTypesLogical()).size();
      int nbBlocs = petroManager.size(DataTypes.BLOCS);
      int outputs = petroManager.size(DataTypes.PETRO_BLOC_PIQUAGE) + petroManager.size(DataTypes.PETRO_PROCESS_OUTPUT);
      int nbPages = _petroDoc.getGraphicManager().getNbrPage();
      int nbConnectors = petroManager.size(DataTypes.CONNECTORS);
      
      nbSteps += nbPages;
      nbSteps += 2;
      nbSteps += nbLogicals + nbVars;
      
      nbSteps += nbLogicals;
      nbSteps += 1;
      nbSteps += (nbLogicals * 10);
      nbSteps += nbLogicals;
      
      nbSteps += outputs;
      nbSteps += outputs;
      
      nbSteps += nbBlocs;
      nbSteps += nbBlocs;
      nbSteps += nbBlocs;
      nbSteps += nbBlocs;
      nbSteps += nbBlocs;
      
      nbSteps += nbLogicals;
      nbSteps += nbBlocs;
      nbSteps += nbBlocs;
      
      nbSteps += nbLogicals;
      
      nbSteps += 1;
      if(_exportInformalTools){
         nbSteps += nbLogicals;          //createDynaFields
         nbSteps += nbConnectors;
      }
      
      return nbSteps;
   }

   /**
    * A null logical is ignored and leaves any earlier selection in place. Otherwise a new set
    * replaces it, holding the logical first and then every logical its formats reference, as
    * collected by compilFormat into RecupLogicals.
    */
   public void setSelectedLogical(Logical log){
      if(log == null)
         return;
      this._selectedLogicals = new LinkedHashSet<>();
      this._selectedLogicals.add(log);
      RecupLogicals usedByLog = new RecupLogicals();
      log.compilFormat(usedByLog);
      this._selectedLogicals.addAll(usedByLog.getLogicals());
   }
   
   /**
    * Selection mode only imports the models, configures them with both contribution flags false
    * and compiles. No flow variables, statistics, costs, cleanup or conversion run for a
    * selection.
    */
   protected void exportSelection() throws GrifException, InterruptedException{
      PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();
      QNetManager qManager = (QNetManager) _qDoc.getLogicalManager();
      importRdpModels(petroManager, qManager, false);
      configureRdps(petroManager, qManager, false, false);
      compilesDatas(qManager);
   }
   
   
   /** Donnees d'export du document Petro*/
   private OExportPetri12DocumentData _data = null;
}
