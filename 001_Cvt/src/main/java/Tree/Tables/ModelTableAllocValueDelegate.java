/*
 * Provides a single table column that shows and edits the allocation value of each logical row, as
 * one delegate plugged into a larger table model. Reads and edit rights come from the row's
 * logical, cast to WithAllocation. An edit is first checked against the probability interval. Only
 * then is it turned into a document command that sets the "AllocValue" property. The column has
 * local index 0, reports Double values and is left out of the default column set.
 */
package Tree.Tables;

import Bool.Doc.WithAllocation;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Math.Interval;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import javax.swing.table.TableCellRenderer;

/**
 * Delegate du model gérant la colonne de l'allocation.
 * @see Logical
 * @see Document
 */
public class ModelTableAllocValueDelegate extends ModelTableLogDelegate {
    /**
     * Local index of the only column. getColumnIdxForProp maps "AllocValue" to it, and every
     * switch in this class keys on it.
     */
    protected static final int ALLOC_VALUE_IDX = 0;

    /**
     * Constructeur.
     * @param baseTableModel Le model auquel se reporter.
     */
    public ModelTableAllocValueDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }
    
    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // Since getColumnCount returns 1, any other index is unexpected. With assertions disabled,
        // the call falls back to the parent's renderer.
        if (column == ALLOC_VALUE_IDX) {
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
    public int getColumnIdxForProp(String prop) {
        // Any other property name returns -1, meaning this delegate owns no column for it.
        if ("AllocValue".equals(prop))
            return ALLOC_VALUE_IDX;
        else
            return -1;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case ALLOC_VALUE_IDX:
                return ResCvt.getString("DLG_ALLOCATION_VALUE");
            default:
                assert false;
                return "";
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case ALLOC_VALUE_IDX:
                return Double.class;
            default:
                return super.getColumnClass(column);
        }
    }
    
    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case ALLOC_VALUE_IDX:  return 60;
            default: return super.getColPreferedSize(col);
        }
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert _dataManager != null;

        Logical log= getLogical(rowIndex);
        
        switch (columnIndex) {
            case ALLOC_VALUE_IDX:
                // The cast assumes the row's logical implements WithAllocation. A row that does
                // not would raise ClassCastException here.
                return ((Bool.Doc.WithAllocation)log).getAllocation();
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        Logical log= getLogical(r);

        // The answer depends only on the row's logical, not on the column index c.
        return ((Bool.Doc.WithAllocation) log).isAllocationEditable();
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        assert _dataManager != null;
        assert log != null;        
               
        // The message buffer starts with the localized field label and a newline, so any text
        // verify appends reads under that heading in the logged error.
        StringBuilder sb = new StringBuilder();
        sb.append(ResAralia.getString("DLG_ALLOCATION_VALUE"));
        sb.append("\n");
        // The value is checked in its string form before any command is built. If it is rejected,
        // a GrifException carries the logical and the message, and nothing reaches the document.
        if (!Interval.PROBABILITY.verify(String.valueOf(item), sb))
                throw new GrifException(new GRIFMessageLog(log, sb.toString()));
        
        Document doc= _appl.getDocument();
        switch (c) {
            case ALLOC_VALUE_IDX:
                // The value is wrapped in CvtFloat and stored under "AllocValue", the same key
                // that getColumnIdxForProp answers to.
                return new CmdLogChgDataProperty(doc, log, "AllocValue", new CvtFloat(item));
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
