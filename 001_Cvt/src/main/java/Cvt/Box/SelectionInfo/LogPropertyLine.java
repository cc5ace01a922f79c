/*
 * One row of the info panel: a label and a value component, placed by the panel and filled from a
 * logical object.
 */
package Cvt.Box.SelectionInfo;

import Cvt.Logical.Logical;

import Util.LanguageChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public interface LogPropertyLine extends WithLogical, LanguageChangeListener {

	JLabel getLabelComponent();

	JComponent getValueComponent();

	public void setLogical(Logical log);

}
