/*
 * Narrows the single-logical column to spare resource blocs: rows choose an OLogBlocRessourceSpare
 * of type PETRO_BLOC_SPARE, with a no-value choice in the combo.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Logical.DataTypes;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;

public class OModelTableLogPropFLOneLogSpare extends OModelTableLogPropFLOneLog {

    public OModelTableLogPropFLOneLogSpare(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey, OLogBlocRessourceSpare.class, DataTypes.PETRO_BLOC_SPARE );
        setWithNoValue( true);
    }

}
