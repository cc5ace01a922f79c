/*
 * Supplies two read-only computed columns, RRF and SIL, for a LOPA results table whose base model
 * is a DModelTableRes1. For each row the logical is cast to a LogConsequence. RRF divides the
 * frequency from DResultsHelper (with coefficients and the "_P1" suffix) by the consequence's
 * minimal target frequency. SIL is looked up through SILUtils, from 1/RRF or from the target
 * frequency depending on isPFD. Tooltips and number formatting read the base model's case-analysis
 * options, and every value is recomputed on each getValueAt call with nothing cached.
 */
package Risk.Tables.Delegates;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Utils.SILUtils;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Risk.Computation.DResultsHelper;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes1;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormaterProvider;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.TimeUnit;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DModelTableDelegateLopaResRRFSIL extends ModelTableLogDelegate {

    /**
     * Indexes are local to this delegate; getColumnCount returns 2, so only 0 and 1 are handled
     * here and anything else goes to the parent.
     */
    private static final int IDX_RRF=0;
    private static final int IDX_SIL=1;

    public DModelTableDelegateLopaResRRFSIL (ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }
//******************************************************************************************************************
//******************************************************************************************************************
//***** Global Patagon
//******************************************************************************************************************
//******************************************************************************************************************


    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        switch(column) {
        case IDX_RRF: return ResRisk.getString("DLG_STATE_RRF");
        case IDX_SIL: return ResRisk.getString("DLG_STATE_SIL");
        default: return super.getColumnName(column);
        }
    }

    public String getHeaderToolTip(int col) {
        // The RiskCompMax option is read on every call, so changing it switches the RRF tooltip
        // text without rebuilding the delegate.
        boolean riskMax=getOptions().isProperty("Bool","RiskCompMax");
        switch(col) {
        case IDX_RRF:  return ResRisk.getString(riskMax?"DLG_STATE_RRF_MAX_TOOLTIP":"DLG_STATE_RRF_TOOLTIP");
        case IDX_SIL: return ResRisk.getString("DLG_STATE_SIL_TOOLTIP");
        default: return super.getHeaderToolTip(col);
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        // Every index other than IDX_RRF reports Integer, which matches the int from getSIL that
        // getValueAt autoboxes.
        if(columnIndex==IDX_RRF)
            return Double.class;
        else // SIL
            return Integer.class;
    }

//******************************************************************************************************************
//******************************************************************************************************************
//***** Default properties
//******************************************************************************************************************
//******************************************************************************************************************

    public int getColPreferedSize(int col) {
        switch(col) {
        case IDX_RRF: return 10;
        case IDX_SIL: return 5;
        default: return super.getColPreferedSize(col);
        }
    }

//******************************************************************************************************************
//******************************************************************************************************************
//***** Valeurs
//******************************************************************************************************************
//******************************************************************************************************************

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch(columnIndex) {
        case IDX_RRF: return getRRF(rowIndex);
        case IDX_SIL: return getSIL(rowIndex);
        default: return super.getValueAt(rowIndex,columnIndex);
        }
    }

    private Double getFreqER(int rowIndex) {
        // The cast assumes every row of the base model holds a LogConsequence; a null logical
        // gives NaN, so the cell shows no number instead of throwing.
        LogConsequence csq=(LogConsequence)getLogical(rowIndex);
        if(csq==null) return Double.NaN;
        return DResultsHelper.getFreqERWithCoeff(getDoc(),getCA(),csq,"_P1");
    }

    private CaseAnalysisRiskMatrix getCA() {
        // The base model must be a DModelTableRes1, otherwise this cast throws ClassCastException;
        // getOptions relies on the same cast.
        return ((DModelTableRes1)getBaseModel()).getCA();
    }

    private Double getFreqTgt(int rowIndex) {
        LogConsequence csq=(LogConsequence)getLogical(rowIndex);
        if(csq==null) return Double.NaN;
        // Rows without minimal values give NaN; otherwise the target frequency is taken without
        // coefficient.
        LogConsequence.MinimalObjectifFreq o=csq.getMinimalValues();
        if(o==null) return Double.NaN;
        return o.getFrequenceNoCoeff();
    }


    private Double getRRF(int rowIndex) {
        Double obj=getFreqTgt(rowIndex);
        Double freq=getFreqER(rowIndex);

        // Example: an ER frequency of 1e-3 and a target of 1e-5 give an RRF of 100. A NaN on
        // either side gives NaN, and a target of 0 gives Infinity, since this is double division.
        return freq/obj;
    }

    // Below one occurrence per year (in hours) the SIL is derived from the PFD, otherwise from the PFH
    private boolean isPFD(int rowIndex) {
        Double freq=getFreqER(rowIndex);
        // A NaN frequency compares false here, so a row without a consequence takes the PFH
        // branch. If getHoursInAYear returned 8760, the threshold would be about 1.14e-4.
        return freq<1d/TimeUnit.getHoursInAYear();
    }
    private int getSIL(int rowIndex) {
        if(isPFD(rowIndex)) {
            Double rrf=getRRF(rowIndex);
            
            // PFD is the reciprocal of RRF, that is target over ER frequency: an RRF of 100 gives
            // a PFD of 0.01. Both frequencies are computed again for this step.
            double pfd = 1d / rrf;
            return SILUtils.getSILfromPFD(pfd);
        } else {
            Double freqTgt=getFreqTgt(rowIndex);
            // In the PFH branch the target frequency itself is mapped, not the RRF.
            return SILUtils.getSILfromPFH(freqTgt);
        }
    }

//******************************************************************************************************************
//******************************************************************************************************************
//***** Options
//******************************************************************************************************************
//******************************************************************************************************************

    protected OptionsToolsInterface getOptions() {
        // The same options object is cast to DigitsFormaterProvider when the RRF renderer is
        // built.
        return ((DModelTableRes1)getBaseModel()).getCAOptions();
    }

//******************************************************************************************************************
//******************************************************************************************************************
//***** Renderers
//******************************************************************************************************************
//******************************************************************************************************************

    public TableCellRenderer getColumnCellRenderer(int column) {
        if(column==IDX_SIL) {
            return new CvtTableCellRenderer() {
                                                protected String getToolTipText(JTable table,Object value,boolean isSelected,boolean hasFocus,
                        int tableRow,int tableColumn) {
                    // The view row is converted to a model row so that a sorted or filtered table
                    // checks the consequence actually shown in that row.
                    if(isPFD(table.convertRowIndexToModel(tableRow)))
                        return "PFD - SIL "+value.toString();
                    else
                        return "PFH - SIL "+value.toString();
                }
            };
        } else {

           return new CvtDigitsTableCellRenderer((DigitsFormaterProvider)getOptions()) {
               // Forced to true so that these never-editable cells are still drawn as enabled.
               protected boolean isEnabled(JTable table,int row,int col,boolean cellModelEditable,boolean hideIfdesable) {
                        return true;
               }
            };
        }
    }
        

    //******************************************************************************************************************
//******************************************************************************************************************
//***** Modifieurs
//******************************************************************************************************************
//******************************************************************************************************************

    public boolean isCellEditable(int r,int c) {
        // Both columns are derived values, so no cell accepts edits and no modification command is
        // produced.
        return false;
    }

    public CmdLogModifier getModificationCommand(Object item,Logical log,int c) throws GrifException,GrifRuntimeException {
            return null;
    }

}
