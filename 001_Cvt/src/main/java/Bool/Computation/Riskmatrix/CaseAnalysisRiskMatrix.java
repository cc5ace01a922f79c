/*
 * Extends the BDD case analysis with risk-matrix results. Besides the results kept by the base
 * class, it keeps risk-frequency results in a two-level map, keyed first by matrix target and then
 * by consequence target. processResultToRiskFreq builds those results from UFI or OMEGA25 results
 * of consequence targets, each scaled by a frequency coefficient parameter, and passes them to
 * addResult. Adding, looking up, removing, clearing and copying send RISKFRQ entries to that map
 * and all other types to the base class. Table models built from RISK results and from the
 * flattened risk-frequency results serve both the result window and the export.
 */
package Bool.Computation.Riskmatrix;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDResultWithRiskProvider;
import Bool.Computation.Ihm.RiskFreqTableModel;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Computation.CATargetComparatorCreate;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.CmdExportCA;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.DataTypes;

import ETree.Box.Result.EPanelResultsMatrice;

import Util.Collection.CvtCollections;
import Util.Export.TableWriter;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CaseAnalysisRiskMatrix extends BDDDefaultCaseAnalysis {

    /**
     * Risk-frequency results, matrix target to consequence target to result; a TreeMap with
     * natural ordering, so CATarget keys must be comparable, and iteration follows that order;
     * only addResult fills it.
     */
    private Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> _riskfreq = new TreeMap<>();

    /**
     * Joins consequence name, matrix name and coefficient type into one parameter name.
     */
    public static final String SEP = "::";

    /**
     * Registers the risk-matrix options in the inherited parameter set, first through
     * AraliaOptions and then through the results-matrix panel, so every new instance, clones
     * included, has them before any computation.
     */
    public CaseAnalysisRiskMatrix(String engineID, String caType) {
        super(engineID, caType);

        // Ajout des options de Riskmatrix
        AraliaOptions.addRiskMatrixOptions(null, _params);

        EPanelResultsMatrice.addRiskMatrixOptions(_params);

    }

    @Override
    public BDDDefaultCaseAnalysis clone() {
        // The constructor re-registers the options with the same engine ID and case type; copy
        // then brings over parameters and results.
        BDDDefaultCaseAnalysis clone = new CaseAnalysisRiskMatrix(_engineID, _caseType);
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(CaseAnalysis src) {
        super.copy(src);
        // src must be a CaseAnalysisRiskMatrix, otherwise this cast throws ClassCastException.
        CaseAnalysisRiskMatrix Src = (CaseAnalysisRiskMatrix) src;
        CvtCollections.shallowCopy(Src._riskfreq, _riskfreq);
    }

    @Override
    public  CAResultBox getResultBox(Window parent, Document doc) {
        return new ResultBoxRiskMatrix(parent, doc, this);
    }

    // ¼ Export

    @Override
    public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
        return new CmdExportCARiskMatrix(doc, this, writer);
    }

    // RISK et OMEGA25 sont stockés comme des résultats simples
    @Override
    protected boolean isStoredAsSimpleBDDCAResult(BDDComputeTypes type) {
        // Only RISK and OMEGA25 are forced into simple result storage; every other type keeps the
        // base class's decision.
        if (type == BDDComputeTypes.RISK || type == BDDComputeTypes.OMEGA25)
            return true;
        else
            return super.isStoredAsSimpleBDDCAResult(type);
    }

    // ¼ Result

    @Override
    public void addResult(CAResult caResult) {
        Object computeType = caResult.getComputeType();
        assert(computeType != null);

        CATarget target = caResult.getTarget();
        // RISKFRQ results must be CAResultRiskFreq; they are filed under their matrix target, and
        // the inner map is created on first use.
        if (computeType.equals(BDDComputeTypes.RISKFRQ)) {
            CAResultRiskFreq cariskFreq = (CAResultRiskFreq)caResult;

            CATarget matrixTg = cariskFreq.getMatrixTgt();
            Map<CATarget, BDDCAResult<CAPoint>> conseqRisqkFreqs = _riskfreq.get(matrixTg);
            if (conseqRisqkFreqs == null) {
                conseqRisqkFreqs = new TreeMap<>();
                _riskfreq.put(matrixTg, conseqRisqkFreqs);
            }
            // Each matrix/consequence pair holds one result; with assertions disabled a duplicate
            // replaces the earlier one.
            assert(!conseqRisqkFreqs.containsKey(target));
            conseqRisqkFreqs.put(target, cariskFreq);
        }
        else {
            super.addResult(caResult);
        }
    }

    /**
     * True once any matrix has at least one stored result; an empty map, or inner maps emptied by
     * removeTarget, give false.
     */
    public boolean containsETreeRiskMatrixResult() {

        // Obtient les résultats de type riskmatrix
        Collection<Map<CATarget, BDDCAResult<CAPoint>>> result = _riskfreq.values();

        for (Map<CATarget, BDDCAResult<CAPoint>> map : result) {
            if(map != null && !map.isEmpty()) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void removeTarget(int dataType, CATarget target) {
        super.removeTarget(dataType, target);

        // A target can be a matrix key or a consequence key, so it is dropped from both levels:
        // its whole inner map, then its entry in every remaining inner map.
        _riskfreq.remove(target);

        Collection<Map<CATarget, BDDCAResult<CAPoint>>> conseqRisqkFreqs = _riskfreq.values();
        for (Map<CATarget, BDDCAResult<CAPoint>> map : conseqRisqkFreqs)
            map.remove(target);
    }

    @Override
    public CAResult getCAResult(Object... params) {
        // Expected params: [1] compute type, [2] target, and for RISKFRQ [3] consequence target,
        // where [2] is the matrix. Example: (x, RISKFRQ, M, C) returns _riskfreq.get(M).get(C);
        // too few params or a null target give null.
        if (params.length < 3)
            return null;

        CATarget tgt = (CATarget)params[2];
        if (tgt == null)
            return null;

        Object computeType = params[1];
        if (computeType.equals(BDDComputeTypes.RISKFRQ)) {
            if (params.length < 4)
                return null;

            CATarget conseqTgt = (CATarget)params[3];

            Map<CATarget, BDDCAResult<CAPoint>> conseqRisqkFreqs = _riskfreq.get(tgt);
            if (conseqRisqkFreqs == null)
                return null;
            return conseqRisqkFreqs.get(conseqTgt);
        }
        else
            return super.getCAResult(params);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        // Risk-frequency results are not in the base storage, so they are cleared here as well.
        _riskfreq.clear();
    }

    // ---------------- IHM

    public TableModel getRiskTableModel(Predicate<CAResult> predicate) {
        // Keeps each RISK result that passes the predicate (a null predicate keeps all) and hands
        // them to a RiskMatrixTableModel.
        List<BDDCAResult<CAPoint>> results = new ArrayList<>();

        // Obtient les résultats de type riskmatrix
        for(BDDCAResult<CAPoint> resProba : getCAResults(BDDComputeTypes.RISK)) {

            if(predicate != null && !predicate.test(resProba)) {
                continue;
            }

            results.add(resProba);

        }

        TargetTypePointTableModel model = new RiskMatrixTableModel(this);

        model.setResult(results);

        return model;
    }

    public TableModel getRiskFreqTableModel(Predicate<CAResult> predicate) {
        List<BDDCAResult<CAPoint>> results = new ArrayList<>();

        // Obtient les résultats de type riskmatrix
        Collection<BDDCAResult<CAPoint>> resProbas = getRiskFreqResults();

        for(BDDCAResult<CAPoint> resProba : resProbas) {

            if(predicate != null && !predicate.test(resProba)) {
                continue;
            }

            results.add(resProba);

        }

        // The template point follows the current mean and sum flags; the rows are the flattened
        // risk-frequency results that passed the same filter.
        RiskFreqTableModel model = new RiskFreqTableModel(this, createPoint(withMean(), withSum(), false, 0));

        model.setResult(results);

        return model;
    }

    // ---------------------------- Risk and Freq Calcul

    public CAPointRiskMatrix getCAPointRiskMatrix(LogMatrixModel matrix, LogConsequence csq, String phase) {
        // Resolves both variable names to targets through the document's compute helper; a
        // WrongResultsComputationException yields null.
        CATarget matrixTgt = null;
        CATarget csqTgt = null;
        try {
            matrixTgt = getTarget(matrix.getDoc().getLogicalManager().getComputeHelper(), matrix.getVariableName());
            csqTgt = getTarget(matrix.getDoc().getLogicalManager().getComputeHelper(), csq.getVariableName());
        }
        catch (WrongResultsComputationException e) {
            return null;
        }
        BDDCAResult resultRisk = (BDDCAResult)getCAResultsMap(BDDComputeTypes.RISK).get(matrixTgt);

        if (resultRisk == null)
            return null;

        Iterator<CAPointRiskMatrix> it = resultRisk.iterator();
        while (it.hasNext()) {
            CAPointRiskMatrix pt = it.next();
            // Identity comparison: the point's consequence target must be the same instance that
            // getTarget returned.
            if (pt.getConsequenceTgt() == csqTgt)
                return pt;
        }

        return null;
    }

    public final LogAcceptability getAcceptability(LogMatrixModel matrix, LogConsequence csq, String phase) {
        CAPointRiskMatrix pt = getCAPointRiskMatrix(matrix, csq, phase);
        if (pt == null)
            return null;
        // Acceptability is looked up with the point's y value first and x value second; null when
        // no point exists.
        return matrix.getAcceptability(pt._yValue, pt._xValue);
    }

    public final double getRiskFreq(LogMatrixModel matrix, LogConsequence csq, String phase) {
        CAPointRiskMatrix pt = getCAPointRiskMatrix(matrix, csq, phase);
        if (pt == null)
            return Double.NaN;
        // NaN marks a missing point; otherwise the value at index 0 of the point.
        return (Double)pt.getValue(0, null);
    }

    /**
     * Returns a new list, in matrix order then consequence order; the results in it are the stored
     * objects.
     */
    public Collection<BDDCAResult<CAPoint>> getRiskFreqResults(){
        List<BDDCAResult<CAPoint>> riskFreqCollection = new ArrayList<>();

        Collection<Map<CATarget, BDDCAResult<CAPoint>>> conseqRisqkFreqs = _riskfreq.values();
        for (Map<CATarget, BDDCAResult<CAPoint>> map : conseqRisqkFreqs) {
            riskFreqCollection.addAll(map.values());
        }

        return riskFreqCollection;
    }

    // Obtient à chaque fois les scénarios (et non les points)
    public Collection<BDDCAResult<CAPoint>> getScenariosUFIResults(){
        // Keeps whole UFI results whose target attribute isroot2_GRIF parses as true, ignoring
        // case; a missing attribute parses as false.
        List<BDDCAResult<CAPoint>> scenariosCollection = new ArrayList<>();

        // Décodage du root2 dans le Sommaire
        for (BDDCAResult<CAPoint> bddcaResult : getCAResults(BDDComputeTypes.UFI)) {
            String root2Att = getAttributValue(bddcaResult.getTarget(), "isroot2_GRIF");

            if (Boolean.parseBoolean(root2Att)) {
                scenariosCollection.add(bddcaResult);
            }
        }

        return scenariosCollection;
    }

    /**
     * For each matrix target and each result of the given type, only targets that are logicals of
     * data type CONSEQUENCES are turned into a new result tied to that matrix.
     */
    public void processResultToRiskFreq(Collection<CATarget> matrixTgts, BDDComputeTypes type) {
        for (CATarget matrixTgt : matrixTgts) {

            Collection<BDDCAResult<CAPoint>> results = getCAResults(type);
            for (BDDCAResult<CAPoint> bddcaResult : results) {

                // On ne garde que les cs
                CATarget conseq = bddcaResult.getTarget();
                if (conseq instanceof CATargetLogical && ((CATargetLogical) conseq).getLogical().getDataType() == DataTypes.CONSEQUENCES) {
                    CAResultRiskFreq newRes = new CAResultRiskFreq();
                    newRes.setMatrixTgt(matrixTgt);

                    // On récupère la fréquence
                    String conseqName = conseq.getTargetName();
                    String matrixName = matrixTgt.getTargetName();

                    // Coefficient de fréquence du couple conséquence/matrice
                    String paramFreqName = getTypeParameterName(conseqName, matrixName, MatrixCoeff.CoeffType.FREQUENCE.name());
                    // Pairs with no frequency coefficient parameter produce no result.
                    Double coefFreq = getParameterValue(paramFreqName);
                    if (coefFreq == null)
                        continue;

                    // On converti
                    if (type == BDDComputeTypes.UFI) {
                        newRes.copyUFI(bddcaResult, coefFreq);
                    } else if (type == BDDComputeTypes.OMEGA25) {
                        newRes.copyOmega25(bddcaResult, coefFreq);
                    }

                    // On ajoute ce nvx résultat
                    addResult(newRes);
                }
            }
        }
    }

    /**
     * Example: consequence "C1", matrix "M", type FREQUENCE gives "C1::M::FREQUENCE", then passed
     * through AlbiziaEngineManager.quote.
     */
    public static String getTypeParameterName(String csqExportName, String matExportName, String typeName) {
        StringBuilder sb = new StringBuilder();
        sb.append(csqExportName);
        sb.append(SEP);
        sb.append(matExportName);
        sb.append(SEP);
        sb.append(typeName);
        return AlbiziaEngineManager.quote(sb.toString());
    }

    public Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> getRiskFreqMap() {
        // New outer map ordered by CATargetComparatorCreate; the inner maps are the stored
        // instances, so changes to them show in this analysis.
        Map<CATarget, Map<CATarget, BDDCAResult<CAPoint>>> map = new TreeMap<>(new CATargetComparatorCreate());
        map.putAll(_riskfreq);
        return map;
    }

    @Override
    public ResultProvider createResultProvider() {
        return new BDDResultWithRiskProvider(this);
    }

    // Â¼ Classe intermediare de modele de table
    public static class RiskMatrixTableModel extends TargetTypePointTableModel implements TableModelWithColumnDefines {
        private CvtTableCellRenderer _simplifiedRenderer;

        public RiskMatrixTableModel(CaseAnalysis ca) {
            // The template point has a null target and -1 for every value.
            super(ca, new CAPointRiskMatrix(null, -1.0, -1.0, -1.0, -1.0), false);

            // Renderer for the risk column: reads value 1 of the point; for a risk-matrix point
            // whose matrix target is connected, the text is that matrix's risk interval for the
            // value truncated to int (2.7 gives getRiskInterval(2)); otherwise the plain number.
            _simplifiedRenderer = new CvtTableCellRenderer() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                    // Maps the view row to the model, then to [result index, point index].
                    int[] idx = getCAPoint(table.convertRowIndexToModel(row));
                    CAResult<CAPoint> result = _results.get(idx[0]);
                    CAPoint pt = result.get(idx[1]);
                    double x = (Double)pt.getValue(1, getCA().getParams());
                    if (pt instanceof CAPointRiskMatrix) {
                        CAPointRiskMatrix ptMatrix = (CAPointRiskMatrix)pt;
                        CATarget matTgt = ptMatrix.getMatrixTgt();
                        if (matTgt != null && matTgt.isConnected()) {
                            LogMatrixModel log = (LogMatrixModel)getCA().getLogical(57, matTgt.getEngineID(), false);
                            return log.getRiskInterval((int)x);
                        }
                    }

                    return String.valueOf(x);
                }
            };
        }

        @Override
        public int getColMinSize(int col) {
            return 0;
        }

        @Override
        public int getColPreferedSize(int col) {
            return 0;
        }

        @Override
        public int getColMaxSize(int col) {
            return 0;
        }

        @Override
        public TableCellEditor getCellEditor(int row, int col) {
            return null;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int col) {
            // Only the column one past the base columns gets the risk renderer; every other column
            // gets null.
            if (col - getBaseSize() == 1)
                return _simplifiedRenderer;
            else
                return null;
        }

        @Override
        public TableCellEditor getColumnCellEditor(int col) {
            return null;
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int column) {
            return null;
        }


    }
}
