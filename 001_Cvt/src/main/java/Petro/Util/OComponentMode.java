package Petro.Util;

import Petro.Res.ResPetro;

import Util.EnumWithDesc;

/**
 * Diff&eacute;rents mode d'utilisation des composants (Process ou utilitaire).
 */
public enum OComponentMode implements EnumWithDesc {
  /** Composant de r&eacute;gime normal (production). */
  PROCESS("DLG_PAGE_TYPE_PROCESS"),

  /** Composant de r&eacute;gime auxiliaire (utilit&eacute;). */
  UTILITY("DLG_PAGE_TYPE_UTILITY");

  /** Cl&eacute; (resource bundle) de la description textuelle. */
  private String _descKey;

  /**
   * Cr&eacute;&eacute; un mode d'utilisation.
   * @param desc la cl&eacute; de sa description textuelle.
   */
  OComponentMode(String desc){
    _descKey=desc;
  }

  /*
   * voir interface.
   */
  @Override
  public String getDesc(){
    // The text is looked up on every call, so it follows the current resource bundle rather than
    // one fixed at load time.
    return ResPetro.getString(_descKey);
  }

  @Override
  public EnumWithDesc[] getValues() {
    return values();
  }

  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString(){
    // Returning the description lets combo boxes show the translated label directly.
    return getDesc();
  }
}
