/*
 * Line style that adds source and destination arrow flags and an arrow width and height to the
 * inherited colour, stroke style and width. It can be cloned and compared field by field. It is
 * saved and restored in two formats, an XML line-style element and a comma-separated options
 * string, and both list the fields in the same order.
 */
package Cvt.Util.Draw;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

public class LinePaintConfiguration extends SimpleLinePaintConfiguration
{
    private boolean _arrowSrc=false, _arrowDst=false;
    private int _arrowWidth, _arrowHeight;
    
    /**
     * Black, stroke style 0, width 1, no arrows, 10x10 arrow size; the arrow variant below differs
     * only by an arrow at the destination end. Both instances have public setters, so clone()
     * gives a copy that can be edited without touching these shared ones.
     */
    public final static LinePaintConfiguration DEFAULT_CONFIGURATION = 
    	new LinePaintConfiguration(
    			Color.BLACK, 0, 1, false, false, 10, 10);
    
    public final static LinePaintConfiguration DEFAULT_ARROW_CONFIGURATION = 
    	new LinePaintConfiguration(
    			Color.BLACK, 0, 1, false, true, 10, 10);
    
    public LinePaintConfiguration() {
	}
    
    public static final BasicStroke getBasicStroke(float width)
	{
        return StrokeUtils.getBasicStroke(width);
    }

    public LinePaintConfiguration(Color color, int strokeStyle, int width, 
    		boolean arrowSrc, boolean arrowDst, int arrowWidth, int arrowHeight) {
    	setDatas(color, strokeStyle, width, 
    			arrowSrc, arrowDst, arrowWidth, arrowHeight);
    }

    /**
     * Sets the base fields through the inherited three-argument setDatas first, then the four
     * arrow fields.
     */
    public void setDatas(Color color, int strokeStyle, int width, 
    		boolean arrowSrc, boolean arrowDst, int arrowWidth, int arrowHeight) {
    	setDatas(color, strokeStyle, width);
    	_arrowSrc = arrowSrc;
    	_arrowDst = arrowDst;
    	_arrowWidth = arrowWidth;
    	_arrowHeight = arrowHeight;
    }
    
    public boolean getArrowSrc() { return _arrowSrc; }
    public boolean getArrowDst() { return _arrowDst; }
    public int getArrowWidth() { return _arrowWidth; }
    public int getArrowHeight() { return _arrowHeight; }
    
    public void setArrowWidth(int w) { _arrowWidth = w; }
    public void setArrowHeight(int h) { _arrowHeight = h; }
    public void setArrowSrc(boolean src) { _arrowSrc = src; }
    public void setArrowDst(boolean dst) { _arrowDst = dst; }
    
    /**
     * Starts from an empty instance and fills it through copy, base fields first.
     */
    public LinePaintConfiguration clone() {
    	LinePaintConfiguration clone = new LinePaintConfiguration();
        clone.copy(this);
        return clone;
    }

    public void copy(LinePaintConfiguration src) {
    	super.copy(src);
    	_arrowSrc = src._arrowSrc;
    	_arrowDst = src._arrowDst;
    	_arrowWidth = src._arrowWidth;
    	_arrowHeight = src._arrowHeight;
    }

