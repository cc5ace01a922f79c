/*
 * Writes a Markov document as OPSA-MEF XML through a tab-indenting writer. print() drives the
 * whole output. It first loads an AlbiStore with every constant's initial value in ARALIA syntax.
 * It then writes the parameters, the model-level property declarations and one graph of states and
 * transitions per page. When the Mark/Multi option is set, it also writes the chaining matrices
 * used by the period's phases and a scheduler. Transition expressions are converted from ARALIA
 * through the store, so initStore must run before any printTransition(MLogLink) call. Each element
 * body is wrapped in paired addIndent(1)/addIndent(-1) calls, which keep nesting depth balanced.
 */
package Markov.Doc;

import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.CvtDecimalFormat;
import Util.IO.IndentWriter;
import Util.Math.CvtUnit;
import Util.Xml.XMLEscape;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiStore;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

/**
 * Cette classe permet de produire un fichier au format OPSA
 * 
 */
public class OPSAWriter extends IndentWriter {
    private static final String NODE_DEFINE_FAULT_TREE = "define-fault-tree";
    private static final String NODE_DEFINE_PARAMETER = "define-parameter";
    private static final String NODE_DEFINE_MARKOV = "define-markov";
    private static final String NODE_PROPERTY = "property";
    private static final String NODE_BOOL = "bool";
    private static final String NODE_INT = "int";
    private static final String NODE_FLOAT = "float";

    private static final String NODE_GRAPH = "graph";
    private static final String NODE_STATE = "state";
    private static final String NODE_TRANSITION = "transition";
    private static final String NODE_MATRIX = "matrix";

    private static final String NODE_SCHEDULER = "sheduler";
    private static final String NODE_PHASE = "phase";
    private static final String NODE_FIRST = "first";
    private static final String NODE_NEXT = "next";

    private static final String ATT_NAME = "name";
    private static final String ATT_VALUE = "value";
    private static final String ATT_TYPE = "type";
    private static final String ATT_NUMBER = "number";
    private static final String ATT_INITIAL = "initial";
    private static final String ATT_IMMEDIATE = "immediate";
    private static final String ATT_AVAILABLE = "available";
    private static final String ATT_SOURCE = "source";
    private static final String ATT_TARGET = "target";
    private static final String ATT_GRAPH = "graph";
    private static final String ATT_PHASE = "phase";
    private static final String ATT_MATRIX = "matrix";

    /**
     * Fixed names for the outer fault-tree and Markov-model elements; VALUE_GRAPH_NAME is suffixed
     * with the graph number, giving names such as "Graph1".
     */
    private static final String VALUE_DEFINE_FAULT_TREE_NAME = "albizia";
    private static final String VALUE_DEFINE_MARKOV_NAME = "xprmodel";
    private static final String VALUE_TYPE_LOSS = "loss";
    private static final String VALUE_GRAPH_NAME = "Graph";

    /**
     * Shared formatter applied only to FLOAT parameter values, after they are converted to
     * standard units.
     */
    private CvtDecimalFormat _decimalForamt = new CvtDecimalFormat(1, 10);

    private final MDoc _doc;
    private final OptionsToolsInterface _options;
    /**
     * Created by initStore on each print call, used by printTransition(MLogLink), and dropped in
     * close.
     */
    private AlbiStore _store;

    public OPSAWriter(Writer write, MDoc doc, OptionsToolsInterface options) {
        // Tab is the indentation unit for every addIndent step.
        super(write, "\t");
        _doc = doc;
        _options = options;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // The store is released only after the underlying writer closes; a later print rebuilds it
        // through initStore.
        _store = null;
    }

    /**
     * Prépare l'objet de conversion des expression ARALIA --> OPENPSA
     */
    private void initStore() throws IOException {
        // Builds an ARALIA script with one line per constant, so that names used in transition
        // expressions resolve during conversion. For example, a constant exported as p1 with Init
        // 0.5 gives "set parameter p1 0.5;". If loading reports a failure, an IOException carrying
        // the handler's error text is thrown and printing stops before any XML is written.
        _store = AlbiStore.createStore();

        // on declare chaque parametre avec sa valeur initiale au format ARALIA
        StringBuffer dag = new StringBuffer();
        Iterator i = _doc.getLogicalManager().iterator(DataTypes.CSTS);
        while (i.hasNext()) {
            Logical log = (Logical) i.next();
            dag.append("set parameter ").append(log.getExport()).append(" ")
                    .append(log.getProperty("Init").toString())
                    .append(";\n");
        }
        AlbiErrorHandler errors = new AlbiErrorHandler();
        boolean res = _store.loadStream(AlbiStore.Format.ARALIA,
                new StringReader(dag.toString()), "TestBuffer", errors);
        if (!res)
            throw new IOException(errors.toString());
    }

