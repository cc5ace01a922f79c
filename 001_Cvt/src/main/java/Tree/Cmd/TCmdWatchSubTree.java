package Tree.Cmd;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BooleanManager;
import Bool.Doc.DagVariable;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches (or unwatches) the subtree starting at the selected logical nodes.
 * This impacts the 'Observed' property of the logical nodes.
 */
public class TCmdWatchSubTree extends AbstractContextualCommand
{
    private boolean _watchSubTree;
    private boolean _clearOthers;
    private Map<Logical, Boolean> _oldProps;
    private Map<Logical, Boolean> _newProps;

    /** flag following subtree */
    private static final int FLAG_SELECT = 1024;

    /**
     *
     * @param doc .
     * @param watch If true, observe the subtree(s). Else unwatch.
     * @param clearOthers If true, remove all other logical nodes.
     */
    public TCmdWatchSubTree(Document doc, boolean watch, boolean clearOthers)
    {
        super(doc);
        _oldProps = new HashMap<Logical, Boolean>();
        _newProps = new HashMap<Logical, Boolean>();
        _watchSubTree = watch;
        _clearOthers = clearOthers;
    }

    /**
     * {@inheritDoc}
     */
    public void firstdo()
    {
        // Every selected node must have data type 11; a single node of any other type cancels the
        // whole command after a message.
        List<Logical> logs = getSelectedLogs();

        if(logs.size()==0)
        { // aucune sélection
            withoutEffect = true;
            return;
        }

        // vérifier que tous les nœuds sont des variables
        for(Logical l : logs)
        {
            if(l.getDataType()!=DataTypes.GATES)
            {
                CvtOptionPane.showMessageDialog(getView(),
                                                ResCvt.getString("DLG_MSG_VIEW_NO_PERTINENT")); //$NON-NLS-1$
                withoutEffect = true;
                return;
            }
        }

        // collect all the observed nodes
        DataManager mng = _doc.getLogicalManager();
        // The prior Observed value of every node of types 11 and 10 is saved, so undo restores
        // even the nodes that clearOthers reset.
        Iterator<? extends Logical> nodes = mng.iterator(DataTypes.GATES, DataTypes.EVENTS);
        while (nodes.hasNext())
        {
            Logical logical = nodes.next();
            _oldProps.put(logical, logical.getBoolProperty("Observed"));
        }

        // on veut toujours demarrer un traitement propre
        BoolComputeHelper compHelper = ((BooleanManager)mng).getComputeHelper();
        // All flags are cleared first, so only nodes reached from the current selection carry
        // FLAG_SELECT.
        compHelper.flagAllDagVar(0);

        // avec toujours une trace de la sélection en cours
        for(Logical l : logs)
        {
            ((DagVariable) l).flagDAGChildren(FLAG_SELECT, false, _doc.getDocOptions());
        }

        // collect all the nodes to (un)flag
        List<Logical> subTree = new ArrayList<Logical>();
        nodes = mng.iterator(DataTypes.GATES, DataTypes.EVENTS);
        while (nodes.hasNext())
        {
            Logical logical = nodes.next();
            if (logical.matchFlag(FLAG_SELECT))
                subTree.add(logical);
        }


        // create the new map
        if(_clearOthers)
        {
            nodes = mng.iterator(DataTypes.GATES, DataTypes.EVENTS);
            while (nodes.hasNext())
            {
                Logical logical = nodes.next();
                _newProps.put(logical, false);
            }
        }

        // Subtree values are written after the clearOthers reset, so nodes in the subtree win over
        // the reset.
        for (Logical logical : subTree)
        {
            _newProps.put(logical, _watchSubTree);
        }

        redo();
    }

    /**
     * {@inheritDoc}
     */
    public void undo()
    {
        applyModif(_oldProps);
    }

    /**
     * {@inheritDoc}
     */
    public void redo()
    {
        applyModif(_newProps);
    }

    /**
     * Applies the Observed property changes.
     * @param props .
     */
    private void applyModif(Map<Logical, Boolean> props)
    {
        Set<Map.Entry<Logical, Boolean>> entries = props.entrySet();
        for (Map.Entry<Logical, Boolean> entry : entries)
        {
            Boolean watch = entry.getValue();
            CvtBool newWatched = null;
            if (watch)
                newWatched = new CvtBool(true);
            entry.getKey().setProperty("Observed", newWatched);
        }

        _doc.getLogicalManager().fireLogicalModified(DataTypes.GATES);
        _doc.getLogicalManager().fireLogicalModified(DataTypes.EVENTS);

        refresh();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUndoable()
    {
        return true;
    }

    protected void refresh()
    {
        updateAllView();
    }

}
