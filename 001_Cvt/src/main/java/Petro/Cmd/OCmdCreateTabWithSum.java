/*
 * Builds a new FLOWS profile table whose values are summed from existing profile tables. The
 * source tables come from the constructor or setTabs, or else from collectTabs, and they must all
 * share one profile type. createNewTabArgs gets a time/value array per flow from
 * OTabProfilsUtils.computeSumTab. It flattens these row by row into default arguments for an
 * OCmdCreateTabProfils sub-command that creates the table. Undo and redo delegate to that
 * sub-command once it exists.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.OTabProfilsUtils;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lombok.Setter;

public class OCmdCreateTabWithSum extends Command {
    /**
     * Null means firstdo asks collectTabs for the tables.
     */
    private Collection<QLogTabProfils> _tabs = null;
    private OCmdCreateTabProfils _cmdProfilCreate = null;
    protected @Setter boolean isEditable = true;
    /**
     * Null means every flow in the document is concerned.
     */
    protected @Setter List<OLogFlow> concernedFlows = null;
    public OCmdCreateTabWithSum(final Document doc) {
        super(doc);
    }

    public OCmdCreateTabWithSum(final Document doc, final Collection<QLogTabProfils> tabs) {
        super(doc);
        _tabs = tabs;
    }

    /**
     * Each element is cast, so anything that is not a QLogTabProfils throws ClassCastException.
     */
    public void setTabs(final Collection<Logical> tabs) {
        _tabs = new ArrayList<>();
        for (final Logical logical : tabs) {
                _tabs.add((QLogTabProfils) logical);
        }
    }

    public QLogTabProfils getCreatedLog() {
        // This returns null before firstdo, or when firstdo stopped before creating the
        // sub-command.
        return _cmdProfilCreate == null ? null : _cmdProfilCreate.getCreateLog();
    }
    @Override
    public void firstdo() {
        if (_tabs == null) {
            final Collection<Logical> selectedLogs = collectTabs();

            // An empty or cancelled selection shows an error and marks the command without effect.
            if ((selectedLogs == null) || selectedLogs.isEmpty()) {
                CvtOptionPane.showErrorDialog(Appl.getAppl().getFrame(),
                                              ResPetro.getString("DLG_PROFILS_NOINPUTS_PROFILS"));
                withoutEffect = true;
                return;
            }

            _tabs = new ArrayList<>();
            for (final Logical logical : selectedLogs) {
                // Non-table entries are logged and skipped; with assertions enabled they also stop
                // execution.
                if (logical instanceof QLogTabProfils) {
                    _tabs.add((QLogTabProfils) logical);
                 } else {
                    Loggeur.log(Loggeur.SEVERE, logical.getUserUnderstandableName() + "  is not QLogTab");
                    assert false;
                 }
            }
        }

        // all selected tabs must share the same profile type
        QLogTabProfils testingTab = null;
        ProfilsType testingType = null;
        // The first tab's "Type" is the reference, compared by identity. Any differing type ends
        // the command without effect and without a message.
        for (final QLogTabProfils qLogTab : _tabs) {
            if (testingTab == null) {
                testingTab  = qLogTab;
                testingType = (ProfilsType) qLogTab.getProperty("Type");
            } else {
                if(testingType  != (ProfilsType) qLogTab.getProperty("Type")) {
                    withoutEffect = true;
                    return;
                 }
            }
        }

        // An empty table collection leaves testingTab null, which also ends without effect.
        if (testingTab == null) {
                withoutEffect = true;
                    return;
        }

        final List<FormatLogicals> args = createNewTabArgs(testingTab);

        // Empty arguments come from a computation error or no flows; both make the command a
        // no-op.
        if(args.isEmpty()) {
           withoutEffect = true;
        return;
        }

        // The new table is always a FLOWS profile with values that cannot be edited; only
        // isEditable is configurable.
        _cmdProfilCreate = new OCmdCreateTabProfils(_doc, ProfilsType.FLOWS);
        _cmdProfilCreate.setDefaultArgs(args);
        _cmdProfilCreate.setEditable(isEditable);
        _cmdProfilCreate.setValuesEditable(false);
        _cmdProfilCreate.firstdo();
        // A no-op sub-command makes this command a no-op too.
        if(_cmdProfilCreate.noEffect())
            withoutEffect = true;

    }
    protected Collection<Logical> collectTabs() {
        final PanelSelectLogicals panel = new PanelSelectLogicals();

        panel.init(_grfManager, _doc.getLogicalManager());
        // 107: profile table data type
        panel.setDataTypes(_doc.getLogicalManager(), 107);
        final DefaultBoxDialogEx selectBox =
            new DefaultBoxDialogEx(_doc.getAppl().getFrame(), panel);
        // Cancelling the dialog yields an empty list, which firstdo treats like an empty
        // selection.
        if (!selectBox.DoModal()) {
            return new ArrayList<>();
        }
        return panel.getSelectedItems();
    }
    protected Collection<OLogFlow> getConcernedFlows() {
        if (concernedFlows != null) {
            return concernedFlows;
        }
        final DataManager mng = _doc.getLogicalManager();
        // 89: flow data type
        return mng.collect(DataTypes.PETRO_FLOW);
    }
    private List<FormatLogicals> createNewTabArgs(final QLogTabProfils modelTab) {
        final DataManager mng = _doc.getLogicalManager();
        final List<double[][]> timeValueByFlow = new ArrayList<>();
        final Collection<OLogFlow> concernerdFlows = getConcernedFlows();
        // Every flow in the manager gets an entry. A flow outside the concerned set is summed with
        // an empty flow list, so it still yields a value column.
        final Iterator<OLogFlow> it = (Iterator<OLogFlow>) mng.iterator(DataTypes.PETRO_FLOW);
        while (it.hasNext()) {
            final OLogFlow flow = it.next();
            final List<OLogFlow> flows = new ArrayList<>();
            if(concernerdFlows.contains(flow))
                flows.add(flow);

            // One failing sum aborts the whole computation with an empty result, so firstdo marks
            // the command without effect.
            try {
                final double[][] timeValueForFlow = OTabProfilsUtils.computeSumTab((PetroManager) mng, flows,
                                                                                   _tabs);
                timeValueByFlow.add(timeValueForFlow);
            } catch (final GrifException e) {
                Loggeur.log(e);
                return new ArrayList<>();
            }
           }

        if (timeValueByFlow.isEmpty()) {
            return new ArrayList<>();
        }

        // The first flow's array supplies the time column and the row count; the others must have
        // at least as many rows.
        final double[][] firstExpandedFlowProfil = timeValueByFlow.get(0);

        // one row per time step: time, then the value of each flow
        final List<FormatLogicals> newArgs = new ArrayList<>();

        // With two flows whose arrays are [[0,5],[1,6]] and [[0,7],[1,8]], the result is 0.0, 5.0,
        // 7.0, 1.0, 6.0, 8.0.
        for (int timeIdx =0; timeIdx < firstExpandedFlowProfil.length; timeIdx++) {
            newArgs.add(createFL(firstExpandedFlowProfil[timeIdx][0]));
            newArgs.add(createFL(firstExpandedFlowProfil[timeIdx][1]));
            for ( int flowIdx = 1; flowIdx < timeValueByFlow.size(); flowIdx++) {
                final double[][] expandedFlowProfil = timeValueByFlow.get(flowIdx);
                newArgs.add(createFL(expandedFlowProfil[timeIdx][1]));
                 // All flows must agree on the time of each row; this is checked only when
                 // assertions are on.
                 assert (firstExpandedFlowProfil[timeIdx][0] == expandedFlowProfil[timeIdx][0]);
            }
           }

     return newArgs;
}
    private FormatLogicals createFL(final double val) {
        // String.valueOf renders a double with a decimal part, so 5 becomes "5.0".
        return new FormatLogicals(String.valueOf(val));
    }
    @Override
    public void undo() {
        // Undo and redo do nothing when firstdo stopped before creating the sub-command.
        if (_cmdProfilCreate != null) {
            _cmdProfilCreate.undo();
        }
    }
    @Override
    public void redo() {
        if (_cmdProfilCreate != null) {
            _cmdProfilCreate.redo();
        }
    }
    @Override
    public boolean isUndoable() {
        return true;
    }
}
