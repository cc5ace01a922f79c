package Petro.Export;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Petri12ExportableDoc;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogCst;
import Petri.Doc.PToolPlace;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Factorisation des conversions de composant avec RDP.
 */
public abstract class OExpLogBlocWithRdp extends OComponentBlocExportPetri12 {


    /**
     * <p>Configuration avancée du RDP. Pour la stratégie d'implémentation sont
     * définies les étapes successives suivantes:
     * - Ajout des composants par le composant courant et ses ressources
     * - Connexions de ces composants entre eux
     * - Connexions des composants du composant courant
     * </p>
     * <p>
     * Lors de la phase de déploiement, les autres composants seront déployés
     * automatiquement, et lors de la "conversion des variables externes", les
     * remplacenents sont effectués.
     * </p>
     *
     * @param dstDoc         document destination
     * @param src            composant en cours de conversion
     * @param dstPageCurrent page de destination
     * @param slotTeam       ressource slot si objet de type equipe
     * @param slotSpare      ressource slot si objet de type pièce de rechange
     * @param newSpareTeam   les composants existent, ressource ou slot?
     * @throws GrifException levée par le modèle générique
     */
    public abstract void configureRdp(QDoc dstDoc,
                                      ExportMode exportMode,
                                      OComponentWithRdp src,
                                      Page dstPageCurrent,
                                      OLogBlocRessourceTeam slotTeam,
                                      OLogBlocRessourceSpare slotSpare,
                                      boolean newSpareTeam,
                                      boolean forceAddResource) throws GrifException;


    /**
     * <p>Seconde étape d'implémentation. Configuration des composant en lien avec
     * le RDP, si nécessaire</p>
     *
     * @param dstDoc        document destination
     * @param src           composant en cours de conversion
     * @param supervisorPge page de destination
     * @throws GrifException levée par le modèle générique
     */
    public void configureGenerics(QDoc dstDoc,
                                  OComponentWithRdp src,
                                  Page supervisorPge) throws GrifException {
        // ajouter une surcharge si nécessaire
    }

    /**
     * <p>Sélection du graphiques des objets en rapport avec le composant (RDP)
     * OBS: gérer au minimum les stations opératoire</p>
     *
     * @param docModel              model de base
     * @param src                   composant en cours de conversion
     * @param contributionToLosses  impacte graphique produit?
     */
    public void selectTools(QDoc docModel,
                               ExportMode exportMode,
                            OComponentWithRdp src,
                            boolean contributionToLosses) throws GrifException {

        // tout sélectionner par défaut
        GraphManager grpMng = docModel.getGraphicManager();
        // Only the first page of the model is selected; any further pages keep their current
        // selection state.
        Page page = grpMng.getPages().get(0);
        grpMng.setSelectAllGraphDeaply(page, true);
    }

    /**
     * <p>Sélection du graphiques des objets en rapport avec le composant (RDP) et TAG
     * à supprimer (OBS: gérer au minimum les stations opératoire)</p>
     *
     * @param docModel             model de base
     * @param src                  composant en cours de conversion
     * @param contributionToLosses impacte graphique produit?
     */
    public HashMap<Logical, Set<Logical>> selectToolsWithData(QDoc docModel, ExportMode exportMode, OComponentWithRdp src, boolean contributionToLosses) throws GrifException {
        // tout sélectionner par défaut
        selectTools(docModel, exportMode, src, contributionToLosses);
        // Runs after selectTools so that tags whose TODELETE constant evaluates to zero are
        // deselected from the full selection. The returned map goes from each used logical to the
        // kept logicals that reference it.
        return removeToolsFlaggedByAttrDelete(docModel, src);
    }

    /**
     * <p>Sélection des données qui doivent être copiées du modèle vers le document de
     * destination. Ceci doit comprendre les données de la description du RDP.</p>
     * <p>Si rien de spécial à préciser, un seul appel du code de sélection par (clef, type)
     * est fait pour récupérer tous les objets</p>
     *
     * @param docModel             model de base
     * @param src                  composant en cours de conversion
     * @param contributionToLosses impacte graphique produit?
     * @return liste de données à recopier dans un second temps
     */
    public List<Logical> selectDatas(QDoc docModel,
                                     ExportMode exportMode,
                                       OComponentWithRdp src,
                                       boolean contributionToLosses) throws GrifException {

        // Default selection copies every logical whose type the manager reports as data,
        // regardless of src or contributionToLosses. Subclasses override this to narrow the copy.
        DataManager mng = docModel.getLogicalManager();
        int types[] = mng.getTypesLogical();
        List<Logical> datas = new ArrayList<>();
        for (int type : types) {
            if (mng.isData(type))
                datas.addAll(mng.logicals(type));
        }
        return datas;
    }


