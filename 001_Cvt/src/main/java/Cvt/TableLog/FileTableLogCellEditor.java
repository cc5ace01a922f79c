/*
 * File cell editor for tables whose rows are logicals of a document. A path that is a document
 * file URI is edited by picking a file logical in a dialog, and that URI is stored as is. Any
 * other path goes through the parent's chooser and its check against the module home directory.
 */
package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.File.LogFileType;
import Cvt.File.PanelSelectLogFile;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Txt.StringUtils;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

public class FileTableLogCellEditor extends FileTableCellEditor
{
	protected TableModelWithDataManager _model;
	protected Logical _log;

	public FileTableLogCellEditor(TableModelWithDataManager model)
    {
		super();
		_model = model;
    }
	

	protected Document getDoc()
	{
		// Gives null when there is no model or no data manager, and callers then fall back to the
		// parent behaviour.
		if (_model == null) return null;
		if (_model.getDataManager() == null) return null;
		return _model.getDataManager().getDoc();
	}
	
	@Override
	protected String getApplID()
	{
		Document doc = getDoc();
		if (doc != null)
			return doc.getApplID();
		// Without a document, the parent's application id is used.
		return super.getApplID();
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		_log = _model.getLogical(row);
		// for special file, trim it when getting value and showing it to user
		_currentPath = StringUtils.trimToNull((String)value);
		return _button;
	}
	
	@Override
	protected boolean openFileChooser()
	{
		Document doc = getDoc();
		if (doc != null && LogFile.isDocumentFileURI(_currentPath))
		{
			CmdArray cmds = new CmdArray(doc);
			PanelSelectLogFile logFilePanel = new PanelSelectLogFile(doc, cmds, LogFileType.JPP);
			logFilePanel.init(doc.getGraphicManager(), doc.getLogicalManager());
			LogFile logFileSelection = (LogFile)doc.getLogicalManager().findByName(DataTypes.FILES, LogFile.getFilename(_currentPath));
			logFilePanel.setSelectedItem(logFileSelection);
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(_button, logFilePanel);
			// If the dialog is cancelled, whatever the panel recorded in cmds is undone and false
			// is returned, so the parent's actionPerformed reports the edit as cancelled.
			if (!box.DoModal())
			{
				cmds.undo();
				return false;
			}
			List<Logical> logs = logFilePanel.getSelectedItems();
			// Exactly one selected file sets the path to that file's user URI.
			if (logs != null && logs.size() == 1)
			{
				_currentPath = ((LogFile)logs.get(0)).getUserURI();
				return true;
			}
			
			// Any other selection undoes the panel's commands and clears the path, but still
			// returns true, so the cell is stored empty.
			cmds.undo();
			_currentPath = null;
			return true;
		}
		
		return super.openFileChooser();
	}
	
	@Override
	protected String getFilePath() throws DialogException
	{
		if (LogFile.isDocumentFileURI(_currentPath))
		{
			// Document file URIs skip the parent's check for a file inside the module home
			// directory.
			return _currentPath;
		}
		
		return super.getFilePath();
	}
}
