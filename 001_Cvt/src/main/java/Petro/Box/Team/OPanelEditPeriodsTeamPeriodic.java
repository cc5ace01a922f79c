/*
 * Panel for editing periodic team period sets. It plugs OModelTablePeriodSetTeam and its own
 * cached dialogs into the shared periodic panel. getPeriodSet reads one table row back into a
 * CvtPeriodSet, checking the frequency and repeat values when asked to verify. The dialogs are
 * kept in static fields and rebuilt only when Appl.needRefresh says the stored refresh code is
 * stale.
 */
package Petro.Box.Team;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri.ComponentCheck;

import Petro.Box.PM.OPanelEditPeriodsPeriodicAbstract;
import Petro.Box.PM.PeriodicityBean;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.Impl.Team.Box.OBoxNewPeriodTeam;
import Petro.Planning.Impl.Team.Box.OPanelEditPeriodTeam;
import Petro.Planning.Impl.Team.OPeriodTeam;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;

public class OPanelEditPeriodsTeamPeriodic extends OPanelEditPeriodsPeriodicAbstract
{


    @Override
    protected OModelTablePeriodSetTeam createModel()
    {
        return new OModelTablePeriodSetTeam();
    }

    @Override
    protected String getOptionKeyColFilter()
    {
        return "Team.Periods.Periodics.Cols";
    }

    @Override
    protected CvtPeriod createPeriodSet()
    {
        // Each new row is backed by a team period.
        return new OPeriodTeam();
    }

    private static OBoxNewPeriodTeam _dlgNewPeriod = null;
    private static int _codeRefreshNewPeriod = -1;

    @Override
    protected final CvtBoxNewPeriods getDlgNewPeriod()
    {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(_dlgNewPeriod, _codeRefreshNewPeriod))
        {

            _dlgNewPeriod = new OBoxNewPeriodTeam(appl.getCurrentModal());

            _dlgNewPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            // Here exploitation choices are shown and periodic mode is forced, unlike the detailed
            // team panel.
            _dlgNewPeriod.setDisplayExploitation(true);
            _dlgNewPeriod.setDisplayPeriodic(true);
            _dlgNewPeriod.setForcePeriodic(true);


            _codeRefreshNewPeriod = appl.getCodeRefresh();
        }
        return _dlgNewPeriod;
    }

    private static DefaultBoxDialogEx _dlgEditMultiPeriod = null;
    private static int _codeRefreshEditMultiPeriod = -1;

    @Override
    protected DefaultBoxDialogEx getDlgEditMultiPeriod()
    {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(_dlgEditMultiPeriod, _codeRefreshEditMultiPeriod))
        {
            // The panel is built and relabelled before being wrapped, so the dialog is told not to
            // construct it again.
            OPanelEditPeriodTeam panel = new OPanelEditPeriodTeam();
            panel.doCreate();
            panel.setT0toTranslateLbl();
            _dlgEditMultiPeriod = new DefaultBoxDialogEx(appl.getCurrentModal(),
                    panel);
            _dlgEditMultiPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            _dlgEditMultiPeriod.setPanelAlreadyConstructed(true);
            _codeRefreshEditMultiPeriod = appl.getCodeRefresh();
        }
        return _dlgEditMultiPeriod;
    }

    private static OBoxSelectComponents _dlgDuplicatePeriods = null;
    private static int _codeRefreshDuplicatePeriods = -1;

    @Override
    protected OBoxSelectComponents getDlgSelectComponents()
    {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(_dlgDuplicatePeriods, _codeRefreshDuplicatePeriods))
        {
            _dlgDuplicatePeriods = new OBoxSelectComponents(appl.getCurrentModal(),
                    84);
            _codeRefreshDuplicatePeriods = appl.getCodeRefresh();
        }
        return _dlgDuplicatePeriods;
    }

    /**
     * Builds the set from the inherited period columns of the given model row plus the three extra
     * columns, so the row must come from OModelTablePeriodSetTeam.
     */
    @Override
    protected CvtPeriodSet getPeriodSet(int row, boolean verify) throws DialogException
    {
        CvtPeriodSet set = new CvtPeriodSet();
        // The reference period comes from the inherited columns and is also checked when verify is
        // true.
        CvtPeriod period = this.getPeriod(row, verify);

        PeriodicityBean repeat = (PeriodicityBean) this._periodModel.getValueAt(row, OModelTablePeriodSetTeam.IDX_REPEAT);
        String freq = (String) this._periodModel.getValueAt(row, OModelTablePeriodSetTeam.IDX_FREQ);
        TimeUnit freqUnit = (TimeUnit) this._periodModel.getValueAt(row, OModelTablePeriodSetTeam.IDX_FREQ_UNIT);

        if (verify)
        {
            // Column 4 is the frequency and 6 the repeat column. Only UNTIL and XTIME have their
            // end value or count checked as constants.
            ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, row, 4);
            if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.UNTIL)
            {
                ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, row, 6, repeat._until);
            }
            else if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.XTIME)
            {
                ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, row, 6, repeat._xtime);
            }
        }

        // _log must be a CvtPeriodsProvider, or this cast throws.
        set.setPeriodsProvider((CvtPeriodsProvider) this._log);
        set.setProperty("periodic", new CvtBool(true));
        // The keys written here are the ones setRow reads back, so renaming one side breaks the
        // round trip.
        set.setProperty("periodref", period);
        set.setProperty("periodicity", repeat._periodicity);
        set.setProperty("freq", new FormatLogicals(freq));
        set.setProperty("freqUnit", freqUnit);
        // UNTIL and DATE both store their end value under "until", and XTIME stores its count
        // under "xtime". Other modes store neither.
        if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.UNTIL || repeat._periodicity == CvtPeriodSet.PeriodicityMode.DATE)
        {
            set.setProperty("until", new FormatLogicals(repeat._until));
        }
        else if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.XTIME)
        {
            set.setProperty("xtime", new FormatLogicals(
                    repeat._xtime));
        }

        return set;
    }
}
