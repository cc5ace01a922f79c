/*
 * Places the Petri nets for a rotating machine's additional failures and wires reports for
 * degraded failures. createFailures puts every failure into one "Additional failures" group, one
 * column each, spaced DX apart from X0. It picks the simple builder only when there is no specific
 * repair condition, no user repair condition, no team or spare, no SIMOPS and no start delay;
 * otherwise the full builder gets those extras. createReportsForAdditionnalDF collects the
 * machine's failure-type transitions that exist and, above each one, adds reports of the degraded
 * failures' Fail and Wait places, each linked to that transition.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Mediator;

import Petri.Doc.PToolReport;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.Failure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.Petri12ToolFactory;

import Util.Exception.GrifException;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class OExpLogRotatingMachineAdditionalFailures extends OExportUtils
{
  private static final String ADDITIONAL_FAILURES_GRP_NAME = 
          "Additional failures";
  private static final Point2D ROTATING_MACHINE_POS = new Point2D.Double(150,
          30);
  private static final double X0 = 150;
  private static final double Y0 = 70;
  public static final double DX = 300;
  public static final double DY = 80;
  /**
   * One instance of each builder is reused for every failure this exporter handles.
   */
  private OExpLogRotatingMachineAFSimple _expSimple =
          new OExpLogRotatingMachineAFSimple();
  private OExpLogRotatingMachineAFFull _expFull =
          new OExpLogRotatingMachineAFFull();

  public void createFailures(PetroManager petroMng, QNetManager qMng,
          OComponentExportPetri12.ExportMode mode, OLogRotatingMachine log, Page dstPage,
          OLogBlocRessourceSpare spareGen, OLogBlocRessourceTeam teamGen,
          boolean contributionToLosses)
          throws GrifException
  {
    // Machines without additional failures get no group and no tools.
    if (!log.getBoolProperty("withAdditionalFailures"))
    {
      return;
    }
    QDoc doc = (QDoc) qMng.getDoc();
    Petri12ToolFactory toolsFactory = ((PetroDoc) petroMng.getDoc()).getExportData().
            getToolFactory();
    // The factory is initialised with the target document before any tool is created.
    toolsFactory.initialize(doc);
    Point2D pos = ROTATING_MACHINE_POS;
    ToolGroup toolGroup = toolsFactory.createGroup(dstPage,
            ADDITIONAL_FAILURES_GRP_NAME, pos);
    Group group = toolGroup.getGroup();
    List<AdditionalFailure> failures = log.getAdditionalFailures();

    // Condition repair
    boolean withUserCondRepair = false;
    OConditionSet condRepair =
            (OConditionSet) log.getProperty(
            "UserCondRepairA");
    // A condition set that is present but empty counts as no user repair condition.
    if (condRepair != null && !condRepair.isEmpty())
    {
      withUserCondRepair = true;
    }

    // Is contribution count enabled
    boolean contribCountEnable = doc.getDocOptions().
            isProperty("Moca",
            "ContribCountFailuresEnable");
    // Does the proto contain the failure inhibition variable
    boolean protoContainsTSDInhibVar =
            qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log,
            "inhibFailure")) != null;
    double x = X0;
    double y = Y0;

    // For each additional failure, export it with the simple or the full model
    for (AdditionalFailure af : failures)
    {
      OLogBlocRessourceTeam team = null;
      OLogBlocRessourceSpare spare = null;
      boolean withRessource = false;
      // Team and spare each come from the first logical in their property. Either one being set
      // marks the failure as using resources.
      FormatLogicals fl =
              (FormatLogicals) af.getProperty(
              "team");
      if (fl != null && fl.getFirstLogical() != null)
      {
        team = (OLogBlocRessourceTeam) fl.getFirstLogical();
        withRessource = true;
      }
      fl = (FormatLogicals) af.getProperty(
              "spare");
      if (fl != null && fl.getFirstLogical() != null)
      {
        spare = (OLogBlocRessourceSpare) fl.getFirstLogical();
        withRessource = true;
      }

      boolean isDegradedFailure = af.isDegradedFailure(log);
      boolean withSIMOPS =
              log.getBoolProperty("WithSIMOPS") &&
              af.isProperty("simops");
      FormatLogicals specCond = (FormatLogicals) af.getProperty(
              "RepairCond");
      // A repair condition made only of whitespace counts as absent.
      boolean withSpecRepairCondAF =
              ((specCond != null && specCond.getText().trim().length() > 0));
      if (!withSpecRepairCondAF && !withUserCondRepair && !withRessource &&
              !withSIMOPS && !log.withStartDelay())
      {
        _expSimple.createFailure(doc, mode, group, toolsFactory, log, af, x, y,
                isDegradedFailure, contributionToLosses, contribCountEnable,
                protoContainsTSDInhibVar);
      }
      else
      {
        _expFull.createFailure(doc, mode, group, toolsFactory, log, af, x, y,
                isDegradedFailure, spare, team, withUserCondRepair,
                withSIMOPS, contributionToLosses, contribCountEnable,
                protoContainsTSDInhibVar);
      }
      x += DX;
      // x grows by DX and y goes back to Y0, so columns line up at the same height. For example,
      // the third failure starts at x = 150 + 2 × 300 = 750, y = 70.
      y = Y0;
    }
  }

  /**
   * Looks up each candidate transition by name and skips any that the net does not contain.
   * Degraded failures are then drawn as reports above every transition found.
   */
  public void createReportsForAdditionnalDF(PetroManager petroMng,
          QNetManager qMng,
          OComponentExportPetri12.ExportMode mode, OLogRotatingMachine log, Page dstPage)
          throws GrifException
  {
    Mediator qMed = qMng.getMediator();
    List<QToolTrans> trFailures = new ArrayList<>();
    QLogTrans trFailFTS = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
            getVarNameFromRdp(log, "Failure", "FTS"));
    if (trFailFTS != null)
    {
      trFailures.add((QToolTrans) qMed.getGraph(trFailFTS));
    }
    QLogTrans trFailCCF = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
            getVarNameFromRdp(log, "Failure", "CCF"));
    if (trFailCCF != null)
    {
      trFailures.add((QToolTrans) qMed.getGraph(trFailCCF));
    }
    QLogTrans trStartPM = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
            getVarNameFromRdp(log, "Start_PM"));
    if (trStartPM != null)
    {
      trFailures.add((QToolTrans) qMed.getGraph(trStartPM));
    }
    QLogTrans trRessourceMobPM =
            (QLogTrans) qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log,
            "Ressources_Mobilization_PM"));
    if (trRessourceMobPM != null)
    {
      trFailures.add((QToolTrans) qMed.getGraph(trRessourceMobPM));
    }
    List<Failure> cfs = new ArrayList<>();
    cfs.addAll(log.getCriticalFailures());
    for (AdditionalFailure af : log.getAdditionalFailures())
    {
      // Degraded additional failures are left out as targets, since they are the ones drawn as
      // reports.
      if (!af.isDegradedFailure(log))
      {
        cfs.add(af);
      }
    }
    for (Failure f : cfs)
    {
      QLogTrans trFail =
              (QLogTrans) qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(
              log, "Failure", f.getName()));
      if (trFail != null)
      {
        trFailures.add((QToolTrans) qMed.getGraph(trFail));
      }
    }

    Petri12ToolFactory petriFactory = ((PetroDoc) petroMng.getDoc()).getExportData().
            getToolFactory();
    for (QToolTrans tr : trFailures)
    {
      createReportsForAdditionnalDF(petriFactory, qMng, log, tr);
    }
  }

  /**
   * Reports are laid out on a grid of six per row, 50 apart, starting 100 left of and 100 above
   * the target transition, with further rows stacked upward.
   */
  private void createReportsForAdditionnalDF(Petri12ToolFactory petriFactory,
          QNetManager qMng, OLogRotatingMachine log, QToolTrans destTr_tg)
          throws GrifException
  {
    Mediator qMed = qMng.getMediator();
    Page dstPage = destTr_tg.getParentPage();
    List<AdditionalFailure> afs = log.getAdditionalFailures();
    List<PToolReport> reports = new ArrayList<>();
    double x0 = destTr_tg.getX();
    double y0 = destTr_tg.getY();
    double x, y;
    for (AdditionalFailure a : afs)
    {
      if (!a.isDegradedFailure(log))
      {
        continue;
      }
      x = x0 - 100 + (reports.size() % 6) * 50;
      // reports.size() counts both Fail and Wait reports already placed. With seven reports
      // already placed, the next one sits at x0 − 50, y0 − 150.
      y = y0 - 100 - (reports.size() / 6) * 50;
      QLogPlace plFailD =
              (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(
              log, "Fail", a.getName()));
      if (plFailD != null)
      {
        QToolPlace plFailDTool = (QToolPlace) qMed.getGraph(plFailD);
        PToolReport repFailD =
                petriFactory.createToolReport(dstPage, plFailDTool,
                new Point2D.Double(x, y));
        reports.add(repFailD);
      }
      QLogPlace plWaitD =
              (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(
              log, "Wait", a.getName()));
      if (plWaitD != null)
      {
        // The Wait report is shifted 50 to the right of the slot computed for this failure.
        x += 50.0;
        QToolPlace plWaitDTool = (QToolPlace) qMed.getGraph(plWaitD);
        PToolReport repWaitD =
                petriFactory.createToolReport(dstPage, plWaitDTool,
                new Point2D.Double(x, y));
        reports.add(repWaitD);
      }
    }
    // Links are created only after every report exists, each one from a report to the target
    // transition.
    for (PToolReport report : reports)
    {
      petriFactory.createLink(report, destTr_tg, 0);
    }
  }
}
