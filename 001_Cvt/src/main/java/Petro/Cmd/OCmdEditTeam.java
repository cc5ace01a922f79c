/*
 * Edits one resource team's logical object through a modal dialog, as a command that can be
 * undone. firstdo gets the shared dialog and toDlg copies the team's current properties into it,
 * keeping each one as an "old" value. If the dialog is accepted, fromDlg reads the edited values
 * into matching "new" fields and compiles their expression texts. myRedo then writes them to the
 * team. undo and redo write back the whole old or new set of properties inside
 * willBeModified/modified notifications, and move FormatLogicals user registrations between the
 * two lists. Commands run for zones or by the dialog are kept in otherCmds and undone or redone
 * together with this command.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogZoneGeo;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;

import Petro.Box.OBoxEditTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Planning.CvtPeriodSet;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Setter;

/**
 * Each property handled by the command has an old/new field pair. The old side is filled by toDlg
 * and the new side by fromDlg, so firstdo must run before undo or redo can use them.
 */
public class OCmdEditTeam extends Command {
    /**
     * The team logical object that every property read and write goes through. The first
     * constructor resolves it from the tool bloc through the document mediator.
     */
    private final OLogBlocRessourceTeam log;
    /**
     * The old list gathers every FormatLogicals read in toDlg, including those of the availability
     * condition. The new list gathers those built in fromDlg. myRedo and undo use the two lists to
     * remove users from one side and add them to the other.
     */
    private final Collection<FormatLogicals> oldFormatLogicals, newFormatLogicals;
    /**
     * Holds the zone commands created in fromDlg and any commands the dialog runs; both firstdo on
     * cancel and undo undo them.
     */
    private final CmdArray otherCmds;

    private String oldName, newName;
    private long oldId, newId;
    private boolean oldAutoName, newAutoName;
    private FormatLogicals oldTeamcount, newTeamcount;
    private FormatLogicals oldCostHour, newCostHour;
    private FormatLogicals oldCostHourAvailable, newCostHourAvailable;
    private boolean oldWithmob, newWithmob;
    private boolean oldWithZone, newWithZone;
    private FormatLogicals oldMobtime, newMobtime;
    private FormatLogicals oldNbfail,newNbfail;
    private FormatLogicals oldCostMob,newCostMob;
    private FormatLogicals oldCostMobHour,newCostMobHour;
    private boolean oldNeverStop, newNeverStop;
    private boolean oldWithhours, newWithhours;
    private FormatLogicals oldStarthour, newStarthour;
    private FormatLogicals oldStophour, newStophour;
    private boolean oldWithhoursWeek, newWithhoursWeek;
    /**
     * Arrays of seven entries, one per day, indexed the same way as the PROPERTIES_*_DAY name
     * arrays of OLogBlocRessourceTeam.
     */
    private boolean[] oldWithhoursD, newWithhoursD;
    private FormatLogicals[] oldStarthourD, newStarthourD;
    private FormatLogicals[] oldStophourD, newStophourD;
    private OLogBlocRessourceTeam.AvailableMode oldAvailableMode, newAvailableMode;
    private OConditionSet oldAvailableCond, newAvailableCond;
    private CvtPeriodSet oldPeriodsDetailed, newPeriodsDetailed;
    private List<CvtPeriodSet> oldPeriodsPeriodics, newPeriodsPeriodics;

    /**
     * Passed unchanged to the dialog at the end of toDlg to choose which panel and sub-panel it
     * opens on; null leaves the choice to the dialog.
     */
    @Setter private String initialPanel = null;
    @Setter private String initialSubPanel = null;
    /**
     * One dialog shared by all instances of this command; getDlg rebuilds it when needed.
     */
    protected static OBoxEditTeam dlg = null;
    /**
     * The application refresh code the cached dialog was built for; -1 means no dialog has been
     * built yet.
     */
    protected static int codeRefresh = -1;
    /**
     * The calendar-mode setting in effect when the cached dialog was built.
     */
    private static boolean withDatesStc;

