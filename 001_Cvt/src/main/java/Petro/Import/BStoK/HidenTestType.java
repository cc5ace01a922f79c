/*
 * Enumerates three hidden-test kinds. Each kind holds a numeric code and a resource key that
 * getDesc reads through ResCvt, and getEnumFromVal turns a code string back into a constant.
 */
package Petro.Import.BStoK;

import Cvt.Res.ResCvt;

/**  Classe de definition des types de test  */
public enum HidenTestType {
    SIMPLE("",0),
    EXTENDED("",1),
    COMPLETE("",2);

    private int _val;
    private String _desc;


     HidenTestType(String desc, int val){
        _val = val;
         _desc=desc;
    }

 	public int getVal() {
		return _val;
	}

    public String getDesc(){
        return ResCvt.getString(_desc);
    }


    /**
     * Matches on the decimal text of each code, so "1" gives EXTENDED, while "01", " 1" or null
     * give null.
     */
    static HidenTestType getEnumFromVal(String val){
        if (String.valueOf(SIMPLE._val).equals(val))
            return SIMPLE;
        else if (String.valueOf(EXTENDED._val).equals(val))
            return EXTENDED;
        else if (String.valueOf(COMPLETE._val).equals(val))
            return COMPLETE;
        return null;
    }
}
