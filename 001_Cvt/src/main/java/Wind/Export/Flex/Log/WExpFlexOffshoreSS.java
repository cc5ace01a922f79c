/*
 * Exports an offshore substation as a subsystem group in the destination document. `create` builds
 * a substation node inside the group and wires the group's inner input tags to it, either directly
 * or through converter connectors. It wires the substation to the inner output tags, through a
 * divider node when there are several outputs. It then links each outer output tag of the group to
 * an input of the matching downstream exporter. `configure` must run after `create`, because it
 * looks up the logicals behind the nodes that `create` stored in the fields. `clear` drops those
 * fields after the base class clears its own state.
 */
package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperComponentSS;
import Wind.Export.Proto.WProtoMapperConnectorConv;
import Wind.Export.Proto.WProtoMapperConnectorDiv;
import Wind.Log.WLogOFSS;

import java.util.List;
import java.util.stream.Collectors;

public class WExpFlexOffshoreSS extends WExpFlexLog<WLogOFSS> {

	private ToolGlueGroup toolGlueGroup;
	private Group group;
	/**
	 * Set by `create` and read by `configure`. `toolConnectIns` stays null when the group has one
	 * input, and `toolConnectOut` stays null when it has one output; `configure` relies on those
	 * nulls to skip prototype setup for nodes that were never created.
	 */
	private UToolConnectGeneric toolConnectSubStation;
	private List<UToolConnectGeneric> toolConnectIns;
	private UToolConnectGeneric toolConnectOut;

	public static final String CONNECTOR_IN_SUFFIX = "In";
	public static final String CONNECTOR_OUT_SUFFIX = "Out";

	public WExpFlexOffshoreSS(WExportDocFlex exporter, WLogOFSS log) {
		super(exporter, log);
	}

	@Override
	public List<Logical> getPrevious() {
		return log.getInLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public List<Logical> getNexts() {
		return log.getOutLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) {
		toolGlueGroup = createSubSystem(currentPage);
		group = toolGlueGroup.getToolGroup().getGroup();
		toolConnectSubStation = createToolNode(group, getExportName(log), ResProtoIcon.ICO_OFFSS, "0;0");

		// Only a group with more than one input gets converter connectors from
		// `WProtoMapperConnectorConv`. With exactly one, the single tag is attached straight to
		// the substation below, and `get(0)` on an empty input list would throw.
		boolean withConnectorIn = toolGlueGroup.getInputsInGrp().size() > 1;
		if (withConnectorIn) {
			toolConnectIns = WProtoMapperConnectorConv.create(this,
					toolGlueGroup.getInputsInGrp(), toolConnectSubStation);
		}
		boolean withConnectorOut = toolGlueGroup.getOutPutsInGrp().size() > 1;
		if (withConnectorOut) {
			toolConnectOut = createToolNode(group, getExportName(log, CONNECTOR_OUT_SUFFIX), ResProtoIcon.ICO_CONNECTOR_DIV, null);
		}

		if (!withConnectorIn) {
			ToolTagInput input = toolGlueGroup.getInputsInGrp()
					.get(0);
			attach(input, toolConnectSubStation);
		}
		// Several outputs go through one divider node. Output i is wired from the divider to inner
		// tag i, then from outer tag i to the input that `getAvalCompExporterIndex(i)` selects on
		// downstream exporter i. The inner tags, the outer tags from `getOutputs` and the
		// downstream exporters must therefore share the same order.
		if (withConnectorOut) {
			List<ToolTagOutput> outputs = toolGlueGroup.getOutPutsInGrp();
			attach(toolConnectSubStation, toolConnectOut);
			for (int i = 0; i < outputs.size(); i++) {
				ToolTagOutput _output_in_grp = outputs.get(i);
				attach(toolConnectOut, _output_in_grp);

				WExpFlexLog<?> avalExporter = getAvalCompExporter(i);
				List<ToolNode> avalOutputs = avalExporter.getInputs();
				ToolNode external_output = avalOutputs.get(getAvalCompExporterIndex(i));

				// The outer output tag is cast to `ToolTagInput` because it is the source side of
				// the link into the downstream node.
				ToolTagInput outou_out_grp = (ToolTagInput) getOutputs().get(i);
				attach(outou_out_grp, external_output);
			}
		} else {
			ToolTagOutput _output_in_grp = toolGlueGroup.getOutPutsInGrp()
					.get(0);
			attach(toolConnectSubStation, _output_in_grp);

			WExpFlexLog<?> avalExporter = getAvalCompExporter(0);
			List<ToolNode> avalOutputs = avalExporter.getInputs();
			ToolNode external_output = avalOutputs.get(getAvalCompExporterIndex(0));

			ToolTagInput outou_out_grp = (ToolTagInput) getOutputs().get(0);
			attach(outou_out_grp, external_output);
		}

		// Layout runs only after every node and link exists; the glue group, not the substation
		// node, becomes this exporter's destination tool.
		organizePage(group);
		setDstTool(toolGlueGroup);
	}

	@Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();
		ULogConnectGeneric logBloc = (ULogConnectGeneric) dstDoc.getMediator()
				.getLogical(toolConnectSubStation);
		configureProtoProperty(logBloc, ResProtoModel.PROTO_COMPONENT);
		new WProtoMapperComponentSS(getExporter(), getLog(), logBloc)
		.configure();

		if (toolConnectIns != null) {
			toolConnectIns.forEach(toolConnectIn -> {
				ULogConnectGeneric logConnectIn = (ULogConnectGeneric) dstDoc.getMediator()
						.getLogical(toolConnectIn);
				configureProtoProperty(logConnectIn, ResProtoModel.PROTO_CONV_EQUI);			});
		}

		if (toolConnectOut != null) {
			ULogConnectGeneric logConnectOut = (ULogConnectGeneric) dstDoc.getMediator()
					.getLogical(toolConnectOut);
			configureProtoProperty(logConnectOut, ResProtoModel.PROTO_DIV);
			new WProtoMapperConnectorDiv(getExporter(), getLog(), logConnectOut)
			.configure();
		}
	}

	@Override
	public void clear() {
		// Resets every node reference so a later `configure` cannot reach nodes of a previous
		// export.
		super.clear();

		toolGlueGroup = null;
		group = null;
		toolConnectSubStation = null;
		toolConnectIns = null;
		toolConnectOut = null;
	}
}
