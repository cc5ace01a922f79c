/*
 * Table-definition command that keeps the inherited behaviour and supplies only its own evaluation
 * helper, XML id and clone. getEvaluate lazily creates an OHelpVerifyEvaluation bound to the
 * document's logical manager and the internal command list, and returns that same instance on
 * later calls.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;
import Petri12.QHelpVerifyEvaluation;

import Petro.Util.Compiler.OHelpVerifyEvaluation;

import java.util.List;

public class OCmdTabDefine extends QCmdTabDefine{

  public OCmdTabDefine(Document doc) {
    super(doc);
  }

  public OCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef) {
    super(doc, log, newDef);
  }

  public OCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef, boolean updateInitValues) {
    super(doc, log, newDef, updateInitValues);
  }

  protected QHelpVerifyEvaluation getEvaluate(){
    if (_vEvaluate == null) {
      _vEvaluate = new OHelpVerifyEvaluation();
      _vEvaluate.setManager(_doc.getLogicalManager());
      _vEvaluate.setCmds(_internalsCmds);
      // Without an application there is no modal window, so the parent is left unset.
      if (_doc.getAppl() != null) {
        _vEvaluate.setParent(_doc.getAppl().getCurrentModal());
      }
      _vEvaluate.setUserInterrupt(false);
      // Constants are not verified here, whereas the profile-table command sets this to true.
      _vEvaluate.setVerifyCst(false);
    }
    return _vEvaluate;
  }

  public String getXMLID() {
    return "Petro.Cmd.OCmdTabDefine";
  }

  public OCmdTabDefine clone(){
    // The clone carries over the same definition list and init-values flag.
    return new OCmdTabDefine(_doc, (QLogTab) _log, _newDef, _updateInitValues);
  }
}
