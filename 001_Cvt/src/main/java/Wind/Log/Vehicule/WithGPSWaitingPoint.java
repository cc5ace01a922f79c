/*
 * Adds a waiting-point position, stored as latitude and longitude CvtFloat properties, and reads
 * it back as doubles. define asks withWaitingPoint(boatType) whether to add the two definitions.
 * That method returns true for every value, so both definitions are always added.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;

public interface WithGPSWaitingPoint {
    public static final String PROP_WAITING_POINT_LONGITUDE    = "wp_long";
    public static final String PROP_WAITING_POINT_LATITUDE     = "wp_lat";

    /** Latitude and longitude*/
    public default double getWaitingPointLatitude() {
        // Double.NaN is passed to getFloatProperty as the fallback value. Test the results with
        // Double.isNaN rather than ==, because NaN never compares equal to itself.
        return ((Logical)this).getFloatProperty(PROP_WAITING_POINT_LATITUDE, Double.NaN);
    }
    public default double getWaitingPointLongitude() {
        return ((Logical)this).getFloatProperty(PROP_WAITING_POINT_LONGITUDE, Double.NaN);
    }
    /**
     * boatType is used only for the withWaitingPoint test. Both definitions use a null default
     * supplier and, unlike the other mix-ins, set no isDefault flag.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, final int boatType) {
        if (WithGPSWaitingPoint.withWaitingPoint(boatType)) {
            builder.property(LogPropDefine.builder()
                    .key(PROP_WAITING_POINT_LATITUDE)
                    .type(CvtFloat.class)
                    .defaultValueSupplier(()->null)
                    .descKey("WAITING_POINT_LATITUDE")
                    .tipKey("WAITING_POINT_LATITUDE_TIP")
                    .cmdLogModifierClass(CmdLogChgDataProperty.class)
                    .scriptCode("wp_latitude")
                    .build()
                )
                 .property(LogPropDefine.builder()
                    .key(PROP_WAITING_POINT_LONGITUDE)
                    .type(CvtFloat.class)
                    .defaultValueSupplier(()->null)
                    .descKey("WAITING_POINT_LONGITUDE")
                    .tipKey("WAITING_POINT_LONGITUDE_TIP")
                    .cmdLogModifierClass(CmdLogChgDataProperty.class)
                    .scriptCode("wp_longitude")
                    .build()
                );
        }
        return builder;
    }
    /**
     * Looks up the data type of this object, which therefore must be a Logical, and applies the
     * static test to it.
     */
    public default boolean withWaitingPoint() {
        return withWaitingPoint(((Logical)this).getDataType());
    }
    /**
     * Ignores dataType and returns true for any value, so the instance method above also always
     * returns true.
     */
    public static boolean withWaitingPoint(final int dataType) {
        return true;
    }
}
