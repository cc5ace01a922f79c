/*
 * Lists older sensor types, each holding a resource key whose localized text getDesc returns.
 * convertToSensorsType maps each old constant to its current SensorsType so older values can be
 * replaced. Declaration order is not numeric: TYPE21 follows TYPE5, and TYPE22 and TYPE23 come
 * before TYPE19. That order is what values(), and so getValues, returns, so reordering constants
 * changes lists built from it.
 */
package SIL.Import;

import Cvt.Res.ResCvt;

import SIL.SensorsType;

import Util.EnumWithDesc;

public enum SensorsTypeBeforeGRIF2016 implements EnumWithDesc
{ 
    TYPE1("DLG_SIFCOMP_SENSOR_TYPE_TYPE1"),
    TYPE2("DLG_SIFCOMP_SENSOR_TYPE_TYPE2"),
    TYPE3("DLG_SIFCOMP_SENSOR_TYPE_TYPE3"),
    TYPE4("DLG_SIFCOMP_SENSOR_TYPE_TYPE4"),
    TYPE5("DLG_SIFCOMP_SENSOR_TYPE_TYPE5"),
    TYPE21("DLG_SIFCOMP_SENSOR_TYPE_TYPE21"),
    TYPE6("DLG_SIFCOMP_SENSOR_TYPE_TYPE6"),
    TYPE7("DLG_SIFCOMP_SENSOR_TYPE_TYPE7"),
    TYPE8("DLG_SIFCOMP_SENSOR_TYPE_TYPE8"),
    TYPE9("DLG_SIFCOMP_SENSOR_TYPE_TYPE9"),
    TYPE10("DLG_SIFCOMP_SENSOR_TYPE_TYPE10"),
    TYPE11("DLG_SIFCOMP_SENSOR_TYPE_TYPE11"),
    TYPE12("DLG_SIFCOMP_SENSOR_TYPE_TYPE12"),
    TYPE13("DLG_SIFCOMP_SENSOR_TYPE_TYPE13"),
    TYPE14("DLG_SIFCOMP_SENSOR_TYPE_TYPE14"),
    TYPE15("DLG_SIFCOMP_SENSOR_TYPE_TYPE15"),
    TYPE16("DLG_SIFCOMP_SENSOR_TYPE_TYPE16"),
    TYPE17("DLG_SIFCOMP_SENSOR_TYPE_TYPE17"),
    TYPE18("DLG_SIFCOMP_SENSOR_TYPE_TYPE18"),
    TYPE22("DLG_SIFCOMP_SENSOR_TYPE_TYPE22"),
    TYPE23("DLG_SIFCOMP_SENSOR_TYPE_TYPE23"),
    TYPE19("DLG_SIFCOMP_SENSOR_TYPE_TYPE19"),
    TYPE20("DLG_SIFCOMP_SENSOR_TYPE_TYPE20");

    /**
     * Holds the resource key, not display text; the key is resolved to text on every getDesc call.
     */
    private String _desc;

    private SensorsTypeBeforeGRIF2016(String desc)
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
        return values();
    }
    
    /**
     * Each of the 23 constants has its own case, so no current constant reaches the default
     * branch. A null argument throws NullPointerException at the switch itself.
     */
    public static SensorsType convertToSensorsType(SensorsTypeBeforeGRIF2016 old)
    {
        switch(old)
        {
            case TYPE1 :  return SensorsType.TRANSMITTER_FLOW;
            case TYPE2 :  return SensorsType.TRANSMITTER_PRESSURE;
            case TYPE3 :  return SensorsType.TRANSMITTER_TEMPERATURE;
            case TYPE4 :  return SensorsType.TRANSMITTER_LEVEL;
            case TYPE5 :  return SensorsType.TRANSMITTER_SPEED;
            case TYPE6 :  return SensorsType.PUSH_BUTTON;
            case TYPE7 :  return SensorsType.SWITCH_LIMIT;
            case TYPE8 :  return SensorsType.SWITCH_FLOW;
            case TYPE9 :  return SensorsType.SWITCH_LEVEL;
            case TYPE10 : return SensorsType.SWITCH_TEMPERATURE;
            case TYPE11 : return SensorsType.SWITCH_PRESSURE;
            case TYPE12 : return SensorsType.SWITCH_SPEED;
            case TYPE13 : return SensorsType.MOTOR_STATUS;
            case TYPE14 : return SensorsType.DETECTOR_VIBRATION;
            case TYPE15 : return SensorsType.DETECTOR_FIRE;
            case TYPE16 : return SensorsType.DETECTOR_GAS;
            case TYPE17 : return SensorsType.SWITCH_FIRE;
            case TYPE18 : return SensorsType.SWITCH_GAS;
            case TYPE19 : return SensorsType.MISC_SENSOR;
            case TYPE20 : return SensorsType.MISC_INSTRUMENT;
			
			// TYPE21 is declared sixth, next to the other transmitter types, and maps to
			// TRANSMITTER_POSITION.
			case TYPE21 : return SensorsType.TRANSMITTER_POSITION;
            case TYPE22 : return SensorsType.RELAY;
            case TYPE23 : return SensorsType.POWER_SUPPLY;

            default:
                assert(false);
                return null;
        }
    }
}