    /**
     * <p>Première étape, remplacer le nom du RDP par le nom de la variable
     * lancée, répertoriée dans {@link OComponentWithFlow}</p>
     *
     * @param dstDoc       document destination
     * @param src          composant en cours de conversion
     * @param usedRdpKeys  liste des clefs utilisées dans le RDP générique
     */
    public void connectRdpToLocalVar(QDoc dstDoc,
                                     OComponentWithFlow src,
                                     List<OExportRdpKeys> usedRdpKeys) throws GrifException {

        QNetManager qMng = (QNetManager) dstDoc.getLogicalManager();
        // Only blocks carrying a flow have upstream and downstream neighbours; any other source
        // leaves the RDP variables unconnected.
        if (!(src instanceof OLogBlocWithFlow log))
            return;

        // getPrevious and getNext are cast without a null check, so a block lacking a neighbour on
        // the side a key needs fails when that case is reached.
        OComponentWithFlow amont = (OComponentWithFlow) log.getPrevious();
        OComponentWithFlow aval = (OComponentWithFlow) log.getNext();
        for (OExportRdpKeys rdpKey : usedRdpKeys) {

            // name_int is the variable name inside the generic RDP; name_ext is the name of the
            // flow variable it is bound to.
            String name_int = getVarNameFromRdp(log, rdpKey._keyName);
            String name_ext = null;
            // For K, P and N the variable is owned by the upstream side of the link. IN asks the
            // upstream block for its variable toward this block, otherwise this block for its
            // variable toward the downstream one.
            switch (rdpKey._flow) {
                case K -> {
                    if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {
                        name_ext = amont.getVarNameK(log);
                    } else {
                        name_ext = log.getVarNameK(aval);
                    }
                }
                case P -> {
                    if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {
                        name_ext = amont.getVarNameP(log);
                    } else {
                        name_ext = log.getVarNameP(aval);
                    }
                }
                case N -> {
                    if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {
                        name_ext = amont.getVarNameN(log);
                    } else {
                        name_ext = log.getVarNameN(aval);
                    }
                }
                // Dr and Dp run against the flow: IN reads from the downstream block and OUT from
                // this block toward the upstream one, the reverse of K, P and N.
                case Dr -> {
                    if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {
                        name_ext = aval.getVarNameDr(log);
                    } else {
                        name_ext = log.getVarNameDr(amont);
                    }
                }
                case Dp -> {
                    if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {
                        name_ext = aval.getVarNameDp(log);
                    } else {
                        name_ext = log.getVarNameDp(amont);
                    }
                }
            }
            // If no case matches, name_ext stays null. connect only looks it up on the tabs-flow
            // path or for type 100, where the lookup then fails.
            connect(qMng, src, rdpKey, name_int, name_ext);
        }
    }

