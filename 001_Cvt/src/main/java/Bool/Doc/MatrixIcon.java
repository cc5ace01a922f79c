/*
 * Offers a fixed palette of text-based icons for matrix display. Each constant wraps one
 * TxtIconAutoFont built from a short string and the same two size values. Most constants name an
 * icon or hexagon font, while DOLLAR, EURO, POUND and YEN use the constructor's default font.
 * Leading is turned off on every icon when it is built. The icon text also serves as the enum
 * description, and getHtml wraps the same symbol in a font tag for HTML rendering.
 */
package Bool.Doc;

import Cvt.Res.Icon.AbstractTxtIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResFont;

import Util.EnumWithDesc;

public enum MatrixIcon implements EnumWithDesc {

    HEART(new TxtIconAutoFont("\uD83D\uDC9B", 14, 14, ResFont.getFontNameIcon())),
    HEART_BLACK(new TxtIconAutoFont("\u2764", 14, 14, ResFont.getFontNameIcon())),
    DOLLAR(new TxtIconAutoFont("$", 14, 14)),
    EURO(new TxtIconAutoFont("\u20ac", 14, 14)),
    POUND(new TxtIconAutoFont("\u00a3", 14, 14)),
    YEN(new TxtIconAutoFont("\u00a5", 14, 14)),
    UAEDIRHAM(new TxtIconAutoFont("\u062F.\u0625", 14, 14, ResFont.getFontNameHexagon())),
    ROUBLE(new TxtIconAutoFont("\u0440\u0443\u0431", 14, 14, ResFont.getFontNameHexagon())),
    BELL(new TxtIconAutoFont("\uD83D\uDD14", 14, 14, ResFont.getFontNameIcon())),
    PLANE(new TxtIconAutoFont("\u2708", 14, 14, ResFont.getFontNameIcon())),
    CLOCK(new TxtIconAutoFont("\u23F1", 14, 14, ResFont.getFontNameIcon())),
    WATERDROP(new TxtIconAutoFont("\uD83D\uDCA7", 14, 14, ResFont.getFontNameIcon())),
    SUN(new TxtIconAutoFont("\u2600", 14, 14, ResFont.getFontNameIcon())),
    CLOUD(new TxtIconAutoFont("\u2601", 14, 14, ResFont.getFontNameIcon())),
    LIGHTNING(new TxtIconAutoFont("\u26A1", 14, 14, ResFont.getFontNameIcon())),
    TV(new TxtIconAutoFont("\uD83D\uDCFA", 14, 14, ResFont.getFontNameIcon())),
    PHONE(new TxtIconAutoFont("\u260E", 14, 14, ResFont.getFontNameIcon())),
    SMARTPHONE(new TxtIconAutoFont("\uD83D\uDCF1", 14, 14, ResFont.getFontNameIcon())),
    ENVELOP(new TxtIconAutoFont("\u2709", 14, 14, ResFont.getFontNameIcon())),
    RADIOACTIV(new TxtIconAutoFont("\u2622", 14, 14, ResFont.getFontNameIcon())),
    BIOHAZARD(new TxtIconAutoFont("\u2623", 14, 14, ResFont.getFontNameIcon())),
    RECYCLE1(new TxtIconAutoFont("\uD83D\uDD04", 14, 14, ResFont.getFontNameIcon())),
    RECYCLE2(new TxtIconAutoFont("\u267B", 14, 14, ResFont.getFontNameIcon())),
    SCUL(new TxtIconAutoFont("\u2620", 14, 14, ResFont.getFontNameIcon())),
    ;

    private AbstractTxtIcon _icon;

    private String _html;

    MatrixIcon(AbstractTxtIcon icon) {
        this._icon = icon;
        // Enum constants are created once, so this setting applies to the single shared icon
        // instance that every caller of getIcon receives.
        _icon.setWithLeading(false);

    }

    public AbstractTxtIcon getIcon() {
        return _icon;
    }

    @Override
    public String getDesc() {
        return _icon.getText();
    }

    /**
     * Built on the first call and cached in _html, so the font name and text are read only once
     * and later changes to the icon are not reflected. Example: font F and text T give <font
     * face="F">T</font>.
     */
    public String getHtml() {
        if (_html == null) {
            StringBuilder sb = new StringBuilder("<font face=\"");
            sb.append(_icon.getFontName());
            sb.append("\">");
            sb.append(_icon.getText());
            sb.append("</font>");
            _html = sb.toString();
        }
        return _html;
    }

    @Override
    public EnumWithDesc[] getValues() {
        // Returns all constants so generic EnumWithDesc code can list every icon.
        return values();
    }
}
