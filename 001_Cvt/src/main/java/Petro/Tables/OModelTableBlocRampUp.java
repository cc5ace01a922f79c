/*
 * Table model for rows whose Logical is an OLogBlocRampUp, appending seven columns after the base
 * columns, each mapped to one named property. Delay values are shown as formatted text and edited
 * through FL command helpers. The WithPreservation flag is a checkbox, and it controls whether the
 * two preservation delays are editable and visible. The column count is derived from the first and
 * last index constants.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

public class OModelTableBlocRampUp extends OModelTableBlocAbstract {
    /**
     * The indices chain by one from 6, giving 6 to 12. Inserting a column means shifting every
     * later constant, and getColumnCount follows automatically.
     */
    protected static final int IDX__DELAY_BEFORE_RAMPUP = 6;
    protected static final int IDX__WITH_PRESERVATION = IDX__DELAY_BEFORE_RAMPUP+1;
    protected static final int IDX__DELAY_BEFORE_PRESERVATION = IDX__WITH_PRESERVATION+1;
    protected static final int IDX__DELAY_PRESERVATION = IDX__DELAY_BEFORE_PRESERVATION+1;
    protected static final int IDX__DELAY_WARM_COLD = IDX__DELAY_PRESERVATION+1;
    protected static final int IDX__DELAY_WARM = IDX__DELAY_WARM_COLD+1;
    protected static final int IDX__DELAY_COLD = IDX__DELAY_WARM+1;

    
    public OModelTableBlocRampUp(Appl appl) {
        super(appl, 87);
    }

    @Override
    protected boolean isDataForMe(Logical log){
        return log instanceof OLogBlocRampUp;
    }

    @Override
    public int getColumnCount() {
        // Adds IDX__DELAY_COLD - IDX__DELAY_BEFORE_RAMPUP + 1 = 12 - 6 + 1 = 7 columns to the base
        // count. The constants assume the base columns end at index 5, so a base count of 6 gives
        // 13 columns.
        return super.getColumnCount() + IDX__DELAY_COLD - IDX__DELAY_BEFORE_RAMPUP +1;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX__DELAY_BEFORE_RAMPUP:
                return String.class;
            case IDX__WITH_PRESERVATION:
                return Boolean.class;
            case IDX__DELAY_BEFORE_PRESERVATION:
                return String.class;
            case IDX__DELAY_PRESERVATION:
                return String.class;
            case IDX__DELAY_WARM_COLD:
                return String.class;
            case IDX__DELAY_WARM:
                return String.class;
            case IDX__DELAY_COLD:
                return String.class;

            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX__DELAY_BEFORE_RAMPUP:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP_SHORTTITLE");
            case IDX__WITH_PRESERVATION:
                return ResPetro.getString("DLG_BLOC_RAMPUP_WITH_PRESERVATION_SHORTTITLE");
            case IDX__DELAY_BEFORE_PRESERVATION:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_SHORTTITLE");
            case IDX__DELAY_PRESERVATION:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_SHORTTITLE");
            case IDX__DELAY_WARM_COLD:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD_SHORTTITLE");
            case IDX__DELAY_WARM:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_SHORTTITLE");
            case IDX__DELAY_COLD:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD_SHORTTITLE");

            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public String getHeaderToolTip(int col){
        switch (col){
            case IDX__DELAY_BEFORE_RAMPUP:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP_TOOLTIP");
            case IDX__WITH_PRESERVATION:
                return ResPetro.getString("DLG_BLOC_RAMPUP_WITH_PRESERVATION_TOOLTIP");
            case IDX__DELAY_BEFORE_PRESERVATION:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_TOOLTIP");
            case IDX__DELAY_PRESERVATION:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_TOOLTIP");
            case IDX__DELAY_WARM_COLD:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD_TOOLTIP");
            case IDX__DELAY_WARM:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_TOOLTIP");
            case IDX__DELAY_COLD:
                return ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD_TOOLTIP");
            default:
                return super.getHeaderToolTip(col);
        }
    }

    @Override
    public int getColPreferedSize(int col) {
        // The narrowest width goes to the WithPreservation checkbox column, and columns not listed
        // fall back to the base sizes.
        switch (col) {
            case IDX__DELAY_BEFORE_RAMPUP:
                return 60;
            case IDX__WITH_PRESERVATION:
               return 25;
            case IDX__DELAY_BEFORE_PRESERVATION:
               return 40;
            case IDX__DELAY_PRESERVATION:
               return 60;
            case IDX__DELAY_WARM_COLD:
               return 60;
            case IDX__DELAY_WARM:
               return 40;
            case IDX__DELAY_COLD:
               return 60;
            default:
               return super.getColPreferedSize(col);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each delay is read as an FL property and returned as formatted text, matching the String
        // class declared for it.
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX__DELAY_BEFORE_RAMPUP:
                return log.getFLProperty("DelayBeforeRampUp").getFormatedText();
            case IDX__WITH_PRESERVATION:
                return log.getBoolProperty("WithPreservation");
            case IDX__DELAY_BEFORE_PRESERVATION:
                return log.getFLProperty("DelayBeforePreservation").getFormatedText();
            case IDX__DELAY_PRESERVATION:
                return log.getFLProperty("DelayPreservation").getFormatedText();
            case IDX__DELAY_WARM_COLD:
                return log.getFLProperty("DelayWarmCold").getFormatedText();
            case IDX__DELAY_WARM:
                return log.getFLProperty("DelayWarm").getFormatedText();
            case IDX__DELAY_COLD:
                return log.getFLProperty("DelayCold").getFormatedText();

            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Both preservation delays are editable only while the row's WithPreservation is true;
        // with it false, both are locked and, through hideIfDisable, hidden. The checkbox column
        // itself and the other delays fall through to the base rule.
        switch (columnIndex) {
            case IDX__DELAY_BEFORE_PRESERVATION:
            case IDX__DELAY_PRESERVATION:
                Logical log = getLogical(rowIndex);
                return log.getBoolProperty("WithPreservation");
            
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean hideIfDisable(int row, int columnIndex) {
        // Matches the two flag-gated columns in isCellEditable.
        switch(columnIndex){
            case IDX__DELAY_BEFORE_PRESERVATION:
            case IDX__DELAY_PRESERVATION:
                return true;

            default:
                return super.hideIfDisable(row, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        // Delay cells must arrive as String for the cast, and ModelTableLogUtils builds the FL
        // command from that text. The flag is wrapped in CvtBool for a property-change command.
        switch (columnIndex) {
            case IDX__DELAY_BEFORE_RAMPUP:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayBeforeRampUp", (String) value);
            case IDX__WITH_PRESERVATION:
                return new CmdLogChgDataProperty(getDoc(), log, "WithPreservation", new CvtBool(value));
            case IDX__DELAY_BEFORE_PRESERVATION:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayBeforePreservation", (String) value);
            case IDX__DELAY_PRESERVATION:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayPreservation", (String) value);
            case IDX__DELAY_WARM_COLD:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayWarmCold", (String) value);
            case IDX__DELAY_WARM:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayWarm", (String) value);
            case IDX__DELAY_COLD:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayCold", (String) value);
            default:
                return super.getModificationCommand(value, log, columnIndex);
        }
    }
}
