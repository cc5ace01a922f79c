/*
 * Base undoable command that sets one keyed property of a Logical to a new value and puts back the
 * old value on undo. firstdo first validates the new value according to the check mode, which can
 * show a dialog, and marks the command failed if the value is rejected. Each apply or revert is
 * wrapped in willBeModified/modified notifications to the DataManager and moves the FormatLogicals
 * attachment between the old and new values. Views are then refreshed. redo replays the internal
 * and external command arrays before the property, and undo reverts them after it.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Math.Interval;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class CmdLogChgPropertyEX extends DefaultCmdLogModifier implements CmdFailable
{
  protected String _key;

  /**
   * _nVal is applied by redo, and _oVal is what undo restores, so _oVal must hold the prior value
   * before the first undo.
   */
  protected Object _nVal;
  protected Object _oVal;
  protected Logical _log;

  protected boolean _updateData;
  /**
   * _mng is null when the document is null; notification calls check for null, but the value
   * checks other than MODE_NO_CHECK dereference it.
   */
  protected DataManager _mng;

  private CmdArray _externalCommands;
  /**
   * Receives commands recorded by the syntax verifier during check, so they are undone and redone
   * together with this property change.
   */
  protected final CmdArray _internCmds;

  public static final int MODE_NO_CHECK = 0;
  public static final int MODE_CHECK_VAR = 1;
  public static final int MODE_CHECK_CST = 2;
  public static final int MODE_CHECK_PRCT_0_100 = 3;
  public static final int MODE_CHECK_PRCT_0_1 = 4;
  public static final int MODE_CHECK_INT = 5;
  public static final int MODE_CHECK_INTERVAL = 6;

  /**
   * Selects the branch in checkNVal; MODE_CHECK_INTERVAL also needs _interval, which
   * setModeCheckInterval sets at the same time.
   */
  private int _mode = MODE_NO_CHECK;
  private Interval _interval;
  protected boolean _attachFL = true; // if is true logical are atached to FL


  protected boolean _isFailed = false;

  public CmdLogChgPropertyEX(Document doc, Logical log, String key, Object newVal)
  {
    this(doc, log, key, newVal, false);
  }
  public CmdLogChgPropertyEX(Document doc, Logical log, String key, Object newVal, boolean updateData)
  {
    super(doc);
    _mng = doc == null ? null : doc.getLogicalManager();
    _log = log;
    _key = key;
    _nVal = newVal;
    _updateData = updateData;
    _internCmds = new CmdArray(doc);
  }

  /**
   * Unlike the other constructors, this one requires a non-null doc because it calls
   * getLogicalManager directly.
   */
  public CmdLogChgPropertyEX(Document doc)
  {
    super(doc);
    _mng = doc.getLogicalManager();
    _internCmds = new CmdArray(doc);
  }

  public abstract CmdLogChgPropertyEX clone();


  /**
   *
   * @param externalCommands  si externalCommands est null aucun effet  <BR>
   * sinon externalCommands est annulee / refaite avec la commande
   */
  public void setExternalCommands(CmdArray externalCommands)
  {
    _externalCommands = externalCommands;
  }
  /**
   * Internal commands are undone before external ones, the reverse of redoOtherCmds, so each array
   * is reverted in the opposite order to how it was replayed.
   */
  protected void undoOtherCmds()
  {
    if (_internCmds != null) _internCmds.undo();
    if (_externalCommands != null) _externalCommands.undo();
  }
  protected void redoOtherCmds()
  {
    if (_externalCommands != null) _externalCommands.redo();
    if (_internCmds != null) _internCmds.redo();
  }


  /**
   * @see CmdFailable
   */
  public boolean isFailed()
  {
    return _isFailed;
  }

  /** get the logical concerned by the cmd change property  */
  public Logical getLogical()
  {
    return _log;
  }
  /** set the logical concerned by the cmd change property  */
  public void setLogical(Logical log)
  {
    _log = log;
  }

  /** get the property change  */
  public String getPropertyKey()
  {
    return _key;
  }
  /** set the property change  */
  public void setPropertyKey(String key)
  {
    _key = key;
  }

  /** get the newProperty use for set value */
  public Object getNewProperty()
  {
    return _nVal;
  }
  /** set the newProperty use for set value */
  public void setNewProperty(Object logProp)
  {
    _nVal = logProp;
  }

  /** @see #save  */
  protected void writeAttributs(IndentWriter out) throws IOException
  {
    // _updateData is saved as prop1, and readCommandXML reads the same attribute name, so the two
    // must change together.
    super.writeAttributs(out);
    out.append("prop1=\"");
    out.append(String.valueOf(_updateData));
    out.append("\" ");
  }

  /**
   * @see XMLHelperReader
   * @see #save
   */
  public void readCommandXML(Map attMAp, XMLHelperReader helper) throws SAXParseException
  {
    super.readCommandXML(attMAp, helper);
    _updateData = helper.getBoolAttribut(attMAp, "prop1");
  }

  public boolean isUndoable()
  {
    return true;
  }

  /** @return LogEventOneProp */
  protected LogEvent createLogEvent(Logical log, String property, Object oldValue, Object newValue)
  {
    return new LogEventOneProp(log, property, oldValue, newValue);
  }


  protected void redoProperties()
  {
    _log.setProperty(_key, _nVal);
  }
  protected void undoProperties()
  {
    _log.setProperty(_key, _oVal);
  }

  /**
   * checkNVal may show a dialog if the new value is not valid
   */
  public void firstdo()
  {
    // On rejection, nothing is applied: the command is flagged failed and without effect, so
    // isFailed reports it.
    if (checkNVal() == false)
    {
      _isFailed = true;
      withoutEffect = true;
      return;
    }
    // Only the property is applied here; _internCmds and _externalCommands are replayed only by
    // redo.
    redoWithoutOtherCommands();
    if (_updateData)
    {
      _log.fireParentsUpdateData();
    }
    refresh();
    _doc.setModified(true);
  }


  protected void redoWithoutOtherCommands()
  {
    // The same event is passed to willBeModified before the change and to modified after it, so
    // listeners see both sides of one change.
    LogEvent logEvt = createLogEvent(_log, _key, _oVal, _nVal);
    if (_mng != null) _mng.willBeModified(logEvt);

    redoProperties();

    if (_mng != null) _mng.modified(logEvt);
    // Detaches the old FormatLogicals and attaches the new one; undoWithoutOtherCommands does the
    // reverse.
    if (_attachFL && (_oVal instanceof FormatLogicals || _nVal instanceof FormatLogicals))
    {
      FormatLogicals oldFL = (FormatLogicals) _oVal, newFL = (FormatLogicals) _nVal;
      if (oldFL != null) oldFL.detachs();
      if (newFL != null) newFL.attachs();
    }
  }
  protected void undoWithoutOtherCommands()
  {
    // Old and new values are swapped in the event, so listeners see the revert as a change from
    // _nVal back to _oVal.
    LogEvent logEvt = createLogEvent(_log, _key, _nVal, _oVal);
    if (_mng != null) _mng.willBeModified(logEvt);

    undoProperties();

    if (_mng != null) _mng.modified(logEvt);
    if (_attachFL && (_oVal instanceof FormatLogicals || _nVal instanceof FormatLogicals))
    {
      FormatLogicals oldFL = (FormatLogicals) _oVal, newFL = (FormatLogicals) _nVal;
      if (newFL != null) newFL.detachs();
      if (oldFL != null) oldFL.attachs();
    }
  }


  public void redo()
  {
    redoOtherCmds();
    redoWithoutOtherCommands();
    if (_updateData)
    {
      _log.fireParentsUpdateData();
    }
    refresh();
    _doc.setModified(true);
  }

  public void undo()
  {
    // Other commands are undone after this property is restored, the reverse of redo.
    undoWithoutOtherCommands();
    undoOtherCmds();
    if (_updateData) _log.fireParentsUpdateData();
    refresh();
    _doc.setModified(true);
  }



  protected void refresh()
  {
    // updateAllView runs only for commands created with updateData, before the inherited refresh.
    if (_updateData) updateAllView();
    super.refresh();
  }

  protected void addLogsToClipArea(Collection<Logical> logs)
  {
    // A null collection adds nothing; each LogDelegate also adds the logicals returned by
    // getLogWithDelegates.
    if (logs == null) return;
    for (Logical logical : logs)
    {
      addToClipAndUpdate(logical);
      if (logical instanceof LogDelegate)
      {
        List<Logical> withDelegs = ((LogDelegate) logical).getLogWithDelegates();
        for (Logical withDeleg : withDelegs)
        {
          addToClipAndUpdate(withDeleg);
        }
      }
    }
  }

  private void addToClipAndUpdate(Logical logical)
  {
    // Logicals with no graphic in the mediator are skipped.
    ToolGraph tg = _doc.getMediator().getGraph(logical);
    if (tg != null)
    {
      // The clip area is recorded both before and after updateRessources, so the graphic's extent
      // before and after the update is included.
      super.addClipArea(tg);
      tg.updateRessources(null);
      super.addClipArea(tg);
    }
  }


  /** @deprecated */
  @Deprecated
  protected final void addClipArea(Rectangle2D rect)
  {
    // ne rien faire
  }

  /** @deprecated */
  @Deprecated
  protected final void addClipArea(ToolGraph grph)
  {
    // ne rien faire
  }

  /** @deprecated */
  @Deprecated
  protected final void addClipArea(Collection<? extends ToolGraph> grphs)
  {
    // ne rien faire
  }
  
  /** @deprecated */
  @Deprecated
  protected final void addClipArea(Page grphs)
  {
    // ne rien faire
  }

  /**
   * permet d'obtenir un descriptif de la commande sous la forme d'une chaine de caractère
   * attributs de la forme attribut=valeur attribut2=valeur2
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("log=");
    // Requires a non-null _log; the result has the form log=X key=K old=O new=N.
    sb.append(_log.getExport());
    sb.append(" ");
    sb.append("key=");
    sb.append(String.valueOf(_key));
    sb.append(" ");
    sb.append("old=");
    sb.append(String.valueOf(_oVal));
    sb.append(" ");
    sb.append("new=");
    sb.append(String.valueOf(_nVal));
    return sb.toString();
  }





  public void setModeCheck(int modeCheck)
  {
    _mode = modeCheck;
  }

  public void setModeCheckInterval(Interval interval)
  {
    _mode = MODE_CHECK_INTERVAL;
    _interval = interval;
  }

  public void setAttachFL(boolean attach)
  {
    _attachFL = attach;
  }


  protected boolean checkNVal()
  {
    // A null new value passes every mode; otherwise its toString text is checked as an expression.
    if (_nVal == null) return true;

    String code = _nVal.toString();
    switch (_mode)
    {
      case MODE_NO_CHECK:
        return true;

      case MODE_CHECK_VAR:
        return check(code, false);
      case MODE_CHECK_CST:
        return check(code, true);

      case MODE_CHECK_PRCT_0_100:
        return checkPrct(code, 100);
      case MODE_CHECK_PRCT_0_1:
        return checkPrct(code, 1);
      case MODE_CHECK_INT:
        return checkInt(code);
      case MODE_CHECK_INTERVAL:
        return checkInterval(code, _interval);
      default:
        // An unknown mode trips the assertion, and with assertions off it falls through and
        // rejects the value.
        assert false;
    }
    assert false;
    return false;
  }
  protected Component getComponent()
  {
    return Appl.getAppl().getCurrentWindowFocusOwner();
  }

  private boolean check(String code, boolean cst)
  {
    FormatLogsVerifyHelper syntVerif = _mng.getSyntaxVerifyHelper();
    try
    {
      // Passing _internCmds lets anything the verifier records there be undone and redone with
      // this command.
      syntVerif.verifySyntax(_mng, _internCmds, cst, syntVerif.getDefaultExpressionTarget(), false, code);
    }
    catch (GrifException e)
    {
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage());
      return false;
    }

    // If the user interrupted the verification, the value is rejected without a further dialog.
    if (syntVerif.getUserInterrupt()) return false;

    return true;
  }
  private boolean checkPrct(String code, int maxValue)
  {
    // The constant syntax check runs first, so a percentage must be a constant expression before
    // its value is bounds-tested.
    if (check(code, true) == false) return false;

    double val = 0;
    try
    {
      val = _mng.getEvaluateHelper().evaluate(code);
    }
    catch (GrifException e)
    {
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage());
      return false;
    }

    // Both bounds are inclusive: with maxValue 100, an expression evaluating to 100 passes and 150
    // fails; with maxValue 1, 0.5 passes.
    if (val < 0 || val > maxValue)
    {
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"));
      return false;
    }
    return true;

  }
  private boolean checkInterval(String text, Interval interval)
  {
    EvaluateHelper evaluator = _mng.getEvaluateHelper();
    try
    {
      double val = evaluator.evaluate(text);
      // A null interval accepts any expression that evaluates without error.
      if (interval == null || interval.contains(val)) return true;
      // The message joins the logical's name, the property's display name, the rejected text and
      // the interval, separated by a not-an-element-of sign.
      StringBuffer err = new StringBuffer();
      err.append(getLogical().getUserUnderstandableName());
      err.append(" ");
      err.append(_mng.getPropertyName(getLogical().getDataType(), getPropertyKey()));
      err.append(" : ");
      err.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
      err.append(" : ");
      err.append(text);
      err.append(" "+'\u2209');
      err.append(interval.toString());
      CvtOptionPane.showMessageDialog(getComponent(), err.toString());
      return false;
    }
    catch (GrifException e)
    {
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("DLG_MSG_VALUE_ERROR") + "\n" + e.getMessage());
      return false;
    }
  }
  private boolean checkInt(String text)
  {
    EvaluateHelper evaluator = _mng.getEvaluateHelper();
    try
    {
      double val = evaluator.evaluate(text);
      // The remainder after dividing by 1 is zero only for whole values: 3.0 passes, and 2.5
      // leaves 0.5 and is rejected.
      if ((val % 1.) == 0.) return true;
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("DLG_MSG_VALUE_NOT_POSITIVE_INTEGER"));
      return false;
    }
    catch (GrifException e)
    {
      CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("DLG_MSG_VALUE_ERROR") + "\n" + e.getMessage());
      return false;
    }
  }
}
