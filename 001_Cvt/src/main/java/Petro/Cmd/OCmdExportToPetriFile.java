package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Computation.OComputeCache;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12Action;
import Petro.Res.ResPetro;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;

/**
 * Command that turns the model into a Petri12 QDoc and optionally saves it to a file and opens it;
 * it never records an undo step.
 */
public class OCmdExportToPetriFile extends Command {

    private boolean _modelSimulated;
    private Logical _selectedLogical;
    private File _toFile;
    private boolean _exportToFile = true;
    private boolean _autoOpenFile = true;
    private QDoc _qDoc;
    
    public OCmdExportToPetriFile(Document doc, boolean simulated) {
        super(doc);
        _modelSimulated = simulated;
    }
    
    public OCmdExportToPetriFile(Document doc, boolean simulated, Logical selected) {
    	this(doc, simulated);
    	_selectedLogical = selected;	
    }
    
    public void setToFile(File qDocFile) {
    	_toFile = qDocFile;
    }
    
    public void setAutoOpenFile(boolean more) {
    	_autoOpenFile = more;
    }
    
    public void setExportToFile(boolean more) {
    	_exportToFile = more;
    }
    
    public QDoc getQDoc() {
    	return _qDoc;
    }

    
    @Override
    public void firstdo() {
        PetroDoc doc = (PetroDoc) _doc;

        // The document check is skipped when a single element is exported, so a selection can be
        // exported even when the whole document would not pass the check.
        if (_selectedLogical == null && !verifyDoc()) {
            withoutEffect = true;    //Ne peut y avoir un undo.
            return;
        }
        
        // The save dialog appears only when no target file was preset with setToFile and file
        // export is on.
        if (_toFile == null && _exportToFile) {
        	_toFile = FileChooserUtility.chooserSaveAsFile(doc.getAppl().getCurrentModal(), "jpp", null);
        }
        
        if (_toFile == null && _exportToFile) { // Annulation du choix fichier.
        	withoutEffect = true;
        	return;
        }
        
        OComputeCache cache = null;
        if (_modelSimulated) cache = doc.getCacheSimul();
        else cache = doc.getCacheCompute();

        QDoc qDoc = cache.getCache();

        //Cas 1 : Simulation : Export // Simulation avec export à chaque fois.
        //Cas 2 : Autre que simulation, cache, mais export Element du Systeme // vide 
        //Cas 3 : Autre que simulation, export, mais pas de cache 
        //Cas 4 : Autre que simulation, export, cache vide 
        if (!_modelSimulated && qDoc != null && _selectedLogical == null) {
        	// Le cache est utilisé tel quel.
        } else {
            OExportPetri12Action action;
            // The simulation flag is passed twice, and a null selection exports the whole
            // document.
            action = new OExportPetri12Action((PetroDoc) _doc, _modelSimulated, _modelSimulated, null, _selectedLogical);

            EngineBoxWaiting box = new EngineBoxWaitingWithNotes(Appl.getAppl().getFrame(), true);
            box.setDefaultTitle(ResPetro.getString("MENU_EXPORT_PETRI12"));
            box.setAction(action);
            box.DoModal();
            box.dispose();
            qDoc = action.getQDoc();
            // Only a whole-document export refreshes the shared cache; a single-element result is
            // kept for getQDoc so it does not replace the full model's cache.
            if (_selectedLogical == null) 
            	cache.setCache(qDoc);
            else
            	_qDoc = qDoc;
        }

        // A null QDoc from the action skips the save silently; with export off the result is only
        // cached or held.
        if (qDoc != null && _toFile != null && _exportToFile) {
        	// Export
            qDoc.setFile(_toFile);
            qDoc.doSave(_toFile, true, false);
            if (_autoOpenFile) {
            	// Ouverture du fichier
	            try {
	                // A launch failure is logged, not reported, because the file has already been
	                // saved by then.
	                QuabeVan_2.openFile(_toFile);
	            } catch (IOException e1) {
	                Loggeur.log(e1);
	            }
            }
        }


        withoutEffect = true;    //Ne peut y avoir un undo.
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
}
