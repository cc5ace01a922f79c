package Util.Graphics;

import Cvt.Res.ResCvt;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtColor;
import Util.EnumWithDesc;
import Util.Txt.StringTokenizerDelim;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.text.AttributedString;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a rectangular zone representing a text to display.<BR>
 * The initial information must be stored in a object implementing IRecupInfo. this allow to pass complex information to display in the bulleTxt (not only a simple string) <BR>
 * The best way to use it, it to create the object as a member of your class and to reuse it when information changes. for that, you can use the "copy" method <BR>
 *
 * This is the process to follow:
 * <OL>
 * <LI> create the object (generally only once in the owner class)
 * <LI> define the objet that contains the initial information (need to implements the IRecupInfo interface)
 * <LI> define the position of the text zone using "setCoord" (the x and y represent the element where the text object and not the start of the text)
 * <LI> define the size of the border used to compute the size of the text rectangle using "setBorder"
 * <LI> define the alignment of the text inside this rectangle using "setXAlignment" and "setYAlignment"
 * <LI> define the rotation of the border and text using "setRotation"
 * <LI> call the "computeDimension" method with a graphic context to compute the size of the zone that will contains the text to draw
 * <LI> call the "draw" method with a graphic context to perform the drawing. The drawing is done inside the previously computed rectangle presented by the "getX", "getY", "getWidth", "getHeight" methods.
 * </OL>
 *
 */
public class UtilDrawText
{

	/** Alignment for the left of the text zone.<BR> This alignment match the left border for non displaced element, or the upper border for 90° element. */
	public static final int LEFT_ALIGNMENT     = 1 ;
	/** Alignment at the center of the text zone.<BR> This alignment match the horizontal middle border for non displaced element, or the middle vertically for 90° element. */
	public static final int CENTER_X_ALIGNMENT = 2 ;
	/** Alignment for the right of the text zone.<BR> This alignment match the right border for non displaced element, or the lowest border for 90° element. */
	public static final int RIGHT_ALIGNMENT    = 3 ;
	/** Alignment for the top of the text zone.<BR> This alignment match the upper border for non displaced element, or the right border for 90° element. */
	public static final int TOP_ALIGNMENT      = 1 ;
	/** Alignment at the center of the text zone.<BR> This alignment match the vertical middle border for non displaced element, or the vertical middle border for 90° element. */
	public static final int CENTER_Y_ALIGNMENT = 2 ;
	/** Alignment for the bottom of the text zone.<BR> This alignment match the lower border for non displaced element, or the left  border for 90° element. */
	public static final int BOTTOM_ALIGNMENT   = 3 ;

	public static enum RotationEnum implements Util.EnumWithDesc {
		ROT_0   (0                     , "DLG_TXTPAINT_LAYOUT_ROTATION_0"),
		ROT_45  (Math.PI / 4           , "DLG_TXTPAINT_LAYOUT_ROTATION_45"),
		ROT_90  (Math.PI / 2           , "DLG_TXTPAINT_LAYOUT_ROTATION_90"),
		ROT_180 (Math.PI               , "DLG_TXTPAINT_LAYOUT_ROTATION_180"),
		ROT_270 (-Math.PI / 2          , "DLG_TXTPAINT_LAYOUT_ROTATION_270"),
		ROT_315 (-Math.PI / 4          , "DLG_TXTPAINT_LAYOUT_ROTATION_315");

		private double _rad;
		private String _descKey;

		RotationEnum(double rad, String descKey)
		{
			this._rad   = rad;
			this._descKey = descKey;
		}

		/**
		 * @return the rotation angle in radians
		 */
		public double  getValue () {return this._rad;}
		@Override
		public String getDesc       () {return ResCvt.getString(_descKey);}
		@Override
		public EnumWithDesc[] getValues () {return values();}
		@Override
		public String toString      () {return this.getDesc();}

		public static RotationEnum fromValue (double rad)
		{
			// Exact double equality, so only the enum's own values match. Any other angle returns
			// null.
			for (RotationEnum rot:values())
				if (rot.getValue() == rad)
					return rot;
			return null;
		}
	}

	/** the x position of the text zone. This is the position of the rectangle used to draw the text,
	 * this is not directly the beginning of the text itself but the box containing the text. */
	private double  _x                  = 0.0 ;
	/** the y position of the text zone. This is the position of the rectangle used to draw the text,
	 * this is not directly the beginning of the text itself but the box containing the text. */
	private double  _y                  = 0.0 ;   // position du texte

	/** the real width of the whole displayed text. */
	private double _txtWidth = 0 ;
	/** the real height of the whole displayed text. */
	private double _txtHeight = 0 ;

	/** the forced width for the text zone. After the text has been computed. */
	private double _forcedZoneWidth		= -1;
	/** the forced height for the text zone. After the text has been computed. */
	private double _forcedZoneHeight	= -1;

	/** the rotation of the text in radians. Use the constants of RotationEnum. */
	private double _rotation		    = RotationEnum.ROT_0.getValue() ;
	/** the source of the information to display. */
	private IRecupInfo  _srcInfo            = null ;

	/** the number of pixel for the space between two lines */
	private double  _interLine          = 5.0 ;
	/** the number of pixel used as a border arround the text. */
	private double  _border             = 5.0 ;

