package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Util.Graphics.TextPaintConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base for undoable commands that change one font configuration, selected by _cfgID, on a list of
 * graphs. Old and new configurations are kept in lists parallel to _graphsList, so index i in
 * either list belongs to graph i.
 */
public abstract class CmdGraphEditFont extends AbstractContextualCommand implements ContextualCommand {
    /** Font size of ResCvt Icon */
    protected static int ICON_FONT_SIZE = 16;
    /** Font name of ResCvt Icon */
    protected static String ICON_FONT_NAME = "Monospaced";


    private List<TextPaintConfiguration> _oldConfigs;
    private List<TextPaintConfiguration> _newConfigs;
    /**
     * Selects which font configuration of each graph is read and written. It must be set before
     * firstdo, because firstdo, redo and undo all use the same id.
     */
    private int _cfgID = 0;
    /** Text to show in a dialog. @see {@link Cvt.Util.Draw.BoxPaintConfig#setPreviewTxt(String)} . Don't set to edit it*/
    protected String _previewTxt = null; // Set preview text to allow testing a font with the correct text.

    public CmdGraphEditFont(Document doc, List<ToolGraph> tgs){
        super(doc);
        _graphsList = tgs;
    }
    /**
     * Leaves _graphsList to populateGraphListIfEmpty. If that list stays null or empty, firstdo
     * marks the command as without effect.
     */
    public CmdGraphEditFont(Document doc){
        super(doc);
        populateGraphListIfEmpty();
    }
    public CmdGraphEditFont(Document doc, ToolGraph tg){
        super(doc);
        _graphsList = new ArrayList<>();
        _graphsList.add(tg);
    }

    public void setCfgID(int cfgID) { _cfgID = cfgID;}
    /**Set the text to show in a dialog. @see {@link Cvt.Util.Draw.BoxPaintConfig#setPreviewTxt(String)} . Don't set to edit it */
    public void setPreviewTxt(String txt) {_previewTxt = txt;}


    @Override
    public void firstdo() {
        // A null or empty list makes the command a no-op instead of failing on get(0) below.
        if(_graphsList == null || _graphsList.isEmpty()) {
            withoutEffect = true;
            return;
        }
        /*... Remove graphs without configuration */
        _graphsList = _graphsList.stream().filter(g -> g.getFontCfg(_cfgID) != null).collect(Collectors.toList());
        // Every graph may lack this configuration, so the filtered list can be empty even when the
        // input list was not.
        if(_graphsList.isEmpty()) {
            withoutEffect = true;
            return;
        }
        /*... Get old and new configurations */
        _oldConfigs = new ArrayList<>();
        for (ToolGraph tg : _graphsList) {
            TextPaintConfiguration fontCfg = tg.getFontCfg(_cfgID);
            _oldConfigs.add(fontCfg);
        }
        // Only the first graph's configuration serves as the example, so a dialog shows one
        // graph's values. A false return cancels before anything is changed.
        if (!prepare(_oldConfigs.get(0))) {
            withoutEffect = true;
            return;
        }
        /*... Get the new configuration in apply it to configurations */
        _newConfigs = new ArrayList<>();
        // One new configuration per old one keeps _newConfigs aligned with _graphsList for redo
        // and undo.
        for(TextPaintConfiguration cfg : _oldConfigs)
            _newConfigs.add(getNewConfiguration(cfg));

        //... Apply
        redo();
    }

    /** Called before applying the new configuration.<br>
     * Have to ask user if needed
     * @param exempleCfg configuration of the first graph in list, or don't care.
     * @return true to apply new configuration, false otherwise */
    protected abstract boolean prepare(TextPaintConfiguration exempleCfg);
    /** @return new configuration depending on old configuration. */
    protected abstract TextPaintConfiguration getNewConfiguration(TextPaintConfiguration exempleCfg);
    /** @return true */
    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo(){
        for(int i = 0; i < _graphsList.size(); i++){
            ToolGraph tg = _graphsList.get(i);
            // The bounds are clipped both before and after the change, so that both the old and
            // the new extent get repainted.
            addClipArea(tg.getBounds(true));
            tg.setFontCfg(_newConfigs.get(i), _cfgID); // set new font configuration
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();
        _doc.setModified(true);
    }

    @Override
    public void undo(){
        // Puts back the exact objects captured in firstdo, which relies on setFontCfg not having
        // changed them in place.
        for(int i = 0; i < _graphsList.size(); i++){
            ToolGraph tg = _graphsList.get(i);
            addClipArea(tg.getBounds(true));
            tg.setFontCfg(_oldConfigs.get(i), _cfgID); // restore old font configuration
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();
        _doc.setModified(true);
    }
}
