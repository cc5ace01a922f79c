/*
 * Turns a process source block into logical variables. createVar first creates every output flow
 * variable, then a boolean Psp variable that combines the upstream P entry for the flow bound to
 * the source with the downstream Dp. The create* overrides each build one table, or for Dp one
 * variable, with one entry per flow of the component. K, P and N take their entries from the
 * upstream neighbour, and Dr and Dp take theirs from the downstream neighbour, so values pass
 * forward for K/P/N and backward for Dr/Dp.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogBlocProcessSource extends OExpLogBlocProcess {

	// **********************************************
	// Interface pour la creation simple (generale)
	// **********************************************

	/**
	 * Creation des elements de la phase de creation avant duplication
	 */
	@Override
	public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		// Creation des informations de bases (L/U/flows etc.)
		createOutputFlow(dstMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.values());

		// Creation de Psp (c'est en fait un psi)
		OLogBlocProcessSource src = (OLogBlocProcessSource) comp;
		// The cast needs the previous and next components to be OComponentWithFlow; a null
		// neighbour passes the cast but fails at the first getVarName call below.
		OComponentWithFlow amont = (OComponentWithFlow) src.getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow) src.getNext();

		/**
		 * Psp = P(source)[i] > 0 and Dp(aval)
		 */
		FormatLogicals fl = src.getFLProperty("Flow");
		// The first logical of the "Flow" property must be an OLogFlow for the cast below; its
		// index among the source's flows chooses which upstream P entry is tested.
		Logical flow = fl.getFirstLogical();
		int flowIdx = src.getFlowIdx((OLogFlow) flow);

		// The expression is assembled as text, "(" + test on P[flowIdx] + " & " + test on Dp +
		// ")"; with flowIdx 2, only the third entry of the upstream P table is tested.
		StringBuilder si = new StringBuilder();
		si.append("(");
		si.append(gtZero(getTabVar(amont.getVarNameP(src), flowIdx)));
		si.append(" & ");
		si.append(gtZero(aval.getVarNameDp(src)));
		si.append(")");
		// BOOL domain because the expression is a conjunction of two tests.
		Logical log = createVar(src.getVarNamePsp(), CvtDomain.BOOL, si.toString());
		addToManager(dstMng, log);
	}

	// *************************************************
	// Interfaces de création génériques
	// *************************************************

	/**
	 * K(compSrc) = K(amont(compSrc))
	 */
	@Override
	public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		
		// Entry i of the new table refers to entry i of the upstream K table that is named for
		// this component, and the table itself is named for the downstream neighbour.
		int n = src.getFlowSize();
		// K
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameK(aval), vect);
	}

	/**
	 * P(compSrc) = P(amont(compSrc))
	 */
	@Override
	public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		int n = src.getFlowSize();
		
		// P
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameP(aval), vect);
	}

	/**
	 * N(compSrc) = N(amont(compSrc))
	 */
	@Override
	public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// N follows the same element-wise copy from upstream as K and P.
		int n = src.getFlowSize();
		
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(amont.getVarNameN(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameN(aval), vect);
	}

	/**
	 * Q(src) = Q(aval)
	 */
	@Override
	public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// The direction is reversed here: entries are read from the downstream Dr named for this
		// component and stored under the name tied to the upstream neighbour.
		int n = src.getFlowSize();
		
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(getTabVar(aval.getVarNameDr(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameDr(amont), vect);
	}

	/**
	 * Dp(compSrc) = Dp(aval(compSrc))
	 */
	@Override
	public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// Dp is one FLOAT variable, not a per-flow table, so it is defined directly as the
		// downstream Dp name.
		Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, aval.getVarNameDp(src));
		addToManager(dstMng, log);
	}
}
