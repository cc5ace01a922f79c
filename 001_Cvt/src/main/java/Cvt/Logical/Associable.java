package Cvt.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Logging.GRIFMessages;

/**
 * Implemented by attributes that can carry a value on a logical entity; the defaults accept any
 * value and provide none.
 */
public interface Associable extends Comparable {

  /**
   * Permet de determiner si une valeur associée est compatible avec un attribut.
   * Si ce n'est pas le cas, l'attribut peut alors marqué la valeur associée avec un flag USER_ATTENTION
   * (attention ! la valeur associée doit pouvoir avoir un accès à ses flags, l'interface CloneableLogProperty le permet) .
   *
   * @param mess      permet l'accès aux messages utilisateur
   * @param opts      permet l'accès aux options de verification en cours
   * @param parent    permet l'accès au dessus de formatLogical (exemple la reference de l'entité : service !)
   * @param value     la valeur associée à verifier
   * @return true ou false
   *
   * @see Util.Bean.CloneableLogProperty
   */
  default public boolean isCorrectValue(GRIFMessages mess,
                                        OptionsToolsInterface opts, Logical parent, CloneableLogProperty value) {
    // By default every value is accepted, so no USER_ATTENTION flag is ever set.
    return true;
  }

  /**
   * Fourni une valeur associée nouvelle pour une attribut.
   *
   * @param parent    permet l'accès aux autres resultats possible de la verification en cours
   * @return null si ne valeurs associées
   */
 default CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey){
    // Null means the attribute creates no initial value.
    return null;
  }

 
}
