/*
 * Draws a page footer as a framed box: an optional square logo at the left and, to its right,
 * three text remarks filled from properties of the page's logical object (description, revision,
 * data source). updateRessources lays the remarks out in a grid: the upper two thirds hold the
 * description, and the bottom third is split in half for revision and data source. doDraw then
 * paints the frame, a separator at that row, the logo and each remark, so layout should run before
 * drawing. The logo width is counted whenever the page logical has cached data, which narrows the
 * text columns.
 */
package Cvt.Graphic;

import Cvt.Cmd.Footer.CmdModifyFooterPage;
import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;
import Cvt.Logical.LogPage;
import Cvt.Logical.Logical;

import Util.Graphics.IRecupInfo;
import Util.Graphics.UtilDrawText;
import Util.Logging.Loggeur;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.Icon;

/**
 * Footer (cartouche) of a page, the graphic of the LogPage: the logo on the left, the description
 * above, the revision and the data source below.
 */
public class ToolPage extends ToolNode implements WithRmk, ToolUtil {

	public static final String OPTION_KEY = "PageInfo";
	public static final String ID_XML = "page-info";

	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 90;
	private static final int MARGIN = 10;
	private static final int BORDER = 4;

	/** Remark of the footer: a property of the LogPage drawn in a part of the footer */
	private static class FooterRmk extends DescRectAbstract {
		private final String _prop;
		private final int _idx;
		/**
		 * The text is read from _truncateTxt at each draw rather than fixed when the drawer is
		 * built.
		 */
		private final UtilDrawText _txt = new UtilDrawText(new IRecupInfo() {
			@Override
			public String getInfo(Graphics2D g) {
				return _truncateTxt;
			}
		});

		FooterRmk(ToolPage tool, String prop, int idx) {
			super(tool);
			_prop = prop;
			_idx = idx;
			_txt.setBorder(2);
			_txt.setInterLine(0);
		}

		@Override
		public UtilDrawText getRmk() {
			return _txt;
		}

		@Override
		public boolean withDesc() {
			return true;
		}

		@Override
		public String optionWidthID() {
			return "Rmk" + _idx + "Width";
		}

		@Override
		public String optionHeightID() {
			return "Rmk" + _idx + "Height";
		}

		@Override
		public String exportPrefix() {
			return "rmk" + _idx;
		}

		@Override
		public void draw(Graphics2D g, boolean drawRactangle) {
			// Remark i uses font config i+1, the key getRmkConfigKey reports; draw and
			// computeDrawDimension set the same font, so the measured size matches what is drawn.
			getTool().getFontCfg(_idx + 1).configureGraphics(g);
			_txt.draw(g);
		}

		@Override
		public void computeDrawDimension(Graphics2D g) {
			getTool().getFontCfg(_idx + 1).configureGraphics(g);
			_txt.computeDimension(g);
		}

		void layout(Graphics2D g, Rectangle2D rect) {
			Logical log = getLogical();
			// A missing logical or property gives an empty text rather than null.
			Object txt = log == null ? null : log.getProperty(_prop);
			updateTxt(g, rect, _txt, txt == null ? "" : txt.toString(), _idx + 1);
		}
	}

	/**
	 * The array order fixes the indices 0, 1, 2 that updateRessources places and that option IDs
	 * such as "Rmk0Width" use.
	 */
	private final FooterRmk[] _rmks = { new FooterRmk(this, "Desc", 0), new FooterRmk(this, LogPage.PROP_REVISION, 1),
			new FooterRmk(this, LogPage.PROP_DATASOURCE, 2) };

	public ToolPage() {
		super();
		_width = DEFAULT_WIDTH;
		_height = DEFAULT_HEIGHT;
	}

