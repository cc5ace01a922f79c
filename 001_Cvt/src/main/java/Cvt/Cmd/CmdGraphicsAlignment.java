/*
 * Aligns the selected graphics, links excluded, on one edge or center line of a reference
 * rectangle, and can then spread them evenly along the other axis. firstdo computes, for each
 * graph, the offset between its alignment bounds and the reference, moves it by the negated offset
 * and stores that offset in a DataCmdAlignment. Equal spacing adds its own move to the same
 * record. undo and redo replay those stored offsets through execute, so they depend on firstdo
 * having run once.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
 * CmdGraphicsAlignment
 * La commande qui "aligne" les graphiques selectionnes.
 */
public class CmdGraphicsAlignment extends AbstractContextualCommand
{
    //les constante publique pour dire d'aligner à gauche, droite...
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_MIDDLE = 4;
    public static final int ALIGN_BOTTOM = 5;
    /**
     * One entry per aligned graph, in page order; each holds the graph and the offset applied to
     * it.
     */
    private final List<DataCmdAlignment> _toolAligmentCmds;//les cmds d'alignement
    /**
     * One of the ALIGN_ constants; any other value leaves every graph in place.
     */
    protected int m_align;
    /**
     * permet d'obtenir une equi repartition pour des alignements sur X et sur Y
     */
    private boolean _equiRepart = false;
    /**
     * permet de spécifier le rectangle de reference pour l'alignement. par defaut il est déterminé par
     * l'ensemble des elements selectionnes
     */
    private Rectangle2D _refRectangle;

    /**
     * @param doc
     * @param align le parametre d'alignement. par defaut il n'y a pas d'equi repartition
     */
    public CmdGraphicsAlignment(Document doc, int align)
    {
        this(doc, align, false);
    }

