/*
 * Builds the table model that spreads one contribution's loss over the blocks and failure codes
 * that cause it. Everything is computed in the constructor. It first reads the loss of each
 * contribution-to-loss target of the contribution and adds one row per target, or one row per
 * matching failure code when failures are split by sojourn time. It then fills the share columns
 * by scaling the mean and production unavailabilities by each row's share of the total loss. When
 * evolution is requested, it rewrites the yearly columns as percentages, using a denominator
 * chosen by the timeline mode. The helper methods find targets by class or engine ID and reduce
 * their time series to single values. The two added columns sit right after the contribution
 * column, and the year columns are moved past them.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.CATargetFailureStat;
import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputNominal;
import Petro.Computation.CATargetOutputRef;
import Petro.Computation.CATargetOutputRetailPrice;
import Petro.Computation.Ihm.OPanelOutputResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithProductionLevels;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Export.OExportUtils;
import Petro.OApplOptionsCreator;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Modèle associé à la table d'affichage des contributions globales à la perte d'un intrant donné.
 */
public class OModelContribGlobal extends OModelContribAbstract
{
    /**
     * Timeline mode that picks the denominator for the yearly columns. The constructor replaces
     * this default with the case analysis parameter.
     */
    OApplOptionsCreator.TimelineVal _timelineVal = OApplOptionsCreator.TimelineVal.RELATIF;

