package Cvt.Box.Modifiers;

import Cvt.Box.IBoxDialogEXPanel;

import Util.LanguageChangeListener;

/**
 * A logical modifier shown in a dialog.
 * @see IBoxDialogEXPanel
 */
public interface ILogModifierBox extends ILogModifier, IBoxDialogEXPanel, LanguageChangeListener {

  /**
   * Whether the value must be saved as soon as the user changes it.
   * @param saveOnFocusLoss true to save immediately
   */
  public void setSaveOnFocusLoss(boolean saveOnFocusLoss);
}
