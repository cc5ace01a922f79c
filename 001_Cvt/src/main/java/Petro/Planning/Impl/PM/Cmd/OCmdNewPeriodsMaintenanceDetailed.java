/*
 * Creates maintenance periods entered one by one for a provider. On redo it records the provider's
 * "withPM" flag and plans to set it true, lets the base create the periods, then compiles each
 * period's non-empty Cost and AganPM expressions. It then registers those expressions as users.
 * Undo removes the periods, restores the flag and unregisters the expressions. Each model change
 * is bracketed by willBeModified and modified on the same event.
 */
package Petro.Planning.Impl.PM.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Cmd.CvtCmdNewPeriodsDetailed;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.Box.OBoxNewPeriodMaintenance;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OCmdNewPeriodsMaintenanceDetailed extends CvtCmdNewPeriodsDetailed {

    /**
     * Holds the expressions registered on redo and unregistered on undo; it is refilled on each
     * redo.
     */
    protected Collection<FormatLogicals> _newFormatLogicals = new ArrayList<FormatLogicals>();
    protected boolean _oldWithMaintenance;
    protected boolean _newWithMaintenance;

    public OCmdNewPeriodsMaintenanceDetailed(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet) {
        super(doc, provider, periodSet);
    }

    /**
     * One dialog is shared by all instances and rebuilt only when the application asks for a
     * refresh.
     */
    static private OBoxNewPeriodMaintenance __dlg = null;
    static private int __codeRefresh = -1;

    @Override
    protected CvtBoxNewPeriods getDlg() {
        Appl appl = _doc.getAppl();
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = new OBoxNewPeriodMaintenance(appl.getCurrentModal());
            __codeRefresh = appl.getCodeRefresh();
        }
        // Only a rotating machine updates the ageing display. For other providers the shared
        // dialog keeps its previous setting.
        if (_provider instanceof OLogRotatingMachine) {
            OLogRotatingMachine log = (OLogRotatingMachine)_provider;
            __dlg.setDisplayAgeing(log.isBoolProperty("WithAgeing"));
        }
        __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
        return __dlg;
    }

    static private OCompilHelper __oCompil = null;
    /**
     * The helper is static and shared, so callers must set its parsing type and target themselves,
     * as myRedo does.
     */
    static public OCompilHelper getCompilHelper() {
        if (__oCompil == null) {
            __oCompil = new OCompilHelper();
        }
        return __oCompil;
    }

    @Override
    public void myRedo() {
        // The old flag is captured before the base redo. For providers that are not rotating
        // machines, both flags stay false and are never applied.
        if (_provider instanceof OLogRotatingMachine) {
            OLogRotatingMachine log = (OLogRotatingMachine)_provider;
            _oldWithMaintenance = log.getBoolProperty("withPM");
            _newWithMaintenance = true;
        }
        super.myRedo();
        List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
        // Two entries are added per created period. For example, three periods give six entries,
        // and any of them may be null.
        for(CvtPeriod period : _periods) {
            lstExprs.add(period.getFLProperty("Cost"));
            lstExprs.add(period.getFLProperty("AganPM"));
        }
        OCompilHelper oCompil = getCompilHelper();
        oCompil.init(_doc.getLogicalManager(), (Logical) _provider);
        oCompil.setParsingType(OCompilHelper.EXPRPARSING);
        oCompil.setTarget(1);
        for (FormatLogicals fl : lstExprs) {
            if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
                oCompil.action(fl);
            }
        }
        // _newFormatLogicals is rebuilt here; addUsers on redo and delUsers on undo receive
        // this list.
        _newFormatLogicals.clear();
        _newFormatLogicals.addAll(lstExprs);
        // Runs after compilation so the registered expressions are already compiled.
        myRedoAfterInnerCmds();
    }

    @Override
    public void myRedoAfterInnerCmds() {
        DataManager math = _doc.getLogicalManager();
        // The same event object brackets the change so listeners pair the before and after
        // notifications.
        LogEvent evt = new LogEvent((Logical) _provider, true);
        math.willBeModified(evt);
        if (_provider instanceof OLogRotatingMachine) {
            OLogRotatingMachine log = (OLogRotatingMachine)_provider;
            log.setProperty("withPM", new CvtBool(_newWithMaintenance));
        }
        FormatLogicals.addUsers(_newFormatLogicals);
        math.modified(evt);
    }

    @Override
    public void myUndo() {
        // The base undo runs first, then the flag is restored and the expressions are
        // unregistered.
        super.myUndo();
        DataManager math = _doc.getLogicalManager();
        LogEvent evt = new LogEvent((Logical) _provider, true);
        math.willBeModified(evt);
        if (_provider instanceof OLogRotatingMachine) {
            OLogRotatingMachine log = (OLogRotatingMachine)_provider;
            log.setProperty("withPM", new CvtBool(_oldWithMaintenance));
        }
        FormatLogicals.delUsers(_newFormatLogicals);
        math.modified(evt);
    }
}
