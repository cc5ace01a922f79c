/*
 * Table model for risk states, built as an ordered set of column delegates: name, state character,
 * law, law parameters, a script result, attribute values, description, source, remark and factors.
 * Several delegates are anonymous subclasses that replace the modification command or the
 * displayed value, and they cast each row to DLogState. Added or removed events that involve link
 * data types rebuild the whole table, and all other events go through the incremental handling of
 * the superclass.
 */
package Risk.Tables;

import Bool.Computation.BDDComputeTypes;
import Bool.Law.ParameterMathTypeArl;
import Bool.Tables.Delegates.ModelTableBoolLawParamDelegate;
import Bool.Tables.Delegates.ModelTableLogFactorDelegate;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;
import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Cmd.ECmdLogModifierNameWithConseq;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdLogModifierStateCharacter;
import Risk.Computation.DComputeHelper;
import Risk.Computation.Omega25.Omega25Utils;
import Risk.Doc.DLogState;

import Util.Exception.GrifException;

/**
 * Une table de gestion des etats de risque
 */
public class DModelTableStates extends ModelTableLogWithDelegates implements ModelTableWithScriptItemResultProvider {

    /**
     * La clé du modèle de la fréquence équivalente d'un état.
     */
    public static final String MODEL_KEY_ER_WAVG = "Freq";

    /**
     * Une table de gestion des états
     * 
     * @param appl l'application mère
     */
    public DModelTableStates(Appl appl) {
        super(appl, 300);
    }

    @Override
    protected void addDelegates() {
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE) {
            @Override
            public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
                // Editing column 1 goes through ECmdLogModifierNameWithConseq so the name change
                // also reaches the consequence. A null logical is rejected with
                // IllegalArgumentException before the cast to DLogState. Other columns use the
                // default command.
                if (c == 1) { // modification directe le conseq
                    if (log == null) throw new IllegalArgumentException("Can't create modification commande for a null Logical");
                    return new ECmdLogModifierNameWithConseq(getDoc(), (DLogState) log, item.toString());
                } else {
                    return super.getModificationCommand(item, log, c);
                }
            }
        });
        addDelegate(new ModelTableLogPropEnum(this, "DLG_STATE_CHAR", "Character", StateCharacter.class) {
            @Override
            public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
                // The edited item is cast to StateCharacter and the row to DLogState, so this
                // column accepts only enum values of that type.
                return new DCmdLogModifierStateCharacter(getDoc(), (DLogState) log, (StateCharacter) item);
            }
        });
        addDelegate(new ModelTableLogLawDelegate(this, true));
        // Only the LAMBDA and PERIOD parameters are offered. The empty default-column array means
        // none of these columns is shown by default.
        addDelegate(new ModelTableBoolLawParamDelegate(this, "Law", ParameterMathTypeArl.LAMBDA, ParameterMathTypeArl.PERIOD) {
            @Override
            public int[] getDefaultCols() {
                return new int[0];
            }
        });
        addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this, createUFIAvgScript()) {
            /**
             * Retourne le nom de variable utilisé par le moteur
             */
            @Override
            protected String getEngineId(Logical log) {
                // The engine variable name comes from the logical's export name with an empty
                // prefix, so it matches the names DComputeHelper produces elsewhere.
                return DComputeHelper.getVariableName("", log.getExport());
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // For an Omega25 script the result is refreshed for this row first. A String
                // result is returned only if it names an NPOmegaType constant, and any other
                // string shows as NaN. Non-string results and non-Omega25 scripts use the default
                // value.
                if (isOmega25Script()) {
                    Logical log = getLogical(rowIndex);
                    updateScriptResult(log);
                    Object result = _scriptResult.getResultObject();
                    if (result instanceof String) {
                        // Checker si c'est un niveau de probabilité NP correct
                        try {
                            Omega25Utils.NPOmegaType.valueOf((String) result);
                            return result;
                        } catch (IllegalArgumentException | NullPointerException exception) {
                            return Double.NaN;
                        }
                    }
                }
                return super.getValueAt(rowIndex, columnIndex);
            }

            private final boolean isOmega25Script() {
                // The script counts as Omega25 only if its result path has at least two elements
                // and the second one is the very same object as BDDComputeTypes.OMEGA25, compared
                // with == and not equals.
                if (_scriptResult != null && _scriptResult.getResultPath() != null && _scriptResult.getResultPath().length > 1) {
                    Object cmptType = _scriptResult.getResultPath()[1];
                    return (cmptType == BDDComputeTypes.OMEGA25);
                }
                return false;
            }
        });
        addDelegate(new ModelTableAttValuesDelegate(this, new int[] { 300, 44 }));

        addDelegate(new ModelTableLogPropDesc(this, "DLG_CCE_DESC", "CCEDescription"));
        addDelegate(new DModelTableLogPropSource(this, "GLOBAL_SOURCE", "datasource"));
        addDelegate(new ModelTableLogPropDesc(this, "GLOBAL_REMARK", "remark"));
        addDelegate(new ModelTableLogFactorDelegate(this));
    }

    @Override
    public void added(LogEvent... evts) {
        // A change to a link can alter the table's rows in ways an incremental insert cannot
        // express, so the whole table is reloaded instead.
        if (linkChanged(evts)) {
            // force une reconstruction de la table
            fireTableDataChanged();
        } else {
            super.added(evts);
        }
    }

    @Override
    public void removed(LogEvent... evts) {
        if (linkChanged(evts)) {
            // force une reconstruction de la table
            fireTableDataChanged();
        } else {
            super.removed(evts);
        }
    }

    /**
     * Indique si un des evenements correspond à un lien
     * @param evts
     */
    private boolean linkChanged(LogEvent... evts) {
        // The loop returns true at the first event whose logical is not null and whose data type
        // the data manager reports as a link. Events with a null logical are skipped, and an empty
        // array gives false.
        DataManager mng = getDataManager();
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (log != null && mng.isLink(log.getDataType())) {
                return true;
            }
        }
        return false;
    }
}
