/*
 * Builds the four exported flow variables of a merging connector that has several upstream
 * components and uses only its first downstream one: stock K, dissipation Dr, presence P and offer
 * date Dp. Before the builders run, createVar fills a connector association map once, and createK
 * reads that map to cap the merged stock. K and P flow downstream, combined from all upstream
 * values. Dr and Dp flow back upstream as copies of the downstream values. Each expression is
 * assembled as text and registered through the inherited createTabFlow or createVar/addToManager
 * helpers.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Bloc.LogConnect;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;
import Petro.Util.AssocConnectorsUtils;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OExpLogConnectBConv extends OComponentExportPetri12 {

    /**
     * Maps each converger to its associated connector. It is filled on the first createVar call of
     * this instance and reused for later connectors; it stays null when that analysis reports
     * messages, so the next call runs it again.
     */
    private Map<LogConnect, LogConnect> _assocConv = null;

    /**
     * @param comp - a connecteurConv
     * @throws GrifException
     */
    @Override
    public void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
        if (_assocConv == null) {
            //Faire une fois un parcours qui analyse les associations Sep1-Conv1 et Sep2-Conv2 et Sep3-Conv3
            AssocConnectorsUtils utils = new AssocConnectorsUtils(comp.getDoc().getLogicalManager());
            GRIFMessages msgs = new GRIFMessages();
            // Any message from the association analysis aborts the export with all collected
            // messages, before any variable of this connector is created.
            utils.run(msgs, 0x47);
            if(!msgs.isEmpty())
                throw new GrifException(msgs);
            _assocConv = utils.getAssocsConvDiv();
        }
        OLogConnectConvDiv src = (OLogConnectConvDiv) comp;
        List<LogNode> amontNodes = src.getPreviousNodes();
        List<LogNode> avalNodes = src.getNextNodes();
        List<OComponentWithFlow> amonts = convert(amontNodes);
        List<OComponentWithFlow> avals = convert(avalNodes);
        // Only the first downstream component is used; a connector with no downstream node fails
        // here with an IndexOutOfBoundsException.
        OComponentWithFlow aval = avals.get(0);
        //Stoques---------------------------------------------------------------
        createK(dstMng, src, amonts, aval);
        //Dissipation-----------------------------------------------------------
        createDr(dstMng, src, amonts, aval);
        //Presence--------------------------------------------------------------
        createP(dstMng, src, amonts, aval);
        //Date offer------------------------------------------------------------
        createDp(dstMng, src, amonts, aval);
        //Fin des variables=============================================================
    }

    /**
     * Sets the downstream stock to the sum of the upstream stocks, capped by the associated
     * divider's incoming stock and gated by the k-out-of-n setting.
     */
    private void createK(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, OComponentWithFlow aval) {
        //Recupérer le diviseur associé au convergeur
        Map<LogConnect, LogConnect> assocConv = _assocConv;
        StringBuffer sbSum = new StringBuffer();
        for (int iAmont = 0; iAmont < amonts.size(); iAmont++) {
            OComponentWithFlow amont = amonts.get(iAmont);
            sbSum.append(getTabVar(amont.getVarNameK(src), 0));
            if (iAmont + 1 < amonts.size()) {
                sbSum.append(" + ");
            }
        }
        // With no association, or when the associated connector is a separator, the sum is used
        // uncapped. Otherwise it is limited to the stock entering that divider's first upstream
        // link; for example, upstream stocks 3 and 4 with 5 entering the divider give min(3 + 4,
        // 5), which is 5.
        OLogConnect div = (OLogConnect) assocConv.get(src);
        String ite_then = null;
        if(div == null || div instanceof OLogConnectSep) {
            ite_then = sbSum.toString();
        }else {
            List<LogNode> amontDivNodes = div.getPreviousNodes();
            OComponentWithFlow amontDiv = (OComponentWithFlow) amontDivNodes.get(0);
            ite_then = min(sbSum.toString(), getTabVar(amontDiv.getVarNameK(div), 0));
        }
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        int koon = src.getKoon();
        // koon 1 is tested first, so it always takes the ungated branch, even with a single
        // upstream. When koon equals the upstream count, for example two upstreams A and B, the
        // result is an ite whose condition is both non-zero tests joined by &, yielding the sum or
        // 0.0. Any other value builds a @(KofN)(...) counting condition over the same tests, using
        // the KofN property text rather than koon itself.
        if (koon == 1) {//1 sur N
            vect.add(new FormatLogicals(ite_then));
        } else if (koon == amonts.size()) {//N sur N : Attente synchronisation
            StringBuffer ite_if = new StringBuffer();
            for (int i = 0; i < amonts.size(); i++) {
                OComponentWithFlow amont = amonts.get(i);
                ite_if.append(neq(getTabVar(amont.getVarNameK(src), 0), "0.0"));
                if (i + 1 < amonts.size()) {
                    ite_if.append(" & ");
                }
            }
            vect.add(new FormatLogicals(ite(ite_if.toString(), ite_then, "0.0")));
        } else {
            StringBuffer ite_if = new StringBuffer("@(");//K sur N
            ite_if.append(src.getFLProperty("KofN").getFormatedText());
            ite_if.append(")(");
            for (int i = 0; i < amonts.size(); i++) {
                OComponentWithFlow amont = amonts.get(i);
                ite_if.append(neq(getTabVar(amont.getVarNameK(src), 0), "0.0"));
                if (i + 1 < amonts.size()) {
                    ite_if.append(", ");
                }
            }
            ite_if.append(")");
            vect.add(new FormatLogicals(ite(ite_if.toString(), ite_then, "0.0")));
        }
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
        //Fin stock------------------------------------------------------------
    }

    /**
     * Each upstream dissipation is a copy of the dissipation the downstream component exposes
     * toward this connector.
     */
    private void createDr(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, OComponentWithFlow aval) {
        for (int iAmont = 0; iAmont < amonts.size(); iAmont++) {
            OComponentWithFlow amont = amonts.get(iAmont);
            List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
            vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), 0)));
            createTabFlow(dstMng, src.getVarNameDr(amont), vect);
        }
        //Fin Dissipation------------------------------------------------------
    }

    /**
     * Each upstream offer date is a float variable defined from the downstream offer-date variable
     * name, passed as is rather than through getTabVar.
     */
    private void createDp(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, OComponentWithFlow aval) {
        for (int iAmont = 0; iAmont < amonts.size(); iAmont++) {
            OComponentWithFlow amont = amonts.get(iAmont);
            Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, aval.getVarNameDp(src));
            addToManager(dstMng, log);
        }
        //Fin DP---------------------------------------------------------------
    }

    /**
     * Downstream presence is 1 when any upstream presence is above zero, else 0. With no upstream,
     * the condition text is empty.
     */
    private void createP(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, OComponentWithFlow aval) {
        StringBuffer ite_if = new StringBuffer();
        for (int iAmont = 0; iAmont < amonts.size(); iAmont++) {
            OComponentWithFlow amont = amonts.get(iAmont);
            ite_if.append(gtZero(getTabVar(amont.getVarNameP(src), 0)));
            if (iAmont + 1 < amonts.size()) {
                ite_if.append(" | ");
            }
        }
        List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
        vect.add(new FormatLogicals(ite(ite_if.toString(), "1", "0")));
        createTabFlow(dstMng, src.getVarNameP(aval), vect);
        //Fin presence---------------------------------------------------------
    }
}
