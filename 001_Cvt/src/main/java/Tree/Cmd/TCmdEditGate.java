/*
 * Undoable edit of a gate's properties through its dialog. toDlg copies the gate's type, KofN and
 * AtMost counts, behavior, confidentiality flag and the three SonIf/SonThen/SonElse formulas into
 * the dialog and keeps them as old values; fromDlg reads the new values back. compile compiles the
 * new formulas and collects the logicals that the new and the old formulas refer to.
 * redoProperties and undoProperties write one set of values or the other and swap the user
 * registrations of those logicals to match. getModifiedProps, getOldValues and getNewValues extend
 * the base lists with entries in matching order.
 */
package Tree.Cmd;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.GateType;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.FormatLogicals.LogicalCompiler;
import Cvt.Logical.Logical;

import Tree.Doc.LogGate;
import Tree.Doc.ToolGate;
import Tree.Ihm.TBoxEditGate;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Command to edit properties of gates
 */

public class TCmdEditGate extends CmdEditBasicProp
{
  protected GateType oldType;
  protected GateType newType;
  
  protected CvtLong oldK;
  protected CvtLong newK;
  
  protected CvtLong oldAtMost;
  protected CvtLong newAtMost;

  protected ComputeBehavior oldBehavior;
  protected ComputeBehavior newBehavior;

  /**
   * Formulas of an if-then-else gate; for every other gate type the new ones are empty.
   */
  protected FormatLogicals oldIf;
  protected FormatLogicals newIf;
  protected FormatLogicals oldThen;
  protected FormatLogicals newThen;
  protected FormatLogicals oldElse;
  protected FormatLogicals newElse;

  protected CvtBool oldConf;
  protected CvtBool newConf;


  /**
   * Logicals referenced by the new formulas, filled by compile; registered as users on redo and
   * released on undo.
   */
  protected Collection<FormatLogicals> newLogs;
  /**
   * Logicals referenced by the previous formulas, filled by compile; the mirror of newLogs on undo
   * and redo.
   */
  protected Collection<FormatLogicals> oldLogs=new ArrayList<>();

  public TCmdEditGate(final Document doc, final ToolGate grph) {
    super(doc,grph);
    newLogs=new ArrayList<>();
  }

  /**
   * One dialog shared by all instances of the command; getDlg rebuilds it when it is stale.
   */
  protected static TBoxEditGate dlg=null;
  protected static int codeRefresh=-1;
  
  @Override
  protected TBoxEditGate getDlg()
  {
    Appl appl=_doc.getAppl();
    final Window currentModal=appl.getCurrentModal();
    // Rebuilt when missing, when the application's refresh code has changed since the last build,
    // or when the current modal window is no longer its parent.
    if (dlg==null || appl.getCodeRefresh()!=codeRefresh || dlg.getParentWindow()!=currentModal)
    {
      dlg=TBoxEditGate.create(currentModal);
      codeRefresh=appl.getCodeRefresh();
    }
    return dlg;
  }

  @Override
  protected void toDlg(final BoxEditLogNameIDDesc dlg)
  {
    super.toDlg(dlg);

    TBoxEditGate dlgGate=(TBoxEditGate)dlg;

    oldType=(GateType)log.getProperty("Typ");
    dlgGate._type=oldType;
    oldK=(CvtLong)log.getProperty("KofN");
    // The dialog works with int copies, while the CvtLong objects are kept so undo can put them
    // back.
    dlgGate._K=oldK.Int();
    oldAtMost=(CvtLong)log.getProperty("AtMost");
    dlgGate._atMost=oldAtMost.Int();
    oldBehavior=dlgGate._Behavior=(ComputeBehavior)log.getProperty("Behavior");

    oldConf=new CvtBool(log.getBoolProperty("Confidentiality"));
    dlgGate._isConfidential=oldConf.Bool();
    // Number of previous nodes of the gate, handed to the dialog along with the K and AtMost
    // values.
    dlgGate._nbrPrevious=((LogGate)log).getCountPrev();
    oldIf=log.getFLProperty("SonIf");
    oldThen=log.getFLProperty("SonThen");
    oldElse=log.getFLProperty("SonElse");
  }

  @Override
  protected void fromDlg(final BoxEditLogNameIDDesc dlg)
  {
    super.fromDlg(dlg);
    TBoxEditGate dlgGate=(TBoxEditGate)dlg;

    newType=dlgGate._type;
    newK=new CvtLong(dlgGate._K);
    newAtMost=new CvtLong(dlgGate._atMost);
    newBehavior=dlgGate._Behavior;
    newConf=new CvtBool(dlgGate._isConfidential);

    
    // Only if-then-else gates keep formulas; any other type stores empty ones, so switching a gate
    // away from ITE clears them.
    if (newType==GateType.ITE)
    {    
      newIf=new FormatLogicals(dlgGate.getIfNode());
      newThen=new FormatLogicals(dlgGate.getThenNode());
      newElse=new FormatLogicals(dlgGate.getElseNode());
    }
    else 
    {
      newIf=new FormatLogicals("");
      newThen=new FormatLogicals("");
      newElse=new FormatLogicals("");
    }
  }

