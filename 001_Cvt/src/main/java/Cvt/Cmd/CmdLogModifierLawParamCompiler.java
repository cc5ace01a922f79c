/*
 * Changes a Law-valued property of a Logical as an undoable command, and tracks the FormatLogicals
 * that the old and the new law reference. firstdo reads the old law and collects its
 * FormatLogicals with a RecupFL pass. It stops without effect if nothing changes or if the
 * subclass's checkLaw rejects the law. Otherwise it compiles the new law with a target-specific
 * compiler and collects the new law's FormatLogicals. redo and undo then swap the property and
 * move user registration between the two collections, with willBeModified/modified notifications
 * on the DataManager before and after. The target type and the auto-create flag are saved in the
 * command XML.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.IO.IndentWriter;
import Util.Swing.CvtOptionPane;
import Util.Xml.XMLUtils;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Modificateur qui prend en compte les lois dont les paramètres sont compilés dans la structure
 * du réseau.
 *
 */
public abstract class CmdLogModifierLawParamCompiler extends CmdLogChgPropertyEX {
    /**
     * Filled only in firstdo by a RecupFL pass over the current law; redo removes these as users
     * and undo adds them back.
     */
    protected Collection<FormatLogicals> _oldFormatLogicals;
    /**
     * Filled in firstdo from the new law after it is compiled; stays empty when the new law is
     * null, so redo then only releases the old users.
     */
    protected Collection<FormatLogicals> _newFormatLogicals;
    /**
     * Sentinel meaning no target was chosen; getCompiler asserts it was replaced, so setTargetType
     * or readCommandXML must set a real target before firstdo compiles a non-null law.
     */
    public static final int NO_SPECIFIC_TGT = -1;

    /**
     * @param doc
     * @param log
     * @param key
     * @param newVal
     */
    public CmdLogModifierLawParamCompiler(
            final Document doc,
            final Logical log,
            final String key,
            final Law newVal) {
        super(doc, log, key, newVal);
        _oldFormatLogicals = new ArrayList<FormatLogicals>();
        _newFormatLogicals = new ArrayList<FormatLogicals>();
    }

    /**
     * Leaves log, key and value to the superclass; the collections are still created so firstdo
     * can fill them.
     */
    public CmdLogModifierLawParamCompiler(final Document doc) {
        super(doc);
        _oldFormatLogicals = new ArrayList<FormatLogicals>();
        _newFormatLogicals = new ArrayList<FormatLogicals>();
    }

    @Override
    abstract public CmdLogModifierLawParamCompiler clone();

    /**
     * Handed to the compile helper as its target in getCompiler.
     */
    protected int _targetType = NO_SPECIFIC_TGT;

    public final void setTargetType(final int parsingTargetType) {
        _targetType = parsingTargetType;
    }

    /**
     * When true, firstdo skips the no-change shortcut, so an equal law, or null replacing null,
     * still goes through checkLaw and compilation.
     */
    protected boolean _autoCreateData = false;

    public final void setAutoCreate(final boolean autoCreate) {
        _autoCreateData = autoCreate;
    }

    @Override
    protected void writeAttributs(final IndentWriter out) throws IOException {
        super.writeAttributs(out);
        /// Hack _autoCreate en plus du targetType
        XMLUtils.writeStringPropertyXML(
                out, "prop2", false, String.valueOf(NO_SPECIFIC_TGT), String.valueOf(_targetType));
        XMLUtils.writeStringPropertyXML(
                out, "prop3", false, String.valueOf(false), String.valueOf(_autoCreateData));
    }

    @Override
    public void readCommandXML(final Map attMAp, final XMLHelperReader helper)
            throws SAXParseException {
        super.readCommandXML(attMAp, helper);
        /// Hack _autoCreate en plus du targetType
        _targetType =
                XMLUtils.readLongPropertyXML(attMAp, helper, "prop2", (long) NO_SPECIFIC_TGT)
                        .intValue();
        _autoCreateData = XMLUtils.readBoolPropertyXML(attMAp, helper, "prop3", false);
    }

