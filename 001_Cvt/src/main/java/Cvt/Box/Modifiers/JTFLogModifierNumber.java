/*
 * Text field that edits a numeric property of a logical. Values whose double form is NaN are
 * displayed as an empty field. A commit trims the text and parses it into the same number class as
 * the stored value. It then optionally validates the result with the given checker and records the
 * change as one undoable command.
 */
package Cvt.Box.Modifiers;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Txt.StringUtils;

public class JTFLogModifierNumber extends JTFLogModifierString {


	private ValueChecker _checker;

	public JTFLogModifierNumber(String prop) {
		this(prop, null);
	}
	
	public JTFLogModifierNumber(String prop, ValueChecker checker) {
		super(prop);
		_checker = checker;
		// A NaN number shows as an empty field, so to the user it looks the same as no value.
		_modifier.setLogPropValueWriter( value -> {
			if (value == null) {
				return "";
			}
			else {
				double v = CvtNumber.getDoubleValue(value);
				return Double.isNaN(v) ? "" : value.toString();
			}
		});		
	}
	
	public void setChecker(ValueChecker checker) {
		_checker = checker;
	}
	
	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
	}
	
    @Override
    public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
        
        DataManager mng = getLogicalManager();
        // Without a manager there is no document or type definition to work with, so the edit is
        // dropped without an error.
        if (mng == null) {
			return;
		}
        Document doc = mng.getDoc();
        String code = StringUtils.trimToNull(getText());
        Logical log = getLogical();
        String propKey = getProperty();
        if (code == null && log.getProperty(propKey) == null || (code != null && log.getProperty(propKey) != null && code.equals(log.getProperty(propKey).toString()))) {
            return;
        }
        CvtNumber oldValue = (CvtNumber)log.getProperty(propKey);
        CvtNumber value;
        try {
            // The text is parsed into the same CvtNumber subclass as the stored value; with
            // nothing stored, createNumber chooses the type.
            value = oldValue == null
            	? CvtNumber.createNumber(code)
            	: (CvtNumber)CvtNumber.createNumber(code, oldValue.getClass());
        } catch (Exception e) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + "\n" + e.getMessage(), this);
        }
        // Text that differs from the stored string but parses to an equal value adds no command.
        if (value.equals(oldValue)) {
            return;
        }
        CmdArray cmds = new CmdArray(doc);
        if (_checker != null) {
        	LogPropDefine propDefine = mng.getLogTypeDefine(log.getDataType()).getProperty(propKey);
        	// The checker gets the property's description key, or an empty string when the type
        	// defines no such property.
        	_checker.check(this, mng.getEvaluateHelper(), value, propDefine == null ? "" : propDefine.getDescKey());
		}
        CmdLogChgDataProperty cmdLog = new CmdLogChgDataProperty(doc, log, propKey, value);
        cmdLog.firstdo();
        cmds.add(cmdLog);
        getCmdRegister().addCommandUndo(doc, cmds);
    }
}
