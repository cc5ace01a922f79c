/*
 * Backs a Swing table that lists additional failures, one row per AdditionalFailure, across 23
 * fixed columns whose positions are the IDX_ constants. The constructor builds localized headers.
 * init must then be called with a DataManager and the owning Logical: it clears the rows, reads
 * the SIMOPS and teething-problem switches that control whether two columns can be edited, and
 * puts the document's currency into the cost header. Rows come in through addAdditionalFailure,
 * which turns each property into a display value via createDefaultObject. Editability, tooltips
 * and string conversion are then answered per column, and Law columns are parsed through
 * MoK12Manager.
 */
package Petro.Tables;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.MoK12Manager;

import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithMutipleEdit;
import Util.Swing.Table.TableModelWithStringConverter;

import java.util.List;

/**
 * Besides the default model, it answers three interfaces: access to the data manager, whether a
 * multi-row edit is allowed, and conversion between cell objects and text.
 */
public class AdditionalFailuresTableModel extends CvtDefaultTableModel implements TableModelWithDataManager, TableModelWithMutipleEdit, TableModelWithStringConverter {

    /**
     * Column positions, used as indices in the switches of getColumnClass, getHeaderToolTip and
     * createDefaultObject; they must run from 0 without gaps up to LASTIDX, since rows are filled
     * for every index in that range.
     */
    public static final int IDX_NAME = 0;
    public static final int IDX_LAW_FAILURE = 1;
    public static final int IDX_FAILURE_MEM = 2;
    public static final int IDX_MEM_COND = 3;
    public static final int IDX_NK_FAILURE = 4;
    public static final int IDX_LAW_REP = 5;
    public static final int IDX_NK_REP = 6;
    public static final int IDX_TEAM = 7;
    public static final int IDX_SPARE = 8;
    public static final int IDX_CCF = 9;
    public static final int IDX_CCF_OCCUR_SB = 10;
    public static final int IDX_WITH_SIMOPS = 11;
    public static final int IDX_WITH_TEETHING = 12;
    public static final int IDX_PRIO = 13;
    public static final int IDX_COEFFDC = 14;
    public static final int IDX_FAILURE_IHIB_COND = 15;
    public static final int IDX_FAILURE_ASSIGN = 16;
    public static final int IDX_FAILURE_DYN = 17;
    public static final int IDX_REPAIR_ASSIGN = 18;
    public static final int IDX_REPAIR_COND = 19;
    public static final int IDX_REPAIR_DYN = 20;
    
    public static final int IDX_SEQGEN = 21;
    
    public static final int IDX_COST = 22;
    /**
     * Currency option read from the document by init and inserted into the cost header and its
     * tooltip; it stays null until init runs.
     */
    private String _currency;

    /**
     * Highest column index. addAdditionalFailure sizes each row as LASTIDX + 1 = 23 and fills
     * indices 0 to 22, so a new column needs this raised together with every per-column switch.
     */
    public static final int LASTIDX = 22;

    /**
     * Decide whether the SIMOPS and teething columns can be edited; both are false until init or
     * the setters change them.
     */
    private boolean _withSimops = false;
    private boolean _withTeething = false;

    private DataManager _mng;
    private Logical _log;
    
    /**
     * A freshly built AdditionalFailure whose property values serve as the defaults returned by
     * createDefaultObject(int).
     */
    AdditionalFailure defaultAddFailure = new AdditionalFailure();

    public AdditionalFailuresTableModel() {
        createColumns();
    }

