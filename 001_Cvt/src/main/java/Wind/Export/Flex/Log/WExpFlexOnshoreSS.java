/*
 * Exports an onshore substation as a subsystem group. Inputs feed a substation node, directly or
 * through converter connectors when there are several, and the substation always feeds a process
 * output block named with the `LINK_POINT` code. `configure` applies prototypes and mappers to
 * these nodes. It then registers a terminator for the `OBSERVATION` stage that defines observed
 * variables on the process output and adds the loss variable to the farm's entry in the global
 * loss table. The terminator captures `dstDoc` and `logOutput` as locals, so it does not read the
 * fields that `clear` resets.
 */
package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.ExprUtils;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdTabDefine;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVarBloc;

import Util.Exception.GrifException;

import Wind.Computation.Targets.CATargetKey;
import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.Proto.WProtoMapperComponentSS;
import Wind.Export.Proto.WProtoMapperConnectorConv;
import Wind.Export.Proto.WProtoMapperOutput;
import Wind.Export.WExpUtils;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogONSS;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WExpFlexOnshoreSS extends WExpFlexLog<WLogONSS> {

	private ToolGlueGroup toolGlueGroup;
	private Group group;
	private OToolBlocProcessOutput toolBlocProcessOutput;
	private UToolConnectGeneric toolConnectSubStation;
	private List<UToolConnectGeneric> toolConnectIns;

	public WExpFlexOnshoreSS(WExportDocFlex exporter, WLogONSS log) {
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
		Document dstDoc = getDstDoc();

		toolGlueGroup = createSubSystem(currentPage);
		group = toolGlueGroup.getToolGroup().getGroup();
		// The process output block is created through `CmdCreateNode` inside the group at a fixed
		// (20, 20) position. Its logical exists only after `firstdo`, which is why the renaming
		// and `updateAutoname` come after it.
		toolBlocProcessOutput = new OToolBlocProcessOutput();
		toolBlocProcessOutput.setCoord(20.0, 20.0);
		CmdCreateNode cmdCreateOutput = new CmdCreateNode(dstDoc, toolBlocProcessOutput);
		cmdCreateOutput.setCurrentPage(group);
		cmdCreateOutput.firstdo();
		Logical logBlocProcessOutput = cmdCreateOutput.getCreatedLog();
		logBlocProcessOutput.setProperty("Name",
				getExportName(log, CATargetKey.LINK_POINT.getCode()));
		logBlocProcessOutput.updateAutoname();

		toolConnectSubStation = createToolNode(group, getExportName(log),
				ResProtoIcon.ICO_ONSS, "0;0");

		// Only the input count decides the connectors; unlike the offshore case, there is no
		// output divider, and the substation is attached to the process output block whatever the
		// count.
		boolean withConnector = toolGlueGroup.getInputsInGrp().size() > 1;
		if (withConnector) {
			toolConnectIns = WProtoMapperConnectorConv.create(this,
					toolGlueGroup.getInputsInGrp(), toolConnectSubStation);
		}

		if (!withConnector) {
			ToolTagInput input = toolGlueGroup.getInputsInGrp()
					.get(0);
			attach(input, toolConnectSubStation);
		}
		attach(toolConnectSubStation, toolBlocProcessOutput);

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
			toolConnectIns.forEach(toolConnect -> {
				ULogConnectGeneric logConnect = (ULogConnectGeneric) dstDoc.getMediator()
						.getLogical(toolConnect);
				configureProtoProperty(logConnect, ResProtoModel.PROTO_CONV_EQUI);			});
		}

		OLogBlocProcessOutput logOutput = (OLogBlocProcessOutput) dstDoc.getMediator()
				.getLogical(toolBlocProcessOutput);
		new WProtoMapperOutput(getExporter(), getLog(), logOutput).configure();

		// The lambda is only registered here and runs when the exporter processes its
		// `OBSERVATION` terminators, so the name lookups inside resolve against the destination
		// document as it stands at that stage.
		getExporter().addTerminator(WExportDocFlex.RunOrderFlex.OBSERVATION, () -> {

			DataManager dstMng = dstDoc.getLogicalManager();

			// K reads the K output flow of the process output at the energy flow index and is
			// observed as "TS9"; N is defined from the block's profile table and the energy flow
			// found by name.
			OLogVar varK = WExpUtils.createVar(dstMng,
					WExpUtils.concat(logOutput.getExport(), CATargetKey.K.getCode()),
					CvtDomain.FLOAT, "0.0");
			WExpUtils.setVarDefine(varK, logOutput,
					new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), ResProtoVar.FLOW_ENERGY.getIndex()));
			WExpUtils.setVarObserved(varK, true, "TS9");

			OLogVar varN = WExpUtils.createVar(dstMng,
					WExpUtils.concat(logOutput.getExport(), CATargetKey.N.getCode()),
					CvtDomain.FLOAT, "0.0");
			OTabProfile prof = (OTabProfile) logOutput.getProperty("Profiles");
			QLogTabProfils tabProfils = prof.getTabProfils();
			OLogFlow energyFlow = (OLogFlow) dstDoc.getLogicalManager()
					.findByName(DataTypes.PETRO_FLOW, ResProtoVar.FLOW_ENERGY.getExportName());
			WExpUtils.setVarDefine(dstMng, varN, tabProfils, energyFlow);

			OLogVar varPBA = WExpUtils.createVar(dstMng,
					WExpUtils.concat(logOutput.getExport(), CATargetKey.DISPO.getCode()),
					CvtDomain.FLOAT, "0.0");
			// Availability is K/N, or 1.0 when N is zero, which avoids a division by zero. For
			// example, K = 30 and N = 40 give 0.75, while N = 0 gives 1.0 whatever K is.
			WExpUtils.setVarDefine(varPBA,
					ExprUtils.ite(ExprUtils.eqZero(varN.getExport()),
							"1.0",
							varK.getExport() + "/" + varN.getExport()));
			WExpUtils.setVarObserved(varPBA, true, "TS1", "TS5", "TS7");

			OLogVar varDowntime = WExpUtils.createVar(dstMng,
					WExpUtils.concat(logOutput.getExport(), CATargetKey.DOWNTIME.getCode()),
					CvtDomain.BOOL, "false");
			// Downtime is true when N is positive and K is zero.
			WExpUtils.setVarDefine(varDowntime,
					varN.getExport() + " > 0 & (" + ExprUtils.eqZero(varK.getExport()) + ")");
			WExpUtils.setVarObserved(varDowntime, true, "TS1");

			OLogVar varLoss = WExpUtils.createVar(dstMng,
					WExpUtils.concat(logOutput.getExport(), CATargetKey.LOSS.getCode()),
					CvtDomain.FLOAT, "0.0");
			// Loss is Dr minus K at the energy flow index, snapped to 0 when the absolute
			// difference is below `EPSILON`. For example, Dr = 5.0 and K = 4.0 give 1.0, and a
			// difference smaller than `EPSILON` gives exactly 0.
			WExpUtils.setVarDefine(varLoss, "ite(abs(#1 - #2) < "
					+ ResProtoVar.EPSILON.getExportName() + ", 0, #1 - #2)",
					new LineModelData(logOutput,
							new OModelVarBloc(OComponentWithFlow.OutputFlow.Dr.name(), ResProtoVar.FLOW_ENERGY.getIndex())),
					new LineModelData(logOutput,
							new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), ResProtoVar.FLOW_ENERGY.getIndex())));

			// Append this substation's loss to its farm's entry in the global loss table
			WLogFarm farm = log.getFarm();
			// The farm's position among the source document's wind farms selects the entry in the
			// `Args` of `G_LOSS`, so those entries follow the source farm order.
			int farmIdx = getSrcDoc().getLogicalManager().indice(DataTypes.WIND_FARM, farm);
			QLogTab tabLoss = (QLogTab) dstMng.findByName(DataTypes.TABS, CATargetKey.G_LOSS.getCode());
			List<FormatLogicals> fls = new ArrayList<>(
					tabLoss.getLstProperty("Args", FormatLogicals.class));
			FormatLogicals fl = fls.get(farmIdx);
			EvaluateHelper evaluateHelper = dstMng.getEvaluateHelper();
			// An entry that evaluates to exactly 0.0 is treated as empty and replaced by this loss
			// term alone. A non-zero value, or an evaluation that throws, keeps the existing text
			// and appends " + " and the term, so several substations of one farm add up in one
			// sum.
			boolean add = true;
			try {
				double sumOfFarmContribs = evaluateHelper.evaluate(fl);
				if (Double.compare(sumOfFarmContribs, 0.0) == 0) {
					add = false;
				}
			} catch (Exception ignored) {
			}

			String sum = add ? fl.getFormatedText() + " + " : "";
			sum = sum + WExpUtils.concat(logOutput.getExport(), CATargetKey.LOSS.getCode());
			fls.set(farmIdx, new FormatLogicals(sum));
			// `fls` is a copy of `Args`, so the new entry reaches the table only when
			// `OCmdTabDefine` is executed through `firstdo`.
			OCmdTabDefine cmdTabDefine = new OCmdTabDefine(dstDoc, tabLoss, fls);
			cmdTabDefine.firstdo();
		});
	}

	@Override
	public void clear() {
		// Resets the node references used by `configure`; the registered terminator keeps its own
		// captured locals.
		super.clear();

		toolGlueGroup = null;
		group = null;
		toolBlocProcessOutput = null;
		toolConnectSubStation = null;
		toolConnectIns = null;
	}
}
