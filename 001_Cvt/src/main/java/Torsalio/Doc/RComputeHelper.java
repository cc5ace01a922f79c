/*
 * Turns a network of nodes and links into Boolean formulas and law declarations for the "arnica"
 * engine, choosing between two encodings. When verifyDAG finds no cycle and no bidirectional link,
 * or a system property forces it, printDag writes one NF definition per target and per reachable
 * predecessor by depth-first recursion. Otherwise it compiles the whole network into implication
 * constraints joined in C.all, under an existentially quantified RZA.root. The traversals share
 * the elements' binary flags as visit markers, so each one clears the bits it uses before
 * starting. The other overrides check the computation options against the DAG test, register
 * engine names for nodes and links, and map result names back to elements.
 */
package Torsalio.Doc;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Torsalio.Computation.CATargetNetElement;
import Torsalio.Res.ResTorsalio;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Torsalio specific implementation of {@link BoolComputeHelper}.
 */
public class RComputeHelper extends BoolComputeHelper {

    /** Line separator */
    protected static String __CR = System.getProperty("line.separator");

    ////////////////////////////////////////////////////////////////////////////
    // Constants specific for Torsalio
    ////////////////////////////////////////////////////////////////////////////
    /** Constant for the root variable name for the root of the exported network */
    public static final String RZA_ROOT = "RZA.root";
    /** Variable name of the conjunction of all the constraints */
    public static final String C_ALL_LINK = "C.all";
    /** Source env */
    public static final String RZA_SRC = "RZA.src";
    /** Target env */
    public static final String RZA_TGT = "RZA.tgt";
    /** Prefix to write node with type 'NF' to Albizia engine */
    public static final String NF_NODE_PREFIX = "NF.N";
    /**  Prefix to write link with type 'NF' to Albizia engine */
    public static final String NF_LINK_PREFIX = "NF.L";
    /** Prefix to write link with type 'F' to Albizia engine */
    public static final String F_LINK_PREFIX = "F.L";
    /** Prefix to write node with type 'F' to Albizia engine */
    public static final String F_NODE_PREFIX = "F.N";
    /** Prefix to write link with type 'C' to Albizia engine */
    public static final String C_LINK = "C.L";
    /** Prefix to write node with type 'C' to Albizia engine */
    public static final String C_NODE = "C.N";
    /** System property forcing the DAG export algorithm */
    public static final String ALGO_INDUCTION = "rza.compute.induction";

    /** Available computation targets */
    private static final ComputationTarget[] COMPUTATION_TARGETS = new ComputationTarget[]{
            ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT,
            ComputationTarget.TARGET_OBSERVED, ComputationTarget.TARGET_OBSERVED_TIME_SPENT,
            ComputationTarget.TARGET_SELECTED};

    /**
     * Constructor given a manager
     * @param mng
     */
    public RComputeHelper(RNetManager mng) {
        super(mng);
    }

