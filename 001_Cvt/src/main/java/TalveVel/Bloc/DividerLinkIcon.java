/*
 * Paints a divider link symbol. A small circle connector sits at the left edge, centred
 * vertically, and two block icons are stacked against the right edge. Black lines join the
 * connector's right side to the vertical centre of each block. Drawing happens only when the
 * target is a Graphics2D; any other Graphics leaves the area untouched.
 */
package TalveVel.Bloc;

import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class DividerLinkIcon extends CvtIcon {

	/**
	 * Two separate block icons, one per drawn block. Each is resized to the current icon size on
	 * every paint, so their size follows getIconWidth and getIconHeight.
	 */
	private DefaultBlocIcon icon1;
	private DefaultBlocIcon icon2;

	public DividerLinkIcon() {
		this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}

	public DividerLinkIcon(double w, double h) {
		super(w, h);
		icon1 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);
		icon2 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = getIconWidth();
		int height = getIconHeight();

		if(g instanceof Graphics2D g2d) {
		
			// For a 32 by 32 icon each block is 14 by 12 at x+18, with tops at y+1 and y+20. The
			// connector is 10 by 10 at x, y+11. The vertical link runs at x+10 from y+7 to y+26,
			// and both horizontals go from x+10 to x+18.
			int wBloc = (int) (width/2.25);
			int hBloc = (int) (height/2.55);
			int xBloc = x+width-wBloc;
			int yBloc1 = y+1;
			int yBloc2 = y+height-hBloc;
			
			icon1.setIconWidth(wBloc);
			icon1.setIconHeight(hBloc);
			icon1.paintIcon(c, g2d, xBloc, yBloc1);
	
			icon2.setIconWidth(wBloc);
			icon2.setIconHeight(hBloc);
			icon2.paintIcon(c, g2d, xBloc, yBloc2);
			
			int wConnector = (int) (width/3.0);
			int hConnector = (int) (height/3.0);
			int xConnector = x;
			int yConnector = (int) (y+((height - hConnector)/2.0));
	
			Rectangle2D conRect = new Rectangle2D.Double(xConnector, yConnector, wConnector, hConnector);
			Shape conShape = ConnectorIcon.createShape(conRect, ConnectorIcon.DRAW_SMALL_CIRCLE);
			ConnectorIcon.drawConnectorShape(g2d, conShape, ConnectorIcon.DRAW_SMALL_CIRCLE, "", 0, null, ToolIcon.DEFAULT_CFG);
			
			// The colour is set after the connector is drawn, so the three link lines come out
			// black.
			g.setColor(Color.BLACK);
			
			int maxXConnector = xConnector + wConnector;
			int centerYBloc1 = (int) (yBloc1 + hBloc/2.0);
			int centerYBloc2 = (int) (yBloc2 + hBloc/2.0);
			
			g.drawLine(maxXConnector, centerYBloc1, maxXConnector, centerYBloc2);

			g.drawLine(maxXConnector, centerYBloc1, xBloc, centerYBloc1);
			g.drawLine(maxXConnector, centerYBloc2, xBloc, centerYBloc2);
			
		}
	}
	
}
