/*
 * Exports a separator connector with one upstream component and several downstream ones, splitting
 * stock by per-branch coefficients. createK gives each downstream a stock equal to the upstream
 * stock times that branch's coefficient, and createP copies presence to every branch. Dissipation
 * and offer date flow back upstream as 1/0 flags, set when any downstream value is above zero. The
 * builders run in a fixed order from createVar and share no state.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogConnectBSep extends OComponentExportPetri12 {

    /**
     * @throws GrifException
     */
    @Override
    public void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page pageSupervisor ) throws GrifException {
        OLogConnectSep src = (OLogConnectSep)comp;
        List<LogNode> amontNodes = src.getPreviousNodes();
        List<LogNode> avalNodes = src.getNextNodes();
        List<OComponentWithFlow> amonts = convert(amontNodes);
        // Only the first upstream is used; the check that there is exactly one runs only when
        // assertions are enabled.
        assert amonts.size() == 1;
        OComponentWithFlow amont = amonts.get(0);/*Par definition pour un splitter*/
        List<OComponentWithFlow> avals = convert(avalNodes);
        //Stoques---------------------------------------------------------------
        createK(dstMng, src, amont, avals);
        //Dissipation-----------------------------------------------------------
        createDr(dstMng, src, amont, avals);
        //Presence--------------------------------------------------------------
        createP(dstMng, src, amont, avals);
        //Date offer-----------------------------------------------------------
        createDp(dstMng, src, amont, avals);
        //Fin des variables===============================================================
    }

    /**Param src de nbr entrants, ie 1, et sortants ie N
     */
    private void createK(DataManager dstMng, OLogConnectSep src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
        for (int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            // Only the first coefficient returned for a branch is used, and a branch with no
            // coefficients fails at get(0).
            List<FormatLogicals> coeffs = src.getCoeffs(aval);
            // The parentheses preserve precedence: a coefficient text a + b yields K * (a + b),
            // not K * a + b.
            List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
            //Le coefficient est regroupé entre parenthèses
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), 0)
                    + " * ("
                    + coeffs.get(0).toString()
                    + ")"));
            createTabFlow(dstMng, src.getVarNameK(aval), vect);
        }
        //Fin stock------------------------------------------------------------
    }

    /**
     * Upstream dissipation is 1 when any branch reports dissipation above zero toward this
     * connector, else 0; for example, branches at 0, 0 and 3 give 1.
     */
    private void createDr(DataManager dstMng, OLogConnectSep src, OComponentWithFlow amont, List<OComponentWithFlow> avals) {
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

    private void createP(DataManager dstMng, OLogConnectSep src, OComponentWithFlow amont
            , List<OComponentWithFlow> avals) {
        // Presence is copied unsplit to every branch, unlike stock.
        for (int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), 0)));
            createTabFlow(dstMng, src.getVarNameP(aval), vect);
        }
        //Fin Presence---------------------------------------------------------
    }

    private void createDp(DataManager dstMng, OLogConnectSep src, OComponentWithFlow amont
            , List<OComponentWithFlow> avals) {
        StringBuffer ite_if = new StringBuffer();
        for(int iAval = 0 ; iAval < avals.size() ; iAval ++) {
            OComponentWithFlow aval = avals.get(iAval);
            // Offer dates are tested by raw variable name, not through getTabVar as in createDr.
            ite_if.append(gtZero(aval.getVarNameDp(src)));
            if(iAval + 1 < avals.size()) {
                ite_if.append(" | ");
            }
        }
        // The upstream offer date is a float variable defined by that 1/0 flag.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, ite(ite_if.toString(), "1", "0"));
        addToManager(dstMng, log);
        //Fin DP---------------------------------------------------------------
    }
}
