/*
 * Declares the size and info queries for tools that draw a symbol with a remark, plus helpers for
 * their combined height and default info parameters.
 */
package Tree.Doc;

import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithRmk;

import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public interface ToolWithSymbolAndRemark extends WithRmk {

    int getSymbolWidth();

    int getSymbolHeight();

    int getSymbolMargeHeight();

    Rectangle2D getSymbolRectangle();

    boolean isInfoOnRight();

    /** The information text of the tool, built from the given parameters. */
    String getInfo(GetInfoUtils.GetInfoParams params);

    public static double getRmkPlusSymbolHeight(ToolWithSymbolAndRemark tool) {

        // A remark of zero height adds no margin: remark 30, margin 4 and symbol 40 give 74, while
        // remark 0 gives just 40.
        int rmkHeight = tool.getRmk().getHeight();
        if (rmkHeight == 0) {
            return tool.getSymbolHeight();
        }
        return rmkHeight + tool.getSymbolMargeHeight() + tool.getSymbolHeight();

    }

    default GetInfoUtils.GetInfoParams createDefaultInfoParams(Graphics g) {
        // The cast requires implementers to be ToolGraph instances. Shortcuts are hidden only when
        // drawing to a ProxyPrintGraphics2D.
        GetInfoUtils.GetInfoParams info = new GetInfoUtils.GetInfoParams((ToolGraph)this);
        info.displayDescInInfo = false;
        info.displayShorcuts = !(g instanceof ProxyPrintGraphics2D);
        return info;
    }
}
