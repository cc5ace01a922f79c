/*
 * Toggles underlining in the selected graphs' font configuration as an undoable CmdGraphEditFont
 * command. The first graph's state decides, and every graph gets the opposite state while keeping
 * its other settings.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.AbstractTxtIcon;
import Cvt.Res.Icon.TxtIcon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Font;
import java.util.List;

public class CmdGraphEditFontUnderline extends CmdGraphEditFont{
    public CmdGraphEditFontUnderline(Document doc, List<ToolGraph> tgs){ super(doc, tgs);}
    public CmdGraphEditFontUnderline(Document doc){super(doc);}
    public CmdGraphEditFontUnderline(Document doc, ToolGraph tg){super(doc, tg);}

    private boolean _underlined = false;

    @Override
    protected boolean prepare(TextPaintConfiguration exempleCfg) {
        // Example: if the first graph is underlined and the second is not, both end up not
        // underlined.
        _underlined = !exempleCfg.isUnderlined();
        return true;
    }

    @Override
    protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg) {
        TextPaintConfiguration newFont = oldCfg.clone();
        newFont.setUnderline(_underlined);
        return newFont;
    }

    /**
     * Icon drawing a bold "U" with underlining turned on.
     */
    public static final AbstractTxtIcon ICON_UNDERLINED = new TxtIcon("U").setFont(ICON_FONT_NAME, ICON_FONT_SIZE, Font.BOLD).setUnderline(true);
}
