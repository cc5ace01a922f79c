/*
 * Lays out the source document's resource logicals on one destination page as up to three stacked
 * groups: vehicles, then technicians and vendors, then spare parts. Each group is a title followed
 * by a row of exported nodes, framed by a coloured rectangle. create() starts at ulc and moves
 * currentUlc down below the accumulated bounds after each group. Every logical it places is kept
 * in wLogResources so that configure() can later run each exporter's configuration, with previous
 * logicals configured first. dstPage and ulc must be set before create() runs.
 */
package Wind.Export.Flex.Bundle;

import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDraw;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import Wind.Doc.WDoc;
import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogVehicle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class WExpBundleResources extends WExpBundle {

    @Setter
    private Page dstPage;
    @Setter
    private Point2D ulc;
    @Getter
    private Point2D currentUlc;
    @Getter
    @Setter
    private Rectangle2D bounds;

    /**
     * Logicals in the order create() met them. Each is added before its exporter runs, so
     * configure() walks every one of them.
     */
    private List<Logical> wLogResources = new ArrayList<>();

    public WExpBundleResources(WExportDocFlex wExportFlex) {
        super(wExportFlex);
    }

    @Override
    public void create() {
        currentUlc = ulc;
        // Seeds bounds with a zero-size rectangle at ulc. The getMaxY() calls below then have a
        // value even when the first group has no logicals and create() returns null.
        add(new Rectangle2D.Double(currentUlc.getX(), currentUlc.getY(), 0, 0));

        add(create("Vehicles", 100, 30, Color.BLUE, WLogVehicle.getVehiculesDataTypes()));
        // The next group starts back at ulc's x and below everything placed so far. With ulc.y = 0
        // and a vehicles area whose maxY is 60, it starts at 60 + SPACING_Y.
        currentUlc = new Point2D.Double(ulc.getX(),
                bounds.getMaxY() + WExpFlexLog.SPACING_Y);
        add(create("Technicians", 100, 30, new Color(0xAE, 0x0B, 0x0B),
                DataTypes.WIND_VENDOR, DataTypes.WIND_TECHNICIAN));
        currentUlc = new Point2D.Double(ulc.getX(),
                bounds.getMaxY() + WExpFlexLog.SPACING_Y);
        add(create("Spares", 80, 30, new Color(0xAE, 0x54, 0x0B),
                DataTypes.WIND_SPARE_PART));
    }

    /**
     * Grows bounds to include b and ignores null. The first non-null rectangle becomes bounds
     * itself, so later unions change that object in place.
     */
    private void add(Rectangle2D b) {
        if (bounds == null) {
            bounds = b;
        }
        if (b != null) {
            bounds.add(b);
        }
    }

    /**
     * Returns null when the source has no logical of the given types. Otherwise it returns the
     * area covering the title and all placed nodes. Each node is placed to the right of the area
     * so far, level with the title's top. If the title spans x 0..100, the first node goes to x =
     * 100 + SPACING_X. The area then widens to that node's maxX, which pushes the next node
     * further right.
     */
    private Rectangle2D create(String title, double w, double h, Color color, int... dataTypes) {

        WDoc srcDoc = getExporter().getSrcDoc();
        Collection lst = srcDoc.getLogicalManager().logicals(dataTypes);
        if (lst.isEmpty()) {
            return null;
        }
        ToolComment toolTitle = createTitle(dstPage, title, w, h, color);
        toolTitle.setCoord(getCurrentUlc());
        toolTitle.updateRessources(null);
        Rectangle2D areaBounds = toolTitle.getBounds(true);

        for (Iterator<? extends Logical> it = lst.iterator(); it.hasNext();) {
            Logical wLog = it.next();
            wLogResources.add(wLog);
            WExpFlexLog<?> logExporter = getExporter().getLogExporter(wLog);
            try {
                // A failing exporter is recorded and the loop goes on with the next logical.
                logExporter.create(this, dstPage);
            } catch (GrifException e) {
                exporter.getErrorMessages().addException(e);
                continue;
            }
            ToolDraw dstNode = logExporter.getDstTool();
            dstNode.updateRessources(null);
            double nx = areaBounds.getMaxX() + WExpFlexLog.SPACING_X;
            double ny = toolTitle.getY();
            // Moves the node by the difference between its current position and the target, using
            // a graphics command.
            CmdGraphicsTranslate cmd = new CmdGraphicsTranslate(getDstDoc(), dstNode, nx - dstNode.getX(), ny - dstNode.getY());
            cmd.firstdo();
            areaBounds.add(dstNode.getBounds(true));
        }
        // The frame is drawn only after the loop, so it encloses the final area.
        createRectArea(dstPage, areaBounds, color);
        return areaBounds;
    }

    @Override
    public void clear() {
        super.clear();
        wLogResources.clear();
    }

    @Override
    public void configure() {
        wLogResources.forEach(this::runConfigure);
    }

    /**
     * Configures the previous logicals recursively before this one. Each configure() call is
     * handed to loadConfigurator, and any exception it throws is added to the error messages
     * instead of propagating.
     */
    private void runConfigure(Logical logical) {
        WExpFlexLog<?> logExporter = exporter.getLogExporter(logical);
        logExporter.getPrevious().forEach(this::runConfigure);
        exporter.loadConfigurator(() -> {
            try {
                logExporter.configure();
            } catch (Exception e) {
                exporter.getErrorMessages().addException(e);
            }
        });
    }
}
