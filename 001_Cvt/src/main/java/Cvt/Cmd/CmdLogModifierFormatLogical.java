/*
 * Sets a FormatLogicals property of a logical from either a text to verify and compile or a list
 * of logicals to reference, as an undoable command that can fail. prepareFirstdo reads the current
 * value and drops changes that alter nothing. It then compiles or reparents the new value, can
 * refuse values that make the logical depend on itself, and gathers the FormatLogicals of both
 * values. myRedo and myUndo swap the property between DataManager events while moving user links
 * between those gathered sets. firstdo, redo and undo add the calls on the other commands, the
 * parent update, the modified flag and the refresh.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** portable class to change FormatLogicals property for a logical. To use this command you have to call setNewValue(String key, FormatLogicals
 * newValueString) */
public class CmdLogModifierFormatLogical
    extends
        CmdLogChgPropertyEX
    implements
        CmdFailable,
        CmdLogModifierCloneable
{
    /**
     * FormatLogicals reached from the new and old values, gathered by prepareFirstdo; their users
     * are added or removed as the property is set.
     */
    protected Collection<FormatLogicals> _addLogs;
    protected Collection<FormatLogicals> _delLogs;

    /**
     * When false, prepareFirstdo refuses a new value whose referenced logicals lead back, directly
     * or through others, to _log.
     */
    protected boolean _allowLoop = true;

    /**
     * Marker telling getFLCompiler to use the compile helper's own expression target instead of a
     * chosen one.
     */
    public static final int NO_SPECIFIC_TGT = -1;

    protected int _targetType = NO_SPECIFIC_TGT;

    private boolean _refreshUsed = false; // use true if adding or suppress formatLogical only

    /**
     * When false, a textual value is stored without verification or compilation.
     */
    private boolean _withCompile = true;

    /**
     * Created on first use by getRecupHelper and reused afterwards.
     */
    private FormatLogsRecupUsers _recupHelper;

    /** Création d'une comande sans nouvelle valeur (doivent être ajoutés en suite) */
    protected CmdLogModifierFormatLogical(Document doc, Logical log)
    {
        super(doc);
        _log = log;
    }

    /**
     * Create the Command and compiles the string (replace "$(op17ID)" by "Nom de op17").
     * 
     * If the property already contains a formatlogical, its parent shall be the same log passed in the constructor. Else :
     * <ul>
     * <li>You only modify text
     * <li>The compilator is active
     * <li>The compilation will associate the parent to the log passed in the constructor. It could be different (copy/paste of an string
     * parameter of another formula for exemple)
     * </ul>
     */
    public CmdLogModifierFormatLogical(Document doc, Logical log, String key, FormatLogicals newVal)
    {
        super(doc, log, key, newVal);
    }

    /** Use this constructor if you only change logicals used (copy and paste) or the referenced logical (copy/paste) */
    public CmdLogModifierFormatLogical(Document doc, Logical log, String key, Logical logInFL)
    {
        this(doc, log);
        _refreshUsed = true;

        // The single logical becomes an unattached value referencing it, with log given as its
        // parent.
        FormatLogicals newFL = FormatLogicals.createUnAttachedFormatLogicals(logInFL, log);

        setNewValue(key, newFL);
    }

    /**
     * Use this constructor if you only change logicals used (copy and paste). A null collection gives an empty value.
     */
    public CmdLogModifierFormatLogical(Document doc, Logical log, String key, Collection<Logical> logsInFL)
    {
        this(doc, log);
        _refreshUsed = true;
        FormatLogicals newFL;
        // A null collection becomes a value with empty text.
        if (logsInFL == null)
            newFL = new FormatLogicals("");
        else
            newFL = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<Logical>(logsInFL), log);
        setNewValue(key, newFL);
    }

    public CmdLogModifierFormatLogical(Document doc)
    {
        super(doc);
    }

    @Override
    public CmdLogModifierFormatLogical clone()
    {
        // The new value is cloned rather than shared with the copy; with no new value the copy
        // gets null.
        return new CmdLogModifierFormatLogical(_doc, _log, _key, _nVal == null ? null : ((FormatLogicals) _nVal).clone());
    }

    @Override
    public Object getEditorCellValue(Class editorExpectedClass)
    {
        // List editors get the referenced logicals, single-logical editors the first one, text
        // editors the string form, and any other editor the value itself.
        if (List.class.isAssignableFrom(editorExpectedClass))
            return ((FormatLogicals) _nVal).getLogicals();
        else if (Logical.class.isAssignableFrom(editorExpectedClass))
            return ((FormatLogicals) _nVal).getFirstLogical();
        else if (String.class.isAssignableFrom(editorExpectedClass))
            return _nVal.toString();
        else
            return _nVal;
    }

    public void setAllowLoop(boolean loop)
    {
        _allowLoop = loop;
    }

    public void setTargetType(int parsingTargetType)
    {
        _targetType = parsingTargetType;
    }

    public void setWithCompile(boolean withCompile)
    {
        _withCompile = withCompile;
    }

    protected FormatLogsCompiler getFLCompiler()
    {
        // Without a data manager no compiler is returned, and compileNewFL then skips compilation.
        if (_mng == null)
            return null;

        FormatLogsCompileHelper compiler = _mng.getCompileHelper();

        // The helper is initialised with the manager and this logical before the target is chosen.
        compiler.init(_mng, _log);

        if (_targetType == NO_SPECIFIC_TGT)
            compiler.setTarget(compiler.getExpressionTarget());
        else
            compiler.setTarget(_targetType);

        return compiler;
    }

    protected FormatLogsVerifyHelper getVerifyHelper()
    {
        if (_mng == null)
            return null;

        FormatLogsVerifyHelper verifier = _mng.getSyntaxVerifyHelper();

        verifier.init(_mng, _internCmds, true, verifier.getDefaultExpressionTarget(), false);
        return verifier;
    }

    protected FormatLogsRecupUsers getRecupHelper()
    {
        if (_recupHelper == null)
            _recupHelper = new FormatLogsRecupUsers();
        return _recupHelper;
    }

    public void setNewValue(String propName, FormatLogicals newVal)
    {
        _key = propName;
        _nVal = newVal;
    }

    protected void prepareFirstdo()
    {
        // The current value is read when the command first runs, so that is what undo later
        // restores.
        _oVal = _log.getProperty(_key);

        // Going from null to null changes nothing.
        if (_oVal == null && _nVal == null)
        {
            withoutEffect = true;
            return;
        }

        FormatLogicals newFLVal = (FormatLogicals) _nVal;
        List<Logical> nFLLogs = newFLVal == null ? null : newFLVal.getLogicals();

        FormatLogicals oldFLVal = (FormatLogicals) _oVal;
        List<Logical> oFLLogs = oldFLVal == null ? null : oldFLVal.getLogicals();

        // Missing logical lists are replaced by empty ones so the comparisons below need no null
        // checks.
        if (oFLLogs == null)
            oFLLogs = new ArrayList<Logical>();
        if (nFLLogs == null)
            nFLLogs = new ArrayList<Logical>();

        if (_oVal != null && _nVal != null)
        {
            String oldTxt = oldFLVal.getText();

            String newTxt = newFLVal.getText();

            // Equal logical lists and equal raw texts mean the value would not change.
            boolean identical = oFLLogs.equals(nFLLogs) && oldTxt.equals(newTxt);

            if (identical)
            {
                withoutEffect = true;
                return;
            }
            boolean sameResult = false;
            // A new text that equals the old value's formatted text is also a no-op; with an empty
            // new text, so is a logical list whose compiled string equals the old text and that
            // matches the old list.
            if (!newTxt.isEmpty())
            {
                sameResult = oldFLVal.getFormatedText().equals(newTxt);
            }
            else if (!nFLLogs.isEmpty())
            {
                sameResult = FormatLogicals.getCompiledString(nFLLogs).equals(oldTxt) && oFLLogs.equals(nFLLogs);
            }

            if (sameResult)
            {
                withoutEffect = true;
                return;
            }
        }

        if (_nVal != null)
        {
            String newTxt = newFLVal.getText();

            // An empty text means the value is defined by its logicals alone: they are compiled
            // into it and it is reparented to _log. A text is verified and compiled only when
            // compilation is on and no logicals are attached yet.
            if (newTxt.isEmpty())
            {
                // just change logicals used, use it
                if (nFLLogs != null && !nFLLogs.isEmpty())
                    newFLVal.compile(new ArrayList<Logical>(nFLLogs));

                newFLVal.setParent(_log);
            }
            else
            // otherwise, compile etc..
            if (_withCompile && nFLLogs.isEmpty() && !compileNewFL())
            {
                // On a failed compile the other commands are undone and the command is flagged
                // failed and without effect, so firstdo stops before setting anything.
                undoOtherCmds();
                _isFailed = true;
                withoutEffect = true;
                return;
            }
        }

        List<FormatLogicals> allNewLog = new ArrayList<FormatLogicals>();
        List<FormatLogicals> allOldLog = new ArrayList<FormatLogicals>();

        FormatLogsRecupUsers recupUsers = getRecupHelper();

        if (_nVal != null)
        {
            // The recup helper fills allNewLog with the FormatLogicals reached from the new value.
            recupUsers.init(allNewLog);
            recupUsers.action(newFLVal);
        }

        if (!_allowLoop)
        {
            HashSet<Logical> newUsed = new HashSet<Logical>();

            for (FormatLogicals newFL : allNewLog)
            {
                List<Logical> logUsed = newFL.getLogicals();

                for (Logical log : logUsed)
                {
                    newUsed.add(log);
                    // findLogicalsUsed adds what each logical uses, so the set ends up holding
                    // every logical reachable from the new value.
                    log.findLogicalsUsed(newUsed); // appel récursif pour tout attraper
                }
            }

            // If _log is reachable the value would make it depend on itself; for example, giving A
            // a value that uses B, where B already uses A, is refused.
            if (newUsed.contains(_log))
            {
                GRIFMessages msgs = new GRIFMessages();
                GRIFMessageLog.addLogicalError(msgs, _log, ResCvt.getString("VERIFY_LOOP"));
                GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);

                undoOtherCmds();
                withoutEffect = true;
                _isFailed = true;
                return;
            }
        }

        // Old formats are gathered only after the loop check, so a refused value leaves _delLogs
        // and _addLogs unset.
        if (_oVal != null)
        {
            recupUsers.init(allOldLog);
            recupUsers.action(oldFLVal);
        }

        _delLogs = allOldLog;
        _addLogs = allNewLog;
    }

    private boolean compileNewFL()
    {
        FormatLogsVerifyHelper verifyHelper = getVerifyHelper();

        if (verifyHelper != null)
        {
            if (!verifyHelper.action((FormatLogicals) _nVal))
            {
                CvtOptionPane.showMessageDialog(getComponent(), verifyHelper.getErrors());
                return false;
            }

            if (verifyHelper.getUserInterrupt())
                return false;
        }

        if (!checkNVal()) // permet de vérifier la validité de la nouvelle valeur (ex. parsing, tokenization de l'unité de valeur, ...)
            return false;

        FormatLogsCompiler compiler = getFLCompiler();
        // A null compiler means there is no data manager, and the value is then kept uncompiled.
        if (compiler != null && !compiler.action((FormatLogicals) _nVal))
        {
            Loggeur.log(Loggeur.WARNING, "compilation failed " + _key + " : " + _nVal.toString());

            return false;
        }

        return true;
    }

    @Override
    public void firstdo()
    {
        // All checks, compilation and gathering happen here; firstdo returns on a no-op or failure
        // before anything is set.
        prepareFirstdo();

        if (withoutEffect)
            return;

        myRedo();

        // When _updateData is set, the logical's parents are told to update their data after the
        // change.
        if (_updateData)
            _log.fireParentsUpdateData();

        if (_doc != null)
            _doc.setModified(true);

        refresh();
    }

    @Override
    public void undo()
    {
        myUndo();

        // Undo restores this property first and then reverts the other commands; redo below
        // replays them first, the reverse order.
        undoOtherCmds();

        if (_updateData)
            _log.fireParentsUpdateData();

        if (_doc != null)
            _doc.setModified(true);

        refresh();
    }

    @Override
    public void redo()
    {
        redoOtherCmds();

        myRedo();

        if (_updateData)
            _log.fireParentsUpdateData();

        if (_doc != null)
            _doc.setModified(true);

        refresh();
    }

    @Override
    protected void undoProperties()
    {
        _log.setProperty(_key, _oVal); // ajout simple du formatLogical
    }

    @Override
    protected void redoProperties()
    {
        _log.setProperty(_key, _nVal); // ajout simple du formatLogical
    }

    protected void myRedo()
    {
        // With no document there is no manager, and the property and user links change without any
        // events.
        DataManager mng = _doc == null ? null : _doc.getLogicalManager();

        LogEventOneProp evt = new LogEventOneProp(_log, _key, _oVal, _nVal);
        if (mng != null)
            mng.willBeModified(evt);

        // Users of the outgoing formats are removed before the set and those of the incoming ones
        // added after, between willBeModified and modified.
        FormatLogicals.delUsers(_delLogs);
        redoProperties();
        FormatLogicals.addUsers(_addLogs);

        if (mng != null)
            mng.modified(evt);
    }

    protected void myUndo()
    {
        DataManager mng = _doc == null ? null : _doc.getLogicalManager();

        LogEventOneProp evt = new LogEventOneProp(_log, _key, _nVal, _oVal);
        if (mng != null)
            mng.willBeModified(evt);

        // Mirrors myRedo with the two gathered sets swapped, so undo returns the user links to
        // their earlier state.
        FormatLogicals.delUsers(_addLogs);
        undoProperties();
        FormatLogicals.addUsers(_delLogs);

        if (mng != null)
            mng.modified(evt);
    }

    @Override
    protected void refresh()
    {
        // Only the constructors that take logicals turn this on.
        if (_refreshUsed)
            refreshLogicalsUsed();

        super.refresh();
    }

    protected void refreshLogicalsUsed()
    {
        // A set merges the logicals of both values, so each is added only once to the clip area.
        Set<Logical> set = new HashSet<Logical>();
        List<Logical> logs;
        if (_oVal != null)
        {
            logs = ((FormatLogicals) _oVal).getLogicals();
            if (logs != null)
                set.addAll(logs);
        }
        if (_nVal != null)
        {
            logs = ((FormatLogicals) _nVal).getLogicals();
            if (logs != null)
                set.addAll(logs);
        }

        addLogsToClipArea(set);
    }

    @Override
    public String getXMLID()
    {
        return "Cvt.Cmd.CmdLogModifierFormatLogical";
    }
}
