package Petro.Util;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Memorise la propri&eacute;t&eacute; textuelle associ&eacute;e &agrave; un &eacute;l&eacute;ment graphique,
 * ainsi qu'une indication sur le modificateur de propri&eacute;t&eacute;.
 */
public class GenericPropDefine {

  /** Propri&eacute;t&eacute; associ&eacute;e &agrave; l'&eacute;l&eacute;ment graphique. */
  private FormatLogicals _define;

  /** Indiquant s'il faut dupliquer l'&eacute;l&eacute;ment dans le cas ou une propri&eacute;t&eacute; est attribu&eacute;e (DefStyle). */
  private boolean _switchable;


  /**
   * Cr&eacute;&eacute; la r&eacute;f&eacute;rence vers la propri&eacute;t&eacute; associ&eacute;e &agrave; l'&eacute;l&eacute;ment graphique.
   * Affecte di&eacute;rectement par recopie.
   * @param define la propri&eacute;t&eacute; associ&eacute;e &agrave; l'&eacute;l&eacute;ment graphique (si null, la propri&eacute;t&eacute; n'est pas associ&eacute;e &agrave; l'&eacute;l&eacute;ment).
   * @param switchable une indication sur la propri&eacute;t&eacute; DefStyle (modificateur).
   */
  public GenericPropDefine(FormatLogicals define, boolean switchable){
    // The reference is stored as given, so later changes to define through other holders show up
    // here.
    _define=define;
    // When true, assigning a property leads to the graphic element being duplicated, as for
    // DefStyle.
    _switchable=switchable;
  }

  /**
   * Rend la propri&eacute;t&eacute; associ&eacute;e &agrave; l'&eacute;l&eacute;ment graphique.
   * Si null, la propri&eacute;t&eacute; n'est pas associ&eacute;e &agrave; l'&eacute;l&eacute;ment.
   * @return la propri&eacute;t&eacute; associ&eacute;e &agrave; l'&eacute;l&eacute;ment graphique (si null, la propri&eacute;t&eacute; n'est pas associ&eacute;e &agrave; l'&eacute;l&eacute;ment).
   */
  public FormatLogicals getDefine(){
    return _define;
  }

  /**
   * Donne une indication sur la propri&eacute;t&eacute; DefStyle (modificateur).
   * @return indiquant s'il faut dupliquer l'&eacute;l&eacute;ment dans le cas ou une propri&eacute;t&eacute; est attribu&eacute;e (DefStyle).
   */
  public boolean getSwitchable(){
    return _switchable;
  }
}
