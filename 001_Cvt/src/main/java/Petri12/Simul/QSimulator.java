/*
 * Specializes the Petri simulator in two ways: it keeps the simulator's table contents mirrored in
 * table logicals, and it sets the random value used to fire random or solicitation transitions.
 * initOther calls initTables, which does four things. It places each table at the simulator's
 * index for it and marks read-only tables with "@TabCst". It copies the initial cells of every
 * other table and builds one change event per such table. updateTables then recopies the cells of
 * the non-constant tables between willBeModified and modified, using those events.
 * prepareFireTransition reuses a value already chosen for the transition or honours auto mode.
 * Failing those, it gets a value from QSimulSol1 or QSimulSol2 and passes it to the simulator as
 * NextRandom and FiringRule options.
 */
package Petri12.Simul;

import Cvt.Law.Law;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;
import Moca.Functions.Moca12FuncRetriever;
import Moca.MocaOptions;

import Petri.Doc.PNetManager;
import Petri.Doc.PSimTransition;
import Petri.Doc.PSimulator;

import Petri12.Cmd.QCmdConvertVarToCst;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class QSimulator extends PSimulator {


    // Protected variables ----------------------------------------------------------------------------------------------

    /**
     * Tables indexed by their Moca index (null where no table).
     */
    protected ArrayList/*<QLogTab>*/ _arrayTabs;


    // Private variables ------------------------------------------------------------------------------------------------
    /**
     * Listener events to fire when table is modified.
     */
    private LogEvent[] _evtsTab;




    // Constructors -----------------------------------------------------------------------------------------------------

    public QSimulator(PNetManager mng, MocaSimulator sim) throws MocaException {
        super(mng, sim);
    }



    // Methods ----------------------------------------------------------------------------------------------------------

    private boolean isTabConstant(QNetManager mng, /* @NotNull */ Map<Logical, Set<String>> affectedVarsInTrans, QLogTab log) {
        // Not constant if the table is affected in a transition
        boolean affected = QCmdConvertVarToCst.isAffectedInLog(mng, affectedVarsInTrans, log);
        // A table that some transition assigns to can change while the simulation runs, so it is
        // never read-only.
        if (affected) {
            return false;
        }

        List<FormatLogicals> args = log.getLstProperty("Args", FormatLogicals.class);
        // Every argument must also be constant; a table with no arguments passes this check.
        return args.stream().allMatch(fl -> isConstant(mng, fl));
    }

    private boolean isConstant(QNetManager mng, /* @NotNull */ FormatLogicals define) {
        assert !define.withDetach();
        String msg = MocaEngineManager.toMocaCode(define);
        assert msg.length() > 0;
        // Any variable function in the generated code makes the expression non-constant, whatever
        // the logicals inside it are.
        if (Moca12FuncRetriever.containsVariableFunctions(msg)) {
            return false;
        }

        if (LogCst.isCstLogicalFormats(define)) {
            try {
                // Evaluating the expression is the final test, and an evaluation error counts as
                // not constant.
                mng.evaluate(define);
                return true;
            }
            catch (GrifException e) {
                return false;
            }
        }
        return false;

    }

    @Override
    protected void initOther() throws MocaException {
        initTables();
    }

    protected final void initTables() throws MocaException {
        // The same map is passed to every isAffectedInLog call in the loop below.
        Map<Logical, Set<String>> affectedVarsInTrans = new HashMap<Logical, Set<String>>(); // Only used by QCmdConvertVarToCst.isAffectedInLog

        QNetManager mng = (QNetManager) _mng;
        _arrayTabs = new ArrayList<QLogTab>(_mng.size(DataTypes.TABS));
        // Filling the list with nulls up to the table count lets set(idx) place each table at the
        // simulator's index, in any order.
        fillList(_arrayTabs, _mng.size(DataTypes.TABS), null); // Init to null

        Iterator it = _mng.iterator(new int[]{105});
        while (it.hasNext()) {
            QLogTab log = (QLogTab) it.next();
            // The quoted name is what the simulator expects, so it can return this table's index.
            int idx = _sim.getIdxTab(MocaEngineManager.quote((String) log.getProperty("Name")));
            assert idx != -1; // Should not occur
            // The skip still applies when assertions are disabled; such a table keeps its null
            // slot and gets no event.
            if (idx == -1) {
                continue;
            }
            _arrayTabs.set(idx, log);
            // "Moca.Idx" is recorded even for read-only tables, so any table found by the
            // simulator has it.
            log.setProperty("Moca.Idx", new CvtLong(idx)); // Also done for cst tab.

            // Prepare data only for variable tab
            if (isTabConstant(mng, affectedVarsInTrans, log)) {
                Loggeur.log(Level.FINEST, log.getExport() + " is a read-only table.");
                log.setProperty("@TabCst", CvtBool.True);
                continue;
            }

            // Copy the initial values from the simulator
            int tabSize = _sim.getTabSize(idx);
            log.setSimulSize(tabSize);
            for (int cell = 0; cell < tabSize; cell++) {
                // Simulator cells are numbered from 1 and logical cells from 0, hence cell + 1.
                log.setSimulValue(cell, _sim.getTabValue(idx, cell + 1));
            }

        }

        // Build events list from stable list
        List<LogEvent> evts = new ArrayList<LogEvent>();

        // - Add listener events
        for (int i = 0; i < _arrayTabs.size(); i++) {
            QLogTab tab = (QLogTab) _arrayTabs.get(i);
            if (tab == null) {
                continue;
            }
            // Read-only tables get no event and are never refreshed.
            if (tab.getBoolProperty("@TabCst")) {
                continue;
            }
            LogEventOneProp tabModifEvt = new LogEventOneProp("ArgsSimul");
            // The event is bound to the table's "Grif.Idx" index, which is separate from the
            // simulator index used for the list.
            tabModifEvt.setLogical(tab, tab.getLongProperty("Grif.Idx").intValue());
            evts.add(tabModifEvt);
        }

        _evtsTab = evts.toArray(new LogEvent[0]);
    }


    // ------- UPDATE


    @Override
    protected void updateTables() throws MocaException {

        // Listeners are told about the tables before the values change, and told again after all
        // of them are updated.
        _mng.willBeModified(_evtsTab);

        for (int i = 0; i < _arrayTabs.size(); i++) {
            QLogTab tab = (QLogTab) _arrayTabs.get(i);
            if (tab == null) {
                continue;
            }

            if (tab.getBoolProperty("@TabCst")) {
                continue;
            }

            int sizeInsimul = tab.getArgsCount();
            // When the table lists no explicit size, the size is taken from the simulator on each
            // update. The list index i is the simulator index, because of how initTables filled
            // the list.
            if (sizeInsimul == 0) {
                // No explicit size: take it from the simulator
                sizeInsimul = _sim.getTabSize(i);
                tab.setSimulSize(sizeInsimul);
            }

            for (int cell = 0; cell < sizeInsimul; cell++) {
                double value = _sim.getTabValue(i, cell + 1);
                tab.setSimulValue(cell, value);
            }
        }


        _mng.modified(_evtsTab);

    }


    // Protected Methods - Transitions -------------------------
    
    
    /* Sets the random value Moca uses to fire a random (fire law 1) or solicitation (fire law 40) transition. */
    @Override
    protected boolean prepareFireTransition(PSimTransition simTr) {
        QLogTrans tr = (QLogTrans) simTr.getTrans();
        Law fire = (Law) tr.getProperty("Fire");
        // Only random and solicitation transitions need a choice
        if (!(fire.getID() == 1 || fire.getID() == 40)) {
            return true;
        }

        // Reuse an already chosen value
        double randomAccess = simTr.getRandomAccess();
        // A stored value in [0,1] is replayed, so the same place or outcome is used without asking
        // again. Any negative value means nothing has been chosen yet.
        if (randomAccess >= 0d && randomAccess <= 1d) {
            _sim.setOptions("NextRandom=" + randomAccess);
            _sim.setOptions("FiringRule=" + simTr.getIdx());
            return true;
        }
        // A value above 1 marks an automatic choice
        if (randomAccess > 1d) {
            return true;
        }

        // Else ask for a random
        MocaOptions.PrepareFireSol opt = MocaOptions.PrepareFireSol.getEnum(_doc.getDocOptions());

        if (opt == MocaOptions.PrepareFireSol.AUTO) {
            // Storing 10 makes later preparations of this transition return through the check
            // above.
            simTr.setRandomAccess(10d);
            return true;
        }

        if (fire.getID() == 1) {
            randomAccess = QSimulSol1.getInstance().getChoice(_doc, tr);
            // Returning false tells the caller the firing was cancelled.
            if (randomAccess == QSimulSol1.CODE_CANCEL) return false; // canceled

        }
        else if (fire.getID() == 40) {
            Collection outsLk = tr.getOutLinks();
            // With no outgoing links there is no place to choose, so no value is set.
            if (outsLk.isEmpty()) return true; // No outLinks

            randomAccess = QSimulSol2.getInstance().getChoice(_doc, tr, opt);
            if (randomAccess == QSimulSol2.CODE_CANCEL) return false; // canceled
            // CODE_AUTO is not stored, so the next preparation of this transition evaluates the
            // choice again.
            if (randomAccess == QSimulSol2.CODE_AUTO) return true; // auto
            // else treat value as a fixed random value

        }
        // Else fire !
        _sim.setOptions("NextRandom=" + randomAccess);
        _sim.setOptions("FiringRule=" + simTr.getIdx());

        // Kept on the simulated transition so that a repeated preparation reuses the same value.
        simTr.setRandomAccess(randomAccess);

        return true;
    }

}
