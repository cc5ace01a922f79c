/*
 * Exports a process input bloc in the stock strategy, emitting the K, Dr and P-with-Dp output
 * flows but, unlike its parent, no utility condition variables. K follows element 0 of this bloc's
 * Qt variable and P is the constant 1, while N, Dr and Dp write nothing.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

public class OExpLogBlocBStockProcessInput extends OExpLogBlocBStock {
    @Override
    public void createVar(DataManager dstMng, 
            OComponentExportPetri12.ExportMode mode, 
            OComponent src, 
            Page pageSupervisor) throws GrifException{
        createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.K);
        createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.Dr);
        createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.OutputFlow.Dp);
    }

    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        // The cast requires src to be an OLogBlocProcessInput; amont is not read, because K comes
        // only from Qt.
        OLogBlocProcessInput compSrc = (OLogBlocProcessInput)src;
        createTabFlow(dstMng, src.getVarNameK(aval), getTabVar(compSrc.getVarNameQt(), 0));
    }

    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        // P is fixed at 1 for the downstream bloc.
        createTabFlow(dstMng, src.getVarNameP(aval), "1");
    }

    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
    }

    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
    }

    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
    }
}
