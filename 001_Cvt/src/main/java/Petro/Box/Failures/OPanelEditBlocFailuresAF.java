/*
 * Edits the additional-failure settings of rotating-machine blocs as an editable table with one
 * row per (machine, failure) pair of failure type A. The inner model reads each row from the
 * "AdditionalFailures" complex properties at that failure's index, reports column classes,
 * tooltips and editability, and turns each edited cell into a CmdLogModifier aimed at the same
 * property. The inner table supplies renderers, cell editors, name-based sorting, autocompletion
 * lists and the default visible columns. The panel shares the COL_* indices, the three combo
 * editors and the renderers with both inner classes. createTable must run before copyToCtrl or
 * trash, because both dereference the combo editors it creates.
 */
package Petro.Box.Failures;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petri12.QCodeEditor;
import Petri12.Tables.Moca12TableCellEditor;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Tables.OModelTableBlocAbstract;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;

import Util.Bean.CvtBool;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Filters;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Specialises the failures panel for type-A failures, adding team, spare and CCF resource columns
 * backed by shared combo editors.
 */
public class OPanelEditBlocFailuresAF extends OPanelEditBlocFailures{
    /**
     * Answers the base panel's hook with a constant true; this panel always builds the CCF combo
     * and column.
     */
    protected boolean withCCF()
    {
        return true;
    }
    
    /**
     * Reloads the panel from the document; the row filter is detached before the model is rebuilt
     * and reattached only after super.copyToCtrl, so the user's filter survives the reload.
     */
    public void copyToCtrl()
    {
        // Each call builds fresh combo models from the current data manager, so the team, spare
        // and CCF choices reflect the document as it is now.
        _cboTeam.setModel(new DataComboBoxModelLogWithNoValue(_mng,84,null));
        _cboSpare.setModel(new DataComboBoxModelLogWithNoValue(_mng,83,null));
        _cboCCF.setModel(new DataComboBoxModelLogWithNoValue(_mng,82,null));
        // Saved here and restored at the end of the method.
        Filters filter = _failuresCtrl.getUserRowFilter();
        _failuresModel.init(null, null); // Supprime toutes les données
        // Removing the filter before the model is rebound keeps the old filter from acting on rows
        // while they are rebuilt.
        _failuresCtrl.setUserRowFilter(null);
        // Rebinding with the data manager and _otherCmds fills rows through createRow for each
        // listed failure.
        _failuresModel.init(this.getDataManager(), _otherCmds);
        _failuresCtrl.setAllowCompletion(true);
        // Runs after the model is loaded, so the base copy sees the new rows.
        super.copyToCtrl();
        _failuresCtrl.setUserRowFilter(filter);
        // maj des colonnes...
        getTable().readProperties();
    }
    
    /**
     * Base teardown runs first; the combos then get empty models, which drops the data-bound
     * models built in copyToCtrl.
     */
    public void trash()
    {
        super.trash();
        _cboTeam.setModel(new DefaultComboBoxModel());
        _cboSpare.setModel(new DefaultComboBoxModel());
        _cboCCF.setModel(new DefaultComboBoxModel());
    }
    
