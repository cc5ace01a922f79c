/*
 * Text field that edits one property of a logical as a format-logical expression. When the user
 * commits, copyFromCtrl compares the typed text with the stored property. It then runs the value
 * check chosen by the Checker setting, if any. Finally it bundles a format-logical change command
 * with whatever the check queued into one undoable batch. The checker and interval can be given at
 * construction or changed later; an INTERVAL checker needs a non-null interval before the next
 * commit.
 */
package Cvt.Box.Modifiers;

import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;

public class JTFLogModifierFL extends JTFLogModifierString {
    
    /**
     * Kinds of validation applied to the text before it is stored; a null checker skips validation
     * entirely.
     */
    public static enum Checker {
        LONG_POSITIVE,
        DOUBLE_POSITIVE,
        PRCT,
        INTERVAL,
        CST
    }

    private Checker _checker;
    private Interval _interval;
    
    public JTFLogModifierFL(String prop) {
    	this(prop, null, null);
    }
    
    public JTFLogModifierFL(String prop, Checker checker) {
    	this(prop, checker, null);
    }
    
    public JTFLogModifierFL(String prop, Interval interval) {
    	this(prop, Checker.INTERVAL, interval);
    }

    /**
     * All other constructors delegate here; INTERVAL with a null interval trips the assertion in
     * copyFromCtrl when assertions are enabled.
     */
    public JTFLogModifierFL(String prop, Checker checker, Interval interval) {
    	super(prop);
		_checker = checker;
		_interval = interval;
    }
    
    public void setChecker(Checker checker) {
    	_checker = checker;
    }
    
    public void setInterval(Interval interval) {
    	_interval = interval;
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
	    String code = getText();
        Logical log = getLogical();
        String propKey = getProperty();
        // Nothing to do when both sides are null or the text equals the stored value's string
        // form, so committing unchanged text adds no undo entry.
        if (code == null && log.getProperty(propKey) == null || (code != null && log.getProperty(propKey) != null && code.equals(log.getProperty(propKey).toString()))) {
            return;
        }
        DataManager mng = getLogicalManager();
        Document doc = (mng == null) ? null : mng.getDoc();
        // Every check except LONG_POSITIVE receives this batch, so commands they add are undone
        // together with the property change.
        CmdArray cmds = new CmdArray(doc);
        if (_checker != null) {
        	switch (_checker) {
				case LONG_POSITIVE:
					ComponentCheck.checkPositiveLong(this);
					break;
				case DOUBLE_POSITIVE:
					ComponentCheck.checkPositiveDouble(mng, cmds, this);
					break;
				case CST:
					ComponentCheck.checkConstant(mng, cmds, this);
					break;
				case PRCT:
					ComponentCheck.checkPrct(mng, cmds, this);
					break;
				case INTERVAL:
					assert _interval != null;
					ComponentCheck.checkCstInterval(mng, cmds, this, _interval);
					break;
				default:
					assert false;
		            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), this);
			}        	
        }
        // A null text clears the property instead of parsing an expression; firstdo applies the
        // change before the batch is registered for undo.
        CmdLogModifierFormatLogical cmdLog = new CmdLogModifierFormatLogical(doc, log, propKey, (code == null) ? null : new FormatLogicals(code));
        cmdLog.firstdo();
        cmds.add(cmdLog);
        getCmdRegister().addCommandUndo(doc, cmds);
    }
}
