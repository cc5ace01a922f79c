package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.util.List;

/**
 * Edition complete des shape des graphiques (la boite de dialogue s'affiche)
 */
public class CmdGraphEditShapeFull extends CmdGraphEditShape implements ContextualCommand
{
    /**
     * Shape forced onto the example configuration before the dialog opens; RECTANGLE unless the
     * shape constructor is used.
     */
    private ShapePaintConfiguration.ShapeEnum _shape = ShapePaintConfiguration.ShapeEnum.RECTANGLE;

    public CmdGraphEditShapeFull(Document doc, List<ToolGraph> tgs)
    {
        super(doc, tgs);
    }

    public CmdGraphEditShapeFull(Document doc, ToolGraph tg)
    {
        super(doc, tg);
    }

    public CmdGraphEditShapeFull(Document doc)
    {
        super(doc);
    }

    public CmdGraphEditShapeFull(Document doc, ShapePaintConfiguration.ShapeEnum shape)
    {
        super(doc);
        _shape = shape;
    }

    private ShapePaintConfiguration _newCfg = null;

    /**
     * Crée et initialise la boite de dialogue.
     *
     * @return true si je lance la commande
     */
    @Override
    protected boolean prepare(ShapePaintConfiguration exempleCfg)
    {
        BoxShapePaintConfig dlg = new BoxShapePaintConfig(_doc.getAppl().getFrame());
        // The chosen shape is set on a clone of the example configuration, so it shows in the
        // dialog's starting values.
        ShapePaintConfiguration startCfg = exempleCfg.clone();
        startCfg.setShape(_shape);
        // The dialog gets a clone, so edits in it never touch the example configuration if the
        // user cancels.
        dlg.setConfiguration(startCfg);
        //demande de confirmation
        if (!dlg.DoModal())
        {
            return false;
        }
        // Kept as a clone so later changes to the dialog's configuration cannot alter what gets
        // applied.
        _newCfg = dlg.getConfiguration().clone();
        return true;
    }

    @Override
    protected ShapePaintConfiguration getNewConfiguration(ShapePaintConfiguration oldCfg)
    {
        // A fresh clone for every call, so graphs never share one configuration object; the old
        // configuration is ignored entirely.
        return _newCfg.clone();
    }
}
