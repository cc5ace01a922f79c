/*
 * Block icon whose symbol is only the inherited drawAndFill shape; the constructor sets
 * _wPerhRatio to 4/3, and clone calls copy with the source on a new instance.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class UserBloc extends ToolIcon
{
	public UserBloc()
	{
		_wPerhRatio = 4.0 / 3.0;
	}

	@Override
	public ToolIcon clone()
	{
		final ToolIcon clone = new UserBloc();
		clone.copy( this );
		return clone;
	}

	@Override
	public void drawSymbol( final Graphics2D g, final ShapePaintConfiguration shapeCfg, final Rectangle2D rect )
	{
		drawAndFill( g, shapeCfg, rect );
	}
}
