package Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;

/**
 * Commande d'edition des parametres du calcul
 */
public abstract class CmdEditCAParams extends Command {

  /** Les options sources */
  protected OptionsToolsInterface _srcOptions;
  
  /** Le cas concerné. Si nul, alors les options sont celles du doc */
  protected CaseAnalysis _ca;
  
  // Anciennes options
  protected OptionsToolsInterface _oldOptions;
  
  // Les nouvelles options
  protected OptionsToolsInterface _newOptions;

  protected CmdArray _cmds;
  
  public CmdEditCAParams(Document doc) {
    this(doc, null);
  }

  public CmdEditCAParams(Document doc, CaseAnalysis ca) {
    super(doc);
    _ca=ca;
    // With no case, the document-level options are edited and changed in place.
    _srcOptions = ca!=null?ca.getParams():doc.getDocOptions();
  }

  protected abstract String[] getOptionsKeys();

  protected abstract BoxDialogEX getDlg();

  protected abstract void toDlg(BoxDialogEX dlg);
  protected abstract void fromDlg(BoxDialogEX dlg);
  
  @Override
  public final void firstdo()
  {
    // Les commandes lancées pendant l'edition sont regroupées pour pouvoir etre annulées/refaites ensemble
    _cmds = new CmdArray(_doc);
    // Commands issued while the dialog is open are collected into _cmds instead of the document
    // history. This lets the whole edit be undone or redone as one unit.
    _doc.beginCmdShortCircuit(_cmds);
    
    recupOldOptions();
    
    BoxDialogEX dlg = getDlg();
    toDlg(dlg);
    if (!dlg.DoModal())
    {
      // dialogue annulé : la commande est sans effet, on annule les commandes intermediaires
      _doc.stopCmdShortCicuit();
      this.withoutEffect = true;
      _cmds.undo();
      return;
    }
    
    _doc.stopCmdShortCicuit();
    
    // Subclasses must fill _newOptions in fromDlg; redoWithoutOtherCmds copies it.
    fromDlg(dlg);
    
    redoWithoutOtherCmds();
  }

  protected void recupOldOptions() {
    // Only the keys named by the subclass are snapshotted, and undo restores only those.
    _oldOptions = _srcOptions.cloneKey(getOptionsKeys());
  }
  
  protected void redoWithoutOtherCmds() {
    // applique les nouvelles options sans passer par les commandes
    _srcOptions.copy(_newOptions, false);
    // Document-wide change notification is sent only when editing document options, not a single
    // case's parameters.
    if (_ca == null) {
      _doc.doAfterOptionChanged((OptionsTools) _oldOptions, (OptionsTools) _newOptions);
    }
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  @Override
  public void undo() {
    _srcOptions.copy(_oldOptions, false);
    if (_ca == null) {
      _doc.doAfterOptionChanged((OptionsTools) _newOptions, (OptionsTools) _oldOptions);
    }
    // The new options are reverted first, then the commands run during the dialog are undone.
    _cmds.undo();
    _doc.setModified(true);

  }

  @Override
  public void redo() {
    // The commands run during the dialog are replayed before the options are applied again, which
    // mirrors the reverse order used in undo.
    _cmds.redo();
    redoWithoutOtherCmds();
  }
}
