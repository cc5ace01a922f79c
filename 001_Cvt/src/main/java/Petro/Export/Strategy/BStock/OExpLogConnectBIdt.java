/*
 * Exports a one-to-one connector by passing each flow variable straight through. Stock K and
 * presence P go from the single upstream to the single downstream, and dissipation Dr and offer
 * date Dp come back from the downstream to the upstream. createVar takes the nodes by direct cast
 * rather than through convert, and the four builders run in a fixed sequence with no shared state.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogConnectBIdt extends OComponentExportPetri12 {

    /**
     * @throws GrifException
     */
    @Override
    public void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
        OLogConnectConvDiv src = (OLogConnectConvDiv)comp;
        List<LogNode> amontNodes = src.getPreviousNodes();
        List<LogNode> avalNodes = src.getNextNodes();
        // These size checks only run with assertions enabled; without them, extra nodes are
        // ignored and an empty list fails at get(0).
        assert amontNodes.size() == 1;
        assert avalNodes.size() == 1;
        // A node that is not an OComponentWithFlow raises ClassCastException here.
        OComponentWithFlow amont = (OComponentWithFlow) amontNodes.get(0);
        OComponentWithFlow aval = (OComponentWithFlow) avalNodes.get(0);
        //Stoques---------------------------------------------------------------
        createK(dstMng, src, amont, aval);
        //Dissipation-----------------------------------------------------------
        createDr(dstMng, src, amont, aval);
        //Presence--------------------------------------------------------------
        createP(dstMng, src, amont, aval);
        //Date offer-----------------------------------------------------------
        createDp(dstMng, src, amont, aval);
        //Fin des variables=============================================================
    }

    private void createK(DataManager dstMng, OLogConnectConvDiv src, OComponentWithFlow amont, OComponentWithFlow aval) {
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        // Downstream stock is an expression reading the upstream stock toward this connector
        // through getTabVar.
        vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), 0)));
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
        //Fin stock-------------------------------------------------------------
    }

    private void createDr(DataManager dstMng, OLogConnectConvDiv src, OComponentWithFlow amont, OComponentWithFlow aval) {
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        // Dissipation goes the other way: the upstream's value is read from the downstream
        // component.
        vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), 0)));
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
        //Fin Dissipation-------------------------------------------------------
    }

    private void createP(DataManager dstMng, OLogConnectConvDiv src,
            OComponentWithFlow amont, OComponentWithFlow aval) {
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), 0)));
        createTabFlow(dstMng, src.getVarNameP(aval), vect);
        //Fin Presence---------------------------------------------------------
    }

    private void createDp(DataManager dstMng, OLogConnectConvDiv src,
            OComponentWithFlow amont, OComponentWithFlow aval) {
        // The offer date is declared as a float variable defined from the downstream offer-date
        // name directly, without getTabVar.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, aval.getVarNameDp(src));
        addToManager(dstMng, log);
        //Fin DP---------------------------------------------------------------
    }
}
