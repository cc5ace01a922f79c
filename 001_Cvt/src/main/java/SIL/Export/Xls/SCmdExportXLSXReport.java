/*
 * Builds the full report workbook in doAction() and writes it to the chosen file. The SIFs are
 * first updated for the report language by an SUpdateSifForReport command, and that command's
 * undo() is called once the file is written and opened. prepareAction() is empty because all of
 * the work runs in the background thread.
 */
package SIL.Export.Xls;

import Cvt.Document;

import SIL.Export.SUpdateSifForReport;

import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Export du rapport au format XLSX.
 */
public class SCmdExportXLSXReport extends SCmdExportXLSX {

    /**
     * Constructeur.
     *
     * @param doc document
     */
    public SCmdExportXLSXReport(Document doc) {
        super(doc);
    }

    @Override
    public void prepareAction() {
    }

    @Override
    public void doAction() {
        FileOutputStream out = null;
        // Ouverture du fichier excel
        try {
            // The output file is opened before any SIF is updated, so an unwritable path ends the
            // export without needing an undo.
            out = new FileOutputStream(_destFile);
        } catch (FileNotFoundException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
            CvtOptionPane.showMessageDialog(getView(), e.getMessage());
            return;
        }

        SUpdateSifForReport cmd = new SUpdateSifForReport(_doc, _lgg);
        // The SIFs are updated with the language code chosen in the base constructor before the
        // workbook reads them.
        cmd.firstdo();

        SDocWorkbook docWb = new SDocWorkbook(_doc);
        docWb.export();

        Workbook wb = docWb.getWorkbook();

        try {

            // Sauvegarde
            wb.write(out);
            out.close();

        } catch (IOException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }

        // The written file is opened, and only after that is the command's undo() called.
        FileUtility.open(_destFile);
        cmd.undo();
    }
}
