/*
 * Opens a modal dialog to edit the compute and observation settings of one or more variables, then
 * applies the chosen settings to all of them with undo support. firstdo calls toDlg, which
 * snapshots each variable's current property values into parallel lists indexed like _vars. The
 * dialog is initialised from the first variable, and on confirmation fromDlg copies the choices
 * into the _new fields before they are applied. Undo restores the per-variable snapshots, and redo
 * reapplies the single set of new values. Both bracket the property writes between willBeModified
 * and modified on the document's logical manager, and the dialog is one static instance shared by
 * every command.
 */
package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Res.ResCvt;

import Petri12.Box.QBoxEditVarCompute;
import Petri12.Doc.QLogVar;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Command used to set properties of a variable.
 */
public class QCmdConfigVarCompute extends Command {

    //
    // Données
    //
    protected List<QLogVar> _vars;
    /**
     * Owner window handed to the dialog constructor, used only when the shared dialog has to be
     * rebuilt.
     */
    protected Window _parent;

    // propriétés modifiables
    protected CvtBool _newDefTime;
    /**
     * New values chosen in the dialog. fromDlg fills them and redoProperties writes the same ones
     * onto every variable. They stay null until the dialog is confirmed.
     */
    protected CvtBool _newHst;
    protected CvtBool _newChro;
    protected CvtBool _newMergGrf;
    protected String _newTimes;
    protected CvtLong _newTimesType;
    protected String _newTimesUnit;
    protected CvtBool _newTS1;
    protected CvtBool _newTS2;
    protected CvtBool _newTS3;
    protected CvtBool _newTS4;
    protected CvtBool _newTS5;
    protected CvtBool _newTS6;
    protected CvtBool _newTS7;
    protected CvtBool _newTS8;
    protected CvtBool _newTS9;
    protected CvtBool _newHstFix;
    protected CvtLong _newHstFixNb;
    protected CvtBool _newHstEqui;
    protected CvtLong _newHstEquiNb;
    protected CvtBool _newHstDefined;
    protected String _newHstDefinedInterval;
    protected CvtBool _newHstDefinedLeftIncl;

    /**
     * Snapshot taken by toDlg, where entry i of every _old list belongs to _vars.get(i). The lists
     * must keep the length and order of _vars for undoProperties to restore the right values.
     * Observed has a snapshot but no _new counterpart, because redoProperties writes a fresh true
     * instead.
     */
    protected List<CvtBool> _oldObserved;
    protected List<CvtBool> _oldDefTime;
    protected List<CvtBool> _oldHst;
    protected List<CvtBool> _oldChro;
    protected List<CvtBool> _oldMergGrf;
    protected List<String> _oldTimes;
    protected List<CvtLong> _oldTimesType;
    protected List<String> _oldTimesUnit;
    protected List<CvtBool> _oldTS1;
    protected List<CvtBool> _oldTS2;
    protected List<CvtBool> _oldTS3;
    protected List<CvtBool> _oldTS4;
    protected List<CvtBool> _oldTS5;
    protected List<CvtBool> _oldTS6;
    protected List<CvtBool> _oldTS7;
    protected List<CvtBool> _oldTS8;
    protected List<CvtBool> _oldTS9;
    protected List<CvtBool> _oldHstFix;
    protected List<CvtLong> _oldHstFixNb;
    protected List<CvtBool> _oldHstEqui;
    protected List<CvtLong> _oldHstEquiNb;
    protected List<CvtBool> _oldHstDefined;
    protected List<String> _oldHstDefinedInterval;
    protected List<CvtBool> _oldHstDefinedLeftIncl;

    /** Ctor.
     */
    public QCmdConfigVarCompute(Document doc, QLogVar var, Window parent) {
        super(doc);
        // A null variable yields an empty list, which makes firstdo mark the command as without
        // effect instead of opening the dialog.
        List<QLogVar> vars = new ArrayList<QLogVar>();
        if (var != null) {
            vars.add(var);
        }
        _vars = vars;
        _parent = parent;
    }

    /**
     * The list is kept by reference, and its order defines the index used by all snapshot lists.
     */
    public QCmdConfigVarCompute(Document doc, List<QLogVar> vars, Window parent) {
        super(doc);
        _vars = vars;
        _parent = parent;
    }


