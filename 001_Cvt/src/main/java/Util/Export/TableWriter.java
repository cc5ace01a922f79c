package Util.Export;

import Util.Action.ProgressDisplayer;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Exports tables, and each call returns false when nothing was written.
 */
public interface TableWriter
{
	/**
	 * Write a table model
	 * @param title
	 * @param model
	 * @param exportIfEmpty
	 * @return true if success
	 * @throws Exception
	 */
	public boolean writeTable(String title, TableModel model, boolean exportIfEmpty) throws Exception;

	/**
	 * Write a table
	 * @param title
	 * @param table
	 * @param exportIfEmpty
	 * @return true if success
	 * @throws Exception
	 */
	public boolean writeTable(String title, JTable table, boolean exportIfEmpty)  throws Exception;

	/**
	 * Return progress displayer
	 * @return a non null progress displayer
	 */
	default public ProgressDisplayer getProgressDisplayer()
	{ return ProgressDisplayer.NULLDISPLAYER; }
}
