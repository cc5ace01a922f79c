/*
 * A modal dialog around one ScriptItemResultValuePanel for editing a result script's display
 * index, filter index, matching text and compute type. Every getter and setter forwards to that
 * panel, so values set before the dialog opens reach the controls in copyToCtrl, and values read
 * after it closes reflect its copyFromCtrl.
 */
package Cvt.Script.Box;

import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;

import Util.BoxDialog.BoxDialogEX;
import Util.EnumWithDesc;
import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ScriptItemResultEditBox extends BoxDialogEX {
  private ScriptItemResultValuePanel _mainPanel = new ScriptItemResultValuePanel();

  public ScriptItemResultEditBox(JDialog parent) {
    super(parent);
  }

  public ScriptItemResultEditBox(JFrame parent) {
    super(parent);
  }

  public ScriptItemResultEditBox(Window parent) {
    super(parent);
  }

  @Override
  protected void doCreate() {
    setTitle(ResCvt.getString("DLG_SCRIPT_BOOL_TITLE"));
    _mainPanel.doCreate();
    classicInit(_mainPanel);
  }

  @Override
  protected void copyToCtrl() {
    // The inner panel fills its controls before the base class runs its own copyToCtrl.
    _mainPanel.copyToCtrl();
    super.copyToCtrl();
  }

  @Override
  protected void copyFromCtrl() throws DialogException {
    // The inner panel reads its controls first, so a DialogException from it stops before the base
    // class copyFromCtrl runs.
    _mainPanel.copyFromCtrl();
    super.copyFromCtrl();
  }

  public EnumWithDesc getComputeType() {
    return _mainPanel.getComputeType();
  }

  public String getIdxForFilter() {
    return _mainPanel.getIdxForFilter();
  }

  public String getIdxToDisplay() {
    return _mainPanel.getIdxToDisplay();
  }

  public String getMatchingTxt() {
    return _mainPanel.getMatchingTxt();
  }

  public void setAvailableComputeTypes(EnumWithDesc[] enumWithDescs) {
    _mainPanel.setAvailableComputeTypes(enumWithDescs);
  }

  public void setComputeType(EnumWithDesc computeType) {
    _mainPanel.setComputeType(computeType);
  }

  public void setIdxForFilter(String idxForFilter) {
    _mainPanel.setIdxForFilter(idxForFilter);
  }

  public void setIdxToDisplay(String idxTiDisplay) {
    _mainPanel.setIdxToDisplay(idxTiDisplay);
  }

  public void setMatchingTxt(String matchingTxt) {
    _mainPanel.setMatchingTxt(matchingTxt);
  }

  public void setPointModel(CAPoint pt) {
    _mainPanel.setDefaultPointModel(pt);
  }

  public void initFromScript(ScriptItemResult scriptItem) {
    _mainPanel.initFromScript(scriptItem);
  }
}
