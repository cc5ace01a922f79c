/*
 * Aligns a consequence's matrix coefficient properties with the coefficients defined by one matrix
 * model, or by every matrix model in the document when none is given. For each frequency, risk and
 * risk-key coefficient, the current value is kept and a missing one becomes null. In simplified
 * risk mode, a risk key that is not a valid index into RiskNames is reset. firstdo builds the old
 * and new value maps and then calls redo. redo clears every old property and writes the new ones
 * inside willBeModified/modified notifications, and undo does the reverse.
 */
package ETree.Cmd;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ECmdUpdateConsequenceCoeff extends Command {

    private LogConsequence _log;
    private LogMatrixModel _logMatrix; // Si null, on fait le traitement sur toutes les matrices
    /**
     * Property name to value as read from the consequence before the change; restored by undo.
     */
    private Map<String, Object> _oldValues;
    /**
     * Property name to value built by recupChanged; written by redo.
     */
    private Map<String, Object> _newValues;

    /**
     * When set before firstdo, every risk key is reset to the default value whatever it held.
     */
    private boolean _initRiskKey = false;

    public ECmdUpdateConsequenceCoeff(Document doc, LogConsequence log) {
        this(doc, log, null);
    }

    public ECmdUpdateConsequenceCoeff(Document doc, LogConsequence log, LogMatrixModel logMatrix) {
        super(doc);
        _log = log;
        _logMatrix = logMatrix;
    }

    public void setForceInitCoeffRiskKey(boolean init) {
        _initRiskKey = init;
    }

    @Override
    public void firstdo() {
        if(_logMatrix == null){
            // With no matrix given, the old values cover all matrices and each matrix model
            // contributes its coefficients to the new map.
            _oldValues = _log.getMapMatrixCoeffValues();
            _newValues = new HashMap<>();

            DataManager mng = _doc.getLogicalManager();
            // 57: matrix model logicals
            Iterator<? extends Logical> itMatrices = mng.iterator(DataTypes.MATRIX_MODELS);
            while(itMatrices.hasNext()){
                LogMatrixModel matrix = (LogMatrixModel) itMatrices.next();
                recupChanged(matrix);
            }
        } else {
            _oldValues = _log.getMapMatrixCoeffValues(_logMatrix);
            _newValues = new HashMap<>();
            recupChanged(_logMatrix);
        }

        redo();
    }

    /**
     * Only coefficients the matrix defines enter _newValues, so a property present only in
     * _oldValues is left null by redo's clearing pass.
     */
    private void recupChanged(LogMatrixModel matrix) {

        List<MatrixCoeff> coeffs = matrix.getFreqCoeffs();
        for (MatrixCoeff coeff : coeffs) {
            String propName = LogConsequence.getPropName(coeff);
            Object value = _oldValues.get(propName);
            if (value == null) {
                value = getDefaultValue();
            }
            _newValues.put(propName, value);
        }

        coeffs = matrix.getRiskCoeffs();
        for (MatrixCoeff coeff : coeffs) {
            String propName = LogConsequence.getPropName(coeff);
            Object value = _oldValues.get(propName);
            if (value == null) {
                value = getDefaultValue();
            }
            _newValues.put(propName, value);
        }

        MatrixCoeff coeff = matrix.getRiskKey();
        String propName = LogConsequence.getPropName(coeff);
        Object value = _oldValues.get(propName);
        // Example: with three RiskNames, a stored "2" is kept, "3" or "-1" is reset, and "abc"
        // logs a warning, shows a dialog and is reset.
        if (value == null || _initRiskKey) {
            value = getDefaultValue();
        } else if (coeff.getType().equals(Bool.Doc.MatrixCoeff.CoeffType.RISK_KEY)) {
            // The index check applies only in simplified risk mode; otherwise an existing risk key
            // value is kept as is.
            if (matrix.getBoolProperty("RiskModeSimplified")) {
                final String[] riskNames = matrix.makeArrayFromProperty("RiskNames");
                int riskIdx = -1;
                try {
                    riskIdx = Integer.valueOf(value.toString());
                } catch (NumberFormatException e) {
                    // on reset la valeur du risk Key
                    final String msg = ResCvt.msgFormat("VERIFY_ERR_CONVERSION_COEFF",
                            _log.getUserUnderstandableName(), matrix.getUserUnderstandableName(),
                            coeff.getName(), value.toString());
                    Loggeur.log(Loggeur.WARNING, msg);
                    CvtOptionPane.showMessageDialog(getView(), msg);
                    riskIdx = -1;
                }
                if (riskIdx < 0 || riskIdx >= riskNames.length) {
                    value = getDefaultValue();
                }
            }

        }
        _newValues.put(propName, value);
}

    /**
     * The default is null, so a reset coefficient ends up with a null property value.
     */
    private static Object getDefaultValue() {
        return null;
    }

    @Override
    public void undo() {
        // The event carries the new values as before and the old values as after, mirroring redo.
        LogEventMultiProp evt = new LogEventMultiProp(_log,
                getModifiedProps(),
                getNewValues(),
                getOldValues(),
                true);

        getDoc().getLogicalManager().willBeModified(evt);
        // Clearing the new properties first leaves null any property that redo added but the
        // consequence did not have before.
        for (String propName : _newValues.keySet()) {
            _log.setProperty(propName, null);
        }

        for (String propName : _oldValues.keySet()) {
            _log.setProperty(propName, _oldValues.get(propName));
        }
        getDoc().getLogicalManager().modified(evt);
    }

    @Override
    public void redo() {
        LogEventMultiProp evt = new LogEventMultiProp(_log,
                getModifiedProps(),
                getOldValues(),
                getNewValues(),
                true);

        getDoc().getLogicalManager().willBeModified(evt);
        for (String propName : _oldValues.keySet()) {
            _log.setProperty(propName, null);
        }

        for (String propName : _newValues.keySet()) {
            _log.setProperty(propName, _newValues.get(propName));
        }
        getDoc().getLogicalManager().modified(evt);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * The TreeSet union gives a sorted, duplicate-free name array, so getOldValues and
     * getNewValues line up index by index with it.
     */
    protected String[] getModifiedProps() {
        Set<String> modifiedProps = new TreeSet<>();
        modifiedProps.addAll(_newValues.keySet());
        modifiedProps.addAll(_oldValues.keySet());
        modifiedProps.toArray(new String[0]);

        return modifiedProps.toArray(new String[0]);
    }

    /**
     * A name missing from _oldValues yields null at its index.
     */
    protected Object[] getOldValues() {
        String[] modifiedProps = getModifiedProps();
        Object[] oldValues = new Object[modifiedProps.length];
        for (int i = 0; i < modifiedProps.length; i++) {
            oldValues[i] = _oldValues.get(modifiedProps[i]);
        }
        return oldValues;
    }

    protected Object[] getNewValues() {
        String[] modifiedProps = getModifiedProps();
        Object[] newValues = new Object[modifiedProps.length];
        for (int i = 0; i < modifiedProps.length; i++) {
            newValues[i] = _newValues.get(modifiedProps[i]);
        }
        return newValues;
    }

}
