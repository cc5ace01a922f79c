/*
 * Edits the line paint configuration of the selected line graphs through one dialog, as an
 * undoable command. Constructors keep only ToolLine graphs. firstdo records each graph's current
 * configuration, opens the dialog on the first one, and stores a separate clone of the result for
 * each graph before redo applies it. redo and undo walk the graph list and both configuration
 * lists in step by index.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.AbstractToolLine;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolLink;
import Cvt.Util.Draw.BoxLinePaintConfig;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CmdGraphEditLine extends AbstractContextualCommand implements ContextualCommand {

    private List<LinePaintConfiguration> _oldConfigs;
    private List<LinePaintConfiguration> _newConfigs;

    public CmdGraphEditLine(Document doc, List<ToolGraph> tgs){
        super(doc);
        // Other graph kinds are dropped here. A mixed selection edits only its lines, and a
        // selection with no lines leads firstdo to report no effect.
        _graphsList = new ArrayList<>();
        for(ToolGraph tg : tgs)
            if(tg instanceof  ToolLine) _graphsList.add(tg);
    }
    public CmdGraphEditLine(Document doc, ToolGraph tg){
        super(doc);
        _graphsList = new ArrayList<>();
        if(tg instanceof ToolLine) _graphsList.add(tg);
    }
    public CmdGraphEditLine(Document doc){this(doc, doc.getGraphicManager().getSelectedGraphs());}

    @Override
    public void firstdo() {
        if(_graphsList==null || _graphsList.size() == 0) {
            withoutEffect=true;
            return;
        }

        _oldConfigs = new ArrayList<>();
        _newConfigs = new ArrayList<>();
        boolean editArrow = true;
        for(ToolGraph tg: _graphsList){
            if(tg instanceof  AbstractToolLine) {
                _oldConfigs.add(((AbstractToolLine)tg).getConfiguration());
            }
            // One ToolLink anywhere in the selection disables the arrow settings in the dialog for
            // all graphs.
            if(tg instanceof ToolLink)
                editArrow = false;
        }
        BoxLinePaintConfig dlg = new BoxLinePaintConfig(_doc.getAppl().getFrame());
        dlg.setArrowEnable(editArrow);
        dlg.setConfiguration(_oldConfigs.get(0).clone());
        if(!dlg.DoModal()){
            withoutEffect = true;
            return;
        }

        // A new clone for each graph keeps the graphs from sharing the dialog's configuration
        // object.
        for(int i = 0; i < _graphsList.size(); i++) {
            _newConfigs.add(dlg.getConfiguration().clone());
        }

        redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo(){
        for(int i = 0; i < _graphsList.size(); i++){
            ToolGraph tg = _graphsList.get(i);
            if(tg instanceof AbstractToolLine) {
                // Bounds are recorded before and after the change so the repaint covers both the
                // old and the new extent, for example when the line gets thicker.
                addClipArea(((AbstractToolLine) tg).getBounds(true));
                ((AbstractToolLine) tg).setConfiguration(_newConfigs.get(i)); // set new line configuration
                ((AbstractToolLine) tg).updateRessources(null);
                addClipArea(((AbstractToolLine) tg).getBounds(true));
            }
        }
        refresh();
        _doc.setModified(true);
    }
    @Override
    public void undo(){
        for(int i = 0; i < _graphsList.size(); i++){
            ToolGraph tg = _graphsList.get(i);
            if(tg instanceof AbstractToolLine) {
                addClipArea(((AbstractToolLine) tg).getBounds(true));
                ((AbstractToolLine) tg).setConfiguration(_oldConfigs.get(i)); // restore old line configuration
                ((AbstractToolLine) tg).updateRessources(null);
                addClipArea(tg.getBounds(true));
            }
        }
        refresh();
        _doc.setModified(true);
    }
}
