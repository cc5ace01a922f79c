/*
 * Saves the current document to a file the user chooses, reads that file back as a new document,
 * runs the optimisation command on the new document, saves it over the same file and opens it. The
 * current document is only saved, never optimised in place. The wait cursor is set before the
 * first save and reset on the two failure returns and at the end. The command is never undoable.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.File.GrifDirectories;

import Petro.Doc.PetroDoc;
import Petro.deprecated.OCmdOptimDocument;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

public class OCmdExportToPetroOptimized extends Command {

    private final Appl _appl;

    public OCmdExportToPetroOptimized(Document doc) {
        super(doc);
        _appl = doc.getAppl();
    }

    @Override
    public void firstdo() {
    	PetroDoc doc = (PetroDoc) _doc;
        
    	// A failed check marks the command as having no effect, so nothing is kept for undo.
    	if (!verifyDoc()) {
            withoutEffect = true;    //Ne peut y avoir un undo.
            return;
        }
    	
    	File file = selectFile(doc);
    	
    	if (file == null) { // Annulation du choix fichier.
        	withoutEffect = true;
        	return;
        }
    	
    	_appl.setApplCursor(Cursor.WAIT_CURSOR);

    	// enregistrement du document
    	boolean savingResult = doc.doSave(file, true, true);
    	// If the first save fails, the cursor is restored and the command stops before any read or
    	// optimisation.
    	if (!savingResult) {
    		_appl.setApplCursor(Cursor.DEFAULT_CURSOR);
    		withoutEffect = true;
    		return;
    	}
    	
    	// ouverture du fichier
    	GRIFMessages msgs = new GRIFMessages();
    	// Reading the saved file back gives a separate document, so the optimisation below changes
    	// that copy and not the open one.
    	Document newDoc = _appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
    	if (newDoc == null) {
    		_appl.setApplCursor(Cursor.DEFAULT_CURSOR);
    		GRIFMessagesBox.showMessages(_appl.getCurrentModal(), msgs);
    		withoutEffect = true;
    		return;
    	}
    	
    	// optimisation
    	doOptimisation((PetroDoc) newDoc);
    	
    	// enregistrement
    	newDoc.doSave(file, true, true);
    	
    	// ouverture du fichier optimisé
        try {
            QuabeVan_2.openFile(file);
        } catch (IOException e1) {
            Loggeur.log(e1);
        }
        
        _appl.setApplCursor(Cursor.DEFAULT_CURSOR);
    }
    
    private File selectFile(PetroDoc doc) {
    	
    	String defaultFileName = doc.getFileName();
		// The extension and its dot are cut off, then "_optimized." and the extension are
		// appended, e.g. "model.ext" with extension "ext" gives 9-3-1=5 chars "model", then
		// "model_optimized.ext"; this relies on the name ending with a dot and the extension.
		defaultFileName = defaultFileName.substring(0, defaultFileName.length() - doc.getExtNameDoc().length() - 1);
		defaultFileName += "_optimized.";
		defaultFileName += doc.getExtNameDoc();

		File defaultFile = new File(GrifDirectories.getModuleHomeForUser(_appl.getID()), defaultFileName);
		File file = FileChooserUtility.chooserSaveAsFile(_appl.getCurrentModal(), "jog", (File) null, defaultFile);
		if (file == null) { // Annulation du choix fichier.
			return null;
		}
    	return file;
    }

    @Override
    public void undo() {
        //La commande ne peut être annulé.
    }

    @Override
    public void redo() {
        //La commande ne peut être refaite.
    }

    @Override
    public boolean isUndoable() {
        return false; //La commande ne peut être annulé.
    }
    
    /**
     * The optimisation runs at once and is then put on the new document's undo list, so it can be
     * undone there.
     */
    private void doOptimisation(PetroDoc doc) {
    	OCmdOptimDocument cmdOptim = new OCmdOptimDocument(doc);
    	cmdOptim.firstdo();
        doc.addCommandUndo(cmdOptim);
    }
}
