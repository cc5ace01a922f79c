package SIL.Cmd;

import Bool.Cmd.CmdComputeAlbizia;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionContainerSeries;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.awt.Component;

/**
 * Computation by the BDD engine of one SIF or system, prepared by {@link SCmdCompute}: the
 * messages of the computation are added to the given messages instead of being shown, no result
 * window is opened, and the command is recorded in the given command array once it has run.
 */
public class CmdComputeAlbiziaSIL extends CmdComputeAlbizia
{
  private CmdArray _cmds;
  private GRIFMessages _msgs;
  private final WithReportProp _var;

  public CmdComputeAlbiziaSIL(Document doc, WithReportProp var, CaseAnalysis caDest)
  {
    // The destination case analysis is given to the parent.
    super(doc, caDest, null);
    _var = var;
    // The case is named after the computed SIF or system when it has to be created.
    setCADestName(var.getVariableName());
  }

  public void setCmdArray(CmdArray cmds)
  {
    _cmds = cmds;
  }

  public void setGRIFMessages(GRIFMessages msgs)
  {
    _msgs = msgs;
  }

  /** Adds the messages to the given ones, when there are some. */
  private class SILHolderError extends CmdComputeHolderError
  {
    /**
     * Without given messages, the parent's way of showing them is kept.
     */
    @Override
    protected void showMessage(GRIFMessages msgs)
    {
      if (_msgs != null)
        _msgs.addMessages(msgs);
      else
        super.showMessage(msgs);
    }
  }

  @Override
  protected Action createActionCompute(Document doc, ComputeManager computeManager, CaseAnalysis caCompute,
      CaseAnalysis caDest)
  {
    // Each step gets its own holder, so the errors of computing, parsing and saving all reach
    // _msgs.
    return computeManager.createActionCompute(doc, computeManager, caCompute, caDest, new SILHolderError());
  }

  @Override
  protected Action createActionParse(Document doc, ComputeManager computeManager, CaseAnalysis caCompute,
      CaseAnalysis caDest)
  {
    return computeManager.createActionParse(caCompute, doc.getLogicalManager().getComputeHelper(), new SILHolderError());
  }

  @Override
  protected Action createActionSave(Document doc, ComputeManager computeManager, Component parentComponent,
      CaseAnalysis caCompute, CaseAnalysis caDest)
  {
    return computeManager.createActionSave(doc, parentComponent, caCompute, caDest, new SILHolderError(), null);
  }

  /** Once its results are saved, a computed SIF is valid again (until its data change). */
  @Override
  protected Action createAction(Document doc, ComputeManager computeManager, Component parentComponent,
      CaseAnalysis caCompute, CaseAnalysis caDest)
  {
    Action action = super.createAction(doc, computeManager, parentComponent, caCompute, caDest);
    // The validation step is appended only to a series of actions and only for a SIF; a computed
    // system is never marked valid. The property change is run directly and is not recorded for
    // undo.
    if (action instanceof ActionContainerSeries && _var instanceof SSIF)
      ((ActionContainerSeries) action).addAction(new ActionAdapter("Valid")
      {
        @Override
        protected boolean doAction()
        {
          new CmdLogChgDataProperty(doc, (SSIF) _var, SSIF.PROP_VALID, new CvtBool(true)).firstdo();
          return true;
        }
      });
    return action;
  }

  @Override
  protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest)
  {
    // No displayer, so no result window opens.
    return null;
  }

  @Override
  public void firstdo()
  {
    super.firstdo();
    // The command is recorded only after it has run and only when it had an effect. Without a
    // command array it is not recorded here.
    if (_cmds != null && !noEffect())
      _cmds.add(this);
  }
}