    /**
     * Binds one RDP variable to its external counterpart. Does nothing if the RDP does not declare
     * name_int, so unused keys are skipped silently.
     */
    protected final void connect(QNetManager qMng,
                                 OComponentWithFlow src,
                                 OExportRdpKeys rdpKey,
                                 String name_int,
                                 String name_ext) throws GrifException {
        
        int dataType = rdpKey._dataType;
        Logical var_int = qMng.findByName(dataType, name_int);
        if (var_int == null) {
            return;
        }
        
        // With tabs flow, a single external variable is looked up for every data type, and a
        // missing one aborts the export with the RDP file path in the message.
        if (((Petri12ExportableDoc) src.getDoc()).isTabsFlow()) {
            Logical var_ext = qMng.findByName(dataType, name_ext);
            if (var_ext == null) {
                GRIFMessageLog msg = new GRIFMessageLog((Logical) src,
                        ResCvt.msgFormat("EXPORT_ERR_RDP_KEYS_UNKNOWN",
                                rdpKey.toString(),
                                ((OComponentWithRdp) src).getPetriFilePath(),
                                name_ext));
                throw new GrifException(msg);
            }
            switchLog(qMng, rdpKey, var_int, var_ext);
            
        } else if (dataType == 100) {
            Logical var_ext = qMng.findByName(dataType, name_ext);
            if (var_ext == null) {
                GRIFMessageLog msg = new GRIFMessageLog((Logical) src,
                        ResCvt.msgFormat("EXPORT_ERR_RDP_KEYS_UNKNOWN",
                                rdpKey._keyName,
                                src.getExport(),
                                name_ext));
                throw new GrifException(msg);
            }
            switchLog(qMng, rdpKey, var_int, var_ext);
            
        } else if (dataType == 105) {

            // For type 105 without tabs flow, the external side is one scalar per flow slot, named
            // name_ext + "_" + index + "_" with a one-based index. With name_ext "K_A" and a flow
            // size of 2 that gives "K_A_1_" and "K_A_2_".
            if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {

                int flowSize = src.getFlowSize();
                List<FormatLogicals> vect = new ArrayList<>();
                for (int i = 0; i < flowSize; i++) {
                    String nameVar = name_ext + "_" + String.valueOf(i + 1) + "_";
                    Logical var_ext = qMng.findByName(DataTypes.VARS, nameVar);
                    if (var_ext == null) {
                        throw new GrifException(ResCvt.msgFormat("EXPORT_ERR_RDP_KEYS_UNKNOWN", rdpKey._keyName, src.getExport(), nameVar));
                    }
                    vect.add(new FormatLogicals(nameVar));
                }

                // IN direction: the internal table's arguments become references to the external
                // scalars, so the table reads their values.
                QLogTab tab = (QLogTab) var_int;
                tab.setProperty("Args", vect);

                // mettre à jour les valeurs par défaut!
                ExportUtils.updateInits(tab);
                
            } else {

                // dans les autres cas, déclarer les premières valeurs du tableau
                int flowSize = src.getFlowSize();
                for (int i = 0; i < flowSize; i++) {
                    String nameVar = name_ext + "_" + String.valueOf(i + 1) + "_";
                    Logical var_ext = qMng.findByName(DataTypes.VARS, nameVar);
                    if (var_ext == null) {
                        throw new GrifException(ResCvt.msgFormat("EXPORT_ERR_RDP_KEYS_UNKNOWN", rdpKey._keyName, src.getExport(), nameVar));
                    }
                    setVarDefine((QLogVar) var_ext, getTabVarReal(name_int, i));
                }

                // vérifier qu'on a bien le nombre de places demandées par les déclarations
                // des entrées du composant
                if (((QLogTab) var_int).getArgsCount() < flowSize) {
                    List<FormatLogicals> vect = new ArrayList<>();
                    for (int i = 0; i < flowSize; i++) {
                        vect.add(new FormatLogicals("0.0"));
                    }
                    var_int.setProperty("Args", vect);
                    // mettre à jour les valeurs par défaut!
                    ExportUtils.updateInits((QLogTab) var_int);
                }
            }
        }
    }

    protected final void switchLog(QNetManager qMng, OExportRdpKeys rdpKey, Logical var_int, Logical var_ext) throws GrifException {
        
        // IN: the internal variable is simply swapped for the external one.
        if (OExportRdpKeys.ComponentKey.IN.equals(rdpKey._comp)) {
            // local vers externe (var aval)
            switchLogs(qMng, var_int, var_ext);
            
        } else {
            // externe vers interne, déclarer la variable choisie
            Logical oldPetroData = var_ext.clone();
            // The existing define is removed before the copy so that the external variable carries
            // only the RDP's definition.
            removeDefine(qMng, var_ext);
            CmdLogCopyFromLog cmdCpy = new CmdLogCopyFromLog(qMng.getDoc());
            cmdCpy.setReferenceLog(var_int);
            cmdCpy.setToBeModifiedLog(var_ext);
            // Errors are not shown by the command; they are rethrown here as a GrifException.
            cmdCpy.setShowErrors(false);
            cmdCpy.firstdo();
            if (cmdCpy.isFailed()) {
                throw new GrifException(cmdCpy.getErrors());
            }
            if (var_ext instanceof QLogTab) {
                // An internal table with no arguments would wipe the external values, so the
                // previous Args are restored.
                if (((QLogTab) var_int).getArgsCount() == 0) {
                    var_ext.setProperty("Args", oldPetroData.getProperty("Args"));
                }
                ExportUtils.updateInits((QLogTab) var_ext);
            }
            switchLogs(qMng, var_int, var_ext);
        }
    }

    /**
     * RDP components take their duc, conditions and flow variables from the RDP model. The generic
     * create methods below therefore return null or do nothing.
     */
    @Override
    public Logical createDuc(OComponentWithUtilities src,
                                OComponentWithFlow amont,
                                OComponentWithFlow aval) {
        return null;
    }

