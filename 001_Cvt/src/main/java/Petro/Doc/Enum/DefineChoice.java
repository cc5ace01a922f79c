/*
 * Two-value choice whose description and tooltip are looked up in the ResPetro resources from keys
 * stored on each constant. getValues exposes all the constants through the EnumWithDesc interface,
 * and toString returns the localized description for display.
 */
package Petro.Doc.Enum;

import Petro.Res.ResPetro;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum DefineChoice implements EnumWithDesc, WithToolTip {
    SWITCHABLE("DLG_EDIT_GENERICS_SUBSTITUTE", "DLG_EDIT_GENERICS_SUBSTITUTE_TOOLTIP"),
    INTERN("DLG_EDIT_GENERICS_INTERN", "DLG_EDIT_GENERICS_INTERN_TOOLTIP");

    private String _descKey;
    private String _toolTipKey;

    /**
     * construit une entrée d'Enum et ses deux clés de ressources
     */
    DefineChoice(String descKey, String toolTipKey) {
        _descKey = descKey;
        _toolTipKey = toolTipKey;
    }//DefineChoice(String, String)

    @Override
    public String getDesc() {
        // The text is resolved on every call rather than cached in the constant.
        return ResPetro.getString(_descKey);
    }

    @Override
    public String getToolTip() {
        return ResPetro.getString(_toolTipKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        // Displays therefore show localized text, and name() still gives the fixed constant
        // identifier.
        return getDesc();
    }
}
