/*
 * Sizes a page tool to fit three of its texts: remark indices 0, 2 and 1 are measured by the
 * inherited text measurement, combined into one page size, and written to the page's own width and
 * height rather than to a remark.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.WithRmk;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class CmdEditToolPageDimensionAuto extends CmdEditRmkDimensionAuto{

    public CmdEditToolPageDimensionAuto(Document doc) {
        super(doc);
    }

    @Override
    protected Dimension getNewDimension(WithRmk toolWithRmk, Graphics2D graphics) {
        // A null result makes firstdo mark the command without effect and stop before any tool is
        // resized.
        if (!(toolWithRmk instanceof ToolPage)){
            return null;
        }
        ToolPage toolPage = (ToolPage) toolWithRmk;

        Dimension txtDimDesc = getNewDimensionFromPropTxt(graphics, toolWithRmk, 0);
        Dimension txtDimSrc = getNewDimensionFromPropTxt(graphics, toolWithRmk, 2);
        Dimension txtDimRmk = getNewDimensionFromPropTxt(graphics, toolWithRmk, 1);

        int maxDimWidthSrcRmk = (int) Math.max(txtDimSrc.getWidth(), txtDimRmk.getWidth());
        int newTxtDimWidth = -1;
        // The wider of the two side texts is doubled; for example, side widths 40 and 60 with a
        // description width of 100 give 120, then 130 after the border.
        if (maxDimWidthSrcRmk * 2 > txtDimDesc.getWidth() ){
            newTxtDimWidth = maxDimWidthSrcRmk * 2;
        } else {
            newTxtDimWidth = (int) txtDimDesc.getWidth();
        }
        int maxDimHeightDescSrcRmk = (int) Math.max(txtDimDesc.getHeight(), Math.max(txtDimSrc.getHeight(),
        		txtDimRmk.getHeight()
                )
        );
        // The tallest of the three heights is tripled; a height of 15 gives 45, then 75 after the
        // border.
        int newTxtDimHeight = maxDimHeightDescSrcRmk * 3;

        //add border space
        newTxtDimWidth += 10;
        newTxtDimHeight += 30;
        // The page keeps its current size when that is larger than the text size.
        return new Dimension(Math.max((int) toolPage.getWidth(), newTxtDimWidth),
                             Math.max((int) toolPage.getHeight(), newTxtDimHeight));
    }

    @Override
    protected void configureUtil(UtilDrawText util, DescRectAbstract rmk) {
        super.configureUtil(util, rmk);
        _util.setInterLine(rmk.getRmk().getInterline());
    }

    /**
     * resizeTools calls this for do, undo and redo, so the stored dimensions apply to the page
     * itself.
     */
    @Override
    protected void setNewWidth(WithRmk toolWithRmk, int width){
        ((ToolPage) toolWithRmk).setWidth(width);
    }

    @Override
    protected void setNewHeight(WithRmk toolWithRmk, int height){
        ((ToolPage) toolWithRmk).setHeight(height);
    }

    @Override
    protected TextPaintConfiguration getConfig(WithRmk toolWithRmk, int idxRmk) {
        ToolPage tp = (ToolPage) toolWithRmk;
        int configKey = getRmkConfigKey(toolWithRmk, idxRmk);
        return tp.getDefaultFontCfg(configKey, tp.getRmkOptionKey(idxRmk));
    }

}
