/*
 * Switches the curves of a SIF chart between a PFD reading and a PFH reading of one case analysis,
 * as an undoable command. firstdo finds the chart if none was given: it takes the first
 * SToolCourbe on the page that holds the SIF's graphic. It then keeps the case analysis the chart
 * currently shows as the undo state, picks the new one and calls redo. redo and undo share one
 * path. The log's isPFD flag chooses configureChartPFD or configureChartPFH, which rebind the
 * curves found by fixed IDs and rewrite their legends. After that the chart is notified and its
 * area repainted.
 */
package SIL.Cmd;

import Bool.Computation.BDDComputeTypes;

import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Doc.WithReportProp;

import Util.Logging.Loggeur;

/**
 * Switch on chart to interpret it as PFD or PFH depending on parameters.
 */
public class SCmdConfigureSIF extends Command
{

  /**
   * (Old and new CA switched) to set to the chart.
   */
  private CaseAnalysis _oldCA = null;
  /**
   * (Old and new CA switched) to set to the chart.
   */
  private CaseAnalysis _newCA;                     // could be null
  /**
   * The SSIF or the log containing the needed CA-SPathID if not SSIF.
   */
  private WithReportProp _log;
  /**
   * The CourbeControleur corresponding to the SSIF.
   */
  private CourbeControleur _chart;

  public SCmdConfigureSIF(Document doc,
          CaseAnalysis caDest, WithReportProp log, CourbeControleur chart)
  {
    super(doc);
    _newCA = caDest;
    _log = log;
    _chart = chart;
  }

  /**
   * No chart is given here, so firstdo looks it up from the SIF's graphic.
   */
  public SCmdConfigureSIF(Document doc, CaseAnalysis caDest, SSIF sif)
  {
    this(doc, caDest, sif, null);
  }

  /**
   * Neither chart nor case analysis is given; firstdo reuses the chart's current case analysis or
   * looks one up by the SIF's variable name.
   */
  public SCmdConfigureSIF(Document doc, SSIF sif)
  {
    this(doc, null, sif, null);
  }

  /**
   * Do first.
   */
  @Override
  public void firstdo()
  {
    // Only when no chart was passed in: the SIF's graphic is cast to ToolSIF and its page is
    // scanned in order, stopping at the first SToolCourbe.
    if (_chart == null)
    {
      ToolSIF toolSIF
              = (ToolSIF) _doc.getMediator().getGraph((Logical) _log);
      SToolCourbe toolChart = null;
      for (ToolGraph tg : toolSIF.getParentPage())
      {
        if (tg instanceof SToolCourbe)
        {
          toolChart = (SToolCourbe) tg;
          break;
        }
      }
      if (toolChart == null)
      {
        Loggeur.log(Loggeur.WARNING, "There is no SToolCourbe for SIF "
                + ((Logical) _log).getUserUnderstandableName());
        // Flags the command as having no effect; nothing on the chart has been changed at this
        // point.
        withoutEffect = true;
        return;
      }
      _chart = (CourbeControleur) _doc.getMediator().getLogical(toolChart);
    }
    // Also reached when a SToolCourbe was found but the mediator returns no logical for it.
    if (_chart == null)
    {
      Loggeur.log(Loggeur.WARNING, "There is no CourbeControleur for SIF "
              + ((Logical) _log).getUserUnderstandableName());
      withoutEffect = true;
      return;
    }
    // The case analysis of the first curve is kept as the undo state; an empty chart, or a first
    // curve that isn't a CourbeCA, leaves _oldCA null.
    if (!_chart.isEmpty())
    {
      CourbeData data = _chart.getDataByIndex(0);
      if (data instanceof CourbeCA)
      {
        _oldCA = ((CourbeCA) data).getCA();
      }
    }
    // Fallback order for the new case analysis: the one given to the constructor, then the chart's
    // current one (so the command only flips PFD/PFH), then the result bank entry named by the
    // log's variable name.
    if (_newCA == null)
    {
      _newCA = _oldCA;
      if (_newCA == null)
      {
        _newCA = _doc.getResultBank().getCaseAnalysis(_log.getVariableName());
      }
    }
    // Without any case analysis the chart can't be rebound, so the command stops with no effect.
    if (_newCA == null)
    {
      Loggeur.log(Loggeur.WARNING, "There is no CaseAnalysis for name "
              + _log.getVariableName());
      withoutEffect = true;
      return;
    }
    // The first application is the same as a redo.
    redo();
  }

  /**
   * UnDo.
   */
  @Override
  public void undo()
  {
    // Restores _oldCA under the log's current PFD/PFH setting; when _oldCA is null the configure
    // method returns at once and only the notification and repaint below run.
    if (_log.isPFD())
    {
      configureChartPFD(_oldCA, _log, _chart);
    }
    else
    {
      configureChartPFH(_oldCA, _log, _chart);
    }
    // Listeners are told the curve data changed, and the chart's graphic area is marked for
    // repaint before the refresh.
    _chart.fireCourbeDataChanged();
    addClipArea(_doc.getMediator().getGraph(_chart));
    refresh(false);
  }

