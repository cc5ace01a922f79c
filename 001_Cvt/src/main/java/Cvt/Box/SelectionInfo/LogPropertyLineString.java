/*
 * Property row whose value is a read-only text field holding one property of the object as text.
 */
package Cvt.Box.SelectionInfo;

import Cvt.Logical.Logical;

import Util.Swing.CvtJTextField;

import javax.swing.JTextField;

public class LogPropertyLineString extends AbstractLogPropertyLine {

	public LogPropertyLineString(String prop, String resKey) {
		super(prop, resKey);
		_valueComp = new CvtJTextField();
		((JTextField) _valueComp).setEditable(false);
	}

	public void setLogical(Logical log) {
		// Null clears the field; a null property value shows as the text "null" through
		// String.valueOf.
		if (log == null)
			((JTextField) _valueComp).setText("");
		else
			((JTextField) _valueComp).setText(String.valueOf(log.getProperty(getProp())));
	}

}
