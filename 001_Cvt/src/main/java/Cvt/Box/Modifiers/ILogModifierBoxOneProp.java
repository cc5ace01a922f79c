/*
 * A modifier bound to a single named property of one logical.
 */
package Cvt.Box.Modifiers;

import Cvt.Document;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;

public interface ILogModifierBoxOneProp extends ILogModifierBox {

  public String getProperty();

  public Logical getLogical();

  /** @return the value of the property in the logical */
  public default Object getLogValue() {
    return getLogical().getProperty(getProperty());
  }

  public default boolean isModifiable() {
    Logical log = getLogical();
    if (log == null) {
      return false;
    }

    Document doc = log.getDoc();
    if (doc == null) {
      return false;
    }

    LogPropDefine define = doc.getLogicalManager().getLogTypeDefine(log.getDataType()).getProperty(getProperty());
    // With no definition for the property, it counts as modifiable; otherwise it must be both
    // visible and editable, since && binds tighter than ||.
    return define == null || define.isVisible() && define.isEditable();
  }

}
