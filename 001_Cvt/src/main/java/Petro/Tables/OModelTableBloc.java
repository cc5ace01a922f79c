/*
 * Presents blocks as table rows, adding a type column, a simulation-state column and a run of
 * attribute columns after the base columns that OModelTableBlocAbstract defines. Each column-level
 * method first handles the type and state columns, then hands any column from
 * BLOC_ATT_VALUES_FIRST_IDX on to the attribute delegate with the index shifted to start at zero,
 * and otherwise falls back to the base class. The delegate and this model share the document:
 * changeDoc must reach both so that attribute columns and base columns describe the same blocks.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Cmd.OCmdChgIconOfRotatingMachine;
import Petro.Doc.BlocType;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OLogBloc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.OSimulator;
import Petro.Tables.Editors.IconTypeCellEditor;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableBloc extends OModelTableBlocAbstract {

    /**
     * These indexes continue right after the base IDX_MODE (5), so base columns 0..5, type 6,
     * state 7, and attribute columns start at 8.
     */
    protected final static int BLOC_TYPE_IDX = 6;
    protected final static int BLOC_STATE_IDX = 7;
    private final static int BLOC_ATT_VALUES_FIRST_IDX = 8;

    /**
     * Owns every column from index 8 on; it is given the first index so it can address this
     * model's columns in its own zero-based numbering.
     */
    private ModelTableAttValuesDelegate _attValuesModel;

    public OModelTableBloc(Appl appl) {
        // Without an explicit type the model uses type 20.
        super(appl, 20);
        _attValuesModel = new ModelTableAttValuesDelegate(this, BLOC_ATT_VALUES_FIRST_IDX);
    }

    public OModelTableBloc(Appl appl, int type) {
        super(appl, type);
        _attValuesModel = new ModelTableAttValuesDelegate(this, BLOC_ATT_VALUES_FIRST_IDX);
    }

    public void changeDoc(Document doc) {
        super.changeDoc(doc);
        // Forwarded after the base switch so the attribute columns read from the same document as
        // the rest of the row.
        _attValuesModel.changeDoc(doc);
    }

    /**
     * Block types known to the document's manager; with no manager loaded the list is empty, so
     * only the model's own type matches.
     */
    private int[] getSpecTypes() {
        if (getDataManager() == null)
            return new int[0];
        else
            return ((PetroManager) getDataManager()).getBlocTypes();
    }

    /**
     * A data type is accepted when it equals this model's type or any block type the manager
     * declares.
     */
    public boolean isTypeForMe(int type) {
        if (type == _type)
            return true;
        for (int t : getSpecTypes())
            if (t == type)
                return true;
        return false;
    }

    /**
     * Narrows the base instanceof OLogBloc test to the type check above, so rows are chosen by
     * data type.
     */
    protected boolean isDataForMe(Logical log) {
        return isTypeForMe(log.getDataType());
    }

    public int getColumnCount() {
        // Six base columns plus type and state plus the delegate's count, e.g. 3 attribute columns
        // give 11 columns, indexes 8 to 10 mapping to delegate 0 to 2.
        return super.getColumnCount() + 2 + _attValuesModel.getColumnCount();
    }

    public int[] getDefaultCols() {
        return new int[]{IDX_NAME, IDX_DESC, IDX_LOCATION, BLOC_TYPE_IDX};
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case BLOC_STATE_IDX:
                return OComponentWithAttributs.ComponentState.class;
            case BLOC_TYPE_IDX:
                return BlocType.class;
            default:
                if (column >= BLOC_ATT_VALUES_FIRST_IDX)
                    // On delegue au modele qui gere les attributs
                    return _attValuesModel.getColumnClass(column - BLOC_ATT_VALUES_FIRST_IDX);
                else
                    return super.getColumnClass(column);
        }
    }

    public String getColumnName(int column) {
        switch (column) {
            case BLOC_TYPE_IDX:
                return ResCvt.getString("GLOBAL_TYPE");
            case BLOC_STATE_IDX:
                return ResPetro.getString("TABLEMODEL_STATE_SIMUL");
            default:
                if (column >= BLOC_ATT_VALUES_FIRST_IDX)
                    // On delegue au modele qui gere les attributs
                    return _attValuesModel.getColumnName(column - BLOC_ATT_VALUES_FIRST_IDX);
                else
                    return super.getColumnName(column);
        }
    }

    public int getColPreferedSize(int column) {
        switch (column) {
            case BLOC_TYPE_IDX:
                return 40;
            case BLOC_STATE_IDX:
                return 80;
            default:
                if (column >= BLOC_ATT_VALUES_FIRST_IDX)
                    // On delegue au modele
                    return _attValuesModel.getColPreferedSize(column - BLOC_ATT_VALUES_FIRST_IDX);
                else
                    return super.getColPreferedSize(column);
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Every row is cast to OLogBloc, which the type filter of this model is expected to
        // guarantee.
        OLogBloc log = (OLogBloc) getLogical(rowIndex);

        switch (columnIndex) {
            case BLOC_TYPE_IDX:
                return log.getComponentSubType();
            case BLOC_STATE_IDX: {
                // The state comes from the running simulator; null in any step below leaves the
                // cell empty, which the state renderer shows as "".
                OSimulator sim = ((PetroManager) getDoc().getLogicalManager()).getSimulator();
                if (sim == null)
                    return null;
                if (!(log instanceof OComponentWithAttributs))
                    return null;

                SimDataOComponentWithAttributs data = sim.getSimData(log, SimDataOComponentWithAttributs.class);
                if (data == null || !data.hasState())
                    return null;

                return data.getComponentState();
            }
            default:
                if (columnIndex >= BLOC_ATT_VALUES_FIRST_IDX)
                    // On delegue au modele
                    return _attValuesModel.getValueAt(rowIndex, columnIndex - BLOC_ATT_VALUES_FIRST_IDX);
                else
                    return super.getValueAt(rowIndex, columnIndex);
        }

    }

    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        if (columnIndex == BLOC_TYPE_IDX) {
            assert (log instanceof OLogRotatingMachine);
            // Only rotating machines reach here because isCellEditable allows type edits on
            // nothing else; the chosen value must be a BlocTypeWithIcon from the icon editor.
            return new OCmdChgIconOfRotatingMachine(getDoc(), (OLogRotatingMachine) log, (BlocTypeWithIcon) value);
        }
        if (columnIndex >= BLOC_ATT_VALUES_FIRST_IDX)
            // On delegue au modele
            return _attValuesModel.getModificationCommand(value, log, columnIndex - BLOC_ATT_VALUES_FIRST_IDX);
        else
            return super.getModificationCommand(value, log, columnIndex);
    }

    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        switch (col) {
            case BLOC_STATE_IDX:
                return false;
            case BLOC_TYPE_IDX: {
                // On doit etre de meme type pour pouvoir editer de maniere groupee
                Logical theFirst = getLogical(selectedRows.get(0));
                for (int i = 1; i < selectedRows.size(); i++) {
                    Logical next = getLogical(selectedRows.get(i));
                    if (!(theFirst.getDataType() == next.getDataType()))
                        return false;
                }
                return true;
            }
            default:
                return super.isMultipleEditAllowed(col, selectedRows);
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == BLOC_TYPE_IDX) {
            // On ne peut changer le type d'un bloc que si il s'agit d'une machine tournante
            OLogBloc log = (OLogBloc) getLogical(rowIndex);
            if (log != null && log instanceof OLogRotatingMachine)
                return true;
            else
                return false;
        }
        // The state comes from the simulator and is shown only, never edited.
        if (columnIndex == BLOC_STATE_IDX)
            return false;

        if (columnIndex >= BLOC_ATT_VALUES_FIRST_IDX)
            // On delegue au modele
            return _attValuesModel.isCellEditable(rowIndex, columnIndex - BLOC_ATT_VALUES_FIRST_IDX);
        else
            return super.isCellEditable(rowIndex, columnIndex);
    }

    public TableCellRenderer getColumnCellRenderer(int column) {
        // Attribute columns are checked first so their renderers win over any base renderer.
        if (column >= BLOC_ATT_VALUES_FIRST_IDX)
            // On delegue au modele
            return _attValuesModel.getColumnCellRenderer(column - BLOC_ATT_VALUES_FIRST_IDX);

        if (column == BLOC_STATE_IDX) {
            // A new renderer per call prints the state as "value - description", and an empty
            // string when there is no state.
            return new CvtTableCellRendererDisableable() {

                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                    if (value == null)
                        return "";
                    OComponentWithAttributs.ComponentState state = (OComponentWithAttributs.ComponentState) value;
                    StringBuffer sb = new StringBuffer();
                    sb.append(state.getValue());
                    sb.append(" - ");
                    sb.append(state.getDesc());

                    return sb.toString();
                }
            };
        }

        return super.getColumnCellRenderer(column);
    }

    public TableCellEditor getColumnCellEditor(int column) {
        if (column == BLOC_TYPE_IDX)
            return new IconTypeCellEditor(this, getType());
        else if (column >= BLOC_ATT_VALUES_FIRST_IDX)
            // On delegue au modele
            return _attValuesModel.getColumnCellEditor(column - BLOC_ATT_VALUES_FIRST_IDX);
        else
            return super.getColumnCellEditor(column);
    }

    protected boolean forceFireTableDataChanged() {
        return true;
    }

}