	/** the alignment of the text, use the constant of this class. */
	private int    _alignmentX         = LEFT_ALIGNMENT ;
	/** the alignment of the text, use the constant of this class. */
	private int    _alignmentY         = TOP_ALIGNMENT ;

	/** a flag used to draw the text zone boundary */
	private boolean _encadreZone        = false;
	/** true if the text has to be underlined false otherise */
	private boolean _underlined         = false;

	/** Create a new object to draw a particular text. This method create an object using the default border, no alignement and no rotation. the information source has to be set using the "setInfo" method or the settings copied using the "copy" method*/
	public UtilDrawText() {this(null);}
	/** Create a new object to draw a particular text comming from a source object. This method create an object using the default border, no alignement and no rotation. */
	public UtilDrawText(IRecupInfo src) {this._srcInfo = src;}
	/** copy all the information from another object (to limit the objet creation). Be careful that the original object must have computed its size (using the "computeDimension" ) */
	public void copy(UtilDrawText src) {
		// Forced sizes, the underline flag and the info source are not copied. The underline flag
		// is not copied either.
		this._x           = src._x;
		this._y           = src._y;
		this._txtWidth    = src._txtWidth;
		this._txtHeight   = src._txtHeight;
		this._interLine   = src._interLine;
		this._border      = src._border;
		this._alignmentX  = src._alignmentX;
		this._alignmentY  = src._alignmentY;
		this._rotation    = src._rotation;
		this._encadreZone = src._encadreZone;
	}

	/** define the info on the text to display.
	 */
	public void setInfo(IRecupInfo grf){this._srcInfo = grf;}


	/**
	 * Define the position of the text zone. the text is attached to this position.<br>
	 * This is the position of the rectangle used to draw the text, this is not directly the beginning of the text itself but the box containing the text.
	 */
	public boolean setCoord(double x, double y) {this._x = x; this._y = y; return true;}

	/**
	 * Define the alignment of the text inside the text zone. This parameter doesn't change by the rotation of the text.
	 * @param val the alignment, possible values are:
	 * - LEFT_ALIGNMENT : left for horizontal alignment and top for vertical alignment.
	 * - CENTER_X_ALIGNMENT : center horizontal alignment and center vertical alignment.
	 * - RIGHT_ALIGNMENT : right horizontal alignment and bottom vertical alignment.
	 * @see #setYAlignment
	 */
	public void setXAlignment(int val) {assert (val >= LEFT_ALIGNMENT) && (val <= RIGHT_ALIGNMENT); this._alignmentX = val;}

	/**
	 * Define the alignment of the text inside the text zone. This parameter doesn't change by the rotation of the text.
	 * @param val the alignment, possible values are:
	 * - TOP_ALIGNMENT :  top vertical alignment and left for horizontal alignment.
	 * - CENTER_Y_ALIGNMENT :  center vertical alignment and center horizontal alignment.
	 * - BOTTOM_ALIGNMENT : bottom vertical alignment and right horizontal alignment.
	 */
	public void setYAlignment(int val) {assert (val >= TOP_ALIGNMENT) && (val <= BOTTOM_ALIGNMENT) ; this._alignmentY = val;}

	/**
	 * define the angle of rotation of the text. AFTER a new call to the ""computeDimension" method the text MUST be entirely inside the drawn rectangle.
	 * @param angle the rotation angle in radian, like 0, π/2, π or -π/2.
	 * Use the enum "UtilDrawText.RotationEnum" to easily manipulate these constant.
	 */
	public void setRotation(double angle) {this._rotation = angle;}

	/**
	 * Define the size (in pixel) of the border used to compute the size of the text rectangle
	 */
	public void setBorder(int border) {this._border = border;}

	/**
	 * Define if the text has to be underlined under the text
	 */
	public void setUnderlined(boolean underlined) {this._underlined = underlined;}

	/**
	 * Define the interline of the text. the interline is used only if there are multiple lines of text (with the character \n on the text, or if it 's a additive text.<br>
	 * The interline is not used around the text to compute the size of the rectangle.
	 * @see #getInterline
	 */
	public void setInterLine(double interLine) {this._interLine = interLine;}

	/**
	 * Get the size (in pixel) of space between each lines of text, (when the variable contains several lines using the eol \n)
	 * @see #setInterLine
	 */
	public double getInterline() {return this._interLine;}

	/**
	 * Used this to draw or not a frame around the zone of the text.
	 */
	public void setEncadreZone(boolean encadre) {this._encadreZone = encadre;}

	/**
	 * @return true if the zone around the text has to be drawned.
	 */
	public boolean getEncadreZone() {return this._encadreZone;}

	/**
	 * @return the border value, in pixel, used during the drawing.
	 */
	public int getBorder() {return (int)this._border;}

	/**
	 * @return the upper-left x coordinate of the text zone includings the margin if any.
	 */
	public double getX() {return this._x;}

	/**
	 * @return the upper-left y coordinate of the text zone includings the margin if any.
	 */
	public double getY() {return this._y;}

	/**
	 * @return The text width.
	 */
	public double getWidth() { return Math.max(getTxtDrawingWidth(), _forcedZoneWidth); }

