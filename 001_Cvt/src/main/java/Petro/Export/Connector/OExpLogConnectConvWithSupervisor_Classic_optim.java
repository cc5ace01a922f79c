/*
 * Generates, as text written into the declaration and affectation buffers, the expressions that
 * split a convergent connector's downstream demand Dr over its upstream components. createConvDr
 * casts src to OLogConnectConvDiv and runs part 1, which builds the per-index sum of upstream P
 * flows, the ratio of downstream Dr to that sum, and one scalar Coeff_E per upstream. It then runs
 * part 2, which defines each upstream's Dr flow as its P flow scaled by that Coeff_E. Part 2
 * refers to the Coeff_E names only as text, so it must run after part 1 has emitted them.
 */
package Petro.Export.Connector;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportUtils;

import java.util.ArrayList;
import java.util.List;

public class OExpLogConnectConvWithSupervisor_Classic_optim extends OExportUtils {
	protected String getVarNameCoeff_E(final OComponentWithFlow src,
			final OComponentWithFlow amont) {
		// Part 1 defines the coefficient under this name and part 2 multiplies by it, so both must
		// go through this method for the names to match.
		return src.getVarNameDr(amont) + "_Coeff_E";
	}

	public void createConvDr(final DataManager dstMng,
			final OComponentWithFlow src, final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval, final boolean withSupervisor,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation) {
		final OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
		// sequentialMode is passed as true here, so each Coeff_E is declared as well as assigned.
		createConvDrSimpleWithSupervisor_part1(dstMng, compSrc, amonts, aval,
				msgOutDeclaration, msgOutAffectation, true);

		createConvDrSimpleWithSupervisor_part2(dstMng, compSrc, amonts, aval,
				msgOutDeclaration, msgOutAffectation);
	}

	/**
	 * Construit sumP, Drin_SumP puis le coefficient Coeff_E de chaque amont.
	 */
	private void createConvDrSimpleWithSupervisor_part1(
			final DataManager dstMng, final OComponentWithFlow src,
			final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation, final boolean sequentialMode) {
		final int n = src.getFlowSize();
		final int amontsCount = amonts.size();

		// create sumP
		{
			final List<String> vectSumP = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// Each entry is the getTabVar terms of all upstreams at index i, joined by " + "
				// and wrapped in parentheses. For example, upstreams A and B give (A term + B
				// term), and an empty amonts list gives "()".
				final StringBuilder sumP_i = new StringBuilder("(");
				for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
					final OComponentWithFlow amont = amonts.get(iAmont);
					sumP_i.append(getTabVar(amont.getVarNameP(src), i));
					if (iAmont + 1 < amontsCount) {
						sumP_i.append(" + ");
					}
				}
				sumP_i.append(")");
				vectSumP.add(sumP_i.toString());
			}
			appendTabFlow("sumP", vectSumP, msgOutDeclaration,
					msgOutAffectation);
		}
		// create Drin_SumP
		{
			final List<String> vectDrDivSumP = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				StringBuilder div_i = new StringBuilder("");
				div_i.append(getTabVar(aval.getVarNameDr(src), i));
				div_i.append("/");
				div_i.append(getTabVar("sumP", i));

				// The ratio is used only when sumP at index i is greater than zero; otherwise the
				// entry falls back to 1.0.
				final String si = gtZero(getTabVar("sumP", i));
				vectDrDivSumP.add(ite(si, div_i.toString(), "1.0"));
			}
			appendTabFlow("Drin_SumP", vectDrDivSumP, msgOutDeclaration,
					msgOutAffectation);
		}
		for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
			final OComponentWithFlow amont = amonts.get(iAmont);

			final List<String> min_i = new ArrayList<>();
			for (int i = 0; i < n; i++) {

				// At each index the candidate is 1.0 unless this upstream's P and sumP are both
				// positive. In that case it is 0.0 when downstream Dr is zero, 1.0 when Drin_SumP
				// is approximately at least 1.0, and Drin_SumP otherwise. For example, Dr 6 and
				// sumP 8 give 0.75.
				String ite_1 = null;
				{
					final StringBuilder ite_1_si = new StringBuilder();
					// conditions if
					ite_1_si.append(gtZero(getTabVar(amont.getVarNameP(src), i)));
					ite_1_si.append(" & ");
					ite_1_si.append(gtZero(getTabVar("sumP", i)));
					String ite_1_alors = null;
					{
						final String ite_2_si = eqZero(getTabVar(
								aval.getVarNameDr(src), i));
						final StringBuilder ite_2_alors = new StringBuilder(
								"0.0");
						String ite_2_sinon = null;
						{
							// The approximate comparison takes its tolerance settings from the
							// document options reached through dstMng.
							final String si = gteApprox(
									getTabVar("Drin_SumP", i), "1.0",
									dstMng.getDoc().getDocOptions());
							ite_2_sinon = ite(si, "1.0",
									getTabVar("Drin_SumP", i));
						}

						ite_1_alors = ite(ite_2_si, ite_2_alors.toString(),
								ite_2_sinon);
					}
					ite_1 = ite(ite_1_si.toString(), ite_1_alors, "1.0");
				}
				min_i.add(ite_1);
			}

			// Coeff_E is a single scalar: the min over all n per-index candidates, written one per
			// line, so the tightest index limits the whole flow.
			final StringBuilder coeffMin = new StringBuilder("min(\n");
			for (int iMin = 0; iMin < min_i.size(); iMin++) {
				final String expr = min_i.get(iMin);
				coeffMin.append("\t");
				coeffMin.append(expr);
				if (iMin + 1 < min_i.size()) {
					coeffMin.append(",\n");
				}
			}
			coeffMin.append(")");
			appendVar(this.getVarNameCoeff_E(src, amont), coeffMin.toString(),
					sequentialMode ? msgOutDeclaration : null,
					msgOutAffectation);
		}
	}

	private void createConvDrSimpleWithSupervisor_part2(
			final DataManager dstMng, final OComponentWithFlow src,
			final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation) {
		final int n = src.getFlowSize();
		final OLogConnectConvDiv log = (OLogConnectConvDiv) src;
		// A Koon other than 1 adds the Koon variable as a leading factor of every Dr term.
		final boolean withKoon = (log.getKoon() != 1);
		// create the flow
		final int amontsCount = amonts.size();
		for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
			final OComponentWithFlow amont = amonts.get(iAmont);
			final List<FormatLogicals> vectInit = new ArrayList<>();
			final List<String> vect = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// init
				vectInit.add(new FormatLogicals("0.0"));
				final StringBuilder sb = new StringBuilder();
				if (withKoon) {
					sb.append(log.getVarNameKoon());
					sb.append(" * ");
				}
				// The term for index i is this upstream's P at i times the scalar Coeff_E; for
				// example, P 8 with Coeff_E 0.75 gives 6.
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
}
