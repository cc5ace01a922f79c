/*
 * Builds, for one component, two Petri-net subnets in the destination document that record how
 * long each failure lasts as a histogram table. export reads the options, then calls exportForTab
 * twice, once with total true and once with false. Each subnet is a cycle: a failure transition
 * stamps the start time, either an end-of-failure or a delay-controlled transition moves the token
 * on, and a final transition turns the elapsed time into a bucket index and increments that
 * bucket. The Petro source document supplies the tool factory, and the destination document
 * supplies the mediator, the logical manager and the options.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Moca.MocaOptions;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.OComponentWithDurationFailures;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.PetroDoc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class OExportDurationFailures extends OExportVarInFailure{

    /**
     * Priority given only to the failure-start transition; the other transitions get null.
     */
    private static final int PRIORITY   = -10000;

    /**
     * Source document whose export data provides the tool factory used for every place, transition
     * and link.
     */
    private PetroDoc        _petroDoc;
    private QDoc            _qDoc;

    /**
     * Top-left anchor of the first subnet; the second subnet uses the same X and sits 5 * DY = 500
     * lower.
     */
    final private static Point2D OUTPUT_POS = new Point2D.Double(100, 170);

    /**
     * Layout spacing. For anchor (x0, y0) the cycle lands at x0, x0+175 and x0+350 on the top row,
     * then x0+525 at y0-100 and y0+100, then x0+700 at y0, then x0+525 at y0+200.
     */
    private static final double  DX         = 175.0;
    private static final double  DY         = 100.0;

    public OExportDurationFailures(PetroDoc srcDoc, QDoc destDoc) {
        _petroDoc = srcDoc;
        _qDoc = destDoc;
        // The factory must be bound to the destination document before exportForTab creates
        // anything with it.
        _petroDoc.getExportData().getToolFactory().initialize(_qDoc);
    }

    public String getVarNameTabDurationTotalFailure(Logical log, boolean total) {
        return OExportUtils.getVarNameFromRdp(log, getVarName("durationFailures",total));
    }

    public String getVarNameLastTimeTotalFailure(Logical log, boolean total) {
        return OExportUtils.getVarNameFromRdp(log, getVarName("lastTimeFailure",total));
    }

    /**
     * Parses TimesFailuresStep and converts it with the TimesFailuresUnit TimeUnit's
     * toStandardValue; a non-numeric step throws NumberFormatException.
     */
    public static double getStepInHour(OptionsToolsInterface opts) {
        String timesFailuresStep = (String) opts.getProperty("Moca", "TimesFailuresStep");
        TimeUnit timesFailuresUnit = (TimeUnit) opts.getProperty("Moca", "TimesFailuresUnit");
        double step = Double.parseDouble(timesFailuresStep);
        double stepInHour = timesFailuresUnit.toStandardValue(step);
        return stepInHour;
    }

    /**
     * Bucket count is ceil(to / step) + 1 using the raw option strings, so to=10, step=2 gives 6
     * and to=9, step=2 also gives 6.
     */
    public static long getNbIntervals(OptionsToolsInterface opts) {
        String timesFailuresTo = (String) opts.getProperty("Moca", "TimesFailuresTo");
        String timesFailuresStep = (String) opts.getProperty("Moca", "TimesFailuresStep");
        double to = Double.parseDouble(timesFailuresTo);
        double step = Double.parseDouble(timesFailuresStep);
        long nbIntervals = (long) Math.ceil(to / step) + 1;
        return nbIntervals;
    }

    public void export(OComponentWithDurationFailures comp, Page dstPage) {

        // When the option is off, nothing is created for this component.
        boolean timesFailuresEnable = _qDoc.getDocOptions().isProperty("Moca", "TimesFailuresEnable");
        if (!timesFailuresEnable) {
            return;
        }

        long nbIntervals = getNbIntervals(_qDoc.getDocOptions());
        double stepInHour = getStepInHour(_qDoc.getDocOptions());

        exportForTab(comp, dstPage, stepInHour, nbIntervals, true, OUTPUT_POS.getX(),
                OUTPUT_POS.getY());

        exportForTab(comp, dstPage, stepInHour, nbIntervals, false, OUTPUT_POS.getX(),
                OUTPUT_POS.getY() + 5 * DY);
    }

    /**
     * Of the seven TS flags only TS3 is enabled; the time is set to "at " followed by the maximum
     * simulated time in hours.
     */
    private void configureTab(QLogTab log, OptionsToolsInterface opts) {
        log.setProperty("TS1", new CvtBool(false));
        log.setProperty("TS2", new CvtBool(false));
        log.setProperty("TS3", new CvtBool(true));
        log.setProperty("TS4", new CvtBool(false));
        log.setProperty("TS5", new CvtBool(false));
        log.setProperty("TS6", new CvtBool(false));
        log.setProperty("TS7", new CvtBool(false));

        log.setProperty("DefTime", new CvtBool(false));
        log.setProperty("Time", "at " + String.valueOf(MocaOptions.getMaxTimeInHours(opts)));
        log.setProperty("TimeUnit", TimeUnit.HOUR.name());
        log.setProperty("TimeType", new CvtLong(0L));
        log.setProperty("Observed", new CvtBool(true));
    }

    private void exportForTab(OComponentWithDurationFailures comp, Page dstPage, double step,
            long nbIntervals, boolean total, double x0, double y0) {
        // Throws ClassCastException if the component is not also an OLogBlocWithFlow.
        OLogBlocWithFlow bloc = (OLogBlocWithFlow) comp;
        Petri12ToolFactory petriFactory = _petroDoc.getExportData().getToolFactory();
        Mediator med = _qDoc.getMediator();
        QNetManager dstMng = (QNetManager)_qDoc.getLogicalManager();
        LawManager lawMng = LawManager.getManager("Delay12");
        Law drcLaw = lawMng.createLaw(0);

        String tabDuration = getVarNameTabDurationTotalFailure(bloc, total);
        String varLastTime = getVarNameLastTimeTotalFailure(bloc, total);

        List<FormatLogicals> defines = new ArrayList<>();
        // One "0" initial value per bucket, so the table has exactly nbIntervals integer entries.
        for (int i = 0; i < nbIntervals; i++) {
            defines.add(new FormatLogicals("0"));
        }
        QLogTab tab = ExportUtils.createTab(tabDuration, defines, CvtDomain.INT);
        configureTab(tab, _qDoc.getDocOptions());
        addToManager(dstMng, tab);

        QLogVar var = (QLogVar) createVar(varLastTime, CvtDomain.FLOAT, "0.0");
        addToManager(dstMng, var);

        // Name of the expression that the failure transitions test; the total flag is passed along
        // so each subnet watches its own variant.
        String varInFailure = createVarInFailure(_qDoc, comp, total);

        double x = x0;
        double y = y0;

        //place ATTENTE PANNE
        QToolPlace pl_no_failure = petriFactory.createPlace(dstPage,
                getVarNameFromRdp(bloc, getVarName("no_failure",total)),
                new Point2D.Double(x, y));
        QLogPlace log_no_failure = (QLogPlace) med.getLogical(pl_no_failure);
        // One initial token here starts the cycle in the no-failure state.
        log_no_failure.setProperty("Init", new CvtLong(1));

        x += DX;
        y += 0;

        //transition DEBUT PANNE
        QToolTrans tr_failure = petriFactory.createTrans(dstPage,
                getVarNameFromRdp(bloc, getVarName("failure",total)), new Point2D.Double(x, y),
                getVarName("failure",total), bloc.getExport(), false);
        StringBuilder msgIn = new StringBuilder();
        msgIn.append(varInFailure);
        StringBuilder msgOut = new StringBuilder();
        // On firing, the failure-start transition stores time() in the last-time variable; it is
        // enabled by the varInFailure condition.
        appendVar(varLastTime, "time()", null, msgOut);
        QLogTrans log_tr_failure = (QLogTrans) med.getLogical(tr_failure);
        petriFactory.configureTrans(log_tr_failure, drcLaw, msgIn.toString(), msgOut.toString(),
                true, String.valueOf(PRIORITY));

        x += DX;
        y += 0;

        //place EN PANNE
        QToolPlace pl_failure = petriFactory.createPlace(dstPage,
                getVarNameFromRdp(bloc, getVarName("failure",total)), new Point2D.Double(x, y));

        x += DX;
        y  -= DY;

        //transition FIN PANNE
        QToolTrans tr_end_failure = petriFactory.createTrans(dstPage,
                getVarNameFromRdp(bloc, getVarName("end_failure",total)),
                new Point2D.Double(x, y), getVarName("end_failure",total), bloc.getExport(), false);
        // Enabled by the negated varInFailure condition, so this transition leaves the failed
        // state when the failure ends; it has no output actions.
        msgIn = new StringBuilder();
        msgIn.append("! ");
        msgIn.append(varInFailure);
        msgOut = new StringBuilder();
        QLogTrans log_tr_end_failure = (QLogTrans) med.getLogical(tr_end_failure);
        petriFactory.configureTrans(log_tr_end_failure, drcLaw, msgIn.toString(), msgOut.toString(),
                true, null);

        x += 0;
        y  += 2*DY;

        //transition CONTROLE DELAI
        QToolTrans tr_end_delay = petriFactory.createTrans(dstPage,
                getVarNameFromRdp(bloc, getVarName("end_delay",total)),
                new Point2D.Double(x, y), getVarName("end_delay",total), bloc.getExport(), false);
        msgIn = new StringBuilder();
        msgOut = new StringBuilder();
        QLogTrans log_tr_end_delay = (QLogTrans) med.getLogical(tr_end_delay);
        // Second way out of the failed place, using law 9 of the Delay12 manager with its first
        // parameter set to the named expression "delay()".
        Law delayLaw = lawMng.createLaw(9);
        ParamNamed param = new ParamNamed(15, lawMng, "delay()");
        delayLaw.setParamAt(0, param);
        petriFactory.configureTrans(log_tr_end_delay, delayLaw, msgIn.toString(),
                msgOut.toString(), true, null);
        // Limit is set to 1 on the delay transition.
        log_tr_end_delay.setProperty("Limit", new CvtLong(1));

        x += DX;
        y -= DY;

        //place END CONTROLE DELAI
        QToolPlace pl_end_affect = petriFactory.createPlace(dstPage,
                getVarNameFromRdp(bloc, getVarName("end_affect",total)),
                new Point2D.Double(x, y));

        // Places the bookkeeping transition below the delay transition, at x0+525, y0+200, before
        // closing the cycle.
        x -= DX;
        y += 2*DY;

        //transition MAJ TABLEAU POUR END DELAI/FAILURE
        QToolTrans tr_end_affect = petriFactory.createTrans(dstPage,
                getVarNameFromRdp(bloc, getVarName("end_affect",total)),
                new Point2D.Double(x, y), getVarName("end_affect",total), bloc.getExport(), false);
        msgIn = new StringBuilder();
        msgOut = new StringBuilder();
        StringBuilder sbDecl = new StringBuilder();
        StringBuilder sbAff = new StringBuilder();
        // Reuses the last-time variable to hold the elapsed duration, time() minus the stored
        // start, so it no longer holds the start time afterwards.
        appendVar(varLastTime, "time() - " + varLastTime, null, sbAff);
        // The bucket update runs only when the gtZero condition on the elapsed duration holds.
        sbAff.append("if(" + gtZero(varLastTime) + "){\n");
        // Bucket index is int(duration / step) + 1, capped at nbIntervals. With step 0.5 and
        // duration 1.2 that gives int(2.4)+1 = 3, and any overlong failure falls into the last
        // bucket.
        appendVari("index", "min(int(" + varLastTime + "/" + String.valueOf(step) + ") +1,"
                + nbIntervals + ")", sbDecl, sbAff, 1);
        String tabIndex = getTabVarReal(tabDuration, "index");
        appendVar(tabIndex, tabIndex + " + 1", null, sbAff, 1);
        sbAff.append("}\n");
        msgOut.append(sbDecl.toString());
        msgOut.append(sbAff.toString());

        QLogTrans log_tr_end_affect = (QLogTrans) med.getLogical(tr_end_affect);
        petriFactory.configureTrans(log_tr_end_affect, drcLaw, msgIn.toString(), msgOut.toString(),
                true, null);

        // Arcs form the cycle no_failure → failure → failed place → (end_failure or end_delay) →
        // end_affect place → end_affect → no_failure, so one token circulates per subnet.
        petriFactory.createLink(pl_no_failure, tr_failure);
        petriFactory.createLink(tr_failure, pl_failure);
        petriFactory.createLink(pl_failure, tr_end_failure);
        petriFactory.createLink(pl_failure, tr_end_delay);
        petriFactory.createLink(tr_end_failure, pl_end_affect);
        petriFactory.createLink(tr_end_delay, pl_end_affect);
        petriFactory.createLink(pl_end_affect, tr_end_affect);
        petriFactory.createLink(tr_end_affect, pl_no_failure);
    }
}
