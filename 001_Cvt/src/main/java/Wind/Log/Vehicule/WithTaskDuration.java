/*
 * Declares the duration settings a boat logical carries, each stored as a pair of properties, and
 * wires them into a type definition and a format compiler. In each pair the value is a
 * FormatLogicals defaulting to "0" and the unit is a TimeUnit defaulting to HOUR. define adds the
 * pairs to a LogTypeDefine builder, choosing four groups by the boat's data type through the
 * static predicates and adding the rest for every type. compilFormat hands the value property of
 * every pair to a FormatLogsCompiler. The default instance predicates run the same static tests on
 * the implementor's own data type.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Math.TimeUnit;

/**
 * compilFormat and the default methods cast the implementor to Logical, so an implementing class
 * that is not also a Logical gets a ClassCastException from them; define works on a builder and a
 * plain int and needs no instance.
 */
public interface WithTaskDuration {

    /**
     * Each value key has a partner ending in Unit that holds its TimeUnit. These strings are the
     * keys define registers and compilFormat looks up, so editing one changes the name under which
     * that property is both stored and read.
     */
    public static final String  
            PROP_TASK_LEAD_TIME = "taskLeadTime",
            PROP_TASK_LEAD_TIME_UNIT = "taskLeadTimeUnit",
            PROP_TASK_RESPONSE_TIME_LIMIT = "responseTimeLimit",
            PROP_TASK_RESPONSE_TIME_LIMIT_UNIT = "responseTimeLimitUnit",
            PROP_TASK_TIME_BOAT_LANDING_MV = "timeBoatLandingMv",
            PROP_TASK_TIME_BOAT_LANDING_MV_UNIT = "timeBoatLandingMvUnit",
            PROP_TASK_TIME_DEMOBILIZATION_IN_PORT = "taskTimeDemobilizationInPort",
            PROP_TASK_TIME_DEMOBILIZATION_IN_PORT_UNIT = "taskTimeDemobilizationInPortUnit",
            PROP_TASK_TIME_MOBILIZATION_IN_PORT = "taskTimeMobilizationInPort",
            PROP_TASK_TIME_MOBILIZATION_IN_PORT_UNIT = "taskTimeMobilizationInPortUnit",
            PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT = "taskTimeBackOnBoardDaughterCraft",
            PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_UNIT = "taskTimeBackOnBoardDaughterCraftUnit",
            PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT = "taskTimeLaunchingDaughterCraft",
            PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_UNIT = "taskTimeLaunchingDaughterCraftUnit",
            PROP_TASK_TIME_MINIMUM_WORKING_LENGTH = "taskTimeMinimumWorkingLength",
            PROP_TASK_TIME_MINIMUM_WORKING_LENGTH_UNIT = "taskTimeMinimumWorkingLengthUnit",
            PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME = "taskConnectionDropOffAdditionalTime",
            PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_UNIT = "taskConnectionDropOffAdditionalTimeUnit",
            PROP_TASK_CONNECTION_TIME = "taskConnectionTime",
            PROP_TASK_CONNECTION_TIME_UNIT = "taskConnectionTimeUnit",
            PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME = "taskDeconnectionPickUpAdditionalTime",
            PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_UNIT = "taskDeconnectionPickUpAdditionalTimeUnit",
            PROP_TASK_DECONNECTION_TIME = "taskDeconnectionTime",
            PROP_TASK_DECONNECTION_TIME_UNIT = "taskDeconnectionTimeUnit",
            PROP_TASK_TIME_SPARE_TRANSFER = "taskTimeSpareTransfer",
            PROP_TASK_TIME_SPARE_TRANSFER_UNIT = "taskTimeSpareTransferUnit",
            PROP_TASK_TIME_TECHNICIAN_TRANSFER = "taskTimeTechnicianTransfer",
            PROP_TASK_TIME_TECHNICIAN_TRANSFER_UNIT = "taskTimeTechnicianTransferUnit";
    
