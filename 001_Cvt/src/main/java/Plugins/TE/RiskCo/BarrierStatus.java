/*
 * Defines four barrier statuses, each with a code, long and short descriptions and a colour, and
 * paints a barrier gauge for one of them. paintIcon can first draw a boxed label above the gauge
 * from the status-mode value. It then fills a white rounded bar, fills the lower part of that bar
 * with the given colour, and outlines the bar in black.
 */
package Plugins.TE.RiskCo;

import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.EnumWithDesc;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import lombok.Getter;

@Getter
public enum BarrierStatus implements EnumWithDesc {
	OK("OK", "Barrier is fully operational as required by its design. There is no delay in ITPM activities for all SECE of the barrier.", "Operational",
			new Color(0, 255, 0)),
	MPI("PMI", "Delay in ITPM activities one or more SECEs that are part of the barrier.", "Delay ITMP", new Color(255, 255, 0)),
	CM("CM", "Impaired barrier with a performance deviating from its design intent.", "Impaired", new Color(255, 200, 0)),
	DF("DF", "Barrier failed or is not operational.", "Not operational", new Color(255, 0, 0));

	private String code;
	private String desc;
	private String shortDesc;
	private Color color;

	private BarrierStatus(String code, String desc, String shortDesc, Color color) {
		this.code = code;
		this.desc = desc;
		this.shortDesc = shortDesc;
		this.color = color;
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	/**
	 * ordinal sets the white share at the top: with four statuses, ordinal 0 fills the whole bar
	 * and ordinal 2 fills only its lower half; nothing is drawn unless g is a Graphics2D.
	 */
	public static void paintIcon(Component c, Graphics g, double x, double y, double w, double h, int barrierWidth, Color col, int arc, int ordinal,
			AttConstraintEnumValue statusMode) {

		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			// Inset by one pixel per side so the outline stays inside the given box.
			Rectangle2D rect = new Rectangle2D.Double(x + 1, y + 1, w - 2, h - 2);
			int nbLevels = BarrierStatus.values().length;
			double barrierXStart = x + (w - barrierWidth) / 2d;

			if (statusMode != null) {
				String statusModeTxt = statusMode.getOrDefault("val", "");
				ShapePaintConfiguration shapePaintConfiguration = (ShapePaintConfiguration) statusMode.getProperty("rect");
				TextPaintConfiguration textPaintConfiguration = (TextPaintConfiguration) statusMode.getProperty("font");
				// Applied before measuring so the width and ascent match the font that is drawn.
				textPaintConfiguration.configureGraphics(g2d);
				double spacing = 10;
				double txtW = g.getFontMetrics().stringWidth(statusModeTxt) + 4;
				double txtH = g.getFontMetrics().getAscent() + 4;
				double txtXStart = x + (w - txtW) / 2d;
				// Places the label box 10 pixels above the top of the bar.
				double txtYStart = rect.getY() - spacing - txtH;
				Shape shape = shapePaintConfiguration.drawAndFillRectangle(g2d, txtXStart, txtYStart, txtW, txtH, arc, true);
				Rectangle2D bounds = shape.getBounds2D();
				// Reapplied after the box is drawn so the label uses the text configuration.
				textPaintConfiguration.configureGraphics(g2d);
				txtXStart = bounds.getCenterX() - txtW / 2d + 2;
				txtYStart = UtilDrawText.getBaselineForCenteredTxt(statusModeTxt, g2d, g2d.getFont(), bounds.getMinY(), bounds.getMaxY());
				g2d.drawString(statusModeTxt, (int) txtXStart, (int) txtYStart);
			}

			// Multiplying by 1d forces floating division; ordinal 1 of 4 with height 100 gives
			// deltaY 25, which leaves the coloured part 75 high.
			double deltaY = 1d * ordinal / nbLevels * rect.getHeight();

			RoundRectangle2D shapeBorder = new RoundRectangle2D.Double(barrierXStart, rect.getY(), barrierWidth, rect.getHeight(), arc, arc);

			g2d.setColor(Color.WHITE);
			g2d.fill(shapeBorder);

			RoundRectangle2D shape = new RoundRectangle2D.Double(barrierXStart, rect.getY() + deltaY, barrierWidth, rect.getHeight() - deltaY, arc, arc);

			g2d.setColor(col);
			g2d.fill(shape);

			g2d.setColor(Color.BLACK);
			g2d.draw(shapeBorder);
		}
	}
}
