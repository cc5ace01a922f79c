/*
 * Runs the detailed new-periods command for a cost planning through a cost-specific dialog that
 * shows a default name. The dialog is cached statically. It is rebuilt when the application asks
 * for a refresh or when the document's calendar mode differs from the mode it was built with. The
 * default name must be set before firstdo, as OCmdCreateLogCost does, and it stays empty
 * otherwise.
 */
package Petro.Planning.Impl.Cost.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Cmd.CvtCmdNewPeriodsDetailed;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.Cost.Box.OBoxNewPeriodCost;

/**
 * Command used to create new periods of a cost planning
 */
public class OCmdNewPeriodsCost extends CvtCmdNewPeriodsDetailed
{
  private String _defaultName = "";

  /**
   * Constructor
   */
  public OCmdNewPeriodsCost(Document doc,CvtPeriodsProvider provider,CvtPeriodSet periodSet)
  {
    super(doc,provider,periodSet);
  }  
  
  private static CvtBoxNewPeriods __dlg = null;
  private static int __codeRefresh = -1;
  /**
   * Records the calendar mode the cached dialog was built with, starting as false. If the dialog
   * was built with calendar mode off and the option is later turned on, the next call rebuilds it.
   */
  private static boolean __withDates;
  protected CvtBoxNewPeriods getDlg()
  {
    Appl appl = _doc.getAppl();
    OptionsTools opts = _doc.getDocOptions();
    boolean withDates = MocaOptions.isCalendarMode(opts);
    if (appl.needRefresh(__dlg, __codeRefresh) || withDates != __withDates)
    { 
      __withDates = withDates;
      __dlg = new OBoxNewPeriodCost(appl.getCurrentModal());   
      __codeRefresh = appl.getCodeRefresh();
    }
    
    __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    return __dlg;
  }

  /**
   * Takes effect only if called before toDlg runs.
   */
  public void setDefaultName(String name) { _defaultName = name; }

  protected void toDlg(final CvtBoxNewPeriods dlg)
  {
    super.toDlg(dlg);
    final OBoxNewPeriodCost box = (OBoxNewPeriodCost) dlg;

    // sets the default name shown in the dialog
    box.setDefaultName(_defaultName);
  }
}
