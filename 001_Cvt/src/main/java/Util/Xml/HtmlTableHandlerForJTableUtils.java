package Util.Xml;

import Util.Swing.Table.JTable2ITableWrapper;
import Util.Swing.Table.TableModel2ITableWrapper;
import Util.Swing.Table.TableModelWithStringConverter;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class HtmlTableHandlerForJTableUtils {

    /**
     * Create an html cell handler fo a jtable, usable for undo and redo.
     * @param table
     * @return
     */
    public static HtmlTableHandlerForTableModel createPasteHandler(JTable table) {
        // Pasting starts at the table's top-left cell.
        return createPasteHandler(table, 0, 0);
    }

    /**
     * Create an html cell handler fo a jtable, usable for undo and redo.
     * @param table
     * @param params
     * @return
     */
    public static HtmlTableHandlerForTableModel createPasteHandler(JTable table, HtmlTablePasteParams params) {
        HtmlTableHandlerForTableModel pasteHandler = new HtmlTableHandlerForTableModel(new JTable2ITableWrapper(table), params);
        // The JTable overload picks a converter aware of the table, whereas the TableModel
        // overload below uses the model's converter without a table.
        configureConverter(pasteHandler, table);
        return pasteHandler;
    }

    /**
     * Create an html cell handler fo a jtable, usable for undo and redo.
     * @param table
     * @param startingTableRow korespondance entre la case 0,0 du copié coller et la ligne de la table.
     * @param startingTableColumn korespondance entre la case 0,0 du copié coller et la colonne de la table
     * @return
     */
    public static HtmlTableHandlerForTableModel createPasteHandler(JTable table, int startingTableRow, int startingTableColumn) {
        return createPasteHandler(table, new HtmlTablePasteParams(startingTableRow, startingTableColumn));
    }

    /**
     * Create an html cell handler fo a table model, usable for undo and redo.
     * @param model
     * @param params
     * @return
     */
    public static HtmlTableHandlerForTableModel createPasteHandler(TableModel model, HtmlTablePasteParams params) {
        HtmlTableHandlerForTableModel pasteHandler = new HtmlTableHandlerForTableModel(new TableModel2ITableWrapper(model), params);
        if (model instanceof TableModelWithStringConverter) {
            // Without a converter, cells receive the raw pasted strings.
            pasteHandler.setConverter(((TableModelWithStringConverter) model).getCellConverter());
        }
        return pasteHandler;
    }

    /**
     * If the model of this JTable is a {@link TableModelWithStringConverter}, the converter is taken from it.
     * @param pasteHandler
     * @param table
     */
    public static void configureConverter(HtmlTableHandlerForTableModel pasteHandler, JTable table) {
        TableModel model = table.getModel();
        if (model instanceof TableModelWithStringConverter) {
            pasteHandler.setConverter(((TableModelWithStringConverter) model).getCellConverter(table));
        }
    }

}