    /**
     * Equal only when all seven fields match; colours are compared with Color.equals, so two
     * colours with the same ARGB value count as equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if(!(obj instanceof LinePaintConfiguration)) return false;
        final LinePaintConfiguration o = (LinePaintConfiguration)obj;
        if(!_color.equals(o._color)) return false;
        if(_strokeStyleIdx != o._strokeStyleIdx) return false;
        if(_width != o._width) return false;
        if(_arrowSrc != o._arrowSrc) return false;
        if(_arrowDst != o._arrowDst) return false;
        if(_arrowWidth != o._arrowWidth) return false;
        if(_arrowHeight != o._arrowHeight) return false;
        return true;
    }
    
    /**
     * Writes one self-closing element with the colour as its packed ARGB int;
     * DEFAULT_ARROW_CONFIGURATION with id 3 gives <line-style id="3" style="0" color="-16777216"
     * size="1" src-arrow="false" dst-arrow="true" w-arrow="10" h-arrow="10"/>.
     */
    @Override
    public void writeExternalXML(IndentWriter out, int id) throws IOException {
    	out.write("<line-style ");
    	out.write("id=\"");
    	out.write(String.valueOf(id));
    	out.write("\" ");
    	out.write("style=\"");
    	out.write(String.valueOf(_strokeStyleIdx));
    	out.write("\" ");
    	out.write("color=\"");
    	out.write(String.valueOf(_color.getRGB()));
    	out.write("\" ");
    	out.write("size=\"");
    	out.write(String.valueOf(_width));
    	out.write("\" ");
    	out.write("src-arrow=\"");
    	out.write(String.valueOf(_arrowSrc));
    	out.write("\" ");
    	out.write("dst-arrow=\"");
    	out.write(String.valueOf(_arrowDst));
    	out.write("\" ");
    	out.write("w-arrow=\"");
    	out.write(String.valueOf(_arrowWidth));
    	out.write("\" ");
    	out.write("h-arrow=\"");
    	out.write(String.valueOf(_arrowHeight));
    	out.write("\"/>\n");
    }
    
    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) 
    		throws NumberFormatException, SAXParseException	{
    	// Reads back the attributes written by writeExternalXML, except id, which is not read
    	// here.
    	_strokeStyleIdx = helper.getIntAttribut(attribMap, "style");
    	// Passing true keeps the alpha byte of the stored ARGB int instead of forcing the colour
    	// opaque.
    	_color = new Color(helper.getIntAttribut(attribMap, "color"), true);
    	_width = helper.getIntAttribut(attribMap, "size");
    	_arrowSrc = helper.getBoolAttribut(attribMap, "src-arrow");
    	_arrowDst = helper.getBoolAttribut(attribMap, "dst-arrow");
    	_arrowWidth = helper.getIntAttribut(attribMap, "w-arrow");
    	_arrowHeight = helper.getIntAttribut(attribMap, "h-arrow");
    }
    
    /**
     * Same seven fields in the same order as the XML form, without names:
     * DEFAULT_ARROW_CONFIGURATION gives "0,-16777216,1,false,true,10,10".
     */
    @Override
    public String getOptionsTxt() {
    	StringBuilder out = new StringBuilder();
    	out.append(String.valueOf(_strokeStyleIdx));
    	out.append(",");
    	out.append(String.valueOf(_color.getRGB()));
    	out.append(",");
    	out.append(String.valueOf(_width));
    	out.append(",");
    	out.append(String.valueOf(_arrowSrc));
    	out.append(",");
    	out.append(String.valueOf(_arrowDst));
    	out.append(",");
    	out.append(String.valueOf(_arrowWidth));
    	out.append(",");
    	out.append(String.valueOf(_arrowHeight));
    	return out.toString();
    }
    
    @Override
    public void readFromOptionsTxt(String txt) {
    	StringTokenizer st = new StringTokenizer(txt, ",");
    	// Expects the token order produced by getOptionsTxt. A missing token or a non-numeric
    	// value ends parsing silently: fields assigned before the failing token keep their new
    	// values and the rest keep their previous ones.
    	try{
    		_strokeStyleIdx = new Integer(st.nextToken());
    		_color = readColor(st.nextToken());
    		_width = new Integer(st.nextToken());
    		// new Boolean gives true only for "true" in any letter case; any other token reads as
    		// false.
    		_arrowSrc = new Boolean(st.nextToken());
    		_arrowDst = new Boolean(st.nextToken());
    		_arrowWidth = new Integer(st.nextToken());
    		_arrowHeight = new Integer(st.nextToken());
    	}catch (Exception e)
    	{
    	}
    }
}
