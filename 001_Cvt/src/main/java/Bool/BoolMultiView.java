/*
 * Sets up a view with a white background and a dark contour, and turns template documents handed
 * to it into file imports into its current document. Each accepted template becomes an import
 * command that runs at once and is collected, so the whole batch is registered as one undo entry.
 * A rejected template only adds a severe message to msgs, and processing goes on with the next
 * template.
 */
package Bool;

import Bool.Import.CmdImportFile;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Res.ResCvt;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.logging.Level;

public class BoolMultiView extends ViewOneLogSelection {
    //--------------------------------------------------------------------
    /**
     * @param appli the owning application
     */
     public BoolMultiView(BoolMultiAppl appli) {
        super(appli);
        _viewBackground = Color.white;
        _viewContour = new Color(30,60,60);
    }
   

    @Override
    public void receiveDocuments(GRIFMessages msgs, List<TemplateTreeNodeDoc> templates, Point location) throws GrifException {
        final BoolMultiAppl appl = (BoolMultiAppl) getAppl();
        final Document doc = getDocument();
        // With no open document there is nothing to import into, so the templates are ignored and
        // no message is added.
        if (doc == null) return;
        final CmdArray cmds = new CmdArray(doc);
        String filter = appl.getImportFilter();
        for (TemplateTreeNodeDoc template : templates) {
            // A template whose absolute path equals the current document's path is refused, so a
            // document is never imported into itself.
            if (!template.getFileAbsolutePath().equals(doc.getFile().getAbsolutePath())) {
                File modelFile = new File(template.getFileAbsolutePath());
                // The application's import filter decides which model files can be imported; any
                // other file is reported with that filter in the message.
                if (GRIFFileExtension.matchFilter(modelFile, filter)) {
                    CmdImportFile cmd = new CmdImportFile(doc);
                    cmd.setFile(modelFile);
                    // firstdo performs the import immediately; adding it to cmds only records it
                    // for undo.
                    cmd.firstdo();
                    cmds.add(cmd);
                } else {
                    msgs.addMessage(new GRIFMessageEx(Level.SEVERE, ResCvt.getString("MENU_TEMPLATE"), modelFile, ResCvt.msgFormat("DLG_TEMPLATE_IMPORT_NOT_SUPPORTED", filter)));
                }
            } else {
                msgs.addMessage(new GRIFMessageEx(Level.SEVERE, ResCvt.getString("MENU_TEMPLATE"), doc.getFile(), ResCvt.getString("DLG_TEMPLATE_CURRENT_NOT_ALLOWED")));
            }
        }
        // Registers every import performed in the loop as a single undoable command on the
        // document.
        doc.addCommandUndo(cmds);
    }

}
