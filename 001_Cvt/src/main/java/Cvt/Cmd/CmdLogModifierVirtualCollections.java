/*
 * Replaces a property whose value is a list of CompilFormater, tracking the FormatLogicals
 * referenced by the old and new lists. firstdo collects the old list's FormatLogicals through
 * recupChangeValue. It lets compileCollection veto the change, then collects the new list's
 * FormatLogicals and applies the change with myRedo. redo, myRedo and undo swap the property and
 * move user registration between the two collections, with DataManager notifications before and
 * after.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Classe pour collections virtuelles. */
public class CmdLogModifierVirtualCollections extends CmdLogChgPropertyEX {
    /**
     * Filled once by recupChangeValue; redo releases these users and undo restores them.
     */
    protected final Collection<FormatLogicals> _oldFormatLogicals =
            new ArrayList<FormatLogicals>();
    /**
     * Filled once in firstdo from the new list; stays empty when the new value is null.
     */
    protected final Collection<FormatLogicals> _newFormatLogicals =
            new ArrayList<FormatLogicals>();

    public CmdLogModifierVirtualCollections(final Document doc) {
        super(doc);
    }

    public CmdLogModifierVirtualCollections(
            final Document doc, final Logical log, final String propKey, final Object newVal) {
        super(doc, log, propKey, newVal);
    }

    @Override
    public CmdLogModifierVirtualCollections clone() {
        return new CmdLogModifierVirtualCollections(_doc, _log, _key, _nVal);
    }

    @Override
    public void firstdo() {
        // False when old and new values are equal by CvtProperties.equals; the other commands are
        // then undone and the command has no effect.
        if (!recupChangeValue()) {
            // On annule les commandes précédentes
            this.undoOtherCmds();
            withoutEffect = true;
            return;
        }

        if (_nVal != null) {
            // On compile le nouvel objet
            if (!compileCollection()) {
                // On annule les commandes précédentes
                this.undoOtherCmds();
                withoutEffect = true;
                return;
            }
            final RecupFL recupFl = new RecupFL(_newFormatLogicals);
            // _nVal must be a List: a non-list fails at this cast, and an element that is not a
            // CompilFormater fails in the loop.
            @SuppressWarnings("unchecked")
            final List<CompilFormater> lst = (List<CompilFormater>) _nVal;
            for (final CompilFormater cf : lst) {
                cf.compilFormat(recupFl);
            }
        }
        myRedo();
    }

    /** Compile la nouvelle collection; faux pour abandonner la commande */
    protected boolean compileCollection() {
        return true;
    }

    protected boolean recupChangeValue() {
        // _oVal is captured here and later used by redo, myRedo and undo.
        _oVal = _log.getProperty(_key);
        if (CvtProperties.equals(_oVal, _nVal)) {
            // on ne fait rien:
            return false;
        }
        final RecupFL recupFl = new RecupFL(_oldFormatLogicals);
        @SuppressWarnings("unchecked")
        final List<CompilFormater> lst = (List<CompilFormater>) _oVal;
        // A null old list collects nothing, so redo then releases no users.
        if (lst != null) {
            for (final CompilFormater cf : lst) {
                cf.compilFormat(recupFl);
            }
        }
        return true;
    }

    /**
     * Used on first execution: same steps as redo, but without replaying the other commands.
     */
    protected void myRedo() {
        final LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_oldFormatLogicals);
        _log.setProperty(_key, _nVal);
        FormatLogicals.addUsers(_newFormatLogicals);
        _mng.modified(logEvt);

        refresh();
        _doc.setModified(true);
    }

    /** exécute ou ré-exécute la commande */
    @Override
    public void redo() {
        redoOtherCmds();

        final LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_oldFormatLogicals);
        _log.setProperty(_key, _nVal);
        FormatLogicals.addUsers(_newFormatLogicals);
        _mng.modified(logEvt);

        refresh();
        _doc.setModified(true);
    }

    /** annule l'objet log (stacker). */
    @Override
    public void undo() {
        // Swaps old and new in the event, and undoes the other commands only after its own
        // property is restored, which reverses the order of redo.
        final LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_newFormatLogicals);
        _log.setProperty(_key, _oVal);
        FormatLogicals.addUsers(_oldFormatLogicals);
        _mng.modified(logEvt);
        undoOtherCmds();

        refresh();
        _doc.setModified(true);
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogModifierVirtualCollections";
    }
}
