/*
 * Table model that lists contribution logicals, one row each, in five columns: identifier, name,
 * automatic-name flag, output component and flow. getValueAt reads each cell from a property of
 * the row's logical. Edits are not applied directly; getModificationCommand turns them into
 * command objects, using shared helpers or the factories in OModelTableBlocAbstract. Typed text
 * for the output and flow columns is resolved to logicals by name through the data manager. The
 * same data manager fills the combo editors.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *  Modele des contributions.
 */
public class OModelTableContrib extends ModelTableLog {

    /**
     * Each index is one more than the previous, giving 0 to 4; getColumnCount returns 5, which is
     * IDX_FLOW + 1.
     */
    protected static final int IDX_ID = 0;
    protected static final int IDX_NAME = IDX_ID + 1;
    protected static final int IDX_AUTONAME = IDX_NAME + 1;
    protected static final int IDX_OUTPUT = IDX_AUTONAME + 1;
    protected static final int IDX_FLOW = IDX_OUTPUT + 1;

    /**
     * Uses a fixed type code for contributions; the second constructor lets a subclass pass its
     * own code.
     */
    public OModelTableContrib(final Appl appl) {
        super(appl, 93);
    }

    public OModelTableContrib(final Appl appl, final int type) {
        super(appl, type);
    }
    
    @Override
    protected boolean isDataForMe(final Logical log) {
        // Only OLogContrib instances become rows; getValueAt reads their Output and Flow list
        // properties.
        return log instanceof OLogContrib;
    }

    @Override
    public int getColumnCount() {
        return 5;
    }
    
    @Override  
    public int[] getDefaultCols() {
        // The identifier and automatic-name columns are left out of the default view.
        return new int[]{IDX_NAME, IDX_OUTPUT, IDX_FLOW};
    }

    @Override
    public Class getColumnClass(final int i) {
        switch (i) {
            case IDX_ID:
                return CvtLong.class;
            case IDX_NAME:
                return String.class;
            case IDX_AUTONAME:
                return Boolean.class;
            case IDX_OUTPUT:
                return Logical.class;
            case IDX_FLOW:
                return OLogFlow.class;
            default:
                return super.getColumnClass(i);
        }
    }

    @Override
    public String getColumnName(final int i) {
        switch (i) {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_ID");
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_AUTONAME:
                return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_OUTPUT:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_OUTPUT");
            case IDX_FLOW:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_FLOW");
            default:
                return super.getColumnName(i);
        }
    }

    @Override
    public String getHeaderToolTip(final int i) {
        switch (i) {
            case IDX_OUTPUT:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_OUTPUT_TOOLTIP");
            case IDX_FLOW:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_FLOW_TOOLTIP");
            default:
                return super.getHeaderToolTip(i);
        }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Every cell is editable, including the identifier; what an edit does is decided in
        // getModificationCommand.
        return true;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_ID:
                return log.getProperty("ID");
            case IDX_NAME:
                return log.getExport();
            case IDX_AUTONAME:
                return log.getBoolProperty("AutoName");
            case IDX_OUTPUT:
                // Output and Flow are read as logical lists, and only the first logical of each
                // list is shown in the cell.
                return log.getFLProperty("Output").getFirstLogical();
            case IDX_FLOW:
                return log.getFLProperty("Flow").getFirstLogical();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, final Logical log, final int columnIndex) throws GrifException {
        // Builds and returns a command for the caller instead of changing the logical here; a
        // column without a case yields null.
        assert (log != null);
        final Document doc = _appl.getDocument();
        switch (columnIndex) {
            case IDX_ID:
                return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
            case IDX_NAME:
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_AUTONAME:
                return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
            case IDX_OUTPUT:
                return OModelTableBlocAbstract.createComponentModifier(doc, log, value, "Output");
            case IDX_FLOW:
                return OModelTableBlocAbstract.createFlowModifier(doc, log, value,"Flow");
            default:
                return null;
        }
    }
    
    
    @Override
    public TableCellEditor getColumnCellEditor(final int column) {
        // _dataManager peut ne pas etre defini
        if (_dataManager == null){
            return null;
        }
        switch (column) {
            case IDX_OUTPUT:{
                // Both combos are filled from the data manager for the given type codes: two codes
                // for the output column, one for the flow column.
                return ModelTableLogUtils.createLogComboEditor(_dataManager, 72, 85);
            }
            case IDX_FLOW:
                return ModelTableLogUtils.createLogComboEditor(_dataManager, 89, false);
        }
        return super.getColumnCellEditor(column);
    }    
   
    @Override
    public TableCellRenderer getColumnCellRenderer(final int column) {
        return super.getColumnCellRenderer(column);
    }

    @Override
    public Object convertStringToModelObject(final String value, final Class expectedClass, final int modelRowIdx, final int modelColIdx) throws GrifException {
        switch (modelColIdx) {
            case IDX_OUTPUT: {
                // teste d'abord les composants puis les composants dynamiques
                Logical log = _dataManager.findByName(DataTypes.PETRO_PROCESS_OUTPUT, value);
                if (log != null){
                    return log;
                }
                log = _dataManager.findByName(DataTypes.PETRO_BLOC_TORCH, value);
                if (log != null){
                    return log;
                }
                return null;
            }
            case IDX_FLOW: {
                // Flow names are looked up only among flows, and an unknown name gives null.
                final Logical log = _dataManager.findByName(DataTypes.PETRO_FLOW, value);
                if (log != null){
                    return log;
                }
                return null;
            }
        }
        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }
    
    /**
     * Indique la position du composant gérant une propriété donnée.
     * @param prop nom de la propriété
     * @return index de colonne
     */
    @Override
    public int getColumnIdxForProp(final String prop) {
        // Maps the property names used by getValueAt and getModificationCommand back to their
        // columns, so "Flow" gives 4; any other name goes to the superclass.
        if ("Output".equals(prop)) {
            return IDX_OUTPUT;
        }
        if ("Flow".equals(prop)) {
            return IDX_FLOW;
        }
        return super.getColumnIdxForProp(prop);
    }
}
