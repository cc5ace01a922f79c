/*
 * Holds the font, color, style, size, alignment and rotation used to draw a piece of text, and
 * applies them to AWT Graphics, UtilDrawText objects and JFreeChart XYTextAnnotation objects. A
 * cached java.awt.Font is built from the font name, size and bold/italic flags. Every constructor
 * and every method that changes one of those four fields rebuilds it through updateFont, so
 * graphics and annotations always receive a ready font. The settings are written to and read from
 * a comma-separated options string and a "paint" XML element, and can also be exported as an XML
 * spreadsheet style. Cloning goes through copy, which also rebuilds the cached font.
 */
package Util.Graphics;

import Util.Bean.CvtCloneable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.StringTokenizer;

import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.ui.TextAnchor;

/**
 * paint configuration for text rendering: font, style, color, rotation etc...
 */
public class TextPaintConfiguration implements CvtCloneable {

    /**
     * text color
     */
    private Color _color = Color.BLACK;

    /**
     * user defined font
     */
    private String _font = "SansSerif";

    /**
     * font style
     */
    private boolean _bold = false;
    private boolean _italic = false;
    /**
     * Underline is not part of the AWT font; it is only handed to UtilDrawText and written to the
     * options text, the XML and the spreadsheet style.
     */
    private boolean _underlined = false;

    /**
     * font size
     */
    private int _size = 12;

    /**
     * x-y text alignment around anchor (1 = left/top, 2 = center, 3 = right/bottom)
     */
    private int _xAlignment = UtilDrawText.LEFT_ALIGNMENT;
    /**
     * Alignment values are compared against the UtilDrawText constants; configureAnnotation and
     * toXLS2003SpreedSheetStyle do nothing for a value that matches none of them.
     */
    private int _yAlignment = UtilDrawText.TOP_ALIGNMENT;

    /**
     * text angle (rotation)
     */
    private double _rotation = UtilDrawText.RotationEnum.ROT_0.getValue();


    // constructor
    public TextPaintConfiguration() {

        // The cached font is null until updateFont runs, so even the default constructor must
        // build it; with the field defaults it is plain SansSerif at size 12.
        updateFont();
    }

    // constructor
    public TextPaintConfiguration(Color color, String font, boolean bold, boolean italic, int size) {

        _color = color;
        _font = font;
        _bold = bold;
        _italic = italic;
        _size = size;

        updateFont();
    }

    // constructor
    public TextPaintConfiguration(Color color, Font font) {

        _color = color;
        // Only the name, bold and italic flags and size are taken from the given Font; any other
        // font attributes are not kept.
        _font = font.getFontName();
        _bold = font.isBold();
        _italic = font.isItalic();
        _size = font.getSize();

        updateFont();
    }

    public String getFontName() {

        return _font;
    }

    public TextPaintConfiguration setFontName(String font) {

        _font = font;
        // Rebuilding the cached font here lets configureGraphics and configureAnnotation see the
        // change, and returning this allows setter calls to be chained.
        updateFont();
        return this;
    }

    public int getFontSize() {

        return _size;
    }

    public TextPaintConfiguration setFontSize(int size) {

        _size = size;
        updateFont();
        return this;
    }

    public boolean isFontBold() {

        return _bold;
    }

    public TextPaintConfiguration setFontBold(boolean bold) {

        _bold = bold;
        updateFont();
        return this;
    }

    public boolean isFontItalic() {

        return _italic;
    }

    public TextPaintConfiguration setFontItalic(boolean italic) {

        _italic = italic;
        updateFont();
        return this;
    }

    public TextPaintConfiguration setFont(String font, int size, boolean bold, boolean italic) {

        _font = font;
        _size = size;
        _bold = bold;
        _italic = italic;
        updateFont();
        return this;
    }

    /**
     * @return the java.awt.Font style bits (1 = bold, 2 = italic)
     */
    public int getFontStyle() {

        // Uses the same bit values as java.awt.Font, where BOLD is 1 and ITALIC is 2; bold and
        // italic together give 1 + 2 = 3.
        int style = 0;
        if (_bold) {
            style += 1;
        }
        if (_italic) {
            style += 2;
        }
        return style;
    }

    public TextPaintConfiguration setColor(Color color) {

        // This null check only runs when assertions are enabled at run time.
        assert color != null;

        // Color is not part of the cached font, so no font rebuild is needed.
        _color = color;
        return this;
    }

