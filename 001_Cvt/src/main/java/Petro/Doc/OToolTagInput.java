/*
 * Places a linked pair of tags on the diagram in two mouse steps. On press, with no graph
 * selected, it stores the document and centres the new tag's rectangle on the cursor, scaled by
 * the zoom. On release, it creates an output tag at the cursor and an input tag beside it that
 * observes that output. Both are recorded as one undoable command. When the press lands on a
 * graph, the release drags that graph instead.
 */
package Petro.Doc;

import Cvt.Bloc.ToolTagInput;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 *
 * Représentation des capes pour les tags de type input.
 * <p>
 *    Title : OToolTagInput.<p>
 *    Description : Classe implementant la notion de tag input pour pétrolier. Issue de Cvt.Bloc.ToolTagInput
 *
 */
public class OToolTagInput extends ToolTagInput {

    //------------------------------------------------------------------------------------ CLONE
    @Override
    public Object clone() {
        OToolTagInput clone = new OToolTagInput();
        clone.copy(this);
        return clone;
    }

    //------------------------------------------------------------------ ACCEPT CREATE ON TABGRPH
    @Override
    protected boolean acceptCreateOn(ToolGraph grf) {
        throw new UnsupportedOperationException();
    }

    //---------------------------------------------------------------------------- ON CREATE PRESS
    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        // Refreshing first sets _selectGraph, which decides whether both press and release create
        // tags or drag.
        refreshSelectionGraph(e, doc);
        if (_selectGraph == null) {
            m_ParentDoc = doc;
            double taux = getZoomElement();
            int rectWidth = (int) (getRectWidth() * taux);
            int rectHeight = (int) (getRectHeight() * taux);
            // Example: at zoom 2, a 20-wide rectangle becomes 40, so a press at x=100 gives _x=80.
            _x = e.getX() - rectWidth / 2;
            _y = e.getY() - rectHeight / 2;
        }
    }

    //------------------------------------------------------------------------- ON CREATE RELEASE
    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_selectGraph == null) {
            CmdArray cmds = new CmdArray(doc);
            OToolTagOutput tagOutput = new OToolTagOutput();
            tagOutput.setCoord(e.getX(), e.getY());
            CmdCreateGraph cmdGrph = new CmdCreateNode(doc, tagOutput);
            // Each creation runs at once through firstdo, and the array only groups the two so
            // that one undo removes both.
            cmdGrph.firstdo();
            cmds.add(cmdGrph);
            // creation du tag input observant le tag output
            OToolTagInput tagInput = new OToolTagInput();
            // Offset by the tag's own width plus 15 so the input sits beside the output it
            // observes.
            tagInput.setCoord(e.getX() + tagInput.getWidth() + 15.0, e.getY());
            tagInput.setObserved(tagOutput);
            cmdGrph = new CmdCreateToolReport(doc, tagInput);
            cmdGrph.firstdo();
            cmds.add(cmdGrph);
            doc.addCommandUndo(cmds);
        } else {
            // Releasing over a selected graph finishes a drag and creates nothing.
            performDrag(e, doc, g, 1);
        }
    }

}
