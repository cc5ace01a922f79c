/*
 * Adds an active flag to the shape paint configuration and carries it through each persisted form.
 * The XML writer adds an isActive attribute after the parent's attributes, and the XML reader
 * reads it back. The options text gains the flag as a trailing comma-separated token.
 */
package Cvt.Util.Draw;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

public class ShapePaintConfigurationActive extends ShapePaintConfiguration {

    private boolean _isActive;

    public ShapePaintConfigurationActive() {
        super();
    }

    public ShapePaintConfigurationActive(Color borderColor, int strokeStyle,
                                         int width, boolean roundedRect) {
        super(borderColor, null, strokeStyle, width, roundedRect,
                ShapePaintConfiguration.ShapeEnum.RECTANGLE);
    }

    public ShapePaintConfigurationActive(Color borderColor, int strokeStyle,
                                         int width, boolean roundedRect, ShapeEnum shape) {
        super(borderColor, null, strokeStyle, width, roundedRect, shape);
    }

    public ShapePaintConfigurationActive(Color borderColor, Color backgroundColor, int strokeStyle,
                                         int width, boolean roundedRect, ShapeEnum shape) {
        super(borderColor, backgroundColor, strokeStyle, width, roundedRect, shape);
    }

    /**
     * The parent constructors call this method, so objects built through them start with the flag
     * false.
     */
    public void setDatas(Color borderColor, Color backgroundColor, int strokeStyle,
                            int width, boolean roundedRect, ShapePaintConfiguration.ShapeEnum shape) {
        super.setDatas(borderColor, backgroundColor, strokeStyle, width,
                roundedRect, shape);
        _isActive = false;
    }

    public boolean isAnActiveShape() {
        return _isActive;
    }

    public void setActiveShape(boolean isActive) {
        _isActive = isActive;
    }

    @Override
    protected void writeExternalXMLDefault(IndentWriter out, int id) throws IOException {
        super.writeExternalXMLDefault(out, id);

        // The leading quote closes the parent's last open value (shape); the caller
        // writeExternalXML then closes isActive.
        out.write("\" isActive=\"");
        out.write(String.valueOf(_isActive));
    }

    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws NumberFormatException, SAXParseException {
        super.readExternalXML(attribMap, helper);
        // Unlike the parent's optional attributes, isActive is read without a presence check.
        _isActive = helper.getBoolAttribut(attribMap, "isActive");
    }

    @Override
    public String getOptionsTxt() {
        StringBuffer out = new StringBuffer(super.getOptionsTxt());
        out.append(",");
        out.append(String.valueOf(_isActive));
        return out.toString();
    }

    @Override
    protected void readFromOptionsTxtDefault(StringTokenizer st) {
        super.readFromOptionsTxtDefault(st);
        // The token order must match getOptionsTxt: the flag is the ninth token, after the
        // parent's eight. For example, "null,-16777216,true,0,1,false,20,45,true" sets the flag to
        // true. If parsing fails midway, readFromOptionsTxt swallows the exception, and the fields
        // already read keep their new values.
        _isActive = new Boolean(st.nextToken());
    }

    @Override
    public ShapePaintConfigurationActive clone() {
        // The clone copies the active flag, the cross settings and fitToText.
        ShapePaintConfigurationActive copy = new ShapePaintConfigurationActive();
        // copy fills only the parent's fields, so the flag is assigned on the next line.
        copy.copy(this);
        copy._isActive = _isActive;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShapePaintConfigurationActive)) return false;
        if (!super.equals(o)) return false;
        ShapePaintConfigurationActive that = (ShapePaintConfigurationActive) o;
        if (_isActive != that._isActive) return false;
        return true;
    }

}