    public Color getColor() {

        return _color;
    }

    public void setUnderline(boolean bUnderline) {

        // Underline does not affect the cached font, so updateFont is not called.
        _underlined = bUnderline;
    }

    public boolean isUnderlined() {

        return _underlined;
    }

    public int getXAlignment() {

        return _xAlignment;
    }

    public TextPaintConfiguration setXAlignment(int align) {

        _xAlignment = align;
        return this;
    }

    public int getYAlignment() {

        return _yAlignment;
    }

    public TextPaintConfiguration setYAlignment(int align) {

        _yAlignment = align;
        return this;
    }

    public double getRotation() {

        return _rotation;
    }

    public void setRotation(double rotation) {

        _rotation = rotation;
    }

    /**
     * configure the graphic with variables of this config object,
     *
     * @param g graphic to configure
     * @return return the old config object
     */
    public TextPaintConfiguration configureGraphicsWithReturn(Graphics g) {

        // The snapshot must be taken before configureGraphics overwrites the font and color. The
        // caller can later pass the returned object to configureGraphics to restore the previous
        // state.
        TextPaintConfiguration old = getConfig(g);

        configureGraphics(g);

        return old;
    }

    /**
     * return the current configuration of the graphic 
     * @param g
     * @return 
     */
    private TextPaintConfiguration getConfig(Graphics g) {
        
        // Only the color and font are read from the graphics; alignment, rotation and underline
        // stay at their defaults in the returned object.
        TextPaintConfiguration old = new TextPaintConfiguration();
        
        old.setColor(g.getColor());
        // setFont rebuilds the cached font from name, size and style, so restoring with
        // configureGraphics applies a font built from just those values.
        old.setFont(g.getFont().getName(),
                g.getFont().getSize(),
                g.getFont().isBold(),
                g.getFont().isItalic());

        return old;
    }

    /**
     * apply font and color of this config to the graphic, if any
     *
     * @param g
     */
    public void configureGraphics(Graphics g) {

        // A null graphics is silently ignored, so callers may pass null.
        if (g != null) {
            g.setFont(_tmpFont);
            
            g.setColor(_color);
        }
    }

    /**
     * optimization variable
     */
    private Font _tmpFont = null;

    private static final String SEPARATOR_IN_OPTIONS = ",";
    /**
     * XML STUFF
     */
    public static final String ID_XML = "paint";

    /**
     * update temporary font parameter from font info variables
     */
    private void updateFont() {

        // Style bits are the same as in getFontStyle: 0 plain, 1 bold, 2 italic, 3 bold and
        // italic.
        int style = (_bold ? 1 : 0) + (_italic ? 2 : 0);
        _tmpFont = new Font(_font, style, _size);
    }

    /**
     * configure a DrawText with this TextPaintConfiguration
     *
     * @param drawTxt to configure
     */
    public void configureDrawText(UtilDrawText drawTxt) {

        // Only layout settings are handed to the UtilDrawText here; font and color are not set on
        // it by this method.
        drawTxt.setRotation(_rotation);

        drawTxt.setXAlignment(_xAlignment);
        drawTxt.setYAlignment(_yAlignment);
        
        drawTxt.setUnderlined(_underlined);
    }