    //
    // Exécution
    //

    // On crée une seule dlg, et on ouvre la dlg sur cette seule dlg. Comme on garde cette dialogue en attribut,
    // Il faut la synchroniser avec le Appl.
    //
    private static QBoxEditVarCompute cachedDlg = null;
    /**
     * Refresh code of the application when cachedDlg was built, or -1 before any dialog exists;
     * both statics are shared by all instances of this command.
     */
    private static int cachedCodeRefresh = -1;


    /**
     * Returns the single shared dialog. It is rebuilt with this command's parent window when the
     * application reports the cached one as stale for the stored refresh code. The title is reset
     * on every call.
     */
    protected QBoxEditVarCompute getDlg() {
        Appl appl = _doc.getAppl();
        if (appl.needRefresh(cachedDlg, cachedCodeRefresh)) {
            cachedDlg = new QBoxEditVarCompute(_parent);
            cachedCodeRefresh = appl.getCodeRefresh();
        }
        cachedDlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
        return cachedDlg;
    }

    public void firstdo() {
        // Empty selection: the command is flagged as without effect and no dialog is shown.
        if (_vars.isEmpty()) {
            withoutEffect = true;
            return;
        }
        QBoxEditVarCompute dlg = getDlg();
        toDlg(dlg);
        // On cancel the variables are left untouched and the command is flagged as without effect.
        if (!dlg.DoModal()) {
            withoutEffect = true;
            return;
        }
        // Values are read only after the dialog is accepted, then applied through the same path
        // that redo uses.
        fromDlg(dlg);
        myRedo();
    }

    /**
     * Builds fresh snapshot lists on each call, then adds one entry per variable in _vars order.
     * Precondition: _vars is non-empty, since the dialog is initialised from the first variable
     * only. With several variables, the dialog therefore opens showing the first one's settings.
     */
    protected void toDlg(QBoxEditVarCompute dlg) {
        // sauvegarder les anciennes valeurs
        _oldObserved = new ArrayList<CvtBool>();
        _oldDefTime = new ArrayList<CvtBool>();
        _oldHst = new ArrayList<CvtBool>();
        _oldChro = new ArrayList<CvtBool>();
        _oldMergGrf = new ArrayList<CvtBool>();
        _oldTimes = new ArrayList<String>();
        _oldTimesType = new ArrayList<CvtLong>();
        _oldTimesUnit = new ArrayList<String>();
        _oldTS1 = new ArrayList<CvtBool>();
        _oldTS2 = new ArrayList<CvtBool>();
        _oldTS3 = new ArrayList<CvtBool>();
        _oldTS4 = new ArrayList<CvtBool>();
        _oldTS5 = new ArrayList<CvtBool>();
        _oldTS6 = new ArrayList<CvtBool>();
        _oldTS7 = new ArrayList<CvtBool>();
        _oldTS8 = new ArrayList<CvtBool>();
        _oldTS9 = new ArrayList<CvtBool>();
        _oldHstFix = new ArrayList<CvtBool>();
        _oldHstFixNb = new ArrayList<CvtLong>();
        _oldHstEqui = new ArrayList<CvtBool>();
        _oldHstEquiNb = new ArrayList<CvtLong>();
        _oldHstDefined = new ArrayList<CvtBool>();
        _oldHstDefinedInterval = new ArrayList<String>();
        _oldHstDefinedLeftIncl = new ArrayList<CvtBool>();

        for (int i = 0; i < _vars.size(); i++) {
            QLogVar var = _vars.get(i);
            // Each cast assumes the property is stored with that type; any other stored type makes
            // the cast throw ClassCastException.
            _oldObserved.add((CvtBool) var.getProperty("Observed"));
            _oldDefTime.add((CvtBool) var.getProperty("DefTime"));
            _oldHst.add((CvtBool) var.getProperty("Histo"));
            _oldChro.add((CvtBool) var.getProperty("Chrono"));
            _oldMergGrf.add((CvtBool) var.getProperty("ConvergenceGrf"));
            _oldTimes.add((String) var.getProperty("Time"));
            _oldTimesType.add((CvtLong) var.getProperty("TimeType"));
            _oldTimesUnit.add((String) var.getProperty("TimeUnit"));
            _oldTS1.add((CvtBool) var.getProperty("TS1"));
            _oldTS2.add((CvtBool) var.getProperty("TS2"));
            _oldTS3.add((CvtBool) var.getProperty("TS3"));
            _oldTS4.add((CvtBool) var.getProperty("TS4"));
            _oldTS5.add((CvtBool) var.getProperty("TS5"));
            _oldTS6.add((CvtBool) var.getProperty("TS6"));
            _oldTS7.add((CvtBool) var.getProperty("TS7"));
            _oldTS8.add((CvtBool) var.getProperty("TS8"));
            _oldTS9.add((CvtBool) var.getProperty("TS9"));
            _oldHstFix.add((CvtBool) var.getProperty("HstFix"));
            _oldHstFixNb.add((CvtLong) var.getProperty("HstFixNb"));
            _oldHstEqui.add((CvtBool) var.getProperty("HstEq"));
            _oldHstEquiNb.add((CvtLong) var.getProperty("HstEqNb"));
            _oldHstDefined.add((CvtBool) var.getProperty("HstDef"));
            _oldHstDefinedInterval.add((String) var.getProperty("HstDefInt"));
            _oldHstDefinedLeftIncl.add((CvtBool) var.getProperty("HstDefLeftIncl"));
        }
        dlg.initFromVar(_vars.get(0));
    }

