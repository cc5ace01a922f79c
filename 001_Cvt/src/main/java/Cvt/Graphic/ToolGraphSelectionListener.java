package Cvt.Graphic;

/**
 * Listeners are told only after a change to the selected list.
 */
public interface ToolGraphSelectionListener {
  /**
   * Appelé après avoir modifié la liste de ToolGraph sélectionné
   */
  public void selectionModified();
}