    /**
     * @param doc
     * @param align le parametre d'alignement.
     * @param equidist true pour une equi repartition des elements
     */
    public CmdGraphicsAlignment(Document doc, int align, boolean equidist)
    {
        super(doc);
        _toolAligmentCmds = new ArrayList<>();
        m_align = align;
        _equiRepart = equidist;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    /**
     * Aligne les graphiques selectionnes et memorise les deplacements
     */
    @Override
    public void firstdo()
    {
        Appl appl = _doc.getAppl();
        // Without an application or a view the command returns at once and records nothing.
        if (appl == null)
        {
            return;
        }
        View view = appl.getView();
        if (view == null)
        {
            return;
        }
        //j'ignore les ToolLink
        Rectangle2D rLim = null;
        for (int i = 0; i < _page.size(); ++i)
        {
            ToolGraph graf = _page.graphAt(i);
            if (graf.isSelected() && !(graf instanceof ToolLink))
            {
                _toolAligmentCmds.add(new DataCmdAlignment(graf));
                Rectangle2D rGraf = graf.getAlignBounds();
                // rLim grows into the union of every selected graph's alignment bounds; it stays
                // null when nothing qualifies.
                if (rLim == null)
                {
                    rLim = rGraf;
                } else
                {
                    rLim = rLim.createUnion(rGraf);
                }
            }
        }
        // A rectangle given through setRefRectangle before firstdo takes precedence over the union
        // of the selection.
        if (_refRectangle == null)
        {
            _refRectangle = rLim;
        }
        int nbElem = _toolAligmentCmds.size();
        // At least two graphs are needed; otherwise the error dialog is shown and the command has
        // no effect.
        if (_refRectangle != null && nbElem >= 2)
        {
            double dy = 0, dx = 0;
            // The command is assumed to have no effect until some graph actually moves.
            withoutEffect = true;
            for (int i = 0; i < _toolAligmentCmds.size(); ++i)
            {
                DataCmdAlignment data = _toolAligmentCmds.get(i);
                Rectangle2D rGraf = data.graf.getAlignBounds();
                // Each branch sets only dx or only dy, and the other stays 0 for the whole loop.
                // Example for ALIGN_LEFT: reference x 10 and graph x 40 give dx 30, and the move
                // by -30 puts the graph at x 10.
                if (m_align == ALIGN_LEFT)
                {
                    dx = rGraf.getX() - _refRectangle.getX();
                } else if (m_align == ALIGN_CENTER)
                {
                    // Offset of the centers: a graph at x 40 with width 20 and a reference at x 10
                    // with width 100 give 30 + (20 - 100) / 2 = -10. The graph moves right by 10
                    // to x 50, which centers it at 60, like the reference.
                    dx = rGraf.getX() - _refRectangle.getX()
                            + (rGraf.getWidth() - _refRectangle.getWidth()) / 2;
                } else if (m_align == ALIGN_RIGHT)
                {
                    // Offset of the right edges: a graph at x 40 with width 20 ends at 60 and the
                    // reference ends at 110, so dx = 30 + 20 - 100 = -50, and the move by 50 makes
                    // both end at 110.
                    dx = rGraf.getX() - _refRectangle.getX()
                            + rGraf.getWidth() - _refRectangle.getWidth();
                } else if (m_align == ALIGN_TOP)
                {
                    dy = rGraf.getY() - _refRectangle.getY();
                } else if (m_align == ALIGN_MIDDLE)
                {
                    dy = rGraf.getY() - _refRectangle.getY()
                            + (rGraf.getHeight() - _refRectangle.getHeight()) / 2;
                } else if (m_align == ALIGN_BOTTOM)
                {
                    dy = rGraf.getY() - _refRectangle.getY()
                            + rGraf.getHeight() - _refRectangle.getHeight();
                }
                // Graphs already in place get no delta and are not redrawn.
                if (dx != 0 || dy != 0)
                {
                    withoutEffect = false;
                    data.setDelta(dx, dy);
                    addClipArea(data.graf.getBounds(true));
                    // The stored delta is the graph's offset from the target, so the move uses its
                    // negation; execute relies on this sign.
                    data.graf.translate(-dx, -dy, false);
                    addClipArea(data.graf.getBounds(true));
                }
            }
            // Spacing needs more than two graphs, since with two the end graphs stay put and
            // nothing lies between them.
            if (_equiRepart && _toolAligmentCmds.size() > 2)
            {
                //equi repartition sur axe X
                if (m_align == ALIGN_TOP || m_align == ALIGN_MIDDLE || m_align == ALIGN_BOTTOM)
                {
                    //je classe par les centerX
                    TreeSet<DataCmdAlignment> cmds = new TreeSet<>(new Comparator<DataCmdAlignment>()
                    {
                        @Override
                        public int compare(DataCmdAlignment o1, DataCmdAlignment o2)
                        {
                            // Sorts by center in decreasing order. Ties fall back to list
                            // position, so the TreeSet keeps graphs with equal centers instead of
                            // dropping them.
                            int c = Double.compare(o2.graf.getAlignBounds().getCenterX(),
                                    o1.graf.getAlignBounds().getCenterX());
                            return c != 0 ? c : Integer.compare(_toolAligmentCmds.indexOf(o1),
                                    _toolAligmentCmds.indexOf(o2));
                        }
                    });
                    cmds.addAll(_toolAligmentCmds);
                    double firstX = cmds.first().graf.getAlignBounds().getCenterX();
                    double lastX = cmds.last().graf.getAlignBounds().getCenterX();
                    // The end graphs stay fixed and the rest get evenly spaced centers. Example:
                    // centers 100, 40 and 10 give first 100, last 10 and a step of -45. The
                    // targets are then 100, 55 and 10, so only the middle graph moves, by 15.
                    double spaceBetween = (lastX - firstX) / (cmds.size() - 1);
                    double newX = firstX;
                    for (DataCmdAlignment dataCmdAlignment : cmds)
                    {
                        ToolGraph tg = dataCmdAlignment.graf;
                        double dxEquiRep = newX - tg.getAlignBounds().getCenterX();
                        if (dxEquiRep != 0)
                        {
                            withoutEffect = false;
                        }
                        addClipArea(tg.getBounds(true));
                        tg.translate(dxEquiRep, 0, false);
                        addClipArea(tg.getBounds(true));
                        // The move is folded into the stored delta with its sign flipped, matching
                        // the negated translation used for the alignment, so undo and redo replay
                        // both moves together.
                        dataCmdAlignment.addDelta(-dxEquiRep, 0);
                        newX += spaceBetween;//prochain X
                    }
                }
                //equi repartition sur axe Y
                if (m_align == ALIGN_LEFT || m_align == ALIGN_CENTER || m_align == ALIGN_RIGHT)
                {
                    //je classe par les centerY
                    TreeSet<DataCmdAlignment> cmds = new TreeSet<>(new Comparator<DataCmdAlignment>()
                    {
                        @Override
                        public int compare(DataCmdAlignment o1, DataCmdAlignment o2)
                        {
                            int c = Double.compare(o2.graf.getAlignBounds().getCenterY(),
                                    o1.graf.getAlignBounds().getCenterY());
                            return c != 0 ? c : Integer.compare(_toolAligmentCmds.indexOf(o1),
                                    _toolAligmentCmds.indexOf(o2));
                        }
                    });
                    cmds.addAll(_toolAligmentCmds);
                    double firstY = cmds.first().graf.getAlignBounds().getCenterY();
                    double lastY = cmds.last().graf.getAlignBounds().getCenterY();
                    // Same scheme as on X: the step is negative because the set runs from the
                    // largest center to the smallest.
                    double spaceBetween = (lastY - firstY) / (cmds.size() - 1);
                    double newY = firstY;
                    for (DataCmdAlignment dataCmdAlignment : cmds)
                    {
                        ToolGraph tg = dataCmdAlignment.graf;
                        double dyEquiRep = newY - tg.getAlignBounds().getCenterY();
                        if (dyEquiRep != 0)
                        {
                            withoutEffect = false;
                        }
                        addClipArea(tg.getBounds(true));
                        tg.translate(0, dyEquiRep, false);
                        addClipArea(tg.getBounds(true));
                        dataCmdAlignment.addDelta(0, -dyEquiRep);
                        newY += spaceBetween;//prochain Y
                    }
                }
            }
            if (!withoutEffect)
            {
                updateView();
            }
        } else
        {
            withoutEffect = true;
            CvtOptionPane.showMessageDialog(
                    appl.getCurrentModal(),
                    ResCvt.getString("DLG_MSG_VIEW_TWO_ELTS_AT_LEAST"),
                    ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * On applique les delta dans le sens donné (-1 pour inverser)
     *
     * @param signe
     */
    private void execute(int signe)
    {
        // The selection is cleared first so that, after the replay, the aligned graphs form the
        // selection.
        addClipArea(_grfManager.clearSelectionPage(_page));
        //on deplace chaque graf
        for (int i = 0; i < _toolAligmentCmds.size(); ++i)
        {
            DataCmdAlignment data = _toolAligmentCmds.get(i);
            _grfManager.setSelected(data.graf, true);// on deplace et on met tt en sel
            if (data.dx != 0 || data.dy != 0)
            {
                addClipArea(data.graf.getBounds(true));
                // redo (signe 1) moves by the negated delta, as firstdo did; undo (signe -1) moves
                // by the delta itself and puts the graph back.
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

    /**
     * @param rect set le rectangle contre lequel on va aligner
     */
    public void setRefRectangle(Rectangle2D rect)
    {
        _refRectangle = rect;
    }
}
