/*
 * Extends the text tooltip evaluator so that table references such as `name[i]` or `name[i,j]` are
 * found and evaluated before the inherited variable matching. Each update rebuilds a matcher over
 * the component's current text. displayTooltipVar uses that matcher to find a reference at the
 * caret. In simulation mode, evaluation goes through a helper that uses simulation values;
 * otherwise the manager's own helper is used.
 */
package Petri12.Box.Eval;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.JTextComponentToolTipEvaluator;

import Petri12.QEvaluateHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.JTextComponent;

public class QJTextComponentToolTipEvaluator extends JTextComponentToolTipEvaluator
{
  
  private static final String __TAB_INDEX_REGEXP = "[A-Za-z0-9_]*(,[A-Za-z0-9_]*)?";
  /**
   * Matches a name that starts with a letter or underscore and may go on with letters, digits,
   * `_`, `.` or `-`, then brackets holding an empty index, one index, or two indexes separated by
   * a comma. For example `T.x[3]`, `grid[i,j]` and `a[]` all match.
   */
  protected static final String __TAB_REGEXP = "[A-Za-z_][A-Za-z0-9_\\.\\-]*\\[" + __TAB_INDEX_REGEXP + "\\]";
  private static final Pattern __pattern_tabs = Pattern.compile("(" + __TAB_REGEXP + ")");
  private Matcher _matcherTabs;
  
  @Override
  protected void updateEvaluator(JTextComponent jTxtComponent)
  {
    // `_matcherTabs` stays null until this runs, and it reflects the text as of the last update.
    super.updateEvaluator(jTxtComponent);
    _matcherTabs = __pattern_tabs.matcher(jTxtComponent.getText());
  }
  
  @Override
  protected String displayTooltipVar(JTextComponent jTxtComponent, int caretPosition)
  {
    String tooltip = null;
    // A non-null `_text` means a table reference covers the caret. Its value is evaluated and
    // memorized together with its start offset. Otherwise the inherited variable lookup handles
    // the position.
    MatchInfos infos = isMatching(jTxtComponent, caretPosition, _matcherTabs, false);
    if (infos._text != null)
    {
      tooltip = evaluate(jTxtComponent, infos._text);
      memorizedEvaluation(jTxtComponent, tooltip, infos._text, infos._begin);
      return tooltip;
    }
    return super.displayTooltipVar(jTxtComponent, caretPosition);
  }
  
  /**
   * One simulation helper is created on first use and reused. Its manager is reset on every call,
   * so it always evaluates against the manager it is given.
   */
  private QEvaluateHelper _simulHelper = null;
  @Override
  protected EvaluateHelper getEvaluateHelper(DataManager mng)
  {
    // The mode is checked for the manager's own document on every call.
    boolean simul = Appl.getAppl().getCurrentMode().isMode(mng.getDoc(), "simul");
    if (simul)
    {
      if (_simulHelper == null)
        _simulHelper = new QEvaluateHelper().setSimulationValues(true);
      _simulHelper.setDataManager(mng);
      return _simulHelper;
    }
    return mng.getEvaluateHelper();
  }
  
}
