/*
 * Lists the actuator component kinds, pairing each constant with an InstrumentCat and a resource
 * key. getDesc passes that key to ResCvt.getString on every call, so the text is looked up when it
 * is asked for rather than fixed when the constant is built. getCategory exposes the pairing that
 * InstrumentCat's grouping methods read, and isValveType tests it.
 */
package SIL;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum ActuatorsType implements SComponentType{




    /**
     * Grouping follows the category argument, not the constant name. For example, MOTOR_CONTRACTOR
     * and CONTACTOR both land under SWITCH, while MOTOR_ELECTRIC lands under MISC.
     */
    VALVE_SOLENOID_DE_ENERGIZE( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE1"),
    VALVE_SOLENOID_ENERGIZE( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE2"),
    VALVE_AIR( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE3"),
    VALVE_CONTROL( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE4"),
    VALVE_ELECTRICAL( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE5"),
    VALVE_DEPRESSURIZATION( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE6"),
    VALVE_DELUGE( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE7"),
    VALVE_HYDRAULIC( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE8"),
    VALVE( InstrumentCat.VALVE,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE9"),
    MOTOR_CONTRACTOR(InstrumentCat.SWITCH,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE10"),
    MOTOR_ELECTRIC(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE13"),
    RELAY(InstrumentCat.RELAY,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE14"),
    SUPPLY_POWER(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE15"),
    VARIABLE_SPEED_DRIVE(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_VARIABLE_SPEED_DRIVE"),
    OUPUT_DIGITAL(InstrumentCat.OUTPUT,"DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_OUTPUT"),
    CONTACTOR(InstrumentCat.SWITCH,"DLG_SIFCOMP_ACTUATOR_TYPE_CONTACTOR"),
    CIRCUIT_BREAKER(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_CIRCUIT_BREAKER"),
    HARDWIRED_MOTOR_CONTROL_LOGIC(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_HARDWIRED_MOTOR_CONTROL_LOGIC"),
    MOTOR_CONTROL_LOGIC(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_DIGITAL_MOTOR_CONTROL_LOGIC"),
    RELAY_SAFETY(InstrumentCat.RELAY,"DLG_SIFCOMP_ACTUATOR_TYPE_SAFETY_RELAY"),
    SUPPLY_PNEUMATIC_HYDRAULIC(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_PNEUMATIC_HYDRAULIC_SUPPLY"),
    LINK_ENERGIZE_TO_TRIP(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_ENERGIZE_TO_TRIP_LINK"),
    MISC_ACTUATOR(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE11"),
    MISC_INSTRUMENT(InstrumentCat.MISC,"DLG_SIFCOMP_ACTUATOR_TYPE_TYPE12"),
    OUTPUT_CARD(InstrumentCat.OUTPUT,"DLG_SIFCOMP_ACTUATOR_TYPE_OUTPUT_CARD"),
    MISC_CONVERTER(InstrumentCat.MISC,"DLG_SIFCOMP_COMP_TYPE_MISCELLANEOUS_CONVERTER"),
    SURGE_PROTECTOR(InstrumentCat.MISC,"DLG_SIFCOMP_COMP_TYPE_SURGE_PROTECTOR");


    /**
     * Holds the resource key, not display text; getDesc resolves it.
     */
    private String _desc;

    private InstrumentCat _cat;

    ActuatorsType(InstrumentCat cat, String desc) {
        this._cat = cat;
        this._desc = desc;

    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_desc);
    }

    @Override
    public InstrumentCat getCategory(){
        return _cat;
    }

    /**
     * values() builds a new array of every constant on each call, so callers holding only an
     * EnumWithDesc can list its siblings.
     */
    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }


    /**
     * True for exactly the nine constants built with InstrumentCat.VALVE, from
     * VALVE_SOLENOID_DE_ENERGIZE through VALVE. Any constant later given that category counts as
     * well, whatever its name.
     */
    public boolean isValveType(){
        return _cat== InstrumentCat.VALVE;
    }
}