    /**
     * Writes " prop='value'" with a leading space, so consecutive calls stay separated inside a
     * start tag. The value is not escaped here; callers pass names through XMLEscape.toXML first.
     */
    private void writeAttribut(String prop, Object value) throws IOException {
        StringBuffer sb = new StringBuffer(" ");
        sb.append(prop);
        sb.append("='");
        sb.append(value.toString());
        sb.append("'");
        write(sb.toString());
    }

    /**
     * Emits the XML declaration, the doctype and the opening root element; printFooter closes that
     * root.
     */
    private void printHeader() throws IOException {
        write("<?xml");
        writeAttribut("version", "1.0");
        writeAttribut("encoding", "ISO-8859-1");
        writeln("?>");
        writeln("<!DOCTYPE opsa-mef>");
        writeln("<opsa-mef>");
    }

    private void printFooter() throws IOException {
        writeln("</opsa-mef>");
    }

    /**
     * Each addIndent(1) here is matched by an addIndent(-1) near the end, in reverse order. The
     * Markov definition is nested inside the fault-tree element, after all parameters.
     */
    public void print() throws IOException {
        initStore();
        MNetManager mng = (MNetManager) _doc.getLogicalManager();
        printHeader();
        addIndent(1);
        write("<" + NODE_DEFINE_FAULT_TREE);
        writeAttribut(ATT_NAME, VALUE_DEFINE_FAULT_TREE_NAME);
        writeln(">");
        addIndent(1);
        // Iterates the same CSTS constants that initStore declared, so every parameter written
        // here was also made known to the store.
        Iterator it = mng.iterator(DataTypes.CSTS);
        while (it.hasNext()) {
            Logical log = (Logical) it.next();
            printParameter((LogCst) log);
        }
        write("<" + NODE_DEFINE_MARKOV);
        writeAttribut(ATT_NAME, VALUE_DEFINE_MARKOV_NAME);
        writeln(">");
        addIndent(1);
        printProperties();
        GraphManager grphMng = _doc.getGraphicManager();
        // Graphs are numbered from 1: the page at index 0 becomes number "1" with name "Graph1".
        // printPhase relies on this numbering when it writes modelIdx + 1.
        for (int graphNum = 0; graphNum < grphMng.getChildCount(); graphNum++) {
            Page pg = grphMng.pageAt(graphNum);
            printGraph(mng, pg, Integer.toString(graphNum + 1));
        }
        if (_options.isProperty("Mark", "Multi")) {
            MPeriod period = (MPeriod) _options.getProperty("Mark", "Period");
            int phaseNbr = period.getPhaseNbr();
            // The LinkedHashSet drops repeated chain ids while keeping first-use order. Phases
            // with chain ids 3, 5, 3 therefore produce matrix 3 and then matrix 5, each written
            // once.
            Collection<Integer> chainingMatrixesIDUsed = new LinkedHashSet<Integer>();
            for (int i = 0; i < phaseNbr; i++) {
                int chainId = period.getChainId(i);
                chainingMatrixesIDUsed.add(chainId);
            }
            for (Integer matrixID : chainingMatrixesIDUsed) {
                // Matrices are looked up by id wrapped in a CvtLong and cast to MLogMatrix.
                MLogMatrix matrix = (MLogMatrix) mng.findById(DataTypes.MATRIXES,
                        new CvtLong(matrixID));
                printMatrix(matrix);
            }
            printScheduler(period);
        }
        addIndent(-1);
        writeln("</" + NODE_DEFINE_MARKOV + ">");
        addIndent(-1);
        writeln("</" + NODE_DEFINE_FAULT_TREE + ">");
        addIndent(-1);
        printFooter();
    }

    /**
     * Model-level declarations carry no value; only the OK property is marked with the loss type.
     */
    private void printProperties() throws IOException {
        write("<" + NODE_PROPERTY);
        writeAttribut(ATT_NAME, MDoc.UNEFF_PROP);
        writeln("/>");
        write("<" + NODE_PROPERTY);
        writeAttribut(ATT_NAME, MDoc.UNAVAIL_PROP);
        writeln("/>");
        write("<" + NODE_PROPERTY);
        writeAttribut(ATT_NAME, MDoc.OK_PROP);
        writeAttribut(ATT_TYPE, VALUE_TYPE_LOSS);
        writeln("/>");
    }

