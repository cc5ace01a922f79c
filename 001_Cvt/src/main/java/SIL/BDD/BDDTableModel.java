package SIL.BDD;

import Util.Swing.Table.TableModelWithStringConverter;

import javax.swing.table.TableModel;

/**
 * TableModel for BDD tables
 *
 */
public interface BDDTableModel extends TableModel, TableModelWithStringConverter {

    /**
     * Check if the colIndex is a column from BDD definition
     * @param colIndex colIndex to check
     * @return <code>true</code> if the column corresponding to BDD definition
     */
    boolean isColumnBDD(int colIndex);

    /**
     *Check if the rowIndex is a row from BDD definition
     * @param rowIndex rowIndex to check
     * @return <code>true</code> if the column corresponding to BDD definition
     */
    boolean isRowBDD(int rowIndex);

    /**
     * Retrieve the signalName for a column
     * @param colIndex colIndex to find signalName
     * @return the signalName for this col
     * @see #getColumnIndex(String) getColumnIndex
     */
    String getColumnCode(int colIndex);

    /**
     * Give the column index from a SignalName
     * @param signalName signalName to find the index
     * @return the index of the signalName
     * @see #getColumnCode(int)  getColumnCode
     */
    int getColumnIndex(String signalName);

    /**
     *
     * @return the list of Column with order correct and BDD definition for the
     * TableModel
     */
   public String[] getColumnSetOrder();
}
