/*
 * Exports a dividing connector with one upstream component and several downstream ones as flow
 * variables. Stock K and presence P are copied unchanged from the upstream to every downstream,
 * with no split between them. Dissipation Dr and offer date Dp go back upstream as a 1/0 flag that
 * is 1 when any downstream value exceeds zero. createVar calls the four builders in a fixed
 * sequence, and they share no state.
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

public class OExpLogConnectBDiv extends OComponentExportPetri12 {

    /**
     * @throws GrifException
     */
    @Override
    public void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
        OLogConnectConvDiv src = (OLogConnectConvDiv) comp;
        List<LogNode> amontNodes = src.getPreviousNodes();
        List<LogNode> avalNodes = src.getNextNodes();
        List<OComponentWithFlow> amonts = convert(amontNodes);
        // The assertion only runs with assertions enabled; without them, extra upstream nodes are
        // ignored and only the first is used.
        assert amonts.size() == 1;
        OComponentWithFlow amont = amonts.get(0);
        List<OComponentWithFlow> avals = convert(avalNodes);
        //Stoques---------------------------------------------------------------
        createK(dstMng, src, amont, avals);
        //Dissipation-----------------------------------------------------------
        createDr(dstMng, src, amont, avals);
        //Presence--------------------------------------------------------------
        createP(dstMng, src, amont, avals);
        //Date offer------------------------------------------------------------
        createDp(dstMng, src, amont, avals);
        //Fin des variables=============================================================
    }


    /**
     * Every downstream stock reads the full upstream stock; for example, an upstream of 10 with
     * three downstreams gives 10 to each, not 10/3.
     */
    private void createK(DataManager dstMng, OLogConnectConvDiv src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
        for (int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), 0)));
            createTabFlow(dstMng, src.getVarNameK(aval), vect);
        }
        //Fin stock------------------------------------------------------------
    }

    /**
     * Upstream dissipation becomes 1 when any downstream dissipation toward this connector is
     * above zero; for example, downstream values 0 and 2 give 1.
     */
    private void createDr(DataManager dstMng, OLogConnectConvDiv src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        StringBuffer ite_if = new StringBuffer();
        for(int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            ite_if.append(gtZero(getTabVar(aval.getVarNameDr(src), 0)));
            if(iAval + 1 < avals.size()) {
                ite_if.append(" | ");
            }
        }
        vect.add(new FormatLogicals(ite(ite_if.toString(), "1", "0")));
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
        //Fin Dissipation------------------------------------------------------
    }

    /**
     * Same copy pattern as createK, applied to presence.
     */
    private void createP(DataManager dstMng, OLogConnectConvDiv src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
        for (int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), 0)));
            createTabFlow(dstMng, src.getVarNameP(aval), vect);
        }
        //Fin Presence---------------------------------------------------------
    }

    private void createDp(DataManager dstMng, OLogConnectConvDiv src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
        StringBuffer ite_if = new StringBuffer();
        for(int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            // Unlike createDr, the test uses the raw downstream offer-date variable name, not its
            // getTabVar form.
            ite_if.append(gtZero(aval.getVarNameDp(src)));
            if(iAval + 1 < avals.size()) {
                ite_if.append(" | ");
            }
        }
        // The upstream offer date is a float variable whose defining expression is this 1/0 flag.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, ite(ite_if.toString(), "1", "0"));
        addToManager(dstMng, log);
        //Fin DP---------------------------------------------------------------
    }
}
