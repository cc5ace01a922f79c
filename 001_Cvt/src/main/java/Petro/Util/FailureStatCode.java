/*
 * Names a failure statistic by type and variable name, with either a resource key or plain text as
 * its label. The five shared instances cover every type except C and A and are listed in
 * __failures__. Equality and hashing use only type and variable name, so two codes with different
 * descriptions still match.
 */
package Petro.Util;

import Petro.Res.ResPetro;

import Util.Bean.CvtCloneable;

public class FailureStatCode implements CvtCloneable
{
    public static enum FailureType { D, FTS, CCF, PM, C, A, H }
    public static FailureStatCode __Degraded = new FailureStatCode(FailureType.D  , "D"  ,     "DLG_EDIT_TAB_DEGRADED_FAILURE");
    public static FailureStatCode __FTS      = new FailureStatCode(FailureType.FTS, "FTS",     "DLG_EDIT_TAB_START");
    public static FailureStatCode __CCF      = new FailureStatCode(FailureType.CCF, "CCF",     "DLG_EDIT_TAB_CC_FAILURE");
    public static FailureStatCode __Maintenance  = new FailureStatCode(FailureType.PM, "PM",      "DLG_EDIT_TAB_PERIOD_MAINTENANCE");
    public static FailureStatCode __Hidden       = new FailureStatCode(FailureType.H , "H",       "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE");
    
    public static FailureStatCode[] __failures__ = new FailureStatCode[]
                                                            {
                                                                __Degraded,
                                                                __FTS,
                                                                __CCF,
                                                                __Maintenance,
                                                                __Hidden
                                                            };
    private String _varName;
    private String _descKey;
    private String _desc;
    private FailureType _type;
    
    /**
     * descKey may be null, in which case toString falls back to desc.
     */
    public FailureStatCode(FailureType type, String varName, String descKey, String desc) { _type = type; _varName = varName; _descKey = descKey; _desc = desc;}
    public FailureStatCode(FailureType type, String varName, String descKey) { this(type, varName, descKey, null);    }
    
    /**
     * Copies all four fields, including a description set later through setDesc.
     */
    @Override
    public FailureStatCode clone()
    {
        return new FailureStatCode(_type, _varName, _descKey, _desc);
    }
    
    public String getVarName() { return _varName; }
    public FailureType getType() { return _type; }
    public void setDesc(String desc) { _desc = desc; }
    public String getDesc() { return _desc; }
    public String getDescKey() { return _descKey; }
    
    /**
     * Uses the resource-bundle label when a key is set, otherwise the free description, which can
     * be null.
     */
    @Override
    public String toString()
    {
        if(_descKey != null)
            return ResPetro.getString(_descKey);
        return _desc;
    }
    
    /**
     * Key and description are ignored, so codes with the same type and variable name are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof FailureStatCode))
            return false;
        
        FailureStatCode f = (FailureStatCode) obj;
        return f.getType().equals(getType()) && f.getVarName().equals(getVarName());
    }
    
    /**
     * Hashes the string type_varName, for example "FTS_FTS" for __FTS, so equal codes always get
     * equal hashes.
     */
    @Override
    public int hashCode()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getType());
        sb.append("_");
        sb.append(getVarName());
        return sb.toString().hashCode();
    }
}
