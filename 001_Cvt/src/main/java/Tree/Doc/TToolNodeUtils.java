package Tree.Doc;

import Bool.Doc.RmkPartRect;

import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Util.Graphics.UtilDrawText;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Features regarding TToolNode objects
 *
 */
public abstract class TToolNodeUtils {

    /**
     * Not instantiable; the class only holds static helpers.
     */
    private TToolNodeUtils() {
    }

    /**
     * Computes the dimensions of the symbol, the remark and the info text, and sets the tool coordinates
     */
    public static void updateRessource(Graphics2D g, ToolWithSymbolAndRemark tool) {
        // The tool is both a ToolNode and a ToolWithSymbolAndRemark; a report node takes its
        // logical item from its source node rather than from itself.
        ToolNode tgSource = (ToolNode) tool;
        if (tool instanceof TReportNode) {
            tgSource = ((TReportNode) tool).getSource();
        }
        Logical log = tgSource.getParentDoc().getMediator().getLogical(tgSource);
        // Without a logical item nothing is laid out and the previous coordinates stay as they
        // were.
        if (log == null) {
            return;
        }

        ToolNode tg = ((ToolNode) tool);
        // A null context falls back to the view graphics, so callers such as
        // updateRessources(null) can use it.
        if (g == null) {
            g = tg.getViewGraphics();
        }

        double width, height;
        Rectangle2D symR = tool.getSymbolRectangle();

        DescRectAbstract rmk = tool.getRmk();
        double dX = tg.getX();
        double dY = tg.getY();
        width = Math.max(rmk.getWidth(), tool.getSymbolWidth());
        height = ToolWithSymbolAndRemark.getRmkPlusSymbolHeight(tool); // height is only a basic dimension

        // Symbol centered horizontally in the combined width and placed at the bottom of the base
        // height. Example: x=10, width 100, symbol 40 wide gives symR.x = 10+50-20 = 40.
        symR.setFrame(dX + width / 2 - tool.getSymbolWidth() / 2, // x
                dY + height - tool.getSymbolHeight(), // y
                tool.getSymbolWidth(), // width
                tool.getSymbolHeight()); // height

        if (rmk.withDesc()) {
            // description
            if (rmk instanceof RmkPartRect) {
                // IMPORTANT this rectangle is just meant to generate correctly the rect rmk, we do not use its coords !
                Rectangle2D displayRect = new Rectangle2D.Double(dX, dY, rmk.getWidth(), rmk.getHeight());
                ((RmkPartRect) rmk).updateRessourceRmk(g, displayRect);
            }
        }

        // The info text size has to be known before the info coordinates and the final
        // width/height are computed.
        tg.computeDrawInfoDimension(g); //infos (on right or down)
        UtilDrawText drawTxt = tg.getDrawTxt();
        if (tool.isInfoOnRight()) {
            // if there is a description and the symbol is not taller than the info text, the info goes below the description
            // otherwise, it is centered on the symbol
            double infoY;
            // A symbol of equal height counts as "not taller", so the info then goes below the
            // description.
            if (rmk.withDesc() && !(symR.getHeight() > drawTxt.getHeight())) {
                infoY = dY + rmk.getHeight() + 1;
            } else {
                infoY = symR.getY() + symR.getHeight() / 2 - drawTxt.getHeight() / 2;
            }
            drawTxt.setCoord(
                    symR.getX() + symR.getWidth() + 4,
                    infoY);

            // Truncated to int, so the width always ends up a whole number of pixels.
            width = (int) Math.max(
                    width,
                    symR.getX()
                    - dX + symR.getWidth() + 4 + drawTxt.getWidth());
            // before updating the height, check whether the info text goes out of the global rectangle
            double diffY = drawTxt.getY() + drawTxt.getHeight() - symR.getY() - symR.getHeight();
            if (diffY > 0) {
                height += diffY;
            }
            // leave room for the shortcut triangle of a TToolWithSymbolReport
            if (rmk.withDesc() && tool instanceof TToolWithSymbolReport && ((TToolWithSymbolReport) tool).withReport()) {
                width = Math.max(width,
                        (double) rmk.getWidth() + ((TToolWithSymbolReport) tool).getShortcutTriangleWidth());
            }

        } else { // info down
            // Info is centered under the symbol with a 3 pixel gap, and the same 3 pixels are
            // added to the height.
            drawTxt.setCoord(
                    symR.getX() + symR.getWidth() / 2 - drawTxt.getWidth() / 2,
                    symR.getY() + symR.getHeight() + 3);
            width = (int) Math.max(drawTxt.getWidth(), width);
            height += drawTxt.getHeight() + 3;
        }
        tg.setWidth(width);
        tg.setHeight(height);

        // Alignment uses only the remark box, or only the symbol when there is no description, so
        // info text never shifts alignment.
        Rectangle2D  alignBounds = tg.getAlignBounds();
        if (rmk.withDesc()) {
            alignBounds.setRect(tg.getX(), tg.getY(), rmk.getWidth(), rmk.getHeight());
        } else {
            alignBounds.setRect(tg.getX(), tg.getY(), symR.getWidth(), symR.getHeight());
        }
        
        UtilDrawText rmkTxt = rmk.getRmk();
        Rectangle2D boundsSelect = tg.getBoundsSelect();
        // The selection box starts at whichever is further left, the info text or the node.
        int nx = (int) Math.min(drawTxt.getX(), tg.getX());
        // When the remark text sits above the node origin, the selection box is extended upward to
        // include it.
        if (rmk.withDesc() && rmkTxt.getY() < tg.getY()) {
            // Each side is padded by half the heat point width, so the box grows by one full heat
            // point width in each direction.
            boundsSelect.setRect(
                    nx - tg.getWidthHeatPoint() / 2.0, rmkTxt.getY() - tg.getWidthHeatPoint() / 2.0,
                    tg.getWidth() + tg.getWidthHeatPoint(),
                    Math.max(tg.getHeight() + tg.getY() - rmkTxt.getY(), rmkTxt.getHeight())+ tg.getWidthHeatPoint());

        } else {
            boundsSelect.setRect(
                    nx - tg.getWidthHeatPoint() / 2.0,
                    tg.getY() - tg.getWidthHeatPoint() / 2.0,
                    tg.getWidth() + tg.getWidthHeatPoint(),
                    tg.getHeight() + tg.getWidthHeatPoint());
        }
        // Called last because heat points depend on the symbol and bounds computed above.
        tg.refreshHeatPoint();
    }

    /**
     * Returns the page name of the graphic of the logical item as shortcut location info
     *
     * @param params the parameters
     * @return the location info, or an empty string
     */
    public static String getShorcutInfo(GetInfoUtils.GetInfoParams params) {
        StringBuilder sb = new StringBuilder(64);
        // An empty string is returned unless a logical item exists, shortcuts are displayed and
        // the Shortcut/Location option is set.
        if (params.logical != null && params.displayShorcuts && params.opts.isProperty("Shortcut", "Location")) {
            ToolGraph refToolGraph = params.logical.getDoc().getMediator().getGraph(params.logical);
            boolean inSubSys = params.toolGraph.getGlue() instanceof ToolGlueSubTree;

            // No location is added inside a subtree glue or when the item has no graphic.
            if (refToolGraph != null && !inSubSys) {
                String key = refToolGraph.getParentPage().getName();
                // Empty page names add nothing, so no lone line break is produced.
                if (key.length() > 0) {
                    sb.append("\n"); 
                    sb.append(key);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
