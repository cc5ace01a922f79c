/*
 * Panel for editing individual team periods in a table. It supplies the team table model,
 * column-filter key, comparator and new-period factory to the shared detailed panel. It caches
 * three dialogs in static fields shared by every instance. Each dialog is rebuilt only when
 * Appl.needRefresh reports that the stored refresh code is out of date. actionMultiEdit applies
 * one dialog's values to all selected rows at once.
 */
package Petro.Box.Team;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Petro.Box.PM.OPanelEditPeriodsDetailedAbstract;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.Impl.Team.Box.OBoxNewPeriodTeam;
import Petro.Planning.Impl.Team.Box.OPanelEditPeriodTeam;
import Petro.Planning.Impl.Team.OPeriodTeam;
import Petro.Planning.Impl.Team.OPeriodTeamComparator;
import Petro.Util.OComponentUtils;

public class OPanelEditPeriodsTeamDetailed extends OPanelEditPeriodsDetailedAbstract
{


    @Override
    protected OModelTablePeriodTeam createModel()
    {
        return new OModelTablePeriodTeam();
    }

    @Override
    protected String getOptionKeyColFilter()
    {
        return "Team.Periods.Cols";
    }

    @Override
    protected CvtPeriodComparator<?> getPeriodsComparator()
    {
        // A fresh comparator is built on each call from the manager's current evaluate helper.
        EvaluateHelper helper = this._mng.getEvaluateHelper();
        return new OPeriodTeamComparator(helper);
    }




    /**
     * Static, so one dialog instance is reused by every panel until the application's refresh code
     * changes.
     */
    private static OBoxNewPeriodTeam _dlgNewPeriod = null;
    private static int _codeRefreshNewPeriod = -1;

    @Override
    protected final OBoxNewPeriodTeam getDlgNewPeriod()
    {
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(_dlgNewPeriod, _codeRefreshNewPeriod)) {

            _dlgNewPeriod = new OBoxNewPeriodTeam(appl.getCurrentModal());

            _dlgNewPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            // Unlike the periodic panel, exploitation choices are hidden and periodic mode is
            // offered but not forced.
            _dlgNewPeriod.setDisplayExploitation(false);
            _dlgNewPeriod.setDisplayPeriodic(true);
            _dlgNewPeriod.setForcePeriodic(false);

            // The code is stored only after the dialog is fully set up, so the next call reuses
            // it.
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
        if (appl.needRefresh(_dlgEditMultiPeriod, _codeRefreshEditMultiPeriod)) {
            OPanelEditPeriodTeam panel = new OPanelEditPeriodTeam();
            // The panel is built and its t0 label switched before it goes into the dialog, and
            // setPanelAlreadyConstructed tells the dialog not to build it again.
            panel.doCreate();
            panel.setT0toTranslateLbl();
            _dlgEditMultiPeriod = new DefaultBoxDialogEx(appl.getCurrentModal(), panel);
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
        if (appl.needRefresh(_dlgDuplicatePeriods, _codeRefreshDuplicatePeriods)) {
            _dlgDuplicatePeriods = new OBoxSelectComponents(appl.getCurrentModal(),
                    84);
            _codeRefreshDuplicatePeriods = appl.getCodeRefresh();
        }
        return _dlgDuplicatePeriods;
    }

    @Override
    protected void actionMultiEdit()
    {
        int rows[] = this._periodTable.getSelectedRows();
        if (rows == null || rows.length == 0)
            return;
        int []rowsModel = new int[rows.length];
        for (int i = 0 ; i < rows.length ; i++){
            // Selected view rows are mapped to model rows because sorting or filtering can reorder
            // the view.
            rowsModel[i] = this._periodTable.convertRowIndexToModel(rows[i]);
        }

        DefaultBoxDialogEx dlg = getDlgEditMultiPeriod();
        OPanelEditPeriodTeam panel = (OPanelEditPeriodTeam) dlg.getPanel();


        // The dialog is pre-filled from the first selected row only: column 0 is the name, 3 the
        // length and 1 the description.
        panel.setNamePeriod((String) this._periodModel.getValueAt(rowsModel[0], 0));

        // T0 starts at "0" rather than the row's value, because whatever T0 is entered is added as
        // an offset to each row's own start.
        panel.setT0("0");

        panel.setLength((String) this._periodModel.getValueAt(rowsModel[0], 3));
        panel.setDesc((String) this._periodModel.getValueAt(rowsModel[0], 1));
        panel.init(_mng, _otherCmds);

        if (!dlg.DoModal())
            return;
        for (int i = 0 ; i < rowsModel.length ; i++) {
            // Name, description and length from the dialog replace the values in every selected
            // row.
            _periodModel.setValueAt(panel.getNamePeriod(), rowsModel[i], 0);
            _periodModel.setValueAt(panel.getDesc(), rowsModel[i], 1);
            /* t0 is added to each row unless it evaluates to the constant 0 */
            final Double deltaT = OComponentUtils.getCstValueIfPossible(_mng, panel.getT0());
            // The offset is skipped only when it evaluates to exactly 0. A non-constant expression
            // (null result), NaN or a non-zero value is prefixed to the row's T0. For example, T0
            // "5" with a row T0 of "T1" gives "5+T1", while "0" leaves "T1" untouched.
            if (deltaT == null || Double.isNaN(deltaT) || deltaT != 0) {
                final String t0 = (String) _periodModel.getValueAt(rowsModel[i], 2);
                _periodModel.setValueAt(panel.getT0() + "+" + t0, rowsModel[i], 2);
            }
            _periodModel.setValueAt(panel.getLength(), rowsModel[i], 3);
        }
        // One change event covers all the rows updated above.
        this._periodModel.fireTableDataChanged();
    }

    @Override
    public CvtPeriod createPeriod()
    {
        return new OPeriodTeam();
    }



}