    @Override
    public Logical createConditionUtilitiesK(OComponentWithUtilities src) {
        return null;
    }

    @Override
    public Logical createConditionUtilitiesP(OComponentWithUtilities src) {
        return null;
    }

    @Override
    public void createK(DataManager dstMng,
                           OComponentWithFlow src,
                           OComponentWithFlow amont,
                           OComponentWithFlow aval) {
    }

    @Override
    public void createP(DataManager dstMng,
                           OComponentWithFlow src,
                           OComponentWithFlow amont,
                           OComponentWithFlow aval) {
    }

    @Override
    public void createN(DataManager dstMng,
                           OComponentWithFlow src,
                           OComponentWithFlow amont,
                           OComponentWithFlow aval) {
    }

    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src,
                            OComponentWithFlow amont, OComponentWithFlow aval) {
    }

    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src,
                            OComponentWithFlow amont, OComponentWithFlow aval) {
    }

    protected static void selectToolGraph(QDoc doc,
                                          int dataType,
                                          String logName,
                                          boolean select) throws GrifException {
        // Without a direction, only the named tag and its reports are affected.
        selectToolGraph(doc, dataType, logName, select, null);
    }

    /**
     * Action de sélection du TAG ou d'un ou plusieurs TAGs connexes en fonction du sens
     */
    protected static void selectToolGraph(QDoc doc,
                                          int dataType,
                                          String logName,
                                          boolean select,
                                          GraphManager.Direction direction) throws GrifException {

        QNetManager qMng = (QNetManager) doc.getLogicalManager();
        GraphManager grfMng = doc.getGraphicManager();
        Logical log = qMng.findByName(dataType, logName);
        // An unknown name is an error even when only deselecting, because a missing RDP variable
        // means the model and the component disagree.
        if (log == null) {
            throw new GrifException(ResCvt.msgFormat("EXPORT_ERR_RDP_NAME_UNKNOWN", logName, doc.getFileName()));
        }
        // A logical with no graphic is skipped silently.
        ToolGraph tg = doc.getMediator().getGraph(log);
        if (tg != null) {
            if (direction != null) {
                Collection<ToolGraph> changed = new ArrayList();
                // The connected tags touched in the given direction are collected in changed so
                // that the reports of each one can be updated too.
                grfMng.selectConnexGraph(tg, select, direction, changed);
                // sélectionner les reports
                for (ToolGraph connexTg : changed) {
                    selectReports(grfMng, connexTg, select);
                }
            } else {
                grfMng.setSelected(tg, select);
                // sélectionner les reports
                selectReports(grfMng, tg, select);
            }
        }
    }

    /**
     * Report sur les places
     */
    private static void selectReports(GraphManager grfMng, ToolGraph tg, boolean select) {
        // Only places carry reports. A report observing a place must follow the place's selection,
        // or it would be copied without its place, or left behind.
        if (!(tg instanceof PToolPlace)) {
            return;
        }
        ToolNode toolNode = (ToolNode) tg;
        List<NodeObserver> observers = toolNode.getObservers();
        for (NodeObserver obs : observers) {
            if (obs instanceof NodeReport) {
                ToolGraph tgObs = (ToolGraph) obs;
                grfMng.setSelected(tgObs, select);
            }
        }
    }

    public void doAfterVarConversion(QDoc dstDoc,
                                     OComponentWithRdp src,
                                     Page supervisorPge) throws GrifException {
    }

    /**
     * Ajout du comptage de l'état du composant, pour les stats de temps
     */
    protected void configureForStatsOnStateVars(QDoc dstDoc,
                                                OComponentWithRdp src) {

        QNetManager qMng = (QNetManager) dstDoc.getLogicalManager();
        String var_state = getVarNameFromRdp((Logical) src, "state");
        // The state counters are added only if the RDP defines a "state" variable; otherwise the
        // component gets no time statistics.
        if (qMng.findByName(DataTypes.VARS, var_state) != null) {
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.Work);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.ByPass);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.DegradedFailure);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.Restart);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.StandBy);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.PreventiveMaintenance);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.CriticalFailure);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.Reperation);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.Simops);
            addStateVar(qMng, src, OComponentWithAttributs.ComponentState.HiddenFailure);
        }
    }

    private void addStateVar(QNetManager dstMng,
                             OComponentWithRdp src,
                             OComponentWithAttributs.ComponentState state) {

        // Each counter is named In_State_<value>_<name> and is true while state equals that value.
        // Observed, TS1 and TS4 enable statistics collection on it.
        QLogVar var = new QLogVar(
                getVarNameFromRdp((Logical) src, "In_State_" + state.getValue() + "_" + state.name()),
                false);
        setVarDefine(var, eq(getVarNameFromRdp((Logical) src, "state"), String.valueOf(state.getValue())));
        var.setProperty("Observed", new CvtBool(true));
        var.setProperty("TS1", new CvtBool(true));
        var.setProperty("TS4", new CvtBool(true));
        addToManager(dstMng, var);
    }

    private HashMap<Logical, Set<Logical>> removeToolsFlaggedByAttrDelete(QDoc docModel, OComponentWithRdp rdp) {
        HashMap<Logical, Set<Logical>> datas = new HashMap<>();

        // The TODELETE attribute is looked up by name in type 108. If the model does not declare
        // it, nothing is deselected and the map stays empty.
        Attribut attrToDelete = (Attribut) docModel.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "TODELETE");
        if (attrToDelete != null) {
            // récupération de la liste des modèles personnalisés pour avoir les formules
            Map<String, GenericPropDefine> props = OLogBlocGenericUtils.getModelProperties((Logical) rdp);

            // Only logical types 3, 4 and 100 are checked for the flag.
            Iterator<? extends Logical> iter = docModel.getLogicalManager().iterator(DataTypes.PLACES, DataTypes.TRANSS, DataTypes.VARS);
            while (iter.hasNext()) {
                Logical log = iter.next();
                // récupération de l'attribut sur le type TODELETE

                CloneableLogProperty attValue = log.getAttValue(attrToDelete);
                if (attValue instanceof FormatLogicals fl) {

                    Logical firstLog = fl.getFirstLogical();
                    if (firstLog instanceof PLogCst cst) {
                        String cstName = (String) cst.getProperty("Name");
                        // vérification de la valeur

                        GenericPropDefine def = props.get("PetriProp_" + cstName);
                        try {
                            double val = cst.getValue();
                            if (def != null) {
                                val = docModel.getLogicalManager().getEvaluateHelper().evaluate(def.getDefine());
                            }
                            // The exact value 0 removes the tag; any other value keeps it, and its
                            // dependencies are recorded.
                            if (val == 0) {
                                // le tag doit être supprimé... on le dé-sélectionne
                                selectToolGraph(docModel, log.getDataType(), (String) log.getProperty("Name"), false);
                            } else {
                                log.getLogicalsUsed().forEach(usedLogical -> {
                                    if (datas.containsKey(usedLogical)) {
                                        datas.get(usedLogical).add(log);
                                    } else {
                                        datas.put(usedLogical, new HashSet<>(Set.of(log)));
                                    }
                                });
                            }
                        } catch (Exception error) {
                            Loggeur.log(Level.SEVERE, error);
                        }
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Retourne la liste des logicals dont on devra supprimer le tag du doc de destination.
     *
     * @return une liste d'objet Logical
     */
    public Set<Logical> getLogicalFlaggedByAttrDelete(QDoc docModel, OComponentWithRdp rdp, Set<Integer> targetedType) {
        Set<Logical> datas = new HashSet<>();

        Attribut attrToDelete = (Attribut) docModel.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "TODELETE");
        if (attrToDelete != null) {
            // récupération de la liste des modèles personnalisés pour avoir les formules
            Map<String, GenericPropDefine> props = OLogBlocGenericUtils.getModelProperties((Logical) rdp);

            // Same rule as removeToolsFlaggedByAttrDelete, but the types are chosen by the caller
            // and only the tags to remove are returned.
            Iterator<? extends Logical> iter = docModel.getLogicalManager().iterator(targetedType);
            while (iter.hasNext()) {
                Logical log = iter.next();
                // récupération de l'attribut sur le type TODELETE

                CloneableLogProperty attValue = log.getAttValue(attrToDelete);
                if (attValue instanceof FormatLogicals fl) {

                    Logical firstLog = fl.getFirstLogical();
                    if (firstLog instanceof PLogCst cst) {
                        String cstName = (String) cst.getProperty("Name");
                        // vérification de la valeur

                        GenericPropDefine def = props.get("PetriProp_" + cstName);
                        double val = cst.getValue();
                        if (def != null) {
                            try {
                                val = docModel.getLogicalManager().getEvaluateHelper().evaluate(def.getDefine());
                            } catch (GrifException error) {
                                Loggeur.log(Level.SEVERE, error);
                            }
                        }
                        if (val == 0) {
                            datas.add(log);
                        }
                    }
                }
            }
        }
        return datas;
    }

}
