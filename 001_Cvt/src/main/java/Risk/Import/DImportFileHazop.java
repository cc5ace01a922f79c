/*
 * Imports a HAZOP XML file into a fresh application document in two SAX passes over the same file.
 * The create pass builds event and barrier nodes, then the connect pass links them using the node
 * maps returned by the first pass. Messages from both passes go into one GRIFMessages, and the
 * document is opened only when none of them is an error. The single-argument overload shows those
 * messages and reports success, and a static check looks at the start of a file for the PHAPro
 * HAZOP layout.
 */
package Risk.Import;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessageSaxParseException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.SAXParseException;

public class DImportFileHazop  {

    public static final String PHA_PRO_FILE_TYPE = "PHAPRO";

    private AlbiStore.Format _format;
    private Appl _appl;

    public DImportFileHazop(Appl appl) {
        _appl = appl;
    }

    public void setFormat (AlbiStore.Format format) {
        _format = format;
    }


    /**
     * Returns true when no error was collected, which includes the case where the user cancels the
     * file chooser, since no message is added then.
     */
    public boolean importInNewDoc(File srcFile) {
        GRIFMessages msgs = new GRIFMessages ();
        importInNewDoc(srcFile, msgs);

        //Affichage des messages d'erreurs
        GRIFMessagesBox.showMessages (_appl.getFrame(), msgs, (String) null, null);
        return (! msgs.containsErrors());
    }

    /********************************************************************************************************
     * Import d'un fichier Hazop (XML) dans un nouveau document
     ********************************************************************************************************/
    public void importInNewDoc(File srcFile, GRIFMessages msgs) {

        // A null file means the user is asked, with an *.xml filter starting at the current path;
        // cancelling returns before any document is created.
        if (srcFile == null) {
            String prefix = "*.xml";
            srcFile = FileChooserUtility.chooserOpenFile (_appl.getFrame(), prefix, _appl.getCurrentPath());
            if (srcFile == null) {
                return;
            }
        }

        // The wait cursor set here is put back to the default on the success path and in both
        // catch blocks.
        _appl.setApplCursor (java.awt.Cursor.WAIT_CURSOR);
        // The document is created and tied to the source path before parsing, but it is opened in
        // the application only once both passes finish without errors.
        Document doc = _appl.createDocument ();
        doc.createDocumentFile(srcFile.getAbsolutePath());

        Loggeur.log(Loggeur.FINEST, "Import Hazop (XML) : "+srcFile.getAbsolutePath() );

        try {
            //Import des noeuds d'evenements et de barriere
            doc.getDocOptions().setProperty("RiskBarrierNode", "Bar.Fix.Size", new Boolean(true));
            DXMLHazopCreateHandler importHazopCreate = new DXMLHazopCreateHandler (doc);
            importHazopCreate.process (srcFile, false);
            msgs.addMessages (importHazopCreate.getMessages());

            //Creation des liens
            DXMLHazopConnectHandler importHazopConnect = new DXMLHazopConnectHandler(doc, importHazopCreate.getCreatedEventNodes(), importHazopCreate.getCreatedBarrierNodes());
            // The connect pass has to follow the create pass, since it is given the maps of the
            // nodes created there.
            importHazopConnect.process(srcFile, false);
            msgs.addMessages(importHazopConnect.getMessages());

            _appl.setApplCursor (java.awt.Cursor.DEFAULT_CURSOR);
            boolean error = msgs.containsErrors();

            //Ouverture du document en cas de succes
            if (!error) {
                _appl.openNewDocument (doc, false);
            }
        }
        catch (SAXParseException e) {
            // A malformed file becomes a parse message and any other failure becomes an exception
            // message; either way the document is not opened.
            msgs.addMessage (new GRIFMessageSaxParseException(e));
            _appl.setApplCursor (java.awt.Cursor.DEFAULT_CURSOR);
        }
        catch (Exception e) {
            msgs.addException (e);
            _appl.setApplCursor (java.awt.Cursor.DEFAULT_CURSOR);
        }
    }

    /*****************************************************************************************
     * Méthode statique, ouvre le fichier 'file' et verifie si il est du format PHAPro
     *
     * @param file fichier
     * @return vrai si le fichier est un HAZOP au format PHAPro
     */
    public static boolean isPHAProXMLFile(File file) {
        // Reads and discards the first line, then needs <RootElement> on the second line and
        // <HAZOP> on the third; a file whose second line holds only <HAZOP> is rejected. Fewer
        // than three lines, an unreadable file or any exception also gives false.
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            line = br.readLine();
            if ((line == null) || (line.contains("<RootElement>") == false)) {
                return false;
            }
            line = br.readLine();
            return ((line != null) && (line.contains("<HAZOP>") == true));
        } catch (Exception e) {
            return false;
        } finally {
            // A failure while closing is ignored, so the result already computed still stands.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
