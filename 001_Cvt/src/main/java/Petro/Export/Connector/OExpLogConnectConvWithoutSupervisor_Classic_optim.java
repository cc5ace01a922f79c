/*
 * Computes, without supervisor variables, one scalar Coeff_E per upstream of a convergent
 * connector, then defines each upstream's Dr flow as its P flow times that coefficient. Results
 * are registered directly in dstMng as logicals through createTabFlow and addToManager. sumP is
 * built first because every Coeff_E expression refers to it. The Coeff_E variables are created
 * before the Dr flows that multiply by them.
 */
package Petro.Export.Connector;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Version sans superviseurs : seul le coefficient d'éligibilité Coeff_E de
 * chaque amont est calculé, puis appliqué au flot P de cet amont.
 */
public class OExpLogConnectConvWithoutSupervisor_Classic_optim extends
		OExportUtils {
	protected String getVarNameSump(final OComponentWithFlow src) {
		// The sumP flow gets a per-component name built from the export name of src.
		return src.getExport() + "_sumP";
	}

	protected String getVarNameCoeff_E(final OComponentWithFlow src,
			final OComponentWithFlow amont) {
		return src.getVarNameDr(amont) + "_Coeff_E";
	}

	public void createConvDr(final DataManager dstMng,
			final OComponentWithFlow src, final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval, final boolean withSupervisor,
			final StringBuilder msgOutDeclaration,
			final StringBuilder msgOutAffectation) {
		final OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;

		createConvDrSimpleWithoutSupervisor(dstMng, compSrc, amonts, aval);
	}

	/**
	 * Construit sumP, le coefficient Coeff_E de chaque amont puis les flots Dr.
	 */
	private void createConvDrSimpleWithoutSupervisor(final DataManager dstMng,
			final OComponentWithFlow src, final List<OComponentWithFlow> amonts,
			final OComponentWithFlow aval) {
		final int n = src.getFlowSize();
		final int amontsCount = amonts.size();

		// create sumP
		{
			final List<FormatLogicals> vectSumP = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// Entry i is the P of every upstream at i, joined by " + " inside parentheses; an
				// empty amonts list gives "()".
				final StringBuilder sumP_i = new StringBuilder("(");
				for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
					final OComponentWithFlow amont = amonts.get(iAmont);
					sumP_i.append(getTabVar(amont.getVarNameP(src), i));
					if (iAmont + 1 < amontsCount) {
						sumP_i.append(" + ");
					}
				}
				sumP_i.append(")");
				vectSumP.add(new FormatLogicals(sumP_i.toString()));
			}
			createTabFlow(dstMng, this.getVarNameSump(src), vectSumP);
		}

		for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
			final OComponentWithFlow amont = amonts.get(iAmont);

			final List<String> min_i = new ArrayList<>();
			for (int i = 0; i < n; i++) {

				String ite_1 = null;
				{
					// The candidate is 1.0 unless this upstream's P and sumP are both positive. In
					// that case it is 0.0 when downstream Dr is zero, and otherwise a min of three
					// terms.
					final StringBuilder ite_1_si = new StringBuilder();
					// conditions if
					ite_1_si.append(gtZero(getTabVar(amont.getVarNameP(src), i)));
					ite_1_si.append(" & ");
					ite_1_si.append(gtZero(getTabVar(getVarNameSump(src), i)));
					String ite_1_alors = null;
					{
						final String ite_2_si = eqZero(getTabVar(
								aval.getVarNameDr(src), i));
						final String ite_2_alors = "0.0";
						String ite_2_sinon = null;
						{
							String min = null;
							{
								String max = null;
								{
									final StringBuilder max_b = new StringBuilder();
									max_b.append(getTabVar(
											this.getVarNameSump(src), i));
									max_b.append("/");
									max_b.append(getTabVar(
											aval.getVarNameDr(src), i));
									max = max("1.0", max_b.toString());
								}

								final StringBuilder min_b = new StringBuilder();

								min_b.append(getTabVar(aval.getVarNameDr(src),
										i));
								min_b.append("/");
								min_b.append(getTabVar(
										this.getVarNameSump(src), i));
								// For example, sumP 8 and Dr 6 give max(1.0, 1.33) = 1.33, then
								// min(1.33, 0.75, 1.0) = 0.75. With sumP 4 and Dr 6 the result is
								// min(1.0, 1.5, 1.0) = 1.0.
								min = min(max, min_b.toString(), "1.0");
							}
							ite_2_sinon = min;
						}

						ite_1_alors = ite(ite_2_si, ite_2_alors, ite_2_sinon);
					}
					ite_1 = ite(ite_1_si.toString(), ite_1_alors, "1.0");
				}
				min_i.add(ite_1);
			}

			// Taking the min over all indices lets the tightest index set a single coefficient for
			// the whole flow.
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
			// Coeff_E is created as a FLOAT variable holding the smallest per-index candidate.
			final Logical log = createVar(this.getVarNameCoeff_E(src, amont),
					CvtDomain.FLOAT, coeffMin.toString());
			addToManager(dstMng, log);
		}

		// create the flow
		final OLogConnectConvDiv log = (OLogConnectConvDiv) src;
		// A Koon other than 1 prefixes each Dr term with the Koon variable.
		final boolean withKoon = (log.getKoon() != 1);
		for (int iAmont = 0; iAmont < amontsCount; iAmont++) {
			final OComponentWithFlow amont = amonts.get(iAmont);
			final List<FormatLogicals> vect = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				final StringBuilder sb = new StringBuilder();
				if (withKoon) {
					sb.append(log.getVarNameKoon());
					sb.append(" * ");
				}
				// Dr of this upstream at i is P at i times the scalar Coeff_E; for example, P 4
				// with Coeff_E 0.75 gives 3.
				sb.append(getTabVar(amont.getVarNameP(src), i));
				sb.append(" * ");
				sb.append(this.getVarNameCoeff_E(src, amont));
				vect.add(new FormatLogicals(sb.toString()));
			}
			createTabFlow(dstMng, src.getVarNameDr(amont), vect);
		}
	}
}