	/**
	 * @return The text height.
	 */
	public double getHeight() { return Math.max(getTxtDrawingHeight(), _forcedZoneHeight);}

	/**
	 * Return a value unsafe because the drawing has angle ant not this is not the real drawing but the drawing before the rotation.
	 * Use {@link #getTxtDrawingWidth()} to get the width of the drawing, displayed on screen.
	 * @return The text width.
	 */
	public double getTxtWidth() { return _txtWidth;}

	/**
	 * Return a value unsafe because the drawing has angle ant not this is not the real drawing but the drawing before the rotation.
	 * Use {@link #getTxtDrawingHeight()} to get the height of the drawing, displayed on screen.
	 * @return The text height.
	 */
	public double getTxtHeight() { return _txtHeight;}

	/**
	 * @return the width of the text on screen after the angle.
	 */
	public double getTxtDrawingWidth() {
		// Axis-aligned bounding box of the rotated text rectangle. Example: width 100, height 20
		// at ROT_45 gives about 70.7 + 14.1 = 84.9 pixels wide.
		return Math.abs(_txtWidth * Math.cos(_rotation)) + Math.abs(_txtHeight * Math.sin(_rotation));
	}

	/**
	 * @return the height of the text on screen after the angle.
	 */
	public double getTxtDrawingHeight() {
		// Same bounding-box rule on the vertical axis. At ROT_90 the width and height swap, so 100
		// x 20 gives a height of 100.
		return Math.abs(_txtWidth * Math.sin(_rotation)) + Math.abs(_txtHeight * Math.cos(_rotation));
	}

	/**
	 * Return the width of the element that must be used to make the text aligment. it takes in account the rotation of the text.<BR>
	 * For a 0° of rotation it return the width of the text, for 90° for example it return the height of the text.
	 */
	public double getWidhtForTxtAligment() {
		// Exact double comparison against 0. Any rotation other than ROT_0, including ROT_180,
		// uses the swapped dimension.
		if (this._rotation == RotationEnum.ROT_0.getValue())
			return this.getWidth();
		return this.getHeight();
	}

	/**
	 * Return the height of the element that must be used to make the text aligment. it takes in account the rotation of the text.<BR>
	 * For a 0° of rotation it return the height of the text, for 90° for example it return the width of the text.
	 */
	public double getHeightForTxtAligment() {	if (this._rotation == RotationEnum.ROT_0.getValue()) return this.getHeight(); return this.getWidth();}

	/**
	 * @return the point at the top middle of the text zone
	 */
	public Point2D getTopCenter()      {return new Point2D.Double(this.getX() + this.getWidth()/2.0, this.getY());}
	/**
	 * @return the point at the bottom middle of the text zone
	 */
	public Point2D getBottomCenter()	{return new Point2D.Double(this.getX() + this.getWidth()/2.0, this.getY() + this.getHeight());}
	/**
	 * @return the point at the center of the text zone
	 */
	public Point2D getCenter()        {return new Point2D.Double(this.getX() + this.getWidth()/2.0, this.getY() + this.getHeight()/2.0);}

	/**
	 * @return the element rectangle need to draw text.
	 */
	public Rectangle getBounds() { return new Rectangle((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight()); }

	/**
	 * @return the element rectangle need to draw text (including border).
	 * @see #getBounds
	 */
	public Rectangle2D getRectangle2D() { return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());}

	/**
	 * Draw the area where the text must be drawn.<BR>
	 * The drawing will be done only if the text is not empty.<BR>
	 * The y position is unchanged after the call of this method.
	 * @param g a valid 2d graphic context
	 */
	public boolean draw(Graphics2D g) {return this.draw(g, g.getBackground(), g.getColor());}
	/**
	 * Draw the area where the text must be drawn.<BR>
	 * The drawing will be done only if the text is not empty.<BR>
	 * If the background color parameter is set at null, a transparent drawing is done.<BR>
	 * The y position is unchanged after the call of this method.<BR>
	 * @param g a valid 2d graphic context
	 * @param backgroundColor the color used to draw the text background
	 * @param foregroundColor the color used to draw the text
	 */
	public boolean draw(Graphics2D g, Color backgroundColor, Color foregroundColor) {return this.draw(g, backgroundColor, foregroundColor, null);}
	/**
	 * Draw the area where the text must be drawn.<BR>
	 * The drawing will be done only if the text is not empty.<BR>
	 * If the background color parameter is set at null, a transparent drawing is done.<BR>
	 * The y position is unchanged after the call of this method.<BR>
	 * @param g a valid 2d graphic context
	 * @param backgroundColor the color used to draw the text background
	 * @param foregroundColor the color used to draw the text
	 * @param borderColor the color used to draw the text border (null to avoid the border drawing)
	 */
	public boolean draw(Graphics2D g, Color backgroundColor, Color foregroundColor, Color borderColor) {
		return drawWithAddInfo(g, backgroundColor, foregroundColor, borderColor);
	}

