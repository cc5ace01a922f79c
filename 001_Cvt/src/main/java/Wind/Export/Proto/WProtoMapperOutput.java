/*
 * Sets up an output block: configure first forces the energy flow to be computed on it with a zero
 * formula, then registers a deferred step that sums the profiles of the block's source inputs into
 * a new table and installs it as the block's tabulated profiles. The sum step runs only when the
 * exporter fires its terminators for the ONSS_SUM_TABPROFILS order, so it works on the inputs
 * present at that time.
 */
package Wind.Export.Proto;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.CmdLogChgComputedFlow;
import Petro.Cmd.OCmdCreateTabWithSumOfSrc;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OLogFlow;

import Util.Exception.GrifException;
import Util.Time.DurationCounter;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogONSS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WProtoMapperOutput extends WProtoMapper {

	public WProtoMapperOutput(WExportDocFlex exporter, WLogONSS wlog, OLogBlocProcessOutput ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return null;
	}

	@Override
	public void configure() throws GrifException {
		Document dstDoc = getExporter().getDstDoc();
		OLogBlocProcessOutput logOutput = (OLogBlocProcessOutput) getULog();
		
		// force computation of the flow Energy with a dummy
		OLogFlow flowEnergy = (OLogFlow) dstDoc.getLogicalManager().findByName(DataTypes.PETRO_FLOW, ResProtoVar.FLOW_ENERGY.getExportName());
		// The energy flow is looked up by its export name in the destination document and must
		// exist, or the export stops here.
		if (flowEnergy==null) throw new WProtoMapper.GRIFExportException("Flow "+ResProtoVar.FLOW_ENERGY.getExportName()+" is missing");
		CmdLogChgComputedFlow cmd = new CmdLogChgComputedFlow(dstDoc, logOutput, flowEnergy, new FormatLogicals("0.0"));
		cmd.firstdo();

		// defer sum of profile
		getExporter().addTerminator(WExportDocFlex.RunOrderFlex.ONSS_SUM_TABPROFILS, ()-> {
			DurationCounter ct = new DurationCounter("Sum profile computation");
			ct.start();
			// Only inputs whose Src property is true enter the sum.
			Collection<LogNode> inputs = logOutput.getInputs(log -> log.isBoolProperty("Src"));
			OCmdCreateTabWithSumOfSrc cmdCreateSumProfil = new OCmdCreateTabWithSumOfSrc(dstDoc, new ArrayList(inputs));
			cmdCreateSumProfil.setEditable(false);
			// Limits the summed table to the energy flow; the created table is not editable.
			cmdCreateSumProfil.setConcernedFlows(List.of(flowEnergy));
			cmdCreateSumProfil.firstdo();
			QLogTabProfils tabSum = cmdCreateSumProfil.getCreatedLog();
			ct.stop();
			ct.log();
			OTabProfile tabProfile = new OTabProfile();
			tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tabSum, logOutput));
			tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
			logOutput.setProperty("Profiles", tabProfile);
		});
	}

}
