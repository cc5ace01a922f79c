/*
 * Base for flow connectors. It writes itself as an XML element named by getXMLKey and rejects an
 * N-to-N join unless a subclass allows one. Its flow queries cover every flow of the document, not
 * a list kept per connector. Variable names toward neighbours and model variables are delegated to
 * the static helpers of OLogBlocWithFlow, with this connector as the component. A connector counts
 * as a utility only because of the page it is drawn on, and it cannot be switched between process
 * and utility.
 */
package Petro.Doc;

import Cvt.Bloc.LogConnect;
import Cvt.Cmd.Command;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessageLog;

import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connector of the flows: it passes every flow of the document from its upstream nodes to its
 * downstream nodes.
 */
public abstract class OLogConnect extends LogConnect implements OComponentWithFlow {

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Writes the opening tag and attributes, then the content one indent level deeper. The
        // indent is restored before the closing tag so that following elements stay aligned.
        out.write("<");
        out.write(getXMLKey());
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);
        writeContentXML(out);
        out.addIndent(-1);
        out.write("</");
        out.write(getXMLKey());
        out.write(">");
    }

    /**
     * Ecriture du contenu d'un connecteur au format XML; rien pour le connecteur de base.
     */
    public void writeContentXML(IndentWriter out) throws IOException {
    }

    /**
     * true if the connector may join several upstream to several downstream nodes
     */
    protected boolean withN_N() {
        return false;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);
        // All four conditions must hold. For example, an N_N convergence with 2 upstream and 3
        // downstream nodes is an error unless withN_N is overridden to return true, while 1
        // upstream and 3 downstream nodes passes.
        if (getConvergence() == N_N && getCountPrev() > 1 && getCountNext() > 1 && !withN_N()) {
            GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("VERIFY_CONNECTOR_N_N"));
            result = false;
        }
        return result;
    }

    //Utilités
    @Override
    public boolean isUtility() {
        // With no document, or no graphic for this connector, the result is false. Otherwise it
        // depends only on whether the page holding the graphic has page type 1001.
        ToolGraph tg = getDoc() == null ? null : getDoc().getMediator().getGraph(this);
        return tg != null && tg.getParentPage().getPageType() == 1001;
    }

    @Override
    public Command changeToUtility() {
        // Both changes return no command and both are reported as not allowed, so utility status
        // can only follow from the page.
        return null;
    }

    @Override
    public Command changeToProcess() {
        return null;
    }

    @Override
    public boolean changeToUtilityAllowed() {
        return false;
    }

    @Override
    public boolean changeToProcessAllowed() {
        return false;
    }

    //Flux
    @Override
    public int getFlowSize() {
        // Every count and index here refers to the same list of all document flows, so an index
        // from getFlowIdx can be passed back to getFlow.
        return getFlows(ComponentFlowType.ALL).size();
    }

    @Override
    public String getFlowName(int flowIdx) {
        OLogFlow flow = getFlow(flowIdx);
        return flow == null ? null : flow.getExport();
    }

    @Override
    public OLogFlow getFlow(int flowIdx) {
        List<OLogFlow> flows = getFlows(ComponentFlowType.ALL);
        // An index that is negative or past the end gives null instead of an exception, and
        // getFlowName then also gives null.
        return flowIdx >= 0 && flowIdx < flows.size() ? flows.get(flowIdx) : null;
    }

    @Override
    public int getFlowIdx(OLogFlow flow) {
        // Returns -1 when the flow is not among the document flows.
        return getFlows(ComponentFlowType.ALL).indexOf(flow);
    }

    @Override
    public List<OLogFlow> getComponentConcernedFlows() {
        return getFlows(ComponentFlowType.ALL);
    }

    @Override
    public int[] getComponentConcernedFlowsIdx() {
        return OLogBlocWithFlow.getConcernedFlowsIdx(this);
    }

    @Override
    public List<OLogFlow> getFlows(ComponentFlowType flowType) {
        return OLogFlow.getFlows(getDoc(), flowType);
    }

    @Override
    public String getVarNameK(OComponentWithFlow aval) {
        // K, P and N names are built toward a downstream node, and Dr and Dp names toward an
        // upstream one. Each is built from this connector, the neighbour and the output kind.
        return OLogBlocWithFlow.getVarNameFlow(this, aval, OutputFlow.K);
    }

    @Override
    public String getVarNameP(OComponentWithFlow aval) {
        return OLogBlocWithFlow.getVarNameFlow(this, aval, OutputFlow.P);
    }

    @Override
    public String getVarNameN(OComponentWithFlow aval) {
        return OLogBlocWithFlow.getVarNameFlow(this, aval, OutputFlow.N);
    }

    @Override
    public String getVarNameDr(OComponentWithFlow amont) {
        return OLogBlocWithFlow.getVarNameFlow(this, amont, OutputFlow.Dr);
    }

    @Override
    public String getVarNameDp(OComponentWithFlow amont) {
        return OLogBlocWithFlow.getVarNameFlow(this, amont, OutputFlow.Dp);
    }

    //Variables de modèle
    @Override
    public boolean withModelVar() {
        return false;
    }

    /**
     * The connector itself holds no variable; those toward a neighbour come from getModelVar(dir).
     */
    @Override
    public List<OModelVar> getModelVar() {
        // Returns a new empty list on every call, consistent with withModelVar returning false, so
        // callers changing it do not touch the connector.
        return new ArrayList<OModelVar>();
    }

    @Override
    public List<OModelVar> getModelVar(FlowDir dir) {
        return OLogBlocWithFlow.getModelVar(this, dir, true);
    }
}
