/*
 * Lists three numeric domains. Each has a resource key for its localised description, a short text
 * code and the integer code used by older formats. getDomain and fromXML turn stored forms back
 * into constants.
 */
package Cvt.Logical;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum CvtDomain implements EnumWithDesc {

    BOOL("GLOBAL_BOOLEAN", "Bool", 0),
    INT("GLOBAL_INTEGER", "Int", 1),
    FLOAT("GLOBAL_FLOAT", "Float", 2);

    private String _keyDesc;
    private String _textCode;
    private int _oldIntDomain;

    CvtDomain(String resKey, String textCode, int oldIntDomain) {
        _keyDesc = resKey;
        _textCode = textCode;
        this._oldIntDomain = oldIntDomain;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(this._keyDesc);
    }

    @Override
    public String toString() {
        return getDesc();
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    public String getText() {
        return _textCode;
    }

    public int getOldIntDomain() {
        return _oldIntDomain;
    }

    /**
     * Maps 0, 1 and 2 to BOOL, INT and FLOAT; any other code fails the assertion, or gives BOOL
     * when assertions are off.
     */
    public static CvtDomain getDomain(int oldDomain) {
        switch (oldDomain) {
            case 0:
                return BOOL;
            case 1:
                return INT;
            case 2:
                return FLOAT;
            default:
                assert false;
                return BOOL;
        }
    }

    /**
     * A null or empty string gives FLOAT and the digits 0 to 2 give the old codes. Other text must
     * be a constant name such as INT, because toString returns the localised description; anything
     * else, e.g. "3", gives BOOL.
     */
    public static CvtDomain fromXML(String xmlDomain) {
        if ((xmlDomain == null) || xmlDomain.isEmpty()) {
            return FLOAT;
        }
        if (xmlDomain.equals("0")) {
            return BOOL;
        } else if (xmlDomain.equals("1")) {
            return INT;
        } else if (xmlDomain.equals("2")) {
            return FLOAT;
        } else {
            try {
                return CvtDomain.valueOf(xmlDomain);
            } catch (Exception e) {
                // domaine inconnu : BOOL par defaut
            }
        }
        return BOOL;
    }
    

}
