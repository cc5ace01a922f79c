/*
 * Sets the inner (background) colour of the selected graphs' shape paint configuration, either
 * picked in a colour dialog or taken from the last used colour. The static __lastUsedColor and
 * LAST_USED_COLOR_ICON are shared by all instances: prepare keeps them current, and createIcon
 * returns a recoloured copy of the icon for a given colour.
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

public class CmdGraphEditShapeBgColor extends CmdGraphEditShape implements CmdGraphEditCfg {
    public CmdGraphEditShapeBgColor(Document doc, List<ToolGraph> tgs){
        super(doc, tgs);
        init();
    }
    public CmdGraphEditShapeBgColor(Document doc, ToolGraph tg){
        super(doc, tg);
        init();
    }
    public CmdGraphEditShapeBgColor(Document doc){
        super(doc);
        init();
    }

    /**
     * Runs after the field initializers, so the starting colour is the shared icon's current
     * background instead of BLACK.
     */
    private void init(){_newBgColor = LAST_USED_COLOR_ICON.getBackgroundColor();}

    private boolean _askColor = true;
    @Override
    public void setAskCfgObject(boolean askColor) {_askColor = askColor;}

    private Color _newBgColor = Color.BLACK;
    @Override
    public void setNewCfgObject(Object cfgObj) {_newBgColor = (Color)cfgObj;}

    @Override
    protected boolean prepare(ShapePaintConfiguration exempleCfg) {
        if(_askColor) {
            // The dialog starts from the first graph's background colour. A cancelled dialog
            // returns false, and the command has no effect.
            Color selectedColor = CvtColorChooser.showDialog(
                    _doc.getAppl().getFrame(),
                    ResCvt.getString("DLG_SHAPEPAINT_BACKGROUND_COLOR"),
                    exempleCfg.getBgColor());
            if (selectedColor == null) return false; // no color has been selected.

            _newBgColor = selectedColor;
            __lastUsedColor = _newBgColor; // Update last used color
        } else {
            _newBgColor = __lastUsedColor;
        }
        // This runs on both paths, so after any applied change the icon shows the colour just
        // used.
        LAST_USED_COLOR_ICON.setBackgroundColor(_newBgColor); // Update last used color icon
        return true;
    }

    @Override
    protected ShapePaintConfiguration getNewConfiguration(ShapePaintConfiguration oldCfg) {
        ShapePaintConfiguration newCfg = oldCfg.clone();
        // Only the inner colour changes. The getColor colour, stroke style, width, rounded flag
        // and shape are carried over from the old configuration.
        newCfg.setDatas(oldCfg.getColor(), /*new inner color*/ _newBgColor, newCfg.getStrokeStyle(),
                newCfg.getWidth(), newCfg.isRoundedRect(), newCfg.getShape());
        return newCfg;
    }


    // Last used item
    public static Color __lastUsedColor = Color.WHITE;
    @Override
    public void setLastUsedCfgObject(Object cfgObj) {
        __lastUsedColor=(Color)cfgObj;
        LAST_USED_COLOR_ICON.setBackgroundColor((Color) cfgObj);
    }
    /**
     * Starts white, matching the initial __lastUsedColor, and is square at the application's icon
     * size.
     */
    public static ToolRectangleIcon LAST_USED_COLOR_ICON = new ToolRectangleIcon(
            new ShapePaintConfiguration(null, Color.WHITE, 0,1, true, ShapePaintConfiguration.ShapeEnum.RECTANGLE),
            ApplFrame.getIconSize(), ApplFrame.getIconSize());
    @Override
    public Icon createIcon(Object cfgObj) {
        ToolRectangleIcon newIcon = LAST_USED_COLOR_ICON.clone();
        newIcon.setBackgroundColor((Color)cfgObj);
        return newIcon;
    }
}
