package Tree.Tables;

import Bool.Doc.GateType;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogTypeModifier;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;

import Tree.Res.ResTree;

import Util.Exception.GrifException;

/**
 * Delegate du model gérant la colone du type de portes.
 * @see Logical
 * @see Document
 */
public class ModelTableGateTypeDelegate extends ModelTableLogPropEnum<GateType> {
    
    /**
     * Constructeur.
     * @param baseTableModel Le model auquel se reporter.
     */
    public ModelTableGateTypeDelegate(ModelTableLogAbstract baseTableModel) {
        // Stored under the "Typ" property, unlike the event delegate's "Type"; shown by default
        // and batchable.
        super(baseTableModel, "GLOBAL_TYPE", "Typ", GateType.class);
        setDefault(true);
        setBatchable(true);
    }
    
    @Override
    public int getColPreferedSize(int col) {
        return 80;
    }
    
    /**
     * Créé la commande de modification de la valeur de la donnée d'une porte.
     * Retourne une commande spécifique tenant compte des cas particulier à la 
     * modification du type de la porte.
     * @param item la nouvelle valeur
     * @param log le log concerné
     * @param c l'index de la colonne
     * @return la commande de modification
     * @throws GrifException Levé si la porte possède plus d'un précédents l'ore
     * que l'utilisateur veut lui affecter un type NEG ou RMK. 
     */
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        LogNode node= (LogNode)log;
        GateType gateType= (GateType)item;
        
        // NEG and RMK take a single predecessor, so the change is refused when the node already
        // has more than one.
        if( node.getCountPrev() > 1 
             && ( gateType == GateType.NEG || gateType == GateType.RMK)) {
             
             throw new GrifException(ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"));
        }

        // A type-specific command is built instead of the parent's generic property command, to
        // handle the cases particular to changing a gate's type.
        return new CmdLogTypeModifier(this.getDoc(), node, _logPropKey, gateType);
    }
    
}