    protected void fromDlg(QBoxEditVarCompute dlg) {
        // Stored inverted: choosing specific times in the dialog gives DefTime false, and not
        // choosing them gives DefTime true.
        _newDefTime = new CvtBool(! dlg.isSpecificTimes());
        _newHst = new CvtBool(dlg.isHistogram());
        _newChro = new CvtBool(dlg.isChronogram());
        _newMergGrf = new CvtBool(dlg.withMergingGraph());
        _newTimes = dlg.getSelectedTimes();
        _newTimesType = new CvtLong(dlg.getSelectedTimestype());
        _newTimesUnit = dlg.getSelectedTimesUnit();
        // The array must hold at least nine entries, with index 0 going to TS1 through index 8 to
        // TS9.
        boolean[] types = dlg.getComputeTypes();
        _newTS1 = new CvtBool(types[0]);
        _newTS2 = new CvtBool(types[1]);
        _newTS3 = new CvtBool(types[2]);
        _newTS4 = new CvtBool(types[3]);
        _newTS5 = new CvtBool(types[4]);
        _newTS6 = new CvtBool(types[5]);
        _newTS7 = new CvtBool(types[6]);
        _newTS8 = new CvtBool(types[7]);
        _newTS9 = new CvtBool(types[8]);
        _newHstFix = new CvtBool(dlg.isHistoFixStep());
        _newHstFixNb = new CvtLong(dlg.getHistoFixStepNb());
        _newHstEqui = new CvtBool(dlg.isHistoEquiProb());
        _newHstEquiNb = new CvtLong(dlg.getHistoEquiProbNb());
        _newHstDefined = new CvtBool(dlg.isHistoDefinedStep());
        _newHstDefinedInterval = dlg.getHistoDefinedInterval();
        _newHstDefinedLeftIncl = new CvtBool(dlg.isHistoDefinedLeftIncl());
    }


    //
    // Undo/Redo
    //

    public boolean isUndoable() {
        return true;
    }

    /**
     * Builds one LogEvent per variable and notifies the manager before and after the writes. It
     * then marks the document modified and refreshes.
     */
    private void myRedo() {
        DataManager math = _doc.getLogicalManager();
        LogEvent[] evts = new LogEvent[_vars.size()];
        for (int i = 0; i < _vars.size(); i++) {
            QLogVar var = _vars.get(i);
            evts[i] = new LogEvent(var, true);
        }
        // Must come before the writes, so the manager learns which variables are about to change
        // while they still hold their old values.
        math.willBeModified(evts);
        redoProperties();
        math.modified(evts);
        _doc.setModified(true);
        refresh();
    }

