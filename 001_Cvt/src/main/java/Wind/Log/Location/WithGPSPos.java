/*
 * Mixin for logicals with a single GPS point, stored as latitude and longitude float properties
 * that read back as NaN while unset. define registers both with a null default and closed-interval
 * checkers. computeInitialPosition fills in a missing point from the visible view, the farm's area
 * centre, or (0, 0).
 */
package Wind.Log.Location;

import Cvt.Check.IntervalValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Math.Interval;

import Wind.Doc.WDoc;
import Wind.Log.HasFarm;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface WithGPSPos {

    String PROP_GPS_LONGITUDE = "long";
    String PROP_GPS_LATITUDE = "lat";


    default double getLatitude() {
        return ((Logical) this).getFloatProperty(PROP_GPS_LATITUDE, Double.NaN);
    }

    default double getLongitude() {
        return ((Logical) this).getFloatProperty(PROP_GPS_LONGITUDE, Double.NaN);
    }


    /**
     * Both intervals are closed, so -90, 90, -180 and 180 are themselves accepted; WithGPSArea
     * reuses these checkers for its bounds.
     */
    ValueChecker latitudeChecker = new IntervalValueChecker(new Interval(-90d, 90d, true, true));
    ValueChecker longitudeChecker = new IntervalValueChecker(new Interval(-180d, 180d, true, true));

    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        builder.property(LogPropDefine.builder()
                .key(PROP_GPS_LATITUDE)
                .type(CvtFloat.class)
                .defaultValueSupplier(() -> null)
                .descKey("GPS_LATITUDE")
                .tipKey("GPS_LATITUDE_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .scriptCode("latitude")
                .valueChecker(latitudeChecker)
                .build()
        );
        builder.property(LogPropDefine.builder()
                .key(PROP_GPS_LONGITUDE)
                .type(CvtFloat.class)
                .defaultValueSupplier(() -> null)
                .descKey("GPS_LONGITUDE")
                .tipKey("GPS_LONGITUDE_TIP")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .scriptCode("longitude")
                .valueChecker(longitudeChecker)
                .build()
        );
        return builder;
    }


    /**
     * Does nothing when both coordinates are set, or when the logical has no document or no
     * graphic. Otherwise it tries three sources in order. First is the centre of the visible view
     * converted to longitude and latitude, used only when the page's GPS bounds are usable. Next
     * is the farm's area centre, when the logical has a farm. Last is (0, 0).
     */
    default void computeInitialPosition() {
        double lg = getLongitude();
        double lat = getLatitude();
        if (Double.isNaN(lat) || Double.isNaN(lg)) {//valeurs par défaut
            Logical log = (Logical) this;
            Document doc = log.getDoc();
            if (doc == null) {
                return;
            }
            ToolGraph tg = doc.getMediator().getGraph((Logical) this);
            if (tg == null) {
                return;
            }
            Page page = tg.getParentPage();
            Rectangle2D r = ((WDoc) doc).getGPSComputer().getGPSBounds(page);
            // The bounds count as usable only when both X bounds are not NaN and the width and
            // height are non-zero. If they are not usable, lg and lat keep their earlier values
            // here.
            if (!Double.isNaN(r.getMaxX()) && !Double.isNaN(r.getMinX()) && r.getMaxX() != r.getMinX() && r.getMaxY() != r.getMinY()) {
                r = doc.getAppl().getView().getCurrentVisibleCenter();
                Point2D pickedLocation = ((WDoc) doc).getGPSComputer().convertToLonLat(r.getCenterX(), r.getCenterY(), doc.getCurrentPage());
                lg = pickedLocation.getX();
                lat = pickedLocation.getY();
            }


            // Reached when either value is still NaN, so the farm centre replaces both coordinates
            // together.
            if ((Double.isNaN(lat) || Double.isNaN(lg)) && (log instanceof HasFarm)) {
                WLogFarm farm = ((HasFarm) log).getFarm();
                if (farm != null) {
                    lg = farm.getCenterX();
                    lat = farm.getCenterY();
                }
            }

            if (Double.isNaN(lat) || Double.isNaN(lg)) {
                lg = 0d;
                lat = 0d;
            }

            // Both properties are written even when only one was missing, so an existing
            // coordinate is replaced as well.
            log.setProperty(PROP_GPS_LONGITUDE, new CvtFloat(lg));
            log.setProperty(PROP_GPS_LATITUDE, new CvtFloat(lat));
        }
    }

}
