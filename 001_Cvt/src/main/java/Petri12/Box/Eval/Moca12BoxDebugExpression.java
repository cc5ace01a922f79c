/*
 * Shows the formatted text of one or more formulas in a scrollable text pane, with hover tooltips
 * from a shared evaluator. Callers pass a manager and the formulas to init, then doCreate builds
 * the pane and registers it with the evaluator, and copyToCtrl writes the text. copyToCtrl needs
 * both of the earlier calls, because it reads `_fls` and writes into `_area`. The evaluator
 * reaches the manager through getDataManager, which casts it to DataManager.
 */
package Petri12.Box.Eval;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.textComponent.JTextComponentToolTipEvaluator;

import Moca.Moca12ManagerEx;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

public class Moca12BoxDebugExpression extends BoxDialogEXPanel
{
  private Moca12ManagerEx _mng;
  private FormatLogicals[] _fls;
  private JTextPane _area;
  
  public Moca12BoxDebugExpression()
  {
    setFocusable(true);
  }
  
  /**
   * Only stores the references and does not refresh the pane, so copyToCtrl must be called
   * afterwards to show the new formulas.
   */
  public void init(Moca12ManagerEx mng, FormatLogicals... fls)
  {
    _mng = mng;
    _fls = fls;
  }
  
  @SuppressWarnings("serial")
  @Override
  public void doCreate()
  {
    StyleContext sc = new StyleContext();
    
    DefaultStyledDocument doc = new DefaultStyledDocument(sc);
    
    // The tooltip text comes from the shared evaluator first, and the pane's own tooltip is used
    // only when the evaluator returns null. The tooltip location is always taken from the
    // evaluator.
    _area = new JTextPane(doc)
    {
      public String getToolTipText(MouseEvent e)
      {
        String tooltip = JTextComponentToolTipEvaluator.sharedInstance().getToolTipText(e);
        if (tooltip != null)
          return tooltip;
        return super.getToolTipText(e);
      }
      
      public Point getToolTipLocation(MouseEvent event)
      {
        return JTextComponentToolTipEvaluator.sharedInstance().getToolTipLocation(event);
      }
    };
    _area.setEditable(true);
    // With no drop target, drag-and-drop into the pane is disabled.
    _area.setDropTarget(null);
    add(new JScrollPane(_area), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    setPreferredSize(new Dimension(600, 400));
    // getDataManager reads `_mng` each time it runs, so a later init call changes the manager the
    // evaluator gets.
    JTextComponentToolTipEvaluator.sharedInstance().registerComponent(_area, this::getDataManager);
  }
  
  private DataManager getDataManager()
  {
    // The manager passed to init must also be a DataManager, or this cast throws
    // ClassCastException.
    return (DataManager) _mng;
  }
  
  protected JTextPane getArea()
  {
    return _area;
  }
  
  @Override
  public void copyToCtrl()
  {
    // The separator goes only between entries. For formulas A and B the text is A, a newline, 30
    // dashes, a newline, then B. An empty array gives empty text.
    StringBuffer ss = new StringBuffer();
    for (int i = 0; i < _fls.length; i++)
    {
      ss.append(_fls[i].getFormatedText());
      if (i + 1 < _fls.length)
      {
        ss.append("\n------------------------------\n");
      }
    }
    _area.setText(ss.toString());
  }
  
  /**
   * Edits typed into the pane are never read back, and cancelling does nothing.
   */
  @Override
  public void copyFromCtrl() throws DialogException
  {
  }
  
  @Override
  public void onCancel()
  {
  }
}
