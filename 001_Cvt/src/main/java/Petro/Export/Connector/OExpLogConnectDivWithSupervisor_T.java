/*
 * Exports a divergence connector (one upstream component feeding several downstream ones) and
 * attaches supervisors that compute its demand values. createVar hands off to createOutputFlow.
 * createOutputFlow first builds the summed Dr (one entry per flow index) and the summed Dp, each
 * with a CRC variable and its own supervisor; the supervisor's input and output texts come from
 * four message builders that are refilled for each demand. K and P are then produced by one of
 * three shared static exporters, chosen by the connector's "ConnectDivType" property, with
 * document options selecting which supervisor variant is built. N is produced only for non-utility
 * connectors. Every step uses only amonts.get(0) as the upstream component.
 */
package Petro.Export.Connector;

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

/**
 * this export is the combination of supervisor and div with
 * chose of export (Variables in petri12) for order priority
 *
 */
public class OExpLogConnectDivWithSupervisor_T extends OExpLogConnectConvDiv   {

    /**
     * Static exporters shared by every instance, one per ConnectorDivType value, used by
     * createDivK and createDivP; the equi one also builds N when the PN.v2 option is off.
     */
    private static OExpLogConnectDivWithSupervisor_Equi       __exporter_supervisor_equi          = new OExpLogConnectDivWithSupervisor_Equi();
    private static OExpLogConnectDivWithSupervisor_Prio_ordered         __exporter_supervisor_prio_ordered  = new OExpLogConnectDivWithSupervisor_Prio_ordered();
    private static OExpLogConnectDivWithSupervisor_Prio_not_ordered     __exporter_supervisor_prio_not_ordered  = new OExpLogConnectDivWithSupervisor_Prio_not_ordered();

