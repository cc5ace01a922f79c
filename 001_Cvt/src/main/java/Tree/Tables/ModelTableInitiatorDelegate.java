package Tree.Tables;

import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Delegate du model gérant la colonne de l'attribut initiateur.
 * @see Logical
 * @see Document
 */
public class ModelTableInitiatorDelegate extends ModelTableLogPropCvtBool {
    
    /**
     * Constructeur.
     * @param baseTableModel Le model auquel se reporter.
     */
    public ModelTableInitiatorDelegate(ModelTableLogAbstract baseTableModel) {
        // Boolean column with label key "GLOBAL_INITIATOR" on the "Initiator" property, hidden by
        // default.
        super(baseTableModel, "GLOBAL_INITIATOR", "Initiator");
        setDefault(false);
    }
}
