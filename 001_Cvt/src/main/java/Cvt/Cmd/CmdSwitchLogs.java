/*
 * Replaces one logical, the source, with another, the destination, in each user of the source, and
 * optionally removes the source and its graphic. firstdo refuses incompatible pairs and any switch
 * that would create a use loop. It then takes a snapshot of the source's users, its graphic with
 * its page and index, and, for each parent, the property keys to announce; redo and undo replay
 * from that snapshot only. Each user move is wrapped in willBeModified and modified calls on the
 * logical manager, and undo performs redo's steps in reverse order.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Commande qui echange les logicals passes en parametre. La source est
 * retiree egalement si demande.
 *
 */
public class CmdSwitchLogs extends Command {
    /** Marqueur d'une modification sans propriete ciblee */
    private static final String NO_VALUE = "NO_VALUE_" + UniqFlag.get();

    /** La ressource 2 a fusionne */
    private Logical _src;

    /** La ressource 1 a fusionne */
    private Logical _dst;

    /** L'ensemble des users a fusionne */
    private Collection<LogUser> _oldSrcUsers;

    /** L'ancienne graphique */
    private ToolGraph _oldSrcToolData = null;

    /** Son ancienne position dans sa page graphique */
    private int _oldSrcToolDataPgIdx = -1;

    /** Son ancienne page graphique */
    private Page _oldSrcToolDataPg = null;

    /** Retirer le src */
    private boolean _withDeleteData = true;

    /** Pour chaque parent, les attributs qui ont ete changes */
    private Map<Logical, Set<String>> _parentsUsersModifiedProperties = new HashMap<Logical, Set<String>>();

    /** Constructeur */
    public CmdSwitchLogs(Document doc, Logical src, Logical dst) {
        super(doc);
        _src = src;
        _dst = dst;
    }

    /** Operation initiale */
    public void firstdo() {
        if (!_src.isSwitchable(_dst)) {
            CvtOptionPane.showMessageDialog(getView(), ResCvt.msgFormat("DLG_MSG_PANEL_MERGE_DATA_INCOMPATIBLE",
                    _src, _dst));
            withoutEffect = true;
            return;
        }
        // Generer les collections initiales
        _oldSrcUsers = new ArrayList<LogUser>();
        // Copying fixes the set of users that redo and undo move, independent of later changes to
        // the source's own collection. A null collection gives an empty list.
        if (_src.getUsers() != null) {
            _oldSrcUsers.addAll(_src.getUsers());
        }

        Set<Logical> oldParentUser = _oldSrcUsers.stream().map((LogUser user1) -> user1.getParent())
                .collect(Collectors.toSet());

        // Verifie s'il n'y a pas de boucles
        HashSet usedByDst = new HashSet();
        _dst.findLogicalsUsed(usedByDst);
        usedByDst.retainAll(oldParentUser);
        if (!usedByDst.isEmpty() || oldParentUser.contains(_dst)) {
            CvtOptionPane.showMessageDialog(getView(), ResCvt.msgFormat("DLG_MSG_PANEL_MERGE_DATA_LOOP_MF", _src,
                    _dst));
            withoutEffect = true;
            return;
        }

        // generer la liste des proprietes modifies pour chaque parent
        Mediator med = _doc.getMediator();
        ToolGraph tg = med.getGraph(_src);
        // For a source with no graphic these fields stay null and -1, and redo and undo skip the
        // page steps.
        if (tg != null) {
            _oldSrcToolData = tg;
            _oldSrcToolDataPg = tg.getParentPage();
            _oldSrcToolDataPgIdx = _oldSrcToolDataPg.indexOf(tg);
        }
        String propKey;
        Set<String> props;
        for (LogUser user : _oldSrcUsers) {
            Logical parent = user.getParent();
            if (parent == null) {
                continue;
            }

            // getKeyOfValue gives the parent property that holds this user; a null key is treated
            // as an untargeted change.
            propKey = parent.getKeyOfValue(user);
            props = _parentsUsersModifiedProperties.get(parent);
            if (props == null) {
                props = new TreeSet<String>();
                _parentsUsersModifiedProperties.put(parent, props);
            }

            // Deja marque pour une modif non ciblee => on ne touche plus
            if (props.contains(NO_VALUE)) {
                continue;
            }

            // Marquer pour une modif non ciblee => on "ecrase" tout
            if (propKey == null) {
                props.clear();
                props.add(NO_VALUE);
                continue;
            }

            // ajouter la propriete modifiee
            props.add(propKey);
        }

        redo();
    }