    /**
     * configure this XYTextAnnotation after rotation and alignments
     *
     * @param annotation
     * @param bounds available bounds for the new text
     */
    public void configureAnnotation(XYTextAnnotation annotation, Rectangle2D bounds) {

        // The anchor point is placed on the edge or center of bounds that matches the alignment.
        // The same TextAnchor is used for text and rotation, so rotated text pivots around the
        // point it is pinned to. For example, top and right alignment give the point (maxX, minY)
        // with TOP_RIGHT.
        annotation.setRotationAngle(_rotation);

        // Y - alignment
        if (_yAlignment == UtilDrawText.TOP_ALIGNMENT) {

            annotation.setY(bounds.getMinY());

            if (_xAlignment == UtilDrawText.LEFT_ALIGNMENT) {

                annotation.setX(bounds.getMinX());
                annotation.setTextAnchor(TextAnchor.TOP_LEFT);
                annotation.setRotationAnchor(TextAnchor.TOP_LEFT);
            } else if (_xAlignment == UtilDrawText.CENTER_X_ALIGNMENT) {

                annotation.setX(bounds.getCenterX());
                annotation.setTextAnchor(TextAnchor.TOP_CENTER);
                annotation.setRotationAnchor(TextAnchor.TOP_CENTER);
            } else if (_xAlignment == UtilDrawText.RIGHT_ALIGNMENT) {

                annotation.setX(bounds.getMaxX());
                annotation.setTextAnchor(TextAnchor.TOP_RIGHT);
                annotation.setRotationAnchor(TextAnchor.TOP_RIGHT);
            }

        } else if (_yAlignment == UtilDrawText.CENTER_Y_ALIGNMENT) {

            annotation.setY(bounds.getCenterY());

            if (_xAlignment == UtilDrawText.LEFT_ALIGNMENT) {

                annotation.setX(bounds.getMinX());
                annotation.setTextAnchor(TextAnchor.CENTER_LEFT);
                annotation.setRotationAnchor(TextAnchor.CENTER_LEFT);
            } else if (_xAlignment == UtilDrawText.CENTER_X_ALIGNMENT) {

                annotation.setX(bounds.getCenterX());
                annotation.setTextAnchor(TextAnchor.CENTER);
                annotation.setRotationAnchor(TextAnchor.CENTER);
            } else if (_xAlignment == UtilDrawText.RIGHT_ALIGNMENT) {

                annotation.setX(bounds.getMaxX());
                annotation.setTextAnchor(TextAnchor.CENTER_RIGHT);
                annotation.setRotationAnchor(TextAnchor.CENTER_RIGHT);
            }

        } else if (_yAlignment == UtilDrawText.BOTTOM_ALIGNMENT) {

            annotation.setY(bounds.getMaxY());

            if (_xAlignment == UtilDrawText.LEFT_ALIGNMENT) {

                annotation.setX(bounds.getMinX());
                annotation.setTextAnchor(TextAnchor.BOTTOM_LEFT);
                annotation.setRotationAnchor(TextAnchor.BOTTOM_LEFT);
            } else if (_xAlignment == UtilDrawText.CENTER_X_ALIGNMENT) {

                annotation.setX(bounds.getCenterX());
                annotation.setTextAnchor(TextAnchor.BOTTOM_CENTER);
                annotation.setRotationAnchor(TextAnchor.BOTTOM_CENTER);
            } else if (_xAlignment == UtilDrawText.RIGHT_ALIGNMENT) {

                annotation.setX(bounds.getMaxX());
                annotation.setTextAnchor(TextAnchor.BOTTOM_RIGHT);
                annotation.setRotationAnchor(TextAnchor.BOTTOM_RIGHT);
            }
        }

        // When an alignment value matches none of the constants, the annotation's position and
        // anchors keep their previous values and only rotation and font are set.
        annotation.setFont(_tmpFont);
    }

    /**
     * duplicate this object
     *
     * @return
     */
    @Override
    public TextPaintConfiguration clone() {

        // copy overwrites every setting and builds a separate cached font, so the clone shares no
        // Font object with this instance.
        TextPaintConfiguration clone = new TextPaintConfiguration();
        clone.copy(this);
        return clone;
    }

    /**
     * copy a src,into this text paint config object
     *
     * @param src
     */
    public void copy(TextPaintConfiguration src) {
        
        // Color and String are immutable, so sharing these references between instances is
        // harmless.
        _color = src._color;
        _font = src._font;
        _bold = src._bold;
        _italic = src._italic;
        _size = src._size;

        _rotation = src._rotation;
        _xAlignment = src._xAlignment;
        _yAlignment = src._yAlignment;
        _underlined = src._underlined;

        // The font name, size or style may have changed, so the cached font is rebuilt instead of
        // taking the source's Font object.
        updateFont();
    }

