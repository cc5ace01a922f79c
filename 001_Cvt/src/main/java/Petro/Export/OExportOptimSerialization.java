package Petro.Export;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.OLogConnect;
import Petro.Doc.PetroManager;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;
import Petro.Util.ConditionUser.OModelVarDelta;
import Petro.Util.SerialSet;

import Util.Action.WithProgressDisplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OExportOptimSerialization extends OExportUtils {
    /**
     * Sous-ensembles sérialisables, 
     * ensemble de composants connectés en série.
     */
    private Set<SerialSet> _serialSets = null; 
    
    /**
     * Recherche des sous-ensembles sérialisables et optimisation pré compilation.
     * @param displayer affichage d'avancement
     * @param petroManager manager Petro
     * @param qManager manager Qlog
     * @throws java.lang.InterruptedException
     */
    public void run(WithProgressDisplayer displayer, PetroManager petroManager, QNetManager qManager)
        throws InterruptedException
    {
        displayer.startStep(ResPetro.getString("MSG_EXPORT_STEP_SERIALISATION"));

        _serialSets = createSerialSets(petroManager);
        run(qManager, _serialSets);

        displayer.incProgress(petroManager.size(DataTypes.BLOCS));
    }
    
    /**
     * A connector is 1 -> 1 only if it has exactly one link leaving it and one link arriving at
     * it. The loop returns as soon as either count reaches 2. A connector with no links, or links
     * on one side only, returns false.
     */
    public static boolean isConnector1to1(OLogConnect log) {
        int countNext = 0;
        int countPrev = 0;
        Iterator i = log.linkIterator();
        while (i.hasNext()) {
            LogLink cur = (LogLink)i.next();
            if (cur.getSrc() == log)
                countNext++;
            if (cur.getDest() == log)
                countPrev++;
            if (countNext > 1 || countPrev > 1)
                return false;
        }
        return (countNext == 1 && countPrev == 1);
    }
    
    /**
     * Recherche le composant le plus aval non 1 -> 1.
     * @param src
     * @return 
     */
    private static OComponentWithFlow getMostAvalNotOneOneComponent(OComponentWithFlow src) {
        if (src instanceof OLogConnect) {
            OLogConnect logSrc = (OLogConnect)src;
            if (isConnector1to1(logSrc)) {
                OComponentWithFlow aval = (OComponentWithFlow)logSrc.getNextNodes().get(0);
                return getMostAvalNotOneOneComponent(aval);
            }
            return src;
        }
        return src;
    }
    
    /**
     * Recherche le dernier connecteur 1 -> 1 précédant
     * le composant le plus aval non 1 -> 1.
     * @param src
     * @return 
     */
    private static OComponentWithFlow getMostPrevAvalNotOneOneComponent(OComponentWithFlow src) {
        OLogConnect logSrc = (OLogConnect)src;
        assert(isConnector1to1(logSrc));
        OComponentWithFlow aval = (OComponentWithFlow)logSrc.getNextNodes().get(0);
        if (aval instanceof OLogConnect) {
            OLogConnect logAval = (OLogConnect)aval;
            if (isConnector1to1(logAval))
                return getMostPrevAvalNotOneOneComponent(logAval);
            return src;
        }
        return src;
    }
    
    /**
     * Recherche le composant le plus amont non 1 -> 1.
     * @param src
     * @return 
     */
    private static OComponentWithFlow getMostAmontNotOneOneComponent(OComponentWithFlow src) {
        if (src instanceof OLogConnect) {
            OLogConnect log = (OLogConnect)src;
            if (isConnector1to1(log)) {
                OComponentWithFlow amont = (OComponentWithFlow)log.getPreviousNodes().get(0);
                return getMostAmontNotOneOneComponent(amont);
            }
            return src;
        }
        return src;
    }
    
    /**
     * Recherche le premier connecteur 1 -> 1 suivant
     * le composant le plus amont non 1 -> 1.
     * @param src
     * @return 
     */
    private static OComponentWithFlow getMostNextAmontNotOneOneComponent(OComponentWithFlow src) {
        OLogConnect logSrc = (OLogConnect)src;
        assert(isConnector1to1(logSrc));
        OComponentWithFlow amont = (OComponentWithFlow)logSrc.getPreviousNodes().get(0);
        if (amont instanceof OLogConnect) {
            OLogConnect logAmont = (OLogConnect)amont;
            if (isConnector1to1(logAmont))
                return getMostNextAmontNotOneOneComponent(logAmont);
            return src;
        }
        return src;
    }
    
    
    /**
     * Optimisation des sous-ensembles sérialisables post compilation.
     * @param displayer
     * @param petroManager
     * @param qManager 
     */
    public void runPostCompile(WithProgressDisplayer displayer, PetroManager petroManager, QNetManager qManager) {
        // This relies on _serialSets having been filled by run() on the same instance, so the
        // post-compile step must come after the pre-compile step.
        runPostCompile(qManager, _serialSets);
        
        //-------------------------------------------------------------------------
        // Post-compile sur les connecteurs placés entre deux composants 1 -> 1 seuls.
        //-------------------------------------------------------------------------
        Iterator it = petroManager.iterator(DataTypes.PETRO_CONNECTOR);
        while (it.hasNext()) {
            OLogConnect log = (OLogConnect)it.next();
            
            // Along a chain of 1 -> 1 connectors, each connector's forward variables (K, P, N) are
            // redirected to those leaving the most upstream component. Its backward variables (Dr,
            // Dp) are redirected to those entering the most downstream component, so the whole
            // chain shares one evaluation.
            if (OExportOptimSerialization.isConnector1to1(log)) {
                // Autre composant à optimiser
                OComponentWithFlow aval = (OComponentWithFlow) log.getNextNodes().get(0);
                OComponentWithFlow amont = (OComponentWithFlow) log.getPreviousNodes().get(0);
                // Remonte pour trouver plus aval, et plus amont
                OComponentWithFlow mostAval = getMostAvalNotOneOneComponent(log);
                OComponentWithFlow mostAmont = getMostAmontNotOneOneComponent(log);
                // Remonte pour trouver le plus aval d'un composant précédent, et le plus amont d'un composant suivant
                OComponentWithFlow mostAvalPrev = getMostPrevAvalNotOneOneComponent(log);
                OComponentWithFlow mostAmontNext = getMostNextAmontNotOneOneComponent(log);
                // Comme cela c'est optimisé entre les différents composant 1 -> 1 seuls
                // on récupére l'évaluation sur le composant amont le plus amont,
                // on les affecte sur le composant aval le plus aval.
                int flowSize = log.getFlowSize();
                switchLogs(qManager, log.getVarNameK(aval), mostAmont.getVarNameK(mostAmontNext), flowSize);
                switchLogs(qManager, log.getVarNameP(aval), mostAmont.getVarNameP(mostAmontNext), flowSize);
                // Utility connectors carry no N flow, so only K and P are redirected for them.
                if (!log.isUtility())
                    switchLogs(qManager, log.getVarNameN(aval), mostAmont.getVarNameN(mostAmontNext), flowSize);
                switchLogs(qManager, log.getVarNameDr(amont), mostAval.getVarNameDr(mostAvalPrev), flowSize);
                // Dp is switched as a single variable rather than as a flow table sized by
                // flowSize.
                QLogVar tabDp_src = (QLogVar)qManager.findByName(DataTypes.VARS, log.getVarNameDp(amont));
                QLogVar tabDp_dst = (QLogVar)qManager.findByName(DataTypes.VARS, mostAval.getVarNameDp(mostAvalPrev));
                switchLogs(qManager, tabDp_src, tabDp_dst);
            }
        }
    }
    
    /**
     * Optimisation des sous-ensembles pré compilation.
     * @param qManager
     * @param sets 
     */
    private void run(QNetManager qManager, Set<SerialSet> sets) {
        for(SerialSet set : sets) {
            ArrayList<LogNode> nodes = set.getNodes();
            int size = nodes.size();
            // A set with one node has nothing to merge, and building the min over a single node
            // would only duplicate that node's own definition.
            if (size > 1) {
                // Each flow of the set is optimised separately. K, P and N are defined from
                // upstream to downstream, while Dr, Dp and Duc are written on the first node.
                optimSerialization(qManager, set, OComponentWithFlow.OutputFlow.K);
                optimSerialization(qManager, set, OComponentWithFlow.OutputFlow.P);
                optimSerialization(qManager, set, OComponentWithFlow.OutputFlow.N);
                optimSerialization(qManager, set, OComponentWithFlow.OutputFlow.Dr);
                optimSerialization(qManager, set, OComponentWithFlow.OutputFlow.Dp);
                optimSerialization(qManager, set, OComponentWithUtilities.UtilityFlow.Duc);
            }
        }
    }
    
    /**
     * Optimisation des sous-ensembles post compilation.
     * @param qManager
     * @param sets 
     */
    private void runPostCompile(QNetManager qManager, Set<SerialSet> sets) {
        for(SerialSet set : sets) {
            ArrayList<LogNode> nodes = set.getNodes();
            int size = nodes.size();
            // Only sets that were rewritten before compilation are merged after it, using the same
            // size rule.
            if (size > 1) {
                optimSerializationPostCompile(qManager, set, OComponentWithFlow.OutputFlow.K);
                optimSerializationPostCompile(qManager, set, OComponentWithFlow.OutputFlow.P);
                optimSerializationPostCompile(qManager, set, OComponentWithFlow.OutputFlow.N);
                optimSerializationPostCompile(qManager, set, OComponentWithFlow.OutputFlow.Dr);
                optimSerializationPostCompile(qManager, set, OComponentWithFlow.OutputFlow.Dp);
                optimSerializationPostCompile(qManager, set, OComponentWithUtilities.UtilityFlow.Duc);
            }
        }
    }
    
    /**
     * Création des sous ensembles sérialisables par recherche des composant sérialisables
     * connecter entre eux.
     * @param petroManager
     * @return 
     */
    public static Set<SerialSet> createSerialSets(PetroManager petroManager) {
        //-------------------------------------------------------------------------------
        // Visite tous les composants, et recherche les ensembles sérialisable.
        // On connaît les composants non sérialisable ou on contrainte d'accés et d'écriture
        // associées à des composants externes qui interdise la fusion.
        //-------------------------------------------------------------------------------
        Set<LogNode> notSerializable = getNotSerializableComponents(petroManager);
        Set<SerialSet> sets = new HashSet<SerialSet>();
        // Every flag is reset to 0 first because the recursive walk treats any non-zero flag as
        // already visited. Flags left over from an earlier pass would make it skip nodes and cut
        // sets short.
        petroManager.setFlagLogicals(0);
        // Lance la récursion sur chaque ensemble d'entrée
        Iterator it = petroManager.iterator(DataTypes.PETRO_PROCESS_INPUT);
        while (it.hasNext()) {
            OLogBlocProcessInput input = (OLogBlocProcessInput)it.next();
            List<LogNode> nexts = input.getNextNodes();
            for(LogNode next : nexts)
                run(input, next, null, sets, notSerializable);
        }
        return sets;
    }
    
    /**
     * Retourne les composants qui ne sont pas sérialisable de par les conditions ou variables
     * qui les référencent.
     * @param petroManager
     * @return 
     */
    private static Set<LogNode> getNotSerializableComponents(PetroManager petroManager) {
        // A component is excluded from merging if a non-utility condition on any logical refers to
        // it. Merging would remove the per-component variables that such a condition reads.
        Map<Integer, String[]> typesToConditions = petroManager.getTypesForConditions();
        Set<LogNode> sets = new HashSet<LogNode>();
        for(Map.Entry<Integer, String[]> entry : typesToConditions.entrySet()) {
            Iterator it = petroManager.iterator(entry.getKey());
            while (it.hasNext()) {
                Logical log = (Logical)it.next();
                for(String propKey : entry.getValue()) {
                    OConditionSet set = (OConditionSet)log.getProperty(propKey);
                    if (set != null 
                    &&  !set.isEmpty()
                    &&  !set.isConditionUtility()) {
                        List<LineModel> lines = LineConditionProcess.computeLines(petroManager, set);
                        for(LineModel line : lines) {
                            LineConditionProcess lineCond = (LineConditionProcess)line;
                            OModelVar var = lineCond._var;
                            // Lines without a variable, or whose flow index is negative, do not
                            // tie a specific component, so they do not block serialisation.
                            if (var == null)
                                continue;
                                            
                            // Cas variable avec numéro de flows spécifiques (dans un tableau ou une matrice)
                            // il faut vérifier que l'index est correct.
                            if (var.getFlowIdx() < 0)
                                continue;
                            // A bloc variable pins only its own component. A connect variable pins
                            // both the component and its destination. A delta variable pins both
                            // delta components and the component downstream of each.
                            if (var instanceof OModelVarBloc) {
                                sets.add((LogNode)lineCond._log);
                            }
                            else if (var instanceof OModelVarConnect) {
                                sets.add((LogNode)lineCond._log);
                                sets.add((LogNode)((OModelVarConnect)var).getDestComponent());
                            }
                            else if (var instanceof OModelVarDelta) {
                                sets.add((LogNode)((OModelVarDelta)var).getDelta1());
                                sets.add((LogNode)((OModelVarDelta)var).getAvalDelta1());
                                sets.add((LogNode)((OModelVarDelta)var).getDelta2());
                                sets.add((LogNode)((OModelVarDelta)var).getAvalDelta2());
                            }
                        }
                    }
                }
            }
        }
        // Model data variables are handled the same way as conditions, except that the pinned
        // component is the data owner instead of the line's logical, and there is no utility
        // exception.
        Map<Integer, String[]> typesToVars = petroManager.getTypesForVars();
        for(Map.Entry<Integer, String[]> entry : typesToVars.entrySet()) {
            Iterator it = petroManager.iterator(entry.getKey());
            while (it.hasNext()) {
                Logical log = (Logical)it.next();
                for(String propKey : entry.getValue()) {
                    OModelDataSet set = (OModelDataSet)log.getProperty(propKey);
                    if (set != null 
                    &&  !set.isEmpty()) {
                        List<LineModel> lines = LineModelData.computeLines(set, log, petroManager.getDoc().getDocOptions());
                        for(LineModel line : lines) {
                            LineModelData lineCond = (LineModelData)line;
                            OModelVar var = lineCond.getModelVar();
                            if (var == null)
                                continue;
                                            
                            // Cas variable avec numéro de flows spécifiques (dans un tableau ou une matrice)
                            // il faut vérifer que l'index est correct.
                            if (var.getFlowIdx() < 0)
                                continue;
                            LineModelData.OModelData data = lineCond.getModelData();
                            if (var instanceof OModelVarBloc) {
                                sets.add((LogNode)data);
                            }
                            else if (var instanceof OModelVarConnect) {
                                sets.add((LogNode)data);
                                sets.add((LogNode)((OModelVarConnect)var).getDestComponent());
                            }
                            else if (var instanceof OModelVarDelta) {
                                sets.add((LogNode)((OModelVarDelta)var).getDelta1());
                                sets.add((LogNode)((OModelVarDelta)var).getAvalDelta1());
                                sets.add((LogNode)((OModelVarDelta)var).getDelta2());
                                sets.add((LogNode)((OModelVarDelta)var).getAvalDelta2());
                            }
                        }
                    }
                }
            }
        }
        return sets;
    }
    
    /**
     * Indique si le composant est sérialisable pour le flux.
     * @param mode
     * @param comp
     * @return 
     */
    public static boolean isSerializable(OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp) {
        // Only rotating machines can be merged in series. Every other component type breaks a set.
        assert(mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS);
        if (comp instanceof OLogRotatingMachine)
            return true;
        return false;
    }
    
    /**
     * Parcours du graphe pour rechercher des sous-ensembles de composants
     * connectés en séries.
     * @param previous composant précédent
     * @param node composant courant
     * @param set sous ensemble de composant sérialisable courant
     * @param sets sous ensembles (composant stocke tous les sous ensembles valides)
     * @param notSerializable ensemble de composants non sérialisables de par les contraintes d'ecriture ou d'accés sur des composants non sérialisables.
     */
    private static void run(LogNode previous, LogNode node, SerialSet set, Set<SerialSet> sets, Set<LogNode> notSerializable) {
        // The flag is the visited marker for this walk, so a node reached again through another
        // branch is not added twice. If a set is open, that node closes it as the set's out node.
        // Clearing the local set only affects this call, because the caller's branches keep their
        // own reference.
        if (node.getFlag() != 0) {
            // Déjà visité par ce sous ensemble parallèle sérialisable
            // Ou complétement dans l'ensemble.
            if (set != null) {
                set.setOutNode(node);
                set = null;
            }
            return;
        }
        // The node is marked before its successors are visited, so a loop in the graph that leads
        // back here stops at the flag check above.
        node.setFlag(1);
        // A node that is not serializable, or that is referenced by a condition or variable, ends
        // the current set and becomes its out node. Traversal still continues below it, so a new
        // set can start further downstream.
        if (!isSerializable(OComponentExportPetri12.ExportMode.PETRO_PROCESS, (OComponentWithFlow)node)
        ||  notSerializable.contains(node)) {
            if (set != null) {
                set.setOutNode(node);
                set = null;            
            }
        }
        else {
            // A new set opens on the first serializable node after a break, and the previous node
            // becomes its in node. Sets with a single node are still stored, but the optimisations
            // skip them.
            if (set == null) {
                set = new SerialSet(previous);
                sets.add(set);
            } 
            set.addNext(node);
        }
        // Descend suivant
        List<LogNode> nexts = node.getNextNodes();
        for(LogNode next : nexts)
            run(node, next, set, sets, notSerializable);
    }

    
    /**
     * Optimisation du sous ensemble pour l'export par flux.
     * @param qMng
     * @param set
     * @param flow 
     */
    public void optimSerialization(QNetManager qMng, SerialSet set, OComponentWithFlow.OutputFlow flow) {
        // Only the listed flows are handled. Any other value leaves the set unchanged.
        switch(flow) {
            case K:
                optimSerialK(qMng, set);
                return;
            case P:  
                optimSerialP(qMng, set);
                return;
            case N:
                optimSerialN(qMng, set);
                return;
            case Dr:
                optimSerialDr(qMng, set);
                return;
            case Dp:
                optimSerialDp(qMng, set);
                return;
        }
    }
    
    /**
     * Optimisation du sous ensemble pour l'export par utilité.
     * @param qMng
     * @param set
     * @param utility 
     */
    public void optimSerialization(QNetManager qMng, SerialSet set, OComponentWithUtilities.UtilityFlow utility) {
        switch(utility) {
            case Duc:
                optimSerialDuc(qMng, set);
                return;
        }
    }

    /**
     * Optimisation post compile du sous ensemble pour l'export par flux.
     * @param qMng
     * @param set
     * @param flow 
     */
    public void optimSerializationPostCompile(QNetManager qMng, SerialSet set, OComponentWithFlow.OutputFlow flow) {
        switch(flow) {
            case K:
                optimSerialKPostCompile(qMng, set);
                return;
            case P:  
                optimSerialPPostCompile(qMng, set);
                return;
            case N:
                optimSerialNPostCompile(qMng, set);
                return;
            case Dr:
                optimSerialDrPostCompile(qMng, set);
                return;
            case Dp:
                optimSerialDpPostCompile(qMng, set);
                return;
        }
    }

    /**
     * Optimisation post compile du sous ensemble pour l'export par utilité.
     * @param qMng
     * @param set
     * @param utility 
     */
    public void optimSerializationPostCompile(QNetManager qMng, SerialSet set, OComponentWithUtilities.UtilityFlow utility) {
        switch(utility) {
            case Duc:
                optimSerialDucPostCompile(qMng, set);
                return;
        }
    }
    
    /**
     * Optimisation sérialisation des Ks
     * @param qManager
     * @param set 
     */
    private void optimSerialK(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        OComponentWithFlow   output = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        // The concerned flow indices come from the last node and are used for the upstream sum, so
        // all nodes in the set are expected to share the same flow layout.
        int[] flowIdx = lastNode.getComponentConcernedFlowsIdx();
        // Min des Ks calculé en imbriqué.
        StringBuffer sbMinAks = new StringBuffer("min(");
        // Scalaire des coefficients Ks
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            sbMinAks.append(comp.getVarNameAk());
            if (comp.getNeedCalibrate()) {
                sbMinAks.append(" * ");
                sbMinAks.append(comp.getVarNameCoeffCalibrate());
            }
            if (i + 1 < size) 
                sbMinAks.append(",");
        }
        sbMinAks.append(")");
        // Définition coefficient
        StringBuffer K = new StringBuffer();
        // SoumeT(p) > 0 ? min( 1 , MinAks / SoumeT(p) ) : 0
        String sumTP = sumTP(input.getVarNameK(firstNode), flowIdx);
        // The coefficient is 0 when the upstream sum is not positive, which avoids dividing by
        // zero. Otherwise it is the ratio capped at 1. For example, min 40 over sum 100 gives 0.4,
        // and min 40 over sum 30 gives 1.0.
        K.append(ite(gtZero(sumTP), min("1.0", "(" + sbMinAks.toString() + "/" + sumTP + ")"), "0.0"));
        // Définition coefficient
        QLogVar coeffVar = (QLogVar)qManager.findByName(DataTypes.VARS, lastNode.getVarNameCoeffK());
        // The coefficient is stored on the last node, so only that node's outgoing flows need a
        // definition.
        setVarDefine(coeffVar, K.toString());
        // Affectation des Ks aux flux du dernier composant
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        // Each output flow of the last node is the coefficient applied to the matching flow
        // entering the first node. The inner links are left for the post-compile step.
        for(int i=0; i<lastNode.getFlowSize(); i++) {
            vect.add(new FormatLogicals(prodSVi(lastNode.getVarNameCoeffK(), input.getVarNameK(firstNode), i)));
        }
        setTabFlowDefine(qManager, lastNode.getVarNameK(output), vect);
    }

    /**
     * Optimisation sérialisation des Ks post compile, affecte les Ks sur tout le sous ensemble.
     * @param qManager
     * @param set 
     */
    private void optimSerialKPostCompile(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        String varNameDst = input.getVarNameK(firstNode);
        // Every inner link is redirected to the link entering the first node. The loop stops
        // before the last node because its outgoing link was defined before compilation.
        for(int i=0; i<size - 1; i++) {
            OComponentWithAttributs comp = (OComponentWithAttributs)nodes.get(i);
            OComponentWithAttributs aval = (OComponentWithAttributs)nodes.get(i + 1);
            String varNameSrc = comp.getVarNameK(aval);
            switchLogs(qManager, varNameSrc, varNameDst, firstNode.getFlowSize());
        }
    }
    
    /**
     * Optimisation sérialisation des Ps
     * @param qManager
     * @param set 
     */
    private void optimSerialP(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        OComponentWithFlow   output = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        int[] flowIdx = lastNode.getComponentConcernedFlowsIdx();
        // Min des Pk calculé en imbriqué.
        StringBuffer sbMinPks = new StringBuffer("min(");
        // Scalaire des coefficients Pks
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            sbMinPks.append(comp.getVarNamePk());
            if (comp.getNeedCalibrate()) {
                sbMinPks.append(" * ");
                sbMinPks.append(comp.getVarNameCoeffCalibrate());
            }
            if (i + 1 < size) 
                sbMinPks.append(",");
        }
        sbMinPks.append(")");
        // Définition coefficient
        StringBuffer P = new StringBuffer();
        // SoumeT(p) > 0 ? min( 1 , MinPks / SoumeT(p) ) : 0
        String sumTP = sumTP(input.getVarNameP(firstNode), flowIdx);
        // The same guarded, capped ratio as for K is used, applied to the upstream P sum.
        P.append(ite(gtZero(sumTP), min("1.0", "(" + sbMinPks.toString() + "/" + sumTP + ")"), "0.0"));
        // Définition coefficient
        QLogVar coeffVar = (QLogVar)qManager.findByName(DataTypes.VARS, lastNode.getVarNameCoeffP());
        setVarDefine(coeffVar, P.toString());
        // Conditions de pompages.
        StringBuffer conds = new StringBuffer();
        // All nodes' pumping conditions are joined with " & ", so the merged P is non-zero only if
        // every machine in the series allows it.
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            conds.append(OExpLogBlocProcess.getConditionsForP(comp));
            if (i + 1 < size) 
                conds.append(" & ");
        }
        // Affectation des Ps aux flux du dernier composant
        // si(ConditionsForP, P * SvP, 0)
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        for(int i=0; i<lastNode.getFlowSize(); i++) {
            vect.add(new FormatLogicals(ite(conds.toString(),
                                            prodSVi(lastNode.getVarNameCoeffP(), input.getVarNameP(firstNode), i),
                                            "0.0")));
        }
        setTabFlowDefine(qManager, lastNode.getVarNameP(output), vect);
    }
    
    /**
     * Optimisation sérialisation des Ps post compile, affecte les Ps sur tout le sous ensemble.
     * @param qManager
     * @param set 
     */
    private void optimSerialPPostCompile(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        String dst = input.getVarNameP(firstNode);
        // The same redirection as for K is applied to the P variables.
        for(int i=0; i<size - 1; i++) {
            OComponentWithAttributs comp = (OComponentWithAttributs)nodes.get(i);
            OComponentWithAttributs aval = (OComponentWithAttributs)nodes.get(i + 1);
            String src = comp.getVarNameP(aval);
            switchLogs(qManager, src, dst, firstNode.getFlowSize());
        }
    }
    
    /**
     * Optimisation sérialisation des Ns
     * @param qManager
     * @param set 
     */
    private void optimSerialN(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        OComponentWithFlow   output = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        int[] flowIdx = lastNode.getComponentConcernedFlowsIdx();
        // Min des Nks calculé en imbriqué.
        StringBuffer sbMinNks = new StringBuffer("min(");
        // Scalaire des coefficients Nks
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            sbMinNks.append(comp.getVarNameNk());
            if (comp.getNeedCalibrate()) {
                sbMinNks.append(" * ");
                sbMinNks.append(comp.getVarNameCoeffCalibrate());
            }
            if (i + 1 < size) 
                sbMinNks.append(",");
        }
        sbMinNks.append(")");
        // Définition coefficient
        StringBuffer N = new StringBuffer();
        // SoumeT(p) > 0 ? min( 1 , MinNks / SoumeT(p) ) : 0
        String sumTP = sumTP(input.getVarNameN(firstNode), flowIdx);
        // The same guarded, capped ratio is applied to the upstream N sum.
        N.append(ite(gtZero(sumTP), min("1.0", "(" + sbMinNks.toString() + "/" + sumTP + ")"), "0.0"));
        // Définition coefficient
        QLogVar coeffVar = (QLogVar)qManager.findByName(DataTypes.VARS, lastNode.getVarNameCoeffN());
        setVarDefine(coeffVar, N.toString());
        // Affectation des Ns aux flux du dernier composant
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        for(int i=0; i<lastNode.getFlowSize(); i++) {
            vect.add(new FormatLogicals(prodSVi(lastNode.getVarNameCoeffN(), input.getVarNameN(firstNode), i)));
        }
        setTabFlowDefine(qManager, lastNode.getVarNameN(output), vect);
    }

    /**
     * Optimisation sérialisation des Ns post compile, affecte les Ns sur tout le sous ensemble.
     * @param qManager
     * @param set 
     */
    private void optimSerialNPostCompile(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        String dst = input.getVarNameN(firstNode);
        // The same redirection as for K is applied to the N variables.
        for(int i=0; i<size - 1; i++) {
            OComponentWithAttributs comp = (OComponentWithAttributs)nodes.get(i);
            OComponentWithAttributs aval = (OComponentWithAttributs)nodes.get(i + 1);
            String src = comp.getVarNameN(aval);
            switchLogs(qManager, src, dst, firstNode.getFlowSize());
        }
    }

    
    /**
     * Optimisation sérialisation des Drs
     * @param qManager
     * @param set 
     */
    private void optimSerialDr(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        OComponentWithFlow   output = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        // Dr runs backwards. The min uses Pk, the sum is taken on the flow entering the last node
        // from the output, and the result is defined on the first node toward the input.
        int[] flowIdx = lastNode.getComponentConcernedFlowsIdx();
        // Min des Pk calculé en imbriqué.
        StringBuffer sbMinPks = new StringBuffer("min(");
        // Scalaire des coefficients Pks
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            sbMinPks.append(comp.getVarNamePk());
            if (comp.getNeedCalibrate()) {
                sbMinPks.append(" * ");
                sbMinPks.append(comp.getVarNameCoeffCalibrate());
            }
            if (i + 1 < size) 
                sbMinPks.append(",");
        }
        sbMinPks.append(")");
        // Définition coefficient
        StringBuffer Dr = new StringBuffer();
        // SoumeT(r) > 0 ? min( 1 , MinPks / SoumeT(r) ) : 0
        String sumTP = sumTP(output.getVarNameDr(lastNode), flowIdx);
        Dr.append(ite(gtZero(sumTP), min("1.0", "(" + sbMinPks.toString() + "/" + sumTP + ")"), "0.0"));
        // Définition coefficient
        QLogVar coeffVar = (QLogVar)qManager.findByName(DataTypes.VARS, firstNode.getVarNameCoeffD());
        setVarDefine(coeffVar, Dr.toString());
        // Conditions de transfert.
        StringBuffer conds = new StringBuffer();
        // All nodes' transfer conditions must hold together for the merged Dr to be non-zero.
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            conds.append(OExpLogBlocProcess.getConditionsForDr(comp));
            if (i + 1 < size) 
                conds.append(" & ");
        }
        // Affectation des Drs aux flux du premier composant
        // si(ConditionsForDr, Dr * SvDk, 0)
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        for(int i=0; i<lastNode.getFlowSize(); i++) {
            vect.add(new FormatLogicals(ite(conds.toString(),
                                            prodSVi(firstNode.getVarNameCoeffD(), output.getVarNameDr(lastNode), i),
                                            "0.0")));
        }
        // Only the first node's backward link toward the input is defined here. The others are
        // merged after compilation.
        setTabFlowDefine(qManager, firstNode.getVarNameDr(input), vect);
    }
    
    /**
     * Optimisation sérialisation des Drs post compile, affecte les Drs sur tout le sous ensemble.
     * @param qManager
     * @param set 
     */
    private void optimSerialDrPostCompile(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   output  = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        String dst = output.getVarNameDr(lastNode);
        // The loop walks from the last node upstream, redirecting each inner backward link to the
        // one entering from the output.
        for(int i=size-1; i>0; i--) {
            OComponentWithAttributs comp  = (OComponentWithAttributs)nodes.get(i);
            OComponentWithAttributs amont = (OComponentWithAttributs)nodes.get(i - 1);
            String src = comp.getVarNameDr(amont);
            switchLogs(qManager, src, dst, lastNode.getFlowSize());
        }
    }
    
    
    /**
     * Optimisation sérialisation des Dps
     * @param qManager
     * @param set 
     */
    private void optimSerialDp(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        OComponentWithFlow   output = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        
        // Min des Pk calculé en imbriqué.
        StringBuffer sbMinPksDp = new StringBuffer("min(");
        // Scalaire des coefficients Pks
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            sbMinPksDp.append(comp.getVarNamePk());
            if (comp.getNeedCalibrate()) {
                sbMinPksDp.append(" * ");
                sbMinPksDp.append(comp.getVarNameCoeffCalibrate());
            }
            if (i + 1 < size) 
                sbMinPksDp.append(",");
        }
        sbMinPksDp.append(",");
        // The downstream Dp is an extra term of the min, so the merged Dp never exceeds it. For
        // example, with Pks 5 and 8 and an output Dp of 3, the result is 3.
        sbMinPksDp.append(output.getVarNameDp(lastNode));
        sbMinPksDp.append(")");
        // Conditions de pompages.
        StringBuffer conds = new StringBuffer();
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            conds.append(OExpLogBlocProcess.getConditionsForDp(comp));
            if (i + 1 < size) 
                conds.append(" & ");
        }
        // Affectation des Dps aux résidue du premier composant.
        // si(ConditionsForDp, min( Dp, Pks), 0)
        QLogVar dpVar = (QLogVar)qManager.findByName(DataTypes.VARS, firstNode.getVarNameDp(input));
        // When any node's pumping condition fails, the first node's Dp toward the input is 0.
        setVarDefine(dpVar, ite(conds.toString(), sbMinPksDp.toString(), "0.0"));
    }

    /**
     * Optimisation sérialisation des Dps post compile, affecte les Dps sur tout le sous ensemble.
     * @param qManager
     * @param set 
     */
    private void optimSerialDpPostCompile(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   output  = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        QLogVar dstvar = (QLogVar)qManager.findByName(DataTypes.VARS, output.getVarNameDp(lastNode));
        // Each inner Dp variable, from last to first, is switched onto the output Dp variable.
        for(int i=size - 1; i>0; i--) {
            OComponentWithAttributs comp  = (OComponentWithAttributs)nodes.get(i);
            OComponentWithAttributs amont = (OComponentWithAttributs)nodes.get(i - 1);
            QLogVar srcvar = (QLogVar)qManager.findByName(DataTypes.VARS, comp.getVarNameDp(amont));
            switchLogs(qManager, srcvar, dstvar);
        }
    }
    
    
    /**
     * Optimisation sérialisation des Ducs
     * @param qManager
     * @param set 
     */
    private void optimSerialDuc(QNetManager qManager, SerialSet set) {
        OComponentWithFlow   input  = (OComponentWithFlow)set.getInNode();
        OComponentWithFlow   output = (OComponentWithFlow)set.getOutNode();
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        OLogBlocWithAttributsAndUtilities lastNode  = (OLogBlocWithAttributsAndUtilities)nodes.get(size - 1);
        
        // Conditions de pompages.
        StringBuffer conds = new StringBuffer();
        // Duc is true only if flow enters the first node, residue leaves the last node, and every
        // machine has a positive Pk and its utility condition.
        conds.append(gtZero(sumT(input.getVarNameP(firstNode), firstNode.getFlowSize())));
        conds.append(" & ");
        conds.append(gtZero(output.getVarNameDp(lastNode)));
        conds.append(" & ");
        for(int i=0; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            // Condition Pk > 0
            conds.append(gtZero(comp.getVarNamePk()));
            // Condition ConditionsComp.
            conds.append(" & ");
            conds.append(comp.getVarNameConditionUtilitiesP());
            if (i + 1 < size) 
                conds.append(" & ");
        }
        // Affectation des Ducs aux résidue du premier composant.
        // si(ConditionsForDuc, true, false)
        QLogVar ducVar = (QLogVar)qManager.findByName(DataTypes.VARS, firstNode.getVarNameDuc());
        setVarDefine(ducVar, ite(conds.toString(), "true", "false"));
    }

    /**
     * Optimisation sérialisation des Ducs post compile, affecte les Ducs sur tout le sous ensemble.
     * @param qManager
     * @param set 
     */
    private void optimSerialDucPostCompile(QNetManager qManager, SerialSet set) {
        ArrayList<LogNode> nodes  = set.getNodes();
        int                size   = nodes.size();
        OLogBlocWithAttributsAndUtilities firstNode = (OLogBlocWithAttributsAndUtilities)nodes.get(0);
        // Every other node's Duc is switched onto the first node's Duc, which alone was defined
        // before compilation.
        QLogVar dstvar = (QLogVar)qManager.findByName(DataTypes.VARS, firstNode.getVarNameDuc());
        for(int i=1; i<size; i++) {
            OLogBlocWithAttributsAndUtilities comp = (OLogBlocWithAttributsAndUtilities)nodes.get(i);
            QLogVar srcvar = (QLogVar)qManager.findByName(DataTypes.VARS, comp.getVarNameDuc());
            switchLogs(qManager, srcvar, dstvar);
        }
    }
}