    @Override
    public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
            Appendable lawsAndParameterWriter, boolean evaluateExpression)
                    throws IOException {

        // Boolean.getBoolean reads a JVM system property, so setting rza.compute.induction to true
        // forces the recursive export even on a network that fails verifyDAG; because of the
        // short-circuit, verifyDAG runs only when the property is not true.
        if (Boolean.getBoolean(ALGO_INDUCTION) || verifyDAG()) {
            // DAG connectivity
            Iterator<? extends Logical> iLog = _mng.iterator(DataTypes.NODES, DataTypes.LINKS_NET);
            // exportDAGToAlbizia_rec uses bit 128 as "already written" and bit 64 as "on the
            // current recursion path"; bits left over from an earlier export would make it skip
            // elements, so they are cleared on every node and link first.
            while (iLog.hasNext()) {
                Logical log = iLog.next();
                log.resetFlagBin(128L);
                log.resetFlagBin(64L);
            }
            List<LogNode> tgts = new ArrayList<LogNode>();
            iLog = _mng.iterator(DataTypes.NODES);
            // Targets are nodes whose Tgt property equals CvtBool.True; the iterator order fixes
            // the order of the terms in the root conjunction.
            while (iLog.hasNext()) {
                LogNode node = (LogNode) iLog.next();
                if (node.getProperty("Tgt").equals(CvtBool.True)) {
                    tgts.add(node);
                }
            }
            // With two targets whose NF names are n1 and n2, this writes "RZA.root := (n1 & n2);"
            // and with no target it writes "RZA.root := ();".
            formulaWriter.append(RZA_ROOT).append(" := (");
            for (int idx = 0 ; idx < tgts.size() ; idx++) {
                if (idx > 0) formulaWriter.append(" & ");
                RLogNode tgt = (RLogNode) tgts.get(idx);
                formulaWriter.append(tgt.getNFVariableName());
            }
            formulaWriter.append(");").append(__CR);
            // Each target starts its own depth-first export, but a predecessor shared by several
            // targets is written only once because bit 128 stays set across these calls.
            for (int idx = 0 ; idx < tgts.size() ; idx++) {
                RLogNode tgt = (RLogNode) tgts.get(idx);
                exportDAGToAlbizia_rec(tgt, formulaWriter, lawsAndParameterWriter, opts);
            }
            // RZA.root is tagged as observed and each target's NF variable as a root, so results
            // can be reported per target as well as for the conjunction.
            BooleanManagerUtils.printAttribut(lawsAndParameterWriter, RZA_ROOT, "Observed_GRIF",
                    "true");
            for (int idx = 0 ; idx < tgts.size() ; idx++) {
                RLogNode tgt = (RLogNode) tgts.get(idx);
                BooleanManagerUtils.printAttribut(lawsAndParameterWriter, tgt.getNFVariableName(),
                        "isroot_GRIF", "true");
            }
        } else {
            // compilation of the network
            printCompileNetToAlbizia(formulaWriter);
            // In the compiled encoding, RZA.root itself carries the root attribute instead of the
            // individual targets.
            lawsAndParameterWriter.append(__CR);
            BooleanManagerUtils.printAttribut(lawsAndParameterWriter, RZA_ROOT, "isroot_GRIF",
                    "true");
            lawsAndParameterWriter.append(__CR);
            // Every F variable, plus RZA.tgt and RZA.src, appears in the exists list of RZA.root,
            // and each of them gets a constant law declaration here next to the real laws.
            Iterator<? extends Logical> i = _mng.iterator(DataTypes.NODES);
            while (i.hasNext()) {
                RLogNode log = (RLogNode) i.next();
                lawsAndParameterWriter.append("law ");
                lawsAndParameterWriter.append(log.getFVariableName());
                lawsAndParameterWriter.append(" ");
                lawsAndParameterWriter.append("constant 0 0;").append(__CR);
            }
            lawsAndParameterWriter.append("law ");
            lawsAndParameterWriter.append(RZA_TGT);
            lawsAndParameterWriter.append(" ");
            lawsAndParameterWriter.append("constant 0 0;").append(__CR);
            // source
            lawsAndParameterWriter.append("law ");
            lawsAndParameterWriter.append(RZA_SRC);
            lawsAndParameterWriter.append(" ");
            lawsAndParameterWriter.append("constant 0 0;").append(__CR);
        }
        // Runs for both encodings; root is false, so the "root := (GRIF_MCFBCuts)" line is never
        // written from this call.
        printLawData(formulaWriter, lawsAndParameterWriter, false, evaluateExpression, engine);
        lawsAndParameterWriter.append(__CR);
    }

    /**
     * Prints the probabilitic law data on 2 streams.
     * @param formulaWriter the stream to write the formula of the algorithm
     * @param lawsAndParamsWriter the stream to write the laws data corresponding to the formula
     * @param root true to also write the root formula
     * @param evaluateExpression : true if we must evaluate the expression to get the numerical value
     * @param engine : the engine manager
     * @throws IOException
     */
    private void printLawData(Appendable formulaWriter, Appendable lawsAndParamsWriter,
            boolean root, boolean evaluateExpression, EngineManager engine) throws IOException {
        // Variable laws specification
        lawsAndParamsWriter
                .append(__CR)
                .append(__CR)
                .append("/* Law specification */")
                .append(__CR);
        // The evaluator comes from the law manager for this network, and the options come from the
        // document rather than from any options the caller holds.
        EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
        OptionsTools opts = getDoc().getDocOptions();
        // Nodes
        Iterator i = _mng.iterator(DataTypes.NODES);
        while (i.hasNext()) {
            Logical log = (Logical) i.next();
            // Only nodes whose Reliable property equals CvtBool.False get an equation, which
            // matches the formulas above, where an element's own variable appears only when it is
            // unreliable.
            if (log.getProperty("Reliable").equals(CvtBool.False)) {
                BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParamsWriter, evaluator, evaluateExpression, engine, opts, false);
            }
        }
        // Links
        i = _mng.iterator(DataTypes.LINKS_NET);
        while (i.hasNext()) {
            Logical log = (Logical) i.next();
            // Same filter for network links.
            if (log.getProperty("Reliable").equals(CvtBool.False)) {
                BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParamsWriter, evaluator, evaluateExpression, engine, opts, false);
            }
        }
        // When root is true, an extra root definition is appended after the per-element equations
        // and before the common data.
        if (root) {
            formulaWriter.append(__CR).append("root := (GRIF_MCFBCuts);").append(__CR);
        }
        // Common/global data
        BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParamsWriter, opts, evaluateExpression);
    }

    /**
     * The graph is an ordered DAG without bidirectional links.
     * Writes recursively the graph (complete)
     * @param node the node to write
     * @param formulaWriter the stream to write the formula of the algorithm
     * @param lawsAndParamsWriter the stream to write the laws data corresponding to the formula
     * @param opts to get the options applied during the export
     * @throws IOException
     */
    public void exportDAGToAlbizia_rec(RLogNode node, Appendable formulaWriter, Appendable lawsAndParamsWriter,
            OptionsToolsInterface opts)
                    throws IOException {
        // Stops at elements already written (128) or still on the recursion path (64), so each NF
        // variable is defined once and a cycle cannot recurse forever when the system property
        // forces this path.
        if (node.matchFlag(128L) || node.matchFlag(64L)) {
            return;
        }
        // Bit 64 marks this node as being on the current path until its predecessors are written.
        node.incFlagBin(64L);

        // For an unreliable node N the line reads "NF_N := (N | gate);" and for a reliable node
        // "NF_N := gate;", where gate is the node's gate over its children.
        formulaWriter.append(node.getNFVariableName()).append(" := ");
        if (node.getProperty("Reliable").equals(CvtBool.False)) {
            formulaWriter.append("(").append(node.getVariableName()).append(" | ");
        } else {
            formulaWriter.append("");
        }
        // Each child is rendered by the node's getGateChildFormula with the export options, and
        // printForGateType combines them according to the node's gate type.
        LogNodeUtils.printForGateType(formulaWriter, node, x -> x.getChildren(),
                n -> node.getGateChildFormula(n, opts), true);
        if (node.getProperty("Reliable").equals(CvtBool.False)) {
            formulaWriter.append(")");
        }
        formulaWriter.append(";").append(__CR);
        // predecessors
        Iterator<LogLink> iLink = node.linkIterator();
        // Outgoing links are skipped, so recursion follows only incoming links toward
        // predecessors. A reliable link is passed over and the recursion goes straight to its
        // source; an unreliable link first gets its own NF definition.
        while (iLink.hasNext()) {
            RLogLink link = (RLogLink) iLink.next();
            if (link.getSrc() == node) continue;
            if (link.getProperty("Reliable").equals(CvtBool.True)) {
                exportDAGToAlbizia_rec(link.getSrc(), formulaWriter, lawsAndParamsWriter, opts);
            } else {
                exportDAGToAlbizia_rec(link, formulaWriter, lawsAndParamsWriter, opts);
            }
        }
        // Swapping bit 64 for bit 128 records that the node and all its predecessors are written.
        node.resetFlagBin(64L);
        node.incFlagBin(128L);
    }

    /**
     * The graph is an ordered DAG without bidirectional links.
     * Writes recursively the graph (complete)
     * @param link the link to write
     * @param formulaWriter the stream to write the formula of the algorithm
     * @param lawsAndParamsWriter the stream to write the laws data corresponding to the formula
     * @param opts to get the options applied during the export
     * @throws IOException
     */
    public void exportDAGToAlbizia_rec(RLogLink link, Appendable formulaWriter, Appendable lawsAndParamsWriter,
            OptionsToolsInterface opts)
                    throws IOException {
        // Returns early when the link is already written (bit 128) or carries bit 16.
        if (link.matchFlag(128L) || link.matchFlag(16L)) {
            return;
        }
        link.incFlagBin(64L);

        // For an unreliable link L with source S this writes "NF_L := (L | NF_S);"; a reliable
        // link would give "NF_L := (NF_S);".
        formulaWriter.append(link.getNFVariableName()).append(" := (");
        if (link.getProperty("Reliable").equals(CvtBool.False)) {
            formulaWriter.append(link.getVariableName()).append(" | ");
        }
        RLogNode src = link.getSrc();
        formulaWriter.append(src.getNFVariableName());
        formulaWriter.append(");").append(__CR);
        // source
        exportDAGToAlbizia_rec(link.getSrc(), formulaWriter, lawsAndParamsWriter, opts);
        
        link.resetFlagBin(64L);
        // The link is marked done only after its source has been exported by the recursive call
        // above.
        link.incFlagBin(128L);
    }

    /**
     * Writes one constraint per non-OR node and one per link ending at an OR node, then C.all,
     * their conjunction with the source and target implications, and finally RZA.root, which
     * quantifies away the source, the target and every F variable.
     */
    private void printCompileNetToAlbizia(Appendable out) throws IOException {
        // reset the flags of all the elements
        Iterator<? extends Logical> iLog = _mng.iterator(DataTypes.NODES, DataTypes.LINKS_NET);
        while (iLog.hasNext()) {
            // setFlag(0L) replaces the whole flag word, clearing every bit on each node and link
            // rather than selected ones.
            iLog.next().setFlag(0L);
        }
        // constraints of the nodes which are not OR gates
        Iterator<? extends Logical> iLog1 = _mng.iterator(DataTypes.NODES);
        while (iLog1.hasNext()) {
            RLogNode node = (RLogNode) iLog1.next();
            // OR nodes get no node constraint; they are constrained through their incoming links
            // in the next loop.
            if (node.getGateType() == GateType.OR) {
                continue;
            }
            // For an unreliable AND node N with an unreliable child link L1 from A and a reliable
            // one from B, the children render as "(-L1 & F_A)" and "(F_B)". The constraint then
            // states that if N is not failed and its gate holds over those children, F_N holds.
            out.append(node.getConstraintVariableName()).append(" := ((");
            if (node.getProperty("Reliable").equals(CvtBool.False)) {
                out.append("-").append(node.getVariableName()).append(" & ");
            }
            LogNodeUtils.printForGateType(out, node, g -> g.getChildren(), child -> {
                RLogLink link = (RLogLink) child;
                StringBuilder sb = new StringBuilder("(");
                if (link.getProperty("Reliable").equals(CvtBool.False)) {
                    sb.append("-").append(link.getVariableName()).append(" & ");
                }
                sb.append(link.getSrc().getFVariableName());
                sb.append(")");
                return sb.toString();
            }, false);
            out.append(") => ").append(node.getFVariableName()).append(")");
            out.append(";").append(__CR);
        }
        // constraints of the links towards OR nodes
        iLog1 = _mng.iterator(DataTypes.LINKS_NET);
        while (iLog1.hasNext()) {
            RLogLink link = (RLogLink) iLog1.next();
            // Only links whose destination is an OR node get a link constraint; links into other
            // gates are already covered by their destination's node constraint.
            if (link.getDest().getGateType() != GateType.OR) {
                continue;
            }
            out.append(link.getConstraintVariableName()).append(" := ((");
            // addGuard records whether any guard term was written, so " & " goes only between
            // terms. When source, destination and link are all reliable the guard is "1". Example:
            // unreliable source S, reliable destination D, unreliable link L give "C_L := ((-S &
            // -L) => (F_S => F_D));".
            boolean addGuard = false;
            if (link.getSrc().getProperty("Reliable").equals(CvtBool.False)) {
                out.append("-").append(link.getSrc().getVariableName());
                addGuard = true;
            }
            if (link.getDest().getProperty("Reliable").equals(CvtBool.False)) {
                if (addGuard) {
                    out.append(" & ");
                }
                out.append("-").append(link.getDest().getVariableName());
                addGuard = true;
            }
            if (link.getProperty("Reliable").equals(CvtBool.False)) {
                if (addGuard) {
                    out.append(" & ");
                }
                out.append("-").append(link.getVariableName());
                addGuard = true;
            }
            if (!addGuard) {
                out.append("1");
            }
            out.append(") => (").append(link.getSrc().getFVariableName());
            // A bidirectional link uses equivalence, so the F value propagates both ways instead
            // of only from source to destination.
            if (link.isBoolProperty("bidirect")) {
                out.append(" = ");
            } else {
                out.append(" => ");
            }
            out.append(link.getDest().getFVariableName());
            out.append("));").append(__CR);
        }
        // C.all : conjunction of all the constraints
        out.append(C_ALL_LINK).append(" := (");
        // first is shared by all three loops below, so separators stay correct across them; with
        // no constraint and no Src or Tgt node the result is "C.all := ();".
        boolean first = true;
        // nodes which are not OR gates
        Iterator<? extends Logical> iLog3 = _mng.iterator(DataTypes.NODES);
        while (iLog3.hasNext()) {
            RLogNode node = (RLogNode) iLog3.next();
            if (node.getGateType() == GateType.OR) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                out.append(" & ");
            }
            out.append(node.getConstraintVariableName());
        }
        Iterator<? extends Logical> iLink = _mng.iterator(DataTypes.LINKS_NET);
        while (iLink.hasNext()) {
            RLogLink link = (RLogLink) iLink.next();
            if (link.getDest().getGateType() != GateType.OR) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                out.append(" & ");
            }
            out.append(link.getConstraintVariableName());
        }
        Iterator<? extends Logical> iNode = _mng.iterator(DataTypes.NODES);
        while (iNode.hasNext()) {
            RLogNode node = (RLogNode) iNode.next();
            // A Tgt node adds "(F_N => RZA.tgt)" and a Src node adds "(RZA.src => F_N)"; a node
            // with both properties contributes both terms.
            if (node.isBoolProperty("Tgt")) {
                if (first) {
                    first = false;
                } else {
                    out.append(" & ");
                }
                out.append("(").append(node.getFVariableName()).append(" => ").append(RZA_TGT).append(")");
            }
            if (node.isBoolProperty("Src")) {
                if (first) {
                    first = false;
                } else {
                    out.append(" & ");
                }
                out.append("(").append(RZA_SRC).append(" => ").append(node.getFVariableName()).append(")");
            }
        }
        out.append(");").append(__CR);
        // The line reads "RZA.root := exists RZA.src, RZA.tgt, F_1, ..., F_n (C.all & RZA.src &
        // -RZA.tgt);", true for the assignments of the remaining variables where some choice of
        // the quantified ones satisfies every constraint with the source set and the target unset.
        out.append(RZA_ROOT).append(" := exists ");
        out.append(RZA_SRC).append(", ");
        out.append(RZA_TGT);
        iLog1 = _mng.iterator(DataTypes.NODES);
        while (iLog1.hasNext()) {
            RLogNode node = (RLogNode) iLog1.next();
            out.append(", ").append(node.getFVariableName());
        }
        out.append(" (").append(C_ALL_LINK).append(" & ").append(RZA_SRC)
                .append(" & -").append(RZA_TGT).append(");").append(__CR);
    }

    /**
     * Only the "arnica" engine gets connected targets; any other engine ID gets a
     * CATargetNotConnected.
     */
    @Override
    public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
        // two types of data will be associated
        if (ca.getEngineID().equals("arnica")) {
            // The unquoted name only decides, by its prefix, between an NF target and a STATE
            // target; the element lookups still use the quoted engineID.
            String nameInGrif = AlbiziaEngineManager.unQuote(engineID);
            boolean nf = nameInGrif.startsWith(NF_NODE_PREFIX) || nameInGrif.startsWith(NF_LINK_PREFIX);
            // first try node
            Logical log = ca.getLogical(30, engineID, onComputedDoc);
            if (log == null) {
                log = ca.getLogical(31, engineID, onComputedDoc);
            }
            if (log != null) {
                return new CATargetNetElement(log, engineID,
                        (nf) ? CATargetNetElement.TargetType.NF : CATargetNetElement.TargetType.STATE);
            }
            // A name that matches no node or link is looked up among the common data instead.
            return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
        }
        return new CATargetNotConnected(engineID);
    }

    @Override
    public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
        // An empty manager that is not the document's own manager has nothing to check and passes.
        if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc()) {
            // Nothing into the doc
            return true;
        }
        // The Target parameter is stored as a Long index into ComputationTarget.values(); an index
        // outside that array throws.
        int targetIdx = ((Long) ca.getParams().getProperty("Aralia", "Target")).intValue();
        ComputationTarget target = ComputationTarget.values()[targetIdx];
        boolean result = true;
        if (ComputationTarget.TARGET_SELECTED == target) {
            // The selected-targets mode needs a non-blank TargetsSelected value.
            String selecteds = ca.getParams().getProperty("Aralia", "TargetsSelected").toString();
            if ((selecteds == null) || (selecteds.trim().length() == 0)) {
                sb.addError(ResCvt.getString("VERIFY_NO_TARGET"));
                result &= false;
            }
        }
        // The indexing heuristic must be ATTRIBUTE_INDEXING exactly when the network is not a DAG.
        // In the DAG case the mismatch is added as a warning, yet it still makes result false.
        if (!verifyDAG()) { 
            if (AraliaOptions.getIndexHeuristic(ca.getParams()) != AlbiStore.Indexing.ATTRIBUTE_INDEXING) {
                sb.addError(ResTorsalio.getString("VERIFY_HEURISTIC_IF_NOT_DAG"));
                result &= false;
            }
        } else {
            if (AraliaOptions.getIndexHeuristic(ca.getParams()) == AlbiStore.Indexing.ATTRIBUTE_INDEXING) {
                sb.addWarning(ResTorsalio.getString("VERIFY_HEURISTIC_IF_DAG"));
                result &= false;
            }
        }
        // isCorrect is evaluated first, so its messages are added to sb even when result is
        // already false.
        return _mng.isCorrect(sb, ca.getParams()) && result;
    }

    @Override
    public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
        // For "arnica" the DAG is printed into the case analysis, its parts merged into one full
        // DAG, then written to wr; this requires the case analysis to be a CaseAnalysisWithDags.
        String engineID = ca.getEngineID();
        if (engineID.equals("arnica")) {
            printDagOnCaseAnalysis(ca, false, true);
            ((CaseAnalysisWithDags)ca).mergeDagPartsToFullDag();
            ((CaseAnalysisWithDags)ca).mergeDagParts(wr);
        }
        // For "moca" nothing is written; with assertions enabled the call fails instead.
        if (engineID.equals("moca")) {
            // No data expected for the MOCA engine
            assert false;
        }
    }

    @Override
    public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
        // Marks both nodes and network links through the parent's flagDagChildren.
        flagDagChildren(flag, false, opts, null, DataTypes.NODES, DataTypes.LINKS_NET);
    }

    @Override
    public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
        // On a DAG the negative part is flagged through flagNegativeIGate over nodes; otherwise
        // every link and node receives the flag and the method reports true.
        if (verifyDAG()) {
            return flagNegativeIGate(DataTypes.NODES, flag, incr, opts);
        }
        Iterator<? extends Logical> logs = _mng.iterator(DataTypes.LINKS_NET, DataTypes.NODES);
        while (logs.hasNext()) {
            Logical logical = logs.next();
            logical.incFlagBin(flag);
        }
        return true;
    }

    @Override
    public ComputationTarget[] getTargets() {
        // Five targets are offered: all, root, observed, observed with time spent, and selected.
        return RComputeHelper.COMPUTATION_TARGETS;
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void computeIndexOrder(OptionsToolsInterface opts) {
        // The cast assumes the data manager is the RNetManager given to the constructor.
        ManagerIndexor.computeTorsalioIndex((RNetManager) getDataManager(), opts, false, 1.0);
    }

    @Override
    public void createConnectionMap(CaseAnalysis ca) {
        // processing common
        BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
        // processing data
        if (ca.getEngineID().equals("arnica")) {
            // Nodes with Src set are not registered. Every other node is registered with code 30
            // under its NF name, and non-Tgt nodes that are not reliable also under their own
            // variable name.
            Iterator<? extends Logical> it = _mng.iterator(DataTypes.NODES);
            while (it.hasNext()) {
                Logical logical = it.next();
                if (logical.getBoolProperty("Src")) {
                    // not relevant
                    continue;
                }
                if (logical.getBoolProperty("Tgt")) {
                    // NF node
                    ca.addConnection(30, ((RLogNode) logical).getNFVariableName(), logical);
                } else {
                    ca.addConnection(30, ((RLogNode) logical).getNFVariableName(), logical);
                    if (!logical.getBoolProperty("Reliable")) {
                        ca.addConnection(
                                30, ((RLogNode) logical).getVariableName(), logical);
                    }
                }
            }
            // Reliable links are skipped; each unreliable link is registered with code 31 under
            // both its variable name and its NF name.
            it = _mng.iterator(DataTypes.LINKS_NET);
            while (it.hasNext()) {
                Logical logical = it.next();
                if (logical.getBoolProperty("Reliable")) {
                    // not relevant
                    continue;
                }
                ca.addConnection(31, ((RLogLink) logical).getVariableName(), logical);
                ca.addConnection(31, ((RLogLink) logical).getNFVariableName(), logical);
            }
            // processing CCF for nodes and links
            BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, 30);
            BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, 31);
        } else
            if (ca.getEngineID().equals("moca")) {
                // nothing
            }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Verification on the graph if graph is a DAG.
     * We verify the following facts:
     * <ul>
     * <li>Absence of cycle in the network</li>
     * <li>Absence of bidirectional links</li>
     * </ul>
     * @return true if the network is a DAG
     */
    public boolean verifyDAG() {
        // Bit 32 marks nodes already proven cycle-free and bit 16 marks nodes on the current
        // search path; both are cleared first so results from an earlier call cannot leak in.
        Iterator<? extends Logical> iLog = _mng.iterator(DataTypes.NODES, DataTypes.LINKS_NET);
        while (iLog.hasNext()) {
            Logical log = (Logical) iLog.next();
            log.resetFlagBin(32L);
            log.resetFlagBin(16L);
        }
        // A search starts from every node, so disconnected parts are covered, and bit 32 lets
        // later starts skip subgraphs already checked.
        iLog = _mng.iterator(DataTypes.NODES);
        while (iLog.hasNext()) {
            LogNode node = (LogNode) iLog.next();
            if (!verifyDAG_rec(node)) return false;
        }
        return true;
    }

    private boolean verifyDAG_rec(LogNode node) {
        // Meeting a node that is still on the current path closes a cycle, as in A to B to A.
        if (node.matchFlag(16L)) {
            // loop in DAG
            return false;
        }
        if (node.matchFlag(32L)) {
            return true;
        }
        node.incFlagBin(16L);
        Iterator<LogLink> iLink = node.linkIterator();
        while(iLink.hasNext()) {
            LogLink link = iLink.next();
            // Any bidirectional link touching the node, incoming or outgoing, fails the check.
            if (link.getProperty("bidirect").equals(CvtBool.True)) {
                return false;
            }
            // Only outgoing links are followed, so the search runs in the direction of the links.
            if (link.getSrc() == node) {
                if (!verifyDAG_rec(link.getDest())) {
                    return false;
                }
            }
        }
        // Returns that report false leave bit 16 set along the path; the next verifyDAG call
        // clears it at its start.
        node.resetFlagBin(16L);
        node.incFlagBin(32L);
        return true;
    }

    @Override
    protected String getVariableNameForParentInitPart(DagVariable var) {
        // Nodes and links carrying bit 1 are named by their NF variable; every other variable
        // keeps the parent's naming.
        if (((Logical) var).matchFlag(1L) && (var instanceof RLogNode)) {
            return ((RLogNode) var).getNFVariableName();
        }
        if (((Logical) var).matchFlag(1L) && (var instanceof RLogLink)) {
            return ((RLogLink) var).getNFVariableName();
        }
        return super.getVariableNameForParentInitPart(var);
    }

}
