/*
 * Narrows the single-logical column to team resource blocs: rows choose an OLogBlocRessourceTeam
 * of type PETRO_BLOC_TEAM, with a no-value choice offered in the combo.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Logical.DataTypes;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;

public class OModelTableLogPropFLOneLogTeam extends OModelTableLogPropFLOneLog {

    public OModelTableLogPropFLOneLogTeam(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey, OLogBlocRessourceTeam.class, DataTypes.PETRO_BLOC_TEAM );
        setWithNoValue( true);
    }

}
