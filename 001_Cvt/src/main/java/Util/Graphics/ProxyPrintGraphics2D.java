package Util.Graphics;

import Cvt.Res.ResFont;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterJob;

/**
 * Graphics used to print or to export a drawing: it hands every call to the wrapped graphics, and
 * tells the drawn objects that they are printed (no selection marks, no shortcuts, text at its real
 * size). With useUniversalFont, fonts are replaced by the bundled universal fonts.
 */
public class ProxyPrintGraphics2D extends DummyGraphics2D
{
	/** Printer job of the print, or null for an export. */
	protected final PrinterJob _pj;
	/** True when only the selected objects are printed. */
	protected boolean _onSelection;
	/**
	 * True when setFont swaps each given font for its universal counterpart.
	 */
	protected final boolean _useUniversalFont;

	public ProxyPrintGraphics2D(Graphics2D g2D, PrinterJob pj)
	{
		this(g2D, pj, false, false);
	}

	public ProxyPrintGraphics2D(Graphics2D g2D, PrinterJob pj, boolean onSelection, boolean useUniversalFont)
	{
		super(g2D);
		_pj = pj;
		_onSelection = onSelection;
		_useUniversalFont = useUniversalFont;
	}

	public boolean isOnSelection()
	{
		return _onSelection;
	}

	public void setOnSelection(boolean onSelection)
	{
		_onSelection = onSelection;
	}

	@Override
	public Graphics create()
	{
		// The copy keeps the job, the selection flag and the font choice, so nested graphics print
		// the same way.
		return new ProxyPrintGraphics2D((Graphics2D) _g2D.create(), _pj, _onSelection, _useUniversalFont);
	}

	@Override
	public void setFont(Font font)
	{
		// A null font is passed on as is; ResFont is only asked to convert real fonts.
		_g2D.setFont(_useUniversalFont && font != null ? ResFont.awtToUniversalFont(font) : font);
	}
}
