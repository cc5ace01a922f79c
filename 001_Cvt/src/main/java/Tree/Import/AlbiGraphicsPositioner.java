/*
 * Gathers the placements read for imported nodes and, once the import is done, moves each node
 * that had a stored position to it. A format that keeps no positions leaves every node where it
 * is.
 */
package Tree.Import;

import Cvt.Graphic.GraphManager;

import com.total.albizia.api.AlbiStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the imported nodes at the places their file stores, for the formats that store them.
 */
public class AlbiGraphicsPositioner
{
    private final AlbiStore.Format _format;
    private final List<AlbiziaGraphics> _graphics = new ArrayList<>();

    public AlbiGraphicsPositioner(AlbiStore.Format format)
    {
        _format = format;
    }

    public void addGraphics(AlbiziaGraphics graphics)
    {
        _graphics.add(graphics);
    }

    public void relocalize(GraphManager graphManager)
    {
        if (!_format.knowPosition())
            return;
        for (AlbiziaGraphics graphics : _graphics)
        {
            if (!graphics.isWithPosition())
                continue;
            graphics.getGraph().setCoord(graphics.getX(), graphics.getY());
            // Layout is redone with a null Graphics after the move, so bounds follow the new
            // coordinates.
            graphics.getGraph().updateRessources(null);
        }
    }
}
