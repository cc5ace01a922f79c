package Bool.Computation;

import Bool.Computation.Ihm.Analysis3DTableModel;
import Bool.Res.ResAralia;

import Computation.Batch.DefaultModelModifier;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.CmdExportMultiCA;
import Computation.ComputeType;

import Cvt.Document;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Export.TableWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Command to export list of a BDD Ca
 *  We use only proba and freq
 *
 */
public class CmdExportBDDMultiCA extends CmdExportMultiCA {

    /**
     *
     * @param doc documment whose case analysis are computed
     * @param cas the case analyses to export
     * @param writer writer of the result
     * @param caTarget caTarget or <code>null</code> to export all targets
     */
    public CmdExportBDDMultiCA(Document doc, List<CaseAnalysis> cas, TableWriter writer, CATarget caTarget) {
        super(doc, cas, writer, caTarget);
    }

    /**
     *
     * @return proba and freq
     */
    @Override
    protected ComputeType[] getComputeTypes() {
        return BDDDefaultCaseAnalysis.PR_FREQ_TYPES;
    }

    /**
     * @param computeType compute type of the results to append
     * @return a new appender
     */
    @Override
    protected AppenderCA getCAAppender(ComputeType computeType) {
        return new MyAppender(computeType);

    }

    /**
     * Appender collecting the results of the case analyses for one compute type
     */
    private class MyAppender implements AppenderCA {

        /**
         * a proba or freq computetypes
         */
        ComputeType _computeType;
        /**
         * already added results from CA list
         */
        List<BDDCAResult<CAPoint>> _results = new ArrayList<>();
        /**
         * for columns on batch parameters
         */
        Map<String, List<CvtFloat>> _batchParameters = new LinkedHashMap<>();
        /**
         * list of CA names
         */
        List<String> _resultsNames = new ArrayList<>();

        /**
         *
         * @param computeType proba or freq computetypes
         */
        public MyAppender(ComputeType computeType) {
            _computeType = computeType;
        }

        /**
         * add ca to results
         *
         * @param caseAnalysis a case analysis
         */
        @Override
        public void accept(CaseAnalysis caseAnalysis) {
            // The cast runs before the null check, so a case analysis of another type fails here
            // with a ClassCastException rather than being skipped; a null argument passes the cast
            // and is skipped.
            BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis) caseAnalysis;
            if (bddCa == null) {
                return;
            }
            // Results from every case analysis are appended in call order into one flat list,
            // filtered on the target and this appender's compute type.
            _results.addAll(getResults(caseAnalysis, _caTarget, _computeType));
            // The current name count is the column index of this case analysis, so parameter lists
            // are padded to that index before its value is appended.
            addAll(_batchParameters, getParameters(caseAnalysis), _resultsNames.size());
            // The name is added after the parameters so that its index matches the column index
            // used just above.
            _resultsNames.add(bddCa.getName());
        }

        /**
         *
         * @return a model for interval analysis table model
         */
        @Override
        public TableModel getModel() {
            return new Analysis3DTableModel(_results, _batchParameters, _resultsNames);
        }

        /**
         *
         * @return return target and proba or freq
         */
        @Override
        public String getTitle() {
            // Assumes a BDDComputeTypes compute type; with a null target, meaning all targets,
            // the target part is omitted.
            return (_caTarget == null ? "" : _caTarget.getTargetName() + " - ") + ((BDDComputeTypes) _computeType).getFunctionName() + " " + ResAralia.getString("DLG_RESULT_PROBA_SYNTHESIS");
        }

        /* --------------------------------------------------------------------
         * Private functions
         * --------------------------------------------------------------------
         */
        /**
         * return the result list which corresponds to target and compute types
         *
         * @param ca a case analysis
         * @param tgt a target or <code>null</code> to ignore
         * @param computeType the compute type of the results to keep
         * @return the matching results
         */
        private List<BDDCAResult<CAPoint>> getResults(CaseAnalysis ca, CATarget tgt, ComputeType computeType) {
            BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis) ca;
            List<BDDCAResult<CAPoint>> results = new ArrayList<>();
            // A null collection yields an empty list, so the case analysis still gets a name
            // column and parameter slots.
            Collection<BDDCAResult<CAPoint>> bddResults = bddCa.getCAResults((BDDComputeTypes) computeType);
            if (bddResults == null) {
                return results;
            }
            for (BDDCAResult res : bddResults) {
                CATarget tg = res.getTarget();
                // A null filter target keeps every target; the compute type is checked again even
                // though the collection was requested for that type.
                if ((tgt == null || tg.equals(tgt)) && res.getComputeType().equals(computeType)) {
                    results.add(res);
                }
            }
            return results;
        }

        /**
         *
         * @param ca an CA
         * @return parameters in a map from a ca
         */
        private Map<String, CvtFloat> getParameters(CaseAnalysis ca) {
            Map<String, CvtFloat> map = new HashMap<>();
            // Any missing level in the parameter chain gives an empty map, so the case analysis
            // contributes only null parameter cells.
            if (ca.getParams() == null || ca.getParams().getModelModifiers() == null || ca.getParams().getModelModifiers().getModifiers() == null) {
                return map;
            }
            for (DefaultModelModifier model : ca.getParams().getModelModifiers().getModifiers()) {
                Logical log = model.getCommand().getLogical();
                // Only modifiers on constant events become columns; the parameter is keyed by the
                // event's "Name" property, so two modifiers on the same name keep the last value.
                if (log != null && log instanceof LogCst) {// cst event
                    String paramName = (String) log.getProperty("Name");
                    map.put(paramName, (CvtFloat) model.getCommand().getNewProperty());
                }
            }
            return map;
        }

        /**
         *
         * @param batchParameters store the parameters
         * @param caParameters ca parameters
         * @param indexedValues number of the indexed ca
         */
        private void addAll(Map<String, List<CvtFloat>> batchParameters, Map<String, CvtFloat> caParameters, int indexedValues) {
            // The union of known and new keys ensures that a parameter absent from this case
            // analysis still gets a null cell, and a new one gets a column.
            Set<String> keys = new HashSet<>();
            keys.addAll(batchParameters.keySet());
            keys.addAll(caParameters.keySet());
            for (String param : keys) {
                List<CvtFloat> lstValues = batchParameters.get(param);
                if (lstValues == null) {
                    lstValues = new ArrayList<>();
                    batchParameters.put(param, lstValues);
                }
                // Back-fills nulls for earlier case analyses that lacked this parameter. Example:
                // a parameter first seen at index 2 becomes [null, null, v].
                for (int i = lstValues.size(); i < indexedValues; i++) {
                    lstValues.add(null);
                }
                // Appends null when this case analysis has no value, keeping every list one longer
                // than before.
                lstValues.add(caParameters.get(param));
            }
        }

    }
}
