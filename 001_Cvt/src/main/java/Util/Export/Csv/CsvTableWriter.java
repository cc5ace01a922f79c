/*
 * Writes tables as CSV files into one destination directory, with the title as the file name. A
 * table with no rows is skipped, returning false, unless exportIfEmpty is set.
 */
package Util.Export.Csv;

import Cvt.Export.Csv.CsvUtils;

import Util.Action.ProgressDisplayer;
import Util.Export.TableWriter;

import java.io.File;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class CsvTableWriter implements TableWriter
{
	private File _dstDir;
	private ProgressDisplayer _progressDisplayer;

	public CsvTableWriter(File dstDir)
	{
		_dstDir = dstDir;
	}

	public void setProgressDisplayer(ProgressDisplayer progressDisplayer)
	{
		_progressDisplayer = progressDisplayer;
	}

	@Override
	public ProgressDisplayer getProgressDisplayer()
	{
		// When no displayer was set, the null displayer is returned so exportCsv always gets one.
		if( _progressDisplayer==null )
			return ProgressDisplayer.NULLDISPLAYER;
		return _progressDisplayer;
	}

	@Override
	public boolean writeTable(String title, TableModel model, boolean exportIfEmpty) throws Exception
	{
		if( !exportIfEmpty && model.getRowCount()==0 )
			return false;
		// The title is used as given, so any wanted extension must already be part of it.
		File f = new File(_dstDir, title);
		CsvUtils.exportCsv(model, f, getProgressDisplayer());
		return true;
	}

	@Override
	public boolean writeTable(String title, JTable table, boolean exportIfEmpty) throws Exception
	{
		if( !exportIfEmpty && table.getRowCount()==0 )
			return false;
		File f = new File(_dstDir, title);
		CsvUtils.exportCsv(table, f, getProgressDisplayer());
		return true;
	}
}
