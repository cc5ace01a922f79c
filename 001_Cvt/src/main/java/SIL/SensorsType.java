/*
 * Lists the sensor kinds a component can take, each carrying an InstrumentCat group, a short tag
 * code and a resource key for its displayed label. Callers reach the label through getDesc, the
 * grouping through getCategory and the full list through getValues, which SComponentType lets them
 * use without knowing the concrete enum. The constants are not grouped by category in declaration
 * order, so TRANSMITTER entries appear both at the top and near the end. Tag codes repeat across
 * constants, so a code alone cannot pick out one constant.
 */
package SIL;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Enumération de la catégorie des sensors
 */
public enum SensorsType implements SComponentType
{
   // parametrage ici le code devant le n° de l'item
   TRANSMITTER_FLOW    (InstrumentCat.TRANSMITTER, "FT", "DLG_SIFCOMP_SENSOR_TYPE_TYPE1")
   , TRANSMITTER_PRESSURE (InstrumentCat.TRANSMITTER, "PT", "DLG_SIFCOMP_SENSOR_TYPE_TYPE2")
   , TRANSMITTER_TEMPERATURE(InstrumentCat.TRANSMITTER, "TT", "DLG_SIFCOMP_SENSOR_TYPE_TYPE3")
   , TRANSMITTER_LEVEL     (InstrumentCat.TRANSMITTER, "LT", "DLG_SIFCOMP_SENSOR_TYPE_TYPE4")
   , TRANSMITTER_SPEED     (InstrumentCat.TRANSMITTER, "ST",  "DLG_SIFCOMP_SENSOR_TYPE_TYPE5")
   , TRANSMITTER_POSITION  (InstrumentCat.TRANSMITTER, "PT",  "DLG_SIFCOMP_SENSOR_TYPE_TYPE21")
   
   
   , SWITCH_LIMIT           (InstrumentCat.SWITCH, "LS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE7")
   , SWITCH_FLOW           (InstrumentCat.SWITCH, "FS",  "DLG_SIFCOMP_SENSOR_TYPE_TYPE8")
   , SWITCH_LEVEL          (InstrumentCat.SWITCH, "LS",  "DLG_SIFCOMP_SENSOR_TYPE_TYPE9")
   , SWITCH_TEMPERATURE    (InstrumentCat.SWITCH, "TS",  "DLG_SIFCOMP_SENSOR_TYPE_TYPE10")
   , SWITCH_PRESSURE       (InstrumentCat.SWITCH, "PS",  "DLG_SIFCOMP_SENSOR_TYPE_TYPE11")
   , SWITCH_SPEED         (InstrumentCat.SWITCH, "SS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE12")
   , SWITCH_GAS            (InstrumentCat.SWITCH, "GS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE18")
   , SWITCH_FIRE             (InstrumentCat.SWITCH, "FS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE17")
   
   
   , DETECTOR_VIBRATION       (InstrumentCat.DETECTOR, "VD", "DLG_SIFCOMP_SENSOR_TYPE_TYPE14")
   , DETECTOR_FIRE             (InstrumentCat.DETECTOR, "FD", "DLG_SIFCOMP_SENSOR_TYPE_TYPE15")
   , DETECTOR_GAS              (InstrumentCat.DETECTOR, "GD", "DLG_SIFCOMP_SENSOR_TYPE_TYPE16")
   , DETECTOR_SMOKE              (InstrumentCat.DETECTOR, "SD", "DLG_SIFCOMP_SENSOR_TYPE_SMOKE_DETECTOR")
   		  
