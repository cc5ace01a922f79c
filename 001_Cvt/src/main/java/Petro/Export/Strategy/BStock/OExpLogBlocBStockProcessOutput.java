/*
 * Exports a process output bloc in the stock strategy: K and P copy the upstream values, while the
 * backward flows Dr and Dp are a constant or a profile test. createVar emits the three output flow
 * groups. For an OLogBlocProcessOutput it also adds the observed output flows built by
 * OExpLogBlocProcessOutput.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBloc;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcessOutput;

import Util.Exception.GrifException;

public class OExpLogBlocBStockProcessOutput extends OExpLogBlocBStock {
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
        // The name uses a null neighbour because nothing lies downstream of an output bloc; the
        // value is upstream K element 0, and P below follows the same pattern.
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
        OLogBloc log = (OLogBloc)src;
        // Profiles apply only to an OComponentWithProfile with a non-null profile table; Dr is
        // then 1 while Qt element 0 is above zero and 0 otherwise, and without profiles Dr is
        // always 1.
        boolean withProfils = (log instanceof OComponentWithProfile && ((OComponentWithProfile)log).getTabProfils() != null);
        String define = null;
        if (withProfils)
            define = ite(gtZero(getTabVar(((OComponentWithProfile)log).getVarNameQt(), 0)), "1", "0");
        else
            define = "1";
        createTabFlow(dstMng, src.getVarNameDr(amont), define);
    }

    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        // Dp is a scalar FLOAT constant 1 added straight to the manager, not a tab flow.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, "1");
        addToManager(dstMng, log);
    }
}