    /** La creation du logEvent */
    protected LogEvent createLogEvent(Logical log, String property, Object oldValue, Object newValue) {
        // Builds a single-property event from a property name and its old and new values.
        return new LogEventOneProp(log, property, oldValue, newValue);
    }

    public void redo() {
        DataManager mng = _doc.getLogicalManager();
        for (LogUser user : _oldSrcUsers) {
            LogEvent logEvt = createLogEvent(user);
            mng.willBeModified(logEvt);
            user.move(_src, _dst, true, true);
            mng.modified(logEvt);
        }

        if (_oldSrcToolData != null) {
            // Removal uses the index saved in firstdo, so the same graphic is removed only if the
            // page order is unchanged since then.
            _oldSrcToolDataPg.remove(_oldSrcToolDataPgIdx);
            mng.getMediator().removeConnect(_oldSrcToolData, _src);
        }

        _src.fireUsedDetach();

        // When this is false, the source stays in the logical manager and is only detached from
        // its users and its graphic.
        if (_withDeleteData) {
            mng.removeLogical(_src);
        }

        addClipArea();
        refresh();
        _doc.setModified(true);
    }

    public void undo() {
        DataManager mng = _doc.getLogicalManager();
        // The source is registered again and its graphic restored before the users move back to
        // it.
        if (_withDeleteData) {
            mng.addLogical(_src);
        }

        _src.fireUsedAttach();

        if (_oldSrcToolData != null) {
            mng.getMediator().addConnect(_oldSrcToolData, _src);
            _oldSrcToolDataPg.insert(_oldSrcToolDataPgIdx, _oldSrcToolData);
        }

        for (LogUser user : _oldSrcUsers) {
            LogEvent logEvt = createLogEvent(user);
            mng.willBeModified(logEvt);
            user.move(_dst, _src, true, true);
            mng.modified(logEvt);
        }
        addClipArea();
        refresh();
        _doc.setModified(true);
    }

    public boolean isUndoable() {
        return true;
    }

    /** Effacer le node src ? */
    public void setWithDeleteData(boolean withDeleteData) {
        // Must be set before firstdo, because redo and undo read it on every run.
        this._withDeleteData = withDeleteData;
    }

    /** Rafraichir les clipe area */
    protected void addClipArea() {
        // Marks for repaint the source's old graphic and each user parent's graphic; parents with
        // no graphic are skipped.
        if (_oldSrcToolData != null) {
            addClipArea(_oldSrcToolData);
        }
        Iterator itUser = _oldSrcUsers.iterator();
        while (itUser.hasNext()) {
            LogUser user = (LogUser) itUser.next();
            Logical parent = user.getParent();
            ToolGraph tg = _doc.getMediator().getGraph(parent);
            if (tg != null) {
                addClipArea(tg);
            }
        }
    }

    /** Creer le logevent relatif a cet utilisateur */
    private LogEvent createLogEvent(LogUser user) {
        Logical parent = user.getParent();
        Set<String> props = _parentsUsersModifiedProperties.get(parent);
        LogEvent logEvt = null;
        // A parent with no recorded keys, or one holding the NO_VALUE marker, gets a whole-object
        // LogEvent. Otherwise one event lists all of that parent's recorded keys together.
        if ((props == null) || props.contains(NO_VALUE)) {
            logEvt = new LogEvent(parent, false);
        } else {
            logEvt = new LogEventMultiProp(parent, props.toArray(new String[props.size()]));
        }
        return logEvt;
    }

}