  /**
   * Created lazily and shared; init is called on each use to point it at the current document's
   * logical manager and this gate.
   */
  private static FormatLogsCompileHelper compiler = null;

  protected static FormatLogsCompileHelper getCompiler( Document doc,  Logical log) {
    if (compiler == null) {
      compiler=new LogicalCompiler(11,10);
    }
    compiler.init(doc.getLogicalManager(), log);
    return compiler;
  }

  private static FormatLogsRecupUsers recupHelper = null;
  
  protected static FormatLogsRecupUsers getRecupHelper() {
      if (recupHelper == null) {
          recupHelper = new FormatLogsRecupUsers();
      }
      return recupHelper;
  }
  
  @Override
  protected void compile()
  {
    final FormatLogsCompileHelper lawCompil=getCompiler(_doc, log);
    lawCompil.action(newIf);
    lawCompil.action(newThen);
    lawCompil.action(newElse);
    // these are the users added by the action
    FormatLogsRecupUsers recup=getRecupHelper();
    recup.init(newLogs);
    recup.action(newIf);
    recup.action(newThen);
    recup.action(newElse);

    // these are the future old users because they are contained in old logicals
    recup.init(oldLogs);
    recup.action(oldIf);
    recup.action(oldThen);
    recup.action(oldElse);
  }
  
  @Override
  protected void undoProperties()
  {
    super.undoProperties();
    log.setProperty("Typ",oldType);
    log.setProperty("KofN",oldK);
    log.setProperty("AtMost",oldAtMost);
    log.setProperty("Behavior",oldBehavior);
    log.setProperty("SonIf",oldIf);
    log.setProperty("SonThen",oldThen);
    log.setProperty("SonElse",oldElse);
    log.setProperty("Confidentiality",oldConf);
    // Users of the new formulas are released before those of the old ones are registered again;
    // redoProperties does the reverse.
    FormatLogicals.delUsers(newLogs);
    FormatLogicals.addUsers(oldLogs);
  }

  @Override
  protected void redoProperties()
  {
    super.redoProperties();
    log.setProperty("Typ",newType);
    log.setProperty("KofN",newK);
    log.setProperty("AtMost",newAtMost);
    log.setProperty("Behavior",newBehavior);
    log.setProperty("SonIf",newIf);
    log.setProperty("SonThen",newThen);
    log.setProperty("SonElse",newElse);
    log.setProperty("Confidentiality",newConf);
    FormatLogicals.delUsers(oldLogs);
    FormatLogicals.addUsers(newLogs);
  }

  @Override
  protected String[] getModifiedProps()
  {
    // The three lists are index-aligned: if the base returns n entries, Typ is at index n here and
    // oldType or newType is at index n in the value arrays, and likewise for the entries that
    // follow.
    String[] superModifiedProps=super.getModifiedProps();
    List<String> modifiedProps = new ArrayList<String>(java.util.Arrays.asList(superModifiedProps));
    modifiedProps.add("Typ");
    modifiedProps.add("KofN");
    modifiedProps.add("AtMost");
    modifiedProps.add("Behavior");
    modifiedProps.add("SonIf");
    modifiedProps.add("SonThen");
    modifiedProps.add("SonElse");
    return modifiedProps.toArray(new String[0]);
  }

  @Override
  protected Object[] getOldValues()
  {
    Object[] oldValues=super.getOldValues();
    List<Object> oldValuesList = new ArrayList<Object>(java.util.Arrays.asList(oldValues));
    oldValuesList.add(oldType);
    oldValuesList.add(oldK);
    oldValuesList.add(oldAtMost);
    oldValuesList.add(oldBehavior);
    oldValuesList.add(oldIf);
    oldValuesList.add(oldThen);
    oldValuesList.add(oldElse);

    return oldValuesList.toArray();
  }

  @Override
  protected Object[] getNewValues()
  {
    Object[] oldValues=super.getNewValues();
    List<Object> newValuesList = new ArrayList<Object>(java.util.Arrays.asList(oldValues));
    newValuesList.add(newType);
    newValuesList.add(newK);
    newValuesList.add(newAtMost);
    newValuesList.add(newBehavior);
    newValuesList.add(newIf);
    newValuesList.add(newThen);
    newValuesList.add(newElse);

    return newValuesList.toArray();
  }

}