    /**
     * One shared instance for every UtilDrawText. The synchronized on drawWithAddInfo locks only
     * the current object, so two different objects drawing at once share this helper.
     */
    private static UtilDrawText __txtComputer = new UtilDrawText();
	/**
	 * Draws the main text, then stacks each additional info below it, each one starting one
	 * interline below the previous shape's bottom. Returns false without drawing when the main
	 * text is blank and there are no additional infos.
	 */
	public synchronized boolean drawWithAddInfo(Graphics2D g, Color backgroundColor, Color foregroundColor, Color borderColor) {
		String info = this._srcInfo.getInfo(g) ;
		List<RecupInfo> infos = this._srcInfo.getAddInfos(g);
		// The main text must not be null, because isBlank is called on it directly.
		if (info.isBlank() && ( infos == null || infos.isEmpty()))
			return false;

        // Returns the y just below the last line of the main text. The main text is drawn even
        // when it is blank, in which case drawText draws nothing and returns the top of the zone.
        double yTop = drawText(g, null, null, info, backgroundColor , foregroundColor, borderColor, StrokeUtils.BASIC_STROKE_1, true);
		yTop += this.getInterline();

        if (infos != null) {
            double internalBorder = 0.0 ;

            // Uses isEmpty and not isBlank, so a main text made only of spaces still keeps the
            // interline.
            if (info.isEmpty())
            	yTop -= this.getInterline(); // no interline before the first additional text when the main text is empty

			for (RecupInfo i:infos) {
			  // The graphics state is saved here and restored in the finally block, so that one
			  // info's configuration does not carry over to the next info or to the caller.
			  Font font = g.getFont();
			  Stroke stroke = g.getStroke();
			  Color col = g.getColor();
			  Color bg = g.getBackground();
			  boolean fitToText = false;
			  try {
                  // default values
			      Color          bg_i     = backgroundColor;
                  Color          fg_i     = foregroundColor;
                  Color          border_i = borderColor;
                  Stroke stroke_i = StrokeUtils.BASIC_STROKE_1;
                  boolean userForeground = false;
                  boolean userBackground = false;

                  // Each info starts from this object's settings, not those left by the previous info:
                  // the helper takes this object's position, sizes, alignment and rotation, so that a
                  // text configuration can change its settings without altering this object. Forced
                  // sizes, underline and the source are not copied.
                  __txtComputer.copy(this);
                  __txtComputer.setUnderlined(false);
                  if (i.getTextConf() != null) {
                      i.getTextConf().configureGraphics(g);
                      i.getTextConf().configureDrawText(__txtComputer);
                      // Any non-null color left on g after configureGraphics counts as a user
                      // foreground, even if configureGraphics did not change it.
                      if (g.getColor() != null){
                          fg_i = g.getColor();
                          userForeground = true;
                      }
                  }
			      if (i.getRectConf() != null) {
                      i.getRectConf().configureGraphic(g);
                      if (i.getRectConf().getColor() != null){
                          border_i = i.getRectConf().getColor();
                      }
                      stroke_i = i.getRectConf().getStroke();
                      if (i.getRectConf().getBgColor() != null){
                          bg_i = i.getRectConf().getBgColor();
                          userBackground = true;
                      }

			          internalBorder = i.getRectConf().getWidth();
			          fitToText = i.getRectConf().isFitToText();
	              }
	              // The foreground is adjusted for contrast unless the user set both colors.
	              if (   bg_i != null
	                  && fg_i != null
	                  && ( !userForeground || !userBackground )
	                  ) {
	                  // keep user if both are defined by the user, ensure readable if not both are defined.
                      fg_i = CvtColor.ensureReadableForeground(bg_i, fg_i);
                  }
    	          double interline = this.getInterline();
    	          // internalBorder is 0 unless a rectangle configuration supplies a width.
    	          Rectangle2D size_i = __txtComputer.computeTextDimension(g, i.getTxt(), internalBorder, interline);
    	          RectangularShape shape ;
    	          if (i.getRectConf() != null) {
    	              // When fitToText is set, the shape is centered on this zone with the text's
    	              // own width. Otherwise it spans the full zone width. In both cases the shape
    	              // is inset by internalBorder top and bottom.
    	              if (fitToText) {
    	                  shape =  (RectangularShape)i.getRectConf().getShape(this.getCenter().getX() - size_i.getWidth()/2.0, yTop + interline + internalBorder, size_i.getWidth(), size_i.getHeight() - internalBorder*2.0);
    	              }
    	              else {
    	                  shape =  (RectangularShape)i.getRectConf().getShape(this.getX(), yTop + interline + internalBorder, this.getWidth(), size_i.getHeight() - internalBorder*2.0);
    	              }
    	          }
    	          else {
    	              shape = new Rectangle2D.Double(this.getX(), yTop + interline, this.getWidth(), size_i.getHeight());
    	          }
				  __txtComputer.drawText(g, shape, size_i, i.getTxt(), bg_i, fg_i, border_i, stroke_i, info.isEmpty());
	              // The next info starts below this shape. For example, a maxY of 120 with an
	              // interline of 5 puts the next one at 125.
	              yTop = shape.getBounds2D().getMaxY() + interline;
			  }
			  finally {
                  g.setFont(font);
                  g.setStroke(stroke);
                  g.setColor(col);
                  g.setBackground(bg);
                  // Reset so that an info without a rectangle configuration does not inherit the
                  // previous info's border.
                  internalBorder = 0.0 ;
			  }
			}
		}
		return true;
	}

