package Cvt;

import Computation.Bank.ResultBank;

import Cvt.Action.CvtContextualActionsManager;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdSaveModification;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardCut;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.CmdClipboardMultiplePaste;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Cmd.CopyPaste.CmdClipboardPasteSystem;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Export.CmdPrintDocument;
import Cvt.Export.Rtf.CmdSaveToRtf;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Launcher.LockUtility;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.CvtDesktop;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.ZipUtility;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogManager;

/**
 *
 * Actions applicables à un Document pour qu'elles soient appelé avec un document en unique paramètre afin de facilierla réutilisation du code et donc sa
 * mise en source partagée pour l'application entière (par ex. cas De CvtContextualActionsManager)
 *
 */
public class DocumentAction {

    /* la fenêtre principale */
    private final Appl _appl;

    /*  le document courant */
    private final Document _doc;

    /**
     * constructeur initialisant les variables.
     *
     * @param inDoc le document
     */
    public DocumentAction(final Document inDoc) {
        _doc = inDoc;
        _appl = Appl.getAppl();
    }

    /**
     * retourne la fenêtre principale.
     *
     * @return la fenêtre principale
     */
    protected Appl getAppl() {
        return _appl;
    }

    /**
     * retourne le document.
     *
     * @return le document
     */
    protected Document getDoc() {
        return _doc;
    }

    /**
     * retourne le gestionnaire d'objets graphiques.
     *
     * @return le gestionnaire d'objets graphiques
     */
    protected GraphManager getGraphicManager() {
        return _doc.getGraphicManager();
    }


    /**
     * Fait l'activation ou désactivation des commandes.
     * <p>
     * Positionne l'état des objets en fonction de la sélection courrante:
     * <ul>
     * <li>Active/désactive les commandes undo et redo
     * <li>Active/désactive les commandes copy, cut, paste, etc...
     * <li>Active/désactive les commandes remove, groupement, etc...
     * <li>Active/désactive les commandes d'alignements, etc...
     * </ul>
     * <p>
     * Méthode appelée lors de la modification de la sélection courante.
     */
    public void modifEnabledCommand() {
        // In a read-only document the command states are left as they are.
        if (getDoc().isReadOnly())
            return;
        Page pg = getGraphicManager().getCurrentPage();
        int nbrSelect = 0;
        int nbrLink = 0;
        int nbrNode = 0;
        ToolGraph graph = null;
        ToolGraph selectGraph = null;
        ToolGroup selectedGrp = null;
        int nbrGrp = 0;
        // compte et retient les objets sélectionnés
        for (int i = 0; i < pg.size(); i++) {
            graph = pg.graphAt(i);
            if (graph.isSelected()) {
                selectGraph = graph;
                nbrSelect++;
                if (graph.isLink())
                    nbrLink++;
                if (graph.isNode())
                    nbrNode++;
                if (graph instanceof ToolGroup) {
                    selectedGrp = (ToolGroup) graph;
                    nbrGrp++;
                }
            }
        }
        Appl app = getAppl();
        app.setEnabledCommand("undo", getDoc().isCommandUndoPossible());
        app.setEnabledCommand("redo", getDoc().isCommandRedoPossible());
        app.setEnabledCommand("copy", nbrSelect >= 1);
        app.setEnabledCommand("cut", nbrSelect >= 1);
        app.setEnabledCommand("paste", true);
        // pasteAndRenum depends on the application clipboard holding content for this document,
        // while plain paste stays enabled and selectedPaste decides what to paste from the system
        // clipboard.
        app.setEnabledCommand("pasteAndRenum", app.getClipboard().getContents(getDoc()) != null);
        // selectAll is disabled once every graph on the page is selected; on an empty page both
        // counts are 0, so it is disabled there too.
        app.setEnabledCommand("selectAll", nbrSelect != pg.size());
        // selectGraph is non-null whenever nbrSelect is 1, so this call cannot hit a null.
        app.setEnabledCommand("property", nbrSelect == 1 && selectGraph.isPropertiesModificable());
        app.setEnabledCommand("remove", nbrSelect >= 1);
        app.setEnabledCommand("selectAction", nbrSelect >= 1);
        app.setEnabledCommand("reverseLink", nbrLink >= 1);
        app.setEnabledCommand("selectNone", nbrSelect >= 1);
        app.setEnabledCommand("connexSelect", nbrSelect >= 1);
        app.setEnabledCommand("glueCreate", nbrSelect >= 1);
        app.setEnabledCommand("glueDelete", nbrSelect >= 1);
        // le cas exclu les soudures d'entités !
        boolean actionWithOneGroup = selectedGrp != null && nbrGrp == 1 && !selectedGrp.isInGlue();
        // A single group belonging to a glue counts as a subsystem only when that glue is a
        // subclass of ToolGlue; a plain ToolGlue is excluded. The test compares exact classes.
        boolean actionWithSubsys = selectedGrp != null && nbrGrp == 1 && selectedGrp.isInGlue() && selectedGrp.getGlue().getClass() != ToolGlue.class;
        app.setEnabledCommand("grouping", nbrSelect >= 1);
        app.setEnabledCommand("groupingEX", nbrSelect >= 1);
        app.setEnabledCommand("groupChangeName", actionWithOneGroup || actionWithSubsys);
        app.setEnabledCommand("groupImage", actionWithOneGroup || actionWithSubsys);
        // Ungrouping is allowed only for a single group outside any glue; subsystems can be
        // renamed and edited but not ungrouped.
        app.setEnabledCommand("ungrouping", actionWithOneGroup);
        app.setEnabledCommand("groupEdition", actionWithOneGroup || actionWithSubsys);
        // groupEditionQuit is enabled only while the current page is itself a Group, meaning a
        // group is being edited.
        app.setEnabledCommand("groupEditionQuit", (pg instanceof Group));

        for (String alignActionKey : CvtContextualActionsManager.ALIGN_ACTIONS) {
            // Alignment needs at least two selected graphs.
            app.setEnabledCommand(alignActionKey, nbrSelect >= 2);
        }
        // Lower and raise need a selection that is not the whole page, since otherwise the order
        // cannot change.
        app.setEnabledCommand("lower", nbrSelect >= 1 && nbrSelect != pg.size());
        app.setEnabledCommand("raise", nbrSelect >= 1 && nbrSelect != pg.size());
        // With several pages a graph can always be moved to another page.
        boolean canMoveToPage = getGraphicManager().getPages().size() > 1;
        if (!canMoveToPage) {
            // avec une seule page, le déplacement n'a de sens que si elle contient un groupe
            Page pg0 = getGraphicManager().pageAt(0);
            for (ToolGraph toolGraph : pg0) {
                if (toolGraph instanceof ToolGroup) {
                    canMoveToPage = true;
                    break;
                }
            }
        }
        app.setEnabledCommand("changePage", canMoveToPage);
    }

