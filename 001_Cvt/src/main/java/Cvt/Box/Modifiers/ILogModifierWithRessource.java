/*
 * Wraps a modifier together with its label so that a language change refreshes everything at once.
 * The label text comes from lblKey, and the tooltip from tipKey goes on both the label and the
 * modifier's component. The wrapper then passes refreshUI and enable changes on to the modifier.
 */
package Cvt.Box.Modifiers;

import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Décoration d'un {@link ILogModifierBox} avec gestion du label.
 */
public class ILogModifierWithRessource implements LanguageChangeListener {

  private final ILogModifierBox modifier;
  /**
   * Either a JLabel, whose text is set, or any component with a TitledBorder, whose title is set;
   * other components only receive the tooltip.
   */
  private final JComponent label;
  private final String lblKey;
  private final String tipKey;

  public ILogModifierWithRessource(ILogModifierBox modifier, JComponent label, String lblKey, String tipKey) {
    assert modifier != null;
    this.modifier = modifier;
    this.label = label;
    this.lblKey = lblKey;
    this.tipKey = tipKey;
  }

  public ILogModifierBox getModifier() {
    return modifier;
  }

  @Override
  public void refreshUI() {
    if (label != null) {
      if (lblKey != null) {
        if (label instanceof JLabel) {
          ((JLabel) label).setText(ResCvt.getString(lblKey));
        } else if (label.getBorder() instanceof TitledBorder) {
          ((TitledBorder) label.getBorder()).setTitle(ResCvt.getString(lblKey));
        }
      }
      if (tipKey != null) {
        label.setToolTipText(ResCvt.getString(tipKey));
      }
    }
    if (modifier.getJComponent() != null && tipKey != null) {
      modifier.getJComponent().setToolTipText(ResCvt.getString(tipKey));
    }

    // Resource texts are applied first, and the modifier redraws itself last.
    modifier.refreshUI();
  }

  /**
   * Modifications de l'état des composants
   */
  public void setEnabled(boolean enabled) {
    // The label and the editor are enabled together, so a disabled field never shows an active
    // label.
    if (label != null) {
      label.setEnabled(enabled);
    }
    if (modifier.getJComponent() != null) {
      modifier.getJComponent().setEnabled(enabled);
    }
    
  }
}
