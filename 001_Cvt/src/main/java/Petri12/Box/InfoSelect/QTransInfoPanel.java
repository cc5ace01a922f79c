/*
 * Info panel for transitions. It adds Delay and Prio property lines and two read-only bottom tabs
 * that show the transition's guard formula (`MsgIn`) and assignment formula (`MsgOut`). Each tab
 * reuses the debug-expression pane. setLogical binds the tab to the selected element's manager and
 * formula, refills the text, and then locks editing.
 */
package Petri12.Box.InfoSelect;

import Cvt.Box.SelectionInfo.AdditionalPanel;
import Cvt.Box.SelectionInfo.DefaultCvtLogInfoPanel;
import Cvt.Box.SelectionInfo.LogPropertyLineString;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Moca12ManagerEx;

import Petri12.Box.Eval.Moca12BoxDebugExpression;

import javax.swing.Icon;

public class QTransInfoPanel extends DefaultCvtLogInfoPanel
{
  
  @Override
  protected void createAdditionalBottomTabs()
  {
    super.createAdditionalBottomTabs();
    // Each tab is built with doCreate before it is added, because setLogical later writes into the
    // text pane that doCreate creates.
    GuardPanel guardPanel = new GuardPanel();
    guardPanel.doCreate();
    _additionalBottomPanels.add(guardPanel);
    AssignmentPanel assignmentPanel = new AssignmentPanel();
    assignmentPanel.doCreate();
    _additionalBottomPanels.add(assignmentPanel);
  }
  
  @Override
  protected void createAdditionalPropertyLines()
  {
    super.createAdditionalPropertyLines();
    LogPropertyLineString delay = new LogPropertyLineString("Delay", "GLOBAL_LAW");
    _additionalPropLines.add(delay);
    LogPropertyLineString prio = new LogPropertyLineString("Prio", "DLG_TRANS_PRIO");
    _additionalPropLines.add(prio);
  }
  
  private abstract class MocaExprInfoPanel extends Moca12BoxDebugExpression implements AdditionalPanel
  {
    
    @Override
    public void setKeyTitle(String label)
    {}
    
    @Override
    public Icon getIcon()
    {
      return null;
    }
    
    @Override
    public void setIcon(Icon icon)
    {}
    
    /**
     * Returns true whatever the selection is.
     */
    @Override
    public boolean containsData()
    {
      return true;
    }
    
    @Override
    public void setLogical(Logical log)
    {
      // When the selection is null, the stored manager and formulas are cleared but the text is
      // not refreshed, so the previous text stays on screen.
      if (log == null)
      {
        init(null);
        return;
      }
      // The document's logical manager must be a Moca12ManagerEx, or this cast fails.
      init((Moca12ManagerEx) log.getDoc().getLogicalManager(), getFL(log));
      copyToCtrl();
    }
    
    protected abstract FormatLogicals getFL(Logical log);
    
    @Override
    public void copyToCtrl()
    {
      super.copyToCtrl();
      // Editing is switched off after every fill, which overrides the editable pane set up in
      // doCreate.
      getArea().setEditable(false);
    }
    
    @Override
    public void refreshUI()
    {
    }
  }
  
  private class GuardPanel extends MocaExprInfoPanel
  {
    
    @Override
    public String getKeyTitle()
    {
      return "GLOBAL_GUARDS";
    }
    
    @Override
    protected FormatLogicals getFL(Logical log)
    {
      // Returns the transition's guard formula, or null when there is no element.
      return log == null ? null : log.getFLProperty("MsgIn");
    }
  }
  
  private class AssignmentPanel extends MocaExprInfoPanel
  {
    
    @Override
    public String getKeyTitle()
    {
      return "GLOBAL_AFFECTS";
    }
    
    @Override
    protected FormatLogicals getFL(Logical log)
    {
      // Returns the transition's assignment formula, or null when there is no element.
      return log == null ? null : log.getFLProperty("MsgOut");
    }
  }
}