   , PUSH_BUTTON            (InstrumentCat.MISC, "PB", "DLG_SIFCOMP_SENSOR_TYPE_TYPE6")
   , MOTOR_STATUS             (InstrumentCat.SENSOR, "MS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE13")
	, RELAY (InstrumentCat.RELAY, "R", "DLG_SIFCOMP_SENSOR_TYPE_TYPE22")                         
	, POWER_SUPPLY(InstrumentCat.MISC, "PS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE23")
	, DETECTOR_BURNER_FLAME(InstrumentCat.DETECTOR, "BF", "DLG_SIFCOMP_SENSOR_TYPE_BURNER_FLAME_DETECTOR")
	, DETECTOR_PILOT_FLAME(InstrumentCat.DETECTOR, "PF", "DLG_SIFCOMP_SENSOR_TYPE_PILOT_FLAME_DETECTOR")
	, IS_BARRIER (InstrumentCat.MISC, "IB", "DLG_SIFCOMP_SENSOR_TYPE_IS_BARRIER")
	, TRIP_AMPLIFIER(InstrumentCat.RELAY, "TA", "DLG_SIFCOMP_SENSOR_TYPE_TRIP_AMPLIFIER")
	, INPUT_ANALOG (InstrumentCat.INPUT, "AI", "DLG_SIFCOMP_SENSOR_TYPE_ANALOG_INPUT")
	, INPUT_DIGITAL(InstrumentCat.INPUT, "DI", "DLG_SIFCOMP_SENSOR_TYPE_DIGITAL_INPUT")
	, RELAY_SAFETY (InstrumentCat.RELAY, "SR", "DLG_SIFCOMP_SENSOR_TYPE_SAFETY_RELAY")
	, ENERGIZE_TO_TRIP_LINK(InstrumentCat.MISC, "ET", "DLG_SIFCOMP_SENSOR_TYPE_ENERGIZE_TO_TRIP_LINK")
	
	, MISC_SENSOR (InstrumentCat.SENSOR, "MS", "DLG_SIFCOMP_SENSOR_TYPE_TYPE19")
   , MISC_INSTRUMENT (InstrumentCat.MISC, "MI", "DLG_SIFCOMP_SENSOR_TYPE_TYPE20")
   , INPUT_CARD (InstrumentCat.INPUT, "IC", "DLG_SIFCOMP_SENSOR_TYPE_INPUT_CARD")
   , ANALYSER_PROBE (InstrumentCat.SENSOR, "AP", "DLG_SIFCOMP_SENSOR_TYPE_ANALYSER_PROBE")
   , TEMPERATURE_PROBE (InstrumentCat.SENSOR, "TP", "DLG_SIFCOMP_SENSOR_TYPE_TEMPERATURE_PROBE")
   , VIBRATION_SENSOR (InstrumentCat.SENSOR, "VS", "DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_SENSOR")
   , TORQUE_SENSOR (InstrumentCat.SENSOR, "TS", "DLG_SIFCOMP_SENSOR_TYPE_TORQUE_SENSOR")
   , POSITION_SENSOR (InstrumentCat.SENSOR, "PS", "DLG_SIFCOMP_SENSOR_TYPE_POSITION_SENSOR")
   , WEIGHT_SENSOR (InstrumentCat.SENSOR, "WS", "DLG_SIFCOMP_SENSOR_TYPE_WEIGHT_SENSOR")
   , DENSITY_SENSOR (InstrumentCat.SENSOR, "DS", "DLG_SIFCOMP_SENSOR_TYPE_DENSITY_SENSOR")
   , VISCOSITY_SENSOR (InstrumentCat.SENSOR, "VS", "DLG_SIFCOMP_SENSOR_TYPE_VISCOSITY_SENSOR")
   , SPEED_SENSOR (InstrumentCat.SENSOR, "SS", "DLG_SIFCOMP_SENSOR_TYPE_SPEED_SENSOR")
   , TRANSMITTER_ANALYZER (InstrumentCat.TRANSMITTER, "TA", "DLG_SIFCOMP_SENSOR_TYPE_TRANSMITTER_ANALYZER")
   , VIBRATION_TRANSMITTER (InstrumentCat.TRANSMITTER, "VT", "DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_TRANSMITTER")
   , TORQUE_TRANSMITTER (InstrumentCat.TRANSMITTER, "TT", "DLG_SIFCOMP_SENSOR_TYPE_TORQUE_TRANSMITTER")
   , CURRENT_TRANSMITTER (InstrumentCat.TRANSMITTER, "CT", "DLG_SIFCOMP_SENSOR_TYPE_CURRENT_TRANSMITTER")
   , VOLTAGE_TRANSMITTER (InstrumentCat.TRANSMITTER, "VT", "DLG_SIFCOMP_SENSOR_TYPE_VOLTAGE_TRANSMITTER")
   , POSITION_TRANSMITTER (InstrumentCat.TRANSMITTER, "PT", "DLG_SIFCOMP_SENSOR_TYPE_POSITION_TRANSMITTER")
   , POWER_TRANSMITTER (InstrumentCat.TRANSMITTER, "PT", "DLG_SIFCOMP_SENSOR_TYPE_POWER_TRANSMITTER")
   , WEIGHT_TRANSMITTER (InstrumentCat.TRANSMITTER, "WT", "DLG_SIFCOMP_SENSOR_TYPE_WEIGHT_TRANSMITTER")
   , MISC_CONVERTER (InstrumentCat.MISC, "MC", "DLG_SIFCOMP_COMP_TYPE_MISCELLANEOUS_CONVERTER")
   , DENSITY_TRANSMITTER (InstrumentCat.TRANSMITTER, "DT", "DLG_SIFCOMP_SENSOR_TYPE_DENSITY_TRANSMITTER")
   , VICOSITY_TRANSMITTER (InstrumentCat.TRANSMITTER, "VT", "DLG_SIFCOMP_SENSOR_TYPE_VICOSITY_TRANSMITTER")
   , SPEED_TRANSMITTER (InstrumentCat.TRANSMITTER, "ST", "DLG_SIFCOMP_SENSOR_TYPE_SPEED_TRANSMITTER")
   , TORQUE_CONTACTOR (InstrumentCat.SWITCH, "TC", "DLG_SIFCOMP_SENSOR_TYPE_TORQUE_CONTACTOR")
   , VIBRATION_CONTACTOR (InstrumentCat.SWITCH, "VC", "DLG_SIFCOMP_SENSOR_TYPE_VIBRATION_CONTACTOR")
   , ROTATION_CONTROLLER (InstrumentCat.SENSOR, "RC", "DLG_SIFCOMP_SENSOR_TYPE_ROTATION_CONTROLLER")
   , SURGE_PROTECTOR (InstrumentCat.MISC, "SP", "DLG_SIFCOMP_COMP_TYPE_SURGE_PROTECTOR");
   
