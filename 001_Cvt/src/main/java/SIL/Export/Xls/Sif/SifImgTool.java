/*
 * Puts a picture of the SIF's tool into a sheet. The tool image is rendered to a temporary PNG,
 * read back as bytes and added to the workbook as a picture anchored by its top-left corner at the
 * given cell. The render zoom and the final picture scale depend on how many action chains the
 * actuator part holds.
 */
package SIL.Export.Xls.Sif;

import SIL.Doc.SPart;

import Util.File.TemporaryFileCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

/**
 * Export de l'image du ToolSIF de la fonction instrumentée de sécurité.
 */
public class SifImgTool extends SifTable {

    /**
     * Constructeur
     * @param exporter exporter associé
     */
    public SifImgTool(SifSheets exporter) {
        super(exporter);
    }

    public void export(Workbook wb, Sheet sheet, int col, int row) throws IOException {
        File tmpToolGrpImg = TemporaryFileCreator.createTempFile("ToolSIF_" + _sif.getExportID(), ".png");
        // The temporary file is deleted only when the JVM exits, so one file per export stays on
        // disk until then.
        tmpToolGrpImg.deleteOnExit();


        // On obtient le nombre de chaines d'action
        int nbActuChanel = _sif.getPart(SPart.PartID.ACTUATORS).getTrueSonsCount();

        // Zoom et échelle de l'image adaptés au nombre de chaines d'action
        double zoom = 1.0;
        double scale = 0.3;
        // Up to 8 action chains, the image is rendered at zoom 3.0 and shown at scale 0.3. From 9
        // chains, it uses zoom 2.0 and scale 0.4. The initial zoom of 1.0 is always overwritten.
        if (nbActuChanel <= 8) {
            zoom = 3.0;
        } else {
            zoom = 2.0;
            scale = 0.4;
        }

        ImageIO.write(_exporter.getToolSif().getImage(zoom), "png", tmpToolGrpImg);

        InputStream is = new FileInputStream(tmpToolGrpImg);
        byte[] bytes = IOUtils.toByteArray(is);
        // The returned index identifies the picture inside the workbook and links it to the anchor
        // below.
        int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
        is.close();

        CreationHelper helper = wb.getCreationHelper();
        Drawing drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setCol1(col);
        anchor.setRow1(row);
        Picture pict = drawing.createPicture(anchor, pictureIdx);
        // Only the top-left anchor is set, so resize(scale) decides the size of the picture from
        // the image's own size.
        pict.resize(scale);
    }
}
