/*
 * Changes the font size in the selected graphs' font configuration, either asking for a number or
 * reusing the last used size. The static __lastUsedSize and LAST_USED_SIZE_ICON are shared across
 * instances: prepare updates both, and createIcon clones the icon to show a given size.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtOptionPane;

import java.awt.Font;
import java.util.List;

import javax.swing.Icon;

public class CmdGraphEditFontSize extends CmdGraphEditFont implements CmdGraphEditCfg {
    public CmdGraphEditFontSize(Document doc, List<ToolGraph> tgs){ super(doc, tgs); init();}
    public CmdGraphEditFontSize(Document doc){super(doc); init();}
    public CmdGraphEditFontSize(Document doc, ToolGraph tg){super(doc, tg); init();}

    private Integer _newSize = 12;

    @Override
    protected boolean prepare(TextPaintConfiguration exempleCfg) {
        if(_askSize){
            String res = CvtOptionPane.showInputDialog(
                    _doc.getAppl().getFrame(),
                    ResCvt.getString("DLG_TXTPAINT_FONT_SIZE"), exempleCfg.getFontSize());
            // Cancelling or leaving the field empty aborts the command. Any text that
            // Integer.parseInt rejects, such as "12pt", also aborts it. Values it accepts,
            // including 0 or negative numbers, are applied as given.
            if(res == null || res.length() == 0) return false;
            try { _newSize = Integer.parseInt(res); }
            catch (Exception e) { return false; }
            // Only the shared icon's text changes here, so its own font size stays fixed while it
            // shows, for example, "20".
            configure(LAST_USED_SIZE_ICON, _newSize, true);
        } else {
            _newSize = __lastUsedSize;
        }

        __lastUsedSize = _newSize;
        return true;
    }

    @Override
    protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg) {
        TextPaintConfiguration newFont = oldCfg.clone();
        newFont.setFontSize(_newSize);
        return newFont;
    }

    /**
     * Takes the shared icon's font size, which configure leaves unchanged when txtOnly is true,
     * rather than the number the icon displays.
     */
    private void init(){_newSize = LAST_USED_SIZE_ICON.getFontSize();}

    @Override
    public void setNewCfgObject(Object cfgObj) {_newSize = (Integer)cfgObj;}

    private boolean _askSize = true;
    @Override
    public void setAskCfgObject(boolean askColor){_askSize = askColor;}


    public static Integer __lastUsedSize = 12;
    @Override
    public void setLastUsedCfgObject(Object cfgObj) {
        assert cfgObj != null;
        __lastUsedSize = (Integer)cfgObj;
        configure(LAST_USED_SIZE_ICON, __lastUsedSize, true);
    }

    public static final TxtIcon LAST_USED_SIZE_ICON = new TxtIcon("12").setFont(ICON_FONT_NAME, ICON_FONT_SIZE, Font.BOLD);
    @Override
    public Icon createIcon(Object cfgObj) {
        TxtIcon newIcon = LAST_USED_SIZE_ICON.clone();
        // With txtOnly false the copy is drawn at the size it shows, so 20 gives "20" rendered at
        // size 20.
        configure(newIcon, (Integer) cfgObj, false);
        return newIcon;
    }

    private void configure(TxtIcon icon, Integer size, boolean txtOnly){
        if(!txtOnly) icon.setFont(LAST_USED_SIZE_ICON.getFontName(), size, LAST_USED_SIZE_ICON.getFontStyle());
        icon.setText(size.toString());
    }
}
