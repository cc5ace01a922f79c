/*
 * Draws two identical link arrows through ToolLinkIcon, one shifted up and one shifted down by a
 * third of the symbol's height. The arrow-head and middle-point flags are kept as fields and
 * carried over by clone and copy.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a double link Arc
 */
public class DoubleLinkIcon extends ToolIcon
{	
	private boolean _begArrow;
	private boolean _endArrow;
	private boolean _withMiddlePoint;
	
	public DoubleLinkIcon()
	{
		// The default has only the end arrow.
		this(false, true, false);
	}
	
	public DoubleLinkIcon(boolean begArrow, boolean endArrow, boolean withMiddlePoint)
	{
		_begArrow  = begArrow;
		_endArrow  = endArrow;
		_withMiddlePoint = withMiddlePoint;
	}

	@Override
	protected void drawSymbol(Graphics2D g,ShapePaintConfiguration shapeCfg,Rectangle2D rect)
	{
		ToolLinkIcon.ArrowCfg  cfg = new ToolLinkIcon.ArrowCfg();
		// With a rectangle height of 24, the arrow head is 8 by 8, the line is 8/3 thick, and the
		// two copies are drawn 8 pixels above and below the rectangle's top.
		cfg.setArrowWidth(rect.getHeight()/3);
		cfg.setArrowHeight(rect.getHeight()/3);
		cfg.setLineThickness(cfg.getArrowHeight()/3);
		cfg.setBegArrow(_begArrow);
		cfg.setEndArrow(_endArrow);
		cfg.setMiddlePoint(_withMiddlePoint);

		ToolLinkIcon.paintIcon(null, g, rect.getX(), rect.getY()-rect.getHeight()/3, rect.getWidth(), rect.getHeight(), cfg);
		ToolLinkIcon.paintIcon(null, g, rect.getX(), rect.getY()+rect.getHeight()/3, rect.getWidth(), rect.getHeight(), cfg);
	}
	
	@Override
	public ToolIcon clone()
	{
		final DoubleLinkIcon clone = new DoubleLinkIcon();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public void copy(ToolIcon src)
	{
		super.copy(src);
		// The cast fails with a ClassCastException if src is another ToolIcon subclass.
		final DoubleLinkIcon Src = (DoubleLinkIcon) src;
		_begArrow = Src._begArrow;
		_endArrow = Src._endArrow;
		_withMiddlePoint = Src._withMiddlePoint;
	}
}
