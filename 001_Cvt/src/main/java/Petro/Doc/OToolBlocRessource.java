/*
 * Adds a highlight behind resource blocks in simulation mode: before the shared simulation
 * drawing, it fills a rounded frame around the block's icon in the colour for valid deterministic
 * transitions, when the simulator reports valid transitions and groups on the component's page.
 */
package Petro.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;

import Petri.Doc.PSimulator;

import Petro.Simul.OSimulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public abstract class OToolBlocRessource extends OToolBloc {

	@Override
	protected void drawForSimul(Graphics2D g, Logical log, OSimulator sim, DrawingInfos drawingInfo) {
		drawForSimulBg(g, log, sim, drawingInfo);
		super.drawForSimul(g, log, sim, drawingInfo);
	}

	protected void drawForSimulBg(Graphics2D g, Logical log, OSimulator sim, DrawingInfos drawingInfo) {
		// The cast requires the logical object to be an OComponentWithRdp.
		Page toolPage = sim.getComponentPage((OComponentWithRdp) log);
		if (sim.hasValidTransAndGroups(toolPage)) {
			ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
			Rectangle2D rect = new Rectangle2D.Double(_x, _y, icon.getIconWidth(), icon.getIconHeight());
			int margin = 3;

			// The frame extends 3 pixels beyond the icon on every side, with corner arcs of 5.
			RoundRectangle2D roundRect = new RoundRectangle2D.Double(rect.getX()-margin, rect.getY()-margin, rect.getWidth() + 2*margin, rect.getHeight() + 2*margin,5, 5);
			Color oldCol = g.getColor();

			g.setColor(PSimulator.__COLOR_TRANS_VALID_DETERMINIST);
			g.fill(roundRect);

			// Restores the caller's colour before the icon is drawn on top.
			g.setColor(oldCol);
		}
	}
}
