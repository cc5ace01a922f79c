/*
 * Shows file logs in an editable table, using a file-specific table model, and adds actions to
 * reload, open the file, open its folder and change its source. Files dropped on the panel or
 * table also create logs. Creating a log runs a CmdCreateLogFile with firstdo and then registers
 * it in the document's undo stack. The reload and open actions come from a shared
 * FileCommonActions helper. updateActions enables each action from the number of selected rows and
 * the modification flag.
 */
package Cvt.File;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.File.Utils.FileCommonActions;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.File.FileChooserUtility;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

public class PanelEditLogFile extends PanelEditLogWithUsers {
	// reload
	private static final String ACTION_RELOAD_ALL = "reloadAll";
	private static final String ACTION_RELOAD_SEL = "reloadSel"; 
	// open
	protected static final String ACTION_OPEN_FILE = "openFile";
	protected static final String ACTION_OPEN_DIR = "openDir";
	// change
	protected static final String ACTION_CHANGE_FILE = "changeFile";


	public PanelEditLogFile(Appl appl) {
		super(appl, true, false, false);
		
		_icon = ResIcon.getIcon("FILES_16");
	}
	
	@Override
	public void doCreate() {
		super.doCreate();
		// One handler instance serves both the root panel and the table, so a drop on either
		// creates logs the same way.
		MyFileDropHandler dropHandler = new MyFileDropHandler();
		_rootPanel.setTransferHandler(dropHandler);
		getTable().setTransferHandler(dropHandler);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogFile(m_appl);
	}

	@Override
	protected void createActions() {
		super.createActions();
		
		// The supplier is read each time an action fires, so actions use the document m_appl holds
		// at that moment, and the selection comes from getTable().
		FileCommonActions actions = new FileCommonActions(_rootPanel, () -> m_appl.getDocument(), getTable());
		// true reloads every file log in the document; false reloads only the selected rows.
		declareAction(ACTION_RELOAD_ALL, actions.createActionReload(true));
		declareAction(ACTION_RELOAD_SEL, actions.createActionReload(false));
		
		declareAction(ACTION_OPEN_FILE, actions.createActionOpenFile());
		declareAction(ACTION_OPEN_DIR, actions.createActionOpenDir());
		
		declareAction(ACTION_CHANGE_FILE, createActionChangeFile());
	}
	
	@Override
	protected void addMidActions(CvtJToolBarAlignBuilder builder) {		
		// Only reload-all, open-file and open-dir go on the toolbar; reload-selection and
		// change-file appear only in the context menu.
		builder.addMidAction(ACTION_RELOAD_ALL);		
		builder.addMidAction(ACTION_OPEN_FILE);
		builder.addMidAction(ACTION_OPEN_DIR);
	}

	@Override
	protected String[] getContextualMenuItemsIds() {	
		return new String[] {
				"ACTION_OPEN_TYPE_HIERARCHY", "ACTION_SWITCH_MERGE", null,
				ACTION_RELOAD_SEL, ACTION_OPEN_FILE, ACTION_OPEN_DIR, ACTION_CHANGE_FILE};
	}

	@Override
	public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
		super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
		
		// Reload-selection accepts one or more rows; the other three act on a single log and need
		// exactly one. All of them also require modificationAllowed.
		enableAction(ACTION_RELOAD_SEL, (nbRowSelected >= 1) && modificationAllowed);
		
		enableAction(ACTION_OPEN_FILE, (nbRowSelected == 1) && modificationAllowed);
		enableAction(ACTION_OPEN_DIR, (nbRowSelected == 1) && modificationAllowed);
		
		enableAction(ACTION_CHANGE_FILE, (nbRowSelected == 1) && modificationAllowed);
	}

	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = m_appl.getDocument();
				if (doc == null) {
					return;
				}
				
				// The command is applied once with firstdo, and only then pushed for undo.
				CmdCreateLogFile cmd = new CmdCreateLogFile(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}

	protected GrifAbstractAction createActionChangeFile() {
		return new GrifAbstractAction("ACTION_CHANGE_FILE", ResIcon.getIcon("FILES_CHANGE_16")) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = m_appl.getDocument();
				if (doc == null) {
					return;
				}
				
				// The cast relies on the selected log being a LogFile.
				LogFile log = (LogFile) getSelectedLog();
				if (log == null) {
					return;
				}

				File oldFile = log.getSrcFile();
				// The chooser starts from the old source file's own absolute path, or from its
				// default when the log has no source file.
				String defaultDir = oldFile == null ? null : oldFile.getAbsolutePath();
				File srcFile = FileChooserUtility.chooserOpenFile(_rootPanel, null, defaultDir);
				if (srcFile == null) {
					return;
				}		
				
				// A null result means there is nothing to record, so the undo stack is left
				// unchanged. No firstdo is called here; only the returned array is registered.
				CmdArray cmds = CmdCreateLogFile.updateFile(log, srcFile);
				if (cmds == null) {
					return;
				}
				
				doc.addCommandUndo(cmds);
			}
		};
	}

	@Override
	protected GrifAbstractAction createMultiActionAction() {
		return null;
	}
	
	@Override
	protected GrifAbstractAction createFindReplaceAction() {
		return null;
	}
	
	

	private class MyFileDropHandler extends FileDropHandler {

		@Override
		protected boolean doCommands(List<File> files) {
			// All dropped files go into a single command, so one undo reverts the whole drop. The
			// method reports success whatever the command did.
			CmdCreateLogFile cmd = new CmdCreateLogFile(getDocument(), files.toArray(File[]::new));
			cmd.firstdo();
			getDocument().addCommandUndo(cmd);
			return true;
		}
	}
}
