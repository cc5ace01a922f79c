/*
 * Lists the actuator type codes of older files, each with a resource key for its description, and
 * maps them onto the current types. getDesc resolves the key through the resources on each call.
 * convertToActuatorsType gives each of the fifteen old codes its own current ActuatorsType.
 */
package SIL.Import;

import Cvt.Res.ResCvt;

import SIL.ActuatorsType;

import Util.EnumWithDesc;

/**
 * Actuator types as stored in files before GRIF 2016, kept only to read and convert older documents.
 */
public enum ActuatorsTypeBeforeGRIF2016 implements EnumWithDesc
{
    /**
     * The argument is a resource key, not the text that is shown.
     */
    TYPE1("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE1"),
    TYPE2("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE2"),
    TYPE3("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE3"),
    TYPE4("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE4"),
    TYPE5("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE5"),
    TYPE6("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE6"),
    TYPE7("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE7"),
    TYPE8("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE8"),
    TYPE9("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE9"),
    TYPE10("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE10"),
    TYPE11("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE11"),
    TYPE12("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE12"),
    TYPE13("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE13"),
    TYPE14("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE14"),
    TYPE15("DLG_SIFCOMP_ACTUATOR_TYPE_TYPE15");

    private String _desc;

    private ActuatorsTypeBeforeGRIF2016(String desc)
    {
        _desc = desc;
    }

    @Override
    public String getDesc()
    {
        return ResCvt.getString(_desc);
    }

    @Override
    public EnumWithDesc[] getValues()
    {
        // Returns all fifteen constants in declaration order, as a new array on each call.
        return values();
    }

    /**
     * Converts an old actuator type to the current ActuatorsType, which keeps the description of
     * each old type.
     */
    public static ActuatorsType convertToActuatorsType(ActuatorsTypeBeforeGRIF2016 old)
    {
        // A null argument throws NullPointerException at the switch.
        switch(old)
        {
            case TYPE1 :  return ActuatorsType.VALVE_SOLENOID_DE_ENERGIZE;
            case TYPE2 :  return ActuatorsType.VALVE_SOLENOID_ENERGIZE;
            case TYPE3 :  return ActuatorsType.VALVE_AIR;
            case TYPE4 :  return ActuatorsType.VALVE_CONTROL;
            case TYPE5 :  return ActuatorsType.VALVE_ELECTRICAL;
            case TYPE6 :  return ActuatorsType.VALVE_DEPRESSURIZATION;
            case TYPE7 :  return ActuatorsType.VALVE_DELUGE;
            case TYPE8 :  return ActuatorsType.VALVE_HYDRAULIC;
            // For example, an old TYPE9 becomes the generic VALVE, while TYPE1 to TYPE8 become
            // specific valve types.
            case TYPE9 :  return ActuatorsType.VALVE;
            case TYPE10 :  return ActuatorsType.MOTOR_CONTRACTOR;
            case TYPE11 :  return ActuatorsType.MISC_ACTUATOR;
            case TYPE12 :  return ActuatorsType.MISC_INSTRUMENT;
            case TYPE13 :  return ActuatorsType.MOTOR_ELECTRIC;
            case TYPE14 :  return ActuatorsType.RELAY;
            case TYPE15 :  return ActuatorsType.SUPPLY_POWER;
            // This is not reached, since each of the fifteen constants has a case; with assertions
            // enabled the assert fails, otherwise null is returned.
            default:
                assert false;
                return null;
        }
    }
}
