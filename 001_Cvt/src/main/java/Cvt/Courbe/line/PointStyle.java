/*
 * Wraps a numeric point-style code and keeps one shared instance per code in PTSTYLE, so the combo
 * box and the table select and compare the same objects. getPointStyle maps a stored code to its
 * instance, and toString gives its localized label. PointStyleEnum lists the same three choices
 * with the same resource keys, in the same order, so each enum ordinal equals the matching code.
 */
package Cvt.Courbe.line;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public class PointStyle {

    /**
     * Enumeration des style de points.
     */
    public static enum PointStyleEnum implements EnumWithDesc {
        NOPOINTS("DLG_COURBE_STYLE_NOPOINTS"),

        SQUAREPOINTS("DLG_COURBE_STYLE_SQUARE"),

        OVALPOINTS("DLG_COURBE_STYLE_OVALS");

        private String _descKey;

        /**
         * @param descKey alias de cle de la ressource
         */
        PointStyleEnum(String descKey) {
            _descKey = descKey;
        }

        @Override
        public String getDesc() {
            return ResCvt.getString(_descKey);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return values();
        }
    }

    long _type;

    /**
     * Each array index equals the code of the instance it holds (0, 1, 2), which lets the table
     * model index it by enum ordinal.
     */
    public static final PointStyle PTSTYLE[] =
            {new PointStyle(0), new PointStyle(1), new PointStyle(2),};

    /**
     * Constructeur.
     */
    public PointStyle(long style) {
        _type = style;
    }

    @Override
    public String toString() {
        // Codes 0 to 2 map to the same resource keys as the enum constants; any other code gives
        // an empty label.
        if (_type == 0) {
            return ResCvt.getString("DLG_COURBE_STYLE_NOPOINTS");
        } else if (_type == 1) {
            return ResCvt.getString("DLG_COURBE_STYLE_SQUARE");
        } else if (_type == 2) {
            return ResCvt.getString("DLG_COURBE_STYLE_OVALS");
        } else {
            return "";
        }
    }

    public long getStyle() {
        return _type;
    }

    public static PointStyle getPointStyle(long stylePoint) {
        for (int i = 0; i < PTSTYLE.length; i ++) {
            PointStyle pointStyleWithName = PTSTYLE[i];
            if (pointStyleWithName.getStyle() == stylePoint) {
                return pointStyleWithName;
            }
        }
        // A code with no match falls back to code 0: for example, 5 returns PTSTYLE[0].
        return PTSTYLE[0];
    }
}
