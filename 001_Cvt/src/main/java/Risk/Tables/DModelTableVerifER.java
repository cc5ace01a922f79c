/*
 * Checks state frequencies together with the risk matrices computed for those frequencies, one row
 * per DLogState. Apart from the basic name column, every delegate overrides getLogical to read the
 * row's consequence instead of the state itself. For each matrix model in the document, buildModel
 * adds a "_RISK" and an "_OBJ" delegate keyed by the model's export name, and the key before the
 * last underscore becomes the shared column group. When a matrix model is added, removed or
 * modified, or the matrix-model type changes, the columns are rebuilt through
 * fireTableStructureChanged, changeDoc and buildModel. While _blockModel is set, those listeners
 * only record _changeRealModel.
 */
package Risk.Tables;

import Bool.Computation.BDDComputeTypes;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Tables.Delegates.EModelTableConsequenceMatAbstract;

import Risk.Computation.DComputeHelper;
import Risk.Doc.DLogState;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableConsequenceMatObj;
import Risk.Tables.Delegates.DModelTableConsequenceMatRiskKey;
import Risk.Tables.Delegates.DModelTableDelegateLopaResFreqRetain;

import Util.DigitsFormaterProvider;
import Util.Math.RateUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

/**
 * Table de vérification de la fréquence des états et des matrices de risques calculées pour cette fréquence
 */
public class DModelTableVerifER extends ModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol {

    /**
     * La clé du modèle de la fréquence équivalente d'un état.
     */
    public static final String MODEL_KEY_ER_WAVG = "FreqVerif";

    public DModelTableVerifER(Appl appl) {
        super(appl, 300);
    }
    
    @Override
    protected void addDelegates() {
        // Columns depend on the current data manager's matrix models, so building them is left to
        // buildModel. With no data manager, no delegates are added.
        buildModel(_dataManager);
    }

    /**
     * Retourne la conséquence dédiée à cet Etat (ou null) 
     */
    private LogConsequence getConsequence(int rowIdx) {
        // The cast requires each row to be a DLogState. The result can be null when the state has
        // no consequence.
        DLogState state = (DLogState) getLogical(rowIdx);
        return state.getConsequence();
    }

    private DigitsFormaterProvider getDocOptions() {
        // Returns null when no data manager is attached, and callers pass that through to their
        // formatters.
        if (_dataManager != null) {
            return _dataManager.getDoc().getDocOptions();
        }
        return null;

    }

    private RateUnit getFreqUnit() {
        // Falls back to HOUR_1 when there is no data manager or no displayed case. Otherwise the
        // unit comes from the displayed case's "Display"/"PreferredUnitRate" parameter, which is
        // cast to String.
        if (_dataManager == null) {
            return RateUnit.HOUR_1;
        }
        CaseAnalysis ca = _dataManager.getDoc().getResultBank().getDisplayedCase();
        if (ca == null) {
            return RateUnit.HOUR_1;
        }
        return RateUnit.getUnit((String) ca.getParams().getProperty("Display", "PreferredUnitRate"));
    }

    /**
     * Construit le modèle de colonne pour un Datamanager.
     * @param mng
     */
    protected void buildModel(DataManager mng) {
        // A null manager leaves the table without columns, which is how changeDoc(null) empties
        // it.
        if (mng == null) {
            return;
        }
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
        ScriptItemResult freq = new ScriptItemResult(
               null, // pas de parent
               new Object[] { 100, BDDComputeTypes.UFI, null }, // id statique 100 + Computation : UFI
               "value", // + propriété 
               "avg", // +formule
               null); // + context d'eval
        // The frequency script is evaluated on the consequence returned by getLogical, not on the
        // state row.
        addDelegate(MODEL_KEY_ER_WAVG, new ModelTableScriptDelegate(this, freq) {
            @Override
            public Logical getLogical(int row) {
                return DModelTableVerifER.this.getConsequence(row);
            }

            @Override
            public String getColumnName(int column) {
                // The column title includes the symbol of the preferred rate unit.
                return ResCvt.msgFormat("DLG_LOPA_COL_W_ER", getPreferedRateUnit().getSymbol());
            }

            @Override
            public String getHeaderToolTip(int col) {
                return ResRisk.getString("DLG_LOPA_COL_W_ER_TOOLTIP");
            }

            /**
             * Retourne le nom de variable utilisé par le moteur
             */
            @Override
            protected String getEngineId(Logical log) {
                return DComputeHelper.getVariableName("", log.getExport());
            }

            @Override
            public TableCellRenderer getColumnCellRenderer(int column) {
                // A new renderer is created on each call, using the current document's digit
                // options.
                return new TableCellRendererFreqERWithAcceptability(this, DModelTableVerifER.this.getDocOptions());
            }
        });
        addDelegate(new DModelTableDelegateLopaResFreqRetain(this) {
            @Override
            protected DigitsFormaterProvider getOptions() {
                return DModelTableVerifER.this.getDocOptions();
            }

            @Override
            protected RateUnit getFreqUnit() {
                return DModelTableVerifER.this.getFreqUnit();
            }

            @Override
            public Logical getLogical(int row) {
                return DModelTableVerifER.this.getConsequence(row);
            }
        });
        
        // construit les groupes de Delegate, un par modèle de matrice (type 57)
        Iterator<? extends Logical> it = mng.iterator(DataTypes.MATRIX_MODELS);
        while (it.hasNext()) {
            LogMatrixModel model = (LogMatrixModel)it.next();
            // The export name prefixes both keys. For example, a model exported as "M1" yields
            // "M1_RISK" and "M1_OBJ", and getGroupKey reduces both to "M1".
            String delegKey = model.getExport();
            addDelegate(delegKey + "_RISK", new DModelTableConsequenceMatRiskKey(this, model) {
                @Override
                public Logical getLogical(int row) {
                    return DModelTableVerifER.this.getConsequence(row);
                }
            });
            addDelegate(delegKey + "_OBJ", new DModelTableConsequenceMatObj(this, model) {
                @Override
                public Logical getLogical(int row) {
                    return DModelTableVerifER.this.getConsequence(row);
                }

                @Override
                protected DigitsFormaterProvider getOptions() {
                    return DModelTableVerifER.this.getDocOptions();
                }

                @Override
                protected RateUnit getFreqUnit() {
                    return DModelTableVerifER.this.getFreqUnit();
                }
            });
        }
        // The delegate table is rebuilt only once every delegate has been registered, and the data
        // manager is attached afterwards.
        reconstructDeleguateTable();
        super.setDataManager(mng);
    }
    
