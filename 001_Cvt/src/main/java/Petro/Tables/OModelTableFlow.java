/*
 * Table model that lists flow logicals in eight columns: identifier, name, automatic-name flag,
 * flow type, volume unit, time unit, colour and simulation info. Each column maps to one property
 * of the row's logical. getValueAt reads that property, and getModificationCommand wraps an edit
 * in a property-change command on the document. The type, time-unit and simulation-info columns
 * get enum combo editors, and the colour column gets a colour editor plus a renderer that paints
 * the cell in the stored colour. The simulation-info column is counted only when the application
 * ID is "Flex".
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;
import Util.Swing.Table.Editor.ColorTableCellEditor;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Modèle de table des flux.
 */
public class OModelTableFlow  extends ModelTableLog {

    /**
     * Indices run from 0 to 7 in declaration order. IDX_SIMULINFO must stay last, because
     * getColumnCount hides it just by returning its index as the count.
     */
    protected final static int IDX_ID = 0;
    protected final static int IDX_NAME = IDX_ID + 1;
    protected final static int IDX_AUTONAME = IDX_NAME + 1;
    protected final static int IDX_TYPE = IDX_AUTONAME + 1;
    protected final static int IDX_VOL_UNIT = IDX_TYPE + 1;
    public final static int IDX_TIME_UNIT = IDX_VOL_UNIT + 1;
    protected final static int IDX_COLOR = IDX_TIME_UNIT + 1;
    protected final static int IDX_SIMULINFO = IDX_COLOR+1;

    
    public OModelTableFlow(final Appl appl) {
        super(appl, 89);
    }
    
    public OModelTableFlow(final Appl appl, final int type) {
        super(appl, type);
    }    
        
    @Override
    protected boolean isDataForMe(final Logical log) {
        return log instanceof OLogFlow;
    }
    
    @Override
    public int getColumnCount() {
        // la colonne simulInfo n'est visible qu'en mode avance
        if (getAppl().getID().equals("Flex")){
            // In the "Flex" application the count is 8, covering columns 0 to 7. Elsewhere it is
            // 7, which leaves column 7 outside the table.
            return IDX_SIMULINFO+1;
        }
        // en mode simple on ne montre pas la propriété de flux simulInfo
        return IDX_SIMULINFO;
    }
    
    @Override  
    public int[] getDefaultCols() {
        // The identifier, automatic-name and simulation-info columns are not in the default view.
        return new int[]{IDX_NAME, IDX_TYPE, IDX_VOL_UNIT, IDX_TIME_UNIT, IDX_COLOR};
    }
    
    
    @Override
    public Class getColumnClass(final int column) {
        switch (column){
            case IDX_ID : return CvtLong.class;
            case IDX_NAME: return String.class;
            case IDX_AUTONAME : return Boolean.class;
            case IDX_TYPE: return OLogFlow.FlowType.class;
            case IDX_VOL_UNIT: return String.class;
            case IDX_TIME_UNIT: return TimeUnit.class;
            case IDX_COLOR:return CvtColor.class;
            case IDX_SIMULINFO:return OLogFlow.FLowSimulInfo.class;
        }
        // Indices outside 0 to 7 get Object.class without consulting the superclass; getColumnName
        // and getValueAt return "err" in that case.
        return Object.class;
    }    
    
    
    @Override
    public String getColumnName(final int column) {
        switch (column){
            case IDX_ID : return ResCvt.getString("GLOBAL_ID");
            case IDX_NAME: return ResCvt.getString("GLOBAL_NAME");
            case IDX_AUTONAME : return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_TYPE: return ResPetro.getString("DLG_EDIT_FLOW_TYPES");
            case IDX_VOL_UNIT: return ResPetro.getString("DLG_EDIT_FLOW_VOL_UNIT");
            case IDX_TIME_UNIT: return ResPetro.getString("DLG_EDIT_FLOW_TIME_UNIT");
            case IDX_COLOR:return ResPetro.getString("DLG_EDIT_FLOW_COLOR");
            case IDX_SIMULINFO:return ResPetro.getString("DLG_EDIT_FLOW_SIMULINFO");
        }
        return "err";
    }    

