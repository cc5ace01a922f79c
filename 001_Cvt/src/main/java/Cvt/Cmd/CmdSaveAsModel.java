/*
 * Saves one logical as an XML model file. firstdo returns early when the logical's
 * verifyPossibleModel is false or throws. It asks for a target file only when none was preset with
 * setFileExport, then calls the document's saveAsModel and reports either success or the
 * IOException text. Every early exit sets withoutEffect, and the command is not undoable.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Permet de sauver le model d'un composant.
 */
public class CmdSaveAsModel extends Command {
    /** La ressource a sauvegarder */
    private final Logical _log;

    /** Exporte en format xml */
    private File _exportFile;

    /**
     * Starting directory given to the file chooser when no export file is preset.
     */
    private File _defaultModelDir;

    /**
     * File that the chooser proposes in that same case.
     */
    private File _defaultModelFile;

    /**
     * Passed on to saveAsModel; the two-argument constructor sets it to true.
     */
    private boolean _withUsed;

    /** Constructeur */
    public CmdSaveAsModel(Document doc, Logical log) {
        this(doc, log, true);
    }

    /** Constructeur */
    public CmdSaveAsModel(Document doc, Logical log, boolean withUsed) {
        super(doc);
        _log = log;
        _withUsed = withUsed;
    }

    /** Definir le fichier dans lequel exporter */
    public void setFileExport(File file) {
        _exportFile = file;
    }

    /** Definir le path pour exporter */
    public void setDefaultModelDir(File file) {
        _defaultModelDir = file;
    }

    /** Definir le fichier propose par defaut pour le modele */
    public void setDefaultModelFile(File file) {
        _defaultModelFile = file;
    }

    public void firstdo() {
        try {
            // A GrifException shows its message in an error dialog, while a plain false result
            // exits without any message.
            if (!_log.verifyPossibleModel()) {
                withoutEffect = true;
                return;
            }
        } catch (GrifException e) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), e.getMessage(),
                    ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
            withoutEffect = true;
            return;
        }
        // The setters take effect only if they are called before firstdo. A cancelled chooser
        // returns null and ends the command with no effect.
        if (_exportFile == null) {
            File select = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "xml", _defaultModelDir,
                    _defaultModelFile);
            if (select == null) {
                withoutEffect = true;
                return;
            }
            _exportFile = select;
        }

        try {
            _doc.saveAsModel(_log, _exportFile, _withUsed);
            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(),
                    ResCvt.msgFormat("DLG_MODEL_SAVE_AS_DEFAULT_OK_MF", _exportFile));
        } catch (IOException ex) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ex.getMessage(),
                    ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean isUndoable() {
        return false;
    }

    public void redo() {
    }

    public void undo() {
    }
}
