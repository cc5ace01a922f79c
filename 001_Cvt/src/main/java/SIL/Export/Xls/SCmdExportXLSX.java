package SIL.Export.Xls;

import Cvt.Appl;
import Cvt.Box.BoxWaitReport;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.Action.StoppableThread;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;

/**
 * Commande abstraite d'export vers Excel (xlsx).
 */
public abstract class SCmdExportXLSX extends Command {

    /**
     * Fichier de sortie XLS.
     */
    protected File _destFile;

    /** Langage de traduction */
    protected String _lgg;

    /**
     * Constructeur.
     *
     * @param doc document
     */
    public SCmdExportXLSX(Document doc) {
        super(doc);
        // Language 0 maps to French; every other language value falls back to English, so a new
        // language needs its own branch here.
        _lgg = (Appl.getAppl().getLanguage() == Appl.FRENCH_LANGAGE) ? "fr" : "en";
    }

    /**
     * Constructeur.
     *
     * @param doc document
     * @param destXLSXFile fichier de sortie
     */
    public SCmdExportXLSX(Document doc, File destXLSXFile) {
        super(doc);
        _destFile = destXLSXFile;
        // Same language rule as the single-argument constructor; both constructors must keep it in
        // sync.
        _lgg = (Appl.getAppl().getLanguage() == Appl.FRENCH_LANGAGE) ? "fr" : "en";
    }

    /**
     * Préparation de la génération XLS.
     */
    public abstract void prepareAction();

    /**
     * Action de génération XLS.
     */
    public abstract void doAction();

    @Override
    public void firstdo() {
        GRIFMessages msgs = new GRIFMessages();
        // Checked before any file dialog, so a forbidden export never asks for a destination and
        // is marked without effect.
        if (_doc.isExportForbiden(msgs)) {
            GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentWindowFocusOwner(), msgs);
            withoutEffect = true;
            return;
        }
        // Demande du nom de fichiers
        if (_destFile == null) {
            _destFile = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "xlsx", null);
        }

        // Aucun fichier choisi : pas d'export
        if (_destFile == null) {
            withoutEffect = true;
            return;
        }

        // Preparation runs on the calling thread before the wait box opens, so the worker thread
        // only writes.
        prepareAction();

        StoppableThreadReport th = new StoppableThreadReport("Report");
        BoxWaitReport waitBox = new BoxWaitReport(_doc.getAppl().getCurrentModal());
        waitBox.setAction(th);
        // The modal wait box blocks here while the worker thread runs doAction.
        waitBox.DoModal();
    }

    @Override
    public void undo() {

    }

    @Override
    public void redo() {
    }

    @Override
    public boolean isUndoable() {
        // The export writes an external file, so it is never placed on the undo stack; undo and
        // redo stay empty.
        return false;
    }

    /**
     * Thread pour afficher le wait ...
     */
    class StoppableThreadReport extends StoppableThread {

        public StoppableThreadReport(String name) {
            super(name);
        }

        @Override
        public void run() {
            doAction();
        }
    }
}
