/*
 * Overlays a base icon with a red plus marker on a white disc in its top-left corner. The base can
 * be drawn shifted right and down, and the reported size grows by the shift. The plus icon is
 * loaded on the first paint at that paint's size and reused afterwards. main opens a dialog
 * showing one such icon.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;
import Cvt.Res.ResIcon;

import Petro.Res.Blocs.Misc.ResourceCCF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class NewIcon implements Icon
{
	private Icon _pluIcon = null;
	private Icon _baseIcone = null;
	
	private double _verticalShift 	= 0;
	private double _horizontalShift = 0;
	private double _plusSize= 6;
	
	public NewIcon(Icon baseIcon)
	{
		this(baseIcon,0,0, 6);
	}
	
	public NewIcon(String iconName, boolean repeatedIcon)
	{
		// With a 24-pixel size, a repeated icon loads a 23-pixel base that the 1-pixel shift
		// brings back to 24.
		this(ResIcon.getIcon(iconName, repeatedIcon
				? ResIcon.getIconSize()-1
				: ResIcon.getIconSize()),
				// a shifted icon is one pixel smaller to make room for the shift
				repeatedIcon);
	}
	
	public NewIcon(Icon baseIcon, boolean repeatedIcon)
	{
		// For a repeated icon, both shifts are 1 and the plus is half the icon size plus 2, so
		// with size 24 the plus is 14 pixels.
		this(baseIcon,
				repeatedIcon ? 1 : 0 ,
				repeatedIcon ? 1 : 0,
				ResIcon.getIconSize()/2+2);
	}
	
	public NewIcon(Icon baseIcon, double horizontal, double verticalShift, double plusSize)
	{
		assert baseIcon != null;
		_baseIcone = baseIcon;
		_plusSize = plusSize;
		
		_horizontalShift = horizontal;
		_verticalShift= verticalShift;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Shifts are doubles, and the sum is truncated to int when the base is placed.
		_baseIcone.paintIcon(c, g, (int)(x+_horizontalShift), (int)(y+_verticalShift));
		
		paintPlus(c,g, x,y, (int)_plusSize);
	}

	@Override
	public int getIconWidth()
	{
		return (int)(_baseIcone.getIconWidth() + _horizontalShift);
	}

	@Override
	public int getIconHeight()
	{
		return (int)(_baseIcone.getIconHeight() + _verticalShift);
	}

	public void paintPlus(Component c, Graphics g, int x, int y, int width)
	{
		g.setColor(Color.WHITE);
		// The white disc sits behind the plus icon, and the Graphics colour stays white
		// afterwards.
		g.fillOval(x, y, width, width);
		if (_pluIcon == null)
		{
			// Loaded once at the first width passed in, and later calls with another width reuse
			// that icon.
			_pluIcon = ResIcon.getIcon("PLUS_RED",width);
		}
		_pluIcon.paintIcon(c, g, x,y);
	}

	public static void main(String[] args)
	{
		final JDialog dial = new JDialog();
		dial.getContentPane().add(
				new JLabel (new NewIcon (new ResourceCCF(ApplFrame.getIconSize()-1,ApplFrame.getIconSize()-1),true))
				);
		dial.pack();
		dial.setVisible(true);
	}
}
