/*
 * Reads a chosen file as a separate document, duplicates each of its SIFs into this document, then
 * trashes the source. Only the duplications that had an effect are recorded in _cmds for undo and
 * redo.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SSIF;

import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the SIFs of another SIL file chosen by the user: each one is copied with its graphic,
 * its curve and its SRS on a new page of the document.
 */
public class SCmdImportSIF extends Command
{
  private final CmdArray _cmds;

  public SCmdImportSIF(Document doc)
  {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo()
  {
    Appl appl = Appl.getAppl();
    // Only files with this document's extension are offered. If no file is chosen, the command has
    // no effect.
    File file = appl.chooserOpenFile("*." + _doc.getExtNameDoc());
    if (file == null)
    {
      withoutEffect = true;
      return;
    }
    GRIFMessages msgs = new GRIFMessages();
    Document srcDoc = appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
    if (srcDoc != null)
    {
      // The SIF list is copied before the loop.
      List<Logical> sifs = new ArrayList<Logical>(srcDoc.getLogicalManager().logicals(DataTypes.SSIFS));
      for (Logical sif : sifs)
      {
        SCmdDuplicateSSIF cmd = new SCmdDuplicateSSIF(srcDoc, (SSIF) sif);
        cmd.setDestDoc(_doc);
        cmd.firstdo();
        if (!cmd.noEffect())
          _cmds.add(cmd);
      }
      // The source document is trashed once all its SIFs have been copied.
      srcDoc.trash();
    }
    // Messages from reading are shown even when the file could not be read.
    if (!msgs.isEmpty())
      GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
  }

  @Override
  public void undo()
  {
    _cmds.undo();
  }

  @Override
  public void redo()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  @Override
  public boolean noEffect()
  {
    // The command has no effect when no file was chosen or when no SIF was copied.
    return withoutEffect || _cmds.noEffect();
  }
}