    //********************************************************************
    public OCmdEditTeam(Document doc, OToolBlocRessourceTeam team) {
        super(doc);
        // The logical that the mediator returns for this tool must be an OLogBlocRessourceTeam, or
        // the cast throws ClassCastException.
        log =  (OLogBlocRessourceTeam) doc.getMediator().getLogical(team);
        oldFormatLogicals = new ArrayList();
        newFormatLogicals = new ArrayList();
        otherCmds = new CmdArray(doc);
    }
    public OCmdEditTeam(Document doc, OLogBlocRessourceTeam team) {
        super(doc);
        log = team ;
        oldFormatLogicals = new ArrayList();
        newFormatLogicals = new ArrayList();
        otherCmds = new CmdArray(doc);
    }

    protected OBoxEditTeam getDlg() {
        Appl appl = _doc.getAppl();
        OptionsTools opts = _doc.getDocOptions();
        boolean withDates = MocaOptions.isCalendarMode(opts);
        // The dialog is rebuilt when the application reports that a refresh is due or the calendar
        // mode has changed since the last build. For example, if a document switches into calendar
        // mode, withDates becomes true while withDatesStc is still false, so a new dialog is
        // created.
        if (appl.needRefresh(dlg, codeRefresh) || withDates != withDatesStc) {
            dlg = new OBoxEditTeam(appl.getCurrentModal());
            codeRefresh = appl.getCodeRefresh();
            withDatesStc = withDates;
        }
        return dlg ;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    //********************************************************************
    @Override
    public void firstdo() {
        OBoxEditTeam dlgTeam = getDlg();
        toDlg(dlgTeam);

        // On cancel nothing was written to the logical object; the side commands the dialog ran
        // are undone and the command is marked without effect, so redo is never reached.
        if (dlgTeam.DoModal() == false) {
            // annulé
            otherCmds.undo();
            withoutEffect = true;
            return;
        }

        // fromDlg must run before myRedo, because myRedo writes the new* fields that fromDlg
        // fills.
        fromDlg(dlgTeam);
        myRedo();
    }

    //********************************************************************
    protected void toDlg(OBoxEditTeam dlg) {
        // Nom
        oldName = log.getExport();
        dlg.setName(oldName);

        // ID
        oldId = log.getLongProperty("ID");
        dlg.setId(oldId);

        // Nom automatique ?
        oldAutoName = log.getBoolProperty("AutoName");
        dlg.setAutoName(oldAutoName);

        // Coût horaire
        oldCostHour = log.getFLProperty("CostHour");
        // The dialog edits only the formatted text; the FormatLogicals object itself is kept as
        // the old value and put back by undo.
        dlg.costHour = oldCostHour.getFormatedText();
        oldFormatLogicals.add(oldCostHour);

        oldCostHourAvailable = log.getFLProperty("CostHourAvailable");
        dlg.costHourAvailable = oldCostHourAvailable.getFormatedText();
        oldFormatLogicals.add(oldCostHourAvailable);

        // Nombre de personnes dans l'équipe
        oldTeamcount = log.getFLProperty("TeamCount");
        dlg.teamcount = oldTeamcount.getFormatedText();
        oldFormatLogicals.add(oldTeamcount);

        // Missions
        oldWithmob = dlg._panelMob.withMob = ((CvtBool)log.getProperty("WithMob")).Bool();
        oldWithZone = dlg._panelMob.withZone = ((CvtBool)log.getProperty("WithZones")).Bool();

        oldNbfail = log.getFLProperty("NbFailToStart");
        dlg._panelMob.nbfail = oldNbfail.getFormatedText();
        oldFormatLogicals.add(oldNbfail);

        oldCostMob = log.getFLProperty("CostMob");
        dlg._panelMob.costMob = oldCostMob.getFormatedText();
        oldFormatLogicals.add(oldCostMob);

        oldCostMobHour = log.getFLProperty("CostHourMob");
        dlg._panelMob.costMobHour = oldCostMobHour.getFormatedText();
        oldFormatLogicals.add(oldCostMobHour);

        oldMobtime = log.getFLProperty("MobTime");
        dlg._panelMob.mobtime = oldMobtime.getFormatedText();
        oldFormatLogicals.add(oldMobtime);

        // The zones property is handed to the zone control; fromDlg reads the control's values
        // back only when withZone is set.
        dlg._panelMob._zonesCtrl.values = (AssocValues) log.getProperty("Zones");

        // Impossible d'arrêter dès qu'elle est commencée
        oldNeverStop = dlg._panelHours.neverStop = ((CvtBool)log.getProperty("NeverStopIfStarted")).Bool();

        // Horaires
        oldWithhours = dlg._panelHours.withhours = ((CvtBool)log.getProperty("WithHours")).Bool();

        oldStarthour = log.getFLProperty("StartHour");
        dlg._panelHours.starthour = oldStarthour.getFormatedText();
        oldFormatLogicals.add(oldStarthour);

        oldStophour = log.getFLProperty("StopHour");
        dlg._panelHours.stophour = oldStophour.getFormatedText();
        oldFormatLogicals.add(oldStophour);

        // Horaires par jour
        oldWithhoursWeek = dlg._panelHours.withhoursWeek = ((CvtBool)log.getProperty("WithHoursWeek")).Bool();

        // Seven slots, one per day, filled from the per-day property name arrays.
        oldWithhoursD = new boolean[7];
        oldStarthourD = new FormatLogicals[7];
        oldStophourD = new FormatLogicals[7];
        for (int i = 0; i < 7; i++) {
            oldWithhoursD[i] = dlg._panelHours._days[i].withhoursD = ((CvtBool)log.getProperty(OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY[i])).Bool();

            oldStarthourD[i] = log.getFLProperty(OLogBlocRessourceTeam.PROPERTIES_START_HOUR_DAY[i]);
            dlg._panelHours._days[i].starthourD = oldStarthourD[i].getFormatedText();

            oldStophourD[i] = log.getFLProperty(OLogBlocRessourceTeam.PROPERTIES_STOP_HOUR_DAY[i]);
            dlg._panelHours._days[i].stophourD = oldStophourD[i].getFormatedText();

            oldFormatLogicals.add(oldStarthourD[i]);
            oldFormatLogicals.add(oldStophourD[i]);
        }

        // Mode de disponibilité
        oldAvailableMode = dlg._panelAvailable._mode = (OLogBlocRessourceTeam.AvailableMode) log.getProperty("AvailableMode");

        // Condition simple
        oldAvailableCond =  dlg._panelAvailable._condSet = (OConditionSet) log.getProperty("AvailableCond");

        // Période
        oldPeriodsDetailed = log.getPlanningDetailed();
        // The dialog gets a clone of the detailed planning. The reference taken from the team is
        // kept in oldPeriodsDetailed so undo can restore it.
        dlg._panelAvailable._periodsDetailed = oldPeriodsDetailed.clone();
        oldPeriodsPeriodics = log.getPlanningPeriodic();

        // copies des périodes périodiques pour le dialogue
        dlg._panelAvailable._periodsPeriodic = new ArrayList();
        // Each periodic set is cloned for the dialog, while oldPeriodsPeriodics keeps the list
        // that came from the team.
        for (CvtPeriodSet cf : oldPeriodsPeriodics) {
            CvtPeriodSet cf2 = cf.clone() ;
            dlg._panelAvailable._periodsPeriodic.add(cf2);
        }

        // Condition FormatLogicals are recorded only when an availability condition exists; a null
        // condition adds nothing.
        if (oldAvailableCond != null)
            oldFormatLogicals.addAll(oldAvailableCond.getAllFls() );

        // The team's planning is compiled using the FormatLogicals collected above.
        RecupFL recupFl = new RecupFL(oldFormatLogicals) ;
        log.compilFormatPlanning(recupFl);

        // The dialog gets the team, the logical manager and otherCmds, so commands it runs are
        // gathered here and can be undone on cancel or by undo.
        dlg.setLog(log);
        dlg.setMng(_doc.getLogicalManager());
        dlg.setOtherCommands(otherCmds);
        dlg.setInitialPanel(initialPanel);
        dlg.setInitialsubPanel(initialSubPanel);
    }

    /**
     * Created on the first call to getCompilHelper and then reused by every instance; fromDlg
     * re-initialises it before each use.
     */
    static private OCompilHelper oCompil = null ;
    public static OCompilHelper getCompilHelper() {
        if (oCompil == null)
            oCompil = new OCompilHelper();
        return oCompil;
    }
    protected void fromDlg(OBoxEditTeam dlg) {
        // Gathers the expression FormatLogicals that are compiled in expression mode: first the
        // fourteen per-day start and stop hours, then the nine single-value expressions.
        List<FormatLogicals> lstExprs = new ArrayList();

        // Name
        newName = dlg.getName();

        // ID
        newId = dlg.getId();

        // Auto Name
        newAutoName = dlg.isAutoName();

        // Nombre de personnes dans l'équipe
        newTeamcount = new FormatLogicals(dlg.teamcount);

        // Coût horaire
        newCostHour = new FormatLogicals(dlg.costHour);
        newCostHourAvailable = new FormatLogicals(dlg.costHourAvailable);

        // Missions
        newWithmob = dlg._panelMob.withMob;
        newMobtime = new FormatLogicals(dlg._panelMob.mobtime);
        newNbfail = new FormatLogicals(dlg._panelMob.nbfail);
        newCostMob = new FormatLogicals(dlg._panelMob.costMob);
        newCostMobHour = new FormatLogicals(dlg._panelMob.costMobHour);
        newWithZone = dlg._panelMob.withZone;
        // Zones are applied only when the zone option is checked. Each attached value becomes a
        // CmdLogChgZoneGeo that runs at once, before myRedo, and is kept in otherCmds so undo and
        // redo follow it.
        if (newWithZone) {
            AssocValues newValues = dlg._panelMob._zonesCtrl.values ;
            Collection<AssocValue> attachedValues = newValues.getAttValues();
            for (AssocValue v : attachedValues) {
                CmdLogChgZoneGeo cmd = new CmdLogChgZoneGeo(_doc, log, (LogZoneGeo) v.getAssociable(), (AssocValues) v.getProperty("value"));
                cmd.firstdo();
                // pour undo/redo des modifications sur la valeur de la zone
                otherCmds.add(cmd);
            }
        }

        // Impossible d'arrêter dès qu'elle est commencée
        newNeverStop = dlg._panelHours.neverStop;

        // Horaires
        newWithhours = dlg._panelHours.withhours;
        newStarthour = new FormatLogicals(dlg._panelHours.starthour);
        newStophour = new FormatLogicals(dlg._panelHours.stophour);

        // horaires par jour
        newWithhoursWeek = dlg._panelHours.withhoursWeek;

        newWithhoursD = new boolean[7];
        newStarthourD = new FormatLogicals[7];
        newStophourD = new FormatLogicals[7];
        for (int i = 0; i < 7; i++) {
            newWithhoursD[i] = dlg._panelHours._days[i].withhoursD;

            newStarthourD[i] = new FormatLogicals(dlg._panelHours._days[i].starthourD);
            newStophourD[i] = new FormatLogicals(dlg._panelHours._days[i].stophourD);

            lstExprs.add(newStarthourD[i]);
            lstExprs.add(newStophourD[i]);
        }

        // Expressions
        lstExprs.add(newTeamcount);
        lstExprs.add(newCostHour);
        lstExprs.add(newCostHourAvailable);
        lstExprs.add(newMobtime);
        lstExprs.add(newNbfail);
        lstExprs.add(newCostMob);
        lstExprs.add(newCostMobHour);
        lstExprs.add(newStarthour);
        lstExprs.add(newStophour) ;

        // Mode de disponibilité
        newAvailableMode = dlg._panelAvailable._mode;

        // Condition simple
        newAvailableCond = dlg._panelAvailable._condSet;

        // Périodes
        newPeriodsPeriodics = new ArrayList<>() ;
        for (CvtPeriodSet cf : dlg._panelAvailable._periodsPeriodic) {
            CvtPeriodSet cf2 = cf.clone();
            newPeriodsPeriodics.add(cf2);
        }
        newPeriodsDetailed = dlg._panelAvailable._periodsDetailed;

        // FormatLogicals des conditions
        List<FormatLogicals> lstCondComplexeAll = newAvailableCond != null
                ? new ArrayList<>(newAvailableCond.getAllFls())
                : new ArrayList<>();

        // Both kinds of period set are compiled against the expression list only, not against the
        // condition FormatLogicals.
        RecupFL newFLs = new RecupFL(lstExprs);

        // compilations des FormatLogicals pour les Périodes
        newPeriodsDetailed.compilFormat(newFLs);
        for (CvtPeriodSet s : newPeriodsPeriodics) {
            s.compilFormat(newFLs);
        }

        OCompilHelper oCompiler = getCompilHelper();
        // The helper is shared, so it is re-bound to this document's manager and team before each
        // compile pass.
        oCompiler.init(_doc.getLogicalManager(), log);

        // compilation des expressions
        oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
        oCompiler.setTarget(1);
        for (FormatLogicals fl : lstExprs) {
            if (fl != null && fl.getText() != null && !fl.getText().isEmpty())
                oCompiler.action(fl);
        }

        // compilation des conditions
        oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
        oCompiler.setTarget(1);
        for (FormatLogicals fl : lstCondComplexeAll) {
            if (fl != null && fl.getText() != null && !fl.getText().isEmpty())
                oCompiler.action(fl);
        }

        // The new list holds the expressions followed by the conditions, mirroring what toDlg put
        // in the old list.
        newFormatLogicals.addAll(lstExprs);
        newFormatLogicals.addAll(lstCondComplexeAll) ;
    }

    /**
     * Writes the new values between willBeModified and modified, so that listeners see a single
     * change of the team. It then moves the registered users from the old FormatLogicals to the
     * new ones, marks the document modified and refreshes.
     */
    private void myRedo() {
        DataManager math = _doc.getLogicalManager();
        LogEvent evt = new LogEvent(log, true);

        math.willBeModified(evt);

        redoProperties();

        math.modified(evt);

        // Removing the old users before adding the new ones keeps a FormatLogicals found in both
        // lists registered once the step is done.
        FormatLogicals.delUsers(oldFormatLogicals);
        FormatLogicals.addUsers(newFormatLogicals);

        _doc.setModified(true);

        refresh();
    }

    //********************************************************************
    @Override
    public void undo() {
        // The side commands are undone before this command's own properties; redo runs them in the
        // reverse order.
        otherCmds.undo();

        DataManager math = _doc.getLogicalManager();
        LogEvent evt = new LogEvent(log, true);

        math.willBeModified(evt);

        undoProperties();

        math.modified(evt);

        // Mirror of myRedo: the users are taken off the new FormatLogicals and put back on the old
        // ones.
        FormatLogicals.delUsers(newFormatLogicals);
        FormatLogicals.addUsers( oldFormatLogicals);

        _doc.setModified(true);
        refresh();
    }

    //********************************************************************
    @Override
    public void redo() {
        myRedo();
        otherCmds.redo();
    }

    //********************************************************************
    protected void undoProperties() {
        // The name was read through getExport in toDlg but is written back as the "Name" property.
        log.setProperty("Name", oldName);
        log.setProperty("ID", new CvtLong(oldId));
        log.setProperty("AutoName", new CvtBool(oldAutoName));
        log.setProperty("TeamCount", oldTeamcount);
        log.setProperty("CostHour", oldCostHour);
        log.setProperty("CostHourAvailable", oldCostHourAvailable);
        log.setProperty("WithMob", new CvtBool(oldWithmob));
        log.setProperty("WithZones", new CvtBool(oldWithZone));
        log.setProperty("MobTime", oldMobtime);
        log.setProperty("CostMob",oldCostMob);
        log.setProperty("CostHourMob", oldCostMobHour);

        // Nombre d'essais
        log.setProperty("NbFailToStart",oldNbfail);

        log.setProperty("NeverStopIfStarted", new CvtBool(oldNeverStop));
        log.setProperty("WithHours", new CvtBool(oldWithhours));
        log.setProperty("StartHour", oldStarthour);
        log.setProperty("StopHour", oldStophour);
        log.setProperty("WithHoursWeek", new CvtBool(oldWithhoursWeek));
        for (int i = 0; i < 7; i++) {
            log.setProperty(OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY[i], new CvtBool(oldWithhoursD[i]));
            log.setProperty(OLogBlocRessourceTeam.PROPERTIES_START_HOUR_DAY[i], oldStarthourD[i]);
            log.setProperty(OLogBlocRessourceTeam.PROPERTIES_STOP_HOUR_DAY[i], oldStophourD[i]);
        }

        log.setProperty("AvailableMode", oldAvailableMode);
        log.setProperty("AvailableCond", oldAvailableCond);
        // Restores the exact planning objects taken from the team in toDlg; the clones given to
        // the dialog are left out.
        log.setProperty("detailed", oldPeriodsDetailed);
        log.setProperty("periodic", oldPeriodsPeriodics);
    }

    //********************************************************************
    protected void redoProperties() {
        // Writes the same keys as undoProperties, in a slightly different order, with each key set
        // once. Every new* field must have been filled by fromDlg.
        log.setProperty("Name", newName);
        log.setProperty("ID", new CvtLong(newId));
        log.setProperty("AutoName", new CvtBool(newAutoName));
        log.setProperty("TeamCount", newTeamcount);
        log.setProperty("CostHour", newCostHour);
        log.setProperty("CostHourAvailable", newCostHourAvailable);
        log.setProperty("WithMob", new CvtBool(newWithmob));
        log.setProperty("WithZones", new CvtBool(newWithZone));
        log.setProperty("MobTime", newMobtime);
        log.setProperty("CostMob",newCostMob);
        log.setProperty("CostHourMob", newCostMobHour);
        log.setProperty("NeverStopIfStarted", new CvtBool(newNeverStop));
        log.setProperty("WithHours", new CvtBool(newWithhours));
        log.setProperty("StartHour", newStarthour);
        log.setProperty("StopHour", newStophour);
        log.setProperty("NbFailToStart",newNbfail);
        log.setProperty("WithHoursWeek", new CvtBool(newWithhoursWeek));
        for (int i = 0; i < 7; i++) {
            log.setProperty(OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY[i], new CvtBool(newWithhoursD[i]));
            log.setProperty(OLogBlocRessourceTeam.PROPERTIES_START_HOUR_DAY[i], newStarthourD[i]);
            log.setProperty(OLogBlocRessourceTeam.PROPERTIES_STOP_HOUR_DAY[i], newStophourD[i]);
        }

        log.setProperty("AvailableMode", newAvailableMode);
        log.setProperty("AvailableCond", newAvailableCond);
        // The detailed set is the instance the dialog edited, while the periodic list holds the
        // second clones made in fromDlg.
        log.setProperty("detailed", newPeriodsDetailed);
        log.setProperty("periodic", newPeriodsPeriodics);
    }
}
