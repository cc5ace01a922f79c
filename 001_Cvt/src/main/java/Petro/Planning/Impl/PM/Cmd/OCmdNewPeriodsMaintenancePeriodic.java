/*
 * Creates maintenance periods from a periodic pattern on a planning component. It only customises
 * the shared dialog: periodic entry is forced, and the operating time, exploitation and periodic
 * sections are shown. The ageing section follows the component's "WithAgeing" property.
 */
package Petro.Planning.Impl.PM.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Cmd.CvtCmdNewPeriodsPeriodic;
import Petro.Planning.Impl.PM.Box.OBoxNewPeriodMaintenance;
import Petro.Planning.WithPlanning;

/**
 * Périodes de maintenance saisies de façon périodique
 *
 */
public class OCmdNewPeriodsMaintenancePeriodic extends CvtCmdNewPeriodsPeriodic{

    public OCmdNewPeriodsMaintenancePeriodic(Document doc, WithPlanning comp) {
        super(doc, comp);
    }

    
    // Le dialogue est recréé aussi quand le mode calendrier change
    private static OBoxNewPeriodMaintenance __dlg = null;
    private static int __codeRefresh = -1;
    /**
     * Records the calendar mode the current dialog was built for; it starts false.
     */
    private static boolean __withDates;
    @Override
    protected CvtBoxNewPeriods getDlg() {
        Appl appl = _doc.getAppl();
        OptionsTools opts = _doc.getDocOptions();
        boolean withDates = MocaOptions.isCalendarMode(opts);
        if (appl.needRefresh(__dlg, __codeRefresh) || (withDates != __withDates)) {
        	// These setup calls run only when the dialog is rebuilt, since the same instance is
        	// reused between calls.
        	__withDates = withDates;
            __dlg = new OBoxNewPeriodMaintenance(appl.getCurrentModal());
            __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
            __dlg.setDisplayOpTime(true);
            __dlg.setDisplayExploitation(true);
            __dlg.setDisplayPeriodic(true);
            __dlg.setForcePeriodic(true);
            __codeRefresh = appl.getCodeRefresh();
        }
        // Ageing visibility is refreshed on every call because it depends on the current
        // component.
        if (_log instanceof OLogRotatingMachine) {
            __dlg.setDisplayAgeing(_log.isBoolProperty("WithAgeing"));
        }
        return __dlg;
    }
}
