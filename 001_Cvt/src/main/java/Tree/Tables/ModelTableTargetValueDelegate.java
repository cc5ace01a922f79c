/*
 * Provides a single table column that shows and edits the target value of each logical row, as one
 * delegate inside a larger table model. The value is read through the generic float property
 * "TgtValue". Edit rights come from the row's logical, cast to WithAllocation. An edit becomes a
 * document command that sets the same property. There is no range check before the command is
 * built, unlike the allocation column.
 */
package Tree.Tables;

import Bool.Doc.WithAllocation;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import javax.swing.table.TableCellRenderer;

/**
 * Delegate du model gérant la colonne de la valeur cibles.
 * @see Logical
 * @see Document
 */
public class ModelTableTargetValueDelegate extends ModelTableLogDelegate {
    /**
     * Local index of the only column. getColumnIdxForProp maps "TgtValue" to it, and every switch
     * in this class keys on it.
     */
    protected static final int TARGET_VALUE_IDX = 0;

    /**
     * Constructeur.
     * @param baseTableModel Le model auquel se reporter.
     */
    public ModelTableTargetValueDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }
    
    @Override
    public int getColumnIdxForProp(String prop) {
        // Any other property name returns -1, meaning this delegate owns no column for it.
        if ("TgtValue".equals(prop))
            return TARGET_VALUE_IDX;
        else
            return -1;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // With getColumnCount returning 1, other indices are unexpected. With assertions disabled,
        // they get the parent's renderer.
        if (column == TARGET_VALUE_IDX) {
            return new CvtDigitsTableCellRenderer(this);
        } else {
            assert false;
            return super.getColumnCellRenderer(column);
        }
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case TARGET_VALUE_IDX:
                return ResCvt.getString("DLG_TARGET_VALUE");
            default:
                assert false;
                return "";
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case TARGET_VALUE_IDX:
                return Double.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case TARGET_VALUE_IDX:
                return 60;
            default:
                return super.getColPreferedSize(col);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert _dataManager != null;

        Logical log = getLogical(rowIndex);

        switch (columnIndex) {
            case TARGET_VALUE_IDX:
                // The value is read by property key, with no WithAllocation cast, unlike
                // isCellEditable.
                return log.getFloatProperty("TgtValue");
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        Logical log = getLogical(r);
        // The row's logical must implement WithAllocation, or the cast throws. Editability ignores
        // the column index c.
        return ((Bool.Doc.WithAllocation) log).isTargetEditable();
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        assert _dataManager != null;
        assert log != null;

        Document doc = _appl.getDocument();
        switch (c) {
            case TARGET_VALUE_IDX:
                // The item is wrapped in CvtFloat and stored under "TgtValue", the same key that
                // getValueAt reads.
                return new CmdLogChgDataProperty(doc, log, "TgtValue", new CvtFloat(item));

            default:
                assert false;
                return null;
        }
    }

    /**
     * Aucune colonne en mode default : ce model n'est pas bindé à
     * E_TABLE_MODEL.DEFAULT.
     * @return un tableau vide
     */
    @Override
    public int[] getDefaultCols() {
        // An empty array keeps this column out of the default column set.
        return new int[0];
    }
}