	@Override
	public Object clone() {
		ToolPage clone = new ToolPage();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return ID_XML;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void setProperties() {
		Logical log = getLogical();
		if (!(log instanceof LogPage)) {
			return;
		}
		// firstdo applies the edit; the command enters the undo list only when it changed
		// something, so a dialog closed without changes adds no empty undo step.
		CmdModifyFooterPage cmd = new CmdModifyFooterPage(getParentDoc(), (LogPage) log);
		cmd.setCurrentPage(getParentPage());
		cmd.firstdo();
		if (!cmd.noEffect()) {
			getParentDoc().addCommandUndo(cmd);
		}
	}

	/** @return the place of a new footer: the bottom right corner of the page */
	public static Rectangle2D getDefaultCoord(Page page) {
		Dimension size = page.getSize();
		// Example: a 1000x700 page gives (590, 600, 400, 90); on a page 300 wide, x is clamped to
		// 0 instead of going negative.
		return new Rectangle2D.Double(Math.max(0, size.width - DEFAULT_WIDTH - MARGIN),
				Math.max(0, size.height - DEFAULT_HEIGHT - MARGIN), DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/** Puts the footer at its default place */
	@Override
	public void initialize() {
		Page page = getParentPage();
		if (page == null) {
			return;
		}
		Rectangle2D r = getDefaultCoord(page);
		setCoord(r.getX(), r.getY());
		setWidth(r.getWidth());
		setHeight(r.getHeight());
	}

	/** @return the rectangle of the footer */
	public Rectangle2D getMainRect() {
		return new Rectangle2D.Double(_x, _y, _width, _height);
	}

	// ------------------------------------------------------------------------
	// remarks: 0 description, 1 revision, 2 data source

	@Override
	public int getRmkCount() {
		return _rmks.length;
	}

	@Override
	public DescRectAbstract getRmk(int idx) {
		// Out-of-range indices give null here, and -1 in getRmkConfigKey.
		return idx >= 0 && idx < _rmks.length ? _rmks[idx] : null;
	}

	@Override
	public String getRmkProperty(int idx) {
		return idx >= 0 && idx < _rmks.length ? _rmks[idx]._prop : null;
	}

	@Override
	public int getRmkConfigKey(int idx) {
		return idx >= 0 && idx < _rmks.length ? idx + 1 : -1;
	}

	/** @return the option key of the default font of the remark */
	public String getRmkOptionKey(int idx) {
		return OPTION_KEY;
	}

	// ------------------------------------------------------------------------
	// drawing

	private LogFile getLogo() {
		Logical log = getLogical();
		return log instanceof LogPage ? ((LogPage) log).getCachedData() : null;
	}

	private double getLogoWidth() {
		// The logo is a square whose side is the inner height: 90 - 2*4 = 82 by default.
		return getLogo() == null ? 0 : _height - 2 * BORDER;
	}

	@Override
	public void updateRessources(Graphics2D g) {
		super.updateRessources(g);
		// Without a given or view graphics context, the remarks keep their previous layout.
		if (g == null) {
			g = getViewGraphics();
		}
		if (g == null) {
			return;
		}
		// Example with x=0, width 400, height 90 and a logo: x0 = 86, w = 310, rowH = 82/3 ≈ 27.3;
		// the description gets 310 x 54.7, and revision and data source each get 155 x 27.3 on the
		// bottom row.
		double x0 = _x + BORDER + getLogoWidth();
		double w = _x + _width - BORDER - x0;
		double rowH = (_height - 2 * BORDER) / 3;
		_rmks[0].layout(g, new Rectangle2D.Double(x0, _y + BORDER, w, 2 * rowH));
		_rmks[1].layout(g, new Rectangle2D.Double(x0, _y + BORDER + 2 * rowH, w / 2, rowH));
		_rmks[2].layout(g, new Rectangle2D.Double(x0 + w / 2, _y + BORDER + 2 * rowH, w / 2, rowH));
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		getShapePaintCfg(0).drawAndFillRectangle(g, _x, _y, _width, _height, true);
		double logoWidth = getLogoWidth();
		double x0 = _x + BORDER + logoWidth;
		// Same row boundary as in updateRessources, so the line falls between the description and
		// the bottom row.
		double yRow = _y + BORDER + 2 * (_height - 2 * BORDER) / 3;
		g.draw(new Line2D.Double(x0, yRow, _x + _width - BORDER, yRow));
		LogFile logo = getLogo();
		// Only image files are painted; another file kind draws no logo but still takes the logo
		// width.
		if (logo != null && logo.getFile() instanceof CvtFileImage) {
			Logical log = getLogical();
			try {
				// The icon is fitted to the logo square, keeping its aspect ratio when the page's
				// proportional property is set.
				Icon icon = ((CvtFileImage) logo.getFile()).getIcon(logoWidth, logoWidth, log.getBoolProperty(LogPage.PROP_PROPORTIONAL));
				icon.paintIcon(null, g, (int) (_x + BORDER), (int) (_y + BORDER));
			} catch (IOException e) {
				Loggeur.log(e);
			}
		}
		for (FooterRmk rmk : _rmks) {
			rmk.draw(g, false);
		}
	}
}
