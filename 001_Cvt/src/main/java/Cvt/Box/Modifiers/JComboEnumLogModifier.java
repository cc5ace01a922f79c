/*
 * Read-only combo for enum-valued properties.
 */
package Cvt.Box.Modifiers;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;
import Util.Swing.combo.JComboBoxForCvtUnitRenderer;
import Util.Swing.combo.JComboBoxForEnumRenderer;

/**
 * Combo modifiable pour une propriété logique donnée d'un Logical ENUM.
 */
public class JComboEnumLogModifier extends JComboLogModifier<EnumWithDesc> {

  public JComboEnumLogModifier(String prop, EnumWithDesc[] values) {
    super(prop, values);

    this.setEditable(false);
    // The renderer is chosen from the first value only; a null or empty array falls back to the
    // enum renderer.
    if (values != null && values.length > 0 && values[0] instanceof CvtUnit) {
      this.setRenderer(new JComboBoxForCvtUnitRenderer());
    } else {
      this.setRenderer(new JComboBoxForEnumRenderer());
    }
  }
}
