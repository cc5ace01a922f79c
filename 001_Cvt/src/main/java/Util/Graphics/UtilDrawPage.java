/*
 * Draws a whole Page into a graphics area of the given size, scaled uniformly so it fits. The page
 * is placed either at its bounds origin shifted by the margins, or centered. Translation and scale
 * go onto a child Graphics2D created from the given one and disposed afterwards, so the caller's
 * transform is left unchanged. The page is drawn with a fresh DrawingInfos that copies only the
 * original page, minimap flag and zoom from the caller's.
 */
package Util.Graphics;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Utility class to draw a complete page
 */
public class UtilDrawPage {

    public static void drawFullPage(Graphics2D g2,
            Page currentPage, double gWidth, double gHeight, DrawingInfos drawingInfo,
            double margin_left_right, double margin) {
        // Uses one margin for both bottom and top, the absolute placement mode and no global
        // offsets.
        drawFullPage(g2,
                currentPage, gWidth, gHeight, drawingInfo,
                margin_left_right, margin, margin, true, 0, 0);
    }

    public static void drawFullPage(Graphics2D g2,
            Page currentPage, double gWidth, double gHeight, DrawingInfos drawingInfo,
            double margin_left_right, double margin_bottom, double margin_top,
            boolean withAbs, double xGlobalOffset, double yGlobalOffset) {

        Rectangle2D sizeOfPg = currentPage.getBoundsOfPage(false);

        double page_w;
        if (withAbs) {
            page_w = sizeOfPg.getWidth();
        } else {
            // In centered mode the width used is at least a quarter of the page size's width, so
            // narrow content bounds are not stretched across the full area.
            page_w = Math.max(sizeOfPg.getWidth(), currentPage.getSize().width / 4.0);
        }
        double page_h = sizeOfPg.getHeight();

        double w = gWidth - (withAbs ? 0 : margin_left_right);
        double h = gHeight - (withAbs ? 0 : margin_bottom + margin_top);

        double xScale = w / page_w;
        double yScale = h / page_h;

        // Taking the smaller scale keeps the aspect ratio. For example, an 800×600 area and a
        // 400×400 page give scales 2 and 1.5, so zoom is 1.5 and the page is drawn 600×600.
        double zoom = Math.min(xScale, yScale);

        double sw = page_w * zoom;
        double sh = page_h * zoom;

        double tx = -sizeOfPg.getX() * zoom;
        double ty = -sizeOfPg.getY() * zoom;

        if (withAbs) {
            tx += margin_left_right;
            ty += margin_top;
        } else {
            // ignore the bounds offsets and center the page
            double cx = (gWidth - sw) / 2;
            double cy = (gHeight - sh) / 2;

            // Horizontally the page is centered, but never closer than half the left-right margin.
            // Vertically it sits at the top margin when height limits the zoom, and is otherwise
            // centered but not above the top margin.
            tx = xGlobalOffset + Math.max(cx, margin_left_right / 2);
            ty = yGlobalOffset;

            if (zoom == yScale) {
                ty += margin_top;
            } else {
                ty += Math.max(cy, margin_top);
            }
        }

        boolean antialiasing = true;

        // IMPORTANT: create a VIEWS Graphics, otherwise all affine transfo
        // propagates also to parents
        Graphics2D g2D = (Graphics2D) g2.create();

        // antialiasing!
        AntiAliasingUtility.setAA(g2D, antialiasing, antialiasing);

        // Translating before scaling keeps the offsets in unscaled units of the target graphics.
        g2D.translate(tx, ty);

        // apply the new overall zoom after all other affine transformations,
        // otherwise it influences the translation!
        if (zoom != 0) {
            g2D.scale(zoom, zoom);
        }

        // Selection bounds and selection-only drawing are switched off for the whole page drawing.
        DrawingInfos groupInfo = new DrawingInfos();
        groupInfo.setDrawSelectionBounds(false);
        groupInfo.setSelectionOnly(false);
        groupInfo.setOriginalPage(drawingInfo.getOriginalPage());
        groupInfo.setMinimapContext(drawingInfo.isMinimapContext());
        groupInfo.setZoom(drawingInfo.getZoom());

        currentPage.draw(g2D, groupInfo);

        g2D.dispose();

    }
}
