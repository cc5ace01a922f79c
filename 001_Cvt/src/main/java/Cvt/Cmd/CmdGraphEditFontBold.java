/*
 * Toggles bold in the selected graphs' font configuration as an undoable CmdGraphEditFont command.
 * prepare reads the first graph's bold state once, and getNewConfiguration gives every graph the
 * opposite state while keeping its other font settings.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.AbstractTxtIcon;
import Cvt.Res.Icon.TxtIcon;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Font;
import java.util.List;

public class CmdGraphEditFontBold extends CmdGraphEditFont {
    public CmdGraphEditFontBold(Document doc, List<ToolGraph> tgs){ super(doc, tgs);}
    public CmdGraphEditFontBold(Document doc){super(doc);}
    public CmdGraphEditFontBold(Document doc, ToolGraph tg){super(doc, tg);}

    private boolean _bold = false;

    @Override
    protected boolean prepare(TextPaintConfiguration exempleCfg) {
        // The first graph decides for all: if it is bold, every graph becomes not bold, even one
        // that was not bold before.
        _bold = !exempleCfg.isFontBold();
        return true;
    }

    @Override
    protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg) {
        TextPaintConfiguration newFont = oldCfg.clone();
        newFont.setFontBold(_bold);
        return newFont;
    }

    public static final AbstractTxtIcon ICON_BOLD = new TxtIcon("B").setFont(ICON_FONT_NAME, ICON_FONT_SIZE, Font.BOLD);
}
