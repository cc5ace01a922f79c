package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Swing.CvtOptionPane;

import javax.swing.JOptionPane;

/**
 * Command pour changer le <i>param&ecirc;tre</i> d'une constante.
 */
public class CmdLogChgCstVal extends Command  {


	/**
	 * La nouvelle valeur du parametre.
	 */
	CvtNumber _newValue;

	/**
	 * L'ancienne valeur du parametre.
	 */
	CvtNumber _oldValue;

	/**
	 * L'objet a modifier.
	 */
	LogCst _cst;

	/**
	 * Se créer une command pour changer le parametre de la constante choisie.
	 * 
	 * @param doc Le document.
	 * @param cst L'objet.
	 */

	public CmdLogChgCstVal(Document doc,LogCst cst)
	{
		super(doc);
		_cst=cst;
	}

	/**
	 * Demande de saisie du nouveau parametre. Mise a jour de l'attribut.
	 * 
	 * @see Command#firstdo()
	 */
  @Override
  public void firstdo()
    {
      // Kept as the dialog default and as the value restored by undo.
      _oldValue = (CvtNumber)_cst.getProperty("Value");
      Object newVal;
      StringBuffer message = new StringBuffer();

      /* demande du nouveau parametre. */
      message.append(ResCvt.getString("GLOBAL_VALUE"));
      message.append(" ");
      message.append(ResCvt.getString("GLOBAL_OF"));
      message.append(" ");
      message.append(_cst.getExport());
      message.append(" : ");
      // Loops until the input converts to a CvtFloat; there is no way out other than a valid
      // entry.
      while (true)
        {
          newVal =
              CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(),
                  message.toString(), ResCvt.getString("GLOBAL_WARNING"),
                  JOptionPane.INFORMATION_MESSAGE, null, null, _oldValue);
          /* conversion de la saisie, redemander si elle est invalide */
          try
            {
              _newValue =
                  new CvtFloat(newVal);
              // Leaves the loop only once the conversion has succeeded.
              break;
            } catch (Exception e)
            {
              CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
                  ResCvt.getString("DLG_MSG_VALUE_ERROR"));
            }
        }
      // The first execution is the same assignment as redo.
      redo();
    }

  @Override
  public boolean isUndoable()
    {
      return true;
    }

  @Override
  public void redo() {_cst.setProperty("Value", _newValue);}

  @Override
  public void undo() {_cst.setProperty("Value", _oldValue);}
}
