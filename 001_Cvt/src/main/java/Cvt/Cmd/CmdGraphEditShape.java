/*
 * Base for undoable commands that replace one shape paint configuration, chosen by _cfgID, on a
 * list of graphs. firstdo captures each graph's current configuration and lets the subclass's
 * prepare decide from the first one whether to go on. It then asks getNewConfiguration for one new
 * configuration per old one and calls redo. redo and undo pair graphs and configurations by list
 * index.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.util.ArrayList;
import java.util.List;

/** Command which change the configuration of shape in ToolGraph */
public abstract class CmdGraphEditShape extends AbstractContextualCommand {

    private List<ShapePaintConfiguration> _oldConfigs;
    private List<ShapePaintConfiguration> _newConfigs;
    private int _cfgID = 0;

    public CmdGraphEditShape(Document doc, List<ToolGraph> tgs){
        super(doc);
        _graphsList = tgs;
    }
    public CmdGraphEditShape(Document doc, ToolGraph tg){
        super(doc);
        _graphsList = new ArrayList<>();
        _graphsList.add(tg);
    }
    /**
     * Without an explicit list, the command works on the document's current selection.
     */
    public CmdGraphEditShape(Document doc){this(doc, doc.getGraphicManager().getSelectedGraphs());}


    /**
     * Must be called before firstdo, which reads the configurations under this id; redo and undo
     * write them back under the same id.
     */
    public void setCfgID(int cfgID) {_cfgID = cfgID;}
    @Override
    public void firstdo() {
        if(_graphsList==null || _graphsList.size() == 0) {
            withoutEffect=true;
            return;
        }

        _oldConfigs = new ArrayList<>();

        for(ToolGraph tg: _graphsList){
           _oldConfigs.add(tg.getShapePaintCfg(_cfgID));
        }
        // Only the first graph's configuration reaches prepare, so any dialog there starts from
        // it. Returning false leaves all graphs untouched.
        if(!prepare(_oldConfigs.get(0))){
            withoutEffect = true;
            return;
        }

        _newConfigs = new ArrayList<>();
        for(ShapePaintConfiguration cfg : _oldConfigs){
            _newConfigs.add(getNewConfiguration(cfg));
        }

        redo();
    }

    protected abstract boolean prepare(ShapePaintConfiguration exempleCfg);
    protected abstract ShapePaintConfiguration getNewConfiguration(ShapePaintConfiguration oldCfg);

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo(){
        for(int i = 0; i < _graphsList.size(); i++){
            ToolGraph tg = _graphsList.get(i);
            // Bounds are taken before and after the change so the repaint covers both the old and
            // the new shape extent.
            addClipArea(tg.getBounds(true));
            tg.setShapePaintCfg(_newConfigs.get(i), _cfgID);
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();
        _doc.setModified(true);
    }
    @Override
    public void undo(){
        for(int i = 0; i < _graphsList.size(); i++){
            ToolGraph tg = _graphsList.get(i);
            addClipArea(tg.getBounds(true));
            tg.setShapePaintCfg(_oldConfigs.get(i), _cfgID);
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();
        _doc.setModified(true);
    }
}
