/*
 * Builds the Petri net variables of a torch connector that has one upstream node and several
 * downstream outputs, with the torch output placed last. For each flow, a coefficient gives the
 * main output the share of upstream potential it demands, capped at 1, and the torch output gets
 * the rest. Each output's K, P and, outside utilities, N are those shares of the upstream vectors.
 * The demands Dr and Dp passed upstream are the sums of those of the main output and the last
 * output.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of the torch connector: the main output takes from the upstream flow what it asks for,
 * the torch output takes the rest.
 */
public class OExpLogConnectTorch extends OComponentExportPetri12 {

	@Override
	public void createVar(DataManager dstMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		OLogConnectTorch src = (OLogConnectTorch) comp;
		// Only the first upstream node is used.
		OComponentWithFlow amont = (OComponentWithFlow) src.getPreviousNodes().get(0);
		// main output first, torch output second
		List<OComponentWithFlow> avals = convert(src.getNextNodes());
		Logical torch = src.getFLProperty(OLogConnectTorch.PROP_TORCH_OUTPUT).getFirstLogical();
		// The torch output, when it is among the next nodes, is moved to the end so that index 0
		// is the main output and the last index is the torch output, matching coefficient indices
		// 0 and 1.
		if (avals.remove(torch)) {
			avals.add((OComponentWithFlow) torch);
		}
		OComponentWithFlow main = avals.get(0);
		int n = src.getFlowSize();

		// CoeffS_1[i] = min(Dr(main)[i] / P(amont)[i], 1), 1 without potential; CoeffS_2 = 1 - CoeffS_1
		List<FormatLogicals> coeffMain = new ArrayList<FormatLogicals>();
		List<FormatLogicals> coeffTorch = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			String p = getTabVar(amont.getVarNameP(src), i);
			// Example: with P(amont)[i]=10 and Dr(main)[i]=4, coefficient 0 is min(0.4, 1)=0.4 and
			// coefficient 1 is 0.6. With P at 0, the guard gives 1, which avoids dividing by zero
			// and leaves the torch share at 0.
			coeffMain.add(new FormatLogicals(ite(gtZero(p), min(getTabVar(main.getVarNameDr(src), i) + " / " + p, "1"), "1")));
			coeffTorch.add(new FormatLogicals("1 - " + getTabVar(src.getVarNameInternCoeffS(0), i)));
		}
		createTabFlow(dstMng, src.getVarNameInternCoeffS(0), coeffMain);
		createTabFlow(dstMng, src.getVarNameInternCoeffS(1), coeffTorch);

		// K, P and N of each output are its share of the upstream ones
		for (int s = 0; s < avals.size(); s++) {
			OComponentWithFlow aval = avals.get(s);
			String coeff = src.getVarNameInternCoeffS(s);
			createShare(dstMng, src.getVarNameK(aval), coeff, amont.getVarNameK(src), n);
			createShare(dstMng, src.getVarNameP(aval), coeff, amont.getVarNameP(src), n);
			// A utility connector gets no N vector, so only K and P are split for it.
			if (!src.isUtility()) {
				createShare(dstMng, src.getVarNameN(aval), coeff, amont.getVarNameN(src), n);
			}
		}

		// the upstream is asked what both outputs ask
		OComponentWithFlow other = avals.get(avals.size() - 1);
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(sumV(main.getVarNameDr(src), other.getVarNameDr(src), i)));
		}
		createTabFlow(dstMng, src.getVarNameDr(amont), vect);
		Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, main.getVarNameDp(src) + " + " + other.getVarNameDp(src));
		addToManager(dstMng, log);
	}

	/**
	 * Builds an n-element vector whose element i is the prodV expression of coeff and amontVar at
	 * index i.
	 */
	private void createShare(DataManager dstMng, String name, String coeff, String amontVar, int n) {
		List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
		for (int i = 0; i < n; i++) {
			vect.add(new FormatLogicals(prodV(coeff, amontVar, i)));
		}
		createTabFlow(dstMng, name, vect);
	}
}
