package SIL.Cmd;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Computation.SCATargetBDDVariable;
import SIL.Doc.SSIF;

/**
 * Gives a new SIF (pasted or imported) a clean place in the default BDD case analysis of the
 * document: results left there under the same target are removed, so that the SIF shows no result
 * until it is computed. The results cannot be brought back.
 */
public class SCmdInitBDDCAResult extends Command
{
  private final SSIF _sif;

  public SCmdInitBDDCAResult(Document doc, SSIF sif)
  {
    super(doc);
    _sif = sif;
  }

  @Override
  public void firstdo()
  {
    BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) _doc.getResultBank().getDefaultCaseAnalysis();
    // Without a default case analysis there is nothing to clear.
    if (ca == null)
    {
      withoutEffect = true;
      return;
    }
    ca.removeTarget(_sif.getDataType(), new SCATargetBDDVariable(_sif));
  }

  /**
   * Removed results are not restored, and isUndoable() is false.
   */
  @Override
  public void undo()
  {
  }

  @Override
  public void redo()
  {
    // Redo clears the target again.
    firstdo();
  }

  @Override
  public boolean isUndoable()
  {
    return false;
  }
}
