/*
 * Puts the image of the SIF's curve into a sheet, or does nothing when the exporter has no curve
 * tool. The curve is rendered 450 wide into a temporary PNG, read back as bytes, added to the
 * workbook and anchored by its top-left corner at the given cell.
 */
package SIL.Export.Xls.Sif;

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
 * Export de l'image de la courbe de la fonction instrumentée de sécurité.
 */
public class SifImgToolCourbe extends SifTable {

    /**
     * Constructeur
     * @param exporter exporter associé
     */
    public SifImgToolCourbe(SifSheets exporter) {
        super(exporter);
    }

    public void export(Workbook wb, Sheet sheet, int col, int row) throws IOException {
        if (_exporter.getToolCourbe() == null) {
            // A SIF without a curve tool leaves the sheet unchanged at this position, and no error
            // is raised.
            return;
        }

        File tmpToolGrpImg = TemporaryFileCreator.createTempFile("SToolCourbe_" + _sif.getExportID(), ".png");
        tmpToolGrpImg.deleteOnExit();
        ImageIO.write(_exporter.getToolCourbe().getImageWithWidth(450.0), "png", tmpToolGrpImg);

        InputStream is = new FileInputStream(tmpToolGrpImg);
        byte[] bytes = IOUtils.toByteArray(is);
        int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
        is.close();

        CreationHelper helper = wb.getCreationHelper();
        Drawing drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setCol1(col);
        anchor.setRow1(row);
        Picture pict = drawing.createPicture(anchor, pictureIdx);
        // Without a scale argument, resize() gives the picture its own size, so the 450 width
        // chosen above sets how large it appears.
        pict.resize();
    }
}