    /**
     * Crée le modèle associé (si `stat7`) à la période [`dateDebut`, `dateFin`] de l'analyse
     * de cas  `ca` ou bien à l'instant pris à la fin de l'analyse de cas (si `!stat7`).
     *
     * @param ca
     * @param contrib
     * @param stat7
     * @param dateDebut
     * @param dateFin
     * @param withEvolution
     */
    public OModelContribGlobal(Document doc, OMocaCaseAnalysis ca, OLogContrib contrib, boolean withFailure, boolean stat7,
                               Double dateDebut, Double dateFin, boolean withEvolution)
    {
        super(doc, ca, contrib, withFailure, withEvolution);

        // This must be read before the evolution step, which switches on it.
        _timelineVal = (OApplOptionsCreator.TimelineVal) ca.getParams().getProperty("Results", "Timeline.Mode");

        // The map is empty when failures are disabled, so every target then falls through to the
        // single-row branch.
        Map<Logical, Map<FailureStatCode, Double>> sojournFailures = createMap(ca);

        // Calcul de la perte : La contribution n'a qu'un lien direct avec la perte.
        Collection<CATarget> tgts = ca.getAllTargets(DataTypes.VARS);
        double sumLoss = 0.;
        // Headers for the two columns this subclass adds. Their indices are derived from the
        // contribution column index.
        setColumn(MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_MEAN"), null);
        setColumn(MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX(), ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_PROD"), null);
        for(CATarget tgt : tgts)
        {
            // Only targets of this exact contribution (identity comparison) produce rows.
            if(tgt instanceof CATargetContributionToLoss && ((CATargetContributionToLoss) tgt).getContribution() == contrib)
            {
                CATargetContributionToLoss tgtContrib = (CATargetContributionToLoss) tgt;
                OLogBloc bloc = (OLogBloc) tgtContrib.getLogical();

                Page sys = null;

                // sys stays null for a block that is not placed on a page, and that null is passed
                // to createRow.
                if(tgtContrib.isConnected())
                {
                    // le bloc est posé sur la feuille
                    sys = doc.getMediator().getGraph(bloc).getParentPage();
                }

                String origin = tgtContrib.getType().getDesc();
                // Every target's loss is added to sumLoss, which later turns each row's loss into
                // a share.
                double loss = getLossComputedValue(ca, stat7, dateDebut, dateFin, tgt);
                sumLoss += loss;
                // Splitting by failure needs three things: failures enabled, a target type that
                // lists failure types, and sojourn data for the block.
                if(withFailure && tgtContrib.getType().getFailureTypes().length > 0 && sojournFailures.containsKey(bloc))
                {
                    Map<FailureStatCode, Double> sojournFailure = sojournFailures.get(bloc);
                    FailureStatCode.FailureType[] tgtTypes = tgtContrib.getType().getFailureTypes();
                    // Used to keep only the failure codes of this block whose type the target type
                    // lists.
                    Set<FailureStatCode.FailureType> treeSetTypes = new TreeSet<>();
                    for(FailureStatCode.FailureType type : tgtTypes)
                        treeSetTypes.add(type);
                    Set<FailureStatCode> contribFailure = new HashSet<>();
                    for(FailureStatCode entry : sojournFailure.keySet())
                    {
                        if(treeSetTypes.contains(entry.getType()))
                            contribFailure.add(entry);
                    }

                    double sumContribBySejourn = 0.;
                    for(FailureStatCode entry : contribFailure)
                    {
                        Double value = sojournFailure.get(entry);
                        sumContribBySejourn += value;
                    }
                    for(FailureStatCode entry : contribFailure)
                    {
                        Double value = sojournFailure.get(entry);
                        // Shares the target's loss in proportion to sojourn time. For example, a
                        // loss of 10 with sojourn values 3 and 1 gives rows of 7.5 and 2.5. If the
                        // sojourn total is 0, each row gets 0.
                        double contribBySejourn = sumContribBySejourn > 0.0 ? (value * loss) / sumContribBySejourn : 0.0;
                        // The same stat7 result is fetched for every failure row of this target.
                        CAResult stat = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtContrib);
                        Object[] row = createRow(tgtContrib, sys, origin, entry, contribBySejourn, stat);
                        List<Object> newRow = Arrays.asList(row);
                        addRow(newRow);
                    }
                }
                else
                {
                    // Without a split, the whole loss goes to one row with a null failure code.
                    CAResult stat = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtContrib);
                    Object[] row = createRow(tgtContrib, sys, origin, null, loss, stat);
                    List<Object> newRow = Arrays.asList(row);
                    addRow(newRow);
                }
            }
        }

        // Calcul de la contribution à l'indisponibilité à partir de la perte, et de la disponibilité du process
        double indispoMean = getIndispoMean(ca, contrib, dateDebut, dateFin, stat7);
        // Together with the mean unavailability above, these are the two totals that the share
        // columns divide among the rows.
        double indispoProd = getIndispoProd(ca, contrib, dateDebut, dateFin, stat7);

        for(int i = 0; i < getRowCount(); i++)
        {
            double loss = (Double) getValueAt(i, MODEL_CONTRIB_COL_LOSS_IDX());
            // A row's share of the total loss. For example, losses of 3 and 1 give 0.75 and 0.25.
            // If sumLoss is 0, double division yields NaN for zero losses.
            double ratio = loss / sumLoss;

            setValueAt(ratio, i, MODEL_CONTRIB_COL_CONTRIB_IDX());
            // For example, an indispoMean of 0.04 with a ratio of 0.75 stores 0.03.
            setValueAt(indispoMean * ratio, i, MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX());
            setValueAt(indispoProd * ratio, i, MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX());
        }

        // The year columns, starting at MODEL_CONTRIB_COL_YEARS_IDX, are read here as Double
        // values and rewritten in place.
        if(withEvolution)
        {

            // Sum of the row losses. HARMONIZED and ABSOLUTE modes use it as a common denominator
            // for every year.
            double refSum = 0;
            for (int i = 0; i < getRowCount(); i++)
            {
                double loss = (Double) getValueAt(i, MODEL_CONTRIB_COL_LOSS_IDX());
                refSum += loss;
            }

            // Per-year column totals, keyed by absolute column index. A key exists only if there
            // is at least one row. The totals are computed before any cell is rewritten, so the
            // rewrite does not change them.
            Map<Integer, Double> sum = new HashMap<>();
            for (int c = 0; c < getNumberOfYears(); c++)
            {
                int key = c + MODEL_CONTRIB_COL_YEARS_IDX();
                for (int r = 0; r < getRowCount(); r++)
                {
                    if (sum.containsKey(key))
                    {
                        double value = sum.get(key);
                        value += (Double) getValueAt(r, key);
                        sum.put(key, value);
                    } else
                        sum.put(key, (Double) getValueAt(r, key));
                }
            }

            // Si le mode de gestion de la timeline est en ABSOLUTE, on a une indisponibilité de production par année
            Map<Integer, Double> mapIndispoPerYear = new HashMap<>();
            // In ABSOLUTE mode, each year is weighted by the output's production unavailability.
            // If there is no output or a target is missing, the map stays empty. If the output is
            // not a process output block, every year is set to NaN.
            if(_timelineVal == OApplOptionsCreator.TimelineVal.ABSOLUTE)
            {
                FormatLogicals fl = contrib.getFLProperty("Output");
                if(fl == null || fl.getLogicals() == null || fl.getLogicals().isEmpty())
                {
                    // L'intrant de production n'existe pas a priori
                }
                else
                {
                    Logical log = fl.getFirstLogical();
                    if(!(log instanceof OLogBlocProcessOutput))
                    {
                        // bizarre !
                        for(int year = 0; year < getNumberOfYears(); year++)
                            mapIndispoPerYear.put(year, Double.NaN);
                    }
                    else
                    {
                        OLogBlocProcessOutput output = (OLogBlocProcessOutput) log;
                        CATarget[] tgtsOutput = getTargets(output, ca);
                        // getTargets returns the production target first and the nominal target
                        // second.
                        CATarget tgtProd = tgtsOutput[0];
                        CATarget tgtProdN = tgtsOutput[1];
                        if(tgtProd == null || tgtProdN == null)
                        {
                            // bizarre ! (2)
                        }
                        else
                        {
                            CAResult rsltProd = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtProd);
                            CAResult rsltProdN = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtProdN);
                            for(int year = 0; year < getNumberOfYears(); year++)
                            {
                                // The point at index year is taken as that year's value.
                                double prod = ((MocaCAPointTime) rsltProd.get(year)).getValue();
                                double prodN = ((MocaCAPointTime) rsltProdN.get(year)).getValue();
                                // A nominal value of 0 gives an unavailability of 0. Otherwise,
                                // for example, prod 80 over prodN 100 gives 1 - 0.8 = 0.2.
                                double val = prodN == 0.0 ? 1.0 : prod / prodN;
                                mapIndispoPerYear.put(year, 1.0 - val);
                            }
                        }
                    }
                }

            }

