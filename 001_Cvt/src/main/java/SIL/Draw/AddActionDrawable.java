/*
 * Draws a plus sign inside the round action background and, when triggered, creates a child under
 * the selected chanel or part. paint relies on the inherited mouseover test and paintBackground.
 * actionPerformed gathers the creation steps in one command array and registers it for undo only
 * when a child was actually created.
 */
package SIL.Draw;

import Cvt.Cmd.CmdArray;
import Cvt.Document;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Ihm.SArch.SChanel.SChanelPanel;
import SIL.Ihm.SArch.SPartPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

/**
 * Décrit une action permettant l'ajout d'un sous-élément.
 */
public class AddActionDrawable extends ActionDrawable {
    /**
     * Le code de l'action.
     */
    public static final String ACTION_KEY = "ADD";

    /**
     * Construit une action.
     * 
     * @param tipKey
     *            la clé du tooltip
     */
    public AddActionDrawable(final String tipKey) {
        super(ACTION_KEY, tipKey);
    }

    @Override
    public void paint(final Component comp, final Graphics2D g2) {
        // Hover is computed once so the background and the stroke colour agree within one paint.
        final boolean mouseover = this.mouseover(comp, g2);
        paintBackground(comp, g2, mouseover);
        final double dy = 4d;
        // Vertical and horizontal strokes through the centre, inset by dy from each edge; with the
        // default 14 by 14 size each stroke is 14 - 8 = 6 units long.
        final Line2D.Double line1 = new Line2D.Double(_x + _w / 2d, _y + dy,
                _x + _w / 2d, _y + _h - dy);
        final Line2D.Double line2 = new Line2D.Double(_x + dy, _y + _h / 2d,
                _x + _w - dy, _y + _h / 2d);
        // The base getConf() returns 1, so the green branch, with a darker shade under the mouse,
        // is the one taken unless a subclass overrides it.
        if (this.getConf() == 0) {
            g2.setStroke(new BasicStroke(2));
            g2.setPaint(Color.GRAY);
        } else if (this.getConf() == 1) {
            g2.setStroke(new BasicStroke(2));
            if (mouseover) {
                g2.setPaint(new Color(0, 102, 0));
            } else {
                g2.setPaint(new Color(0, 153, 0));
            }
        }
        g2.draw(line1);
        g2.draw(line2);
    }

    @Override
    public void actionPerformed(final Document doc, final MouseEvent e,
            final SBDDVariable varSelection) {
        // sélection de la bonne interface en fonction du type de la variable
        final LogSILBDDVariable sBddVar = (LogSILBDDVariable) varSelection;

        final CmdArray cmds = new CmdArray(doc);
        LogSILBDDVariable createdVar = null;
        // Only chanels and parts get a new son; any other selection leaves createdVar null. For a
        // chanel, the part kind is read from its parent's partid property.
        if (sBddVar instanceof SChanel) {
            final SPart.PartID partID = (SPart.PartID) sBddVar.getParent()
                    .getProperty("partid");
            final int sonsLength = ((SChanel) sBddVar).getTrueSonsCount();
            createdVar = SChanelPanel.createSon(doc, cmds, (SChanel) sBddVar,
                    partID, sonsLength);
        } else if (sBddVar instanceof SPart) {
            final SPart part = (SPart) sBddVar;
            final int sonsLength = part.getTrueSonsCount();
            createdVar = SPartPanel.createSon(doc, cmds, part, sonsLength);
        }
        if (createdVar == null) {
            return;
        }

        doc.addCommandUndo(cmds);
    }
}
