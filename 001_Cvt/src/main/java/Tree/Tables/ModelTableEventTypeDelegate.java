package Tree.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;

import Tree.Doc.EventType;

import Util.Exception.GrifException;

/**
 * Delegate du model gérant la colonne du type d'évènement.
 * @see Logical
 * @see Document
 * @see EventType
 */
public class ModelTableEventTypeDelegate extends ModelTableLogPropEnum<EventType> {

    /**
     * Constructeur.
     * @param baseTableModel Le model auquel se reporter.
     */
    public ModelTableEventTypeDelegate(ModelTableLogAbstract baseTableModel) {
        // Label key "GLOBAL_TYPE", stored under the "Type" property, with values taken from
        // EventType; hidden by default.
        super(baseTableModel, "GLOBAL_TYPE", "Type", EventType.class);
        setDefault(false);
    }

    @Override
    public int getColPreferedSize(int col) {
        return 80;
    }
    
    /**
     * Créé, une commande de modification de la valeur de la donnée d'un évèment, et
     * un évènement possédant aucun type associer se voit affecte le type base.
     * @param item la nouvelle valeur
     * @param log le log concerné
     * @param c l'index de la colonne
     * @return la commande de modification
     */
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        EventType type= (EventType)item;
        
        // A cleared cell (null) is stored as BASE, so an event never ends up with no type.
        if( type == null )
            type= EventType.BASE;
        
        return super.getModificationCommand(type, log, c);
    }

}
