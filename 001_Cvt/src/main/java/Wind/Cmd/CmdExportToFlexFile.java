/*
 * Exports the document, or one selected logical, to a Flex file behind a modal waiting box, then
 * saves and optionally opens the result. firstdo validates, chooses a target file if none was set,
 * runs WExportActionFlex and keeps the produced document in dstDoc for callers. Every path ends
 * with withoutEffect set, so nothing is recorded for undo.
 */
package Wind.Cmd;

import Cvt.Cmd.Command;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.Export.Flex.WExportActionFlex;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import lombok.Getter;
import lombok.Setter;

public class CmdExportToFlexFile extends Command {

    @Setter
    private Logical selectedLogical;
    @Setter
    private File toFile;
    @Setter
    private boolean exportToFile = true;
    @Setter
    private boolean autoOpenFile = true;

    @Getter
    private Document dstDoc;

    public CmdExportToFlexFile(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {
        WDoc srcDoc = (WDoc) _doc;
        
        // Without an application the dialogs get a null parent.
        Window parent = srcDoc.getAppl() == null ? null : srcDoc.getAppl().getCurrentModal();

        // Document verification runs only for a whole-document export; a selected logical skips
        // it.
        if (selectedLogical == null)
            if (!verifyDoc()) {
                withoutEffect = true;
                return;
            }
            
        // Asks for a "jpr" file; cancelling leaves toFile null and the next check stops the
        // command.
        if (toFile == null && exportToFile)
            toFile = FileChooserUtility.chooserSaveAsFile(parent, "jpr", null);
        if (toFile == null && exportToFile) {
            withoutEffect = true;
            return;
        }

        WExportActionFlex action = new WExportActionFlex(srcDoc, selectedLogical);
        action.setExportMode(ExportMode.FLEX);
        EngineBoxWaiting box = new EngineBoxWaitingWithNotes(parent, true);
        box.setDefaultTitle(ResCvt.getString("MENU_EXPORT_FLEX"));
        box.setAction(action);
        box.DoModal();
        box.dispose();
        
        // dstDoc is null when the export fails. With exportToFile false the export still runs and
        // dstDoc stays readable through its getter, but nothing is saved.
        dstDoc = action.isResultOK() ? action.getDstDoc() : null;

        if (dstDoc == null || toFile == null || !exportToFile) {
            withoutEffect = true;
            return;
        }

        dstDoc.setFile(toFile);
        dstDoc.doSave(toFile, true, false);
        if (autoOpenFile) {
            try {
                QuabeVan_2.openFile(toFile);
            } catch (IOException e1) {
                Loggeur.log(e1);
            }
        }

        // Even after a save the command is flagged without effect, which matches its empty undo
        // and redo.
        withoutEffect = true;
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public boolean isUndoable() {
        return false;
    }
}
