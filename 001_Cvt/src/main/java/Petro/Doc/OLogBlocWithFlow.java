package Petro.Doc;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Import.XMLHelperReader;

import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.ConditionUser.OModelVarConnect;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Bloc carrying the flows of the document: one upstream and one downstream node, a "Utility" flag
 * telling if it stands on a utility page, and the names of the flow variables toward its
 * neighbours.
 */
public abstract class OLogBlocWithFlow extends OLogBloc implements OComponentWithFlow {

    public static final String PROP_UTILITY = "Utility";

    public OLogBlocWithFlow() {
        super();
        // The flag starts false, so a new bloc is a process bloc and always has a CvtBool to read
        // or write.
        setProperty(PROP_UTILITY, CvtBool.False);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_UTILITY);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // The current value serves as default, so XML without the attribute leaves the bloc a
        // process bloc.
        readBoolPropertyXML(attMap, helper, PROP_UTILITY, getBoolProperty(PROP_UTILITY));
    }

    //Utilités
    @Override
    public boolean isUtility() {
        return getBoolProperty(PROP_UTILITY);
    }

    public void setIsUtility(boolean isUtility) {
        setProperty(PROP_UTILITY, new CvtBool(isUtility));
    }

    /**
     * Returns the command, already done, that changes the "Utility" flag; null when the change is
     * not allowed or has nothing to do.
     */
    private Command changeUtility(boolean utility, boolean allowed) {
        // Null stands both for a refused change and for an unchanged flag; callers cannot tell the
        // two apart.
        if (!allowed || isUtility() == utility) {
            return null;
        }
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, this, PROP_UTILITY, new CvtBool(utility));
        // The command is executed here; callers only register it and must not run it again.
        cmd.firstdo();
        return cmd;
    }

    @Override
    public Command changeToUtility() {
        return changeUtility(true, changeToUtilityAllowed());
    }

    @Override
    public Command changeToProcess() {
        return changeUtility(false, changeToProcessAllowed());
    }

    //Flux
    @Override
    public int getFlowSize() {
        // Flows are those of the whole document, so every index below is a document-wide flow
        // index.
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
        // An index out of range gives null instead of an exception, and getFlowName passes that
        // null on.
        return flowIdx >= 0 && flowIdx < flows.size() ? flows.get(flowIdx) : null;
    }

    @Override
    public int getFlowIdx(OLogFlow flow) {
        // Gives -1 when the flow is not one of the document flows.
        return getFlows(ComponentFlowType.ALL).indexOf(flow);
    }

    @Override
    public List<OLogFlow> getComponentConcernedFlows() {
        return getFlows(ComponentFlowType.ALL);
    }

    @Override
    public int[] getComponentConcernedFlowsIdx() {
        return getConcernedFlowsIdx(this);
    }

    @Override
    public List<OLogFlow> getFlows(ComponentFlowType flowType) {
        return OLogFlow.getFlows(getDoc(), flowType);
    }

    /**
     * Index, among all the flows of the document, of each flow the component is concerned by.
     */
    static int[] getConcernedFlowsIdx(OComponentWithFlow comp) {
        List<OLogFlow> concerned = comp.getComponentConcernedFlows();
        int[] idx = new int[concerned.size()];
        for (int i = 0; i < idx.length; i++) {
            // Here the concerned flows are all flows, so idx is 0, 1, ... n-1; a component
            // concerned by fewer flows gets their document indices.
            idx[i] = comp.getFlowIdx(concerned.get(i));
        }
        return idx;
    }

    /**
     * Name of a flow variable of comp toward its neighbour other (null for a utility, which has a
     * single neighbour): for example "B1_B2_K".
     */
    static String getVarNameFlow(OComponentWithFlow comp, OComponentWithFlow other, OutputFlow var) {
        // For comp "B1" and other "B2", K gives "B1_B2_K"; without other it gives "B1_K".
        StringBuilder sb = new StringBuilder(comp.getExport());
        if (other != null) {
            sb.append("_").append(other.getExport());
        }
        return sb.append("_").append(var.name()).toString();
    }

    @Override
    public String getVarNameK(OComponentWithFlow aval) {
        return getVarNameFlow(this, aval, OutputFlow.K);
    }

    @Override
    public String getVarNameP(OComponentWithFlow aval) {
        return getVarNameFlow(this, aval, OutputFlow.P);
    }

    @Override
    public String getVarNameN(OComponentWithFlow aval) {
        return getVarNameFlow(this, aval, OutputFlow.N);
    }

    @Override
    public String getVarNameDr(OComponentWithFlow amont) {
        return getVarNameFlow(this, amont, OutputFlow.Dr);
    }

    @Override
    public String getVarNameDp(OComponentWithFlow amont) {
        return getVarNameFlow(this, amont, OutputFlow.Dp);
    }

    /**
     * Flow variables of the bloc: K, P, N and Dr for each flow and Dp, or the single utility ones.
     */
    @Override
    public List<OModelVar> getModelVar() {
        List<OModelVar> vars = new ArrayList<OModelVar>();
        // Attribute variables come first, ahead of the flow variables.
        if (this instanceof OComponentWithAttributs) {
            vars.add(new OModelVarBloc(OComponentWithAttributs.ComponentVar.Ak.name()));
            vars.add(new OModelVarBloc(OComponentWithAttributs.ComponentVar.Pk.name()));
            vars.add(new OModelVarBloc(OComponentWithAttributs.ComponentVar.state.name()));
        }
        // A utility has K, P and Dr at index 0 only, and no N.
        if (isUtility()) {
            vars.add(new OModelVarBloc(OutputFlow.K.name(), 0));
            vars.add(new OModelVarBloc(OutputFlow.P.name(), 0));
            vars.add(new OModelVarBloc(OutputFlow.Dr.name(), 0));
        } else {
            vars.addAll(getModelVar(this, null, false));
        }
        // Dp is added once, not per flow, for utility and process blocs alike.
        vars.add(new OModelVarBloc(OutputFlow.Dp.name()));
        return vars;
    }

    @Override
    public List<OModelVar> getModelVar(FlowDir dir) {
        return getModelVar(this, dir, true);
    }

    /**
     * Variables of each flow: toward downstream (K, P, N), upstream (Dr, Dp) or both when dir is
     * null; connect variables get their destination afterwards.
     */
    static List<OModelVar> getModelVar(OComponentWithFlow comp, FlowDir dir, boolean connect) {
        List<OModelVar> vars = new ArrayList<OModelVar>();
        // Null dir gives K, P, N and Dr; AVAL gives K, P and N; AMONT gives Dr only.
        OutputFlow[] flowVars = dir == null ? new OutputFlow[] {OutputFlow.K, OutputFlow.P, OutputFlow.N, OutputFlow.Dr}
            : dir == FlowDir.AVAL ? new OutputFlow[] {OutputFlow.K, OutputFlow.P, OutputFlow.N}
            : new OutputFlow[] {OutputFlow.Dr};
        int n = comp.getFlowSize();
        for (OutputFlow var : flowVars) {
            // Variables are grouped by kind and then by flow: K0, K1, ..., P0, P1, ...
            for (int i = 0; i < n; i++) {
                vars.add(connect ? new OModelVarConnect(var.name(), i, null) : new OModelVarBloc(var.name(), i));
            }
        }
        if (connect && dir == FlowDir.AMONT) {
            // Dp is not per flow, so it takes index -1, and it is added only for connect variables
            // toward upstream.
            vars.add(new OModelVarConnect(OutputFlow.Dp.name(), -1, null));
        }
        return vars;
    }
}