    /**
     * Construit une commande de destruction des outils (aussi bien graphique que rangement du modèle de CERES (réseau, base...) puis la renvoie
     *
     */
    public Command getDeleteCmd(List<ToolGraph> grphs) {
        // The delete command is built with display details enabled so the user sees what will be
        // deleted.
        CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(_doc, grphs);
        cmd.setDisplayDetails(true);
        return cmd;
    }

    /**
     * Method appelée lors de l'action Destroy.
     * <p>
     * Détruit tous les outils selectionnés (les supprime de leur page ...)
     */
    public final void selectedDelete() {
        ArrayList<ToolGraph> grphs = getGraphicManager().getSelectedGraphs();
        Command cmd = getDeleteCmd(grphs);
        // Every action follows the same sequence: run the command with firstdo, then push it onto
        // the undo stack. Pushing before execution would let an undo run on a command that has not
        // been applied yet.
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    /**
     * Method appelée lors de l'action Copy: copie les outils sélectionnés dans le {@link Clipboard}.
     *
     */
    public void selectedCopy() {
        CmdClipboardCopy copy = new CmdClipboardCopy(getDoc());
        copy.firstdo();
        getDoc().addCommandUndo(copy);
    }

    /**
     * Method appelée lors de l'action Cut: copie les outils sélectionnés dans le {@link Clipboard} et les détruis.
     *
     */
    public void selectedCut() {
        CmdClipboardCut cmd = new CmdClipboardCut(getDoc());
        cmd.setDisplayDetails(true);
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    /**
     * Construit une commande de collage des outils puis la renvoie.
     *
     * @return une instance de {@link CmdClipboardPaste}
     */
    public CmdClipboardPaste getCmdClipboardPaste() {
        // The paste command is always a CmdPasteAndRenum; subclasses can override this to supply a
        // different paste command.
        return new CmdPasteAndRenum(getDoc());
    }


    /**
     * Method appelée lors de l'action Paste.
     * <p>
     * Colle les outils GRIF du presse-papier système en les renumérotant et renommant, sinon colle le texte ou l'image qu'il contient.
     */
    public void selectedPaste() {
        Document doc = getDoc();
        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
        final DataFlavor txtFlavor = CmdClipboardPasteSystem.withText(c);
        final DataFlavor imgFlavor = CmdClipboardPasteSystem.withImage(c);

        // Clipboard content whose flavor is named "GRIF flavor" is pasted as tools with automatic
        // renumbering and renaming. Text or image content goes through the system paste instead.
        // With none of these flavors nothing happens and nothing is added to undo.
        if (Arrays.stream(c.getAvailableDataFlavors()).anyMatch(dataFlavor -> "GRIF flavor".equals(dataFlavor.getHumanPresentableName()))) {
            CmdClipboardPaste cmd = getCmdClipboardPaste();
            cmd.setAutoRenumAndRename(true);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        } else if (txtFlavor != null || imgFlavor != null) {
            CmdClipboardPasteSystem cmd = new CmdClipboardPasteSystem(doc);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        }
    }

    /**
     * Method appelée lors de l'action pasteAndRenum: colle les outils du presse-papier.
     */
    public void selectedPasteAndRenum() {
        CmdClipboardPaste cmd = getCmdClipboardPaste();
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }


    /**
     * Method appelée lors de l'action multicopy: colle plusieurs fois les outils du presse-papier.
     */
    public void selectedMultiplePaste() {
        // The supplier builds a new paste command each time it is called, so every repetition gets
        // its own command.
        CmdClipboardMultiplePaste cmd = new CmdClipboardMultiplePaste(getDoc(), () -> getCmdClipboardPaste());
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);

    }

    /**
     * Method appelée lors de l'action selectAll: selectionne tous les outils de la page courrante.
     */
    public final void selectedSelectAll() {
        Page pg = getGraphicManager().getCurrentPage();
        getGraphicManager().setSelectAllGraph(pg, true);
        // Changing the selection requires refreshing the command states and views, because the
        // selection-dependent entries depend on it.
        modifEnabledCommand();
        getAppl().updateAllView();
    }

    /**
     * Method appelée lors de l'action selectNone: déselectionne tous les outils.
     * <p>
     * Met à jour l'état des commandes.
     */
    public final void selectedSelectNone() {
        getGraphicManager().clearAllSelection();
        modifEnabledCommand();
        getAppl().updateAllView();
    }

    /**
     * Crée une nouvelle page via la classe {@link CmdPageNew}.
     */
    public void selectedPageNew(boolean selection) {
        CmdPageNew cmd = new CmdPageNew(getDoc(), selection);
        // The command is told to initialize the new page; the selection flag is passed on to it
        // unchanged.
        cmd.setInitNewPage(true);
        cmd.firstdo();
        getDoc().addCommandUndo(cmd);
    }

    /**
     * Sauve le document.
     * <p>
     * Si le document a déjà été sauvé, l'action est similaire à {@link #selectedSaveAs()}, mais sans boite de dialogue pour l'objet cible.
     *
     * @return true si tout c'est bien passé, false s'il y a une erreur
     */
    public boolean selectedSave() {
        GRIFMessages msgs = new GRIFMessages();
        // When saving is forbidden, the reasons are shown and nothing is saved, including the
        // modification record.
        if (getDoc().isSavingForbiden(msgs)) {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            return false;
        }
        // With the TrackModif option on, an undoable modification record is added before the file
        // is written, even if the save later fails or is cancelled.
        if (getDoc().getDocOptions().isProperty("Appl", "TrackModif")) {
            CmdSaveModification cmd = new CmdSaveModification(getDoc());
            cmd.firstdo();
            getDoc().addCommandUndo(cmd);
        }
        // A document that was never saved falls back to Save As, so the user picks a file.
        if (!getDoc().isFileAlreadySaved()) {
            return selectedSaveAs();
        }
        getAppl().setApplCursor(Cursor.WAIT_CURSOR);
        // The wait cursor is reset only on a normal return; if save throws, it stays.
        boolean result = getDoc().save(getDoc().getFile(), true);
        getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
        return result;
    }

    /**
     * Un usage "Enregistrer sous" correspond dans la terminologie Swing à l'usage de JFileChooser.showSaveDialog(). Sauve le document.
     *
     * @return true si tout c'est bien passé, false s'il y a une erreur
     */
    public boolean selectedSaveAs() {
        File file = getAppl().chooserSaveAsFile(getDoc().getExtNameDoc(), getDoc().getFile(), true);
        if (file == null) {
            // A null file means the user cancelled the chooser.
            return false;
        }
        return getDoc().save(file, true);
    }

    /**
     * Sauve le document sans la banque
     *
     */
    public boolean exportWithoutBank() {
        File file = getAppl().chooserSaveAsFile(getDoc().getExtNameDoc(), getDoc().getFile(), true);
        if (file == null) {
            return false;
        }
        GRIFMessages msgs = new GRIFMessages();
        // A locked target file is reported and logged, and the save is refused.
        boolean isLocked = LockUtility.isLocked(file, msgs);
        if (isLocked) {
            Loggeur.log(Level.SEVERE, msgs.getMessages());
            GRIFMessagesBox.showMessages(getAppl().getCurrentModal(), msgs);
            return false;
        }
        // The third argument false skips saving results; compare createZip, which passes
        // saveResults.
        return getDoc().doSave(file, true, false);
    }

    /**
     * Prépare dans le répertoire temporaire le fichier à envoyer : une archive zip avec les fichiers externes s'il y en a, sinon
     * une copie du document.
     *
     * @param msgs les messages d'erreur ou d'avertissement
     * @param saveResults true pour sauver aussi les résultats
     * @return le fichier à envoyer, ou null en cas d'échec
     */
    private File createZip(GRIFMessages msgs, boolean saveResults) {
        boolean doSaveOK = false;

        Set<File> externalsFiles = getDoc().getExternalsDependancies();
        if (externalsFiles != null && !externalsFiles.isEmpty()) {
            String prefixName = getDoc().getFileName();
            // Strips the extension and its dot. For example, "model.ext" with extension "ext"
            // gives "model". This assumes the file name ends with the document extension.
            prefixName = prefixName.substring(0, prefixName.length() - getDoc().getExtNameDoc().length() - 1);
            File toSendZipDir = new File(TemporaryFileCreator.getTmpDir(), prefixName);
            // Leftovers from an earlier send are deleted first; if that fails, null is returned
            // with the error in msgs.
            if (toSendZipDir.exists()) {
                try {
                    FileUtility.deleteRec(toSendZipDir);
                } catch (IOException e) {
                    msgs.addException(e);
                    Loggeur.log(e);
                    return null;
                }
            }
            toSendZipDir.deleteOnExit();
            toSendZipDir.mkdirs();
            for (File srcFile : externalsFiles) {
                // Missing external files only add a warning and are left out of the archive.
                if (!srcFile.exists()) {
                    msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF",
                            srcFile.getAbsoluteFile()));
                    continue;
                }
                File tmpFile = new File(toSendZipDir, srcFile.getName());
                tmpFile.deleteOnExit();
                // A file already copied under the same name is not copied again, so two external
                // files with the same name keep only the first.
                if (!tmpFile.exists()) {
                    try {
                        FileUtility.copyFile(srcFile, tmpFile);
                    } catch (IOException e) {
                        Loggeur.log(e);
                    }
                }
            }

            File modelFile = new File(toSendZipDir, getDoc().getFileName());
            modelFile.deleteOnExit();
            doSaveOK = getDoc().doSave(modelFile, true, saveResults);
            File toSendFile = new File(TemporaryFileCreator.getTmpDir(), getDoc().getFileName() + ".zip");
            // The zip is built even when the save failed, but it is returned only if the save
            // succeeded.
            ZipUtility.compress(toSendZipDir, toSendFile.getAbsolutePath());
            if (doSaveOK) {
                return toSendFile;
            }
        } else {
            File toSendFile = new File(TemporaryFileCreator.getTmpDir(), getDoc().getFileName());
            if (toSendFile.exists()) {
                try {
                    FileUtility.deleteRec(toSendFile);
                } catch (IOException e) {
                    msgs.addException(e);
                    Loggeur.log(e);
                    return null;
                }
            }
            toSendFile.deleteOnExit();
            doSaveOK = getDoc().doSave(toSendFile, true, saveResults);
            if (doSaveOK) {
                return toSendFile;
            }
        }
        return null;
    }


    /**
     * Envoie le document par mail avec le client mail
     *
     */
    public boolean selectedSendMail() {
        GRIFMessages msgs = new GRIFMessages();
        if (getDoc().isExportForbiden(msgs)) {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            return false;
        }
        final ResultBank bank = getDoc().getResultBank();
        // Results larger than 1 MiB (1024 × 1024 bytes) trigger a prompt asking whether to include
        // them; smaller banks are always sent with results.
        final long size = bank.getMemorySize();
        final long unMega = 1024 * 1024;
        boolean saveResults = true;
        if (size > unMega) {
            int res = CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(),
                    ResCvt.msgFormat("DLG_MSG_FILE_MAILCLIENT_WITH_RESULTS", FileUtility.formatMemory(size)));
            // 2 : annulation, 0 : oui
            if (res == 2) {
                return false;
            }
            // Any answer other than 0 or 2 sends the document without results.
            saveResults = res == 0;
        }

        File toSendFile = createZip(msgs, saveResults);
        if (!msgs.isEmpty()) {
            int ret = GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
            // A return value of -1 from the message box means the user aborted after seeing the
            // warnings.
            if (ret == -1) {
                return false;
            }
        }

        if (toSendFile != null) {
            CvtDesktop.sendFileEmail(toSendFile, false,
                    ResCvt.msgFormat("DLG_MSG_FILE_MAILCLIENT_SUBJECT", getDoc().getFileName()),
                    ResCvt.msgFormat("DLG_MSG_FILE_MAILCLIENT_BODY", getDoc().getFileName()));
            return true;
        }
        return false;
    }


    /**
     * Méthode permettant d'envoyer le fichier de logs par email.
     *
     * @return true si le fichier est trouvé et qu'il a été envoyé par email
     */
    public final boolean selectedSendLogs() {
        Appl appl = getAppl();
        if (appl == null) {
            return false;
        }
        File logs = new File(GrifDirectories.getModuleHomeForUser(appl.getID()), "log");

        if (logs.exists()) {
            Loggeur.log(Loggeur.FINE, "Prepare logs sending by email");
            // Logging is reset before the log folder is handed to the mail client and reloaded
            // afterwards, presumably so the log files are not held open while they are sent.
            LogManager.getLogManager().reset();
            String adress = appl.getSupportEmail();
            CvtDesktop.sendFileEmail(logs, true, ResCvt.msgFormat("DLG_MSG_FILE_MAILCLIENT_SUBJECT", "logs"),
                    ResCvt.msgFormat("DLG_MSG_FILE_MAILCLIENT_BODY", "logs"), adress);
            Loggeur.loadConfig(appl);
            Loggeur.log(Loggeur.FINE, "Email sent");
            return true;
        } else {
            Loggeur.log(getClass(), Loggeur.SEVERE, ResCvt.getString("DLG_MSG_LOGS_NOT_FOUND") + logs.getAbsolutePath());
            CvtOptionPane.showMessageDialog(appl.getCurrentModal(),
                    ResCvt.getString("DLG_MSG_LOGS_NOT_FOUND") + logs.getAbsolutePath());
        }
        return false;

    }

    /**
     * Lance l'impression du document.
     *
     * @return true
     */
    public final boolean selectedPrint() {
        CmdPrintDocument cmd = new CmdPrintDocument(getDoc());
        cmd.firstdo();
        return true;
    }

    /**
     * Lance la sauvegarde du document en une archive Rtf.
     *
     * @return true si l'opération a réussit, sinon return 'false'
     */
    public final boolean selectedSaveToRtf() {
        CmdSaveToRtf cmd = new CmdSaveToRtf(getDoc());
        cmd.firstdo();
        // Success means the RTF command had an effect.
        return !cmd.noEffect();
    }
}
