/*
 * Paints a block and its repeated copy. A normal block sits in the top-left corner, and a
 * repeated-block symbol of the same size is anchored to the bottom-right corner, so the two
 * overlap diagonally. Nothing is drawn unless the target is a Graphics2D.
 */
package TalveVel.Bloc;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Bloc.RepetedBlocIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icône représentant un bloc et un bloc dupliqué.
 *
 */
public class DuplicateBlocIcon extends CvtIcon {

	// Attributes
	
	private DefaultBlocIcon _icon;
	private RepetedBlocIcon _reportedIcon;
	
	// Constructors
	
	public DuplicateBlocIcon(double w, double h) {
		super(w, h);
		_icon = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);
		_reportedIcon = new RepetedBlocIcon(false);
	}
	
	// Drawer
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if(g instanceof Graphics2D g2d) {
		
			int width = getIconWidth();
			int height = getIconHeight();
			
			double xBloc = x;
			double yBloc = y;
			// Block width is the icon width divided by 1.2 and truncated, so 32 gives 26. Height
			// follows the block icon's ratio. The horizontal offset between the two copies is the
			// leftover 6 pixels.
			double wBloc = (int) (width/1.2);
			double hBloc = (int) (wBloc / _icon.getRatio());
		
			_icon.setWithRepetedBloc(true);
			_icon.drawSymbol(g2d, ToolIcon.DEFAULT_CFG, new Rectangle2D.Double(xBloc, yBloc, wBloc, hBloc));
			_reportedIcon.drawSymbol(g2d, RepetedBlocIcon.DEFAULT_REPEATED_BLOC_CFG, new Rectangle2D.Double(x+width-wBloc, y+height-hBloc, wBloc, hBloc));
			
		}
	}
	
}
