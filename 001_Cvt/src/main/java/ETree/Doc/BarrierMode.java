/*
 * Lists the three barrier kinds. Each is bound to a resource key for its localized description, a
 * base name, and an optional glyph used as an HTML icon prefix.
 */
package ETree.Doc;

import Cvt.Res.ResFont;

import ETree.Res.ResETree;

import Util.EnumWithDesc;
import Util.WithBaseName;

public enum BarrierMode
  implements WithBaseName,
             EnumWithDesc
{
    BARRIER ("GLOBAL_BARRIER", "Barrier", null),
    ENABLING_EVENT ("GLOBAL_BARRIER_ENABLING_EVENT", "EnablingEvt", "\u2b22"),
    CONDITIONAL_MODIFIER ("GLOBAL_BARRIER_CONDITIONAL", "CondModifier", "\u2b22");

    private String   _descKey;
    private String   _baseName;
    private String _ico;

    //--- CONSTRUCTORS ---------------------------------------------------------
    //--------------------------------------------------------------------------
    BarrierMode(String descKey, String baseName, String ico) {
        _descKey  = descKey;
        _baseName = baseName;
        _ico = ico;
    }

    @Override
    public String getDesc() {
        // The key is resolved on each call, so the text follows the current resources; getIDRess
        // returns the raw key instead.
        return ResETree.getString(_descKey);
    }

    @Override
    public String getBaseName() {
        return _baseName;
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    public String getIDRess() {
        return _descKey;
    }

    public String getIcon() {
        // BARRIER has no glyph and gets an empty prefix. The other modes wrap theirs in a
        // hexagon-font tag followed by a non-breaking space.
        if ( _ico==null ){
            return "";
        }
        return "<font face=\""+ResFont.getFontNameHexagon()+"\" size=\"5\">"+_ico+"</font>&nbsp;";
    }
}
