/*
 * Edits one period of a cost planning, adding the cost type and the cost formula to the base
 * period fields. toDlg loads the period's "Type" and "Cost" properties into the panel and keeps
 * the old values. fromDlg builds a new FormatLogicals from the panel text, compiles it against the
 * edited logical when it is non-empty, and records it. undoProperties and redoProperties then
 * write the old or new type and cost back onto the period after the base class has done its own
 * part.
 */
package Petro.Planning.Impl.Cost.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Planning.Box.CvtPanelEditPeriod;
import Petro.Planning.Cmd.CvtCmdEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.Cost.Box.OPanelEditPeriodCost;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Command used to edit a period of a cost planning
 */
public class OCmdEditPeriodCost extends CvtCmdEditPeriod
{
  private OPeriodCost.CostType _oldType;
  private OPeriodCost.CostType _newType;
  private FormatLogicals _oldCost;
  private FormatLogicals _newCost;
  
  public OCmdEditPeriodCost(Document doc,CvtPeriodsProvider provider,CvtPeriodSet periodSet,CvtPeriod period)
  {
    super(doc,provider,periodSet,period);
  }

  /**
   * The panel dialog is cached across instances. Its title is reset on every call, whether or not
   * the dialog was rebuilt.
   */
  private static DefaultBoxDialogEx __dlg = null;
  private static int __codeRefresh = -1;

  protected DefaultBoxDialogEx getDlg()
  {
    Appl appl = _doc.getAppl();
    if (appl.needRefresh(__dlg, __codeRefresh))
    { 
      __dlg = new DefaultBoxDialogEx(appl.getCurrentModal(),new OPanelEditPeriodCost());   
      __codeRefresh = appl.getCodeRefresh();
    }
    __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    
    return __dlg;
  }
  
  private static OCompilHelper __oCompil = null;
  public OCompilHelper getCompilHelper()
  {
    // The helper is created once, and its parsing type and target are reset on each call.
    if(__oCompil==null)
      __oCompil=new OCompilHelper();
    
    __oCompil.setParsingType(OCompilHelper.EXPRPARSING);
    __oCompil.setTarget(1);
    
    return __oCompil;
  }
  
  protected void toDlg(final CvtPanelEditPeriod dlg)
  {
    super.toDlg(dlg);
    OPanelEditPeriodCost box = (OPanelEditPeriodCost) dlg;
    box.setLength("0");
    _oldType =(OPeriodCost.CostType) _period.getProperty("Type");
    box.setType(_oldType);

    // The old cost object is kept as it is, so undo restores the same instance.
    _oldCost=_period.getFLProperty("Cost");
    box.setCost(_oldCost.getFormatedText());
    // The old cost is recorded in the inherited collection of previous format logicals.
    _oldFormatLogicals.add(_oldCost);
    
    box.init(_doc.getLogicalManager(), _innerCmds);
  }
  
  protected void fromDlg(final CvtPanelEditPeriod dlg)
  {
    super.fromDlg(dlg);
    OPanelEditPeriodCost box = (OPanelEditPeriodCost) dlg;
    _newType = box.getType();
    // A fresh FormatLogicals is built from the panel text each time the dialog is read.
    _newCost=new FormatLogicals(box.getCost());
    
    List<FormatLogicals> lstExprs= new ArrayList<FormatLogicals>();
    lstExprs.add(_newCost);
    OCompilHelper oCompil = getCompilHelper();
    oCompil.init(_doc.getLogicalManager(),(Logical) _log);
    oCompil.setParsingType(OCompilHelper.EXPRPARSING);
    oCompil.setTarget(1);
    for(FormatLogicals fl:lstExprs)
    {
      // An empty cost formula is not compiled, but it is still recorded in _newFormatLogicals
      // below.
      if (fl != null && fl.getText() != null && fl.getText().length()>0)
        oCompil.action(fl);
    }
    
    _newFormatLogicals.addAll(lstExprs);
  }
  
  protected void undoProperties()
  {
    super.undoProperties();
    
    // The base properties are restored first, and then the cost type and formula are set back.
    _period.setProperty("Type",_oldType);
    _period.setProperty("Cost",_oldCost);
  }
  
  protected void redoProperties()
  {
    super.redoProperties();
    
    _period.setProperty("Type",_newType);
    _period.setProperty("Cost",_newCost);
  }
}
