/*
 * Base for one label and value row about a property of a logical object: it keeps the property key
 * for subclasses and the resource key of the label, which refreshUI reads again when the language
 * changes.
 */
package Cvt.Box.SelectionInfo;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class AbstractLogPropertyLine implements LogPropertyLine {

	private final String _prop;

	private final String _resKey;

	/**
	 * Left null here; each subclass constructor must assign it before the panel places the row.
	 */
	protected JComponent _valueComp;

	protected JLabel _labelComp;

	public AbstractLogPropertyLine(String prop, String resKey) {
		_prop = prop;
		_resKey = resKey;
		_labelComp = new CvtJLabel(ResCvt.getString(_resKey));
	}

	public JLabel getLabelComponent() {
		return _labelComp;
	}

	public JComponent getValueComponent() {
		return _valueComp;
	}

	public abstract void setLogical(Logical log); 

	protected String getProp() {
		return _prop;
	}

	public void refreshUI() {
		_labelComp.setText(ResCvt.getString(_resKey));
	}

}
