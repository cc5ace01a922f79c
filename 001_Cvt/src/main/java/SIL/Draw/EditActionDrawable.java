/*
 * An edit hot spot on a variable box: clicking it opens the property editor of the graph that the
 * mediator returns for the selected variable. getConf returns 2 here, so the constructor loads a
 * scalable SVG icon sized to the action's width and height, and paint draws that icon. The
 * three-bar glyph branches for styles 0 and 1 run only when getConf returns another value.
 */
package SIL.Draw;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.ResizableColoredIcon;
import Cvt.Res.ResIcon;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

public class EditActionDrawable extends ActionDrawable {

	public final static String ACTION_KEY = "EDIT";
	private ResizableColoredIcon _icon;

	public EditActionDrawable() {
		super(ACTION_KEY, "MENU_DATA_AND_COMPUTE_SIFS_EDIT");
		if (getConf() == 2) {
			_icon = ResIcon.getSvgIcon("Global.Edit");
			_icon.setIconHeight((int) _h);
			_icon.setIconWidth((int) _w);
		}
	}

	@Override
	protected int getConf() {
		return 2;
	}

	@Override
	public void actionPerformed(final Document doc, final MouseEvent event, final SBDDVariable varSelection) {
		// The selection must be a LogSILBDDVariable; the cast throws for any other variable type.
		final LogSILBDDVariable var = (LogSILBDDVariable) varSelection;
		final ToolGraph tg = doc.getMediator().getGraph(var);
		tg.setProperties();
	}

	@Override
	public void paint(final Component comp, final Graphics2D g2) {
		final boolean mouseover = mouseover(comp, g2);
		if (getConf() == 2)
			_icon.paintIcon(comp, g2, (int) _x, (int) _y);
		else {
			paintBackground(comp, g2, mouseover);

			// Three bars, a sixth of the height apart, centred vertically and inset 5 from each
			// side. For example h=30 and y=0 put them at 10, 15 and 20.
			final double h0 = _h / 6.0;
			final double y0 = _y + _h / 2 - h0;
			final double xm = 5;
			final Line2D line1 = new Line2D.Double(_x + xm, y0, _x + _w - xm, y0);
			final Line2D line2 = new Line2D.Double(_x + xm, y0 + h0, _x + _w - xm, y0 + h0);
			final Line2D line3 = new Line2D.Double(_x + xm, y0 + 2 * h0, _x + _w - xm, y0 + 2 * h0);

			if (getConf() == 0) {
				g2.setStroke(new BasicStroke(2f));
				g2.setPaint(Color.GRAY);
			} else if (getConf() == 1) {
				g2.setStroke(new BasicStroke(2f));
				if (mouseover)
					g2.setPaint(new Color(0, 102, 0));
				else
					g2.setPaint(new Color(0, 153, 0));
			}
			g2.draw(line1);
			g2.draw(line2);
			g2.draw(line3);
		}
	}
}
