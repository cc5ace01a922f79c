/*
 * Exports a generic bloc into a Petri net document. Variable creation and flow propagation
 * optimisation are forwarded to the exporter that StrategyFactory returns for this object and
 * mode, and nothing happens when there is none. configureRdp leaves the prototype unchanged.
 * configureGenerics then walks the component's redefined prototype properties and writes each
 * non-empty definition into the matching variable or constant of the destination net. Its static
 * form takes both managers directly, so it needs no exporter instance.
 */
package Petro.Export.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Graphic.Page;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Exception.GrifException;

import java.util.Map;

/**
 * Export of a generic bloc: its flows through the strategy registered for the export mode, and
 * the prototype properties it redefines.
 */
public class OExpLogBlocGeneric extends OExpLogBlocWithRdp {

	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		// A null exporter means no strategy is registered for this mode, and the bloc then creates
		// no variables.
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.createVar(qMng, mode, comp, pageSupervisor);
		}
	}

	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.optimFlowPropagation(qMng, mode, comp, flowFlags);
		}
	}

	/**
	 * The prototype is used as it stands; its redefined properties are set in configureGenerics.
	 */
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen,
			OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
	}

	@Override
	public void configureGenerics(QDoc docDst, OComponentWithRdp comp, Page dstPage) throws GrifException {
		// The casts expect the destination to hold a QNetManager and the component's document to
		// hold a PetroManager.
		configureGenerics((QNetManager) docDst.getLogicalManager(), (PetroManager) comp.getDoc().getLogicalManager(), comp);
	}

	/**
	 * Gives the variables and constants of the prototype instance of comp the definitions that
	 * comp redefines.
	 */
	public static void configureGenerics(QNetManager qMng, PetroManager petroMng, OComponentWithRdp comp) throws GrifException {
		Logical log = (Logical) comp;
		// The map is sorted by petro property name, so definitions are applied in name order.
		for (Map.Entry<String, GenericPropDefine> entry : OLogBlocGenericUtils.getModelProperties(log).entrySet()) {
			FormatLogicals define = entry.getValue().getDefine();
			// A null or empty definition leaves the prototype's own value for that property in
			// place.
			if (define == null || define.getText() == null || define.getText().isEmpty()) {
				continue;
			}
			// The prefix is stripped before the name is resolved through comp's Petri net. For
			// example, key PetriProp_Rate is looked up as Rate.
			String name = getVarNameFromRdp(log, OLogBlocGenericUtils.toPetriPropName(entry.getKey()));
			Logical var = OLogBlocGenericUtils.getLogical(qMng, name);
			// A variable receives the text as its definition and a constant as its value. A name
			// found as neither is skipped without a message.
			if (var instanceof QLogVar) {
				setVarDefine((QLogVar) var, define.getFormatedText());
			} else if (var instanceof PLogCst) {
				setCstDefine((PLogCst) var, define.getFormatedText());
			}
		}
	}
}
