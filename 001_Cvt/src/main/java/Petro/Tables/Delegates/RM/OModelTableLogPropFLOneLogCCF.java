/*
 * Narrows the single-logical column to CCF resource blocs: rows choose an OLogBlocRessourceCCF of
 * type PETRO_BLOC_CCF, and the combo offers a no-value choice.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Logical.DataTypes;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;

public class OModelTableLogPropFLOneLogCCF extends OModelTableLogPropFLOneLog {

    public OModelTableLogPropFLOneLogCCF(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey, OLogBlocRessourceCCF.class, DataTypes.PETRO_BLOC_CCF );
        setWithNoValue( true);
    }

}
