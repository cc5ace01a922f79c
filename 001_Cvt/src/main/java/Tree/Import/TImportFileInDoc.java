package Tree.Import;

import Bool.Computation.AlbiziaMessages;
import Bool.Doc.BoolDocument;

import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;

import java.io.File;
import java.util.logging.Level;

/**
 *  class importing a file in a document.
 */
public class TImportFileInDoc {
    
    private final BoolDocument _doc;
    private final AlbiStore.Format _albiFormat;
    private final GRIFMessages _msgs;
    private boolean _displayError;
    
    /**
     * displayError chooses between showing messages in a dialog and writing them to the log.
     */
    public TImportFileInDoc(BoolDocument doc, AlbiStore.Format format,GRIFMessages msgs,boolean displayError) {
        _doc = doc;
        _albiFormat = format;
        _msgs = msgs;
        _displayError = displayError;
    }

    /**
     * Loads a file to import in the document. A store is created in order to store
     * the result. If an error occurs during import, no updating is done in the document files.
     *
     * @param fileToBeImported  the file to be imported
     * @return true if import is successful, false otherwise
     */
    public boolean load(File fileToBeImported) {
        // Returns before any store is built when the path is null, missing or a directory.
        if (fileToBeImported == null || !fileToBeImported.exists() || !fileToBeImported.isFile()) {
            _msgs.addError( ResCvt.msgFormat(
                    "DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF",
                    String.valueOf(fileToBeImported)));
            return false;
        }

        AlbiStore store = AlbiStoreFactory.getInstance().createStore();

        AlbiErrorHandler errorHandler = new AlbiErrorHandler();

        boolean result=false;
        try{
            result = store.loadFile(_albiFormat, fileToBeImported, errorHandler);
            String dagName=fileToBeImported.getAbsolutePath();
            // Replaces the last four characters (a three-letter extension and its dot) with
            // ".def", so "tree.dag" becomes "tree.def".
            String defName=dagName.subSequence(0,dagName.length()-4)+ ".def";
            File def=new File(defName);
            // The companion .def file is read only for the ARALIA format, only if it exists, and
            // only after the main file loaded.
            if(_albiFormat==AlbiStore.Format.ARALIA && def.exists() && result) {
                result=store.loadFile(AlbiStore.Format.CECILIA_DEF, def, errorHandler);
                if(!result) {
                    _msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR")+" "+def.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            _msgs.addException(e);
            Loggeur.log(e);
        }

        // Messages from the error handler are added even when loadFile threw, so partial parse
        // errors still show.
        _msgs.addMessages(new AlbiziaMessages(errorHandler));

        if (_displayError) {
            int res = GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), _msgs);
            // A dialog result of -1 aborts the import without touching the document.
            if (res == -1) {
                return false;
            }
        } else if (!_msgs.isEmpty()) {
            Loggeur.log(_msgs.containsErrors() ? Level.SEVERE : 
                (_msgs.containsWarnings() ? Level.WARNING : Level.FINE), _msgs.getMessages());
        }

        // Errors from loading stop the import here, before anything is written into the document.
        if (_msgs.containsErrors()) {
            /* the file can't be loaded so we don't continue */
            return false;
        }


        // A separate message list lets the second dialog show only the messages from the store
        // import.
        GRIFMessages msgsImportStore = new GRIFMessages();
        TImportStoreInDoc importInDoc = new TImportStoreInDoc(_doc, _albiFormat, store, msgsImportStore);

        importInDoc.firstdo();
        _msgs.addMessages(msgsImportStore);
        
        if (_displayError && ! msgsImportStore.isEmpty()) {
            int res = GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgsImportStore);
            if (res == -1) {
                return false;
            }
        } else if (! _msgs.isEmpty()) {
            Loggeur.log(_msgs.containsErrors() ? Level.SEVERE : 
                (_msgs.containsWarnings() ? Level.WARNING : Level.FINE), _msgs.getMessages());
        }
        if (_msgs.containsErrors()) {
            return false;
        }
        
        /* the file has been imported successfully. We update the document files */
        File newFile = new File(fileToBeImported.getAbsolutePath() + "." + _doc.getExtNameDoc());
        _doc.setFile(newFile);
        // Starts unmodified, because the content matches the source just read.
        _doc.setModified(false);

        return true;
    }

}
