/*
 * Base exporter state for one source logical. It holds the logical and its type definition, the
 * lists of input and output ports that other exporters attach to by index, and links to downstream
 * (aval) and upstream (amont) exporters, each paired with a port index. Subclasses override
 * create() to build tools on a page and set dstTool, and configure() to fill in properties
 * afterwards. getPrevious() and getNexts() name neighbouring logicals and are empty by default.
 * clear() empties the inputs, the outputs and the downstream links and drops dstTool.
 */
package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petro.Cmd.OCmdCreateGlueGroup;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExpEntityFlex;
import Wind.Export.Flex.WExportDocFlex;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Base exporter turning one source logical into Flex tools.
 *
 * @param <T> type of the exported logical
 */
public abstract class WExpFlexLog<T extends Logical> extends WExpEntityFlex {

    /**
     * Null when the exporter was built without a logical.
     */
    @Getter
    protected final LogTypeDefine logTypeDefine;
    @Getter
    protected final T log;
    /**
     * Ports in the order they were added; a port index stored in another exporter's link pair
     * refers to a position in this list.
     */
    private List<ToolNode> _inputs = new ArrayList<>();
    private List<ToolNode> _outputs = new ArrayList<>();

    /**
     * Position i holds the i-th linked exporter and the port index to use in that exporter's
     * lists.
     */
    private List<CvtPair<WExpFlexLog<?>, Integer>> avalCompExporterIndices = new ArrayList<>();
    private List<CvtPair<WExpFlexLog<?>, Integer>> amontCompExporterIndices = new ArrayList<>();

    @Getter
    @Setter
    protected ToolDraw dstTool;

    public WExpFlexLog(WExportDocFlex exporter, T log) {
        super(exporter);
        this.log = log;
        logTypeDefine = (log == null) ? null
                : exporter.getSrcDoc().getLogicalManager().getLogTypeDefine(log.getDataType());
    }

    /**
     * Does nothing by default, so an exporter that does not override it produces no tool and
     * leaves dstTool null.
     */
    public void create(WExpBundle bundle, Page currentPage) throws GrifException {

    }

    public void configure() throws GrifException {

    }

    /**
     * Links are appended, so the first call fills position 0, which getAvalCompExporter(0) and
     * getAvalCompExporterIndex(0) read.
     */
    public void addAvalCompExporterIndices(WExpFlexLog<?> avalCompExporter, int indice) {
        avalCompExporterIndices.add(new CvtPair(avalCompExporter, indice));
    }

    public WExpFlexLog<?> getAvalCompExporter(int i) {
        return avalCompExporterIndices.get(i).getE1();
    }

    public int getAvalCompExporterIndex(int i) {
        return avalCompExporterIndices.get(i).getE2();
    }

    public void addAmontCompExporterIndices(WExpFlexLog<?> avalCompExporter, int indice) {
        amontCompExporterIndices.add(new CvtPair(avalCompExporter, indice));
    }

    public WExpFlexLog<?> getAmontCompExporter(int i) {
        return amontCompExporterIndices.get(i).getE1();
    }

    public int getAmontCompExporterIndex(int i) {
        return amontCompExporterIndices.get(i).getE2();
    }

    @Override
    public void clear() {
        _inputs.clear();
        _outputs.clear();
        avalCompExporterIndices.clear();
        dstTool = null;
    }

    /**
     * Used by the resources bundle's configure pass to configure these logicals before this one.
     */
    public List<Logical> getPrevious() {
        return List.of();
    }

    public List<Logical> getNexts() {
        return List.of();
    }

    /**
     * Returns the live internal list, so callers see ports added later.
     */
    public final List<ToolNode> getInputs() {
        return _inputs;
    }

    public final void addInput(ToolNode input) {
        _inputs.add(input);
    }

    public final void addInputs(Collection<? extends ToolNode> inputs) {
        _inputs.addAll(inputs);
    }

    public final List<ToolNode> getOutputs() {
        return _outputs;
    }

    public final void addOutput(ToolNode output) {
        _outputs.add(output);
    }

    public final void addOutputs(Collection<? extends ToolNode> outputs) {
        _outputs.addAll(outputs);
    }

    /**
     * Requires log to be a LogNode, otherwise the cast fails. Builds a glue group at (20, 20) with
     * as many inputs as the node has previous links and as many outputs as it has next links,
     * names the group after the logical, and appends the group's ports to this exporter's inputs
     * and outputs.
     */
    protected final ToolGlueGroup createSubSystem(Page currentPage) {
        LogNode wlog = (LogNode) log;
        Document dstDoc = getDstDoc();
        OCmdCreateGlueGroup cmdCreateGlueGroup = new OCmdCreateGlueGroup(dstDoc, new Point2D.Double(20, 20),
                wlog.getCountPrev(), wlog.getCountNext());
        cmdCreateGlueGroup.setCurrentPage(currentPage);
        // Runs the command, which creates the glue group on the page set above.
        cmdCreateGlueGroup.firstdo();
        ToolGlueGroup toolGlueGroup = cmdCreateGlueGroup.getToolGlueGroup();

        ToolGroup toolGroup = toolGlueGroup.getToolGroup();
        Group group = toolGroup.getGroup();
        group.setName(getExportName(wlog));
        addInputs(toolGlueGroup.getInputs());
        addOutputs(toolGlueGroup.getOutPuts());
        return toolGlueGroup;
    }

}
