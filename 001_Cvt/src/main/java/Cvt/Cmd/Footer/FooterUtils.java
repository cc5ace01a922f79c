package Cvt.Cmd.Footer;

import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolPage;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

public abstract class FooterUtils {
	/**
	 * 
	 * @param doc
	 * @param page
	 * @param footer
	 * @return a cmdPageResize that will update the page size if the footer
	 * is out of the page. Else null.
	 */
	public static final Command getCmdResizePage(Document doc, Page page, ToolPage footer)
	{
		Rectangle2D pageRect= footer.getBounds();
		int maxX= (int) Math.max(page.getSize().width,pageRect.getMaxX());
		int maxY=(int) Math.max(page.getSize().height,pageRect.getMaxY());
		Dimension newPageSize= new Dimension(maxX, maxY);
		if (!newPageSize.equals(page.getSize()))
			return new CmdPageResize(doc, page, newPageSize);
		return null;
	}
}
