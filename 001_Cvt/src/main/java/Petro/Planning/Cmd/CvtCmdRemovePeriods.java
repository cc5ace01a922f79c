/*
 * Removes periods from several period sets after the user confirms a modal dialog. The dialog
 * chooses between removing every period of each set and removing only those placed at or after a
 * start offset delta. For each set, firstdo builds a CvtCmdRemovePeriod over the chosen periods,
 * runs it, and adds it to _cmds. undo and redo then replay that array. The dialog instance is
 * static and shared across commands, so its fields are reset before each display.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.Box.CvtBoxRemovePeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import Util.Collection.TreeRank;
import Util.Math.TimeUnit;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * 
 *  <pre>
 *  
 *  - If {@link CvtBoxRemovePeriods}allPeriods is checked, all the selected periods will be removed
 *  
 *  - If allPeriods is unchecked, t0 >= delta will be removed
 *  
 *  </pre>
 * 
 */
public class CvtCmdRemovePeriods extends Command {

    private CmdArray _cmds;
    private List<CvtPeriodSet> _periodSets;

    public CvtCmdRemovePeriods(Document doc, List<CvtPeriodSet> periodSets) {

        super(doc);

        _periodSets = periodSets;
        _cmds = new CmdArray(doc);

    }

    /**
     * The dialog and the refresh code it was built under are shared across all instances of this
     * command.
     */
    protected static CvtBoxRemovePeriods _dlg = null;
    protected static int _codeRefresh = -1;

    protected CvtBoxRemovePeriods getDlg() {
        Window parent = _doc.getAppl().getCurrentWindowFocusOwner();
        // A new dialog is built when none exists, when the focused window is no longer its parent,
        // or when the application's refresh code differs from the one stored at creation.
        if (_dlg == null || _dlg.getParent() != parent || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
            _dlg = CvtBoxRemovePeriods.create(parent);
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }

        return _dlg;
    }

    @Override
    public void firstdo() {

        if (_periodSets == null || _periodSets.isEmpty()) {
            withoutEffect = true;
            return;
        }

        CvtBoxRemovePeriods dlg = getDlg();

        //default parameters
        _dlg._allPeriods = true;
        // These values must be reset on every run; otherwise the shared dialog would show the last
        // user's choices.
        _dlg._delta = 0.0;
        _dlg._deltaUnit = TimeUnit.DAY;

        // A false result means the dialog was dismissed, so no set is touched and the command is
        // flagged without effect.
        boolean resu = dlg.DoModal();

        if (!resu) {
            withoutEffect = true;
            return;
        }

        if (dlg._allPeriods) {

            for (CvtPeriodSet periodSet : _periodSets) {

                CvtPeriodsProvider provider = periodSet.getPeriodsProvider();

                CvtCmdRemovePeriod cmdRemove = new CvtCmdRemovePeriod(_doc, provider, periodSet);
                cmdRemove.firstdo();
                _cmds.add(cmdRemove);

            }

        } else {

            // A probe period with t0 equal to delta and zero length is the lower bound for
            // tailSet. For example, with delta 5, and if the comparator orders by t0, sets
            // starting at 2, 5 and 9 yield 5 and 9.
            CvtPeriod fromElement = new CvtPeriod();
            fromElement.setT0(dlg._delta);
            fromElement.setLength(0.0);

            EvaluateHelper helper = _doc.getLogicalManager().getEvaluateHelper();
            CvtPeriodComparator comparator = new CvtPeriodComparator<>(helper);

            for (CvtPeriodSet periodSet : _periodSets) {

                CvtPeriodsProvider provider = periodSet.getPeriodsProvider();

                Collection<CvtPeriod> periods = periodSet.getPeriods();

                // Periods are sorted with a comparator on the document's evaluate helper so that
                // tailSet can cut the ordered view at the probe.
                SortedSet<CvtPeriod> orderedPeriods = new TreeRank(comparator);
                orderedPeriods.addAll(periods);

                Iterator<CvtPeriod> toRemoveView = orderedPeriods.tailSet(fromElement).iterator();
                List<CvtPeriod> toRemove = new ArrayList<CvtPeriod>();

                while (toRemoveView.hasNext()) {

                    CvtPeriod period = toRemoveView.next();

                    toRemove.add(period);

                }

                // last() throws on an empty set, so an empty set has no last period here.
                CvtPeriod last = orderedPeriods.isEmpty() ? null : orderedPeriods.last();

                // The last period is also added whenever delta does not exceed its evaluated t0.
                // The check uses the same helper as the comparator.
                if (last != null && fromElement.getT0(helper) <= last.getT0(helper)) {

                    toRemove.add(last);

                }

                // A remove command is built even when toRemove is empty; in that case its own
                // firstdo flags it without effect.
                CvtCmdRemovePeriod cmdRemove = new CvtCmdRemovePeriod(_doc, provider, periodSet, toRemove);
                cmdRemove.firstdo();
                _cmds.add(cmdRemove);

            }

        }

    }

    @Override
    public void undo() {

        // Undo replays the array of per-set remove commands; no dialog is shown again.
        this._cmds.undo();
    }

    @Override
    public void redo() {

        this._cmds.redo();

    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
