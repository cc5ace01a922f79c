/*
 * Changes the colour in the selected graphs' font configuration, either picked in a colour dialog
 * or taken silently from the last used colour. The static __lastUsedColor and LAST_USED_COLOR_ICON
 * are shared by all instances: prepare keeps them current, and createIcon builds a recoloured copy
 * of the icon for a given colour.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtColorChooser;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.Icon;

public class CmdGraphEditFontColor extends CmdGraphEditFont implements CmdGraphEditCfg {
    public CmdGraphEditFontColor(Document doc, List<ToolGraph> tgs){ super(doc, tgs); init();}
    public CmdGraphEditFontColor(Document doc){super(doc); init();}
    public CmdGraphEditFontColor(Document doc, ToolGraph tg){super(doc, tg); init();}

    /**
     * Runs in the constructor body, after the field initializers, so it replaces the BLACK default
     * with the shared icon's current colour.
     */
    private void init(){ _newColor = LAST_USED_COLOR_ICON.getColor();}

    private Color _newColor = Color.BLACK;
    @Override
    public void setNewCfgObject(Object cfgObj) { _newColor = (Color)cfgObj; }

    private boolean _askColor = true;
    @Override
    public void setAskCfgObject(boolean askColor) {_askColor = askColor;}

    @Override
    protected boolean prepare(TextPaintConfiguration exempleCfg) {
        if(_askColor){
            // The dialog opens on the first graph's colour. Returning false on cancel makes
            // firstdo mark the command as having no effect.
            Color selectedColor = CvtColorChooser.showDialog(
                    _doc.getAppl().getFrame(),
                    ResCvt.getString("DLG_TXTPAINT_COLOR"),
                    exempleCfg.getColor());
            if (selectedColor == null) return false; // no color has been selected.
            _newColor = selectedColor;
            LAST_USED_COLOR_ICON.setColor(_newColor);
        } else {
            // Without the dialog, the colour comes from the static last used colour, not from
            // setNewCfgObject, so callers set it through setLastUsedCfgObject before the command
            // runs.
            _newColor = __lastUsedColor;
        }

        __lastUsedColor = _newColor;
        return true;
    }

    @Override
    protected TextPaintConfiguration getNewConfiguration(TextPaintConfiguration oldCfg) {
        TextPaintConfiguration newFont = oldCfg.clone();
        newFont.setColor(_newColor);
        return newFont;
    }




    public static Color __lastUsedColor = Color.RED;
    @Override
    public void setLastUsedCfgObject(Object cfgObj) {
        // The assertion is checked only when assertions are enabled.
        assert cfgObj != null;
        __lastUsedColor = (Color)cfgObj;
        LAST_USED_COLOR_ICON.setColor((Color) cfgObj);
    }

    public static final TxtIcon LAST_USED_COLOR_ICON = new TxtIcon("Ab").setFont("Dialog", 13, Font.BOLD);
    static {
        // Static initializers run in order, so the icon starts red, matching the initial
        // __lastUsedColor.
        LAST_USED_COLOR_ICON.setColor(Color.RED);
    }
    @Override
    public Icon createIcon(Object cfgObj) {
        TxtIcon newIcon = LAST_USED_COLOR_ICON.clone();
        newIcon.setColor((Color)cfgObj);
        return newIcon;
    }
}
