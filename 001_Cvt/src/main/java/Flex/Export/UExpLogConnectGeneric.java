package Flex.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Flex.Doc.ULogConnectGeneric;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportRdpKeys;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of the generic connector: its prototype gives the flows of each branch, bound through the
 * keys Kin_i, Kout_i, DRin_i and DRout_i to the i-th upstream or downstream node (in the order of
 * the connector).
 */
public class UExpLogConnectGeneric extends OExpLogBlocWithRdp {

	/**
	 * Creates the flows the connector gives to its neighbours: K toward each downstream node, Dr
	 * toward each upstream node; the prototype defines them.
	 */
	@Override
	public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		ULogConnectGeneric src = (ULogConnectGeneric) comp;
		// There is one "0.0" cell per flow cell: a flow size of 3 gives [0.0, 0.0, 0.0].
		List<FormatLogicals> zeros = new ArrayList<FormatLogicals>();
		for (int i = 0; i < src.getFlowSize(); i++) {
			zeros.add(new FormatLogicals("0.0"));
		}
		for (OComponentWithFlow aval : src.getNextOrdered()) {
			// Each flow gets its own copy of the list, so no two flows share one list.
			createTabFlow(dstMng, src.getVarNameK(aval), new ArrayList<FormatLogicals>(zeros));
		}
		for (OComponentWithFlow amont : src.getPreviousOrdered()) {
			createTabFlow(dstMng, src.getVarNameDr(amont), new ArrayList<FormatLogicals>(zeros));
		}
	}

	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen,
			OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
	}

	@Override
	public void configureGenerics(QDoc docDst, OComponentWithRdp comp, Page dstPage) throws GrifException {
		OExpLogBlocGeneric.configureGenerics((QNetManager) docDst.getLogicalManager(), (PetroManager) comp.getDoc().getLogicalManager(), comp);
	}

	/**
	 * Binds each branch key of the prototype to the flow of the node of that branch (1 is the
	 * first node); keys of missing branches are left unbound.
	 */
	@Override
	public void connectRdpToLocalVar(QDoc dstDoc, OComponentWithFlow comp, List<OExportRdpKeys> usedRdpKeys) throws GrifException {
		QNetManager qMng = (QNetManager) dstDoc.getLogicalManager();
		ULogConnectGeneric src = (ULogConnectGeneric) comp;
		List<OComponentWithFlow> amonts = src.getPreviousOrdered();
		List<OComponentWithFlow> avals = src.getNextOrdered();
		for (OExportRdpKeys key : usedRdpKeys) {
			// Keys that are not branch keys are not bound here.
			if (!(key instanceof UExportRdpKeys)) {
				continue;
			}
			// Branch indexes start at 1: branch 1 is index 0 of the ordered node list.
			int idx = ((UExportRdpKeys) key)._branchIndex - 1;
			boolean in = OExportRdpKeys.ComponentKey.IN.equals(key._comp);
			// K comes from the upstream nodes and goes to the downstream ones, Dr the other way
			List<OComponentWithFlow> branches = (key._flow == OComponentWithFlow.OutputFlow.K) == in ? amonts : avals;
			// A branch index beyond the number of connected nodes leaves that key unbound, with no
			// error.
			if (idx < 0 || idx >= branches.size()) {
				continue;
			}
			OComponentWithFlow other = branches.get(idx);
			String nameExt;
			if (key._flow == OComponentWithFlow.OutputFlow.K) {
				// An incoming flow is the neighbour's variable toward this connector; an outgoing
				// flow is this connector's own variable toward the neighbour, created in
				// createVar. The same holds for Dr below.
				nameExt = in ? other.getVarNameK(src) : src.getVarNameK(other);
			} else {
				nameExt = in ? other.getVarNameDr(src) : src.getVarNameDr(other);
			}
			// The internal name adds the branch index to the key name: branch 2 of key K gives
			// K_2.
			String nameInt = getVarNameFromRdp(src, key._keyName + "_" + ((UExportRdpKeys) key)._branchIndex);
			connect(qMng, src, key, nameInt, nameExt);
		}
	}
}