  /**
   * ReDo.
   */
  @Override
  public void redo()
  {
    // Applies _newCA, with the same choice on isPFD as undo.
    if (_log.isPFD())
    {
      configureChartPFD(_newCA, _log, _chart);
    }
    else
    {
      configureChartPFH(_newCA, _log, _chart);
    }
    _chart.fireCourbeDataChanged();
    addClipArea(_doc.getMediator().getGraph(_chart));
    refresh(false);
  }

  /**
   * isUndoable.
   *
   * @return true
   */
  @Override
  public boolean isUndoable()
  {
    return true;
  }

  /**
   * Configure the curve for PFD.
   */
  private void configureChartPFD(CaseAnalysis ca, WithReportProp log,
          CourbeControleur chart)
  {
    // A null case analysis leaves every curve unchanged.
    if (ca == null)
    {
      return;
    }
    try
    {
      // Result path {0, PR, target}, with the target resolved from the log's variable name through
      // the compute helper. The mean curve (ID 2) and the SIF curve (ID 1) share this path and
      // differ only in the Y column read: 2 for the mean, 1 for the SIF curve.
      CourbeCA sisCurveAvg = getSIFMeanCurve(chart);
      sisCurveAvg.setCA(ca);
      sisCurveAvg.setResultPath(new Object[]
      {
        0, BDDComputeTypes.PR,
        ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                log.getVariableName())
      });
      sisCurveAvg.setXidx(0);
      sisCurveAvg.setYidx(2);
      // Legend text such as "SIF pfh" becomes "SIF PFD".
      sisCurveAvg.setLegend(replacePFHByPFD(sisCurveAvg.getLegende()));

      CourbeCA sisCurve = getSIFCurve(chart);
      sisCurve.setCA(ca);
      sisCurve.setResultPath(new Object[]
      {
        0, BDDComputeTypes.PR,
        ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                log.getVariableName())
      });
      sisCurve.setXidx(0);
      sisCurve.setYidx(1);
      sisCurve.setLegend(replacePFHByPFD(sisCurve.getLegende()));

      // Part curves (IDs 3, 5 and 4) are rebound only for a full SSIF, each to the target of its
      // own part's variable name; for another WithReportProp only curves 1 and 2 change.
      if (log instanceof SSIF)
      {
        SSIF sif = (SSIF) log;
        CourbeCA actuCurve = getActuCurve(chart);
        actuCurve.setCA(ca);
        actuCurve.setResultPath(new Object[]
        {
          0, BDDComputeTypes.PR,
          ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                  sif.getPart(SPart.PartID.ACTUATORS).getVariableName())
        });
        actuCurve.setXidx(0);
        actuCurve.setYidx(1);
        actuCurve.setLegend(replacePFHByPFD(actuCurve.getLegende()));