	/**
	 * Draw the text at the already computed and stroke to the given point with the given colors.<BR>
	 * The text may have an angle, in that case the rotation is done automatically.<BR>
	 * The prior information on the text itself (string, font, rotation, etc.) and the size of the text zone must have been set and computed by calling the correct method.<BR>
	 * @param g a valid 2d graphic context
	 * @param dest the position of the text
	 * @param txtDimension the dimmension of the text, this is usefull for selection drawing.
	 * @param infos the string to be drawn inside
	 * @param backgroundColor the color used to draw the text background
	 * @param foregroundColor the color used to draw the text
	 * @param borderColor the color used to draw the border (null to avoid the border drawing)
	 * @param strokeBorder the stroke used to draw the border
	 * @param includeExternalBorder true if the layout and aligment process has to include the external border. this allow to draw only the border of under the text (but out of the border)
	 */
	public double drawText(Graphics2D g, RectangularShape dest, Rectangle2D txtDimension, String infos, Color backgroundColor , Color foregroundColor, Color borderColor, Stroke strokeBorder,
	                       boolean includeExternalBorder) {
		assert(g != null);
		assert (foregroundColor != null);
		// A blank text skips all drawing, including the background and the border, and the top of
		// dest is returned.
		boolean emptyLine = infos.isBlank();
		// The colour, stroke and any other state saved here are restored in the finally block,
		// even if drawing throws an exception.
		CvtGraphicsState state = CvtGraphicsState.saveState(g);
		if (dest == null)
			dest = this.getRectangle2D();

		double yTop = dest.getY();
		try
		{
			if ( !emptyLine )
			{
	            if (backgroundColor != null) {
	            	g.setColor(backgroundColor);
	            	g.fill(dest) ;
	            }
	            if (borderColor != null) {
	                g.setColor(borderColor);
                    g.setStroke(strokeBorder);
                    g.draw(dest);
                    // Restores the saved stroke so that the text is not drawn with the border
                    // stroke.
                    g.setStroke(state.stroke);
                }

            		g.setColor(foregroundColor);

				if (this._rotation != RotationEnum.ROT_0.getValue())
				{
					if (txtDimension == null)
						txtDimension = new Rectangle2D.Double(dest.getCenterX() - _txtWidth/2.0, dest.getCenterY() - _txtHeight/2.0, _txtWidth,_txtHeight);
					AffineTransform rotation = AffineTransform.getRotateInstance(this._rotation, dest.getCenterX(), dest.getCenterY());
					Shape textRotated = rotation.createTransformedShape(txtDimension);
					Rectangle2D textRotatedBounds = textRotated.getBounds2D();

					/* compute the end of the text after the rotation */
					double xTranslate = 0 ;
					// The translation moves the rotated bounding box to dest's left or right edge.
					// CENTER leaves it at 0, which keeps it centered.
					if (_alignmentX == LEFT_ALIGNMENT)
						xTranslate = dest.getX() - textRotatedBounds.getX() ;
					else if (_alignmentX == RIGHT_ALIGNMENT)
						xTranslate = dest.getMaxX() - textRotatedBounds.getMaxX() ;
					double yTranslate = 0 ;
					if (_alignmentY == TOP_ALIGNMENT)
						yTranslate = dest.getMinY() - textRotatedBounds.getMinY() ;
					else if (_alignmentY == BOTTOM_ALIGNMENT)
						yTranslate = dest.getMaxY() - textRotatedBounds.getMaxY() ;

					// A copy is used so the translate and rotate do not change g. It is disposed
					// after drawing.
					Graphics2D localG2d = (Graphics2D)g.create();
					localG2d.translate(xTranslate, yTranslate);
					localG2d.rotate(this._rotation, dest.getCenterX(), dest.getCenterY());

					/* compute the text drawing with borders. but the bounding box for the alignement, using the extern border to compute the size for alignement */
					yTop = drawText(localG2d, txtDimension, txtDimension, this._border, infos, includeExternalBorder);

					localG2d.dispose();
				}
				else
				{
					yTop = drawText(g, dest, txtDimension, this._border, infos, includeExternalBorder);
				}
			}
		}
		finally
		{
			CvtGraphicsState.restoreState(g, state);
		}
		return yTop;
	}

	/** Draw the text If it has been previously set.<BR>
	 * The rotation, corrdinates and border must have been set to the correct values before the call.<BR>
	 * @param g a valid 2d graphic context
	 * @return The last y coordinates available
	 */
	public double drawText(Graphics2D g) {
		return this.drawText(g, null, null, this._border, this._srcInfo.getInfo(g), true);
	}

