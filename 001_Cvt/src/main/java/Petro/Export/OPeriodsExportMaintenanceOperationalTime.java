/*
 * Variant of the maintenance-calendar export that counts maintenance in operational time instead
 * of calendar time. Its periods are the component's operational periods, and each delay is the gap
 * between the t0 of consecutive periods. _lastMaintenanceStart carries the previous t0 from one
 * period to the next. Transitions are marked with Memory. A transition's guard lets it fire only
 * while the component is in the Work, DegradedFailure or Restart state and the maintenance
 * duration is zero.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.ParamNamed;

import Petri12.Doc.QLogTrans;
import Petri12.QDoc;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriod;

import Util.Bean.CvtBool;

public class OPeriodsExportMaintenanceOperationalTime extends OPeriodsExportMaintenanceCalendar {
    private final String _stateVarNAme;
    /**
     * Holds the previous period's t0 as text and starts at "0.0", so the first delay is measured
     * from zero.
     */
    private String _lastMaintenanceStart;

    public OPeriodsExportMaintenanceOperationalTime(final PetroDoc petroDoc, final QDoc destDoc, final Page pg,
            final OComponentWithPM comp) {
        super(petroDoc, destDoc, pg, comp);
        _stateVarNAme = comp.getVarNameState();
        _lastMaintenanceStart = "0.0";
        // Replaces the calendar periods loaded by the superclass constructor.
        setPeriods(comp.getOperationnalPeriods().getPeriods());
    }

    @Override
    protected String getToolsVarName() {
        return _pmiDurationVarName + "_op";
    }

    @Override
    protected void configureTransition(final Petri12ToolFactory petriFactory, final QLogTrans logTrans,
            final CvtPeriod oPeriod, final boolean endOfPrecPeriod) {
        super.configureTransition(petriFactory, logTrans, oPeriod, endOfPrecPeriod);

        logTrans.setProperty("Memory", new CvtBool(true));
        // Stores this period's t0, the same value createLawDelay has just stored.
        _lastMaintenanceStart = oPeriod.getFLProperty("t0").getFormatedText();
    }

    @Override
    protected Law createLawDelay(final CvtPeriod period, final boolean endOfPrecPeriod) {
        final String t0 = period.getFLProperty("t0").getFormatedText();
        final StringBuilder sbDelay = new StringBuilder();
        // Builds the text "t0-previous"; for example, a t0 of 500.0 after a previous t0 of 200.0
        // gives "500.0-200.0".
        sbDelay.append(t0);
        sbDelay.append("-");
        sbDelay.append(_lastMaintenanceStart);
        _lastMaintenanceStart = t0;

        final Law delayLaw = _lawMng.createLaw(0);
        // Parameter 0 holds the difference expression as text, so it is evaluated inside the Petri
        // model rather than here.
        delayLaw.setParamAt(0, new ParamNamed(0, _lawMng, sbDelay.toString()));
        return delayLaw;

    }

    @Override
    protected String createGuard(final CvtPeriod period, final boolean endOfPrecPeriod) {
        final StringBuilder sb = new StringBuilder();
        sb.append("((");
        sb.append(eq(_stateVarNAme, String.valueOf(OComponentWithAttributs.ComponentState.Work.getValue())));
        sb.append(") | (");
        sb.append(eq(_stateVarNAme, String.valueOf(OComponentWithAttributs.ComponentState.DegradedFailure.getValue())));
        sb.append(") | (");
        sb.append(eq(_stateVarNAme, String.valueOf(OComponentWithAttributs.ComponentState.Restart.getValue())));
        sb.append("))");
        sb.append(" & ");
        // The state test is ANDed with the duration variable being zero.
        sb.append(eqZero(_pmiDurationVarName));
        return sb.toString();
    }
}
