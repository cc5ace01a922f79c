/*
 * Generates the split of a convergent connector's downstream Dr over its upstreams by priority.
 * Upstreams are served in list order, each taking as much of the remaining demand as its P flow
 * allows. For each upstream in turn, createConvDr emits sumDr (the Dr already given to the earlier
 * upstreams), then that upstream's Coeff_E from Dr minus sumDr, and finally its Dr flow as P times
 * Coeff_E. The order matters because sumDr for upstream k reads the Dr flows emitted for upstreams
 * 0 to k-1 in earlier iterations.
 */
package Petro.Export.Connector;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionsTools;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportUtils;

import java.util.ArrayList;
import java.util.List;

public class OExpLogConnectConvWithSupervisor_Priority extends OExportUtils {
	private String getSumDrVar() {
		// Every upstream shares this one name, and it is reassigned before each use.
		return "sumDr";
	}

	protected String getVarNameCoeff_E(final OComponentWithFlow src,
			final OComponentWithFlow amont) {
		return src.getVarNameDr(amont) + "_Coeff_E";
	}

	public void createConvDr(final DataManager dstMng,
			final OComponentWithFlow src, final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation) {
		final int n = src.getFlowSize();

		final OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;

		final int amontsCount = amonts.size();
		for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
			final OComponentWithFlow amont = amonts.get(iAmont);

			// createSumDR
			createSumDr_i(compSrc, amonts, aval, iAmont, msgOutDeclaration,
					msgOutAffectation);

			createCoeff_E(dstMng.getDoc().getDocOptions(), compSrc, amonts,
					aval, iAmont, msgOutDeclaration, msgOutAffectation);

			final List<FormatLogicals> vectInit = new ArrayList<>();
			final List<String> vect = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// init
				vectInit.add(new FormatLogicals("0.0"));
				final StringBuilder sb = new StringBuilder();
				sb.append(getTabVar(amont.getVarNameP(src), i));
				sb.append(" * ");
				sb.append(this.getVarNameCoeff_E(src, amont));
				vect.add(sb.toString());
			}
			createTabFlow(dstMng, src.getVarNameDr(amont), vectInit);
			propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, src,
					src.getVarNameDr(amont), vect);
		}
	}

	private void createSumDr_i(final OLogConnectConvDiv src,
			final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval, final int currentAmontIdx,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation) {
		final int n = src.getFlowSize();

		// sum of the Dr of the upstream components preceding the current one
		if (currentAmontIdx > 0) {
			final List<String> vectSumDr = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// sum
				final StringBuilder sumDrI = new StringBuilder("(");
				// Only upstreams before the current index are summed; for index 2, each entry is
				// (Dr of upstream 0 + Dr of upstream 1) at i.
				for (int iAmont = 0; iAmont < currentAmontIdx; iAmont++) {
					final OComponentWithFlow amont = amonts.get(iAmont);
					sumDrI.append(getTabVar(src.getVarNameDr(amont), i));
					if (iAmont + 1 < currentAmontIdx) {
						sumDrI.append(" + ");
					}
				}
				sumDrI.append(")");
				vectSumDr.add(sumDrI.toString());
			}
			// sumDr is declared only when it is first built, at index 1; later upstreams pass null
			// and only reassign it.
			appendTabFlow(this.getSumDrVar(), vectSumDr,
					(currentAmontIdx == 1) ? msgOutDeclaration : null,
					msgOutAffectation);
		}
	}

	private void createCoeff_E(final OptionsTools opts,
			final OLogConnectConvDiv src, final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval, final int currentAmontIdx,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation) {
		final int n = src.getFlowSize();

		final OComponentWithFlow currentAmont = amonts.get(currentAmontIdx);

		final List<String> min_i = new ArrayList<>();
		for (int i = 0; i < n; i++) {

			String ite_1 = null;
			{
				final String amont_P_i = getTabVar(currentAmont.getVarNameP(src), i);
				final String dr_i = getTabVar(aval.getVarNameDr(src), i);

				final StringBuilder ite_1_si = new StringBuilder();
				// conditions if
				ite_1_si.append(eqZero(amont_P_i)); // flot_i == 0,

				ite_1_si.append(" | ");

				final StringBuilder y = new StringBuilder(dr_i);

				if (currentAmontIdx > 0) {
					y.append(" - ");
					y.append(getTabVar(this.getSumDrVar(), i));

				}
				
				ite_1_si.append(lteApprox(amont_P_i, y.toString(), opts));

				final StringBuilder ite_1_alors = new StringBuilder();
				ite_1_alors.append("1.0");

				// Otherwise the candidate is the remaining demand divided by P; for example, Dr
				// 10, sumDr 4 and P 8 give (10 - 4) / 8 = 0.75.
				final StringBuilder ite_1_sinon = new StringBuilder();
				ite_1_sinon.append("(");
				ite_1_sinon.append(dr_i);

				if (currentAmontIdx > 0) {
					ite_1_sinon.append(" - ");
					ite_1_sinon.append(getTabVar(this.getSumDrVar(), i));

				}
				ite_1_sinon.append(")");
				ite_1_sinon.append(" / ");
				ite_1_sinon.append(amont_P_i);

				ite_1 = ite(ite_1_si.toString(), ite_1_alors.toString(),
						ite_1_sinon.toString());
			}
			min_i.add(ite_1);

		}

		// The leading 1. caps Coeff_E at 1, and taking the min over every index lets the tightest
		// one decide for the whole flow.
		final StringBuilder coeffMin = new StringBuilder("min(1.,\n");
		for (int iMin = 0; iMin < min_i.size(); iMin++) {
			final String expr = min_i.get(iMin);
			coeffMin.append("\t");
			coeffMin.append(expr);
			if (iMin + 1 < min_i.size()) {
				coeffMin.append(",\n");
			}
		}
		coeffMin.append(")");
		appendVar(this.getVarNameCoeff_E(src, currentAmont),
				coeffMin.toString(), msgOutDeclaration, msgOutAffectation);
	}
}