    /**
     * Calls lfc.action once for each of the fourteen value properties, in declaration order; the
     * Unit keys are never passed. Unlike define, it does not consult the boat-type predicates, so
     * it asks for properties such as lead time even for data types whose definition did not add
     * them, and what getFLProperty returns in that case is left to Logical.
     */
    public static void compilFormat(WithTaskDuration log, FormatLogsCompiler lfc) {
        // A log that is not a Logical throws ClassCastException here; a null log passes the cast
        // and fails on the first getFLProperty call with a NullPointerException.
        Logical logical = (Logical)log;

        // Lead time is defined only where withLeadTime holds: WIND_BOAT_SOV, WIND_BOAT_ROV and
        // WIND_BOAT_CTV_ONSHORE.
        lfc.action(logical.getFLProperty(PROP_TASK_LEAD_TIME));
        // This and the boat-landing property on the next line are defined only where withSOV
        // holds, that is for WIND_BOAT_DC and WIND_BOAT_CTV_MIXED.
        lfc.action(logical.getFLProperty(PROP_TASK_RESPONSE_TIME_LIMIT));
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_BOAT_LANDING_MV));

        // The two port properties are defined only where withMobilizationOnPort holds.
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_DEMOBILIZATION_IN_PORT));
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_MOBILIZATION_IN_PORT));
        // The two daughter-craft properties are defined only for WIND_BOAT_SOV and WIND_BOAT_ROV.
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT));
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT));
        // From here to the end, the seven properties are defined by define for every boat type, so
        // these calls always find a definition.
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_MINIMUM_WORKING_LENGTH));
        lfc.action(logical.getFLProperty(PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME));
        lfc.action(logical.getFLProperty(PROP_TASK_CONNECTION_TIME));
        lfc.action(logical.getFLProperty(PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME));
        lfc.action(logical.getFLProperty(PROP_TASK_DECONNECTION_TIME));
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_SPARE_TRANSFER));
        lfc.action(logical.getFLProperty(PROP_TASK_TIME_TECHNICIAN_TRANSFER));

    }
    
    /**
     * Appends property definitions to the given builder and returns that same builder, so callers
     * can keep chaining. boatType is compared with == against DataTypes constants. Four groups
     * depend on it, and seven pairs are always added. Trace for WIND_BOAT_SOV: lead time adds 2,
     * withSOV adds 0, port mobilization adds 4, daughter craft adds 4, and the fixed pairs add 14,
     * for 24 properties. WIND_BOAT_DC gives 4 + 14 = 18, WIND_BOAT_CTV_ONSHORE gives 2 + 4 + 14 =
     * 20, and a type matching no predicate gets only the 14.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, int boatType) {    
        // Every pair below follows the same pattern. The value property is a FormatLogicals edited
        // through CmdLogModifierFormatLogical and has a short menu key. The unit property is a
        // TimeUnit changed through CmdLogChgDataProperty; it reuses the value's desc and tip keys
        // and has no short key. Each supplier call builds a new FormatLogicals("0"), so no two
        // defaulted values share one object. Every definition is marked isDefault(false).
        if (withLeadTime(boatType))
            builder
            .property(LogPropDefine.builder()
                .key(PROP_TASK_LEAD_TIME).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_LEAD_TIME").tipKey("TASK_LEAD_TIME_TIP")
                .shortDescKey("MENU_NET_TASK_LEAD_TIME").scriptCode("task_lead_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_LEAD_TIME_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_LEAD_TIME").tipKey("TASK_LEAD_TIME_TIP")
                .scriptCode("task_lead_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());
        
        // withSOV tests WIND_BOAT_DC and WIND_BOAT_CTV_MIXED, none of the data types named by the
        // other three predicates. A type that gets these four properties therefore gets none of
        // the lead-time, port or daughter-craft groups through the data types listed in them.
        if (withSOV(boatType))
            builder
            .property(LogPropDefine.builder()
                .key(PROP_TASK_RESPONSE_TIME_LIMIT).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_RESPONSE_TIME_LIMIT").tipKey("TASK_RESPONSE_TIME_LIMIT_TIP")
                .shortDescKey("MENU_NET_TASK_RESPONSE_TIME_LIMIT").scriptCode("response_time_limit")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_RESPONSE_TIME_LIMIT_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_RESPONSE_TIME_LIMIT").tipKey("TASK_RESPONSE_TIME_LIMIT_TIP")
                .scriptCode("response_time_limit_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_BOAT_LANDING_MV).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_BOAT_LANDING_MV").tipKey("TASK_TIME_BOAT_LANDING_MV_TIP")
                .shortDescKey("MENU_NET_TASK_TIME_BOAT_LANDING_MV").scriptCode("time_boat_landing_mv")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_BOAT_LANDING_MV_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_BOAT_LANDING_MV").tipKey("TASK_TIME_BOAT_LANDING_MV_TIP")
                .scriptCode("time_boat_landing_mv_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());
        
        // withMobilizationOnPort tests the same three types as withLeadTime, so a boat type
        // receives both the lead-time pair and these two port pairs, or neither; changing one
        // predicate alone breaks that pairing.
        if (withMobilizationOnPort(boatType))
            builder
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_DEMOBILIZATION_IN_PORT).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_DEMOBILIZATION_IN_PORT").tipKey("TASK_TIME_DEMOBILIZATION_IN_PORT_TIP")
                .shortDescKey("MENU_NET_TASK_TASK_TIME_DEMOBILIZATION_IN_PORT").scriptCode("task_time_demobilization_in_port")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_DEMOBILIZATION_IN_PORT_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_DEMOBILIZATION_IN_PORT").tipKey("TASK_TIME_DEMOBILIZATION_IN_PORT_TIP")
                .scriptCode("task_time_demobilization_in_port_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_MOBILIZATION_IN_PORT).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_MOBILIZATION_IN_PORT").tipKey("TASK_TIME_MOBILIZATION_IN_PORT_TIP")
                .shortDescKey("MENU_NET_TASK_TASK_TIME_MOBILIZATION_IN_PORT").scriptCode("task_time_mobilization_in_port")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_MOBILIZATION_IN_PORT_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_MOBILIZATION_IN_PORT").tipKey("TASK_TIME_MOBILIZATION_IN_PORT_TIP")
                .scriptCode("task_time_mobilization_in_port_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());    
        
        // withLaunchingDC is true for a subset of the port-mobilization types.
        // WIND_BOAT_CTV_ONSHORE therefore gets lead time and port times but not these
        // daughter-craft properties.
        if (withLaunchingDC(boatType))
            builder
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT").tipKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP")
                .shortDescKey("MENU_NET_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT").scriptCode("task_time_back_on_board_daughter_craft")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT").tipKey("TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP")
                .scriptCode("task_time_back_on_board_daughter_craft_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT").tipKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP")
                .shortDescKey("MENU_NET_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT").scriptCode("task_time_launching_daughter_craft")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT").tipKey("TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP")
                .scriptCode("task_time_launching_daughter_craft_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());
        
        // These seven pairs are added with no condition, giving fourteen properties that every
        // boat type defines, which matches the unconditional calls at the end of compilFormat.
        builder
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_MINIMUM_WORKING_LENGTH).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_MINIMUM_WORKING_LENGTH").tipKey("TASK_TIME_MINIMUM_WORKING_LENGTH_TIP")
                .shortDescKey("MENU_NET_TASK_TIME_MINIMUM_WORKING_LENGTH").scriptCode("task_time_minimum_working_length")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_MINIMUM_WORKING_LENGTH_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_MINIMUM_WORKING_LENGTH").tipKey("TASK_TIME_MINIMUM_WORKING_LENGTH_TIP")
                .scriptCode("task_time_minimum_working_length_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME").tipKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP")
                .shortDescKey("MENU_NET_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME").scriptCode("connection_drop_off_additional_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME").tipKey("TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP")
                .scriptCode("connection_drop_off_additional_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_CONNECTION_TIME).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_CONNECTION_TIME").tipKey("TASK_CONNECTION_TIME_TIP")
                .shortDescKey("MENU_NET_TASK_CONNECTION_TIME").scriptCode("task_connection_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_CONNECTION_TIME_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_CONNECTION_TIME").tipKey("TASK_CONNECTION_TIME_TIP")
                .scriptCode("task_connection_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME").tipKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP")
                .shortDescKey("MENU_NET_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME").scriptCode("deconnection_pick_up_additional_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME").tipKey("TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP")
                .scriptCode("deconnection_pick_up_additional_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_DECONNECTION_TIME).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_DECONNECTION_TIME").tipKey("TASK_DECONNECTION_TIME_TIP")
                .shortDescKey("MENU_NET_TASK_DECONNECTION_TIME").scriptCode("task_deconnection_time")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_DECONNECTION_TIME_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_DECONNECTION_TIME").tipKey("TASK_DECONNECTION_TIME_TIP")
                .scriptCode("task_deconnection_time_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_SPARE_TRANSFER).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_SPARE_TRANSFER").tipKey("TASK_TIME_SPARE_TRANSFER_TIP")
                .shortDescKey("MENU_NET_TASK_TIME_SPARE_TRANSFER").scriptCode("task_time_spare_transfer")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_SPARE_TRANSFER_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_SPARE_TRANSFER").tipKey("TASK_TIME_SPARE_TRANSFER_TIP")
                .scriptCode("task_time_spare_transfer_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())    
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_TECHNICIAN_TRANSFER).type(FormatLogicals.class)
                .defaultValueSupplier(() -> new FormatLogicals("0"))
                .descKey("TASK_TIME_TECHNICIAN_TRANSFER").tipKey("TASK_TIME_TECHNICIAN_TRANSFER_TIP")
                .shortDescKey("MENU_NET_TASK_TIME_TECHNICIAN_TRANSFER").scriptCode("task_time_technician_transfer")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
            .property(LogPropDefine.builder()
                .key(PROP_TASK_TIME_TECHNICIAN_TRANSFER_UNIT).type(TimeUnit.class)
                .defaultValueSupplier(() -> TimeUnit.HOUR)
                .descKey("TASK_TIME_TECHNICIAN_TRANSFER").tipKey("TASK_TIME_TECHNICIAN_TRANSFER_TIP")
                .scriptCode("task_time_technician_transfer_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // The builder passed in is returned after being extended in place, rather than a copy, so
        // the caller's builder already holds the added properties.
        return builder;
    }
    
    /**
     * The default predicates read the data type of the object they are called on and delegate to
     * the static form with the same name. Because of the Logical cast, they only work on
     * implementors that are Logicals.
     */
    default boolean withLeadTime() {return withLeadTime(((Logical)this).getDataType());}
    default boolean withSOV() {return withSOV(((Logical)this).getDataType());}
    default boolean withMobilizationOnPort() {return withMobilizationOnPort(((Logical)this).getDataType());}
    default boolean withLaunchingDC() {return withLaunchingDC(((Logical)this).getDataType());}

    /**
     * True only for WIND_BOAT_SOV, WIND_BOAT_ROV and WIND_BOAT_CTV_ONSHORE; any other int,
     * including values outside DataTypes, yields false and leaves the lead-time pair out of
     * define.
     */
    static boolean withLeadTime(int dataType) {
        return dataType == DataTypes.WIND_BOAT_SOV
                || dataType == DataTypes.WIND_BOAT_ROV
                || dataType == DataTypes.WIND_BOAT_CTV_ONSHORE;
    }

    /**
     * True only for WIND_BOAT_DC and WIND_BOAT_CTV_MIXED; WIND_BOAT_SOV itself returns false here.
     * This predicate gates the response-time-limit and boat-landing pairs.
     */
    static boolean withSOV(int dataType) {
        return dataType == DataTypes.WIND_BOAT_DC
                || dataType == DataTypes.WIND_BOAT_CTV_MIXED;
    }

    /**
     * Must list the same types as withLeadTime for the lead-time and port groups to stay together;
     * today both accept exactly WIND_BOAT_SOV, WIND_BOAT_ROV and WIND_BOAT_CTV_ONSHORE.
     */
    static boolean withMobilizationOnPort(int dataType) {
        return dataType == DataTypes.WIND_BOAT_SOV
                || dataType == DataTypes.WIND_BOAT_ROV
                || dataType == DataTypes.WIND_BOAT_CTV_ONSHORE;
    }

    /**
     * True only for WIND_BOAT_SOV and WIND_BOAT_ROV, which gates the back-on-board and launching
     * daughter-craft pairs in define.
     */
    static boolean withLaunchingDC(int dataType) {
        return dataType == DataTypes.WIND_BOAT_SOV
                || dataType == DataTypes.WIND_BOAT_ROV;
    }

}
