/*
 * Defines a table data source: it connects, reads its data into a TableModel, writes a TableModel
 * back while reporting to a GRIFMessages, closes the connection and reports whether it is ready.
 */
package Util;

import Util.Logging.GRIFMessages;

import javax.swing.table.TableModel;

public interface IDatabase
{
    public abstract void connect() throws Exception;
    public abstract TableModel populate(GRIFMessages panel);
    public abstract void write(TableModel tableModel, GRIFMessages panel);
    public abstract void closeConnection();
    public abstract boolean isReady();
}
