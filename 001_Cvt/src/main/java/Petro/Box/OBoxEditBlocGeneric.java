package Petro.Box;

import Petro.OHelpID;

import java.awt.Window;

/** Edition d'un bloc générique. */
public class OBoxEditBlocGeneric extends OBoxEditWithGenericAbstract {

  /** crée le dialogue de saisie. */
  public OBoxEditBlocGeneric(Window parent) {
    // Only the help page differs. The editing logic comes from the parent class.
    super(parent);
  }

  /** @see Cvt.Box.BoxEdit#getJavaHelpID() */
  @Override
  public String getJavaHelpID() {
    // This dialog opens the generic bloc help page.
    return OHelpID.PARAMETRAGE_BLOCGENERIC;
  }
}
