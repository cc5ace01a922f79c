/*
 * Cell editor for Petri model files, filtered on "*.jpp", that resolves cell paths through
 * OExportPetri12DocumentData against the document. getFile turns the current path into a File, or
 * null for a null or empty path. getFilePath decides which path to store: a document-file URI is
 * kept unchanged, and an existing file that matches the default Petri file in the user's module
 * home gives null. Any other existing file gives a path relative to the document. A null, empty or
 * unresolved path, or one that is not an existing regular file, also gives null.
 */
package Petro.Tables;

import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.TableLog.FileTableLogCellEditor;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.File.GrifDirectories;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Export.OExportPetri12DocumentData;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.File.FileUtility;

import java.io.File;

public class PetriFileTableCellEditor extends FileTableLogCellEditor {

    public PetriFileTableCellEditor(TableModelWithDataManager model) {
        super(model);
    }

    @Override
    protected String getFileExtensionFilter() {
        return "*.jpp";
    }

    @Override
    protected File getFile() {
        String path = _currentPath;
        // A null or empty current path yields no file.
        if (path != null && !path.isEmpty()) {
            Document doc = _model.getDataManager().getDoc();
            return OExportPetri12DocumentData.getFile(doc, path);
        }
        return null;
    }

    @Override
    protected String getFilePath() throws DialogException {
        // A document-file URI is returned as it is, before any file resolution is attempted.
        if (LogFile.isDocumentFileURI(_currentPath)) {
            return _currentPath;
        }
        String path = _currentPath;
        if (path != null && !path.isEmpty()) {
            Document doc = _model.getDataManager().getDoc();
            File file = OExportPetri12DocumentData.getFile(doc, path);
            // Only an existing regular file is compared with the default; anything else falls
            // through to null.
            if (file != null && file.isFile() && file
                    .exists()) {
                // We compute the default Petri file path
                String modelFilePath = null;
                try {
                    modelFilePath = OLogRotatingMachine.getDefaultPetriFilePath(doc);
                } catch (GrifException e) {
                    // A failure to compute the default path is reported as a DialogException
                    // attached to the editor's button.
                    throw new DialogException(e.getMessage(), _button);
                }
                String defaultPath = FileUtility.getFileName(modelFilePath);
                // The default file is the user's module home for the document's application ID,
                // followed by a separator and the name FileUtility.getFileName derives from the
                // default Petri path.
                File defaultfile = new File(GrifDirectories.getModuleHomeForUser(doc.getApplID())
                                                    .getAbsolutePath()
                                                    + File.separator
                                                    + defaultPath);

                // When the chosen file is the default file, null is returned instead of a relative
                // path.
                if (defaultfile.getAbsolutePath().equals(file.getAbsolutePath())) {
                    return null;
                } else
                    return OExportPetri12DocumentData.getPathRelative(doc, file);
            }
            return null;
        }
        return null;
    }
}