        CourbeCA sensorsCurve = getSensorCurve(chart);
        sensorsCurve.setCA(ca);
        sensorsCurve.setResultPath(new Object[]
        {
          0, BDDComputeTypes.PR,
          ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                  sif.getPart(SPart.PartID.SENSORS).getVariableName())
        });
        sensorsCurve.setXidx(0);
        sensorsCurve.setYidx(1);
        sensorsCurve.setLegend(replacePFHByPFD(sensorsCurve.getLegende()));

        CourbeCA solverCurve = getSolverCurve(chart);
        solverCurve.setCA(ca);
        solverCurve.setResultPath(new Object[]
        {
          0, BDDComputeTypes.PR,
          ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                  sif.getPart(SPart.PartID.SOLVERS).getVariableName())
        });
        solverCurve.setXidx(0);
        solverCurve.setYidx(1);
        solverCurve.setLegend(replacePFHByPFD(solverCurve.getLegende()));
      }
      // The chart's Name property gets the same PFH to PFD rewrite as the legends.
      String oldLegend = (String) chart.getProperty("Name");
      chart.setProperty("Name", replacePFHByPFD(oldLegend));
    }
    catch (WrongResultsComputationException e)
    {
      // getTarget can throw part way through; curves rebound before the throw keep their new
      // settings, and the error is only logged.
      Loggeur.log(e);
    }
  }

  /**
   * Replace in String PFH, Pfh, pfh by PFD.
   */
  private String replacePFHByPFD(String withPFH)
  {
    // Each letter is matched in either case, so "Pfh" and "pfH" both become "PFD".
    return withPFH.replaceAll("[p|P][f|F][h|H]", "PFD");
  }

  /**
   * Configure the curve for PFH.
   */
  private void
          configureChartPFH(CaseAnalysis ca, WithReportProp log,
                  CourbeControleur chart)
  {
    // Same steps as configureChartPFD, but result paths use BDDComputeTypes.UFI instead of PR and
    // legends are rewritten from PFD to PFH.
    if (ca == null)
    {
      return;
    }
    try
    {
      CourbeCA sisCurveAvg = getSIFMeanCurve(chart);
      sisCurveAvg.setCA(ca);
      sisCurveAvg.setResultPath(new Object[]
      {
        0, BDDComputeTypes.UFI,
        ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                log.getVariableName())
      });
      sisCurveAvg.setXidx(0);
      sisCurveAvg.setYidx(2);
      sisCurveAvg.setLegend(replacePFDByPFH(sisCurveAvg.getLegende()));

      CourbeCA sisCurve = getSIFCurve(chart);
      sisCurve.setCA(ca);
      sisCurve.setResultPath(new Object[]
      {
        0, BDDComputeTypes.UFI,
        ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                log.getVariableName())
      });
      sisCurve.setXidx(0);
      sisCurve.setYidx(1);
      sisCurve.setLegend(replacePFDByPFH(sisCurve.getLegende()));

      // As in the PFD case, the three part curves change only when the log is a full SSIF.
      if (log instanceof SSIF)
      {
        SSIF sif = (SSIF) log;
        CourbeCA actuCurve = getActuCurve(chart);
        actuCurve.setCA(ca);
        actuCurve.setResultPath(new Object[]
        {
          0, BDDComputeTypes.UFI,
          ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                  sif.getPart(SPart.PartID.ACTUATORS).getVariableName())
        });
        actuCurve.setXidx(0);
        actuCurve.setYidx(1);
        actuCurve.setLegend(replacePFDByPFH(actuCurve.getLegende()));

        CourbeCA sensorsCurve = getSensorCurve(chart);
        sensorsCurve.setCA(ca);
        sensorsCurve.setResultPath(new Object[]
        {
          0, BDDComputeTypes.UFI,
          ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                  sif.getPart(SPart.PartID.SENSORS).getVariableName())
        });
        sensorsCurve.setXidx(0);
        sensorsCurve.setYidx(1);
        sensorsCurve.setLegend(replacePFDByPFH(sensorsCurve.getLegende()));

        CourbeCA solverCurve = getSolverCurve(chart);
        solverCurve.setCA(ca);
        solverCurve.setResultPath(new Object[]
        {
          0, BDDComputeTypes.UFI,
          ca.getTarget(_doc.getLogicalManager().getComputeHelper(),
                  sif.getPart(SPart.PartID.SOLVERS).getVariableName())
        });
        solverCurve.setXidx(0);
        solverCurve.setYidx(1);
        solverCurve.setLegend(replacePFDByPFH(solverCurve.getLegende()));
      }
      String oldLegend = (String) chart.getProperty("Name");
      chart.setProperty("Name", replacePFDByPFH(oldLegend));
    }
    catch (WrongResultsComputationException e)
    {
      // Curves already updated before a failing getTarget stay updated; the error is only logged.
      Loggeur.log(e);
    }
  }

  /**
   * Replace in String PFD, Pfd, pfd by PFH.
   */
  private String replacePFDByPFH(String withPFD)
  {
    // For example "pfd mean" becomes "PFH mean".
    return withPFD.replaceAll("[p|P][f|F][d|D]", "PFH");
  }

  /**
   * Return CourbeCA for SIF curve (ID= 1).
   */
  private CourbeCA getSIFCurve(CourbeControleur chart)
  {
    // Returns the first curve whose ID is 1, cast to CourbeCA.
    for (CourbeData data : chart.getDatas())
    {
      if (data.getID() == 1)
      {
        return (CourbeCA) data;
      }
    }
    // Reached only when no curve carries ID 1.
    assert false;
    return null;
  }

  /**
   * Return CourbeCA for SIF mean curve (ID= 2).
   */
  private CourbeCA getSIFMeanCurve(CourbeControleur chart)
  {
    // Returns the first curve whose ID is 2, cast to CourbeCA.
    for (CourbeData data : chart.getDatas())
    {
      if (data.getID() == 2)
      {
        return (CourbeCA) data;
      }
    }
    assert false;
    return null;
  }

  /**
   * Return CourbeCA for Actuators curve (ID= 3).
   */
  private CourbeCA getActuCurve(CourbeControleur chart)
  {
    // Returns the first curve whose ID is 3, cast to CourbeCA.
    for (CourbeData data : chart.getDatas())
    {
      if (data.getID() == 3)
      {
        return (CourbeCA) data;
      }
    }
    assert false;
    return null;
  }

  /**
   * Return CourbeCA for Solvers curve (ID= 4).
   */
  private CourbeCA getSolverCurve(CourbeControleur chart)
  {
    // Returns the first curve whose ID is 4, cast to CourbeCA.
    for (CourbeData data : chart.getDatas())
    {
      if (data.getID() == 4)
      {
        return (CourbeCA) data;
      }
    }
    assert false;
    return null;
  }

  /**
   * Return CourbeCA for sensors curve (ID= 5).
   */
  private CourbeCA getSensorCurve(CourbeControleur chart)
  {
    // Returns the first curve whose ID is 5, cast to CourbeCA.
    for (CourbeData data : chart.getDatas())
    {
      if (data.getID() == 5)
      {
        return (CourbeCA) data;
      }
    }
    assert false;
    return null;
  }
}
