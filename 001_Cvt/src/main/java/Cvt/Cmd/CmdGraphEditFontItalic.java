/*
 * Toggles italic in the selected graphs' font configuration as an undoable CmdGraphEditFont
 * command. prepare reads the first graph's italic state, and every graph gets the opposite state
 * while keeping its other font settings.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.TxtIcon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Font;
import java.util.List;

public class CmdGraphEditFontItalic extends CmdGraphEditFont{
    public CmdGraphEditFontItalic(Document doc, List<ToolGraph> tgs){ super(doc, tgs);}
    public CmdGraphEditFontItalic(Document doc){super(doc);}
    public CmdGraphEditFontItalic(Document doc, ToolGraph tg){super(doc, tg);}

    private boolean _italic = false;

    @Override
    protected boolean prepare(TextPaintConfiguration exempleCfg) {
        // Example: if the first graph is italic and the second is not, both end up not italic.
        _italic = !exempleCfg.isFontItalic();
        return true;
    }

    @Override
    protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg) {
        TextPaintConfiguration newFont = oldCfg.clone();
        newFont.setFontItalic(_italic);
        return newFont;
    }

    public static final TxtIcon ICON_ITALIC = new TxtIcon("I").setFont(ICON_FONT_NAME, ICON_FONT_SIZE, Font.ITALIC | Font.BOLD);
}
