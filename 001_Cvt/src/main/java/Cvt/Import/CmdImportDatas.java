/*
 * Undoable command that imports data objects read from a file into the document's data manager.
 * firstdo asks for a file if none was set and lets the subclass parse it through getDatas. It then
 * files each item either as new or, when data of the same type and name exists and the user
 * confirms, as an override. It applies the result through redo. redo and undo share the three
 * lists: redo adds new items and copies overrides onto the existing data, and undo removes the
 * additions and copies the saved clones back.
 */
package Cvt.Import;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class CmdImportDatas extends Command {

	protected int[] _type;
	protected File _file;
	/**
	 * _oldLogsToBeModif holds clones of the existing data taken before any override, so undo can
	 * restore their previous values.
	 */
	protected List<Logical> _newLogs, _newLogsToBeModif, _oldLogsToBeModif;
    private String _ext; 
	protected DataManager _manager;
	
	public CmdImportDatas(Document doc, String ext, int... type) {
		super(doc);
		_ext = ext;
		_type = type;
		_manager = _doc.getLogicalManager();
		_newLogs = new ArrayList<Logical>();
		_newLogsToBeModif = new ArrayList<Logical>();
		_oldLogsToBeModif = new ArrayList<Logical>();
	}
	
	public void setFile(File file) {
		_file = file;
	}
	
	@Override
	public void firstdo() {
		if(_file == null)
			_file = FileChooserUtility.chooserOpenFile(_doc.getAppl().getCurrentModal(), _ext, null);
		// Without a readable file the command is marked withoutEffect and nothing is recorded.
		if(_file == null || !_file.exists()) {
			withoutEffect = true;
			return ;
		}
		
		List<Logical> tmpLogs = getDatas();
		
		if(tmpLogs ==null || tmpLogs.size() ==0) {
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_IMPORT_NO_DATA"), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			withoutEffect = true;
			return ;
		}
		
		for(Logical log : tmpLogs) {
			
			Logical existingLog = _manager.findByName(log.getDataType(), (String)log.getProperty("Name"));
			
			if(existingLog ==null) 
				_newLogs.add(log);
			else {
		          int response = CvtOptionPane.showConfirmDialog(_doc.getAppl().getCurrentModal(), MessageFormat.format(ResCvt.getString("DLG_MSG_IMPORT_OVERRIDE"), log.getExport()), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.OK_CANCEL_OPTION);
				// Zero is the OK answer. On cancel the imported item is dropped and the existing
				// data stays as it is.
				if(response==0) {
					_newLogsToBeModif.add(log);
					// The clone must be taken here, before redo copies the imported values onto
					// existingLog.
					_oldLogsToBeModif.add(existingLog.clone());
				}				
			}
	        
		}
		
		redo();
	}
	
	protected abstract ArrayList<Logical> getDatas(); 
	
	protected boolean isImportable(Logical log) { return true;}

	@Override
	public boolean isUndoable() {
		return true;
	}
	
	@Override
	public void redo() {
		
		for(Logical log : _newLogs) {
			// The name is checked again at apply time. If the import holds two items with the same
			// new name, the first is added and the second is found existing, so it is only logged
			// as a warning.
			Logical existingLog = _manager.findByName(log.getDataType(), (String)log.getProperty("Name"));
			if(existingLog!=null)
				Loggeur.log(Loggeur.WARNING, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS") + " : " + log.getProperty("Name"));
			else
				_doc.getLogicalManager().addLogical(log);
		}
		
		for(Logical log : _newLogsToBeModif) {
			Logical existingLog = _manager.findByName(log.getDataType(), (String)log.getProperty("Name"));
			assert(existingLog !=null);
			_manager.copyData(log.getDataType(), existingLog, log);
		}
		
		getDoc().setModified(true);
	}
	
	@Override
	public void undo() {
		for(Logical log : _newLogs) {
			_manager.removeLogical(log);
		}
		// Each clone is matched back to the live data by type and name, then its saved values are
		// copied over.
		for(Logical original : _oldLogsToBeModif) {
			Logical existingLog = _manager.findByName(original.getDataType(), (String)original.getProperty("Name"));
			assert(existingLog !=null);
			_manager.copyData(original.getDataType(), existingLog, original);
		}
		getDoc().setModified(true);
	}

}