            for (int c = 0; c < getNumberOfYears(); c++)
            {
                for (int r = 0; r < getRowCount(); r++)
                {
                    int key = c + MODEL_CONTRIB_COL_YEARS_IDX();
                    if (sum.containsKey(key))
                    {
                        // A mode outside the cases below leaves -1, so the ratio falls to 0.
                        double summ = -1.0;
                        switch (_timelineVal)
                        {
                            case RELATIF -> summ = sum.get(key);
                            case HARMONIZED, ABSOLUTE  -> summ = refSum;
                        }
                        // The cell is divided by the denominator and by the number of years. For
                        // example, a value of 2 over 10 with 5 years gives 0.2 / 5 = 0.04.
                        double ratio = summ > 0.0 ? (Double) getValueAt(r, key) / summ : 0.0;
                        double percent = ratio / getNumberOfYears();

                        if(_timelineVal == OApplOptionsCreator.TimelineVal.ABSOLUTE)
                        {
                            Double value = mapIndispoPerYear.get(c);
                            // A year with no entry is weighted by 1. A NaN entry makes the cell
                            // NaN.
                            percent *= (value == null ? 1.0 : value);
                        }

                        setValueAt(percent, r, key);
                    }
                }
            }
        }
    }

    /**
     * Cherche les cibles de production et de production nominale de la sortie `output`.
     * @param output
     * @param ca
     * @return
     */
    private CATarget[] getTargets(OLogBlocProcessOutput output, OMocaCaseAnalysis ca)
    {
        // Scans all VARS targets that belong to this output. The last match of each kind wins, and
        // a slot stays null if nothing matches.
        Iterator<CATarget> iterator = ca.getAllTargets(DataTypes.VARS).iterator();
        CATarget tgtProd = null;
        CATarget tgtProdN = null;
        while (iterator.hasNext())
        {
            CATarget tgt = iterator.next();
            if (tgt instanceof CATargetOutput && ((CATargetOutput) tgt).getLogical() == output) {
                // The nominal target is recognised by its subclass. Production is any other output
                // target except the reference and retail-price ones.
                if (tgt instanceof CATargetOutputNominal)
                {
                    tgtProdN = tgt;
                }
                else if(tgt instanceof CATargetOutput && !(tgt instanceof CATargetOutputRef) && !(tgt instanceof CATargetOutputRetailPrice))
                    tgtProd = tgt;
            }
        }
        return new CATarget[]{tgtProd, tgtProdN};
    }


    /**
     * Reduces a target's loss to one value: the period mean in stat7 mode, or the last stat5 point
     * otherwise.
     */
    private double getLossComputedValue(MocaCaseAnalysisForVars ca, boolean stat7, Double dateDebut, Double dateFin, CATarget tgt)
    {
        if(stat7)
        {
            CAResult stat7Res = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
            // Finds the last point whose time equals dateDebut exactly. If none does, firstPoint
            // stays -1 and the average starts at the first point.
            int firstPoint = -1;
            for(int i = 0; i < stat7Res.size(); i++)
            {
                CAPointTimeValue pt = (CAPointTimeValue) stat7Res.get(i);
                if(Double.compare(pt.getTimeInDouble(), dateDebut) == 0)
                    firstPoint = i;
            }

            double sum = 0;
            double count = 0;

            // Averages the points after the start point whose time is at most dateFin. For
            // example, with times 0, 1, 2, 3, dateDebut 1 and dateFin 2, only the point at time 2
            // counts. If no point counts, 0/0 gives NaN.
            for(int i = firstPoint + 1; i < stat7Res.size(); i++)
            {
                CAPointTimeValue pt = (CAPointTimeValue) stat7Res.get(i);
                if(pt.getTimeInDouble() <= dateFin)
                {
                    sum += pt.getValue();
                    ++count;
                }
            }
            return sum / count;
        }

        // Outside stat7 mode, the loss is the last stat5 value, or NaN when there are no points.
        CAResult stat5 = ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgt);
        if(stat5 == null || stat5.size() == 0)
        {
            return Double.NaN;
        }
        CAPointTimeValue lastPoint = (CAPointTimeValue) stat5.get(stat5.size() - 1);
        return lastPoint.getValue();
    }

    /**
     * Builds, for each component and each failure code, the accumulated mean sojourn time of its
     * failure targets, each weighted by one minus a relative factor.
     */
    private Map<Logical, Map<FailureStatCode, Double>> createMap(OMocaCaseAnalysis ca)
    {
        Map<Logical, Map<FailureStatCode, Double>> sojournFailures = new HashMap<>();

        // The map stays empty when failures are disabled.
        if(!withFailures())
            return sojournFailures;

        Map<String, MocaCAPointSojournTime> sojournMap = ca.getMapSojournTime();
        Collection<CATargetFailureStat> tgts = ca.getAllTargetsFailures();

        for(CATargetFailureStat tgt : tgts)
        {
            Logical component = tgt.getLogical();
            FailureStatCode failure = tgt.getFailureCode();

            Map<FailureStatCode, Double> sojournFailure = sojournFailures.get(component);
            if(sojournFailure == null)
            {
                sojournFailure = new HashMap<>();
                sojournFailures.put(component, sojournFailure);
            }


            // Several targets can share a component and failure code, so their times add up.
            Double value = sojournFailure.get(failure);
            if(value == null)
                value = 0.0;

            FailureStatCode.FailureType failureType = failure.getType();
            double nkFailure = 0, nkRep = 0;
            // The relative factors are read only for rotating machines with failure type D or A.
            // Everywhere else they stay 0, so the full sojourn time counts.
            if(component instanceof OLogRotatingMachine rm)
            {
                if(failureType == FailureStatCode.FailureType.D)
                {
                    Double param = ca.getParameterValue(OExportUtils.getVarNameFromRdp(rm, failure.getVarName(), "NkRelFailure"));
                    nkFailure = param == null ? 0.0 : param.doubleValue();
                    param = ca.getParameterValue(OExportUtils.getVarNameFromRdp(rm, failure.getVarName(), "NkRelRep"));
                    nkRep = param == null ? 0.0 : param.doubleValue();
                }
                else if(failureType == FailureStatCode.FailureType.A)
                {
                    Double param = ca.getParameterValue(OExportUtils.getVarNameFromRdp(rm, failure.getVarName(), "NkRelFailure"));
                    nkFailure = param == null ? 0.0 : param.doubleValue();
                    param = ca.getParameterValue(OExportUtils.getVarNameFromRdp(rm, failure.getVarName(), "NkRelRep"));
                    nkRep = param == null ? 0.0 : param.doubleValue();
                }
            }

            // Mise a jour de la valeur dans la map
            double sum = value;
            // Fail ignores PM, FTS and H types. Move, Rep and Remove ignore PM. Wait counts every
            // type. Fail, Wait and Move are weighted by 1 - nkFailure, and Rep and Remove by 1 -
            // nkRep. For example, a mean time of 10 with nkRep 0.3 adds 7.
            switch(tgt.getFailurePlace())
            {
                case Fail:
                    double tps = failureType == FailureStatCode.FailureType.PM || failureType == FailureStatCode.FailureType.FTS || failureType == FailureStatCode.FailureType.H ? 0.0 : sojournMap.get(tgt.getEngineID()).getMeanTime();
                    sum += tps * (1.0 - nkFailure);
                    break;
                case Wait:
                    tps = sojournMap.get(tgt.getEngineID()).getMeanTime();
                    sum += tps * (1.0 - nkFailure);
                    break;
                case Move:
                    tps = failureType == FailureStatCode.FailureType.PM ? 0.0 : sojournMap.get(tgt.getEngineID()).getMeanTime();
                    sum += tps * (1.0 - nkFailure);
                    break;
                case Rep:
                    tps = failureType == FailureStatCode.FailureType.PM ? 0.0 : sojournMap.get(tgt.getEngineID()).getMeanTime();
                    sum += tps * (1.0 - nkRep);
                    break;
                case Remove:
                    tps = failureType == FailureStatCode.FailureType.PM ? 0.0 : sojournMap.get(tgt.getEngineID()).getMeanTime();
                    sum += tps * (1.0 - nkRep);
                    break;
            }
            // A place not listed above stores the previous value unchanged, or 0 for a new code.
            sojournFailure.put(failure, Double.valueOf(sum));
        }
        return sojournFailures;
    }

    /**
     * @param ca
     * @param log
     * @param dateDebut
     * @param dateFin
     * @param stat7
     * @return
     */
    private double getIndispoMean(CaseAnalysis ca, OLogContrib log, Double dateDebut, Double dateFin, boolean stat7)
    {
        // Uses the instant-availability target and returns one minus the availability as the
        // unavailability.
        CATarget tgt = getTargetAvailability(ca, log, "_INST_AVAILABILITY");
        MocaComputeType type = stat7 ? MocaComputeType.STAT_TYPE7 : MocaComputeType.STAT_TYPE5;
        CAResult<MocaCAPointTime> result = ca.getCAResult(100, type, tgt);

        // When dateDebut is null or both dates are 0, the last point is used even in stat7 mode.
        double dispo = Double.NaN;
        if(result == null || result.isEmpty())
        {
            return dispo;
        }

        else if(dateDebut == null || (dateDebut == 0.0 && dateFin == 0.))
            dispo = result.getLast().getValue();
        else if(stat7)
        {
            double sumDispo = 0.0;
            int n = 0;

            // Averages the points with dateDebut < time <= dateFin. The loop stops at the first
            // later point, so times are read as increasing. With no point in range, the
            // availability is 0 and the result is 1.
            for(int i = 0; i < result.size(); i++)
            {
                MocaCAPointTime pt = result.get(i);
                double time = pt.getTimeInDouble();
                if(time <= dateDebut)
                    continue;
                else if(time > dateFin)
                    break;
                ++n;
                sumDispo += pt.getValue();
            }
            dispo = n == 0 ? sumDispo : sumDispo / n;
        }
        else
            dispo = result.getLast().getValue();

        if(Double.isNaN(dispo))
            return Double.NaN;
        // For example, an availability of 0.96 gives 0.04.
        return 1.0 - dispo;
    }



    /**
     * @param ca
     * @param contrib
     * @param dateDebut
     * @param dateFin
     * @param stat7
     * @return
     */
    private double getIndispoProd(OMocaCaseAnalysis ca, OLogContrib contrib, Double dateDebut, Double dateFin, boolean stat7)
    {
        // Outside stat7 mode, this is one minus the last stat5 value of the
        // production-availability target, or NaN if there is none.
        if(!stat7)
        {
            CATarget tgt = getTargetAvailability(ca, contrib, "_PROD_AVAILABILITY");
            CAResult<MocaCAPointTime> stat5Prod = ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgt);
            if(stat5Prod == null || stat5Prod.isEmpty())
                return Double.NaN;

            return 1.0 - stat5Prod.getLast().getValue();
        }
        // stat7 mode needs both dates, and a non-zero end date.
        if(dateDebut == null || dateFin == null || dateFin == 0.0)
            return Double.NaN;

        FormatLogicals outputFL = contrib.getFLProperty("Output");
        Logical log = outputFL != null ? outputFL.getFirstLogical() : null;
        if(!(log instanceof OComponentOutput))
            return Double.NaN;
        OComponentOutput output = (OComponentOutput) log;

        FormatLogicals flowFL = contrib.getFLProperty("Flow");
        String flowName = flowFL != null && flowFL.getFirstLogical() != null ? flowFL.getFirstLogical().getExport() : null;
        if(output == null || flowName == null)
            return Double.NaN;

        // The reference target name uses the "_Ref" suffix for a piquage output and "_N"
        // otherwise.
        String tgtName = OExportUtils.getVarNameFromRdp((Logical) output, flowName);
        String tgtRefName = tgtName + (output instanceof OLogBlocPiquage ? "_Ref" : "_N");

        CATargetOutput tgt = null;
        CATargetOutput tgtN = null;
        // Scanning stops once both the production and the reference targets are found.
        for(CATarget tmpTgt : ca.getAllTargets(DataTypes.VARS))
        {
            if(tgt != null && tgtN != null)
                break;
            if(!(tmpTgt instanceof CATargetOutput))
                continue;
            if(tmpTgt.getEngineID().equals(tgtName))
                tgt = (CATargetOutput) tmpTgt;
            else if(tmpTgt.getEngineID().equals(tgtRefName))
                tgtN = (CATargetOutput) tmpTgt;
        }
        if(tgt == null || tgtN == null)
            return Double.NaN;

        CAResult<MocaCAPointTime> stat5Prod = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
        CAResult<MocaCAPointTime> stat5ProdN = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgtN);
        // The two series are paired by index, so they must have the same length.
        if(stat5Prod == null || stat5ProdN == null || stat5Prod.size() != stat5ProdN.size())
            return Double.NaN;

        double prodFirst = 0.0;
        double prodNFirst = 0.0;
        double prodLast = 0.0;
        double prodNLast = 0.0;
        // Builds cumulative sums. The First sums cover points with time <= dateDebut. The Last
        // sums run up to and including the point at dateFin, or over all points if none matches.
        // Their difference is what was produced in (dateDebut, dateFin].
        for(int i = 0; i < stat5Prod.size(); i++)
        {
            double time = stat5Prod.get(i).getTimeInDouble();
            if(time <= dateDebut)
            {
                prodFirst += stat5Prod.get(i).getValue();
                prodNFirst += stat5ProdN.get(i).getValue();
            }
            prodLast += stat5Prod.get(i).getValue();
            prodNLast += stat5ProdN.get(i).getValue();
            if(time == dateFin)
                break;
        }

        // When nothing was produced in the period, this falls back to
        // OPanelOutputResult.getDispoMean20815. Otherwise, for example, 90 produced against a
        // nominal 100 gives 0.1.
        return (prodLast - prodFirst) == 0.0 ? 1.0 - OPanelOutputResult.getDispoMean20815(ca, tgt, tgtN) : 1.0 - (prodLast - prodFirst) / ((prodNLast - prodNFirst));
    }

    /*
     * Cherche la bonne CATarget pour la disponibilité, à partir d'un logical.
     */
    public CATarget getTargetAvailability(CaseAnalysis ca, OLogContrib log, String suffixe)
    {
        // Reads the first logical of the contribution's Flow and Output properties. It returns
        // null when the output has no production levels.
        OLogFlow flow = (OLogFlow) log.getFLProperty("Flow").getFirstLogical();
        Logical output = log.getFLProperty("Output").getFirstLogical();
        if(!(output instanceof OComponentWithProductionLevels))
            return null;
        OComponentWithProductionLevels logProcessOutput = (OComponentWithProductionLevels) log.getFLProperty("Output").getFirstLogical();
        // The engine ID is the output's variable name for this flow's index plus the suffix.
        String engineID = logProcessOutput.getVarNameOutputFlow(logProcessOutput.getFlowIdx(flow)) + suffixe;

        CATarget tgt = null;
        // Takes the first target with that engine ID. If none exists, it asks the case analysis
        // for its mean-production target.
        for(CATarget tmpTgt : ca.getAllTargets(100))
        {
            if(tmpTgt.getEngineID().equals(engineID))
            {
                tgt = tmpTgt;
                break;
            }
        }
        if(tgt == null)
            tgt = ((OMocaCaseAnalysis) ca).getMeanProdTgt(engineID);

        return tgt;
    }

    /*
     * @see
     * Petro.Computation.Ihm.Contrib.OModelContribAbstract#getHeaderToolTip(int)
     */
    @Override
    public String getHeaderToolTip(int col)
    {

        // Gives tooltips for the loss column and the two added columns, and leaves every other
        // column to the superclass.
        if(col == MODEL_CONTRIB_COL_LOSS_IDX())
            return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS_TOOLTIP");
        else if(col == MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX())
            return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_MEAN_TOOLTIP");
        else if(col == MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX())
            return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_PROD_TOOLTIP");

        return super.getHeaderToolTip(col);
    }

    /**
     * The mean-unavailability share column comes right after the contribution column, and the
     * production-unavailability share column comes after that.
     */
    public int MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX()
    {
        return MODEL_CONTRIB_COL_CONTRIB_IDX() + 1;
    }

    public int MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX()
    {
        return MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX() + 1;
    }

    /*
     * @see Petro.Computation.Ihm.Contrib.OModelContribAbstract#MODEL_CONTRIB_COL_YEARS_IDX()
     */
    @Override
    public int MODEL_CONTRIB_COL_YEARS_IDX()
    {
        // Starting the years after the two added columns keeps the inherited year columns from
        // overlapping them.
        return MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX() + 1;
    }
}
