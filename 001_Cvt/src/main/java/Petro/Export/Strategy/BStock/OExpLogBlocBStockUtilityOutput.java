/*
 * Exports a utility output bloc in the stock strategy. K and P copy upstream element 0 and Dp is
 * the constant 1. Dr is 1 exactly when any parent user's Duc variable holds. createVar emits the
 * three output flow groups and, for a component that is also an OLogBlocProcessOutput, the
 * observed output flows.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcessOutput;

import Util.Exception.GrifException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class OExpLogBlocBStockUtilityOutput extends OExpLogBlocBStock {
    @Override
    public void createVar(DataManager dstMng, 
            OComponentExportPetri12.ExportMode mode, 
            OComponent comp, 
            Page pageSupervisor) throws GrifException{
        createOutputFlow(dstMng, (OComponentWithFlow)comp, OComponentWithFlow.OutputFlow.K);
        createOutputFlow(dstMng, (OComponentWithFlow)comp, OComponentWithFlow.OutputFlow.Dr);
        createOutputFlow(dstMng, (OComponentWithFlow)comp, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.OutputFlow.Dp);
        
        if (comp instanceof OLogBlocProcessOutput){
            OExpLogBlocProcessOutput.createOutputFlowObserved(dstMng, (OLogBlocProcessOutput)comp);
        }
    }

    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        // A null neighbour names the flow because nothing lies downstream.
        createTabFlow(dstMng, src.getVarNameK(null), getTabVar(amont.getVarNameK(src), 0));
    }

    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        createTabFlow(dstMng, src.getVarNameP(null), getTabVar(amont.getVarNameP(src), 0));
    }

    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
    }

    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        OLogBlocUtilityOutput compSrc = (OLogBlocUtilityOutput)src;
        // A TreeSet keeps the users sorted and unique, so the OR expression has a stable order;
        // its elements must be Comparable, or insertion throws ClassCastException.
        Set<OComponentWithUtilities> users = new TreeSet<OComponentWithUtilities>();
        
        Collection<Logical> refLogUsers = compSrc.getParentUsers();
        // A null user collection is treated like an empty one, and parent users that are not
        // OComponentWithUtilities are skipped.
        if (refLogUsers != null)
            for (Logical parentUser : refLogUsers){
                if (parentUser instanceof OComponentWithUtilities)
                    users.add((OComponentWithUtilities)parentUser);
            }

        StringBuffer si = new StringBuffer();
        // Example: users A and B give (ducA | ducB), with " | " only between entries; with no
        // users the condition is the literal false, so Dr is 0.
        if (!users.isEmpty()){
            si.append("(");
            Iterator<OComponentWithUtilities> itUsers = users.iterator();
            while (itUsers.hasNext()){
                OComponentWithUtilities bloc = itUsers.next();
                si.append(bloc.getVarNameDuc());
                if (itUsers.hasNext())
                    si.append(" | ");
            }
            si.append(")");
        }
        else 
            si.append("false");

        createTabFlow(dstMng, src.getVarNameDr(amont), ite(si.toString(), "1", "0"));
    }

    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        // Dp is a scalar FLOAT constant 1 added straight to the manager.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, "1");
        addToManager(dstMng, log);
    }

}
