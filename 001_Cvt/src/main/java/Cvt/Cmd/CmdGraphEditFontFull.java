package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Util.Draw.BoxPaintConfig;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Font;
import java.util.List;

/**
 * Replaces the whole font configuration of every graph with a single one edited in a dialog.
 */
public class CmdGraphEditFontFull extends CmdGraphEditFont{
    public CmdGraphEditFontFull(Document doc, List<ToolGraph> tgs){ super(doc, tgs);}
    public CmdGraphEditFontFull(Document doc){super(doc);}
    public CmdGraphEditFontFull(Document doc, ToolGraph tg){super(doc, tg);}

    private TextPaintConfiguration _newCfg = null;

    @Override
    protected boolean prepare(TextPaintConfiguration exempleCfg) {
        BoxPaintConfig dlg = new BoxPaintConfig(_doc.getAppl().getFrame());
        dlg.setConfiguration(exempleCfg.clone()); // set configuration of the first graph.
        // The preview uses the first graph's displayed name unless _previewTxt was set.
        dlg.setPreviewTxt(_previewTxt != null ? _previewTxt : _graphsList.get(0).getDisplayedName()); // Set preview text to allow testing a font with the correct text.
        dlg.setPreviewBackgroundColor(getView().getBackground()); // Set background color to check the font
        // Cancelling the dialog leaves every graph unchanged.
        if(!dlg.DoModal()) return false; // Wait for the user to set a configuration.

        _newCfg = dlg.getConfiguration().clone(); // Get created configuration.
        return true;
    }

    @Override
    protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg) {
        // A fresh clone for each graph, so graphs never share one mutable configuration object.
        return _newCfg.clone();
    }

    public static final TxtIcon FONT_ICON = new TxtIcon("Aa").setFont(ICON_FONT_NAME, ICON_FONT_SIZE, Font.BOLD);
}
