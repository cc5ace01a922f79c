/*
 * Drawing tool for directed cable links between shapes: links are one-way and may not form a
 * cycle, the line style has its arrowheads removed, and the line is painted in the colour stored
 * on the cable's template, with text shown alongside. Editing properties opens the form of the
 * template the cable uses, not of the cable itself, and only a save in that form pushes an
 * undoable command on the document.
 */
package Wind.Tools;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;

import Wind.Cmd.CmdEditLogForm;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class WToolCable extends ToolLink
{
    public static final String OPTION_KEY = "link";



    @Override
    public Object clone()
    {
        // Builds a fresh tool and lets copy carry this tool's state over to it.
        WToolCable clone = new WToolCable();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected boolean isBidirectional() {
        return false;
    }

    @Override
    protected boolean isAcyclicGraph() {
        return true;
    }

    @Override
    public LinePaintConfiguration getConfiguration()
    {
        // An explicitly set configuration wins; otherwise the style stored under the "link" option
        // key and "LinkStyleCfg" is used, and failing both a copy of the default arrow style.
        LinePaintConfiguration config = _configuration != null ? _configuration : (LinePaintConfiguration) getOption(getOptionKey(), "LinkStyleCfg");
        if (config == null)
            config = LinePaintConfiguration.DEFAULT_ARROW_CONFIGURATION.clone();
        // Arrows are switched off on whichever object is returned; the default is a copy, so the
        // shared default configuration keeps its arrow.
        config.setArrowSrc(false);
        config.setArrowDst(false);
        return config;
    }

    @Override
    protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration config)
    {
        // The template colour is set on the Graphics2D before the base class draws, so the line
        // takes that colour; with no logical, no template or no "Color" property, the current
        // colour stays.
        setLogicalPropertyRendering(g, drawingInfo);
        // Both arrow flags are passed as false, so no arrowheads are drawn whatever the config
        // says.
        super.drawLine(g, drawingInfo, false, false);
    }

    private void setLogicalPropertyRendering(Graphics2D g, DrawingInfos droDrawingInfos) {
        WLogCable log = (WLogCable) getLogical();
        if (log == null)
            return;
        WLogCableTemplate wLogCableTemplate = (WLogCableTemplate) log.getTemplate();
        if (wLogCableTemplate == null)
            return;
        Color col = (Color) wLogCableTemplate.getProperty("Color");
        if (col != null)
            g.setColor(col);
    }

    @Override
    protected boolean withText() {
        return true;
    }

    public String getInfo(boolean forToolTip)
    {
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        mediator.getLogical(this);

        // Returns an empty string, for the tooltip and for the drawn text alike.
        return "";
    }

    @Override
    public String getInfo(Graphics2D g) {
        return getInfo(false);
    }

    @Override
    public String getToolTip(MouseEvent e)
    {
        return getInfo(true);
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    public void setProperties()
    {
        Document doc = getParentDoc();
        Logical log = doc.getMediator().getLogical(this);
        WLogCableTemplate template = (WLogCableTemplate) log.getLogicalUsed("template");
        if (template == null)
            return;
        CmdEditLogForm cmd = new CmdEditLogForm(doc, (Logical) template);
        // The edit is recorded for undo only when the form is saved.
        cmd.setSaveAction(() -> doc.addCommandUndo(cmd));
        cmd.firstdo();
    }
}
