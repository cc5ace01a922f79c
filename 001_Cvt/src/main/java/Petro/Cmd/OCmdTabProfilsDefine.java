/*
 * Profile-table definition command that reuses the inherited logic and provides its own evaluation
 * helper, XML id and clone. getEvaluate builds the helper once, with constant verification on, and
 * returns that instance afterwards.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.QLogTabProfils;
import Petri12.QHelpVerifyEvaluation;

import Petro.Util.Compiler.OHelpVerifyEvaluation;

import java.util.List;

public class OCmdTabProfilsDefine extends QCmdTabProfilsDefine {

  public OCmdTabProfilsDefine(Document doc) {
    super(doc);
  }

  public OCmdTabProfilsDefine(Document doc, QLogTabProfils log, List<FormatLogicals> newDef) {
    super(doc, log, newDef);
  }

  protected QHelpVerifyEvaluation getEvaluate(){
    if (_vEvaluate == null) {
      _vEvaluate = new OHelpVerifyEvaluation();
      _vEvaluate.setManager(_doc.getLogicalManager());
      _vEvaluate.setCmds(_internalsCmds);
      // With no application, the parent is set to null.
      _vEvaluate.setParent(_doc.getAppl() == null ? null : _doc.getAppl().getCurrentModal());
      _vEvaluate.setUserInterrupt(false);
      _vEvaluate.setVerifyCst(true);
    }
    return _vEvaluate;
  }

  public String getXMLID() {
    return "Petro.Cmd.OCmdTabProfilsDefine";
  }

  public OCmdTabProfilsDefine clone(){
    // The clone is rebuilt from the same table and definition list.
    return new OCmdTabProfilsDefine(_doc, (QLogTabProfils) _log, _newDef);
  }
}
