package Bool.Tables;

import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.TableModelWithDataManager;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * <p>
 * Cet éditeur de cellule affiche un dialogue de sélection des modes de
 * défaillance.
 * </p>
 */
public class FailureModesSelectEditor extends LogicalSelectEditor
{
  /**
   * Constructeur obligatoirement contextualisé par la table associée.
   * 
   * @param tablemodel
   *          le modèle de table contenant cet éditeur
   */
  public FailureModesSelectEditor(TableModelWithDataManager tablemodel)
  {
    super(tablemodel);
  }

  @Override
  protected JDialog createBox(Window win)
  {
    // Only the selection panel differs from the base editor; all selection logic is inherited.
    return new DefaultBoxDialogExEditor(win, new PanelSelectFailureModes(), this);
  }
}
