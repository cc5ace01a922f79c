/*
 * A tab panel that takes a logical object and follows language changes.
 */
package Cvt.Box.SelectionInfo;

import Util.LanguageChangeListener;
import Util.Swing.ICvtTabbedablePanel;

public interface AdditionalPanel extends ICvtTabbedablePanel, WithLogical, LanguageChangeListener {
}
