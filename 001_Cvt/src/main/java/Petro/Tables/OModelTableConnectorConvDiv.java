/*
 * Shared base for the convergent and divergent connector tables. It adds a WithNkMax flag column
 * and an NkMax expression column after the base five, at indices 5 and 6. NkMax is editable only
 * on rows whose flag is set. The model also refreshes the whole table when a link event touches
 * one of its connectors. It reacts to table-wide change notices for types 22 and 77.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

/**
 * Table base des tables de connecteurs
 */
public abstract class OModelTableConnectorConvDiv extends OModelTableConnectorAbstract {

    /**
     * Subclasses continue numbering from IDX_NKMAX + 1.
     */
    protected static final int IDX_WITH_NKMAX = OModelTableConnectorAbstract.IDX_LAST + 1;
    protected static final int IDX_NKMAX = OModelTableConnectorAbstract.IDX_LAST + 2;

    public OModelTableConnectorConvDiv(Appl appl) {
        super(appl);
    }

    public OModelTableConnectorConvDiv(Appl appl, int type) {
        super(appl, type);
    }

    @Override
    public int getColumnCount() {
        // The 5 base columns plus these 2 give 7.
        return super.getColumnCount() + 2;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_WITH_NKMAX:
                return Boolean.class;
            case IDX_NKMAX:
                return String.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_WITH_NKMAX:
                return ResPetro.getString("TABLEMODEL_CONNECTOR_WITH_NKMAX");
            case IDX_NKMAX:
                return ResPetro.getString("TABLEMODEL_CONNECTOR_NKMAX");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_WITH_NKMAX:
                return true;
            case IDX_NKMAX:
                // Editability follows the row's WithNkMax flag, so ticking the flag column unlocks
                // NkMax for that row.
                return log.getBoolProperty("WithNkMax");
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_WITH_NKMAX:
                return log.getBoolProperty("WithNkMax");
            case IDX_NKMAX:
                // Shown as the formatted text of the NkMax FormatLogicals.
                return log.getFLProperty("NkMax").getFormatedText();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_WITH_NKMAX:
                return new CmdLogChgDataProperty(getDoc(), log, "WithNkMax", new CvtBool(value));
            case IDX_NKMAX:
                // The block table's shared helper builds the expression command, with variable
                // checking.
                return OModelTableBlocAbstract.createExprModifier(getDoc(), log, value, "NkMax", CmdLogChgPropertyEX.MODE_CHECK_VAR);
            default:
                return super.getModificationCommand(value, log, columnIndex);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        return super.getColumnCellEditor(columnIndex);
    }

    @Override
    protected boolean forceFireTableDataChanged() {
        /**
         * *Données passées pour forcer le refresh de la table
         *
         */
        return true;
    }

    @Override
    public void added(LogEvent... evts) {
        // Refreshes the whole table once, on the first event whose link has one of this model's
        // logicals at either end, then returns. In that case none of the batch reaches super;
        // batches without such a link go to ModelTableLog.
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if ((log instanceof LogLink)) {
                LogLink link = (LogLink) log;
                if (isDataForMe(link.getSrc()) || isDataForMe(link.getDest())) {
                    fireTableDataChanged();
                    return;
                }
            }
        }
        super.added(evts);
    }

    @Override
    public void removed(LogEvent... evts) {
        // Follows the same rule as added, for removed links.
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if ((log instanceof LogLink)) {
                LogLink link = (LogLink) log;
                if (isDataForMe(link.getSrc()) || isDataForMe(link.getDest())) {
                    fireTableDataChanged();
                    return;
                }
            }
        }
        super.removed(evts);
    }

    @Override
    public void modified(LogEvent... evts) {
        // Follows the same rule as added, for modified links.
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if ((log instanceof LogLink)) {
                LogLink link = (LogLink) log;
                if (isDataForMe(link.getSrc()) || isDataForMe(link.getDest())) {
                    fireTableDataChanged();
                    return;
                }
            }
        }

        super.modified(evts);
    }

    @Override
    public void modified(int type) {
        // Only notices for types 22 and 77 refresh the data. Other types are ignored and, unlike
        // the event methods, aren't passed to super.
        if (type == 22 || type == 77) {
            fireTableDataChanged();
        }

    }

    @Override
    public void structureChange(int type) {
        // Rebuilds columns only for types 22 and 77; other types are dropped without calling
        // super.
        if (type == 22 || type == 77) {
            fireTableStructureChanged();
        }

    }

}