	/**
	 * Draw the text at the already computed and stroke to the given point. using the already set color <br>
	 * The prior information on the text itself (string, font, rotation, etc.) and the size of the text zone must have been set and computed by calling the correct method.<BR>
	 * The border specified here may be different than the border used to compute the bounding box.<BR>
	 * @param g a valid 2d graphic context
	 * @param dest the zone where the text is drawn
	 * @param txtDimension the dimension of the text
	 * @param externalBorder the number of pixel between the provided rectangle and the drawned text for the alignement. because it may be different than the border use to compute the size of the rectangl, the first line drawn may not be at the awaited height
	 * @param infos the string to be drawn
	 * @param includeExternBorder true if the layout and aligment process has to include the external border. this allow to draw only the border of under the text (but out of the border)
	 * @return The last y coordinates available
	 */
	public double drawText(Graphics2D g, RectangularShape dest, Rectangle2D txtDimension, double externalBorder, String infos, boolean includeExternBorder)
	{
		assert (g != null) ;
		if (dest == null)
			dest = this.getRectangle2D();
		if (txtDimension == null)
			txtDimension = new Rectangle2D.Double(0,0,this._txtWidth,this._txtHeight);

		double dy = 0.0;
		double allignmentWidht = dest.getWidth();
		double allignmentHeight = dest.getHeight() ;

		if(this._alignmentY == CENTER_Y_ALIGNMENT) {
			// Centers the text minus both borders. Example: a zone height of 100 and a text height
			// of 40 with a border of 5 gives dy = (100 - 30) / 2 = 35.
			dy = (allignmentHeight - (txtDimension.getHeight() - 2.0* externalBorder)) / 2.0  ;
		}
		else if(this._alignmentY == BOTTOM_ALIGNMENT)	{
			// Removes only one border, so the bottom border stays under the text.
			dy = allignmentHeight - (txtDimension.getHeight() - externalBorder) ;
		}
		// yTop is never above the external border when includeExternBorder is true.
		double yTop = dest.getY() + Math.max(dy, (includeExternBorder?externalBorder:0)) ;

		FontMetrics metrics = g.getFontMetrics() ;
		double lineHeight = this.getLineHeight(g);

		StringTokenizerDelim st = new StringTokenizerDelim(infos, "\n");

		while (st.hasMoreElements())
		{
			String line = st.nextToken();
			// Tabs become four spaces before measuring, so the measured width matches the drawn
			// string.
			line = line.replace("\t", "    ");
			int lineWidth = metrics.stringWidth(line);
			// calculate alignment
			double dx = 0;
			if(this._alignmentX == CENTER_X_ALIGNMENT) {
				dx = (allignmentWidht - lineWidth) / 2.0 ;
			}
			else if(this._alignmentX == RIGHT_ALIGNMENT)
				dx = allignmentWidht - lineWidth - externalBorder;

			// A negative or small dx is raised to the border, so text wider than the zone stays
			// left-aligned and may overflow on the right.
			float xStart = (float) (dest.getX() + Math.max(dx, externalBorder)) ;
			// The line height is the ascent only, so the baseline sits one ascent below the line
			// top.
			float yBaseLine = (float) (yTop + lineHeight) ;

			AttributedString as = makeAttributes(g, line, g.getFont(), this._underlined);
			g.drawString(as.getIterator(), xStart, yBaseLine);

			yTop += lineHeight + _interLine;
		}
		// Removes the interline added after the last line. With no lines at all, the result is the
		// start y minus one interline.
		return yTop - _interLine;
	}

	/**
	 * Compute the string with the good attributes according to the font and underlined configuration.
	 */
    private AttributedString makeAttributes(Graphics2D g2D, String line, Font font, boolean underline) {
		AttributedString textAttributes = new AttributedString(line);
		textAttributes.addAttribute( TextAttribute.FAMILY,
		                             font.getFamily() );
		textAttributes.addAttribute( TextAttribute.WEIGHT,
                					 font.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR );
		textAttributes.addAttribute( TextAttribute.POSTURE,
                        			 font.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR );
		// printing uses the font size as is, other drawings use a reduced size
		if (g2D instanceof ProxyPrintGraphics2D)
		    textAttributes.addAttribute( TextAttribute.SIZE,    font.getSize2D());
		else
		    textAttributes.addAttribute( TextAttribute.SIZE, font.getSize2D() * 0.9);

		textAttributes.addAttribute(TextAttribute.KERNING , TextAttribute.KERNING_ON);
		if (underline)
		    textAttributes.addAttribute(TextAttribute.UNDERLINE , TextAttribute.UNDERLINE_ON, 0, line.length());
		return textAttributes;
    }


	/** compute the new size of the text based on an another string. using the already set border, and rotation. */
	public void computeDimension(Graphics2D g, String txt)
	{
		assert(g != null);
		// Guards the case where assertions are disabled.
		if (g == null)
			return;

		/* save the transformation done by the component in order to reset it 'til the end */
		AffineTransform tr = g.getTransform();

		double externalBorder = this._border;
		double internalBorder = 0.0 ;
		double interline = this.getInterline();

		try
		{
			Rectangle2D size = computeTextDimension(g, txt, internalBorder, interline);

			List<RecupInfo> infos = this._srcInfo.getAddInfos(g);
			if (infos != null)
			{
				for (RecupInfo i:infos)
				{
				  Font font = g.getFont();
				  Color col = g.getColor();
				  try
				  {
					  if (i.getTextConf() != null)
						  i.getTextConf().configureGraphics(g);
					  if (i.getRectConf() != null)
				          internalBorder = i.getRectConf().getWidth();
					  interline = this.getInterline();
					  Rectangle2D size_i = computeTextDimension(g, i.getTxt(), internalBorder, interline);
					  // Widths combine by maximum and heights by sum. The interlines between the
					  // stacked infos are not added here.
					  size.setRect(0,0,Math.max(size.getWidth(), size_i.getWidth()), size.getHeight() + size_i.getHeight());
				  }
				  finally
				  {
				      g.setFont(font);
				      g.setColor(col);
                      internalBorder = 0.0 ;
				  }
				}
			}
			// Adds one interline between the main text and the infos when both exist. getAddInfos
			// is called a second time, and an empty, non-null list still counts.
			double interlineBetweenTxtAndInfo = (txt != null && !txt.isEmpty() && this._srcInfo.getAddInfos(g) != null)?interline:0.0;
			// The external border is added on every side. Example: 80 x 30 with a border of 5
			// gives 90 x 40.
			this._txtWidth = size.getWidth() + 2.0 * externalBorder;
			this._txtHeight = size.getHeight() + 2.0 * externalBorder + interlineBetweenTxtAndInfo;
		}
		finally
		{
			g.setTransform(tr);
		}
	}

