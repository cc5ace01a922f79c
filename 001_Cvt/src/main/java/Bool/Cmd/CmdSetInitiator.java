/*
 * Undoable command that sets the "Initiator" boolean property to one chosen value on every logical
 * behind the selected graphs. firstdo turns the selection into logicals, using the delegate of any
 * WithLogDelegate, then records each node's current value and the target value in parallel lists
 * before applying them through redo. redo and undo walk the three lists by the same index, so the
 * lists must stay equal in length and order; undo just swaps old and new. Each change is framed by
 * willBeModified and modified on the document's DataManager, and the view is refreshed once after
 * the loop.
 */
package Bool.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class CmdSetInitiator extends AbstractContextualCommand implements ContextualCommand {

    /**
     * Nodes actually edited; entry i matches entry i of both initiator lists.
     */
    private List<Logical> _selectedNodes = new ArrayList<>();
    private List<CvtBool> _oldInitiators = new ArrayList<>();
    private List<CvtBool> _newInitiators = new ArrayList<>();
    private boolean _newInit;

    public CmdSetInitiator(Document doc, boolean initiator) {
        super(doc);
        _newInit = initiator;
    }

    @Override
    public void firstdo() {
        // An empty selection, or one whose graphs have no logical, marks the command without
        // effect and leaves all lists empty.
        populateGraphListIfEmpty();
        if (_graphsList.size() == 0) {
            withoutEffect = true;
            return;
        }

        for (int i = 0; i < _graphsList.size(); i++) {
            Logical log = _doc.getMediator().getLogical(_graphsList.get(i));
            if (log != null) {
                // For a delegating logical the delegate, not the wrapper, receives the property.
                if (log instanceof WithLogDelegate) {
                    _selectedNodes.add(((WithLogDelegate) log).getLogDelegate());
                } else {
                    _selectedNodes.add(log);
                }
            }
        }

        if (_selectedNodes.size() == 0) {
            withoutEffect = true;
            return;
        }

        for (Logical log : _selectedNodes) {
            // Per-node snapshot taken before any change, so undo restores mixed values: nodes
            // starting true and false, both set to true, go back to true and false.
            _oldInitiators.add(new CvtBool(log.getBoolProperty("Initiator")));
            _newInitiators.add(new CvtBool(_newInit));
        }

        // Applies the change; first execution and redo share one code path.
        redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo() {
        DataManager mng = _doc.getLogicalManager();
        int nbNodes = _selectedNodes.size();
        for (int i = 0; i < nbNodes; i++) {
            Logical log = _selectedNodes.get(i);
            CvtBool oldVal = _oldInitiators.get(i);
            CvtBool newVal = _newInitiators.get(i);
            LogEvent evt = new LogEventOneProp(log, "Initiator", oldVal, newVal);
            mng.willBeModified(evt);
            log.setProperty("Initiator", newVal);
            mng.modified(evt);
        }
        refresh();
    }

    @Override
    public void undo() {
        DataManager mng = _doc.getLogicalManager();
        int nbNodes = _selectedNodes.size();
        for (int i = 0; i < nbNodes; i++) {
            Logical log = _selectedNodes.get(i);
            // Old and new are swapped so the event reports the move back to the recorded value.
            CvtBool newVal = _oldInitiators.get(i);
            CvtBool oldVal = _newInitiators.get(i);
            LogEvent evt = new LogEventOneProp(log, "Initiator", oldVal, newVal);
            mng.willBeModified(evt);
            log.setProperty("Initiator", newVal);
            mng.modified(evt);
        }
        refresh();
    }


}
