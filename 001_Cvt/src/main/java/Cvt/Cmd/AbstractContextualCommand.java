package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Commands that need a contextual element to be executed (like a  ToolGraph list). <br>
 *This ToolGraph list is used as the list of concerned ToolGraphs.<br>
 *
 * If no ToolGraph list is selected, the concerned ToolGraphs  list is selected automatically
 * using the current state of the selection of the manager.
 */
public abstract class AbstractContextualCommand extends Command implements ContextualCommand {
    /** graph list set as target on which user has selected concerned ToolGraphes */
    protected List<ToolGraph> _graphsList;


    public AbstractContextualCommand(Document doc) {
        super(doc);
    }


    /**
     * Keeps the caller's list itself, so later changes to it are seen here.
     */
    @Override
    public final void setSelected(List<ToolGraph> selectedGraphes) {
        _graphsList = selectedGraphes;
    }

    public final void setSelected(ToolGraph oneGrph) {
        _graphsList = new ArrayList<>();
        _graphsList.add(oneGrph);
    }

    public final void setSelected(Logical log) {
        _graphsList = new ArrayList<>();
        _graphsList.add(_doc.getMediator().getGraph(log));
    }

    /**
     * populate _graphsList with current selected graphs if it is null or empty.
     */
    protected final void populateGraphListIfEmpty() {
        // A null or empty target is replaced by the page's current selection, so an explicitly
        // empty list means "use the selection".
        if(_graphsList == null || _graphsList.isEmpty()) {
            _graphsList = _grfManager.getSelectedGraphs(_page);
        }
    }

    protected final List<Logical> getSelectedLogs() {
        populateGraphListIfEmpty();
        List<Logical> logs = new ArrayList<>();
        
        for(ToolGraph tg: _graphsList) {
            // A node is replaced by its source before lookup, so the Logical is found through the
            // source graph.
            if(tg != null && tg instanceof ToolNode) {
                tg = ((ToolNode)tg).getSource();
            }
            Logical log = _doc.getMediator().getLogical(tg);
            // Graphs without a Logical are skipped, so the result can be shorter than the graph
            // list, or empty.
            if(log != null) { // null  probably for links
                logs.add(log);
            }
        }
        return logs;
    }


    /**
     *
     * @return _graphsList populate if it is empty
     */
    public final List<ToolGraph> getSelectedGraph() {
        // Returns the internal list, not a copy.
        populateGraphListIfEmpty();
        return _graphsList;
    }



    /**
     *
     * @return the only ToolGraph of the list or <code>null</code> if the list is <code>null</code> or empty.
     */
    protected final ToolGraph getFirst() {
        // Returns a graph only when there is exactly one. The assert states that more than one
        // never happens; with assertions off, such a list yields null.
        if(_graphsList != null && _graphsList.size() == 1){
            return _graphsList.get(0);
        }else{
            assert _graphsList == null || _graphsList.isEmpty();
            return null;
        }
    }

    protected void initSelectionOnFirstGraph() {
        // Clears the existing selection before displaying the single graph, which may be null.
        _doc.getGraphicManager().clearAllSelection();
        _doc.getAppl().displayGraphical(getFirst());
    }
}