    /** lance une exception si la loi n'est pas valide pour les données courantes */
    protected abstract void checkLaw(
            final DataManager mng, final CmdArray cmds, Law law, final Component owner)
            throws DialogException;

    protected FormatLogsCompiler getCompiler() {
        assert _targetType != NO_SPECIFIC_TGT;
        // The DataManager's compile helper is re-initialised with this manager, Logical and target
        // on every call, so settings from an earlier use are overwritten here.
        final FormatLogsCompileHelper compiler = _mng.getCompileHelper();
        compiler.init(_mng, _log);
        compiler.setTarget(_targetType);
        return compiler;
    }

    /** @return la validité de la Law */
    private boolean check(final Law law) {
        final Appl appl = Appl.getAppl();
        // With no application or no focused window the owner is null and the dialog gets no
        // parent.
        final Window owner = (appl == null) ? null : appl.getCurrentWindowFocusOwner();
        try {
            // A user interrupt returns false with no message; any other DialogException shows its
            // message first. Either way firstdo then ends without effect.
            checkLaw(_mng, _internCmds, law, owner);
            return true;
        } catch (final UserInterruptException ue) {
            // on interrompt silencieusement quand l'utilisateur l'a demandé
            return false;
        } catch (final DialogException e) {
            CvtOptionPane.showMessageDialog(owner, e.getMessage());
            return false;
        }
    }

    /*
     * *********************** Flot Modifier ******************************
     */

    @Override
    public void firstdo() {
        // The old law's FormatLogicals are collected before the comparison, whatever its outcome.
        _oVal = _log.getProperty(_key);
        if (_oVal != null) {
            final RecupFL recupFl = new RecupFL(_oldFormatLogicals);
            final Law law = (Law) _oVal;
            law.compilFormat(recupFl);
        }
        final Law law = (Law) _nVal;
        // Example: auto-create off, old law L, new law equal to L, so the other commands are
        // undone and the command is marked without effect. With auto-create on, the same case
        // continues to check.
        if (!_autoCreateData
                && ((law == null && _oVal == null) || (law != null && law.equals(_oVal)))) {
            this.undoOtherCmds();
            withoutEffect = true;
            return;
        }

        // check also runs for a null law, so checkLaw must accept null.
        if (!check(law)) {
            this.undoOtherCmds();
            withoutEffect = true;
            return;
        }
        if (law != null) {
            // The target compiler pass runs before the RecupFL pass, so the collected
            // FormatLogicals come from the law as compiled for the target.
            final FormatLogsCompiler compiler = getCompiler();
            law.compilFormat(compiler);
            final RecupFL recupFl = new RecupFL(_newFormatLogicals);
            law.compilFormat(recupFl);
        }
        // The first execution does not call redoOtherCmds; only redo replays them.
        redoWithoutOtherCommands();
    }

    @Override
    protected void redoWithoutOtherCommands() {
        final LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        _mng.willBeModified(logEvt);
        // Old users are released before the property changes and new users added after; undo
        // mirrors this order.
        FormatLogicals.delUsers(_oldFormatLogicals);
        redoProperties();
        FormatLogicals.addUsers(_newFormatLogicals);
        _mng.modified(logEvt);
        refresh();
        _doc.setModified(true);
    }

    /** exécute ou ré-exécute la commande */
    @Override
    public void redo() {
        redoOtherCmds();
        redoWithoutOtherCommands();
    }

    @Override
    public void undo() {
        // The event swaps old and new values, and the other commands are undone only after this
        // command's own state is restored, which reverses the order of redo.
        final LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
        _mng.willBeModified(logEvt);
        FormatLogicals.delUsers(_newFormatLogicals);
        undoProperties();
        FormatLogicals.addUsers(_oldFormatLogicals);
        _mng.modified(logEvt);
        undoOtherCmds();
        refresh();
        _doc.setModified(true);
    }

    /** annule l'objet log (stacker). */
    @Override
    protected void undoProperties() {
        _log.setProperty(_key, _oVal);
    }

    /** Restore l'objet log (stacker). */
    @Override
    protected void redoProperties() {
        _log.setProperty(_key, _nVal);
    }
}
