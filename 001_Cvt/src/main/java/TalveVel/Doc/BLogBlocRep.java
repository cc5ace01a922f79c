/*
 * Logical for a block that repeats another block. It shares the referenced block's variable name
 * but has its own "Out." variable, so it takes two indexes. It is valid only when the referenced
 * block is a normal block, neither source nor target.
 */
package TalveVel.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.LogIndexingUtils;

import Cvt.Bloc.LogBlocRef;
import Cvt.Bloc.LogBlocRep;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

public class BLogBlocRep extends LogBlocRep implements WithOutVarNode {

  public BLogBlocRep() {
    super();
  }

  public BLogBlocRep clone() {
    BLogBlocRep clone = new BLogBlocRep();
    clone.copy(this);
    return clone;
  }

  public String getVariableName() {
    // The referenced block must be a BLogBlocRef, or the cast throws.
    BLogBlocRef ref = (BLogBlocRef) this.getRef();
    return ref.getVariableName();
  }

  public String getOutVariableName() {
    StringBuilder buf = new StringBuilder();
    buf.append("Out.");
    buf.append(getProperty("Name"));
    return AlbiziaEngineManager.quote(buf.toString());
  }

  @Override
  public double setIndexing(OptionsToolsInterface options, double FOnum, boolean def) {
    String out = getOutVariableName();
    boolean ok = LogIndexingUtils.setIndexing(this, out, FOnum++, def);
    String ref = getVariableName();
    boolean state = LogIndexingUtils.setIndexing(this, ref, FOnum++, def);
    assert ok == state;
    return ok ? FOnum : Double.NaN;
  }

  public boolean isCorrect(GRIFMessages msgs, OptionsToolsInterface optManager) {
    LogBlocRef ref = getRef();
    // This check runs before the base check and returns early, so a report of a source or target
    // logs only this generic error.
    if (ref.isBoolProperty("Src") || ref.isBoolProperty("Tgt")) {
      GRIFMessageLog.addLogicalError(msgs, this, ResCvt.getString("GLOBAL_ERROR"));
      return false;
    }
    return super.isCorrect(msgs, optManager);
  }
}