    /**
     * compares to another object, if it is equal to this.
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {

        // Every setting field is compared, but the cached font is not; it is fully derived from
        // the compared fields.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TextPaintConfiguration)) {
            return false;
        }
        
        TextPaintConfiguration src = (TextPaintConfiguration)obj;
        
        return
                _color.equals(src._color) &&
                _font.equals(src._font) &&
                _bold == src._bold &&
                _italic == src._italic &&
                _size == src._size &&
                _rotation == src._rotation &&
                _xAlignment == src._xAlignment &&
                _yAlignment == src._yAlignment &&
                _underlined == src._underlined;
    }

    /**
     * return the options of this text paint configuration as text
     *
     * @return
     */
    public String getOptionsTxt() {

        // Fields are written in a fixed order: font, color, size, italic, bold, rotation, x
        // alignment, y alignment, underlined. readFromOptionsTxt reads them back in the same
        // order. The color is written as its packed ARGB int, so black becomes -16777216.
        StringBuffer out = new StringBuffer();

        out.append(_font);
        out.append(SEPARATOR_IN_OPTIONS);

        out.append(String.valueOf(_color.getRGB()));
        out.append(SEPARATOR_IN_OPTIONS);

        out.append(String.valueOf(_size));
        out.append(SEPARATOR_IN_OPTIONS);
        out.append(String.valueOf(_italic));
        out.append(SEPARATOR_IN_OPTIONS);
        out.append(String.valueOf(_bold));
        out.append(SEPARATOR_IN_OPTIONS);

        out.append(String.valueOf(_rotation));
        out.append(SEPARATOR_IN_OPTIONS);

        out.append(String.valueOf(_xAlignment));
        out.append(SEPARATOR_IN_OPTIONS);
        out.append(String.valueOf(_yAlignment));
        out.append(SEPARATOR_IN_OPTIONS);

        out.append(String.valueOf(_underlined));

        return out.toString();
    }

    /**
     * read the options of this text paint configuration from text
     *
     * @param txt
     */
    public void readFromOptionsTxt(String txt) {

        // StringTokenizer skips empty tokens, so two consecutive commas do not produce an empty
        // field.
        StringTokenizer st = new StringTokenizer(txt, SEPARATOR_IN_OPTIONS);

        // Fields are assigned one at a time. If a token is missing or fails to parse, the fields
        // read before it keep their new values and later fields keep their old ones. The exception
        // is swallowed, and updateFont is skipped in that case.
        try {
            _font = st.nextToken();
            // Color(int) ignores the top byte of the packed value, so the color read back is
            // always opaque.
            _color = new Color(Integer.parseInt(st.nextToken()));

            _size = new Integer(st.nextToken());
            _italic = new Boolean(st.nextToken());
            _bold = new Boolean(st.nextToken());

            _rotation = new Double(st.nextToken());

            _xAlignment = new Integer(st.nextToken());
            _yAlignment = new Integer(st.nextToken());

            _underlined = new Boolean(st.nextToken());

            updateFont();

        } catch (Exception e) {
        }
    }

    /**
     * write this text paint configuration as xml element
     *
     * @param out writer to write to
     * @param id, unique id for this object (some object used shared style
     * informations...)
     */
    public void writeXML(Writer out, int id) throws IOException {

        // OPEN TAG: paint 
        out.write("<" + ID_XML);
        // id
        out.write(" id=\"");
        // The id, font, color, size, xalign and yalign attributes are always written. italic,
        // bold, angle and underlined are written only when true or non-zero. Each value write is
        // followed by a write that starts with the closing quote of the previous attribute.
        out.write(String.valueOf(id));
        // font
        out.write("\" font=\"");
        out.write(_font);
        // color
        out.write("\" color=\"");
        // The color is written as the signed ARGB int, including alpha; readXML parses it with
        // alpha kept.
        out.write(String.valueOf(_color.getRGB()));
        // font size
        out.write("\" size=\"");
        out.write(String.valueOf(_size));

        // italic
        if (_italic) {
            // When italic is false the attribute is omitted. readXML then gets null, and new
            // Boolean(null) yields false, which restores the value.
            out.write("\" italic=\"");
            out.write(String.valueOf(_italic));
        }
        // bold
        if (_bold) {
            out.write("\" bold=\"");
            out.write(String.valueOf(_bold));
        }
        // rotation
        if (_rotation != 0d) {
            out.write("\" angle=\"");
            out.write(String.valueOf(_rotation));
        }
        // alignment
        out.write("\" xalign=\"");
        out.write(String.valueOf(_xAlignment));
        out.write("\" yalign=\"");
        out.write(String.valueOf(_yAlignment));

        // underlined
        if (_underlined) {
            out.write("\" underlined=\"");
            out.write(String.valueOf(_underlined));
        }

        // CLOSE TAG:paint
        out.write("\"/>");
    }

