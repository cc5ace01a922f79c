/*
 * Supplies rectangle-shaped tools with mouse creation and XML size handling. A press records the
 * start corner, a drag shows a preview through the heat point routine, and a release turns the two
 * corners into a box of positive size before calling create(doc). The box is at least the heat
 * point width on each side. The width, height and anchor flag are written as XML attributes, and
 * the size is read back only for base DTD version 5 or later.
 */
package Cvt.Graphic;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.ToolsMode.ToolsMode;

import Util.Bean.CvtBool;
import Util.Event.CvtEvent;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class ToolRectangleAbstract extends ToolDraw {
    
    public ToolRectangleAbstract() {    	
        super();
        initialize();
    }
        
    @Override
    public boolean isAnchorable() {
        return true;
    }
    
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {        
        // Older DTD versions carry no w and h attributes, so the size is left to the superclass
        // there. A missing or non-numeric value raises a SAXParseException located at the reader's
        // position.
        if (helper.getBaseDtdVersion() >= 5) {
            double w,h;
            try {
                w = Double.parseDouble(attMap.get("w").toString());
                h = Double.parseDouble(attMap.get("h").toString());
                setWidth(w);
                setHeight(h);
            } catch (Exception e) {
                throw new SAXParseException("Invalid size",helper.getLocator());
            }
        }
        _isAnchor= XMLUtils.readBoolPropertyXML(attMap, helper, "anchor", false);
        super.readExternalXML(attMap, helper);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        XMLUtils.writePropertyXML(out, "anchor", CvtBool.False ,new CvtBool(_isAnchor));
        out.write(" w=\"");
        out.write(String.valueOf(_width));
        out.write("\" h=\"");
        out.write(String.valueOf(_height));
        out.write("\"");
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        // When the superclass found an existing graph under the press, the tool handles that graph
        // instead of starting a new rectangle.
        super.onCreatePress(e, doc, g);        
        if (_selectGraph == null) {
            initialize();
            _x = e.getX();
            _y = e.getY();
            _boundsSelect.setFrame(_x, _y, _boundsSelect.getWidth(), _boundsSelect.getHeight());
        }
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_selectGraph == null) {
            int dx = (int) (e.getX() - _x);
            int dy = (int) (e.getY() - _y);
            // Previews the box as a move of heat point 22 by the distance from the start corner to
            // the mouse.
            drawForModifyHeatPoint(22, dx, dy, (Graphics2D) g);
        } else {
            super.onCreateDrag(e, doc, g);
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        // Normalises the corners so the origin is top-left: a press at (50,40) and release at
        // (20,60) give x 20, width 30, y 40, height 20.
        if (_selectGraph == null) {
            int x = e.getX();
            if (_x > x) {
                _width = _x - x;
                _x = x;
            } else {
                _width = x - _x;
            }
            int y = e.getY();
            if (_y > y) {
                _height = _y - y;
                _y = y;
            } else {
                _height = y - _y;
            }
            int wd = getWidthHeatPoint();
            // A click without a drag would give a zero size; both sides are raised to the heat
            // point width so the shape stays visible and can be grabbed.
            if (_width < wd) {
                _width = wd;
            }
            if (_height < wd) {
               _height = wd;
            }
            create(doc);
            if (!CvtEvent.isCtrlDown(e)) {
                ToolsMode mode = doc.getAppl().getModes().getMode();
                mode.setCurrentTool("Select");
            }
        } else {
            super.onCreateRelease(e, doc, g);
        }
    }
}
