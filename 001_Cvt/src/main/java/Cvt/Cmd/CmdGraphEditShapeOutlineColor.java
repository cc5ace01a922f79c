/*
 * Recolors the outline of the targeted graphics while keeping every other shape setting. prepare
 * either asks the user for a color, starting from the example configuration's color, or falls back
 * to the class-wide last-used color. getNewConfiguration then applies that color to a clone of
 * each old configuration. The static last-used color and its icon are shared by all instances, so
 * a color picked here becomes the default for later commands and for createIcon.
 */
package Cvt.Cmd;

import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.ToolRectangleIcon;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Swing.CvtColorChooser;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;

/**
 * Change the color line of ToolGraph.
 */
public class CmdGraphEditShapeOutlineColor extends CmdGraphEditShape implements CmdGraphEditCfg
{
    public CmdGraphEditShapeOutlineColor(Document doc, List<ToolGraph> tgs) {
        super(doc, tgs);
        init();
    }

    public CmdGraphEditShapeOutlineColor(Document doc, ToolGraph tg) {
        super(doc, tg);
        init();
    }

    public CmdGraphEditShapeOutlineColor(Document doc) {
        super(doc);
        init();
    }

    /**
     * Seeds the pending color from the shared icon, so a command built without a dialog starts
     * with the color last shown there.
     */
    private void init() {
        _newColor = LAST_USED_COLOR_ICON.getColor();
    }

    private boolean _askColor = true;

    @Override
    public void setAskCfgObject(boolean askColor) {
        _askColor = askColor;
    }

    private Color _newColor = Color.BLACK;

    @Override
    public void setNewCfgObject(Object cfgObj) {
        _newColor = (Color) cfgObj;
    }

    @Override
    protected boolean prepare(ShapePaintConfiguration exempleCfg) {
        if (_askColor) {
            Color selectedColor = CvtColorChooser.showDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_SHAPEPAINT_BORDER_COLOR"), exempleCfg.getColor());
            // A null result means the chooser was cancelled; returning false stops the command
            // before any graph changes.
            if (selectedColor == null) {
                return false;
            }
            _newColor = selectedColor;
            __lastUsedColor = _newColor;
        } else {
            _newColor = __lastUsedColor;
        }
        // Keeps the shared icon in step with the color just applied, whichever branch chose it.
        LAST_USED_COLOR_ICON.setColor(_newColor);
        return true;
    }

    @Override
    protected ShapePaintConfiguration getNewConfiguration(ShapePaintConfiguration oldCfg) {
        // Only the outline color is replaced; background, stroke, width, rounded flag and shape
        // are copied from the clone, so they stay as they were.
        ShapePaintConfiguration newCfg = oldCfg.clone();
        newCfg.setDatas(_newColor, newCfg.getBgColor(), newCfg.getStrokeStyle(), newCfg.getWidth(), newCfg.isRoundedRect(), newCfg.getShape());
        return newCfg;
    }

    //<editor-fold defaultstate="collapsed" desc="Gestion du dernier Cfg">
    public static Color __lastUsedColor = Color.BLACK;

    @Override
    public void setLastUsedCfgObject(Object cfgObj) {
        __lastUsedColor = (Color) cfgObj;
        LAST_USED_COLOR_ICON.setColor((Color) cfgObj);
    }

    public static ToolRectangleIcon LAST_USED_COLOR_ICON = new ToolRectangleIcon(new ShapePaintConfiguration(Color.BLACK, 0, 2, false),
            ApplFrame.getIconSize(),
            ApplFrame.getIconSize());

    @Override
    public Icon createIcon(Object cfgObj) {
        // Clones the shared icon so each entry gets its own color without changing the last-used
        // one.
        ToolRectangleIcon newIcon = LAST_USED_COLOR_ICON.clone();
        newIcon.setColor((Color) cfgObj);
        return newIcon;
    }
    //</editor-fold>
}
