/*
 * Draws the decoration of every page of a PDF written with the com.lowagie writer: the header,
 * body and footer frames, a translucent centered image, the header and footer logos, the header,
 * body and footer texts, and "page N of total" pagination. onEndPage paints backgrounds, then
 * images, then texts, so later items cover earlier ones. The total page count is not known while
 * pages are written, so every footer shows one shared template that onOpenDocument creates and
 * onCloseDocument fills with the count given to setTotalPageCount. Logo widths found when a logo
 * is first built are kept in fields and later shift the header and footer text.
 */
package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Export.PrintOptions;
import Cvt.Images.DocImage;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Txt.TextWrapper;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderFooterListener extends PdfPageEventHelper
{
	protected Document _cvtDoc;

	protected PrintOptions _options;

	protected boolean _withPagination;

	/**
	 * Template shown on every footer page; it is created in onOpenDocument and written once in
	 * onCloseDocument, so it must exist before the first page ends.
	 */
	protected PdfTemplate total;
	/**
	 * Must be set before the document closes, or the footers show the start page minus one.
	 */
	protected int          totalPageCount;

	/**
	 * Font size 7, used whenever a text configuration is null.
	 */
	protected static final Font DEFAULT_FONT = new Font(CellStyleProvider.FONT_DEFAULT, 7);
	
	protected static final TextPaintConfiguration DEFAULT_TXT_CONFIG = new TextPaintConfiguration(Color.BLACK, DEFAULT_FONT.getFamilyname(), DEFAULT_FONT.isBold(), DEFAULT_FONT.isItalic(), (int)DEFAULT_FONT.getSize());

	

	public HeaderFooterListener(Document cvtDoc, PrintOptions options)
	{
		_cvtDoc = cvtDoc;
		_options = options;
	}

	public void setTotalPageCount(int total)
	{
		this.totalPageCount = total;
	}

	public void setWithPagination(boolean withPagination)
	{
		_withPagination = withPagination;
	}

	/**
	 * Creates the PdfTemplate that will hold the pages number.
	 * @see PdfPageEventHelper#onOpenDocument(PdfWriter,com.lowagie.text.Document)
	 */
	@Override
	public void onOpenDocument(PdfWriter writer, com.lowagie.text.Document document) 
	{
		TextPaintConfiguration conf = _options.getFooterTxtConf();
		Font font = getFont(conf);
		// The template is as wide and tall as five characters in the footer font, so the page
		// count written into it later has to fit that box.
		total = writer.getDirectContentUnder().createTemplate(getFontWidth("12345", font), getFontHeight("12345", font));
	}
	
	public static float getFontWidth(String txt, Font font)
	{
		BaseFont baseFont = font.getCalculatedBaseFont(false);
		// Width in points of this exact text at the font's size.
		return baseFont.getWidthPoint(txt, font.getSize());
	}
	public static float getFontHeight(String txt, Font font)
	{
		BaseFont baseFont = font.getCalculatedBaseFont(false);
		// The descent lies below the baseline as a negative value, so subtracting it gives the
		// full vertical extent of this specific text rather than a fixed line height.
		float height = baseFont.getAscentPoint(txt, font.getSize() ) - baseFont.getDescentPoint(txt, font.getSize() );
		return height;
	}

	@Override
	public void onEndPage(PdfWriter writer, com.lowagie.text.Document document) 
	{
		  PdfContentByte canvas = writer.getDirectContent();
		  // The save/restore pair keeps colour, dash and opacity changes made while decorating
		  // from leaking into content written on the page afterwards.
		  canvas.saveState();
		  
		  createBackgrounds(writer, document, canvas);
		  	  
		  createImages(writer, document, canvas);
		  
		  createTextes(writer, document, canvas);
		  
		  canvas.restoreState();
	}

	protected void createBackgrounds(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas)
	{
		  Rectangle2D header =  getHeaderRect(document);
		  ShapePaintConfiguration rectConf = _options.getHeaderRectConf();
		  paint(document, canvas, header, rectConf, false);

		  Rectangle2D body =  getBodyRect(document);
		  rectConf = _options.getBodyRectConf();
		  paint(document, canvas, body, rectConf, true);

		  Rectangle2D footer =  getFooterRect(document);
		  rectConf = _options.getFooterRectConf();
		  paint(document, canvas, footer, rectConf, false);
	}

	
	protected void createImages(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas)
	{
		// The image is centered in the body frame at the configured zoom and drawn translucent.
		if(_options.getImage() != null)
		{
			Rectangle2D body =  getBodyRect(document);

			paintImage(canvas, body, _options.getImage(), (float)_options.getImageZoom());
		}

		if(_options.getLogoHeader() != null)
		{
			  Rectangle2D rectParent =  getHeaderRect(document);
			  // The logo box is the left third of the header or footer band, at full band height.
			  Rectangle2D body =  getLogoRect(document, rectParent);
			  paintHeaderLogo(canvas, body, rectParent, _options.getLogoHeader(), _options.getXLogoHeaderAlignment());
		}
		if(_options.getLogoFooter() != null)
		{
			  Rectangle2D rectParent =  getFooterRect(document);
			  Rectangle2D body =  getLogoRect(document, rectParent);
			  paintFooterLogo(canvas, body, rectParent, _options.getLogoFooter(), _options.getXLogoFooterAlignment());
		}
	}

	protected void createTextes(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas)
	{
		createHeaderTxt(writer, document, canvas);

		createBodyTxt(writer, document, canvas);
		
		createFooterTxt(writer, document, canvas);
	}
		
	
	protected void createHeaderTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas)
	{
		//> Version, nom, date
		TextPaintConfiguration headerConf = _options.getHeaderTxtConf();
		Font headerFont = getFont(headerConf);
		  Rectangle2D header =  getHeaderRect(document, getMarginIn(), getMarginIn());
		
		// Records whether any file name, date or version line was drawn, which decides below
		// whether the header text area shrinks.
		boolean firstLine = false;
		// The left column (file name) and the right column (date, then version) each stack
		// downward from the top of the inset header frame.
		float headerYLeft = (float)header.getMaxY();
		float headerLogoMarginL = 0;
		float headerLogoMarginR = 0;
		if(_options.getLogoHeader() != null)
		{
			// Alignment 0 puts the logo on the left, so the logo width pushes the file name right;
			// any other value pushes the right-aligned date and version left.
			if(_options.getXLogoHeaderAlignment() == 0)
				headerLogoMarginL = this.headerLogoMarginLeft;
			else
				headerLogoMarginR = this.headerLogoMarginLeft;
		}
		if(_options.getDisplayName())
		{
			String text = _options._txtFileName;
			if(text == null)
				text = _cvtDoc.getFileName();
			Phrase p = new Phrase(text, headerFont);
			// The baseline drops by this text's height so the line fits below the top edge.
			headerYLeft -= getFontHeight(text, headerFont);
			ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, p, (float)header.getX() + headerLogoMarginL, headerYLeft, 0);
			firstLine = true;
		}
		
		float headerYRight = (float)header.getMaxY();
		if(_options.getDisplayDate())
		{
			String text = _options.getCurrentDate()+" - "+_options.getCurrentTime();

			Phrase p = new Phrase(text, headerFont);
			headerYRight -= getFontHeight(text, headerFont);
			ColumnText.showTextAligned(canvas, Element.ALIGN_RIGHT, p, (float)header.getMaxX()-3 - headerLogoMarginR, headerYRight, 0);
			firstLine = true;
		}

		if(_options.getDisplayVersion())
		{
			String text = "GRIF 2025.10";

			Phrase p = new Phrase(text, headerFont);
			headerYRight -= getFontHeight(text, headerFont);
			// When a date line is above, one more point separates it from the version line.
			if(_options.getDisplayDate())
				headerYRight -= 1;
			ColumnText.showTextAligned(canvas, Element.ALIGN_RIGHT, p, (float)header.getMaxX()-3 - headerLogoMarginR, headerYRight, 0);
			firstLine = true;
		}
		
		// With top alignment the header text starts just below the lowest drawn line, e.g. top
		// 800, name height 7 gives 793, date 7 and version 7+1 give 785, so the new box ends at
		// 784.
		if(firstLine && headerConf != null && headerConf.getYAlignment() == UtilDrawText.TOP_ALIGNMENT)
		{
			float headerY = Math.min(headerYLeft,headerYRight);
			headerY -= 1;
			header = new Rectangle2D.Double(header.getX() + headerLogoMarginL, header.getY(), header.getWidth(), headerY - header.getY());
		}
		
		//> HeaderPageTxt
		String text = _options.getHeaderTxt();
		printTxt(writer, document, canvas, headerConf, header, text);
	}

	protected void createBodyTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas)
	{
		//> BodyText
		TextPaintConfiguration bodyConf = _options.getBodyTxtConf();
		if(bodyConf == null)
			bodyConf = PrintOptions.DEFAULT_WATERMARK_CONFIGURATION;
		Rectangle2D body =  getBodyRect(document, getMarginIn());
		// Body text is shown only when the document option Display/Watermark is set; otherwise the
		// empty string makes printTxt draw nothing.
		String text = _cvtDoc.getDocOptions().isProperty("Display", "Watermark")?
						_options.getBodyTxt()
						:"";
		canvas.saveState();
		{//-- Transparency
			PdfGState gstate = new PdfGState();
			// Opacity comes from getTransparency, 0.1, for both fill and stroke.
			gstate.setFillOpacity(getTransparency());
			gstate.setStrokeOpacity(getTransparency());
			canvas.setGState(gstate);

			printTxt(writer, document, canvas, bodyConf, body, text);
		}
		canvas.restoreState();

	}
	
	protected void createFooterTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas)
	{
		//> FooterPageTxt
		  TextPaintConfiguration footerConf = _options.getFooterTxtConf();
		  // The left inset adds the footer logo width so footer text starts right of the logo box.
		  Rectangle2D footer =  getFooterRect(document, getMarginIn() + footerLogoMarginLeft, getMarginIn(), getMarginIn());
		  String text = _options.getFooterTxt();
		  printTxt(writer, document, canvas, footerConf, footer, text);

		  // The "page N of" text is right-aligned to end at x, and the total template is placed 2
		  // points to its right, filling the footer's right edge.
		  float x = (float)footer.getMaxX()-this.total.getWidth()-2;
		  float y = (float)footer.getMinY();
		  Font footerFont = getFont(footerConf);
		  createPagination(writer, document, canvas , footerFont , x, y);
	}

	/**
	 * Add pagination
	 */
	protected final void createPagination(
		PdfWriter writer,
		com.lowagie.text.Document document,
		PdfContentByte canvas,
		Font footerFont, float x, float y) 
	{
		if(_withPagination)
		{
			try {
				// Page numbers are offset by the configured start, e.g. start 5 makes the first
				// written page 5.
				int numPage = _options.getNumPageStart() -1 + writer.getPageNumber();
				String text = ResCvt.msgFormat("DLG_PRINT_OPTION_PAGE_OF", String.valueOf(numPage));
				ColumnText.showTextAligned(canvas, Element.ALIGN_RIGHT, new Phrase(text, footerFont), x, y, 0);
				
				// The same template goes on every page; since it is filled only at close, all
				// pages show the final total.
				Image img = Image.getInstance(total);
				img.setAbsolutePosition(x+2,y);
				canvas.addImage(img);
			} catch (DocumentException ex) {
			}
		}
	}
	
	//== Txt
	//========
	
	protected float printTxt(PdfWriter writer, com.lowagie.text.Document document, PdfContentByte canvas, TextPaintConfiguration conf, Rectangle2D rect, String text)
	{
		// Null or empty text draws nothing and returns 0.
		if(text != null && !text.isEmpty())
		{
			if(conf == null)
				conf = DEFAULT_TXT_CONFIG;

			String htmlString = text;
			// Plain text is turned into HTML so the same parser splits it into lines for both
			// forms.
			if(!text.startsWith("<html>"))
				htmlString = TextWrapper.toHtml(text);

			List<String> lines = new ArrayList<>();

			StringReader strReader = new StringReader(htmlString);
			ArrayList lst = new ArrayList();

			try
			{
				lst = HTMLWorker.parseToList(strReader, null);
			}
			catch (IOException ex)
			{
			}
			// Each line is drawn on its own; blank lines have already been dropped.
			lines = getLines(lst);

			Font font = getFont(conf);

			int xAlignement = getXAlignement(conf);

			float x = getLocationX(rect, conf);
			float rotation = getRotation(document, conf);
			float y0 = getLocationY(rect, conf, lines);
			float y = y0;

			// Top alignment draws lines downward from the first baseline, each step being that
			// line's height plus one point.
			if(conf.getYAlignment() == UtilDrawText.TOP_ALIGNMENT)
			{
				float lastFontH = 0;
				for(int k=0; k<lines.size(); k++)
				{
					String s = lines.get(k);
					ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
					lastFontH = getFontHeight(s, font);
					
					if(k+1 < lines.size())
					{
						y -= lastFontH;
						y -= 1;
					}
				}

				return y0 - y - lastFontH;
			}
			else if(conf.getYAlignment() == UtilDrawText.CENTER_Y_ALIGNMENT)
			{
				int c = (int)Math.ceil(lines.size() / 2d);

				float lastFontH =0;
				for(int k=c-1; k>=0; k--)
				{
					String s = lines.get(k);
					ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
					lastFontH = getFontHeight(s, font);
					
					if(k-1 >= 0)
					{
						y += lastFontH;
						y += 1;
					}
				}

				// yTop is the top of the upper half, used for the block height returned below.
				float yTop = y + lastFontH;
				y = y0;
				// The lower half starts one line height plus one point below y0, using the height
				// of the last line drawn in the upper half.
				if(c < lines.size())
				{
					y -= lastFontH;
					y -= 1;
				}
				lastFontH =0;
				for(int k=c; k<lines.size(); k++)
				{
					String s = lines.get(k);
					ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
					lastFontH = getFontHeight(s, font);
					
					if(k+1 < lines.size())
					{
						y -= lastFontH;
						y -= 1;
					}
				}

				return yTop - y - lastFontH;
			}
			else if(conf.getYAlignment() == UtilDrawText.BOTTOM_ALIGNMENT)
			{
				float lastFontH = 0;
				// Bottom alignment draws from the last line upward starting at the frame bottom.
				for(int k=lines.size()-1; k >=0; k--)
				{
					String s = lines.get(k);
					ColumnText.showTextAligned(canvas, xAlignement, new Phrase(s, font), x, y, rotation);
					lastFontH = getFontHeight(s, font);
					
					if(k-1 >=0)
					{
						y += lastFontH;
						y += 1;
					}
				}
				// The result is the block height, e.g. two lines of height 7 give 7 + 1 + 7 = 15.
				y += lastFontH;
				return y - y0;
			}
		}

		return 0;
	}
	
	private List<String> getLines(List lst)
	{
		// Only the chunks of the first parsed element are read, so the parse list must not be
		// empty.
		ArrayList<Element> chuncks = ((Element)lst.get(0)).getChunks();
		
		List<String> lines = new ArrayList<>();
		for(Element ck : chuncks)
		{    			
			// Trimming and skipping blank chunks means empty lines in the source text produce no
			// gap.
			String l = ((Chunk)ck).getContent().trim();
			if(l.isBlank() || "\n".equals(l))
				continue;
			lines.add(l);
		}
		return lines;
		
	}


	/**
	 * Cache of built images per DocImage; the scaling applied at first build is kept for every
	 * later page.
	 */
	private Map<DocImage, Image> _mapImages = new HashMap<>();

	private void paintImage(PdfContentByte canvas, Rectangle2D rect, DocImage image, float zoom)
	{
		paint(canvas, null, rect, image, zoom, 0, false, false);
	}
	
	private void paintHeaderLogo(PdfContentByte canvas, Rectangle2D rect, Rectangle2D parentRect, DocImage image, int alignement)
	{
		paint(canvas, parentRect, rect, image, 0, alignement, true, false);
	}
	private void paintFooterLogo(PdfContentByte canvas, Rectangle2D rect, Rectangle2D parentRect, DocImage image, int alignement)
	{
		paint(canvas, parentRect, rect, image, 0, alignement, false, true);
	}
	
	private void paint(PdfContentByte canvas, Rectangle2D parentRect, Rectangle2D rect, DocImage image, float zoom, int alignement, boolean isHeaderLogo, boolean isFooterLogo)
	{
		if(image == null)
			return;

		try
		{
			Image pdfImage = createPdfImage(rect, image, zoom, isHeaderLogo, isFooterLogo);
			if(pdfImage == null)
				return;
			

			PdfGState gstate = new PdfGState();
			
			float x,y;
			// Logos sit on the bottom edge of their band, at the logo box's left edge or, when
			// right-aligned, one logo width in from the band's right edge.
			if(isHeaderLogo || isFooterLogo)
			{
				if(alignement == 0)
					x = (float)rect.getX();
				else
					x = (float)(parentRect.getMaxX() - (isHeaderLogo ? this.headerLogoMarginLeft : this.footerLogoMarginLeft));
				y = (float)parentRect.getY();
			}
			else
			{
				// Width and height are multiplied by the zoom so the image centers on the frame,
				// e.g. 200 points at zoom 0.5 gives 100, so x is centerX minus 50.
				float w = pdfImage.getWidth() * zoom;
				float h = pdfImage.getHeight() * zoom;
				x = (float)rect.getCenterX() - w / 2;
				y = (float)rect.getCenterY() - h / 2;
				  
				// Only the background image is translucent; logos keep the default graphic state.
				gstate.setFillOpacity(getTransparency());
				gstate.setStrokeOpacity(getTransparency());
			}
			pdfImage.setAbsolutePosition(x, y);

			canvas.saveState();
			canvas.setGState(gstate);
			canvas.addImage(pdfImage);
			canvas.restoreState();
		}
		catch (DocumentException ex)
		{}
	}

	private Image createPdfImage(Rectangle2D rect, DocImage image, float zoom, boolean isHeaderLogo, boolean isFooterLogo)
	{
		Image pdfImage = null;
		try
		{
			// An image already in the cache is reused as is, without rescaling or updating the
			// logo margins.
			pdfImage = _mapImages.get(image);
			if(pdfImage == null)
			{
				pdfImage = Image.getInstance(image.getImageSource(), null);
				if(isHeaderLogo || isFooterLogo)
				{
					// Logos are scaled to the box height keeping their aspect ratio, e.g. box
					// height 30 and a 200x100 image give width 60.
					float width = (float)(rect.getHeight() * pdfImage.getWidth() / pdfImage.getHeight());
					pdfImage.scaleToFit(width, (float)rect.getHeight());
					// The computed width becomes the margin used to shift header or footer text
					// away from the logo.
					if(isHeaderLogo)
						this.headerLogoMarginLeft = width;
					else
						this.footerLogoMarginLeft = width;
				}
				else
					pdfImage.scalePercent(zoom * 100);
				_mapImages.put(image, pdfImage);
			}
		}
		catch (DocumentException | IOException ex)
		{
		}
		// Null when the image could not be loaded and was not cached, which paint treats as
		// nothing to draw.
		return pdfImage;
	}
	
	
	private float footerLogoMarginLeft = 0;
	private float headerLogoMarginLeft = 0;
	
	protected void paint(com.lowagie.text.Document doc, PdfContentByte canvas, Rectangle2D rect, ShapePaintConfiguration conf, boolean forceTransparency)
	{
		// A null configuration paints no frame.
		if(conf == null)
			return;

		canvas.saveState();
		{
			if(conf.getBorderColor() != null)
			{
				// Rounded frames use a corner radius of 5 points.
				if(conf.isRoundedRect())
					canvas.roundRectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight(), 5);
				else
					canvas.rectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight());
				
				canvas.setColorStroke(conf.getBorderColor());
				canvas.setLineWidth(conf.getWidth());
				BasicStroke stroke = conf.getStroke();
				// The AWT stroke's cap, dash, join and miter settings are copied onto the PDF
				// canvas so the border matches its on-screen style.
				canvas.setLineCap(stroke.getEndCap());
				
				if(stroke.getDashArray() != null)
					canvas.setLineDash(stroke.getDashArray(), stroke.getDashPhase());
				else
					canvas.setLineDash(stroke.getDashPhase());
				
				canvas.setLineJoin(stroke.getLineJoin());
				canvas.setMiterLimit(stroke.getMiterLimit());
				canvas.stroke();			
			}

			// The fill is painted after the border, so it covers the inner half of the border
			// line.
			if(conf.getBgColor() != null)
			{
				if(conf.isRoundedRect())
					canvas.roundRectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight(), 5);
				else
					canvas.rectangle((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight());
				
				canvas.setColorFill(Color.white);
				canvas.setColorFill(conf.getBgColor());
				canvas.fill();
			}
		}
		canvas.restoreState();
	}

	public static Font getFont(TextPaintConfiguration conf)
	{
		// Null configuration gives the shared 7-point default font.
		if(conf == null)
			return DEFAULT_FONT;

		Font f = new Font();
		f.setFamily(conf.getFontName());
		f.setSize(conf.getFontSize());
		f.setStyle(conf.getFontStyle());
		f.setColor(conf.getColor());
		if(conf.isUnderlined())
			f.setStyle(f.getStyle() + com.lowagie.text.Font.UNDERLINE);

		return f;
	}

	private int getXAlignement(TextPaintConfiguration conf)
	{
		if(conf == null)
			return Element.ALIGN_LEFT;

		// Unknown alignment values fall back to left.
		switch(conf.getXAlignment())
		{
			case UtilDrawText.LEFT_ALIGNMENT:
				return Element.ALIGN_LEFT;
			case UtilDrawText.CENTER_X_ALIGNMENT:
				return Element.ALIGN_CENTER;
			case UtilDrawText.RIGHT_ALIGNMENT:
				return Element.ALIGN_RIGHT;
		}
		return Element.ALIGN_LEFT;
	}
	
	private float getLocationX(Rectangle2D rect, TextPaintConfiguration conf)
	{
		float l = (float)rect.getX();
		float r = (float)rect.getMaxX();
		


		if(conf == null)
			return l;

		switch(conf.getXAlignment())
		{
			case UtilDrawText.LEFT_ALIGNMENT:
				return l;
			case UtilDrawText.CENTER_X_ALIGNMENT:
				// Center alignment anchors at the horizontal midpoint; ColumnText then centers the
				// text on it.
				return l + ((r - l)/2);
			case UtilDrawText.RIGHT_ALIGNMENT:
				return r;
		}
		return l;
	}
	
	private float getLocationY(Rectangle2D rect, TextPaintConfiguration conf, List<String> lines)
	{
		// The result is the baseline of the first line drawn, in PDF coordinates where y grows
		// upward.
		float zero = (float)rect.getY();
		float height = (float)rect.getHeight();
		
		double rad = (conf==null?0:conf.getRotation());
		Font font = getFont(conf);
		float firstFontSize = (lines.isEmpty()?font.getSize() : getFontHeight(lines.get(0), font));
		
		// A null configuration is treated as vertically centered.
		int yAlignment = conf == null?UtilDrawText.CENTER_Y_ALIGNMENT:conf.getYAlignment();
		switch(yAlignment)
		{
			case UtilDrawText.TOP_ALIGNMENT:
				return zero+height - firstFontSize;
				
			case UtilDrawText.CENTER_Y_ALIGNMENT:
			{
				float centerFontSize = 0;
				// With an odd line count and no quarter-turn rotation, the baseline drops half a
				// line so the middle line centers on the frame, e.g. y 100, height 40, 3 lines of
				// 8 gives 116.
				if((rad == UtilDrawText.RotationEnum.ROT_0.getValue() || rad == UtilDrawText.RotationEnum.ROT_180.getValue()) && lines.size() % 2 != 0)
					centerFontSize =  firstFontSize / 2;
				return zero+height/2 - centerFontSize;
			}
				
			case UtilDrawText.BOTTOM_ALIGNMENT:
			default:
				return zero;
		}
	}

	private float getRotation(com.lowagie.text.Document document, TextPaintConfiguration conf)
	{
		if(conf == null)
			return 0;

		double rad = conf.getRotation();
		if(rad == UtilDrawText.RotationEnum.ROT_0.getValue())
			return 0;

		// The configured radians become degrees with the sign reversed, e.g. a value of pi/2
		// becomes -90.
		return (float)-Math.toDegrees(rad);
	}

	//== create Rect
	//================
	
	private static final float getVMargin()
	{
		// Header and footer bands keep 5 points from the page edge and from the body on each side.
		return 5;
	}

	public static final float getMarginIn()
	{
		// Text inset inside the header, body and footer frames.
		return 2;
	}

	protected float getTransparency()
	{
		// Opacity shared by the background image and the body text.
		return 0.1f;
	}

	
	private static Rectangle2D getLogoRect(com.lowagie.text.Document document, Rectangle2D rectParent)
	{
		return new Rectangle2D.Float((float)rectParent.getX(), (float)rectParent.getY(), (float)rectParent.getWidth() / 3, (float)rectParent.getHeight());
	}
	
	private static Rectangle2D getHeaderRect(com.lowagie.text.Document document)
	{
		return getHeaderRect(document, 0, 0);
	}

	protected static Rectangle2D getHeaderRect(com.lowagie.text.Document document, float marginInH, float marginInV)
	{
		float vMargin = getVMargin();
		// The header band fills the top margin minus 5 points on each side, e.g. top 742 and top
		// margin 50 give y 747 and height 40.
		return new Rectangle2D.Float(document.left()+marginInH, document.top()+vMargin+marginInV, document.right()-document.left() - 2 * marginInH, document.topMargin()-vMargin*2 - 2 * marginInV);
	}

	private static Rectangle2D getFooterRect(com.lowagie.text.Document document)
	{
		return getFooterRect(document, 0, 0, 0);
	}

	public static Rectangle2D getFooterRect(com.lowagie.text.Document document, float margin)
	{
		return getFooterRect(document, margin, margin, margin);
	}
	public static Rectangle2D getFooterRect(com.lowagie.text.Document document, float marginLeft, float marginRight, float marginInV)
	{
		float vMargin = getVMargin();
		// The footer band starts 5 points above the page bottom and fills the bottom margin minus
		// 5 points on each side.
		return new Rectangle2D.Float(document.left()+marginLeft, vMargin+marginInV, document.right()-document.left() - (marginLeft + marginRight), document.bottomMargin()-vMargin*2 - 2 * marginInV);
	}

	public static Rectangle2D getBodyRect(com.lowagie.text.Document document)
	{
		return getBodyRect(document, 0);
	}
	private static Rectangle2D getBodyRect(com.lowagie.text.Document document, float marginIn)
	{
		// The body frame is the area between the document margins, inset on all sides.
		return new Rectangle2D.Float(document.left()+marginIn, document.bottom()+marginIn, document.right()-document.left() - (2 * marginIn), document.top()-document.bottom() - 2 * marginIn);
	}

	@Override
	public void onCloseDocument(PdfWriter writer, com.lowagie.text.Document document) 
	{
		if(_withPagination)
		{
			// The total is offset like the page numbers, e.g. start 1 and 12 pages give 12.
			int numPage = _options.getNumPageStart() -1 + totalPageCount;
			printPageCount(numPage);
		}

	}
	protected void printPageCount(int numPage)
	{
		// The count is written at the template origin, in the footer font.
		ColumnText.showTextAligned(total, Element.ALIGN_LEFT, new Phrase(String.valueOf(numPage), getFont(_options.getFooterTxtConf())), 0, 0, 0);

	}


}
