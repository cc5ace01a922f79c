/*
 * Lists the possible characters of a sequence, each with a resource key resolved on demand and an
 * optional icon.
 */
package ETree.Doc;

import Cvt.Res.Icon.CheckIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.WarningIcon;

import ETree.Res.ResETree;

import Util.EnumWithDesc;

/**
 * Character des sequences
 */
public enum StateCharacter implements EnumWithDesc {

  /**
   * NONE has no icon, so getIcon returns null for it. It is also the default of the sequence
   * "Character" property.
   */
  NONE("DLG_STATE_CHAR_NONE", null),
  SAFE("DLG_STATE_CHAR_SAFE", new CheckIcon()),
  DANGEROUS("DLG_STATE_CHAR_DANGEROUS", new WarningIcon());

  private String _descKey;
  private CvtIcon _icon;

  StateCharacter(final String descKey, final CvtIcon icon) {
    _descKey = descKey;
    _icon = icon;
  }

  @Override
  public EnumWithDesc[] getValues() {
    return StateCharacter.values();
  }

  @Override
  public String getDesc() {
    // The text is looked up in ResETree on every call, not stored.
    return ResETree.getString(_descKey);
  }

  public CvtIcon getIcon() {
    return _icon;
  }

}
