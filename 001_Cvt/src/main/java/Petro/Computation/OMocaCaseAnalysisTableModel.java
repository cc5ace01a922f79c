/*
 * Table model for Moca case analyses that adds ten Boolean option columns to the inherited
 * MocaCaseAnalysisTableModel. Each column from 5 to 14 is tied to one "Moca" property of the
 * case's CAParams. getValueAt reads that property, and getModificationCommand wraps an edit in a
 * CmdChgOptionTools for the same property. Every method handles only these indices in its switch
 * and sends any other column to the superclass, so the name, class, editability, value and command
 * methods must be kept in step whenever a column is added or moved.
 */
package Petro.Computation;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Moca.Computation.MocaCaseAnalysisTableModel;

import Petro.Res.ResPetro;

import java.util.List;

import javax.swing.table.TableCellEditor;

/** Table model for Moca CaseAnalysis */
public class OMocaCaseAnalysisTableModel extends MocaCaseAnalysisTableModel
                                        implements TableModelWithColFilter  {
    
    
   /**
    * These indices are the columns this class owns. Any index not listed here is handled by the
    * superclass.
    */
   public static final int COL_STAT_USE_RESSOURCES = 5;
   public static final int COL_STAT_FAILURES       = 6;
   public static final int COL_STAT_STATES_VAR     = 7;
   public static final int COL_STAT_STATES_PLACE   = 8;
   public static final int COL_CONTRIB             = 9;
   public static final int COL_CONTRIB_COMP        = 10;
   public static final int COL_FAILURES_COUNT      = 11;
   public static final int COL_FAILURES_TIMES      = 12;
   public static final int COL_PRODUCTION_LEVELS   = 13;
   public static final int DLG_COMPUTATION_COL_HISTO = 14;
   /**
    * 15 columns means the last index is 14, DLG_COMPUTATION_COL_HISTO. A new column needs this
    * count raised.
    */
   private static final int COL_COUNT=15;
   
    public int getColumnCount() {
        return COL_COUNT;
    }
    
    
    /** @return column description */
    public String getColumnName(int col) {
        // Column titles come from the ResPetro resource strings, looked up by key.
        switch(col){
            case COL_STAT_USE_RESSOURCES: return ResPetro.getString("DLG_COMPUTATION_COL_STAT_USE_RESSOURCES");
            case COL_STAT_FAILURES: return ResPetro.getString("DLG_COMPUTATION_COL_STAT_FAILURES");
            case COL_STAT_STATES_VAR: return ResPetro.getString("DLG_COMPUTATION_COL_STAT_STATES_VAR");
            case COL_STAT_STATES_PLACE: return ResPetro.getString("DLG_COMPUTATION_COL_STAT_STATES_PLACE");
            case COL_CONTRIB: return ResPetro.getString("DLG_COMPUTATION_COL_CONTRIB");
            case COL_CONTRIB_COMP: return ResPetro.getString("DLG_COMPUTATION_COL_CONTRIB_COMP");
            case COL_FAILURES_COUNT: return ResPetro.getString("DLG_COMPUTATION_COL_FAILURES_COUNT");
            case COL_FAILURES_TIMES: return ResPetro.getString("DLG_COMPUTATION_COL_FAILURES_TIMES");
            case COL_PRODUCTION_LEVELS: return ResPetro.getString("DLG_COMPUTATION_COL_PRODUCTION_LEVELS");
            case DLG_COMPUTATION_COL_HISTO: return ResPetro.getString("DLG_COMPUTATION_COL_HISTO");
        }
        return super.getColumnName(col);
    }
   
    public int getColPreferedSize(int col){
        switch(col){
            // Only the production levels and histogram columns get their own preferred width; the
            // others use the superclass width.
            case COL_PRODUCTION_LEVELS :return 80;
            case DLG_COMPUTATION_COL_HISTO :return 120;
        } 
        return super.getColPreferedSize(col);
    }
   
    /** @return la classe des colonnes */
    public Class<?> getColumnClass(int columnIndex) {
       // All ten option columns are declared Boolean, matching the Boolean values getValueAt
       // returns for them.
       switch(columnIndex){
            case COL_STAT_USE_RESSOURCES: return Boolean.class;
            case COL_STAT_FAILURES: return Boolean.class;
            case COL_STAT_STATES_VAR: return Boolean.class;
            case COL_STAT_STATES_PLACE: return Boolean.class;
            case COL_CONTRIB: return Boolean.class;
            case COL_CONTRIB_COMP: return Boolean.class;
            case COL_FAILURES_COUNT: return Boolean.class;
            case COL_FAILURES_TIMES: return Boolean.class;
            case COL_PRODUCTION_LEVELS: return Boolean.class;
            case DLG_COMPUTATION_COL_HISTO: return Boolean.class;
        }
        return super.getColumnClass(columnIndex);
    }
    
      
    /** All the option columns are editable */
    public boolean isCellEditable(int rowIndex,int col) {
        // The ten cases fall through to one return, so every option column is editable. Other
        // columns follow the superclass rule.
        switch(col){
            case COL_STAT_USE_RESSOURCES: 
            case COL_STAT_FAILURES: 
            case COL_STAT_STATES_VAR: 
            case COL_STAT_STATES_PLACE: 
            case COL_CONTRIB: 
            case COL_CONTRIB_COMP: 
            case COL_FAILURES_COUNT: 
            case COL_FAILURES_TIMES: 
            case COL_PRODUCTION_LEVELS: 
            case DLG_COMPUTATION_COL_HISTO: return true;
        }
        return super.isCellEditable(rowIndex,col);
    }



    
    /** Gert value at  row, col  can be overriden */
    protected Object getValueAt(Document doc,CaseAnalysis ca,CAParams params,int col){
        switch(col){
            // isProperty gives the current value of the flag; each value is wrapped in a new
            // Boolean for the table.
            case COL_STAT_USE_RESSOURCES: return new Boolean(params.isProperty("Moca","StatsOnRessourcesEnable"));
            case COL_STAT_FAILURES: return new Boolean(params.isProperty("Moca","StatsOnComponentFailuresEnable"));
            case COL_STAT_STATES_VAR: return new Boolean(params.isProperty("Moca","StatsOnComponentStatesEnable"));
            case COL_STAT_STATES_PLACE: return new Boolean(params.isProperty("Moca","StatsOnComponentStatesPlSojournEnable"));
            case COL_CONTRIB: return new Boolean(params.isProperty("Moca","ContribToLossEnable"));
            case COL_CONTRIB_COMP: return new Boolean(params.isProperty("Moca","ContribToComponentsEnable"));
            case COL_FAILURES_COUNT: return new Boolean(params.isProperty("Moca","ContribCountFailuresEnable"));
            case COL_FAILURES_TIMES: return new Boolean(params.isProperty("Moca","TimesFailuresEnable"));
            case COL_PRODUCTION_LEVELS: return new Boolean(params.isProperty("Moca","ProductionLevelsEnable"));
            // The same "Hist.ProdInst" key controls whether OMocaCaseAnalysis builds rescaled
            // production histograms.
            case DLG_COMPUTATION_COL_HISTO: return new Boolean(params.isProperty("Moca","Hist.ProdInst"));
        }
        return super.getValueAt(doc,ca,params,col);
    }
    
    /** Create modification command */
    protected Command getModificationCommand(Object aValue,Document doc,CaseAnalysis ca,CAParams params,int col){
        switch(col){
            // Nothing is changed here: the edit is returned as a command that sets the property
            // named for this column to aValue.
            case COL_STAT_USE_RESSOURCES: return new CmdChgOptionTools(doc,params,"Moca","StatsOnRessourcesEnable",aValue);
            case COL_STAT_FAILURES: return new CmdChgOptionTools(doc,params,"Moca","StatsOnComponentFailuresEnable",aValue);
            case COL_STAT_STATES_VAR: return new CmdChgOptionTools(doc,params,"Moca","StatsOnComponentStatesEnable",aValue);
            case COL_STAT_STATES_PLACE: return new CmdChgOptionTools(doc,params,"Moca","StatsOnComponentStatesPlSojournEnable",aValue);
            case COL_CONTRIB: return new CmdChgOptionTools(doc,params,"Moca","ContribToLossEnable",aValue);
            case COL_CONTRIB_COMP: return new CmdChgOptionTools(doc,params,"Moca","ContribToComponentsEnable",aValue);
            case COL_FAILURES_COUNT: return new CmdChgOptionTools(doc,params,"Moca","ContribCountFailuresEnable",aValue);
            case COL_FAILURES_TIMES: return new CmdChgOptionTools(doc,params,"Moca","TimesFailuresEnable",aValue);
            case COL_PRODUCTION_LEVELS: return new CmdChgOptionTools(doc,params,"Moca","ProductionLevelsEnable",aValue);
            case DLG_COMPUTATION_COL_HISTO: return new CmdChgOptionTools(doc,params,"Moca","Hist.ProdInst",aValue);
        }
        return super.getModificationCommand(aValue,doc,ca,params,col);
    }
    
    
    
    /** @return false: disabled cells are never hidden */
    public boolean hideIfDisable(int row,int col){
        // This switch has only a default case, so it returns false for every column, including
        // those of the superclass.
        switch(col){
            default: return false;
        }
    }
    
    /** @return cell editor */
    public TableCellEditor getColumnCellEditor(int col) {
        
        // Only delegates; the option columns get the superclass editor.
        return super.getColumnCellEditor(col);        
    }
    
    
    /** @return cell editor of the cell */
    public TableCellEditor getCellEditor(int row, int col) {
        return super.getCellEditor(row,col);
    }
    
    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows){
        // Only delegates, so multiple-row editing follows the superclass rule for every column.
        return super.isMultipleEditAllowed(col, selectedRows);
    }
    

}
