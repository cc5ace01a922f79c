/*
 * Paints a K-of-N link symbol: two block icons stacked at the left edge feed one small circle
 * connector on the right, centred vertically. Black lines run from each block's right edge, at its
 * vertical centre, to the connector's left edge, and a vertical line there joins both levels.
 * AntiAliasingUtility.setAA is applied to the passed Graphics2D first, and nothing is drawn for
 * any other Graphics.
 */
package TalveVel.Bloc;

import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class KooNLinkIcon extends CvtIcon {

	/**
	 * Package-visible fields. Each draws one block through drawSymbol with an explicit rectangle,
	 * so their own icon size is not changed here.
	 */
	DefaultBlocIcon _icon1;
	DefaultBlocIcon _icon2;

	public KooNLinkIcon() {
		this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}

	public KooNLinkIcon(double w, double h) {
		super(w, h);
		
		_icon1 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);
		_icon2 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);
	
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		double width = getIconWidth();
		double height = getIconHeight();

		if(g instanceof Graphics2D g2d) {
		
			AntiAliasingUtility.setAA(g2d, false, true);
			
			int xBloc = x;
			int yBloc1 = y+1;
			int yBloc2 = (int) (y+5.0*height/8.0);
			int wBloc = (int) (width/2.25);
			int hBloc = (int) (height/2.55);
	
			int wConnector = (int) (width/3.0);
			int hConnector = (int) (height/3.0);
			
			// The connector starts where a right-aligned block would. For a 32-pixel icon the
			// blocks span x to x+14, the connector spans x+18 to x+28, and the links bridge the
			// 4-pixel gap at heights y+7 and y+26.
			int xConnector = (int) (x + width - wBloc);
			int yConnector = (int) (y+((height - hConnector)/2.0));
	
			_icon1.drawSymbol(g2d, ToolIcon.DEFAULT_CFG, new Rectangle2D.Double(xBloc, yBloc1, wBloc, hBloc));
			_icon2.drawSymbol(g2d, ToolIcon.DEFAULT_CFG, new Rectangle2D.Double(xBloc, yBloc2, wBloc, hBloc));
	
			Rectangle2D conRect = new Rectangle2D.Double(xConnector, yConnector, wConnector, hConnector);
			Shape conShape = ConnectorIcon.createShape(conRect, ConnectorIcon.DRAW_SMALL_CIRCLE);
			ConnectorIcon.drawConnectorShape(g2d, conShape, ConnectorIcon.DRAW_SMALL_CIRCLE, "", 0, null, ToolIcon.DEFAULT_CFG);
	
			g.setColor(Color.BLACK);
			
			int maxXBloc = xBloc + wBloc;
			int centerYBloc1 = (int) (yBloc1 + hBloc/2.0);
			int centerYBloc2 = (int) (yBloc2 + hBloc/2.0);
			
			g.drawLine(maxXBloc, centerYBloc1, xConnector, centerYBloc1);
			g.drawLine(maxXBloc, centerYBloc2, xConnector, centerYBloc2);
			g.drawLine(xConnector, centerYBloc1, xConnector, centerYBloc2);
			
		}
	}
	
}
