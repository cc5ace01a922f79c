/*
 * Puts an SVG drawing on the clipboard. When given a Batik SVGGraphics2D, the constructor streams
 * it to a string and also writes that string to a UTF-8 temporary file. It then serves the string
 * as a byte stream for the SVG and Inkscape MIME flavors, and the file as a one-element file list.
 * The static block registers both MIME types as native clipboard formats.
 */
package Cvt.Cmd.CopyPaste;

import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.svggen.SVGGraphics2D;

public class SVGTransferable implements Transferable {

    private File file;
    private String svgString;

    private static final DataFlavor svgFlavor = new DataFlavor("image/svg+xml; class=java.io.InputStream", "Scalable Vector Graphic");
    private static final DataFlavor inkscapeFlavor = new DataFlavor("image/x-inkscape-svg; class=java.io.InputStream", "Scalable Vector Graphic");
    private DataFlavor[] supportedFlavors = {
            DataFlavor.javaFileListFlavor, svgFlavor, inkscapeFlavor
    };

    static {
        // The cast relies on the default flavor map being a SystemFlavorMap, which is what
        // standard AWT returns.
        SystemFlavorMap systemFlavorMap = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();
        systemFlavorMap.addUnencodedNativeForFlavor(svgFlavor, "image/svg+xml");
        systemFlavorMap.addUnencodedNativeForFlavor(inkscapeFlavor, "image/x-inkscape-svg");
    }


    public SVGTransferable(Graphics2D g2D) {
        // For any other Graphics2D, init is skipped and both svgString and file stay null.
        if(g2D instanceof SVGGraphics2D){
            init((SVGGraphics2D) g2D);
        }
    }

    private void init(SVGGraphics2D svgGraphics2D) {
        StringWriter writer = new StringWriter();
        try {
            // The second argument asks Batik to write styling as CSS style attributes.
            svgGraphics2D.stream(writer, true, false);
            svgString = writer.toString();
            file = TemporaryFileCreator.createTempFile("clipboard_svg", ".svg", true);
            try(PrintWriter writer2 = new PrintWriter(file, StandardCharsets.UTF_8)){
                writer2.write(svgString);
            }
        } catch (Exception e){
            Loggeur.log(e);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return supportedFlavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor supported : supportedFlavors) {
            if(flavor.equals(supported)){
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException{
        if(!isDataFlavorSupported(flavor)){
            throw new UnsupportedFlavorException(flavor);
        }
        if(flavor.equals(inkscapeFlavor) || flavor.equals(svgFlavor)){
            // A new stream is built on every call, so each request reads the full document from
            // the start.
            return new ByteArrayInputStream(svgString.getBytes(StandardCharsets.UTF_8));
        }
        if(flavor.equals(DataFlavor.javaFileListFlavor)){
            // Raw list holding the single temporary file, the form javaFileListFlavor expects.
            List lst = new ArrayList();
            lst.add(file);
            return lst;
        }
        // on ne devrait jamais arriver la
        throw new UnsupportedFlavorException(flavor);
    }
}
