/*
 * Defines the inhibFailure and TSD variables of a rotating machine bloc in the Petri net manager.
 * If inhibFailure is absent, nothing changes. Outside the two BSTOCK export modes, or when the
 * bloc has a gamma, inhibFailure is defined as false and TSD is left as it is. Otherwise
 * inhibFailure keeps its definition and TSD becomes true when the summed first K values of all
 * components downstream of the bloc are at most zero.
 */
package Petro.Export;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroManager;

import Util.UniqFlag;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class OExportTSD {
    public static final String VAR_INHIB_FAILURE = "inhibFailure";
    public static final String VAR_TSD = "TSD";

    /**
     * On exporte la variable TSD si cela fait sens
     */
    public static void export(PetroManager mng, final QNetManager qMng, OComponentExportPetri12.ExportMode mode,
            OLogRotatingMachine bloc) {
        QLogVar varInhib = (QLogVar) qMng.findByName(DataTypes.VARS,
                OExportUtils.getVarNameFromRdp(bloc, VAR_INHIB_FAILURE));
        if (varInhib == null) { //ne devrait pas arriver
            return;
        }
        if ((mode != OComponentExportPetri12.ExportMode.BSTOCK_PROCESS)
                && (mode != OComponentExportPetri12.ExportMode.BSTOCK_UTILITY)) {
            //non avec mode BSTOCK
            OExportUtils.setVarDefine(varInhib, "false");
            return;
        }
        
        // S'il y a un gamma alors on ne peut calculer le TSD
        boolean withGamma = bloc.withGamma();
        if (withGamma) {
            OExportUtils.setVarDefine(varInhib, "false");
            return;
        }

        QLogVar varTSD = (QLogVar) qMng.findByName(DataTypes.VARS, OExportUtils.getVarNameFromRdp(bloc, VAR_TSD));
        if (varTSD == null) {
            assert false;
            return;
        }
        //<comptage des sorties>
        StringBuffer sumK = new StringBuffer("(");
        // The LinkedHashSet drops duplicates and keeps discovery order, so each downstream
        // component appears once in the sum.
        Set<LogNode> outputs = new LinkedHashSet<LogNode>();
        long flag = UniqFlag.get();
        // A fresh UniqFlag value is passed to the traversal together with the targets direction.
        bloc.getAllNexts(outputs, OComponentWithFlow.targets, flag);
        for (Iterator it = outputs.iterator(); it.hasNext(); ) {
            OComponentWithFlow output = (OComponentWithFlow) it.next();
            // Each output must be an OComponentWithFlow; element 0 of its K table is summed, so
            // two outputs A and B give "(kA + kB)".
            sumK.append(OExportUtils.getTabVar(output.getVarNameK(null), 0));
            if (it.hasNext()) {
                sumK.append(" + ");
            }
        }
        sumK.append(')');
        OExportUtils.setVarDefine(varTSD, OExportUtils.lte(sumK.toString(), "0"));
    }
}
