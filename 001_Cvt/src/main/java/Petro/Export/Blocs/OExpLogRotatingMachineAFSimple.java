/*
 * Builds the Petri net for one additional failure of a rotating machine in the simple case. It
 * starts from the reports and the initialisation place made by the inherited
 * createReportsToInitialisation, then adds a vertical chain below them: an "Initialised"
 * transition, a "Rep" place created with the repair state value, and an "End_Rep" transition. It
 * finishes with the inherited createEndToSB. Every graphical tool is appended to one list, so the
 * closing step receives the whole chain in order. A degraded failure also gets its own float
 * variable for its DC coefficient, which the initialisation transition copies into the
 * machine-level Coef_DC variable.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logical.CvtDomain;
import Cvt.Mediator;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.OComponentWithAttributs;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Petri12ToolFactory;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.awt.geom.Point2D;
import java.util.List;

public class OExpLogRotatingMachineAFSimple extends OExpLogRotatingMachineAF
{
  public void createFailure(QDoc doc, OComponentExportPetri12.ExportMode mode, Page dstPage,
          Petri12ToolFactory toolsFactory, OLogRotatingMachine log,
          AdditionalFailure af, double x, double y, boolean isDegradedFailure,
          boolean contributionToLossesEnable, boolean contribCountEnable, 
          boolean protoContainsTSDInhibVar)
          throws GrifException
  {
    Mediator med = doc.getMediator();
    QNetManager qMng = (QNetManager) doc.getLogicalManager();
    String afName = (String) af.getProperty("name");

    // Variable for coef_DC in case of degraded failure
    if (isDegradedFailure)
    {
      String value = af.getProperty("CoeffDC").
              toString();
      // The variable name includes afName, so each degraded failure keeps its own coefficient. The
      // machine-wide Coef_DC only changes when that failure's initialisation transition fires.
      QLogVar var = (QLogVar) createVar(
              getVarNameFromRdp(log, "Coef_DC",
              afName), CvtDomain.FLOAT, value);
      addToManager(qMng, var);
    }

    // Initialisation & reports
    List<ToolGraph> toolsToAlign = createReportsToInitialisation(toolsFactory,
            doc, mode, dstPage, log, af, x, y, isDegradedFailure, true, false,
            contribCountEnable, protoContainsTSDInhibVar);
    // Relies on createReportsToInitialisation putting the initialisation place last in the
    // returned list; every later tool hangs below it.
    QToolPlace plInitialisationTool = 
        (QToolPlace) toolsToAlign.get(toolsToAlign.size() - 1);

    // Initialisation Tr
    Point2D coord = plInitialisationTool.getCoord();
    x = coord.getX();
    y = coord.getY();
    // The chain uses fixed vertical offsets below the place: the transition 80 lower, Rep 160
    // below that, and End_Rep another 80 lower. For a place at y=300 these land at 380, 540 and
    // 620.
    y += 80.0;
    QToolTrans trInitialisationTool = toolsFactory.createTrans(dstPage,
            getVarNameFromRdp(log, "Initialised",
            afName),
            new Point2D.Double(x, y),
            "Initialised", log.getExport(), false);
    QLogTrans trInitialisationLog = (QLogTrans) med.getLogical(trInitialisationTool);
    configureTr_Initialisation(toolsFactory, trInitialisationLog, log, af,
            isDegradedFailure, contributionToLossesEnable, contribCountEnable);
    // Creation order matters here: the transition must exist before the arc from the
    // initialisation place can be drawn to it.
    toolsFactory.createLink(plInitialisationTool, trInitialisationTool);
    toolsToAlign.add(trInitialisationTool);

    // Reparation places
    y += 160.0;
    QToolPlace plRepTool = toolsFactory.createPlace(dstPage,
            getVarNameFromRdp(log, "Rep",
            afName),
            new Point2D.Double(x, y),
            String.valueOf(OComponentWithAttributs.ComponentState.Reperation.getValue()),
            log.getExport());
    toolsFactory.createLink(trInitialisationTool, plRepTool);
    toolsToAlign.add(plRepTool);

    // End reparation tr
    y += 80.0;
    QToolTrans trEndRepTool = toolsFactory.createTrans(dstPage,
            getVarNameFromRdp(log, "End_Rep", afName),
            new Point2D.Double(x, y),
            "End_Rep", log.getExport(), false);
    QLogTrans trEndRepLog = (QLogTrans) med.getLogical(trEndRepTool);
    configureTr_endRep(toolsFactory, trEndRepLog, log, af, isDegradedFailure);
    toolsFactory.createLink(plRepTool, trEndRepTool);
    toolsToAlign.add(trEndRepTool);

    // Receives the list ending with End_Rep, so the return path to stand-by is attached after the
    // repair transition.
    createEndToSB(toolsFactory, doc, dstPage, log, af, toolsToAlign);
  }

  /**
   * Fills the Initialised transition with a delay law from the "Delay12" manager whose first
   * parameter is 0.0, a guard, and an assignment block.
   */
  private void configureTr_Initialisation(Petri12ToolFactory toolsFactory,
          QLogTrans tr, OLogRotatingMachine log,
          AdditionalFailure af, boolean isDegradedFailure,
          boolean contribToLossEnable, boolean contribCountEnable)
          throws GrifException
  {
    // Set 0 if no temporisation for initialisation
    LawManager lawManager = LawManager.getManager("Delay12");
    Law delayLaw = lawManager.createLaw(0);
    delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0.0));

    // Capacity
    String nkRep = af.getNkRep(log);
    // A failure with no repair capacity falls back to the text "0.0". The same string feeds both
    // the capacity switch and Nk_Degraded.
    nkRep = (nkRep == null ? "0.0" : nkRep);
    String gards = "";
    // With contribution counting on, the guard is the negation of _initialisation; otherwise the
    // guard stays empty.
    if (contribCountEnable)
    {
      gards = "!_initialisation";
    }

    StringBuilder affect = new StringBuilder();
    // RAM update
    affect.append(initPreviousLoss(log, contribToLossEnable));
    affect.append(switchCapacity(log, nkRep, OComponentWithAttributs.ComponentState.Reperation));

    if (isDegradedFailure)
    {
      // nk update for degraded failure
      appendVar(getVarNameFromRdp(log, "Nk_Degraded"),
              nkRep, null, affect);
      // Coef_DC
      appendVar(getVarNameFromRdp(log, "Coef_DC"),
              getVarNameFromRdp(log, "Coef_DC",
              af.getName()), null, affect);
    }
    toolsFactory.configureTrans(tr, delayLaw, gards, affect.toString(), true,
            null);
  }

  /**
   * Configures End_Rep: it fires on the failure's repair law with an empty guard, puts the machine
   * back to Simops or StandBy, and resets Pk to Nk.
   */
  private void configureTr_endRep(Petri12ToolFactory toolsFactory,
          QLogTrans tr, OLogRotatingMachine log,
          AdditionalFailure af, boolean isDegradedFailure)
  {
    Law lawRep = (Law) af.getProperty("lawRep");
    // The transition is given the result of copyLaw rather than the Law object stored in the
    // failure's property.
    lawRep = Petri12ToolFactory.copyLaw(lawRep);

    StringBuilder gards = new StringBuilder();

    StringBuilder affect = new StringBuilder();
    // State component
    appendVar(log.getVarNameState(), ite(log.getVarNameConditionToSimops(),
            String.valueOf(OComponentWithAttributs.ComponentState.Simops.getValue()),
            String.valueOf(OComponentWithAttributs.ComponentState.StandBy.getValue())), null, affect);
    // Real state
    appendVar(getVarNameFromRdp(log, "real_state"),
            String.valueOf(OComponentWithAttributs.ComponentState.StandBy.getValue()), null, affect);
    // Pk
    appendVar(log.getVarNamePk(), log.getVarNameNk(), null, affect);

    // Assign maintenance
    affect.append(af.getProperty(
            "RepairAssign"));
    // The user's RepairAssign text may not end with a line break, so one is added to separate it
    // from the cost assignments that follow.
    affect.append("\n");
    // End reparation costs
    appendAFCost(log, af, affect);
    // Physical ageing
    configureTr_endRepAgeing(affect, log, af);
    toolsFactory.configureTrans(tr, lawRep, gards.toString(), affect.toString(),
            true, null);
    // The Dyn flag of the transition comes from the failure's RepairDyn property.
    tr.setProperty("Dyn",
            new CvtBool(af.getProperty(
            "RepairDyn")));
  }
}
