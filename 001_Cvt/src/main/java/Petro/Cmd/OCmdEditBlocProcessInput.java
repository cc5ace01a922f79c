/*
 * Edits a process input block's basic properties plus its "Profiles" table. toDlg keeps the
 * current profiles and the format logicals they compile to. fromDlg takes the dialog's profiles
 * and compiles them into new format logicals. Undo and redo swap both the property and the
 * format-logical users, and the value getters append "Profiles" to the base class lists.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petro.Box.OBoxEditBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Edition of a simple Process INPUT block
 */
public class OCmdEditBlocProcessInput extends CmdEditBasicProp {

  /**
   * The format logicals compiled from the profiles before the edit, and those compiled from the
   * profiles the dialog returns.
   */
  protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
  protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();
  

  public OCmdEditBlocProcessInput(Document doc, OToolBlocProcessInput grph) {
    super(doc, grph);
  }


  /**
   * lazy instance
   */
  protected static OBoxEditBlocProcessInput dlg = null;
  protected static int codeRefresh = -1;
  @Override
  protected OBoxEditBlocProcessInput getDlg() {
    Appl appl = _doc.getAppl();
    // needRefresh decides whether the shared static dialog must be rebuilt.
    if(appl.needRefresh(dlg, codeRefresh)) {
      dlg = OBoxEditBlocProcessInput.create(appl.getCurrentModal());
      codeRefresh = appl.getCodeRefresh();
    }
    return dlg;
  }
  
  
  protected OTabProfile oldProfiles,newProfiles;
  @Override
  protected void toDlg(BoxEditLogNameIDDesc dlg) {
    super.toDlg(dlg);
    OBoxEditBlocProcessInput dlgProcess = (OBoxEditBlocProcessInput)dlg;
    // oldProfiles is the very object handed to the dialog's _profiles field.
    oldProfiles=dlgProcess._profiles=(OTabProfile)log.getProperty("Profiles");
    RecupFL recupFL = new RecupFL(oldFormatLogicals);
    oldProfiles.compilFormat(recupFL);
    dlgProcess.init(_doc.getLogicalManager(), log, cmds);
  }
  
  /**
   *  box to command
   */
  @Override
  protected void fromDlg(BoxEditLogNameIDDesc dlg) {
    super.fromDlg(dlg);
    OBoxEditBlocProcessInput dlgProcess = (OBoxEditBlocProcessInput)dlg;
    newProfiles=dlgProcess._profiles;
    newFormatLogicals.addAll(OTabProfile.compile(_doc, log, newProfiles, getCompilHelper()));
  }

  /**
   * One static helper serves every instance and is re-initialised with this document's manager and
   * log on each call, so a returned helper belongs to the latest caller.
   */
  private static OCompilHelper oCompiler = null;//lazy init
  public OCompilHelper getCompilHelper() {
    if (oCompiler == null)
    oCompiler = new OCompilHelper();

    oCompiler.init(_doc.getLogicalManager(), log);//reuse
    return oCompiler;
  }
  
  @Override
  protected void undoProperties() {
    super.undoProperties();
  //TODO all other new and old formats !!!
    log.setProperty("Profiles", oldProfiles);
    // The new users are removed before the old ones are restored; redoProperties does the reverse.
    FormatLogicals.delUsers(newFormatLogicals);
    FormatLogicals.addUsers(oldFormatLogicals);
  }
  
  @Override
  protected void redoProperties() {
    super.redoProperties();
    log.setProperty("Profiles", newProfiles);
    FormatLogicals.delUsers(oldFormatLogicals);
    FormatLogicals.addUsers(newFormatLogicals);
  }

  
  @Override
  protected String[] getModifiedProps() {
    String[] superModifiedProps = super.getModifiedProps();
    List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
    // "Profiles" is appended last, so its index lines up with the entries appended by getOldValues
    // and getNewValues.
    modifiedProps.add("Profiles");
    return modifiedProps.toArray(new String[0]);
  }

  @Override
  protected Object[] getOldValues() {
    Object[] oldValues = super.getOldValues();
    List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
    oldValuesList.add(oldProfiles);
    return oldValuesList.toArray();
  }

  @Override
  protected Object[] getNewValues() {
    Object[] newValues = super.getNewValues();
    List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
    newValuesList.add(newProfiles);
    return newValuesList.toArray();
  }
  
  
}
