/*
 * Edits a cost logical. The base CmdEditBasicProp handles name, ID and description, and this class
 * adds the logical's period set. toDlg records the current period set and collects its format
 * logicals. fromDlg reads the edited period set back, and compile gathers the new set's format
 * logicals and compiles each non-empty one with a shared OCompilHelper. redo and undo swap the
 * "Periods" property and move the format-logical user registrations between the old and new
 * collections. "Periods" and its old and new values are appended to the base lists at matching
 * positions.
 */
package Petro.Planning.Impl.Cost.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.Cost.Box.OBoxEditLogCost;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Command used to modify properties of an existing cost logical object
 */
public class OCmdEditLogCost extends CmdEditBasicProp
{
  private final Collection<FormatLogicals> oldFormatLogicals = new ArrayList<FormatLogicals>();
  private final Collection<FormatLogicals> newFormatLogicals = new ArrayList<FormatLogicals>();
  private CvtPeriodSet oldPeriods;
  private CvtPeriodSet newPeriods;
  
  /**
   * Constructor
   */
  public OCmdEditLogCost(Document doc,OLogCost log)
  {
    super(doc,log);
  }

  /**
   * The dialog is shared by all instances and rebuilt only when appl.needRefresh reports that the
   * stored refresh code is out of date.
   */
  private static OBoxEditLogCost dlg = null;
  private static int codeRefresh = -1;

  protected OBoxEditLogCost getDlg()
  {
    Appl appl = Appl.getAppl();
    if (appl.needRefresh(dlg, codeRefresh))
    { 
      dlg = new OBoxEditLogCost(appl.getCurrentModal());   
      codeRefresh = appl.getCodeRefresh();
    }
      
    return dlg;
  }
  
  protected void toDlg(final BoxEditLogNameIDDesc dlg)
  {
    super.toDlg(dlg);
    final OBoxEditLogCost dlgCost = (OBoxEditLogCost) dlg;
    final OLogCost logCost = (OLogCost) log;
    
    // oldPeriods is the set currently held by the logical, and undoProperties puts it back.
    oldPeriods = logCost.getPlanning();
    dlgCost.setPeriodSet(oldPeriods);
    
    RecupFL recupFl = new RecupFL(oldFormatLogicals);
    oldPeriods.compilFormat(recupFl);
    
    dlgCost.setOtherCommands(cmds);
  }
  
  protected void fromDlg(final BoxEditLogNameIDDesc dlg)
  {
    super.fromDlg(dlg);
    
    final OBoxEditLogCost dlgCost = (OBoxEditLogCost) dlg;
    newPeriods = dlgCost.getPeriodSet();
  }
  
  protected void compile()
  {
    RecupFL recupFl = new RecupFL(newFormatLogicals);
    // newPeriods comes from fromDlg, so fromDlg must run before compile.
    newPeriods.compilFormat(recupFl);
    
    OCompilHelper oCompiler = getCompilHelper();
    oCompiler.init(_doc.getLogicalManager(), log);
    oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
    oCompiler.setTarget(1);
        
    for(FormatLogicals fl:newFormatLogicals)
    {
      // Format logicals that are null or have empty text are skipped and not compiled.
      if (fl != null && fl.getText() != null && !fl.getText().isEmpty())
        oCompiler.action(fl);
    }
  }
  
  private static OCompilHelper oCompil = null;
  public static OCompilHelper getCompilHelper()
  {
    // A single helper is created lazily and shared by all instances. init re-targets it on each
    // compile.
    if(oCompil==null)
      oCompil=new OCompilHelper();
    return oCompil;
  }
  
  protected void redoProperties()
  {
    super.redoProperties();
    
    log.setProperty("Periods",newPeriods);
    
    // redo drops the usage registrations of the old formulas and registers the new ones, and
    // undoProperties does the reverse.
    FormatLogicals.delUsers(oldFormatLogicals);
    FormatLogicals.addUsers(newFormatLogicals);
  }
  
  protected void undoProperties()
  {
    super.undoProperties();
    
    log.setProperty("Periods",oldPeriods);
    
    FormatLogicals.delUsers(newFormatLogicals);
    FormatLogicals.addUsers(oldFormatLogicals);
  }
  
  protected String[] getModifiedProps()
  {
    String[] superModifiedProps = super.getModifiedProps();
    // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before "Periods"
    // is appended.
    List<String> modifiedProps = new ArrayList<String>(Arrays.asList(superModifiedProps));
    modifiedProps.add("Periods");
    return modifiedProps.toArray(new String[]{});
  }

  protected Object[] getOldValues()
  {
    Object[] oldValues = super.getOldValues();
    List<Object> oldValuesList = new ArrayList<Object>(Arrays.asList(oldValues));
    // oldPeriods is appended last so that it lines up with "Periods" at the end of
    // getModifiedProps.
    oldValuesList.add(oldPeriods);
    return oldValuesList.toArray();
  }

  protected Object[] getNewValues()
  {
    Object[] newValues = super.getNewValues();
    List<Object> newValuesList = new ArrayList<Object>(Arrays.asList(newValues));
    newValuesList.add(newPeriods);
    return newValuesList.toArray();
  }
}
