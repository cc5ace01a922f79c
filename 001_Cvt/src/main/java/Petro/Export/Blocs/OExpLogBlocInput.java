/*
 * Exports an input bloc by forwarding variable creation and flow propagation optimisation to the
 * exporter that StrategyFactory gives for this object and export mode. When no exporter is
 * registered, both calls do nothing.
 */
package Petro.Export.Blocs;

import Cvt.Logical.DataManager;
import Cvt.Graphic.Page;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.StrategyFactory;

import Util.Exception.GrifException;

/**
 * Export of an input bloc (process or utility): the work is done by the strategy registered for
 * the export mode.
 */
public class OExpLogBlocInput extends OComponentExportPetri12 {

	@Override
	public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		// The strategy is looked up again on every call, so the one registered at call time is
		// used, and a null result skips the work.
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.createVar(dstMng, mode, comp, pageSupervisor);
		}
	}

	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.optimFlowPropagation(qMng, mode, comp, flowFlags);
		}
	}
}
