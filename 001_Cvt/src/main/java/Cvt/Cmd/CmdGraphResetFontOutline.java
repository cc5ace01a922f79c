/*
 * Resets the font and outline settings of a list of graphics and makes the change undoable.
 * firstdo records, per graph and in list order, the maps of old settings handed back by the two
 * reset calls. undo walks the list by index and writes each entry back, so the two saved lists
 * must stay aligned with _graphsList. redo resets again without recording anything, and keeps what
 * firstdo saved.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Commande de reset de la police et du contour des elements graphiques. On appelle les methodes "resetFontCfg()" et
 * "resetShapePaintCfg()" de chaque {@link ToolGraph} puis "updateRessources(..)".
 */
public class CmdGraphResetFontOutline extends AbstractContextualCommand implements ContextualCommand
{
    private List<Map<Integer, TextPaintConfiguration>> _oldConfigs;
    private List<Map<Integer, ShapePaintConfiguration>> _oldOutlineConfigs;

    public CmdGraphResetFontOutline(Document doc, List<ToolGraph> tgs)
    {
        super(doc);
        _graphsList = tgs;
    }

    public CmdGraphResetFontOutline(Document doc)
    {
        super(doc);
        populateGraphListIfEmpty();
    }

    public CmdGraphResetFontOutline(Document doc, ToolGraph tg)
    {
        super(doc);
        _graphsList = new ArrayList<>();
        _graphsList.add(tg);
    }

    @Override
    public void firstdo()
    {
        // A null or empty list marks the command as without effect and leaves both saved lists
        // null.
        if (_graphsList == null || _graphsList.size() == 0)
        {
            withoutEffect = true;
            return;
        }
        _oldConfigs = new ArrayList<>();
        _oldOutlineConfigs = new ArrayList<>();
        for (ToolGraph tg : _graphsList)
        {
            // Bounds are added both before and after the reset, so the area the graph covered and
            // the area it now covers are both repainted, even if the new settings resize it.
            addClipArea(tg.getBounds(true));
            _oldConfigs.add(tg.resetFontCfg());
            _oldOutlineConfigs.add(tg.resetShapePaintCfg());
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();

        _doc.setModified(true);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void redo()
    {
        for (ToolGraph tg : _graphsList)
        {
            addClipArea(tg.getBounds(true));
            tg.resetFontCfg();
            tg.resetShapePaintCfg();
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();

        _doc.setModified(true);
    }

    @Override
    public void undo()
    {
        for (int i = 0; i < _graphsList.size(); ++i)
        {
            ToolGraph tg = _graphsList.get(i);
            addClipArea(tg.getBounds(true));
            // Entry i of the saved lists belongs to graph i. Each map key is passed back as the
            // second argument of the setter, and a null map means nothing was saved for that
            // graph.
            Map<Integer, TextPaintConfiguration> fontCfgs = _oldConfigs.get(i);
            if (fontCfgs != null)
            {
                for (Map.Entry<Integer, TextPaintConfiguration> entry : fontCfgs.entrySet())
                {
                    tg.setFontCfg(entry.getValue(), entry.getKey());
                }
            }
            Map<Integer, ShapePaintConfiguration> outlineCfgs = _oldOutlineConfigs.get(i);
            if (outlineCfgs != null)
            {
                for (Map.Entry<Integer, ShapePaintConfiguration> entry : outlineCfgs.entrySet())
                {
                    tg.setShapePaintCfg(entry.getValue(), entry.getKey());
                }
            }
            // Resources are rebuilt after restoring, as after resetting, before the new bounds are
            // taken.
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();

        _doc.setModified(true);
    }
}