    /**
     * read this text paint config from xml
     *
     * @param attribMap attributes of the xml element
     */
    public void readXML(Map attribMap) {

        // Color(int, true) keeps the alpha byte that writeXML wrote in the packed ARGB value.
        String color = (String) attribMap.get("color");
        if (color != null) {
            try {
                // An unparsable color leaves the current color unchanged; the same applies to size
                // below.
                _color = new Color(Integer.parseInt(color), true);
            } catch (java.lang.NumberFormatException nfe) {
            }
        }

        String font = (String) attribMap.get("font");
        if (font != null) {
            _font = font;
        }

        String size = (String) attribMap.get("size");
        if (size != null) {
            try {
                _size = Integer.parseInt(size);
            } catch (java.lang.NumberFormatException nfe) {
            }
        }

        // italic
        _italic = new Boolean((String) attribMap.get("italic"));

        // bold
        _bold = new Boolean((String) attribMap.get("bold"));

        // xalignment
        _xAlignment = new Integer((String) attribMap.get("xalign"));
        // yalignment
        _yAlignment = new Integer((String) attribMap.get("yalign"));

        // rotation, omitted by writeXML when 0
        String angle = (String) attribMap.get("angle");
        // A missing angle means the rotation was 0 when written, because writeXML omits it in that
        // case.
        _rotation = angle != null ? new Double(angle) : 0d;

        // underlined
        _underlined = new  Boolean((String) attribMap.get("underlined"));
        
        // The font name, size or style may have been replaced above, so the cached font must be
        // rebuilt.
        updateFont();
    }

    @Override
    public String toString() {

        // The result is a readable summary for display. Only the x alignment is included, and the
        // y alignment is left out.
        StringBuffer sb = new StringBuffer();

        sb.append(_font);
        sb.append(" ");
        sb.append(_color.toString());
        sb.append(" ");
        sb.append(String.valueOf(_size));
        if (_bold) {
            sb.append(" bold");
        }
        if (_italic) {
            sb.append(" italic");
        }
        if(_underlined) {
            sb.append(" underlined");
        }
        // Rotation is listed only when it differs from the ROT_0 value.
        if (_rotation != UtilDrawText.RotationEnum.ROT_0.getValue()) {
            sb.append(" rotation " + _rotation);
        }
        sb.append(" align " + _xAlignment);
        return sb.toString();
    }

    public String toXLS2003SpreedSheetStyle(String ID) {

        // Builds a Style element for an XML spreadsheet under the given ID. An alignment value
        // outside the three constants leaves that attribute's value empty.
        StringBuffer sb = new StringBuffer();

        sb.append("<Style ss:ID='");
        sb.append(ID);
        sb.append("'>\n");

        sb.append(" <Alignment ss:Vertical='");

        switch (_yAlignment) {
            case UtilDrawText.BOTTOM_ALIGNMENT:
                sb.append("Bottom");
                break;

            case UtilDrawText.CENTER_Y_ALIGNMENT:
                sb.append("Center");
                break;

            case UtilDrawText.TOP_ALIGNMENT:
                sb.append("Top");
                break;
        }

        sb.append("' ss:Horizontal='");

        switch (_xAlignment) {
            case UtilDrawText.LEFT_ALIGNMENT:
                sb.append("Left");
                break;

            case UtilDrawText.CENTER_X_ALIGNMENT:
                sb.append("Center");
                break;

            case UtilDrawText.RIGHT_ALIGNMENT:
                sb.append("Right");
                break;
        }
        sb.append("'/>\n");

        sb.append(" <Font ss:FontName='");
        sb.append(_font);

        sb.append("' ss:Size='");
        sb.append(_size);

        // color
        sb.append("' ss:Color='#");

        // getRGB packs alpha in the top byte, so an opaque color gives eight hex digits, e.g. red
        // gives ff ff 00 00, and dropping two leaves the RGB part; the alpha byte is set to ff
        // first so the string always has eight digits.
        String rgbAlpha = Integer.toHexString(_color.getRGB() | 0xFF000000);

        // drop the alpha part
        sb.append(rgbAlpha.substring(2));

        sb.append("' ");


        // Bold, italic and underline attributes are written only when the flag is set.
        if (_bold) {
            sb.append("ss:Bold='1' ");
        }
        if (_italic) {
            sb.append("ss:Italic='1' ");
        }
        if (_underlined) {
            sb.append("ss:Underline='Single' ");
        }
        sb.append("/>\n");

        // These empty child elements finish the style with no borders, fill, number format or
        // protection settings.
        sb.append(" <Borders/>\n");
        sb.append(" <Interior/>\n");
        sb.append(" <NumberFormat/>\n");
        sb.append(" <Protection/>\n");

        sb.append("</Style>");
        return sb.toString();
    }
}