    /**
     * The cost header is first formatted with "$" here and is rewritten by init with the
     * document's currency.
     */
    private void createColumns() {
        setColumn(IDX_NAME, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NAME"), null);
        setColumn(IDX_LAW_FAILURE, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE"), null);
        setColumn(IDX_FAILURE_MEM, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_MEM"), null);
        setColumn(IDX_MEM_COND, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_MEM_COND"), null);
        setColumn(IDX_NK_FAILURE, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_FAILURE"), null);
        setColumn(IDX_LAW_REP, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP"), null);
        setColumn(IDX_NK_REP, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_REP"), null);
        setColumn(IDX_TEAM, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM"), null);
        setColumn(IDX_SPARE, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE"), null);
        setColumn(IDX_CCF, ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_CCF"), null);

        setColumn(IDX_CCF_OCCUR_SB, ResPetro.getString("DLG_EDIT_TAB_FAILURE_OCCURE_EVEN_IF_SB"), null);

        setColumn(IDX_WITH_SIMOPS, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_SIMPOPS"), null);
        setColumn(IDX_WITH_TEETHING, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_TEETHING"), null);
        setColumn(IDX_PRIO, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_PRIO"), null);
        setColumn(IDX_COEFFDC, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_COEFFDC"), null);
        setColumn(IDX_FAILURE_IHIB_COND, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_INHIB"), null);
        setColumn(IDX_FAILURE_ASSIGN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_ASSIGN"), null);
        setColumn(IDX_FAILURE_DYN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_DYN"), null);
        setColumn(IDX_REPAIR_ASSIGN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_ASSIGN"), null);
        setColumn(IDX_REPAIR_COND, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_COND"), null);
        setColumn(IDX_REPAIR_DYN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_DYN"), null);
        setColumn(IDX_SEQGEN, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_SEQGEN"), null);
        setColumn(IDX_COST, ResCvt.msgFormat("DLG_EDIT_TAB_ADDITIONALFAILURES_COST", "$"), null);
    }

    /**
     * Rows are cleared before the fields are replaced. A null log leaves both column switches at
     * their previous values, but mng is required because its document is read with no null check.
     */
    public void init(DataManager mng, Logical log) {
        clearRows();
        _mng = mng;
        _log = log;

        if (_log != null) {
            _withSimops = _log.isBoolProperty("WithSIMOPS");
            _withTeething = _log.isBoolProperty("WithTeethingProblems");
        }
        
        Document doc = mng.getDoc();
        _currency = doc.getDocOptions().getStrProperty("Options", "Currency");
        setColumn(IDX_COST, ResCvt.msgFormat("DLG_EDIT_TAB_ADDITIONALFAILURES_COST", _currency), null);

    }

    /**
     * Swing's default renderers draw the Boolean columns as checkboxes. The Law columns report
     * Law.class, so convertStringToModelObject sends their text to MoK12Manager. Indices outside
     * 0..22 return null.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case IDX_NAME:
                return String.class;
            case IDX_LAW_FAILURE:
                return Law.class;
            case IDX_FAILURE_MEM:
                return Boolean.class;
            case IDX_MEM_COND:
                return String.class;
            case IDX_NK_FAILURE:
                return String.class;
            case IDX_LAW_REP:
                return Law.class;
            case IDX_NK_REP:
                return String.class;
            case IDX_TEAM:
                return String.class;
            case IDX_SPARE:
                return String.class;
            case IDX_CCF:
                return String.class;
            case IDX_CCF_OCCUR_SB:
                return Boolean.class;
            case IDX_WITH_SIMOPS:
                return Boolean.class;
            case IDX_WITH_TEETHING:
                return Boolean.class;
            case IDX_PRIO:
                return String.class;
            case IDX_COEFFDC:
                return String.class;
            case IDX_FAILURE_IHIB_COND:
                return String.class;
            case IDX_FAILURE_ASSIGN:
                return String.class;
            case IDX_FAILURE_DYN:
                return Boolean.class;
            case IDX_REPAIR_ASSIGN:
                return String.class;
            case IDX_REPAIR_COND:
                return String.class;
            case IDX_REPAIR_DYN:
                return Boolean.class;
            case IDX_SEQGEN:
                return Boolean.class;
            case IDX_COST:
                return String.class;
            default:
                return null;
        }
    }

    /**
     * Example: on a row whose memory checkbox (IDX_FAILURE_MEM) is false, the MEM_COND cell is
     * locked, and ticking the checkbox unlocks it. The SIMOPS and teething columns follow their
     * switches, and any column not tested here is always editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == IDX_WITH_SIMOPS) {
            return _withSimops;
        } else if (column == IDX_WITH_TEETHING) {
            return _withTeething;
        } else if (column == IDX_COEFFDC) {
            // Reads the text currently in the row's NK failure cell, so editing that cell changes
            // whether the coefficient cell can be edited, depending on
            // AdditionalFailure.isDegradedFailure for the current document.
            String nkFailure = (String) getValueAt(row, IDX_NK_FAILURE);
            return AdditionalFailure.isDegradedFailure(_mng.getDoc(), nkFailure);
        } else if (column == IDX_MEM_COND) {
            return (Boolean) getValueAt(row, IDX_FAILURE_MEM);
        }
        return true;
    }

    /**
     * Most columns use a dedicated _TOOLTIP key, while a few reuse their header key. The cost
     * tooltip is formatted with _currency as set by init.
     */
    @Override
    public String getHeaderToolTip(int column) {
        switch (column) {
            case IDX_NAME:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NAME");
            case IDX_LAW_FAILURE:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_FAILURE");
            case IDX_FAILURE_MEM:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_MEM_TOOLTIP");
            case IDX_MEM_COND:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_MEM_COND_TOOLTIP");
            case IDX_NK_FAILURE:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_FAILURE_TOOLTIP");
            case IDX_LAW_REP:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_LAW_REP");
            case IDX_NK_REP:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_NK_REL_REP_TOOLTIP");
            case IDX_TEAM:
                return ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_TEAM");
            case IDX_SPARE:
                return ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_SPARE");
            case IDX_CCF:
                return ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE_CCF");
            case IDX_CCF_OCCUR_SB:
                return ResPetro.getString("DLG_EDIT_TAB_FAILURE_OCCURE_EVEN_IF_SB");
            case IDX_WITH_SIMOPS:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_SIMPOPS_TOOLTIP");
            case IDX_WITH_TEETHING:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_WITH_TEETHING_TOOLTIP");
            case IDX_PRIO:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_PRIO_TOOLTIP");
            case IDX_COEFFDC:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_COEFFDC_TOOLTIP");
            case IDX_FAILURE_IHIB_COND:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_INHIB_TOOLTIP");
            case IDX_FAILURE_ASSIGN:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_ASSIGN_TOOLTIP");
            case IDX_FAILURE_DYN:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_FAILURE_DYN_TOOLTIP");
            case IDX_REPAIR_ASSIGN:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_ASSIGN_TOOLTIP");
            case IDX_REPAIR_COND:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_COND_TOOLTIP");
            case IDX_REPAIR_DYN:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_REPAIR_DYN_TOOLTIP");
            case IDX_SEQGEN:
                return ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES_SEQGEN_TOOLTIP");
            case IDX_COST:
                return ResCvt.msgFormat("DLG_EDIT_TAB_ADDITIONALFAILURES_COST_TOOLTIP", _currency);
            default:
                return super.getHeaderToolTip(column);
        }
    }

    @Override
    public DataManager getDataManager() {
        return _mng;
    }

    /**
     * Every row maps to the single Logical given to init, whatever rawIdx is.
     */
    @Override
    public Logical getLogical(int rawIdx) {
        return _log;
    }

    /**
     * Answers 0 for any argument, matching getLogical's mapping of all rows to one Logical.
     */
    @Override
    public int indexOf(Logical log) {
        return 0;
    }

    /**
     * Overrides the value read by init. It only changes what isCellEditable answers, not the
     * stored cell values.
     */
    public void setWithSimops(boolean _withSimops) {
        this._withSimops = _withSimops;
    }

    public void setWithTeething(boolean _withTeething) {
        this._withTeething = _withTeething;
    }

    /**
     * Builds one full row: createDefaultObject derives each of the 23 cells from addF, and only
     * then is the row appended.
     */
    public void addAdditionalFailure(AdditionalFailure addF) {
        Object row[] = new Object[LASTIDX + 1];
        for (int i = 0; i <= LASTIDX; i++) {
            row[i] = createDefaultObject(i,addF);
        }
        addRow(row);
    }
    
    /**
     * Converts one property of addF to the cell's type: CvtBool values become Boolean,
     * FormatLogicals values become their formatted text, and the name and the two Law columns are
     * returned as stored. The property keys are case-sensitive strings that must match those of
     * AdditionalFailure. An index outside the switch goes to the superclass's one-argument method,
     * not back to this class's override, so there is no recursion.
     */
    public Object createDefaultObject(int colIdx, AdditionalFailure addF) {
        switch (colIdx) {
        case IDX_NAME           : return addF.getProperty("name");
        case IDX_LAW_FAILURE    : return addF.getProperty("lawFailure");
        case IDX_FAILURE_MEM    : return ((CvtBool)addF.getProperty("failureMem")).Bool();
        case IDX_MEM_COND       : return ((FormatLogicals)addF.getProperty("MemCond")).getFormatedText();
        case IDX_NK_FAILURE     : return ((FormatLogicals)addF.getProperty("nkRelFailure")).getFormatedText();
        case IDX_LAW_REP        : return addF.getProperty("lawRep");
        case IDX_NK_REP         : return ((FormatLogicals)addF.getProperty("nkRelRep")).getFormatedText();
        case IDX_TEAM           : return ((FormatLogicals)addF.getProperty("team")).getFormatedText();
        case IDX_SPARE          : return ((FormatLogicals)addF.getProperty("spare")).getFormatedText();
        case IDX_CCF            : return ((FormatLogicals)addF.getProperty("ccf")).getFormatedText();
        case IDX_CCF_OCCUR_SB   : return ((CvtBool)addF.getProperty("occurEvenIfSBCCF")).Bool();
        case IDX_WITH_SIMOPS    : return ((CvtBool)addF.getProperty("simops")).Bool();
        case IDX_WITH_TEETHING  : return ((CvtBool)addF.getProperty("teething")).Bool();
        case IDX_PRIO           : return ((FormatLogicals)addF.getProperty("repairPriority")).getFormatedText();
        case IDX_COEFFDC        : return ((FormatLogicals)addF.getProperty("CoeffDC")).getFormatedText();
        case IDX_FAILURE_IHIB_COND : return ((FormatLogicals)addF.getProperty("FailInhibCond")).getFormatedText();
        case IDX_FAILURE_ASSIGN    : return ((FormatLogicals)addF.getProperty("FailAssign")).getFormatedText();
        case IDX_FAILURE_DYN       : return ((CvtBool)addF.getProperty("FailureDyn")).Bool();
        case IDX_REPAIR_ASSIGN     : return ((FormatLogicals)addF.getProperty("RepairAssign")).getFormatedText();
        case IDX_REPAIR_COND       : return ((FormatLogicals)addF.getProperty("RepairCond")).getFormatedText();
        case IDX_REPAIR_DYN        : return ((CvtBool)addF.getProperty("RepairDyn")).Bool();
        case IDX_SEQGEN         : return ((CvtBool)addF.getProperty("SeqGen")).Bool();
        case IDX_COST           : return ((FormatLogicals)addF.getProperty("FailureCost")).getFormatedText();
        }
        return super.createDefaultObject(colIdx);
    }
    
    /**
     * Per-column defaults come from defaultAddFailure, so they match the values a newly
     * constructed AdditionalFailure holds.
     */
    @Override
    public Object createDefaultObject(int colIdx) {
        return createDefaultObject(colIdx,defaultAddFailure);
    }
    /**
     * Text for a Law column is parsed by MoK12Manager.convertString, and every other expected
     * class goes through CvtJXTable's generic conversion. The row and column indices are not used.
     */
    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        if (expectedClass == Law.class){
                return MoK12Manager.convertString(value);
        }
        return CvtJXTable.convertStringToModelObject(value, expectedClass);
    }

    /**
     * Formats every cell through CvtJXTable with its boolean flag set to true, whatever the
     * column.
     */
    @Override
    public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
        return CvtJXTable.convertModelObjectToString(value, true);
    }

    /**
     * A name can be set on only one row at a time: with two or more rows selected, the name column
     * refuses a batch edit. Every other column, and the name column with a single row, accepts it.
     */
    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        if (col == IDX_NAME && selectedRows.size() > 1){
            return false;
        }
        return true;
    }
}
