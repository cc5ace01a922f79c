/*
 * Result dialog for a BDD case analysis: it builds the results tab panel and a warning text
 * joining up to three messages with newlines.
 */
package Bool.Computation.Ihm;

import Bool.AraliaOptions;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Res.ResAralia;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.Res.ResCvt;

import java.awt.Window;
import java.util.Collection;

public class BDDResultBox extends CAResultBox {

	public BDDResultBox(final Window parent, final Document doc, final BDDDefaultCaseAnalysis ca) {
		super(parent, doc, ca);
	}

	@Override
	public CAResultTabsPanel createPanelResults() {
		return new BDDResultTabsPanel(_doc, (BDDDefaultCaseAnalysis) _ca);
	}

	@Override
	protected String getWarnings() {
		return getWarnings((BDDDefaultCaseAnalysis) _ca);
	}

	// --- Gestion des warnings
	public static String getWarnings(final BDDDefaultCaseAnalysis ca) {
		final StringBuilder sb = new StringBuilder();
		final int truncationOrder = AraliaOptions.getTruncationOrder(ca.getParams());
		// A positive truncation order adds the truncation warning.
		if (truncationOrder > 0) {
			sb.append(ResCvt.msgFormat("DLG_RESULT_TRUNCATION_WARNING_MF", truncationOrder));
		}
		final String warnPrOnPBDD = (String) ca.getInfo("Info-Warn-pBDD");
		// The info is read as a String; parseBoolean gives false for null or any text other than
		// "true" in any case.
		if (Boolean.parseBoolean(warnPrOnPBDD)) {
			if (!sb.isEmpty()) {
				sb.append("\n");
			}
			sb.append(ResAralia.getString("DLG_RESULT_ON_PBDD"));
		}
		// The time-zero check runs only when at least one of these four options is true.
		final boolean needAvailabilityAtT0 = AraliaOptions.countTrueOptions(ca.getParams(), "Probaw",
				"Probalbdeq", "ProbaR", "ProbaF") > 0;
		if (needAvailabilityAtT0) {
			boolean t0Error = false;
			final Collection<BDDCAResult<CAPoint>> uResults = ca.getCAResults(BDDComputeTypes.PR);
			for (final BDDCAResult<CAPoint> result : uResults) {
				if (result.isEmpty()) {
					continue;
				}

				final CAPointTimeValue first = (CAPointTimeValue) result.get(0);
				// Every non-empty PR result must start at time 0 with value 0; Double.compare
				// counts -0.0 or NaN as a mismatch, and the first mismatch stops the loop.
				if (Double.compare(0.0, first.getTimeInDouble()) != 0 || Double.compare(0.0, first.getValue()) != 0) {
					t0Error = true;
					break;
				}
			}
			if (t0Error) {
				if (!sb.isEmpty())
					sb.append("\n");
				sb.append(ResAralia.getString("MSG_DATABOX_FIAB_KO_TIME_0"));
			}
		}
		return sb.toString();
	}
	// ---
}