    @Override
    public String getHeaderToolTip(final int col) {
        switch(col){
            case IDX_SIMULINFO : return ResPetro.getString("DLG_EDIT_FLOW_SIMULINFO_TOOLTIP");
            default : return super.getHeaderToolTip(col);
        }
    }


    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Every column accepts edits, and each edit is turned into a command by
        // getModificationCommand.
        return true;
    }    
    
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final Logical log =   getLogical(rowIndex);
        switch (columnIndex){
            case IDX_ID : return log.getProperty("ID");
            case IDX_NAME : return log.getExport();
            case IDX_AUTONAME : return log.getBoolProperty("AutoName");
            // Values come straight from the logical's properties, unconverted. The same property
            // names are used when the commands are built below.
            case IDX_TYPE: return log.getProperty("Type");
            case IDX_VOL_UNIT: return log.getProperty("VolUnit");
            case IDX_TIME_UNIT: return log.getProperty("TimeUnit");
            case IDX_COLOR: return log.getProperty("Color");
            case IDX_SIMULINFO : return log.getProperty("simulInfo");
        }
        return "err";
    }    
  
    @Override
    public CmdLogModifier getModificationCommand(final Object value, final Logical log, final int columnIndex) throws GrifException {
        assert log != null;
        // The cast expects the row to be an OLogFlow, which matches the isDataForMe filter; any
        // other logical would throw ClassCastException.
        final OLogFlow flow = (OLogFlow)log;
        final Document doc = _appl.getDocument();
        switch (columnIndex){
            case IDX_ID : return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
            case IDX_NAME: return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_AUTONAME : return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
            // Type, units, colour and simulation info all change through the same generic property
            // command on the current document, keyed by the property name read in getValueAt.
            case IDX_TYPE: return new CmdLogChgDataProperty(doc, flow, "Type", value);
            case IDX_VOL_UNIT: return new CmdLogChgDataProperty(doc, flow, "VolUnit", value);
            case IDX_TIME_UNIT: return new CmdLogChgDataProperty(doc, flow, "TimeUnit", value);
            case IDX_COLOR: return new CmdLogChgDataProperty(doc, flow, "Color", value);
            case IDX_SIMULINFO : return new CmdLogChgDataProperty(doc, flow, "simulInfo", value);
        }
        return null;        
    }    
    
    @Override
    public TableCellEditor getColumnCellEditor(final int i) {
        if (i == IDX_TYPE){
            // The type and simulation-info combos offer every enum constant, but the time-unit
            // combo offers only TimeUnit.getSmallUnits().
            return ModelTableLogUtils.createEnumCombo(OLogFlow.FlowType.values());
        }
        if (i == IDX_COLOR){
           return new ColorTableCellEditor();
        }
        if (i==IDX_TIME_UNIT){
            return ModelTableLogUtils.createEnumCombo(TimeUnit.getSmallUnits());
        }
        if (i==IDX_SIMULINFO){
            return ModelTableLogUtils.createEnumCombo(OLogFlow.FLowSimulInfo.values());
        }
        return super.getColumnCellEditor(i);
    }      
     

    
    @Override
     public TableCellRenderer getColumnCellRenderer(final int column) {
         if (column == IDX_COLOR) {
            // A new anonymous renderer is built on each call, and only the colour column gets one;
            // other columns use the superclass renderer.
            final TableCellRenderer rendererColor = new CvtTableCellRenderer() {
                @Override
                protected void setPersonalisedComponent(final JTable table, final Component comp, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                    // Background and foreground both receive the stored colour, so the cell shows
                    // a solid swatch and any text blends into it. The cast requires a CvtColor
                    // value in the cell.
                    final CvtColor color = (CvtColor) value;
                    comp.setBackground(color);
                    comp.setForeground(color);
                }

                 // Redefinit getTextExportPdf, pour exporter le composant coloré
                 @Override
                 public Object getTextExportPdf(final JTable table, final Object value, final int row, final int column) {
                     // For PDF export the component is configured as unselected and unfocused,
                     // sized to 40 by 15, and returned itself. The export therefore gets the
                     // coloured swatch rather than text.
                     final Component comp = getTableCellRendererComponent(table, value, false, false, row, column);
                     comp.setSize(40, 15);
                     return comp;
                 }


            };
             return rendererColor;
        } else {
             return super.getColumnCellRenderer(column);
        }
         
    }
         


       
 
}
