package Cvt.Logical;

import Cvt.Cmd.CmdRegister;
import Cvt.Document;

/**
 * An Interface to convert String to Logical.
 * @param <T> The logical return
 */
@FunctionalInterface
public interface StringToLogConverter<T>
{

  /**
   * Converti une chaine en donne logique.
   * 
   * @param reg The register
   * @param doc the document
   * @param parent the parent
   * @param token the string to convert
   * @return the logical object
   */
  public T apply(CmdRegister reg, Document doc, Logical parent, String token);

}
