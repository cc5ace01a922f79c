/*
 * Exports a utility input bloc in the stock strategy. K is the constant 1.0E9, optionally gated by
 * a linked process source; P is the constant 1; N, Dr and Dp write nothing. createVar emits the K,
 * Dr and P-with-Dp output flows without utility condition variables.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

public class OExpLogBlocBStockUtilityInput extends OExpLogBlocBStock {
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
        OLogBlocUtilityInput compSrc = (OLogBlocUtilityInput)src;
        // The Psp property links to a process source; when it is absent, or its first logical is
        // null, control falls through to the ungated constant below.
        FormatLogicals fl = compSrc.getFLProperty("Psp");
        if (fl != null){
            // getFirstLogical must return an OLogBlocProcessSource, or the cast throws
            // ClassCastException.
            OLogBlocProcessSource procSrc = (OLogBlocProcessSource)fl.getFirstLogical();
            if (procSrc != null){
                // With a source, K is 1.0E9 while that source's Psp variable holds and 0.0
                // otherwise; the return skips the default K.
                createTabFlow(dstMng, src.getVarNameK(aval), ite(procSrc.getVarNamePsp(), "1.0E9", "0.0"));
                return;
            }
        }
        
        createTabFlow(dstMng, src.getVarNameK(aval), "1.0E9");
    }

    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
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
