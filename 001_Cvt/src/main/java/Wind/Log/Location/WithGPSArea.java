/*
 * Mixin for logicals that cover a rectangular GPS area, with north, south, east and west bounds
 * stored as float properties. The getters return NaN while a bound is unset. Each centre averages
 * two opposite bounds, so one missing bound makes that centre NaN. define registers the four
 * bounds with defaults taken from DEFAULT_ZONE and with the range checkers from WithGPSPos.
 */
package Wind.Log.Location;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;

import java.awt.geom.Rectangle2D;

public interface WithGPSArea {

    String PROP_GPS_NORTH = "north";
    String PROP_GPS_SOUTH = "south";
    String PROP_GPS_EAST = "east";
    String PROP_GPS_WEST = "west";

    default double getNorth() {
        return ((Logical) this).getFloatProperty(PROP_GPS_NORTH, Double.NaN);
    }

    default double getSouth() {
        return ((Logical) this).getFloatProperty(PROP_GPS_SOUTH, Double.NaN);
    }

    default double getWest() {
        return ((Logical) this).getFloatProperty(PROP_GPS_WEST, Double.NaN);
    }

    default double getEast() {
        return ((Logical) this).getFloatProperty(PROP_GPS_EAST, Double.NaN);
    }

    /**
     * Mean of west and east; for example, west 2.0 and east 4.0 give 3.0.
     */
    default double getCenterX() {
        return (getWest() + getEast()) / 2;
    }

    /**
     * Mean of north and south, so it is NaN if either bound is unset.
     */
    default double getCenterY() {
        return (getNorth() + getSouth()) / 2;
    }


    /**
     * Given as x, y, width and height. The height is 45.527764 - 45.476432 = 0.051332, so
     * getMinY() is -1.152319 and getMaxY() is -1.100987.
     */
    Rectangle2D.Double DEFAULT_ZONE = new Rectangle2D.Double(45.612993, -1.152319, 0.04906399999999422, 45.527764 - 45.476432);

    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        // North and south take their defaults from the rectangle's Y bounds and are checked
        // against latitude [-90, 90]. West and east take the X bounds and are checked against
        // longitude [-180, 180].
        builder.property(LogPropDefine.builder()
                .key(PROP_GPS_NORTH)
                .type(CvtFloat.class)
                .defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMaxY()))
                .descKey("GPS_NORTH")
                .tipKey("GPS_NORTH_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .scriptCode("north")
                .valueChecker(WithGPSPos.latitudeChecker)
                .build()
        );
        builder.property(LogPropDefine.builder()
                .key(PROP_GPS_SOUTH)
                .type(CvtFloat.class)
                .defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMinY()))
                .descKey("GPS_SOUTH")
                .tipKey("GPS_SOUTH_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .scriptCode("south")
                .valueChecker(WithGPSPos.latitudeChecker)
                .build()
        );
        builder.property(LogPropDefine.builder()
                .key(PROP_GPS_WEST)
                .type(CvtFloat.class)
                .defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMinX()))
                .descKey("GPS_WEST")
                .tipKey("GPS_WEST_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .scriptCode("west")
                .valueChecker(WithGPSPos.longitudeChecker)
                .build()
        );
        builder.property(LogPropDefine.builder()
                .key(PROP_GPS_EAST)
                .type(CvtFloat.class)
                .defaultValueSupplier(() -> new CvtFloat(DEFAULT_ZONE.getMaxX()))
                .descKey("GPS_EAST")
                .tipKey("GPS_EAST_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .scriptCode("east")
                .valueChecker(WithGPSPos.longitudeChecker)
                .build()
        );
        return builder;
    }


}
