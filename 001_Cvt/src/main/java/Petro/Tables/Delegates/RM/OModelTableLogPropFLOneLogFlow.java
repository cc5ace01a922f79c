/*
 * Narrows the single-logical column to flows: rows choose an OLogFlow of type PETRO_FLOW, with a
 * no-value choice in the combo and FLOWPARSING for compiling changes.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Logical.DataTypes;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.OLogFlow;
import Petro.Util.Compiler.OCompilHelper;

public class OModelTableLogPropFLOneLogFlow extends OModelTableLogPropFLOneLog {

    public OModelTableLogPropFLOneLogFlow(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey, OLogFlow.class, DataTypes.PETRO_FLOW );
        setWithNoValue( true);
        setCompileParser(OCompilHelper.FLOWPARSING);
    }

}
