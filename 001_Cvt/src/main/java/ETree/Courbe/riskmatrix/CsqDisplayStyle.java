/*
 * Fixed table of four consequence display positions, codes 0 to 3, shown as the localized top,
 * bottom, right and left labels. getStyle(long) finds the entry whose code matches.
 */
package ETree.Courbe.riskmatrix;

import Cvt.Res.ResCvt;

public class CsqDisplayStyle {

    public final static CsqDisplayStyle STYLES[] = {
        new CsqDisplayStyle(0),
        new CsqDisplayStyle(1),
        new CsqDisplayStyle(2),
        new CsqDisplayStyle(3)
    };

    int _type;

    public CsqDisplayStyle(int style) {
        _type= style;
    }

    @Override
    public String toString() {
        switch (_type) {
            case 0: return ResCvt.getString("GLOBAL_TOP");
            case 1: return ResCvt.getString("GLOBAL_BOTTOM");
            case 2: return ResCvt.getString("GLOBAL_RIGHT");
            case 3: return ResCvt.getString("GLOBAL_LEFT");
        }

        return "";
    }

    public long getStyle() {
        return _type;
    }

    public static CsqDisplayStyle getStyle(long style) {

        for (int i=0; i< STYLES.length; i++) {
            CsqDisplayStyle styleWithName = STYLES[i];
            if (styleWithName.getStyle() == style) {
                return styleWithName;
            }
        }
        // An unknown code, such as 7, falls back to STYLES[0], the top position.
        return STYLES[0];
    }

    }
