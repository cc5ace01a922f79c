package Bool.Import;

import Bool.BoolMultiAppl;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logging.GRIFMessagesBox;

import Util.Logging.GRIFMessages;

import java.io.File;

/**
 * Imports a document of one of the boolean modules (fault tree, blocks, SIL, event tree...) into
 * the current multi boolean document, on a new page. The file is asked for when none is given.
 */
public class CmdImportFile extends Command
{
    private File _file;
    private boolean _openAction = false;
    /**
     * Does the actual import; undo and redo are delegated to it.
     */
    private CmdImportTreeTalveVel _import;

    public CmdImportFile(Document doc)
    {
        super(doc);
    }

    public void setFile(File file)
    {
        _file = file;
    }

    public void setOpenAction(boolean openAction)
    {
        _openAction = openAction;
    }

    /** Whether the file is of a kind the multi boolean application imports. */
    public static boolean canBeImported(File file)
    {
        // A null file is never importable. The cast expects the running application to be a
        // BoolMultiAppl.
        return file != null && GRIFFileExtension.matchFilter(file, ((BoolMultiAppl) Appl.getAppl()).getImportFilter());
    }

    @Override
    public void firstdo()
    {
        // The user is asked only when setFile was not called.
        if (_file == null)
            _file = _doc.getAppl().chooserOpenFile(((BoolMultiAppl) _doc.getAppl()).getImportFilter());
        // A cancelled chooser leaves the document unchanged and marks the command without effect.
        if (_file == null)
        {
            withoutEffect = true;
            return;
        }
        GRIFMessages msgs = new GRIFMessages();
        Document imported = _doc.getAppl().readDocument(_file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
        // Messages are shown even when the document was read, so warnings still reach the user.
        if (!msgs.isEmpty())
            GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
        if (imported == null)
        {
            withoutEffect = true;
            return;
        }
        _import = new CmdImportTreeTalveVel(_doc, imported);
        _import.setOpenAction(_openAction);
        _import.firstdo();
        // The import may itself end without effect, e.g. when nothing was brought in.
        withoutEffect = _import.noEffect();
    }

    @Override
    public void undo()
    {
        _import.undo();
    }

    @Override
    public void redo()
    {
        _import.redo();
    }

    @Override
    public boolean isUndoable()
    {
        // undo and redo use _import without a null check; they rely on this being false when the
        // file was cancelled or could not be read.
        return _import != null && !_import.noEffect();
    }
}
