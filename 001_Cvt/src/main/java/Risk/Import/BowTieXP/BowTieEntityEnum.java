/*
 * Lists the kinds of BowTieXP entity the import handles and maps each one to a document data type
 * used when objects are created; only DOCUMENTLINK carries an attribute name, which makes it the
 * one attribute entity.
 */
package Risk.Import.BowTieXP;

import Cvt.Logical.DataTypes;

import Util.EnumWithDesc;

public enum BowTieEntityEnum implements EnumWithDesc{
    HAZARD, THREAT,BOWTIECONTROL, BOWTIESYSTEM, ACTIVITY, ACTION, ESCALATIONFACTOR,
    DOCUMENTLINK("DocumentLink"), CONSEQUENCE, PART;
    /**
     * Set from name(), which the enum's own constructor fills before field initialisers run, so it
     * always equals the constant's name.
     */
    private final String code = name();
    private String _attrName;

    BowTieEntityEnum(){}
    BowTieEntityEnum(String attrName){this();_attrName = attrName;}

    public String getCode() {
        return code;
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    @Override
    public String getDesc() {
        return name();
    }
    
    public String getAttrName(){
        return _attrName;
    }
    
    /**
     * True only for DOCUMENTLINK, the sole constant built with an attribute name.
     */
    public boolean isAttrEntity(){
        return getAttrName() != null;
    }
    
    public int getDataType(){
        switch(this){
            case CONSEQUENCE:
            case THREAT:
            case HAZARD:
            case ESCALATIONFACTOR:
                return DataTypes.RISK_STATE;
            case BOWTIECONTROL:
                return DataTypes.ETREE_BARRIER_LAWS;
            case BOWTIESYSTEM:
            case PART:
                return DataTypes.SYSCOMPS;
            case ACTIVITY:
            case ACTION:
                return DataTypes.ACTIONS;
            case DOCUMENTLINK:
                return DataTypes.ATTRIBUTS;
            default:
                // No current constant reaches this, since each of the ten constants is listed
                // above.
                return -1;
        }
    }
}
