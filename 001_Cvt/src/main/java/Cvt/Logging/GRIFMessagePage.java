/*
 * Message tied to a graphic Page. The page is its origin, and the page's full name is its
 * localisation; with no page, the inherited localisation is used instead.
 */
package Cvt.Logging;

import Cvt.Graphic.Page;

import Util.Logging.DefaultGRIFMessage;
import Util.Logging.Loggeur;

import java.util.logging.Level;

public class GRIFMessagePage extends DefaultGRIFMessage
{

	private final Page _page;

	public GRIFMessagePage(Page page, Level level, String msg)
	{
		super(level, msg);
		this._page = page;
	}

	public GRIFMessagePage(Page page, String msg)
	{
		this(page, Loggeur.SEVERE, msg);
	}

	@Override
	public Object getOrigin()
	{
		return _page;
	}

	@Override
	public Object getLocalisation()
	{
		return _page == null ? super.getLocalisation() : _page.getFullName();
	}
}
