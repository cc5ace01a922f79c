/*
 * Command that creates detailed periods for a team resource. It opens a cached team new-period
 * dialog, passes it a default name in toDlg, and on redo sets the resource's AvailableMode to
 * PLANNING, clearing AvailableCond first when the mode was CONDITION. The base redo runs last.
 * Each property change is run with firstdo and stored in _innerCmds.
 */
package Petro.Planning.Impl.Team.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Cmd.CvtCmdNewPeriodsDetailed;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.Team.Box.OBoxNewPeriodTeam;

public class OCmdNewPeriodsTeamDetailed extends CvtCmdNewPeriodsDetailed {
    /** Default name of the new period */
    private String _defaultName = "";

    public OCmdNewPeriodsTeamDetailed(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet) {
        super(doc, provider, periodSet);
    }

    // -----------------------------
    // ------------ Dialog
    // -----------------------------

    private static CvtBoxNewPeriods __dlg = null;
    /**
     * Together with __dlg, shared by all instances; the dialog is rebuilt only when needRefresh
     * says the cached one is stale.
     */
    private static int __codeRefresh = -1;

    @Override
    protected CvtBoxNewPeriods getDlg() {
        final Appl appl = _doc.getAppl();
        // Create lazy dialog
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = new OBoxNewPeriodTeam(appl.getCurrentModal());
            __codeRefresh = appl.getCodeRefresh();
        }
        // Update values
        __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
        return __dlg;
    }

    // -----------------------------
    // ------------ Dialog settings
    // -----------------------------

    public void setDefaultName(String defaultName) {
        // Read by toDlg; if this is never called, the name stays the empty string.
        _defaultName = defaultName;
    }

    @Override
    protected void toDlg(CvtBoxNewPeriods dlg) {
        // Base values are written first; the cast relies on dlg being the OBoxNewPeriodTeam that
        // getDlg builds.
        super.toDlg(dlg);
        // Cast
        OBoxNewPeriodTeam box = (OBoxNewPeriodTeam) dlg;
        // Writes data
        box.setDefaultName(_defaultName);
    }

    // -----------------------------
    // ------------ Process
    // -----------------------------

    @Override
    public void myRedo() {
        // We need to fix the logical as 'Planning'
        final OLogBlocRessourceTeam log = (OLogBlocRessourceTeam) _provider;
        // The provider must be an OLogBlocRessourceTeam or the cast above fails; the mode is
        // compared by reference, so any mode other than CONDITION skips clearing the condition.
        if (log.getProperty("AvailableMode") == OLogBlocRessourceTeam.AvailableMode.CONDITION) {
            // Clear conditions
            CmdLogModifierFormatLogicalsExpression cmdDelCond;
            // An empty OConditionSet replaces the current AvailableCond.
            cmdDelCond = new CmdLogModifierFormatLogicalsExpression(_doc, log, "AvailableCond", new OConditionSet());
            cmdDelCond.firstdo();
            _innerCmds.add(cmdDelCond);
        }
        CmdLogChgDataProperty cmd;
        // Runs after the optional clear, so _innerCmds holds the clear first and the mode change
        // second, both before super.myRedo.
        cmd = new CmdLogChgDataProperty(_doc, log, "AvailableMode", OLogBlocRessourceTeam.AvailableMode.PLANNING);
        cmd.firstdo();
        _innerCmds.add(cmd);
        // Regular provider cmd
        super.myRedo();
    }
}
