/*
 * Lets the user pick a file log, optionally limited to one LogFileType, with open-folder,
 * open-file and add buttons. Adding a log runs a CmdCreateLogFile at once and, if it changed
 * anything, appends it to the caller's CmdArray so the caller decides how to register it. A
 * FileCommonActions helper drives the open buttons. It receives its table once the FILES table is
 * created in createTable.
 */
package Cvt.File;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.Utils.FileCommonActions;
import Cvt.Logical.DataTypes;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;

import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;

public class PanelSelectLogFile extends PanelSelectLogicals {
	private Map<String, GrifAbstractAction> _actionsMap;
	private FileCommonActions _actions;
	private static final String ACTION_OPEN_DIR = "OpenDir";
	private static final String ACTION_OPEN_FILE = "OpenFile";
	
	
	// null si tous les types de logFile
	public PanelSelectLogFile(Document doc, CmdArray cmds, final LogFileType logFileType) {
		// createTable and createButtons read _actions and _actionsMap, so these must exist before
		// any table or button is built.
		createActions(doc);
		
		// Permet d'initialiser la 'CmdCreateLogFile' si on clique sur 'AjoutLog'
		setCreateAction(() -> {
			CmdCreateLogFile cmd = new CmdCreateLogFile(_mng.getDoc());			
			if(logFileType != null) {
				// With a type given, the command accepts only that type's file extensions; with
				// null, any extension is accepted.
				cmd.setExtensionsAllowed(logFileType.getWrapper().getFileExtensions());
			}			
			cmd.firstdo();

			// When cmds is null, the command still runs but is not collected. A command with no
			// effect is dropped rather than added.
			if (cmds != null && !cmd.noEffect()) {
				cmds.add(cmd);
			}
		});

		setPreferredSize(new Dimension(400, 300));
		setMultiSelectionAllowed(false);
		setCreateDataAllowed(true);
		
		// Only FILES data is shown in the tables.
		setInTablesDataTypes(doc.getLogicalManager(), DataTypes.FILES);
		
		// Permet de filtrer les logs selon le type.
		setAllowedFilter(log -> log instanceof LogFile && (logFileType == null || log.getProperty("Type") == logFileType));
	}
	
	public PanelSelectLogFile(Document doc, CmdArray cmds) {
		this(doc, cmds, null);
	}
	
	@Override
	protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
		CvtJXTableLog table = super.createTable(model);
		// Only the FILES table's selection drives the open actions; building a table of another
		// type leaves the helper's table unchanged.
		if (model.isTypeForMe(DataTypes.FILES)) {
			_actions.setTable(table);
		}
		return table;
	}
	
	private void createActions(Document doc) {
		_actionsMap = new LinkedHashMap<>(); 
		_actions = new FileCommonActions(this, () -> doc);

		_actionsMap.put(ACTION_OPEN_DIR, _actions.createActionOpenDir());
		_actionsMap.put(ACTION_OPEN_FILE, _actions.createActionOpenFile());
	}
	
	@Override
	protected boolean hideTableifEmpty() {
		return false;
	}
	
	@Override
	protected boolean isEmpty(int[] types) {
		// A type array whose first entry is FILES never counts as empty; any other array falls
		// back to the parent check.
		if (types != null && types[0] == DataTypes.FILES) {
			return false;
		}
		return super.isEmpty(types);
	}
	
	@Override
	protected Component createButtons(int dataType) {
		// The dataType argument is not used: the row is always open-dir, open-file, then the FILES
		// add button, spaced by glue.
		Box buts = Box.createHorizontalBox();
		buts.add(Box.createGlue());

		JButton btn = (JButton) _actionsMap.get(ACTION_OPEN_DIR).createButton(true, false);
		buts.add(btn);
		btn = (JButton) _actionsMap.get(ACTION_OPEN_FILE).createButton(true, false);
		buts.add(btn);
		
		buts.add(Box.createGlue());

		
		btn = createAddButton(DataTypes.FILES);
		buts.add(btn);
		buts.add(Box.createGlue());

		return buts;
	}
}