    @Override
    public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src, Page pageSupervisor) throws GrifException {
        // The cast requires src to be a flow component, and createOutputFlow further casts it to
        // OLogConnectConvDiv.
        createOutputFlow(dstMng, (OComponentWithFlow) src, OComponentWithFlow.OutputFlow.values(), pageSupervisor);
    }

    protected void createOutputFlow(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow.OutputFlow[] values, Page pageRef) {
        OLogConnectConvDiv log = (OLogConnectConvDiv) src;
        List<LogNode> amontNodes = ((OLogConnectConvDiv) src).getPreviousNodes();
        List<LogNode> avalNodes = ((OLogConnectConvDiv) src).getNextNodes();

        List<OComponentWithFlow> amonts = convertAmonts(log, amontNodes);
        List<OComponentWithFlow> avals = convertAvals(log, avalNodes);
        // The NkMax limit variable is created only when WithNkMax is set, as a float initialised
        // from the property's formatted text.
        boolean withNkMax = log.getBoolProperty("WithNkMax");

        if (withNkMax) {
            String nkMax = log.getFLProperty("NkMax").getFormatedText();
            Logical var = createVar(log.getVarNameNkMax(), CvtDomain.FLOAT, nkMax);
            addToManager(dstMng, var);
        }

        StringBuilder msgInDeclaration = new StringBuilder();
        StringBuilder msgInAffectation = new StringBuilder();
        StringBuilder msgOutDeclaration = new StringBuilder();
        StringBuilder msgOutAffectation = new StringBuilder();
        // The Dr pass writes only into the output builders and the CRC writes only affectations,
        // so msgInDeclaration stays empty and the input message begins with a blank line.
        createDivDr(dstMng, src, amonts.get(0), avals, msgOutDeclaration, msgOutAffectation);

        createCrcDr(dstMng, log, "_Dr_CRC", amonts.get(0), avals, msgInAffectation, msgOutAffectation);
        // The CRC variable is declared with -1.0 after createCrc has written its messages.
        Logical var = createVar(log.getExport() + "_Dr_CRC", CvtDomain.FLOAT, "-1.0");
        addToManager(dstMng, var);
        // superviseur
        StringBuilder msgIn = new StringBuilder();
        msgIn.append(msgInDeclaration);
        msgIn.append("\n");
        msgIn.append(msgInAffectation);
        StringBuilder msgOut = new StringBuilder();
        msgOut.append(msgOutDeclaration);
        msgOut.append("\n");
        msgOut.append(msgOutAffectation);
        // This supervisor is named after the export with "_Dr_update" and carries the Dr messages
        // under the "Div.Dr" label.
        createSuperviseur(log.getDoc(), dstMng.getDoc(), log.getExport() + "_Dr_update", pageRef, msgIn.toString(), msgOut.toString(), "Div.Dr", log.isUtility(), false, true);

        // The builders are replaced, not cleared, so the Dp supervisor receives only Dp text and
        // the Dr texts already passed stay intact.
        msgInDeclaration = new StringBuilder();
        msgInAffectation = new StringBuilder();
        msgOutDeclaration = new StringBuilder();
        msgOutAffectation = new StringBuilder();
        createDivDp(dstMng, src, amonts.get(0), avals,msgOutDeclaration, msgOutAffectation);

        createCrcDp(dstMng, log, "_Dp_CRC", amonts.get(0), avals, msgInAffectation, msgOutAffectation);
        var = createVar(log.getExport() + "_Dp_CRC", CvtDomain.FLOAT, "-1.0");
        addToManager(dstMng, var);
        // superviseur
        msgIn = new StringBuilder();
        msgIn.append(msgInDeclaration);
        msgIn.append("\n");
        msgIn.append(msgInAffectation);
        msgOut = new StringBuilder();
        msgOut.append(msgOutDeclaration);
        msgOut.append("\n");
        msgOut.append(msgOutAffectation);
        createSuperviseur(log.getDoc(), dstMng.getDoc(), log.getExport() + "_Dp_update", pageRef, msgIn.toString(), msgOut.toString(), "Div.Dp", log.isUtility(), false, true);

        // Each call indexes amonts.get(0), which throws if the connector has no upstream node.
        createDivK(dstMng, src, amonts.get(0), avals, pageRef);
        createDivP(dstMng, src, amonts.get(0), avals, pageRef);
        // Utility connectors get no N variables.
        if (!src.isUtility()) {
            createDivN(dstMng, src, amonts.get(0), avals, pageRef);
        }
    }

    /**
     * Collects one Dr array element per downstream component and flow index; a utility connector
     * takes every index, otherwise index i is kept only when matchFlag(2^i) holds. Example: two
     * downstream components, n = 3, and flags matching only indexes 0 and 2 (2^0 = 1, 2^2 = 4)
     * give four names: indexes 0 and 2 of each downstream Dr.
     */
    private void createCrcDr(DataManager dstMng, OLogConnectConvDiv src, String post, OComponentWithFlow amont,
            List<OComponentWithFlow> avals, StringBuilder msgInAffectation, StringBuilder msgOutAffectation) {
        int n = src.getFlowSize();
        List<String> vars = new ArrayList<String>();
        for (int iAvals = 0; iAvals < avals.size(); iAvals++) {
            OComponentWithFlow aval = avals.get(iAvals);
            for (int i = 0; i < n; i++) {
                if (src.isUtility() || src.matchFlag((long) Math.pow(2, i))) {
                    vars.add(getTabVar(aval.getVarNameDr(src), i));
                }
            }
        }
        OExpLogConnectConv_U.createCrc(src, post, vars, msgInAffectation, msgOutAffectation);
    }

    /**
     * Dp is scalar, so this collects one name per downstream component with no flag filtering.
     */
    private void createCrcDp(DataManager dstMng, OLogConnectConvDiv src, String post, OComponentWithFlow amont,
            List<OComponentWithFlow> avals, StringBuilder msgInAffectation, StringBuilder msgOutAffectation) {
        List<String> vars = new ArrayList<String>();
        for (int iAvals = 0; iAvals < avals.size(); iAvals++) {
            OComponentWithFlow aval = avals.get(iAvals);
            vars.add(aval.getVarNameDp(src));
        }
        OExpLogConnectConv_U.createCrc(src, post, vars, msgInAffectation, msgOutAffectation);
    }

    /**
     * Builds P through the exporter matching the divergence type; any other type builds nothing. A
     * null property value would make the enum switch throw NullPointerException.
     */
    private void createDivP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals,
            Page pageRef) {
        OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
        // DIV
        OLogConnectConvDiv.ConnectorDivType type = (OLogConnectConvDiv.ConnectorDivType) compSrc.getProperty("ConnectDivType");
        switch (type) {
            case EQUI:
                __exporter_supervisor_equi.createDivP(dstMng, compSrc, amont, avals);
                break;
            case PRIORITY_ORDERED:
                __exporter_supervisor_prio_ordered.createDivP(dstMng, compSrc, amont, avals);
                boolean version2 = src.getDoc().getDocOptions()
                        .isProperty("Export.Priority", "Supervisor.DivPrio.PN.v2");
                boolean splitDivKP = src.getDoc().getDocOptions()
                        .isProperty("Export.Priority", "Supervisor.Split.DivKP");
                // For ordered priority, a separate P supervisor is built only when K and P are
                // split and the PN v2 option is off.
                if (splitDivKP && !version2) {
                    __exporter_supervisor_prio_ordered.createSuperviseurP(dstMng, compSrc, amont, avals, pageRef);
                }

                break;
            case PRIORITY_NOT_ORDERED:
                __exporter_supervisor_prio_not_ordered.createDivP(dstMng, compSrc, amont, avals);
                break;
            default :
                break;
        }

    }

    /**
     * Builds K through the exporter matching the divergence type; EQUI builds no supervisor here.
     */
    private void createDivK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals,
            Page pageRef) {
        OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
        // DIV
        OLogConnectConvDiv.ConnectorDivType type = (OLogConnectConvDiv.ConnectorDivType) compSrc.getProperty("ConnectDivType");
        switch (type) {
            case EQUI:
                __exporter_supervisor_equi.createDivK(dstMng, compSrc, amont, avals);
                break;
            case PRIORITY_ORDERED:
                __exporter_supervisor_prio_ordered.createDivK(dstMng, compSrc, amont, avals);
                boolean splitDivKP = src.getDoc().getDocOptions()
                        .isProperty("Export.Priority", "Supervisor.Split.DivKP");
                // For ordered priority, the split option selects a K-only supervisor, otherwise
                // one combined K/P/N supervisor.
                if (splitDivKP) {
                    __exporter_supervisor_prio_ordered.createSuperviseurK(dstMng, compSrc, amont, avals, pageRef);
                } else {
                    __exporter_supervisor_prio_ordered.createSuperviseurKPN(dstMng, compSrc, amont, avals, pageRef);
                }
                break;
            case PRIORITY_NOT_ORDERED:
                __exporter_supervisor_prio_not_ordered.createDivK(dstMng, compSrc, amont, avals);
                // Unordered priority always uses the combined K/P/N supervisor.
                __exporter_supervisor_prio_not_ordered.createSuperviseurKPN(dstMng, compSrc, amont, avals, pageRef);
                break;
            default:
                break;
        }

    }

    /**
     * For each flow index k this builds the text "(" + Dr_A1[k] + " + " + Dr_A2[k] + ... + ")",
     * with the element notation coming from getTabVar. With two downstream components and two
     * indexes it yields two sums, one per index; with no downstream components each entry is "()".
     */
    private void createDivDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals,
            StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {
        // Dr(k) = Dr_A1(k) +  Dr_A2(k)...//
        List<String>  vect = new ArrayList<String>();
        for (int i = 0; i < src.getFlowSize(); i++) {
            StringBuilder sumDr = new StringBuilder();
            sumDr.append("(");
            for (int iAval = 0; iAval < avals.size(); iAval++) {
                OComponentWithFlow avalSi = avals.get(iAval);
                sumDr.append(getTabVar(avalSi.getVarNameDr(src), i));
                if (iAval + 1 < avals.size()) {
                    sumDr.append(" + ");
                }
            }
            sumDr.append(")");
            vect.add(sumDr.toString());
        }
        // The sums may be wrapped by the NkMax limit, which can also add declarations and
        // affectations to the output builders.
        vect = limitVectWithNkMax(dstMng, src, vect, src.getExport(), "Dr", true, msgOutDeclaration, msgOutAffectation);
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        // The sum expressions become assignments in the supervisor message; the array itself is
        // declared with 0.0 in every element, one for each entry of the limited vector.
        propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, src, src.getVarNameDr(amont), vect);
        for (int i = 0; i < vect.size(); i++) {
            fls.add(new FormatLogicals("0.0"));
        }
        createTabFlow(dstMng, src.getVarNameDr(amont), fls);

    }

    /**
     * Builds the scalar sum "(Dp_A1 + Dp_A2 + ...)" across downstream components; the loop
     * variable walks avals despite its name.
     */
    private void createDivDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont,
            List<OComponentWithFlow> avals, StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation) {
        // Dp(k) =  Dp_A1(k) +  Dp_A2(k)...//
        StringBuilder sumDp = new StringBuilder();
        sumDp.append("(");
        for (int iAmont = 0; iAmont < avals.size(); iAmont++) {
            OComponentWithFlow amontSi = avals.get(iAmont);
            sumDp.append(amontSi.getVarNameDp(src));
            if (iAmont + 1 < avals.size()) {
                sumDp.append(" + ");
            }
        }
        sumDp.append(")");
        String define = sumDp.toString();
        define = limitVartWithNkMax(dstMng, src, define);
        propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, src, src.getVarNameDp(amont), define);
        // Declared at 0.0; its computed value comes only from the assignment placed in the
        // supervisor message.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, "0.0");
        addToManager(dstMng, log);
    }

    private void createDivN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont,
            List <OComponentWithFlow> avals, Page pageRef) {
        // Without the PN v2 option, N is delegated to the equi exporter.
        boolean version2 = src.getDoc().getDocOptions().isProperty("Export.Priority", "Supervisor.DivPrio.PN.v2");

        if (!version2) {
            __exporter_supervisor_equi.createDivN(dstMng, (OLogConnectConvDiv)src, amont, avals);
        } else {
            // With PN v2, each downstream component gets an N array of n elements, where element i
            // refers to element i of the upstream N.
            int n = src.getFlowSize();
            for (int iAval = 0; iAval < avals.size(); iAval++) {
                OComponentWithFlow aval = avals.get(iAval);
                List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
                for (int i = 0; i < n; i++) {

                    vect.add(new FormatLogicals(getTabVar(amont.getVarNameN(src), i)));
                }
                createTabFlow(dstMng, src.getVarNameN(aval), vect);
            }
        }
    }

}
