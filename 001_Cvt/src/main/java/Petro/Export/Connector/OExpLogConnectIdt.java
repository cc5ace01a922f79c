/*
 * Exports a one-to-one connector as pure aliasing variables between its single upstream and single
 * downstream component. K, P and, for non-utility connectors, N are passed downstream, each
 * downstream element referring to the matching upstream element. Dr array elements and the scalar
 * Dp are passed back upstream from the downstream side. Only the first previous and next node are
 * used, and both must be OComponentWithFlow.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * export of idt type
 */
public class OExpLogConnectIdt extends OExpLogConnectConvDiv {

    @Override
    public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {

        // K(t) =  K_A1(t)
        // P = Pa
        // Dr_Ai = Dr
        // Dp_A1 = Dp
        // N_A1 = N

        OLogConnect src = (OLogConnect) comp;

        // get(0) throws if the connector has no previous or next node.
        OComponentWithFlow amont = (OComponentWithFlow) src.getPreviousNodes().get(0);
        OComponentWithFlow aval = (OComponentWithFlow) src.getNextNodes().get(0);
        int n = src.getFlowSize();
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();

        // Example: element 1 of the downstream K is defined as element 1 of the upstream K; the
        // same pattern repeats for P, N and, in reverse, Dr.
        for (int i = 0; i < n; i++) {
             vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
        vect = new ArrayList<FormatLogicals>();
        for (int i = 0; i < n; i++) {

            vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameP(aval), vect);

        // Utility connectors carry no N arrays.
        if (!src.isUtility()) {
            vect = new ArrayList<FormatLogicals>();
            for (int i = 0; i < n; i++) {
                vect.add(new FormatLogicals(getTabVar(amont.getVarNameN(src), i)));
            }
            createTabFlow(dstMng, src.getVarNameN(aval), vect);
        }
        vect = new ArrayList<FormatLogicals>();
        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
        // Dp is a single variable whose defining text is the downstream Dp variable name, not a
        // numeric initial value.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, aval.getVarNameDp(src));
        addToManager(dstMng, log);
    }
}