	/** compute the new size of the text based on the information stored inside this object. using the already set border, and rotation. */
	public void computeDimension(Graphics2D g) { this.computeDimension(g, this._srcInfo.getInfo(g)); }

	private Rectangle2D computeTextDimension(Graphics2D g, String txt, double border, double interline) {
		FontMetrics metrics = g.getFontMetrics() ;
		double lineHeight = this.getLineHeight(g);

		// When a size is forced, the border is subtracted instead of added, which shrinks the
		// natural size so the forced size wins in getWidth and getHeight.
		double hBorder = (this._forcedZoneWidth > 0)?-border:border;
		double vBorder = (this._forcedZoneHeight > 0)?-border:border;

		double txtWidth = 0 ;
		// With no lines, the height is still two borders plus the descent.
		double txtHeight = vBorder ;
		int nbrLines = 0 ;

		StringTokenizerDelim st = new StringTokenizerDelim(txt, "\n");
		while (st.hasMoreElements())
		{
			String line = st.nextToken();

			/* compute max size */
			txtWidth = Math.max(txtWidth, getLineWidth(g, line));

			txtHeight += lineHeight;

			nbrLines++;
		}
		// The line height is the ascent only, so one descent is added for the final line.
		txtHeight += metrics.getDescent(); // to avoid a missing bottom of lower-case characters
		txtHeight += vBorder;
		txtWidth += 2.0 * hBorder;
		if (nbrLines > 1)
			txtHeight += (double) (nbrLines-1) * interline ;
		return new Rectangle2D.Double(0,0,txtWidth, txtHeight);
	}

	/**
	 * Force the width of the zone.
	 * If the txt width is less than the forced width, the remaining white space is placed according to the alignment (left, center, right).
	 */
	public void forceWidth(double newWidth) {this._forcedZoneWidth = newWidth;}

	/**
	 * Force the height of the zone.
	 * If the txt height is less than the forced height, the remaining white space is placed according to the alignment (top, center, bottom).
	 */
	public void forceHeight(double newHeight) {this._forcedZoneHeight = newHeight;}

	/**
	 * add the possibly necessary return line characters when a cell is bigger than its column.
	 * A line that is too big is added a ... at its end.
	 * Use the maxY to any controle the height of the drawing (mainly the printing).
	 * @param g the graphic to used to
	 * @param txt the string to be drawn inside this cell
	 * @param usableWidth the usable width in the cell after removing the borders
	 * @param maxY the hight limit where to stop drawing.
	 * @return the converted string.
	 */
	private String computeLineReturn(Graphics2D g, String txt, double usableWidth, double maxY)
	{
		FontMetrics metrics = g.getFontMetrics() ;
		double lineHeight = this.getLineHeight(g);
		int dotsWidth = metrics.stringWidth("...");
		StringBuilder result = new StringBuilder(txt.length()) ;
		// Delimiters are returned as tokens, so spaces and separators are kept and each counts as
		// its own piece of width.
		StringTokenizer sw = new StringTokenizer(txt, "\t -=_\\/",true);
		StringBuilder line = new StringBuilder(32);

		boolean full = false ;
		int cuurentLineWidth = 0 ;
		while (sw.hasMoreTokens())
		{
			String token = sw.nextToken();
			int currentTokenWidth = metrics.stringWidth(token);
			// A token wider than the whole line is cut character by character and ended with
			// "...".
			if (currentTokenWidth > usableWidth) // this word is bigger than the usable width
			{
				// complete the previous lines
				if (!line.isEmpty())
				{
					// The second maxY test inside this branch can never be true, because the outer
					// test already ensured the line fits.
					if (this._txtHeight + lineHeight <= maxY)
					{
						result.append(line);
						if (this._txtHeight + lineHeight > maxY)
						{
							full = true;
							break;
						}
						result.append("\n");
						this._txtHeight += this._interLine;
						this._txtHeight += lineHeight;
						line = new StringBuilder(32);
					}
					else if (this._txtHeight + lineHeight > maxY)
					{
						break;
					}
				}

				// cut this word to fill the current line
				int replacementStringWidth = dotsWidth ;
				for (int i = 0 ; i < token.length() ; i++)
				{
					char c = token.charAt(i);
					replacementStringWidth += metrics.charWidth(c);
					// Stops before the cut text plus the dots would reach the usable width.
					if (replacementStringWidth >= usableWidth)
						break;
					line.append(c);
				}
				line.append("...") ;

				// The width includes the character that overflowed, so the next token usually
				// starts a new line.
				cuurentLineWidth = replacementStringWidth;
			}
			else if (cuurentLineWidth + currentTokenWidth > usableWidth)
			{
				result.append(line);
				// line fully complete, build an another one
				this._txtWidth = Math.max(this._txtWidth, cuurentLineWidth);
				// When the next line would pass maxY, the text is truncated and the pending line
				// is dropped.
				if (this._txtHeight + lineHeight > maxY)
				{
					full = true;
					break;
				}
				result.append("\n");
				this._txtHeight += this._interLine;
				this._txtHeight += lineHeight;

				line = new StringBuilder(32);
				line.append(token);
				cuurentLineWidth = currentTokenWidth;
			}
			else
			{
				line.append(token);
				cuurentLineWidth += currentTokenWidth ;
			}
		}

		if (!line.isEmpty())
		{
  		// When the text is full, the remainder is discarded.
  		if (!full)
  		{
  		    result.append ( line );
  		    this._txtWidth = Math.max(this._txtWidth, cuurentLineWidth);
  		}
		}
		return result.toString() ;
	}

