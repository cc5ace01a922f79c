/*
 * Gives a new logical the next ID and a name, then adds it to the document either as a graphic
 * node or as plain data. The type definition's tool class picks the path: a ToolNode tool yields a
 * CmdCreateNode, while any other tool, or no tool, yields a CmdLogDataAdd. The chosen command is
 * kept in _cmd, and undo and redo forward to it, so firstdo must run before either of them.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;
import Wind.Log.Location.WithGPSPos;

import java.lang.reflect.InvocationTargetException;

/**
 * Adds a new logical to the document, as a graphic node when its type has a node tool.
 */
public class CmdCreateLogForm extends Command  {
	
	private final Logical _log;
	private Command _cmd;

	
	public CmdCreateLogForm(Document doc, Logical log) {
		super(doc);
		_log = log;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		
		LogTypeDefine define = mng.getLogTypeDefine(_log.getDataType());
		// The ID is one past the last ID used for this type: a last ID of 4 gives 5. An empty or
		// missing name becomes the base name followed by 5.
		long id = mng.getLastID(_log.getDataType()) + 1;
		
		String name = (String) _log.getProperty("Name");
		if(name==null || name.isEmpty()) {
			name = _log.getBaseName()+id;
		}
		((CvtLong)_log.getProperty("ID")).setValue(id);
		_log.setProperty("Name", name);
		_log.updateAutoname();
		
		if(define.getToolClass()!=null) {
			try {
				// The tool is built through its no-argument constructor. If that fails, the error
				// is logged and _cmd stays unset.
				ToolGraph tg = (ToolGraph) define.getToolClass().getDeclaredConstructor().newInstance();
				if(tg instanceof ToolNode) {
					_cmd = new CmdCreateNode(_doc, (ToolNode)tg,(LogNode) _log);
					_cmd.firstdo();
					// Logicals with a GPS position get an initial position. This path casts the
					// document to WDoc, recomputes positions on the current page and refreshes
					// every view.
					if(_log instanceof WithGPSPos) {
						((WithGPSPos)_log).computeInitialPosition();
						
						//recompute active page position of meteo and wind force
						((WDoc) _doc).getGPSComputer().reComputeAll(_doc.getCurrentPage());
						_doc.getAppl().getView().updateAllView();
					}
					
				}else {
					_cmd = new CmdLogDataAdd(_doc, mng, _log);
					_cmd.firstdo();
				}
			} catch (InstantiationException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				Loggeur.log(e);
				assert false;
			}
			
		}else {
			_cmd = new CmdLogDataAdd(_doc, mng, _log);
			_cmd.firstdo();
		}
	}

	@Override
	public void undo() {
		_cmd.undo();
	}

	@Override
	public void redo() {
		_cmd.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}


	public Logical getLogical() {
		return _log;
	}

}