    /**
     * Per-state values. Unefficiency is 1 minus the node's efficiency, so an efficiency of 0.25
     * gives 0.75. Unavailability is 0.0 for an available state and 1.0 otherwise, and OK takes the
     * opposite value.
     */
    private void printProperties(MLogNode node) throws IOException {
        write("<" + NODE_PROPERTY);
        writeAttribut(ATT_NAME, MDoc.UNEFF_PROP);
        write(">");
        printExpression(String.valueOf(1.0 - node.getEffic().Float()),
                CvtDomain.FLOAT);
        writeln("</" + NODE_PROPERTY + ">");
        write("<" + NODE_PROPERTY);
        writeAttribut(ATT_NAME, MDoc.UNAVAIL_PROP);
        write(">");
        printExpression(node.getBoolProperty("Available") ? "0.0"
                : "1.0", CvtDomain.FLOAT);
        writeln("</" + NODE_PROPERTY + ">");
        write("<" + NODE_PROPERTY);
        writeAttribut(ATT_NAME, MDoc.OK_PROP);
        write(">");
        printExpression(node.getBoolProperty("Available") ? "1.0"
                : "0.0", CvtDomain.FLOAT);
        writeln("</" + NODE_PROPERTY + ">");
    }

    /**
     * The name is XML-escaped. The value element follows the opening tag on the same line, and its
     * form is chosen by the parameter's Domain.
     */
    private void printParameter(LogCst param) throws IOException {
        write("<" + NODE_DEFINE_PARAMETER);
        writeAttribut(ATT_NAME, XMLEscape.toXML(param.getProperty(
                "Name").toString()));
        write(">");
        addIndent(1);
        CvtNumber init = (CvtNumber) param.getProperty("Init");
        CvtDomain domain = (CvtDomain) param.getProperty("Domain");
        printExpression(init, domain, param.getUnit());
        addIndent(-1);
        writeln("</" + NODE_DEFINE_PARAMETER + ">");
    }

    /**
     * BOOL becomes "true" or "false", INT the long value, and FLOAT the value converted to
     * standard units by the parameter's unit and then formatted. A domain matching none of these
     * cases writes nothing.
     */
    private void printExpression(CvtNumber expr, CvtDomain domain, CvtUnit unit)
            throws IOException {
        switch (domain) {
            case BOOL -> printExpression(expr.Bool() ? "true" : "false", domain);
            case INT -> printExpression(String.valueOf(expr.Long()), domain);
            case FLOAT -> printExpression(
                    _decimalForamt.format(unit.toStandardValue(expr.Float())), domain);
        }
    }

    /**
     * Writes a single self-closing bool, int or float element with the string placed verbatim in
     * its value attribute.
     */
    private void printExpression(String value, CvtDomain domain) throws IOException {
        switch (domain) {
            case BOOL -> {
                write("<");
                write(NODE_BOOL);
                writeAttribut(ATT_VALUE, value);
                write("/>");
            }
            case INT -> {
                write("<");
                write(NODE_INT);
                writeAttribut(ATT_VALUE, value);
                write("/>");
            }
            case FLOAT -> {
                write("<");
                write(NODE_FLOAT);
                writeAttribut(ATT_VALUE, value);
                write("/>");
            }
        }
    }

    private void printGraph(MNetManager mng, Page page, String graphID)
            throws IOException {

        // Both sets use LogComparatorNode. Output order therefore follows that comparator rather
        // than the manager's order, and items the comparator treats as equal appear once.
        TreeSet<MLogNode> nodesOfGraph = new TreeSet<MLogNode>(new LogComparatorNode());
        TreeSet<MLogLink> linksOfGraph = new TreeSet<MLogLink>(new LogComparatorNode());
        nodesOfGraph.addAll(mng.getNodes(page));
        linksOfGraph.addAll(mng.getTrans(page));

        write("<" + NODE_GRAPH);
        writeAttribut(ATT_NUMBER, graphID);
        writeAttribut(ATT_NAME, VALUE_GRAPH_NAME + graphID);
        writeln(">");
        addIndent(1);

        // All states are written before any transition.
        for (MLogNode node : nodesOfGraph) {
            printState(node);
        }

        for (MLogLink tr : linksOfGraph) {
            printTransition(tr);
        }

        addIndent(-1);
        writeln("</" + NODE_GRAPH + ">");
    }

    /**
     * The state number is the node's export id, which transitions reuse as source and target. The
     * initial attribute is written only for a probability above 0, and immediate and available
     * only when true, so absent attributes mean the opposite.
     */
    private void printState(MLogNode node) throws IOException {
        write("<" + NODE_STATE);
        writeAttribut(ATT_NUMBER, node.getExport());
        writeAttribut(ATT_NAME, XMLEscape.toXML(node.getProperty(
                "Name").toString()));
        CvtFloat prob = (CvtFloat) node.getProperty("Proba");
        if (prob.Float() > 0) {
            writeAttribut(ATT_INITIAL, prob.toString());
        }
        if (node.getBoolProperty("Immediate")) {
            writeAttribut(ATT_IMMEDIATE, "true");
        }
        if (node.getBoolProperty("Available")) {
            writeAttribut(ATT_AVAILABLE, "true");
        }
        writeln(">");
        addIndent(1);
        printProperties(node);
        addIndent(-1);
        writeln("</" + NODE_STATE + ">");
    }

