/*
 * Abstract base for single-column, read-only numeric result delegates: Double values, preferred
 * width 10, a digits renderer, and no grouped rows. Subclasses supply getOptions and the cell
 * values. The options object serves twice: as the DigitsFormaterProvider for the renderer, and as
 * the source of the preferred rate unit through getPreferedRateUnit.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormaterProvider;
import Util.Exception.GrifException;
import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.WithGroupedRow;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class DModelTableDelegateResult extends ModelTableLogDelegate implements WithGroupedRow {

    public DModelTableDelegateResult (ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

//******************************************************************************************************************
//******************************************************************************************************************
//***** Global Patagon
//******************************************************************************************************************
//******************************************************************************************************************


    public int getColumnCount() {
        // There is only one column, so getColumnClass and getColPreferedSize ignore their index
        // argument.
        return 1;
    }

    public Class getColumnClass(int column) {
        return Double.class;
    }

//******************************************************************************************************************
//******************************************************************************************************************
//***** Default properties
//******************************************************************************************************************
//******************************************************************************************************************

    public int getColPreferedSize(int col) {
        return 10;
    }

    //******************************************************************************************************************
//******************************************************************************************************************
//***** Options
//******************************************************************************************************************
//******************************************************************************************************************

    protected RateUnit getPreferedRateUnit() {
        // The "PreferredUnitRate" entry of the "Display" section is cast to String; a value stored
        // as any other type throws ClassCastException here.
        return RateUnit.getUnit((String)getOptions().getProperty("Display","PreferredUnitRate"));
    }


    /**
     * The returned object must also implement DigitsFormaterProvider, because
     * getColumnCellRenderer casts it; otherwise requesting a renderer throws ClassCastException.
     */
    protected abstract OptionsToolsInterface getOptions();

//******************************************************************************************************************
//******************************************************************************************************************
//***** Renderers
//******************************************************************************************************************
//******************************************************************************************************************

    public TableCellRenderer getColumnCellRenderer(int column) {
        // Each call builds a new renderer instance.
        return new CvtDigitsTableCellRenderer((DigitsFormaterProvider)getOptions()) {
            protected boolean isEnabled(JTable table,int row,int col,boolean cellModelEditable,boolean hideIfdesable) {
                // Forced to true so the read-only cells are not drawn greyed out.
                return true;
            }
        };
    }


//******************************************************************************************************************
//******************************************************************************************************************
//***** Modifieurs
//******************************************************************************************************************
//******************************************************************************************************************

    public boolean isCellEditable(int r,int c) {
        return false;
    }

    public CmdLogModifier getModificationCommand(Object item,Logical log,int c) throws GrifException {
        // Cells are never editable, so no modification command is produced.
        return null;
    }
    
    public boolean isGroupedRow(int modelColIdx) {
        // No column is grouped, whatever index is passed.
        return false;
    }
    
}
