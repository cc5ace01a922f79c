/*
 * Command for editing one existing team period; it reuses the base edit logic and supplies only
 * the dialog, a team period edit panel inside a generic box dialog.
 */
package Petro.Planning.Impl.Team.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petro.Planning.Cmd.CvtCmdEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.Team.Box.OPanelEditPeriodTeam;

public class OCmdEditPeriodTeam extends CvtCmdEditPeriod {

    public OCmdEditPeriodTeam(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet, CvtPeriod period) {
        super(doc, provider, periodSet, period);
    }

    /**
     * Shared by every instance of this command and rebuilt only when appl.needRefresh reports that
     * the cached dialog is stale; __codeRefresh keeps the refresh code from the last build.
     */
    private static DefaultBoxDialogEx __dlg = null;
    private static int __codeRefresh = -1;

    @Override
    protected DefaultBoxDialogEx getDlg() {
        final Appl appl = _doc.getAppl();
        // Create lazy dialog
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = new DefaultBoxDialogEx(appl.getCurrentModal(), new OPanelEditPeriodTeam());
            __codeRefresh = appl.getCodeRefresh();
        }
        // Update values
        __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
        // The title is reset on every call, including when the cached dialog is reused.
        return __dlg;
    }
}