    private void printTransition(MLogLink tr) throws IOException {
        // Converts the Trans expression from ARALIA to the store's OPENPSA format. Any reported
        // error becomes an IOException, so no partial transition element is written.
        String expression = tr.getProperty("Trans").toString();
        StringReader input = new StringReader(expression);
        StringWriter output = new StringWriter();
        try {
            AlbiErrorHandler errors = new AlbiErrorHandler();
            _store.convertExpression(input, AlbiStore.Format.ARALIA, output,
                    AlbiStore.Format.OPENPSA_ALBI, errors);
            if (errors.withError())
                throw new IOException(errors.toString());
        } finally {
            // Closing a StringWriter has no effect, so output.toString() still returns the
            // converted text after this finally block.
            input.close();
            output.close();
        }
        // Endpoints use the same export ids as the state numbers written by printState.
        String src = tr.getSrc().getExport();
        String tgt = tr.getDest().getExport();
        printTransition(src, tgt, output.toString());
    }

    /**
     * Used for matrix rows: the numeric probability goes into a float element via Double.toString.
     */
    private void printTransition(String src, String tgt, double value)
            throws IOException {
        write("<" + NODE_TRANSITION);
        writeAttribut(ATT_SOURCE, src);
        writeAttribut(ATT_TARGET, tgt);
        write(">");
        printExpression(Double.toString(value), CvtDomain.FLOAT);
        writeln("</" + NODE_TRANSITION + ">");
    }

    private void printTransition(String src, String tgt, String exp)
            throws IOException {
        write("<" + NODE_TRANSITION);
        writeAttribut(ATT_SOURCE, src);
        writeAttribut(ATT_TARGET, tgt);
        // A multi-line converted expression opens on its own line, one indent deeper. A
        // single-line one stays inline between the tags.
        if (exp.contains("\n")) {
            writeln(">");
            addIndent(1);
            write(exp);
            addIndent(-1);
        } else {
            write(">");
            write(exp);
        }
        writeln("</" + NODE_TRANSITION + ">");
    }

    /**
     * Each matrix row becomes one transition from its before-state to its after-state, both
     * written as integers, weighted by the row's probability.
     */
    private void printMatrix(MLogMatrix matrix) throws IOException {
        write("<" + NODE_MATRIX);
        writeAttribut(ATT_NUMBER, matrix.getProperty("ID").toString());
        writeAttribut(ATT_NAME, XMLEscape.toXML(matrix.getExportID()));
        writeln(">");
        addIndent(1);
        for (int i = 0; i < matrix.getRowCount(); i++) {
            String src = Integer.toString(matrix.getBeforeState(i));
            String tgt = Integer.toString(matrix.getAfterState(i));
            double proba = matrix.getProba(i);
            printTransition(src, tgt, proba);
        }
        addIndent(-1);
        writeln("</" + NODE_MATRIX + ">");
    }

    /**
     * Lists every phase first. The first element names phase 0's id only when at least one phase
     * exists. Then one next element per phase gives its next phase id and chaining matrix id; the
     * matrices written earlier were gathered from period.getChainId.
     */
    private void printScheduler(MPeriod period) throws IOException {
        writeln("<" + NODE_SCHEDULER + ">");
        addIndent(1);
        int phaseNbr = period.getPhaseNbr();
        for (int i = 0; i < phaseNbr; i++) {
            MPeriodPhase phase = period.getPhaseAt(i);
            printPhase(phase);
        }
        if (phaseNbr > 0) {
            MPeriodPhase phase = period.getPhaseAt(0);
            write("<" + NODE_FIRST);
            writeAttribut(ATT_PHASE, Integer.toString(phase.getId()));
            writeln("/>");
        }
        for (int i = 0; i < phaseNbr; i++) {
            MPeriodPhase phase = period.getPhaseAt(i);
            write("<" + NODE_NEXT);
            writeAttribut(ATT_PHASE, Integer.toString(phase.getNextID()));
            writeAttribut(ATT_MATRIX, Integer.toString(phase.getChainId()));
            writeln("/>");
        }
        addIndent(-1);
        writeln("</" + NODE_SCHEDULER + ">");
    }

    /**
     * The graph attribute adds 1 to the model index to match print's 1-based graph numbering, so
     * modelIdx 0 refers to graph 1. The phase body is its duration as a float element.
     */
    private void printPhase(MPeriodPhase phase) throws IOException {
        write("<" + NODE_PHASE);
        writeAttribut(ATT_NUMBER, Integer.toString(phase.getId()));
        writeAttribut(ATT_GRAPH, Integer.toString(phase.getModelIdx() + 1));
        write(">");
        printExpression(String.valueOf(phase.getDuration()), CvtDomain.FLOAT);
        writeln("</" + NODE_PHASE + ">");
    }
}
