/*
 * Lists the four kinds of tree event, each with a resource key for its display text and a legacy
 * integer code used in older saved files. The enum turns a code or a constant name back into a
 * constant and falls back to BASE on anything it does not recognise. Each constant builds its own
 * icon lazily the first time the icon is asked for.
 */
package Tree.Doc;

import Cvt.Res.ResCvt;

import Tree.Res.ToolEventIcon16;

import Util.EnumWithDesc;
import Util.Swing.WithIcon;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public enum EventType  implements EnumWithDesc, WithIcon
{
    ELEM("MENU_NET_EVENT_ELEM", 0),
    BASE("MENU_NET_EVENT_BASE", 1),
    DVPT("MENU_NET_EVENT_DVPT", 2),
    HOME("MENU_NET_EVENT_HOME", 3);

    private String _keyName;
    /**
     * Legacy codes run from 0 to 3 in declaration order, so they match ordinal() for now, but
     * lookups go through this field, not the ordinal.
     */
    private int _oldIntType;
    private Icon _icon = null;

    private EventType( String keyName, int oldType) {
        _keyName = keyName;
        _oldIntType = oldType;
    }

    public int getIntType() {
        return _oldIntType;
    }

    public String getDesc() {
        return ResCvt.getString(_keyName);
    }

    public EnumWithDesc[] getValues() {
        return values();
    }

    public Icon getIcon() {
        // The icon is created on the first call and cached per constant, so later calls return the
        // same instance.
        if (_icon == null) {
            _icon = new ToolEventIcon16(this);
        }
        return _icon;
    }

    private static Map<Integer, EventType> __intToEnumMap = null;

    public static EventType getType(int oldIntType) {
        // The code-to-constant map is built lazily on the first lookup and reused after that.
        if (__intToEnumMap == null) {
            // initialisation
            __intToEnumMap = new HashMap<Integer, EventType>();
            EventType[] types = values();
            for (int i = 0; i < types.length; i++) {
            EventType gateType = types[i];
                __intToEnumMap.put(gateType.getIntType(), gateType);
            }
        }     
        EventType newType = __intToEnumMap.get(oldIntType);
        // Unknown codes fall back to BASE instead of returning null. For example, 7 gives BASE and
        // 2 gives DVPT.
        if (newType == null) {
            return BASE;
        } else {
            return newType;
        }
    }

    /**
     * The text is tried first as a legacy integer ("3" gives HOME), then as a constant name
     * ("DVPT" gives DVPT). Anything else, such as "x", gives BASE. A numeric string goes through
     * the integer path only, so an unknown number such as "9" also gives BASE.
     */
    public static EventType getType(String string) {
        try {
            return getType(Integer.parseInt(string));
        } catch (NumberFormatException e) {
            try {
                return valueOf(string);
            } catch (IllegalArgumentException e2) {
                return BASE;
            }
        }
    }
}
