/*
 * The table panel lists the document's logicals of the macro data type and supplies add and edit
 * actions that open the macro box as undoable commands. Both actions get the data type, the new
 * logical and the edit command through three protected factory methods. A subclass can therefore
 * reuse the panel for another kind of logical by overriding only those methods.
 */
package Petri12.Macro.UI;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

import Petri12.Macro.Cmd.CmdEditLogMacro;
import Petri12.Macro.LogMacro;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Table panel of the macros of the net; a macro is added and edited through the macro box.
 */
@SuppressWarnings("serial")
public class PanelEditLogMacro extends PanelEditLog {

	public PanelEditLogMacro(Appl appl) {
		super(appl);
		_icon = new TxtIcon("M()");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogFromDefine(m_appl, DataManagerTypes.PETRI, getDataType());
	}

	/** Data type of the logicals of the panel. */
	protected int getDataType() {
		return DataTypes.MACRO;
	}

	@Override
	public LogMacro getSelectedLog() {
		return (LogMacro) super.getSelectedLog();
	}

	/** New logical of the panel. */
	protected LogMacro createLog() {
		return new LogMacro();
	}

	/** Command editing the given logical in its box. */
	protected CmdEditLogMacro createCmdEditMacro(LogMacro log) {
		return new CmdEditLogMacro(getDocument(), log);
	}

	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = m_appl.getDocument();
				// With no open document, the add action does nothing.
				if (doc == null) {
					return;
				}
				DataManager mng = doc.getLogicalManager();
				// The id is one above the last id of this data type. For example, if the last id
				// is 4, the new macro gets id 5 and the name base name + "5".
				long id = mng.getLastID(getDataType()) + 1;
				LogMacro log = createLog();
				((CvtLong) log.getProperty("ID")).setValue(id);
				log.setProperty("Name", log.getBaseName() + id);
				log.setProperty("AutoName", new CvtBool(true));

				// added first, so the box works on a logical of the manager
				CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
				cmdAdd.firstdo();
				CmdEditLogMacro cmd = createCmdEditMacro(log);
				cmd.firstdo();
				// If the box changed something, the add and the edit are grouped so that a single
				// undo removes both. If the box had no effect, the add is reverted, so no macro is
				// left behind.
				if (!cmd.noEffect()) {
					CmdArray cmds = new CmdArray(doc);
					cmds.add(cmdAdd);
					cmds.add(cmd);
					doc.addCommandUndo(cmds);
				} else {
					cmdAdd.undo();
				}
			}
		};
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				LogMacro log = getSelectedLog();
				// Without a selection or a document, the edit action only beeps.
				if (log == null || getDocument() == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				CmdEditLogMacro cmd = createCmdEditMacro(log);
				cmd.firstdo();
				// Only edits that changed something are recorded for undo.
				if (!cmd.noEffect()) {
					getDocument().addCommandUndo(cmd);
				}
			}
		};
	}
}
