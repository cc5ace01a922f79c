package Petro.Doc;

import Cvt.Logical.Associable;
import Cvt.Logical.LogNode;

import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;
import Util.UniqFlag;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Interface pour les composantes ayant un flux sortants
 * ( OComponentWithProductionLevel ) et pour lesquelles on va
 * permettre de définir une cheminée
 */
public interface OComponentWithFlow extends OComponent, Associable {

    /**
     * Direction used for relative Nk: AMONT is upstream, AVAL is downstream.
     */
    public static enum FlowDir implements EnumWithDesc, WithToolTip {
        AMONT("NK_FLOWDIR_AMONT", "NK_FLOWDIR_AMONT_TOOLTIP"),
        AVAL("NK_FLOWDIR_AVAL", "NK_FLOWDIR_AVAL_TOOLTIP");

        private String _descKey;
        private String _tipKey;

        FlowDir(String descKey, String tipKey) {
            _descKey = descKey;
            _tipKey = tipKey;
        }

        public String getDesc() {
            return ResPetro.getString(_descKey);
        }

        public String getToolTip() {
            return ResPetro.getString(_tipKey);
        }

        /**
         * toString gives the localised label, so use name() for persistence.
         */
        public String toString() {
            return getDesc();
        }

        public EnumWithDesc[] getValues() {
            return FlowDir.values();
        }
    }

    /**
     * Liste des suffixes particuliers au flux de sortie
     * ils sont séparés des flux
     */
    public static enum OutputFlow {
        K, P, N, Dr, Dp
    }

    public static enum ComponentFlowType implements EnumWithDesc {
        LIQUID("FLOW_CAPACITY_LIQUID", OLogFlow.FlowType.LIQUID),
        SOLID("FLOW_CAPACITY_SOLID", OLogFlow.FlowType.SOLID),
        GAS("FLOW_CAPACITY_GAS", OLogFlow.FlowType.GAS),
        LIQUIDGAS("FLOW_CAPACITY_LIQUIDGAS", OLogFlow.FlowType.LIQUID, OLogFlow.FlowType.GAS),
        LIQUIDSOLID("FLOW_CAPACITY_LIQUIDSOLID", OLogFlow.FlowType.LIQUID, OLogFlow.FlowType.SOLID),
        OTHER("FLOW_CAPACITY_OTHER", OLogFlow.FlowType.OTHER),
        /**
         * ALL takes the current FlowType values, so it follows any additions to FlowType.
         */
        ALL("FLOW_CAPACITY_ALL", OLogFlow.FlowType.values());

        private OLogFlow.FlowType[] _types;
        private String _descKey;

        ComponentFlowType(String descKey, OLogFlow.FlowType... types) {
            _descKey = descKey;
            _types = types;
        }

        public String getDesc() {
            return ResPetro.getString(_descKey);
        }

        public OLogFlow.FlowType[] getTypes() {
            return _types;
        }

        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }
    }

    /**
     * The upstream walk accepts flow sources and stops at them, so it never goes past a source.
     */
    public static final LogNode.AcceptNode sources = new LogNode.AcceptNode() {
        /**
         * @param comp composante tropo
         * @return true si composante source du flux
         */
        public boolean accept(LogNode comp) {
            return comp.getBoolProperty("Src");
        }

        //arrêter si source du flux
        public boolean stop(LogNode comp, boolean accepted) {
            return comp.getBoolProperty("Src");
        }
    };

    /**
     * The downstream counterpart stops at flow targets.
     */
    public static final LogNode.AcceptNode targets = new LogNode.AcceptNode() {
        /**
         * @param comp composante tropo
         * @return true si composante cible du flux
         */
        public boolean accept(LogNode comp) {
            return comp.getBoolProperty("Tgt");
        }

        //arrêter si flux s'arrête là
        public boolean stop(LogNode comp, boolean accepted) {
            return comp.getBoolProperty("Tgt");
        }
    };

    /**
     * @return nb flux sortant
     */
    public int getFlowSize();

    /**
     * @param flowIdx index du flux
     * @return nom du flux à i
     */
    public String getFlowName(int flowIdx);

    /**
     * @param flowIdx index du flux
     * @return flux à i
     */
    public OLogFlow getFlow(int flowIdx);

    /**
     * @param flow OLogFlow
     * @return idx this.flows[] dans lesquels est contenu flow si >=0
     * sinon non associé
     */
    public int getFlowIdx(OLogFlow flow);

    /**
     * Méthode permettant de retourner la liste des flux dont est doté le composant.
     *
     * @return la liste des flux dont est doté le composant sous forme de OLogFlow.
     */
    public List<OLogFlow> getComponentConcernedFlows();

    /**
     * Intersection flux liés au composant et à tout type de flux
     *
     * @return tableau d'entiers -> Index des liens de la composante vis-à-vis des flux ayant pour type celui demandé
     **/
    public int[] getComponentConcernedFlowsIdx();

    public List<OLogFlow> getFlows(ComponentFlowType flowType);


    /**
     * return de la variable kindex liée au flux sortant
     *
     * @param comp composition pour mise en forme
     **/
    public String getVarNameK(OComponentWithFlow comp);

    public String getVarNameP(OComponentWithFlow comp);

    public String getVarNameN(OComponentWithFlow comp);
    public String getVarNameDr(OComponentWithFlow comp);
    public String getVarNameDp(OComponentWithFlow comp);


    /**
     * retourne les variables de modèle de ce composant pour la direction donnée
     */
    public List<OModelVar> getModelVar(FlowDir dir);


    /**
     * Methode qui donne la liste des composantes en aval.
     */
    static Collection<LogNode> getOutputs(OComponentWithFlow comp) {
        // The implementor must be a LogNode. LinkedHashSet keeps the traversal order and removes
        // duplicates.
        LogNode log = (LogNode)comp;
        Set<LogNode> outputs = new LinkedHashSet<LogNode>();
        final long flag = UniqFlag.get();
        log.getAllNexts(outputs, OComponentWithFlow.targets,flag);
        return outputs;
    }

    /**
     * Methode qui donne la liste des composantes en amont.
     */
    static Collection<LogNode> getInputs(OComponentWithFlow comp) {
        LogNode log = (LogNode)comp;
        Set<LogNode> inputs = new LinkedHashSet<LogNode>();
        final long flag = UniqFlag.get();
        log.getAllPrevious(inputs, OComponentWithFlow.sources,flag);
        return inputs;
    }

}