    /**
     * Mirror of myRedo using undoProperties; the snapshot lists exist only once toDlg has run.
     */
    public void undo() {
        DataManager math = _doc.getLogicalManager();
        LogEvent[] evts = new LogEvent[_vars.size()];
        for (int i = 0; i < _vars.size(); i++) {
            QLogVar var = _vars.get(i);
            evts[i] = new LogEvent(var, true);
        }
        math.willBeModified(evts);
        undoProperties();
        math.modified(evts);
        _doc.setModified(true);
        refresh();
    }

    /**
     * Reapplies the new values kept from the first run without reopening the dialog.
     */
    public void redo() {
        myRedo();
        _doc.setModified(true);
        refresh();
    }

    /**
     * Restores each variable from the snapshot at its own index, so variables that had differing
     * settings get their differing values back.
     */
    protected void undoProperties() {
        for (int i = 0; i < _vars.size(); i++) {
            QLogVar var = _vars.get(i);
            var.setProperty("Observed", _oldObserved.get(i));
            var.setProperty("DefTime", _oldDefTime.get(i));
            var.setProperty("Histo", _oldHst.get(i));
            var.setProperty("Chrono", _oldChro.get(i));
            var.setProperty("ConvergenceGrf", _oldMergGrf.get(i));
            var.setProperty("Time", _oldTimes.get(i));
            var.setProperty("TimeType", _oldTimesType.get(i));
            var.setProperty("TimeUnit", _oldTimesUnit.get(i));
            var.setProperty("TS1", _oldTS1.get(i));
            var.setProperty("TS2", _oldTS2.get(i));
            var.setProperty("TS3", _oldTS3.get(i));
            var.setProperty("TS4", _oldTS4.get(i));
            var.setProperty("TS5", _oldTS5.get(i));
            var.setProperty("TS6", _oldTS6.get(i));
            var.setProperty("TS7", _oldTS7.get(i));
            var.setProperty("TS8", _oldTS8.get(i));
            var.setProperty("TS9", _oldTS9.get(i));
            var.setProperty("HstFix", _oldHstFix.get(i));
            var.setProperty("HstFixNb", _oldHstFixNb.get(i));
            var.setProperty("HstEq", _oldHstEqui.get(i));
            var.setProperty("HstEqNb", _oldHstEquiNb.get(i));
            var.setProperty("HstDef", _oldHstDefined.get(i));
            var.setProperty("HstDefInt", _oldHstDefinedInterval.get(i));
            var.setProperty("HstDefLeftIncl", _oldHstDefinedLeftIncl.get(i));
        }
    }

    /**
     * Writes the same new values onto every variable in _vars, so after redo all of them share one
     * configuration.
     */
    protected void redoProperties() {
        for (int i = 0; i < _vars.size(); i++) {
            QLogVar var = _vars.get(i);
            // Applying the dialog marks each variable as observed whatever its prior state, and
            // undo puts back the saved Observed value.
            var.setProperty("Observed", new CvtBool(true));
            var.setProperty("DefTime", _newDefTime);
            var.setProperty("Histo", _newHst);
            var.setProperty("Chrono", _newChro);
            var.setProperty("ConvergenceGrf", _newMergGrf);
            var.setProperty("Time", _newTimes);
            var.setProperty("TimeType", _newTimesType);
            var.setProperty("TimeUnit", _newTimesUnit);
            var.setProperty("TS1", _newTS1);
            var.setProperty("TS2", _newTS2);
            var.setProperty("TS3", _newTS3);
            var.setProperty("TS4", _newTS4);
            var.setProperty("TS5", _newTS5);
            var.setProperty("TS6", _newTS6);
            var.setProperty("TS7", _newTS7);
            var.setProperty("TS8", _newTS8);
            var.setProperty("TS9", _newTS9);
            var.setProperty("HstFix", _newHstFix);
            var.setProperty("HstFixNb", _newHstFixNb);
            var.setProperty("HstEq", _newHstEqui);
            var.setProperty("HstEqNb", _newHstEquiNb);
            var.setProperty("HstDef", _newHstDefined);
            var.setProperty("HstDefInt", _newHstDefinedInterval);
            var.setProperty("HstDefLeftIncl", _newHstDefinedLeftIncl);
        }
    }

}
