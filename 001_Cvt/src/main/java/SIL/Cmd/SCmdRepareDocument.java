package SIL.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.SDocVerifier;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the SIL elements of a document and corrects them in place: sons shared by several
 * parents, names that do not match their SIF, and elements or failure modes left without parent.
 * The corrections cannot be undone; they are listed in a message box at the end.
 */
public class SCmdRepareDocument extends Command
{
  public SCmdRepareDocument(Document doc)
  {
    super(doc);
  }

  @Override
  public void firstdo()
  {
    GRIFMessages errors = new GRIFMessages();
    // Copied first: a correction may create elements.
    List<Logical> logs = new ArrayList<Logical>(_doc.getLogicalManager().logicals(DataTypes.SSIFS, DataTypes.SIF_PART, DataTypes.SIF_CHANEL, DataTypes.SIF_GROUP));
    for (Logical log : logs)
    {
      // Shared sons are checked on every SIF, part, channel and group, but names are checked only
      // on SIFs. The last argument turns correction on.
      SDocVerifier.verifyParentUnique(errors, (SLogWithSons) log, true);
      if (log instanceof SSIF)
        SDocVerifier.verifyAndCorrectSIFNames(errors, (SSIF) log, true);
    }
    // Orphans are removed after every parent has been corrected.
    SDocVerifier.removeOrphelins(_doc);
    if (!errors.isEmpty())
      GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), errors);
  }

  /**
   * The corrections are made in place without commands, so undo and redo do nothing.
   */
  @Override
  public void undo()
  {
  }

  @Override
  public void redo()
  {
  }

  @Override
  public boolean isUndoable()
  {
    return false;
  }
}