    /**
     * Row layout: slot 0 holds the OLogRotatingMachine, slot 1 the FailureStatCode, and slots
     * COL_LAW_FAILURE through COL_LAST hold one cell each. isCellEditable, getModificationCommand
     * and the law editor all read slots 0 and 1 back.
     */
    public class OModelBlocFailuresAF extends OModelBlocFailures
    {
        public OModelBlocFailuresAF()
        {
            // Type A selects which failures the base model lists; the setColumn calls then attach
            // a ResPetro header to each COL_* index.
            super(FailureStatCode.FailureType.A);
            // columns
            setColumn(COL_LAW_FAILURE,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE"), null); // law
            setColumn(COL_FAILURE_MEM,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_MEM"), null); // bool
            setColumn(COL_MEM_COND,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_MEM_COND"), null); // string
            setColumn(COL_NK_FAILURE,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_FAILURE"), null); // string
            setColumn(COL_LAW_REP,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP"), null); // law
            setColumn(COL_NK_REP,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_REP"), null); // string
            setColumn(COL_TEAM,ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM"),null);
            setColumn(COL_SPARE,ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE"),null);
            setColumn(COL_CCF,ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_CCF"),null);
            setColumn(COL_WITHSIMOPS,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_SIMPOPS"), null); // bool
            setColumn(COL_WITHTEETHING,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_TEETHING"), null); // bool
            setColumn(COL_PRIO,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_PRIO"), null); // string
            setColumn(COL_COEFFDC,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_COEFFDC"),null); // string
            setColumn(COL_FAILURE_INHIB, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_INHIB"), null);
            setColumn(COL_FAILURE_ASSIGN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_ASSIGN"), null);
            setColumn(COL_FAILURE_DYN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_DYN"), null);
            setColumn(COL_REPAIR_ASSIGN,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_ASSIGN"), null);
            setColumn(COL_REPAIR_COND,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_COND"),null);
            setColumn(COL_REPAIR_DYN,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_DYN"), null);
            setColumn(COL_SEQGEN,ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_SEQGEN"), null);
        }
        
        /**
         * Builds one row from the machine's properties, addressing each through
         * getComplexProperty("AdditionalFailures", failureIndex, field). Law and boolean
         * properties are stored as returned; formatted properties become text, with "" when
         * absent; team and spare come from FailureUtils; CCF becomes a logical or null.
         */
        protected Object[] createRow(OLogRotatingMachine log,FailureStatCode failure)
        {
            // COL_LAST is 21, so the array has 22 slots, indices 0 to 21.
            Object row[] = new Object[COL_LAST+1];
            row[0] = log;
            row[1] = failure;
            
            FormatLogicals fl = null;
            // The same index selects the failure's entry in every property path below and in
            // getModificationCommand and isCellEditable.
            int failureIndex = getFailureIdx(failure);
            row[COL_LAW_FAILURE] = log.getProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "lawFailure")); // law
            row[COL_FAILURE_MEM] = log.getBoolProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "failureMem")); // bool
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "nkRelFailure")); // string
            // A missing formatted value shows as "" rather than null, so String columns always
            // hold a string.
            row[COL_NK_FAILURE] = (fl == null) ? "" : fl.getFormatedText();
            row[COL_LAW_REP] = log.getProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "lawRep")); // law
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "nkRelRep")); // string
            row[COL_NK_REP] = (fl == null) ? "" : fl.getFormatedText();
            // The array is read as team at index 0 and spare at index 1.
            Logical ressources[] = FailureUtils.getRessources(log,failure);
            row[COL_TEAM] = ressources[0];
            row[COL_SPARE] = ressources[1];
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "ccf"));
            // Unlike the text columns, the CCF cell keeps null when absent; it holds a logical
            // that the CCF combo edits.
            row[COL_CCF] = (fl == null) ? null : fl.getFirstLogical(); // Combo
            row[COL_WITHSIMOPS] = log.getBoolProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "simops")); // bool
            row[COL_WITHTEETHING] = log.getBoolProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "teething")); // bool
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "repairPriority")); // string
            row[COL_PRIO] = (fl == null) ? "" : fl.getFormatedText();
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "CoeffDC")); // string
            row[COL_COEFFDC] = (fl == null) ? "" : fl.getFormatedText();
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "FailInhibCond")); // string
            row[COL_FAILURE_INHIB] = (fl == null) ? "" : fl.getFormatedText();
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "FailAssign")); // string
            row[COL_FAILURE_ASSIGN] = (fl == null) ? "" : fl.getFormatedText();
            row[COL_FAILURE_DYN] = log.getBoolProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "FailureDyn")); // bool
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "RepairAssign")); // string
            row[COL_REPAIR_ASSIGN] = (fl == null) ? "" : fl.getFormatedText();
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "RepairCond")); // string
            row[COL_REPAIR_COND] = (fl == null) ? "" : fl.getFormatedText();
            fl = log.getFLProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "MemCond")); // string
            // Read last but stored in slot 4, since each slot is fixed by its constant and not by
            // read order.
            row[COL_MEM_COND] = (fl == null) ? "" : fl.getFormatedText();
            row[COL_REPAIR_DYN] = log.getBoolProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "RepairDyn")); // bool
            row[COL_SEQGEN] = log.getBoolProperty(OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIndex, "SeqGen")); // bool
            return row;
        }

        /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
            Liste des types des données de colonne du modèle
        * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
        * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
        public Class getColumnClass(int columnIndex)
        {
            // Slots 0 and 1 and any index not listed fall through to the base model.
            switch(columnIndex)
            {
                case COL_LAW_FAILURE: // law
                    return Law.class;
                case COL_FAILURE_MEM: // bool
                    return Boolean.class;
                case COL_MEM_COND:
                    return String.class;
                case COL_NK_FAILURE: // String
                    return String.class;
                case COL_LAW_REP: // law
                    return Law.class;
                case COL_NK_REP: // string
                    return String.class;
                case COL_TEAM:
                    return OLogBlocRessourceTeam.class;
                case COL_SPARE:
                    return OLogBlocRessourceSpare.class;
                case COL_CCF: // Combo
                    return OLogBlocRessourceCCF.class;
                case COL_WITHSIMOPS: // bool
                    return Boolean.class;
                case COL_WITHTEETHING: // bool
                    return Boolean.class;
                case COL_PRIO: // string
                    return String.class;
                case COL_COEFFDC: // string
                    return String.class;
                case COL_FAILURE_INHIB:
                    return String.class;
                case COL_FAILURE_ASSIGN:
                    return String.class;
                case COL_FAILURE_DYN: // bool
                    return Boolean.class;
                case COL_REPAIR_ASSIGN:
                    return String.class;
                case COL_REPAIR_COND:
                    return String.class;
                case COL_REPAIR_DYN: // bool
                    return Boolean.class;
                case COL_SEQGEN: // bool
                    return Boolean.class;
                default :
                    return super.getColumnClass(columnIndex);
            }
        }
        
        /**
         * The law, team, spare and CCF columns reuse their header key as the tooltip; every other
         * listed column has its own _TOOLTIP key.
         */
        public String getHeaderToolTip(int column)
        {
            switch(column)
            {
                case COL_LAW_FAILURE: // law
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE");
                case COL_FAILURE_MEM: // bool
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_MEM_TOOLTIP");
                case COL_MEM_COND:
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_MEM_COND_TOOLTIP");
                case COL_NK_FAILURE: // String
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_FAILURE_TOOLTIP");
                case COL_LAW_REP: // law
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP");
                case COL_NK_REP: // string
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_REP_TOOLTIP");
                case COL_TEAM:
                    return ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM");
                case COL_SPARE:
                    return ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE");
                case COL_CCF: // Combo
                    return ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_CCF");
                case COL_WITHSIMOPS: // bool
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_SIMPOPS_TOOLTIP");
                case COL_WITHTEETHING: // bool
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_TEETHING_TOOLTIP");
                case COL_PRIO: // string
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_PRIO_TOOLTIP");
                case COL_COEFFDC: // string
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_COEFFDC_TOOLTIP");
                case COL_FAILURE_INHIB:
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_INHIB_TOOLTIP");
                case COL_FAILURE_ASSIGN:
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_ASSIGN_TOOLTIP");
                case COL_FAILURE_DYN: // bool
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_DYN_TOOLTIP");
                case COL_REPAIR_ASSIGN:
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_ASSIGN_TOOLTIP");
                case COL_REPAIR_COND:
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_COND_TOOLTIP");
                case COL_REPAIR_DYN: // bool
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_DYN_TOOLTIP");
                case COL_SEQGEN: // bool
                    return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_SEQGEN_TOOLTIP");
                default :
                    return super.getHeaderToolTip(column);
            }
        }
        
        /**
         * Most columns are always editable; MemCond and CoeffDC depend on the row's data, and
         * anything not listed goes to the base model.
         */
        public boolean isCellEditable(int row, int column)
        {
            switch(column)
            {
                case COL_LAW_FAILURE:
                case COL_FAILURE_MEM:
                case COL_NK_FAILURE:
                case COL_LAW_REP:
                case COL_NK_REP:
                case COL_TEAM:
                case COL_SPARE:
                case COL_CCF:
                case COL_WITHSIMOPS:
                case COL_WITHTEETHING:
                case COL_PRIO:
                case COL_FAILURE_INHIB:
                case COL_FAILURE_ASSIGN:
                case COL_FAILURE_DYN:
                case COL_REPAIR_ASSIGN:
                case COL_REPAIR_COND:
                case COL_REPAIR_DYN:
                case COL_SEQGEN:
                    return true;
                case COL_MEM_COND:
                    // Follows the row's failureMem flag, so when the flag is false the MemCond
                    // cell is read-only until the flag is ticked.
                    return (Boolean)getValueAt(row,COL_FAILURE_MEM);
                case COL_COEFFDC :
                    {
                        // Slots 0 and 1 are filled by createRow, so these casts match its layout.
                        OLogRotatingMachine log = (OLogRotatingMachine)getValueAt(row,0);
                        FailureStatCode failure = (FailureStatCode)getValueAt(row,1);
                        int failureIdx = getFailureIdx(failure);
                        try
                        {
                            // CoeffDC can be edited only when this failure entry reports itself as
                            // a degraded failure for the machine; a GrifException makes the cell
                            // read-only instead of failing.
                            return log.getAdditionalFailures().get(failureIdx).isDegradedFailure(log);
                        } catch (GrifException ex) { return false; } // Engineering Error
                    }
                default:
                    return super.isCellEditable(row, column);
            }
        }
        
        /**
         * Builds the command for an edit, targeting the same complex property that createRow read
         * for the column. Booleans are wrapped in CvtBool for CmdLogChgDataProperty. Expressions
         * go through createExprModifier with a check mode per column, assignments through
         * createAffectModifier, and CCF through createComponentModifier. Team and spare use the
         * base helpers.
         */
        protected CmdLogModifier getModificationCommand(OLogRotatingMachine log,FailureStatCode failure,int modelRow,int modelCol,Object aValue) throws GrifRuntimeException
        {
            int failureIdx = getFailureIdx(failure);
            switch(modelCol)
            {
                case COL_LAW_FAILURE:
                    return OModelTableBlocAbstract.createLawModifier(log.getDoc(),log,(Law)aValue, OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "lawFailure"));
                case COL_FAILURE_MEM:
                    // Boolean columns all follow this pattern: the raw edited value is wrapped in
                    // CvtBool.
                    return new CmdLogChgDataProperty(log.getDoc(),log,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "failureMem"),new CvtBool(aValue));
                case COL_MEM_COND:
                    // MemCond is written with MODE_NO_CHECK, as are the inhibition,
                    // repair-condition and both assignment columns below.
                    return OModelTableBlocAbstract.createExprModifier(log.getDoc(), log, aValue, OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "MemCond"),CmdLogChgPropertyEX.MODE_NO_CHECK);
                case COL_NK_FAILURE:
                    // Both NK columns use MODE_CHECK_PRCT_0_100; they are also the two columns
                    // isAppendingPercentCharColumn marks.
                    return OModelTableBlocAbstract.createExprModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "nkRelFailure"), CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100);
                case COL_LAW_REP:
                    return OModelTableBlocAbstract.createLawModifier(log.getDoc(),log,(Law)aValue, OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "lawRep"));
                case COL_NK_REP:
                    return OModelTableBlocAbstract.createExprModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "nkRelRep"), CmdLogChgPropertyEX.MODE_CHECK_PRCT_0_100);
                case COL_TEAM:
                    // Team and spare edits go through base helpers that receive the failure itself
                    // rather than a property path.
                    return getTeamModificationCommand(log,failure,aValue);
                case COL_SPARE:
                    return getSpareModificationCommand(log,failure,aValue);
                case COL_CCF:
                    return OModelTableBlocAbstract.createComponentModifier(log.getDoc(), log, aValue, OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "ccf"));
                case COL_WITHSIMOPS:
                    return new CmdLogChgDataProperty(log.getDoc(),log,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "simops"),new CvtBool(aValue));
                case COL_WITHTEETHING:
                    return new CmdLogChgDataProperty(log.getDoc(),log,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "teething"),new CvtBool(aValue));
                case COL_PRIO:
                     // The priority uses MODE_CHECK_CST, while CoeffDC on the next case uses
                     // MODE_CHECK_VAR.
                     return OModelTableBlocAbstract.createExprModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "repairPriority"),CmdLogChgPropertyEX.MODE_CHECK_CST);
                case COL_COEFFDC:
                     return OModelTableBlocAbstract.createExprModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "CoeffDC"),CmdLogChgPropertyEX.MODE_CHECK_VAR);
                case COL_FAILURE_INHIB:
                     return OModelTableBlocAbstract.createExprModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "FailInhibCond"),CmdLogChgPropertyEX.MODE_NO_CHECK);
                case COL_FAILURE_ASSIGN:
                     return OModelTableBlocAbstract.createAffectModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "FailAssign"),CmdLogChgPropertyEX.MODE_NO_CHECK);
                case COL_FAILURE_DYN:
                    return new CmdLogChgDataProperty(log.getDoc(),log,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "FailureDyn"),new CvtBool(aValue));
                case COL_REPAIR_ASSIGN:
                    return OModelTableBlocAbstract.createAffectModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "RepairAssign"),CmdLogChgPropertyEX.MODE_NO_CHECK);
                case COL_REPAIR_COND:
                    return OModelTableBlocAbstract.createExprModifier(log.getDoc(),log,aValue,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "RepairCond"),CmdLogChgPropertyEX.MODE_NO_CHECK);
                case COL_REPAIR_DYN:
                    return new CmdLogChgDataProperty(log.getDoc(),log,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "RepairDyn"),new CvtBool(aValue));
                case COL_SEQGEN:
                    return new CmdLogChgDataProperty(log.getDoc(),log,OLogRotatingMachine.getComplexProperty("AdditionalFailures", failureIdx, "SeqGen"),new CvtBool(aValue));
            default:
                return super.getModificationCommand(log, failure, modelRow, modelCol, aValue);
            }
        }

        /**
         * Turns typed text into a model object for the three resource columns by looking the name
         * up in _mng under the matching data type; other columns use the base conversion.
         */
        public Object convertStringToModelObject(String text, Class aClass, int row, int column) throws GrifException
        {
            switch(column)
            {
                case COL_TEAM: return _mng.findByName(DataTypes.PETRO_BLOC_TEAM, text);
                case COL_SPARE: return _mng.findByName(DataTypes.PETRO_BLOC_SPARE, text);
                case COL_CCF: return _mng.findByName(DataTypes.PETRO_BLOC_CCF, text);
                default: return super.convertStringToModelObject(text, aClass, row, column);
            }
        }
    }
    
    /**
     * Table view for the type-A model. Being an inner class, each instance, clones included,
     * shares the panel's renderers, combo editors and data manager.
     */
    public class OTableBlocFailuresAF extends OTableBlocFailures
    {
        public OTableBlocFailuresAF(OModelBlocFailures model,DigitsFormater df)
        {
            super(model,df);
        }

        /**
         * Concatenation yields "AdditionalFailures.Failures.Cols", the key handed to the base
         * table for this table's column options.
         */
        protected String getKeyOptFailures()
        {
            return "AdditionalFailures" + ".Failures.Cols";
        }

        /**
         * Creates an empty instance with the protected constructor and copies this table's state
         * into it with copy.
         */
        public CvtJXTable clone()
        {
            OTableBlocFailuresAF clone = new OTableBlocFailuresAF();
            clone.copy(this);
            return clone;
        }

        /**
         * Used only by clone, which fills the instance through copy.
         */
        protected OTableBlocFailuresAF()
        {
        }

        /**
         * Builds a sorter whose comparator depends on the column.
         */
        public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model)
        {
            // Team, spare and CCF cells hold logicals rather than text, so they are compared with
            // LogComparatorName; every other column keeps the base comparator.
            class BlocFailuresRowSorterSpecial extends BlocFailuresRowSorter
            {
                private BlocFailuresRowSorterSpecial(TableModel model)
                {
                    super(model);
                }
                public Comparator<?> getComparator(int column)
                {
                    switch(column)
                    {
                        case COL_TEAM:
                        case COL_SPARE:
                        case COL_CCF:
                            return new LogComparatorName();
                        default:
                            return super.getComparator(column);
                    }
                }
            }
            return new BlocFailuresRowSorterSpecial(model);
        }

        /**
         * View indices are converted to model indices because columns can be moved or hidden. Both
         * NK columns get the PetroManager constant list, and the priority gets the data manager's
         * general list. Any other column, or a null _mng, gets null.
         */
        protected Collection getAutoCompletionList(int col) 
        {
            int modelCol = convertColumnIndexToModel(col);
            if ((_mng != null) && ((modelCol == COL_NK_FAILURE) || (modelCol == COL_NK_REP)))
                return ((PetroManager)_mng).getCstCompletionList();
            if ((_mng != null) && (modelCol == COL_PRIO))
                return _mng.getCompletionList();
            return null;
        }

        /**
         * The six boolean columns share one renderer, and the priority and CoeffDC columns each
         * get their own; all other columns use the base renderer.
         */
        @Override
        public TableCellRenderer getColumnCellRenderer(int col)
        {
            int modelCol = convertColumnIndexToModel(col);
            switch (modelCol)
            {
                case COL_FAILURE_MEM:
                case COL_WITHSIMOPS:
                case COL_WITHTEETHING:
                case COL_FAILURE_DYN:
                case COL_REPAIR_DYN:
                case COL_SEQGEN:
                    return _boolRenderer;
                case COL_PRIO:
                    return _prioRenderer;
                case COL_COEFFDC:
                    return _coeffDCRenderer;
                default:
                    return super.getColumnCellRenderer(col);
            }
        }

        /**
         * Maps model columns to editors. The two law columns get a new editor on each call. Team,
         * spare and CCF reuse the shared combo editors. Condition and assignment columns get a new
         * QCodeEditor bound to the model, with 1 for conditions and 7 for assignments; any other
         * column uses the base editor.
         */
        @Override
        public TableCellEditor getColumnCellEditor(int col)
        {
            int modelCol = convertColumnIndexToModel(col);
            if ((modelCol == COL_LAW_FAILURE) || (modelCol == COL_LAW_REP))
            {
                Moca12TableCellEditor editor = new Moca12TableCellEditor()
                {
                    protected Logical getLogical(JTable table, Object value, int row, int column) 
                    {
                        // The view row is converted to a model row before slot 0 is read, so the
                        // editor gets the machine of the row actually shown even when the table is
                        // sorted or filtered.
                        return (Logical)OTableBlocFailuresAF.this.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
                    }
                };
                editor.setType(5);
                return editor;
            }
            if (modelCol == COL_TEAM)
                return _cboTeam;
            if (modelCol == COL_SPARE)
                return _cboSpare;
            if (modelCol == COL_CCF)
                return _cboCCF;
            if (modelCol == COL_FAILURE_INHIB)
                return new QCodeEditor(1,true,_failuresModel);
            if (modelCol == COL_FAILURE_ASSIGN)
                return new QCodeEditor(7,true,_failuresModel);
            if (modelCol == COL_REPAIR_ASSIGN)
                return new QCodeEditor(7,true,_failuresModel);
            if (modelCol == COL_REPAIR_COND)
                return new QCodeEditor(1,true,_failuresModel);
            if (modelCol == COL_MEM_COND)
                return new QCodeEditor(1,true,_failuresModel);
            return super.getColumnCellEditor(col);
        }
        
        /**
         * True only for the two NK columns, matching the 0 to 100 formatter given to this table in
         * createTable.
         */
        protected boolean isAppendingPercentCharColumn(int modelColumnIndex)
        {
            return (modelColumnIndex == COL_NK_FAILURE) || (modelColumnIndex == COL_NK_REP);
        }
        
        /**
         * Slots 0 and 1 cannot be hidden, and a fresh table shows eight columns: the two key
         * slots, both law columns, both NK columns, team and spare.
         */
        public CvtJXTableColumnFilter getInitialTableColumnFilter()
        {
            CvtJXTableColumnFilter result = getTable().getColumnFilter();
            int[] defaultColsTab = {0,1,COL_LAW_FAILURE,COL_NK_FAILURE,COL_LAW_REP,COL_NK_REP,COL_TEAM,COL_SPARE};
            result.setUnmodifiableColumns(Set.of(0, 1));
            result.setSelectedColums(defaultColsTab);
            return result;
        }
        
        /**
         * Gives the base table the panel's data manager.
         */
        protected DataManager getDataManager()
        {
            return _mng;
        }
    }
    
    /**
     * Shared editors created in createTable, filled with data models by copyToCtrl, and emptied by
     * trash.
     */
    private ComboBoxCellEditor _cboTeam = null;
    private ComboBoxCellEditor _cboSpare = null;
    private ComboBoxCellEditor _cboCCF = null;
    
    /**
     * Model column indices. Slots 0 and 1 are taken by the machine and the failure, so the data
     * columns start at 2.
     */
    private final static int COL_LAW_FAILURE = 2;
    private final static int COL_FAILURE_MEM = 3;
    private final static int COL_MEM_COND = 4;
    private final static int COL_NK_FAILURE = 5;
    private final static int COL_LAW_REP = 6;
    private final static int COL_NK_REP = 7;
    private final static int COL_TEAM = 8;
    private final static int COL_SPARE = 9;
    private final static int COL_CCF = 10;
    private final static int COL_WITHSIMOPS = 11;
    private final static int COL_WITHTEETHING = 12;
    private final static int COL_PRIO = 13;
    private final static int COL_COEFFDC = 14;
    private final static int COL_FAILURE_INHIB = 15;
    private final static int COL_FAILURE_ASSIGN = 16;
    private final static int COL_FAILURE_DYN = 17;
    private final static int COL_REPAIR_ASSIGN = 18;
    private final static int COL_REPAIR_COND = 19;
    private final static int COL_REPAIR_DYN = 20;
    private final static int COL_SEQGEN = 21;
    /**
     * Sets the row array size in createRow (COL_LAST + 1); a column numbered above it would fall
     * outside the row array.
     */
    private final static int COL_LAST = 21;
    
    /**
     * Renderer instances shared by every table the panel creates, clones included.
     */
    private final BooleanRenderer _boolRenderer = new BooleanRenderer();
    private final CvtTableCellRenderer _prioRenderer = new CvtTableCellRenderer();
    private final CvtTableCellRendererDisableable _coeffDCRenderer = new CvtTableCellRendererDisableable();

    /**
     * Builds the model first, then the three non-editable combo editors, then the table over that
     * model. The table's stored properties are read before it is returned.
     */
    protected OTableBlocFailures createTable()
    { 
        _failuresModel = new OModelBlocFailuresAF(); 
        _cboTeam = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboTeam.setEditable(false);
        _cboSpare = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboSpare.setEditable(false);
        _cboCCF = new ComboBoxCellEditor(new CvtComboBoxStatic()); _cboCCF.setEditable(false);
        // The bounds 0.0 and 100.0 go to the table along with the model.
        DigitsFormater df = new DigitsFormater(0.0,100.0);
        _failuresCtrl = new OTableBlocFailuresAF(_failuresModel,df);
        _failuresCtrl.readProperties();
        return _failuresCtrl; 
    }
}