   /**
    * Resource key, not display text; it is resolved through ResCvt on every getDesc call, so the
    * label follows whatever ResCvt returns at that moment.
    */
   private String _desc;
   /**
    * Not unique: "PT" is shared by TRANSMITTER_PRESSURE, TRANSMITTER_POSITION,
    * POSITION_TRANSMITTER and POWER_TRANSMITTER, and "PS" by SWITCH_PRESSURE, POWER_SUPPLY and
    * POSITION_SENSOR, so any lookup by code must expect several matches.
    */
   private String _code;
   /** Catégorie */
   private InstrumentCat _cat;   
   
   /**************************************************/
   SensorsType(InstrumentCat cat, String code, String desc)
   {
   	// Every constant passes a non-null category, so getCategory never returns null for a sensor,
   	// unlike SolverType.
   	_cat = cat;
   	_code = code;
      _desc = desc;
   }   
      
   /**************************************************/
   public String getDesc() 
   { 
   	// Looks the key up at call time rather than caching text; a key missing from the resources
   	// yields whatever ResCvt returns for unknown keys.
   	return ResCvt.getString(_desc);
   } 

   /**************************************************/
   public EnumWithDesc []getValues() 
   { 
   	// values() builds a fresh array in declaration order on each call, so callers may reorder it
   	// freely, but inserting a constant shifts the ordinal of every constant after it; the array's
   	// runtime type stays SensorsType[], so storing any other EnumWithDesc into it throws
   	// ArrayStoreException.
   	return values();
   }
   
   /**************************************************/
   public InstrumentCat getCategory() 
   { 
   	// Because categories are interleaved in declaration order, collecting all sensors of one
   	// category means scanning the whole of getValues rather than taking a contiguous range.
   	return _cat;
   }

	/**************************************************/
	public String getCode()
	{
		// Returns the raw tag, unlike getDesc, which translates; the tag is not passed through any
		// resource lookup.
		return _code;
	}
}