    @Override
    public void changeDoc(Document doc) {
        // Clearing first stops each rebuild from adding a second copy of every column on top of
        // the old ones.
        clearDelegates();
        buildModel(doc == null ? null : doc.getLogicalManager());
        super.changeDoc(doc);
    }
    
    @Override
    public void fireTableStructureChanged() {
        // Columns are rebuilt from the current document's matrix models before the structure
        // change is announced.
        changeDoc(_dataManager == null ? null : _dataManager.getDoc());
        super.fireTableStructureChanged();
    }
    
    /* ******************************************************************
     *                     DELEGUE GROUPÉ DE COLONNES
     * ******************************************************************/
 
    @Override
    public Map<String, List<String>> getGroups() {
        // Only matrix delegates are collected. Each group key maps to the keys of its delegates in
        // registration order, for example "M1" to ["M1_RISK", "M1_OBJ"].
        Map<String, List<String>> groups = new HashMap<>();
        List<ModelTableLogDelegateInterface> delegates = getDelegates();
        for (ModelTableLogDelegateInterface del : delegates) {
            if (del instanceof EModelTableConsequenceMatAbstract) {
                String groupKey = getGroupKey(del);
                List<String> delegKeys = groups.get(groupKey);
                if (delegKeys == null) {
                    delegKeys = new ArrayList<>();
                    groups.put(groupKey, delegKeys);
                }
                String delegKey = getDelegateKey(del);
                delegKeys.add(delegKey);
            }
        }
        return groups;
    }

    @Override
    public boolean isGrouped(int col) {
        ModelTableLogDelegateInterface deleg = getDelegate(col);
        return (deleg instanceof EModelTableConsequenceMatAbstract);
    }

    @Override
    public String getGroupKey(int col) {
        ModelTableLogDelegateInterface deleg = getDelegate(col);
        if (isGrouped(col)) {
            return getGroupKey(deleg);
        }
        return null;
    }

    @Override
    public String getGroupName(String groupKey) {
        // The group title is the matrix model's export name as it stands.
        return groupKey;
    }

    @Override
    public String getGroupKey(ModelTableLogDelegateInterface deleg) {
        String delegKey = getDelegateKey(deleg);
        // Everything before the last underscore is kept, so "A_B_RISK" gives "A_B". A key without
        // an underscore would make substring throw, which is why only the suffixed matrix
        // delegates reach this method.
        return delegKey.substring(0, delegKey.lastIndexOf("_"));
    }

    /* ======================================================================
     * DATAMANAGER LISTENER (RECONSTRUCTION de la table lors des changements)
     * ===================================================================== */
    
    /**
     * Reconstruit la table lors d'une modification d'un modèle de matrice
     */
    @Override
    public void modified(LogEvent... evts) {
        // While the model is blocked, the change is only recorded and is not forwarded to the
        // superclass.
        if (_blockModel != null) {
            _changeRealModel = true;
            return;
        }
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            // A matrix-model change rebuilds all columns and returns at once, so the superclass
            // does not also handle these events.
            if (log instanceof LogMatrixModel) { // force la reconstruction
                fireTableStructureChanged();
                return;
            }
        }
        super.modified(evts);
    }

    @Override
    public void structureChange(int type) {
        if (_blockModel != null) {
            _changeRealModel = true;
            return;
        }
        // Unlike the event-based listeners, this one still calls the superclass after rebuilding
        // the columns.
        if (type == DataTypes.MATRIX_MODELS) { // force la reconstruction
            fireTableStructureChanged();
        }
        super.structureChange(type);
    }
    
    @Override
    public void modified(int type) {
        if (_blockModel != null) {
            _changeRealModel = true;
            return;
        }
        if (type == DataTypes.MATRIX_MODELS) { // force la reconstruction
            fireTableStructureChanged();
        }
        super.modified(type);
    }

    @Override
    public void added(LogEvent... evts) {
        if (_blockModel != null) {
            _changeRealModel = true;
            return;
        }
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            // Adding a matrix model adds a pair of columns, so the structure is rebuilt instead of
            // doing an incremental row update.
            if (log instanceof LogMatrixModel) { // force la reconstruction
                fireTableStructureChanged();
                return;
            }
        }
        super.added(evts);
    }

    @Override
    public void removed(LogEvent... evts) {
        if (_blockModel != null) {
            _changeRealModel = true;
            return;
        }
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            // Removing a matrix model drops its pair of columns, which needs a full rebuild.
            if (log instanceof LogMatrixModel) { // force la reconstruction
                fireTableStructureChanged();
                return;
            }
        }
        super.removed(evts);
    }
}
