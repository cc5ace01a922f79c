/*
 * Lines up the listed graphics, links excluded, on one coordinate and spaces them evenly across
 * the page on the other axis. firstdo computes each graph's offset from its target, moves it by
 * the negated offset and keeps the offset in a DataAlignment. undo and redo replay those offsets
 * through execute. With AXE_HORIZONTAL every graph gets the same x and its y slot comes from the
 * page height; AXE_VERICAL swaps the roles, using y and the page width.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * CmdGraphicsEquiDistance
 * La commande qui repartit les graphiques sur un axe.
 */
public class CmdGraphicsEquiDistance extends AbstractContextualCommand implements ContextualCommand
{
    public static final int AXE_HORIZONTAL = 0;
    /**
     * Distinct from AXE_HORIZONTAL so that the vertical branches below can run.
     */
    public static final int AXE_VERICAL = 1;
    private int _alignType;
    private List<DataAlignment> _translateInfo;
    /**
     * -1 means no coordinate was given; firstdo then takes it from the first graph of the list.
     */
    private double _axeCoord = -1;

    public CmdGraphicsEquiDistance(Document doc, int align)
    {
        this(doc, align, -1);
    }

    public CmdGraphicsEquiDistance(Document doc, int align, int axeCoord)
    {
        super(doc);
        _alignType = align;
        _translateInfo = new ArrayList<>();
        _axeCoord = axeCoord;
        assert align == AXE_HORIZONTAL || align == AXE_VERICAL;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void firstdo()
    {
        populateGraphListIfEmpty();
        for (int i = 0; i < _graphsList.size(); ++i)
        {
            if (!(_graphsList.get(i) instanceof ToolLink))
            {
                _translateInfo.add(new DataAlignment(_graphsList.get(i)));
            }
        }
        // When no graph is left after links are dropped, the error dialog is shown and nothing
        // moves.
        if (_translateInfo.size() < 1)
        {
            withoutEffect = true;
            CvtOptionPane.showMessageDialog(
                    _doc.getAppl().getFrame(),
                    ResCvt.getString("DLG_MSG_VIEW_TWO_ELTS_AT_LEAST"),
                    ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        double dy = 0, dx = 0;
        withoutEffect = true;
        if (_axeCoord == -1)
        {
            if (_alignType == AXE_HORIZONTAL)
            {
                // The axis coordinate is the left edge (horizontal) or top edge (vertical) of the
                // first listed graph.
                _axeCoord = _graphsList.get(0).getAlignBounds().getX();
            } else if (_alignType == AXE_VERICAL)
            {
                _axeCoord = _graphsList.get(0).getAlignBounds().getY();
            }
        }
        for (int i = 0; i < _translateInfo.size(); ++i)
        {
            DataAlignment data = _translateInfo.get(i);
            Rectangle2D rGraf = data.graf.getAlignBounds();
            if (_alignType == AXE_HORIZONTAL)
            {
                dx = rGraf.getX() - _axeCoord;
                // Uses slot i + 1 of n + 1 equal divisions of the page height. With a height of
                // 600 and two graphs, the tops go to 200 and 400. The move by -dy places them
                // there, while dx brings every left edge to _axeCoord.
                dy = rGraf.getY() - _page.getSize().height / (_translateInfo.size() + 1) * (i + 1);
            } else if (_alignType == AXE_VERICAL)
            {
                // The same division is applied to the page width, and the top edges are brought to
                // _axeCoord.
                dx = rGraf.getX() - _page.getSize().width / (_translateInfo.size() + 1) * (i + 1);
                dy = rGraf.getY() - _axeCoord;
            }
            if (dx != 0 || dy != 0)
            {
                withoutEffect = false;
                data.setDelta(dx, dy);
                addClipArea(data.graf.getBounds(true));
                data.graf.translate(-dx, -dy, false);
                addClipArea(data.graf.getBounds(true));
            }
        }
        if (!withoutEffect)
        {
            updateView();
        }
    }

    /**
     * On applique les delta dans le sens donné (-1 pour inverser)
     *
     * @param signe 1 ou -1
     */
    private void execute(int signe)
    {
        // The current bounds of the listed graphs are queued for repaint before anything moves.
        addClipArea(_grfManager.getSelectedBounds(_graphsList));
        for (int i = 0; i < _translateInfo.size(); ++i)
        {
            DataAlignment data = _translateInfo.get(i);
            _grfManager.setSelected(data.graf, true);// on deplace et on met tt en sel
            if (data.dx != 0 || data.dy != 0)
            {
                addClipArea(data.graf.getBounds(true));
                // Matches the negated move of firstdo: signe 1 repeats it and signe -1 reverses
                // it.
                data.graf.translate(-signe * data.dx, -signe * data.dy, false);
            }
            addClipArea(data.graf.getBounds(true));
        }
        _doc.setModified(true);
        refresh();
    }

    @Override
    public void undo()
    {
        execute(-1);
    }

    @Override
    public void redo()
    {
        execute(1);
    }
}