	/**
	 * compute the string with the origanal return characters and automatic return. on any return character a new return is added.
	 * When the basic line is bigger than the available width, a new line return is added, and the process noe sure fit a new line to go 'til the end.
	 * A line that is too big is added a ... at its end.
	 * Use the maxY to any controle the height of the drawing (mainly the printing).
	 * @return the new string with the good line count.
	 */
	public String computeTxtReturn(Graphics2D g, String txt, double maxWidth, double maxHeight)
	{
		// Sizes are reset, so an empty text gives 0 x 0 without borders.
		this._txtWidth = 0 ;
		this._txtHeight = 0 ;
		if (txt.isEmpty())
			return txt;
		StringBuilder sb = new StringBuilder(txt.length()) ;
		AffineTransform tr = g.getTransform();
		FontMetrics metrics = g.getFontMetrics();
		try
		{
			double lineHeight = this.getLineHeight(g);

			// Returns an empty string when even one line plus the borders does not fit.
			if (lineHeight + 2.0 * this._border > maxHeight)
				return "";

			if (txt.isEmpty())
				return "" ;

			double usableWidth = maxWidth - 2.0 * this._border;
			double maxY = maxHeight - this._border ;
			this._txtWidth = 0 ;
			this._txtHeight = 0 ;
			this._txtHeight += this._border;
			this._txtHeight += lineHeight;

			// The -1 limit keeps trailing empty lines, so a final "\n" still produces its own
			// line.
			String[] splited = txt.split("\n", -1);
			for (int i = 0 ; i < splited.length ; i++)
			{
				String line = splited[i];
                double lineWidth = metrics.stringWidth(line);
				// The -1 allows one pixel of tolerance before a line is wrapped.
				if (lineWidth + 2.0 * this._border -1 > maxWidth) {
					line = computeLineReturn(g, line, usableWidth, maxY) ;
				}
				else {
                    this._txtWidth = Math.max(this._txtWidth, lineWidth);
                }
				sb.append(line);

				// Stops adding lines once the next line would pass maxY. The text already appended
				// is kept.
				if (this._txtHeight + lineHeight -1 > maxY) {
					break;
				}

				if (i != splited.length - 1) {
                    sb.append("\n") ;
					this._txtHeight += this._interLine;
					this._txtHeight += lineHeight;
				}
			}
			this._txtHeight += this._border;
			// The width includes the border on both sides, while the height includes only one more
			// border here, since the first border was added before the loop.
			this._txtWidth += 2.0 * this._border;
		}
		finally
		{
			g.setTransform(tr);
		}
		return sb.toString();
	}

    /**
     * return the height of a line of text using the current font.
     */
    private int getLineHeight(Graphics2D g) {
        // The line height is the ascent only. Descent and leading are not counted.
        return g.getFontMetrics().getAscent() ;
    }

    /**
     * return the with of a line of text using the current font.
     */
    private double getLineWidth(Graphics2D g, String line) {
        return (double)g.getFontMetrics().stringWidth(line);
    }

	/**
	 * return the x,y,w and h component of this text.
	 * This method has be used with caution because the coordinates, computed after the rotation are not used
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(RectangleUtil.toString(this.getX(), this.getY(), _txtWidth, _txtHeight));
		sb.append(" ");
		// getInfo is called with a null Graphics2D.
		sb.append(this._srcInfo.getInfo(null));
		return sb.toString();
	}

    public static double getBaselineForCenteredTxt(String txt, Graphics2D g, Font font, double yTop, double yBottom) {
        LineMetrics lMetrics = font.getLineMetrics(txt, 0, txt.length(), g.getFontRenderContext());
        double ascent = lMetrics.getAscent();
        double descent = lMetrics.getDescent();
        // Centers the ascent plus descent between yTop and yBottom, where yBottom is treated as
        // inclusive (hence the +1). Example: top 0, bottom 19, ascent 12, descent 4 gives 10 - 8 +
        // 12 = 14.
        double baseline = yTop + (yBottom+1 - yTop) / 2.0 - (ascent + descent) / 2.0 + ascent;
        return baseline;
    }
}
