package Cvt.Graphic;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Draw.StrokeUtils;
import Cvt.View;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * <p>Gestion de la sélection globale par le clic</p>
 */
public class ToolSelect extends ToolGraphAdapter {


    /**
     * Type de selection
     * 1 : selection globale
     * -2 : selection par glissement
     */
    protected int _typeSelect = 1;
    /**
     * heatPoint courant du graph selectionné
     */
    protected int _heatPoint = -1;


    /**
     * Mémorise le graphique survolé par le pointeur
     *
     * @param e   Evénement souris concerné
     * @param doc Document
     * @param g   Contexte graphique
     */
    public void onMouseMove(MouseEvent e, Document doc, Graphics g) {
        GraphManager grMng = doc.getGraphicManager();
        _selectGraph = grMng.findToolGraphForSelection(e);
    }

    /**
     * onMousePress : Press du contour de sélection
     *
     * @param e   Evénement souris concerné
     * @param doc Document
     * @param g   Contexte graphique
     */
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        clearReticule(g);
        View vw = doc.getAppl().getView();
        vw.requestFocus();

        resetOnPressFlags(doc);

        oldDx = e.getX();
        oldDy = e.getY();
        _typeSelect = 1;
        Page pg = doc.getCurrentPage();

        GraphManager grMng = doc.getGraphicManager();
        _selectGraph = grMng.findToolGraphForSelection(e);
        if (_selectGraph != null) {
            _wasSelectedOnPress = _selectGraph.isSelected();
            _heatPoint = _selectGraph.getHeatPoint(e);
            // Heat point 1 means the body of the graph was hit, which starts a move of every
            // selected graph.
            if (_heatPoint == 1) {
                // A right click selects and displays the graph without starting a drag.
                if (CvtEvent.isRightClic(e)) {
                    grMng.setSelected(_selectGraph, true);
                    doc.getAppl().displayGraphical(_selectGraph, "view");
                    return;
                }

                // Gestion de l'état de la sélection
                if (e.isShiftDown()) {
                    grMng.setSelected(_selectGraph, !_selectGraph.isSelected());

                    if (CvtEvent.isCtrlDown(e))
                        vw.addClipArea(grMng.selectConnexGraph(_selectGraph, _selectGraph.isSelected(), GraphManager.Direction.BIDIR));
                } else {
                    boolean select = _selectGraph.isSelected();
                    // Clicking an unselected graph without shift replaces the selection; clicking
                    // an already selected one keeps the group so it can be moved together.
                    if (!select) {
                        grMng.setSelectAllGraph(pg, false);
                        grMng.setSelected(_selectGraph, true);
                        doc.getAppl().displayGraphical(_selectGraph, "view");
                    }

                    if (CvtEvent.isCtrlDown(e))
                        vw.addClipArea(grMng.selectConnexGraph(_selectGraph, true, GraphManager.Direction.BIDIR));
                }
                // Rajout de la zone de selection
                vw.addClipArea(_selectGraph.getBounds(true));
                // Calcul de la limite de deplacement souris (avec le curseur)
                Rectangle2D rLim = null;
                // The union of the selected bounds limits the cursor so that no selected graph can
                // be dragged past the page edges.
                for (int i = pg.size() - 1; i >= 0; i--) {
                    ToolGraph graf = pg.graphAt(i);
                    if (graf.isSelected()) {
                        graf.oldDy = 0;
                        graf.oldDx = 0;
                        if (rLim == null) rLim = graf.getBounds();
                        else rLim = rLim.createUnion(graf.getBounds());
                    }
                }
                // Enfin on déclare le tout au document
                if (rLim != null) {
                    Dimension s = doc.getCurrentSize();
                    // With the union at (10, 20) sized 100 by 50, a press at (30, 40) and a page
                    // of 800 by 600, the cursor stays within (20, 20) to (720, 570).
                    Rectangle2D r = new Rectangle2D.Double(e.getX() - rLim.getX(), e.getY() - rLim.getY(), s.width - rLim.getWidth(), s.height - rLim.getHeight());
                    vw.setLimitCursor(r);
                }

                vw.setActionWithGrid(true, e.getX(), e.getY());
                displayReticule(doc, e, g, _heatPoint);
            } else {
                // Any heat point other than 1 is a resize handle: the selection is reset to this
                // graph alone and the cursor may reach the whole page.
                assert (_heatPoint != -1) : "_selectGraph != null && _heatPoint == NoSelect";
                // Heat point
                Dimension s = doc.getCurrentSize();
                vw.setLimitCursor(0, 0, s.width, s.height);
                vw.setActionWithGrid(true);

                grMng.setSelectAllGraph(pg, false);
                grMng.setSelected(_selectGraph, true);
                doc.getAppl().displayGraphical(_selectGraph, "view");
            }
        } else {
            // Aucun graphique n'est sélectionné par le curseur, on remet le graphique à zéro
            if (!e.isShiftDown())
                vw.addClipArea(grMng.setSelectAllGraph(pg, false));

            // A press on empty space starts a rubber band selection, ended on release.
            _typeSelect = -2;
            Dimension s = doc.getCurrentSize();
            vw.setLimitCursor(0, 0, s.width, s.height);
            vw.setActionWithGrid(true);
        }
    }

    /**
     * OnMouseDrag : Action de drag
     *
     * @param e   Evénement souris concerné
     * @param doc Document
     * @param g   Contexte graphique
     */
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_typeSelect == 1)
            drawForDrag(e, doc, g, _heatPoint);
        else if (_typeSelect == -2)
            drawRectSelect(doc, e.getX(), e.getY(), (Graphics2D) g);
    }

    /**
     * OnMouseRelease : fin du déplacement ou de la sélection par glissement
     *
     * @param e   Evénement souris concerné
     * @param doc Document
     * @param g   Contexte graphique
     */
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {

        // A right click release is ignored, matching the early return on press.
        if (CvtEvent.isRightClic(e)) return;

        if (_typeSelect == 1) {
            if (tryTabletEdit(e))
                return;
            performDrag(e, doc, g, _heatPoint);
        } else if (_typeSelect == -2) {
            // Effacer rectangle avec la comparaison point de depart du drag
            clearRectSelect(doc, (Graphics2D) g);
            // The band corners are normalised, so dragging up or left gives the same rectangle as
            // dragging down or right.
            int xOrigin = oldDx, yOrigin = oldDy, xOld = e.getX(), yOld = e.getY();
            int x2 = Math.min(xOrigin, xOld);
            int y2 = Math.min(yOrigin, yOld);
            int width2 = Math.abs(xOrigin - xOld);
            int height2 = Math.abs(yOrigin - yOld);

            // Selection des graphiques
            Page pg = doc.getCurrentPage();
            GraphManager grMng = doc.getGraphicManager();
            List<ToolGraph> selecteds = grMng.findToolGraphForSelection(e, pg, x2, y2, width2, height2);

            // Rajout dans la zone de redessin
            Rectangle2D futurRect = null;
            for (ToolGraph graf : selecteds) {
                // With shift every graph in the band is toggled; without it they are only added,
                // never removed.
                if (e.isShiftDown()) {
                    grMng.setSelected(graf, !graf.isSelected());
                    doc.getAppl().displayGraphical(graf, "view");
                } else if (futurRect == null) futurRect = graf.getBounds();
                else futurRect = futurRect.createUnion(graf.getBounds());
            }
            if (!e.isShiftDown()) {
                grMng.setSelected(selecteds, true);
                doc.getAppl().displayGraphical(selecteds, "view");
            }

            View vw = doc.getAppl().getView();
            // When nothing was added, only the band area plus one pixel of its dashed outline is
            // repainted.
            if (futurRect == null)
                vw.addClipArea(x2 - 1, y2 - 1, width2 + 2, height2 + 2);
            else
                vw.addClipArea(futurRect.getBounds());

            vw.updateView();
            // The mode goes back to a move selection for the next press.
            _typeSelect = 1;
        }
        doc.modifEnabledCommand();
    }

    protected boolean displayReticule() {
        return _heatPoint == 1;
    }

    // Dernier coin tracé du rectangle de sélection (tracé en XOR)
    private int _oldDragDx = 0, _oldDragDy = 0;

    private void drawRectSelect(Document doc, int x, int y, Graphics2D g) {
        int xOrigin = oldDx, yOrigin = oldDy;
        g.setStroke(StrokeUtils.DASHED_5);
        g.setXORMode(doc.getAppl().getView().getBackground());
        g.setColor(Color.black);

        // Drawing in XOR mode twice erases, so the previous corner is redrawn first to erase it;
        // (0, 0) stands for no rectangle drawn.
        if (_oldDragDx != 0 || _oldDragDy != 0) {
            g.drawLine(xOrigin, yOrigin, xOrigin, _oldDragDy);
            g.drawLine(xOrigin, _oldDragDy, _oldDragDx, _oldDragDy);
            g.drawLine(_oldDragDx, yOrigin, _oldDragDx, _oldDragDy);
            g.drawLine(xOrigin, yOrigin, _oldDragDx, yOrigin);
        }
        _oldDragDx = x;
        _oldDragDy = y;
        if (_oldDragDx != 0 || _oldDragDy != 0) {
            g.drawLine(xOrigin, yOrigin, xOrigin, _oldDragDy);
            g.drawLine(xOrigin, _oldDragDy, _oldDragDx, _oldDragDy);
            g.drawLine(_oldDragDx, yOrigin, _oldDragDx, _oldDragDy);
            g.drawLine(xOrigin, yOrigin, _oldDragDx, yOrigin);
        }
        g.setPaintMode();
    }

    private void clearRectSelect(Document doc, Graphics2D g) {
        // Passing (0, 0) erases the last rectangle and stores the no rectangle state.
        drawRectSelect(doc, 0, 0, g);
    }

    /**
     * Affichage du réticule de dessin du graphique
     *
     * @param doc         Document
     * @param e           Evénement souris concerné
     * @param g           Contexte graphique
     * @param heatpointID Identificateur du heatPoint concerné
     */
    @Override
    public void displayReticule(Document doc, MouseEvent e, Graphics g, int heatpointID) {
        // En fait cette methode marche pour selection et edition car lors de l'appel
        // il y a une instance de ToolSelect ou d'un de ses derives.
        // displayReticule() sert a tester s'il faut afficher quelque chose
        if (displayReticule() && _selectGraph != null && _selectGraph.isResizable() &&
                heatpointID != -1 && heatpointID != 1)
            _selectGraph.displayReticule(doc, e, g, heatpointID);
        else
            super.displayReticule(doc, e, g, heatpointID);
    }

    /**
     * Effacer le réticule de dessin du graphique
     *
     * @param g Contexte graphique
     */
    @Override
    public void clearReticule(Graphics g) {
        if (_selectGraph != null)
            _selectGraph.clearReticule(g);
        else
            super.clearReticule(g);
    }

    /**
     * Création de la commande de translation des graphiques sélectionnés
     *
     * @param doc    Document concerné par l'action
     * @param deltaX Delta X de la variation
     * @param deltaY Delta Y de la variation
     * @return Commande combinée
     */
    @Override
    protected Command getPerformDragCommandTranslateFromToolMode(Document doc, int deltaX, int deltaY) {
        if (_typeSelect == 1) {
            Page pg = doc.getCurrentPage();
            CmdArray cmds = new CmdArray(doc);
            // Action dans le cas d'une selection globale de graphique
            for (int i = 0; i < pg.size(); i++) {
                ToolGraph graf = pg.graphAt(i);
                // Glued graphs are skipped so that they are moved through whatever they are glued
                // to and not twice.
                if (graf.isSelected() && graf.isDraggable() && !graf.isInGlue()) {
                    cmds.add(graf.getPerformDragCommandTranslate(doc, deltaX, deltaY));
                }
            }
            return cmds;
        } else return super.getPerformDragCommandTranslate(doc, deltaX, deltaY);
    }

    @Override
    protected void resetOnPressFlags(Document doc) {
        if (_typeSelect == 1) {
            Page pg = doc.getCurrentPage();
            // Action dans le cas d'une selection globale de graphique
            for (int i = 0; i < pg.size(); i++) {
                ToolGraph graf = pg.graphAt(i);
                // Uses the same filter as the drag command so exactly the graphs that will move
                // are reset.
                if (graf.isSelected() && graf.isDraggable() && !graf.isInGlue()) {
                    graf.resetOnPressFlags(doc);
                }
            }
        }
    }

}
