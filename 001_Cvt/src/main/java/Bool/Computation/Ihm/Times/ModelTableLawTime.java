/*
 * Extends the law table with the time columns supplied by a ModelTableLawTimeDelegate. Every
 * column-level query is routed by index: class, name, editability, value, renderer, editor,
 * visibility and modification command. Columns from TIMES_FIRST_IDX upward go to the delegate with
 * that offset subtracted, and lower columns go to the superclass. The delegate depends on this
 * class for its inputs: changeDoc hands it the new document's data manager, and setMissionTime
 * passes on the mission time and makes it drop its cached points.
 */
package Bool.Computation.Ihm.Times;

import Bool.Tables.ModelTableLaw;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLawTime extends ModelTableLaw {
    /**
     * Delegate columns start at ATTRIBUTS_FIRST_IDX, so any base column at or beyond that index is
     * answered by the delegate; with the delegate's 4 columns, table column ATTRIBUTS_FIRST_IDX +
     * 2 maps to the delegate's points column.
     */
    private final int TIMES_FIRST_IDX = ATTRIBUTS_FIRST_IDX;
    private ModelTableLawTimeDelegate timeDelegate = new ModelTableLawTimeDelegate(this);

    public ModelTableLawTime(Appl appl, int... dataTypes) {
        super(appl, false, false, dataTypes);
    }

    public ModelTableLawTimeDelegate getDelegateLawTime() {
        return timeDelegate;
    }

    @Override
    public void changeDoc(Document doc) {
        super.changeDoc(doc);
        // Runs after super.changeDoc so that the delegate picks up the data manager of the new
        // document, which it needs to resolve rows in getValueAt.
        timeDelegate.setDataManager(getDataManager());
    }

    public void setMissionTime(double missionTime) {
        // Besides storing the value, the delegate clears the stored points on every row, so each
        // row is recalculated the next time it is read.
        this.timeDelegate.setMissionTime(missionTime);
    }

    @Override
    public void modified(LogEvent... evts) {
        super.modified(evts);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + timeDelegate.getColumnCount();
    }


    @Override
    public int[] getDefaultCols() {
        // Every column is a default column, including the delegate's; with a superclass count of
        // 5, for example, this returns 0 through 8.
        int colsCount = getColumnCount();
        int[] cols = new int[colsCount];
        for (int j = 0; j < colsCount; j++) {
            cols[j] = j;
        }
        return cols;
    }

    /* **********************************************************************************************************/
    /* ***************************************                      *********************************************/
    /* *************************************** gestion des colonnes *********************************************/
    /* ***************************************                      *********************************************/
    /* **********************************************************************************************************/

    @Override
    public Class getColumnClass(int column) {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.getColumnClass(column - TIMES_FIRST_IDX);
        }
        return super.getColumnClass(column);
    }

    @Override
    public String getColumnName(int column) {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.getColumnName(column - TIMES_FIRST_IDX);
        }
        return super.getColumnName(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Outside create mode nothing is editable, and base columns are never editable here,
        // whatever the superclass would answer.
        if (!_appl.getCurrentMode().isCreateMode()) {
            return false;
        }
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.isCellEditable(row, column - TIMES_FIRST_IDX);
        }
        return false;
    }

    @Override
    public boolean hideIfDisable(int row, int column) {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.hideIfDisable(row, column - TIMES_FIRST_IDX);
        }
        return super.hideIfDisable(row, column);
    }


    @Override
    public Object getValueAt(int row, int column) {
        // Rows without a logical yield null before any routing, so neither the delegate nor the
        // superclass is asked for them.
        Logical log = getLogical(row);
        if (log == null) {
            return null;
        }
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.getValueAt(row, column - TIMES_FIRST_IDX);
        }
        return super.getValueAt(row, column);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int column) throws GrifException {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.getModificationCommand(value, log, column - TIMES_FIRST_IDX);
        }
        return super.getModificationCommand(value, log, column);
    }


    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.getColumnCellEditor(column - TIMES_FIRST_IDX);
        }
        return super.getColumnCellEditor(column);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.getColumnCellRenderer(column - TIMES_FIRST_IDX);
        }
        return super.getColumnCellRenderer(column);
    }

    @Override
    public boolean isVisible(int column) {
        if (column >= TIMES_FIRST_IDX) {
            return timeDelegate.isVisible(column - TIMES_FIRST_IDX);
        }
        return super.isVisible(column);
    }

    @Override
    public String getFullSavingProperty() {
        // Name under which this table's settings are saved, distinct from the plain law table.
        return "LawsTimes";
    }


}
