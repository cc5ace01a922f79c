package Bool.Doc;

import Cvt.Res.ResCvt;

import Tree.Res.ToolGateIcon16;

import Util.EnumWithDesc;
import Util.WithBaseName;
import Util.Swing.WithIcon;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Logic of a gate of the boolean models (fault tree gates, block connectors, states...).
 * The old integer code is the one of the files saved before the type was written by name.
 */
public enum GateType implements EnumWithDesc, WithIcon, WithBaseName
{
    /**
     * The integer codes are matched against files saved before types were written by name, so they
     * must stay unique and unchanged; reordering the constants does not alter them.
     */
    OR("MENU_NET_GATE_OR", "Or", 0, false),
    AND("MENU_NET_GATE_AND", "And", 1, false),
    KOFN("MENU_NET_GATE_KOFN", "KooN", 2, false),
    /**
     * Only NEG, XOR, NOR, NAND, CARD and ITE are non-coherent.
     */
    NEG("MENU_NET_GATE_NEGATE", "Not", 3, true),
    RMK("MENU_NET_GATE_RMK", "Rmk", 4, false),
    XOR("MENU_NET_GATE_XOR", "Xor", 5, true),
    NOR("MENU_NET_GATE_NOR", "Nor", 6, true),
    NAND("MENU_NET_GATE_NAND", "Nand", 7, true),
    CARD("MENU_NET_GATE_CARD", "Card", 8, true),
    ITE("MENU_NET_GATE_ITE", "Ite", 9, true);

    private String _keyName;
    private String _baseName;
    private int _oldIntType;
    private boolean _nonCoherent;
    /**
     * The icon is built on the first getIcon call and reused afterwards.
     */
    private Icon _icon = null;

    private GateType(String keyName, String baseName, int oldType, boolean nonCoherent) {
        _keyName = keyName;
        _baseName = baseName;
        _oldIntType = oldType;
        _nonCoherent = nonCoherent;
    }

    public int getIntType() {
        return _oldIntType;
    }

    /** Prefix of the names given to new gates of this type. */
    public String getBaseName() {
        return _baseName;
    }

    /** True when the gate logic is not monotonic: its children must be flagged for the engine. */
    public boolean isNonCoherent() {
        return _nonCoherent;
    }

    public String getDesc() {
        // The description is looked up in the resources on every call.
        return ResCvt.getString(_keyName);
    }

    public EnumWithDesc[] getValues() {
        return values();
    }

    public Icon getIcon() {
        if (_icon == null) {
            _icon = new ToolGateIcon16(this);
        }
        return _icon;
    }

    /** An unknown code falls back to OR. */
    public static GateType getType(int oldIntType) {
        for (GateType type : values()) {
            if (type.getIntType() == oldIntType) return type;
        }
        // An unknown code, e.g. 12, silently maps to OR instead of failing.
        return OR;
    }

    /** Reads the type stored by name under propName, or defVal when it is missing or empty. */
    public static GateType readXML(Map attMap, XMLAttributHelper helper, String propName, GateType defVal)
        throws SAXParseException {
        return (GateType) XMLUtils.readEnumPropertyXML(attMap, helper, propName, GateType.class, defVal);
    }
}
