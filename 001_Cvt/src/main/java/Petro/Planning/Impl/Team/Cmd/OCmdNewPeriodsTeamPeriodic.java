/*
 * Command that creates periodic team periods through a cached team new-period dialog. The title
 * and the exploitation, periodic and forced-periodic flags are set only when the dialog is
 * rebuilt, so later calls return the configured instance without touching it again.
 */
package Petro.Planning.Impl.Team.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Cmd.CvtCmdNewPeriodsPeriodic;
import Petro.Planning.Impl.Team.Box.OBoxNewPeriodTeam;
import Petro.Planning.WithPlanning;

public class OCmdNewPeriodsTeamPeriodic extends CvtCmdNewPeriodsPeriodic {
    public OCmdNewPeriodsTeamPeriodic(Document doc, WithPlanning comp) {
        super(doc, comp);
    }

    // -----------------------------
    // ------------ Dialog
    // -----------------------------

    private static OBoxNewPeriodTeam __dlg = null;
    private static int __codeRefresh = -1;

    @Override
    protected CvtBoxNewPeriods getDlg() {
        final Appl appl = _doc.getAppl();
        // Create lazy dialog
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            // Together with __codeRefresh, shared by all instances and rebuilt only when
            // needRefresh reports the cache is stale.
            __dlg = new OBoxNewPeriodTeam(appl.getCurrentModal());
            // Default values for all dialogs
            __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            __dlg.setDisplayExploitation(true);
            __dlg.setDisplayPeriodic(true);
            __dlg.setForcePeriodic(true);
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

}
