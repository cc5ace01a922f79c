/*
 * Creates a new flow or edits an existing one through a modal dialog, and records the edit as one
 * undoable command. firstdo optionally builds the flow with the next free ID, fills the shared
 * dialog through toDlg, and reads the result back with fromDlg. If the dialog is accepted, the add
 * and an update of flow users are kept as sub-commands, and myRedo writes the new values. The
 * old/new field pairs let undo and redo swap ID, name, AutoName, type, units and colour on the
 * logical.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petro.Box.OBoxEditFlow;
import Petro.Doc.OLogFlow;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import java.awt.Window;

import lombok.Setter;

/**
 * The command to edit flow
 *
 */
public class OCmdEditFlow extends Command {
	/**
	 * Holds the add of a created flow and the flow-users update, in that order. Undo runs them
	 * after restoring properties, and redo runs them before reapplying.
	 */
	private final CmdArray cmds;
	// edited flow
	private Logical log;
	// at creation ?
	private final boolean create;

	/**
	 * Old values are captured by toDlg and new ones by fromDlg; undoProperties and redoProperties
	 * write them back.
	 */
	private long oldID; private long newID;
	private String oldName; private String newName;
	private boolean oldAutoName; private boolean newAutoName;
	private OLogFlow.FlowType oldFlowType; private OLogFlow.FlowType newFlowType;
	private String oldVolUnit; private String newVolUnit;
	private TimeUnit oldTimeUnit; private TimeUnit newTimeUnit;
	private CvtColor oldColor; private CvtColor newColor;

	/**
	 * Used only in create mode; when left null, firstdo falls back to "flow" plus the new ID.
	 */
	@Setter
	private String defaultName;

	/**
	 * Create mode: log is null until firstdo builds the flow.
	 */
	public OCmdEditFlow(Document doc) {
		super(doc);
		this.cmds = new CmdArray(doc);
		this.create = true;
	}

	public OCmdEditFlow(Document doc, OLogFlow log) {
		super(doc);
		this.cmds = new CmdArray(doc);
		this.log = log;
		this.create = false;
	}

	/**
	 * Returns null if create-mode firstdo has not yet run.
	 */
	public OLogFlow getCreatedLog() {
		return (OLogFlow)this.log;
	}

	/**
	 * One dialog is shared by all instances. It is rebuilt when the application refresh code
	 * changes or the current modal window is not its parent.
	 */
	protected static OBoxEditFlow dlg = null;
	protected static int codeRefresh = -1;
	protected OBoxEditFlow getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (dlg == null
				|| appl.getCodeRefresh() != codeRefresh
				||dlg.getParentWindow() != currentModal) {
			dlg = OBoxEditFlow.create(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();

		if (this.create) {
			// One above the highest PETRO_FLOW ID; for example, a last ID of 7 with no default
			// name gives "flow8".
			long id = mng.getLastID(DataTypes.PETRO_FLOW) + 1;
			if (this.defaultName == null)
				this.defaultName = "flow" + id;

			this.log = new OLogFlow();
			CvtLong idLong = (CvtLong)this.log.getProperty("ID");
			idLong.setValue(id);
			this.log.setProperty("Name", this.defaultName);
			// AutoName is true only when the logical's export ID equals the chosen name.
			if (this.log.getExportID().equals(this.defaultName) == false)
				this.log.setProperty("AutoName", new CvtBool(false));
			else
				this.log.setProperty("AutoName", new CvtBool(true));
		}

		OBoxEditFlow dlg = this.getDlg();
		this.toDlg(dlg);
		// A cancelled dialog leaves the document untouched and flags the command as without
		// effect.
		if (dlg.DoModal() == false) {
			withoutEffect = true;
			return;
		}
		this.fromDlg(dlg);

		//Create the flow
		if (this.create) {
			CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, this.log);
			cmd.firstdo();
			cmds.add(cmd);
		}

		// Flow users are recomputed after every accepted edit, not only on creation, and this
		// happens before the new properties are written by myRedo.
		OCmdUpdateFlowUsers cmdUpdate = new OCmdUpdateFlowUsers(_doc);
		cmdUpdate.firstdo();
		this.cmds.add(cmdUpdate);

		this.myRedo();
	}

	protected void toDlg(OBoxEditFlow dlg) {
		this.oldID = this.log.getLongProperty("ID");
		dlg.setId(this.oldID);
		this.oldAutoName = this.log.getBoolProperty("AutoName");
		dlg.setAutoName(this.oldAutoName);
		this.oldName = (String)this.log.getProperty("Name");
		dlg.setName(this.oldName);
		this.oldFlowType = (OLogFlow.FlowType)this.log.getProperty("Type");
		dlg.type = this.oldFlowType;
		this.oldVolUnit = (String)this.log.getProperty("VolUnit");
		dlg.volUnit = this.oldVolUnit;
		this.oldTimeUnit = (TimeUnit)this.log.getProperty("TimeUnit");
		dlg.timeUnit = this.oldTimeUnit;
		this.oldColor = (CvtColor)this.log.getProperty("Color");
		dlg.color = this.oldColor;
		dlg.setMng(_doc.getLogicalManager());
		dlg.setLog(this.log);
	}

	protected void fromDlg(OBoxEditFlow dlg)
	{
		this.newID = dlg.getId();
		this.newName = dlg.getName();
		this.newAutoName = dlg.isAutoName();
		this.newFlowType = dlg.type;
		this.newVolUnit = dlg.volUnit;
		this.newTimeUnit = dlg.timeUnit;
		this.newColor = dlg.color;
	}

	/**
	 * Wraps redoProperties in one LogEvent on the flow between willBeModified and modified.
	 */
	private void myRedo() {
		DataManager manager = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(this.log, true);
		manager.willBeModified(evt);
		this.redoProperties();
		manager.modified(evt);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		DataManager manager = _doc.getLogicalManager();
		LogEvent evt = new LogEvent(this.log, true);
		manager.willBeModified(evt);
		this.undoProperties();
		manager.modified(evt);
		cmds.undo();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		// Sub-commands are redone first so a created flow is registered before its properties are
		// reapplied.
		cmds.redo();
		this.myRedo();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	protected void undoProperties()
	{
		this.log.setProperty("ID", new CvtLong(this.oldID));
		this.log.setProperty("Name", this.oldName);
		this.log.setProperty("AutoName", new CvtBool(this.oldAutoName));
		this.log.setProperty("Type", this.oldFlowType);
		this.log.setProperty("VolUnit", this.oldVolUnit);
		this.log.setProperty("TimeUnit", this.oldTimeUnit);
		this.log.setProperty("Color", this.oldColor);
	}

	protected void redoProperties()
	{
		this.log.setProperty("ID", new CvtLong(this.newID));
		this.log.setProperty("Name", this.newName);
		this.log.setProperty("AutoName", new CvtBool(this.newAutoName));
		this.log.setProperty("Type", this.newFlowType);
		this.log.setProperty("VolUnit", this.newVolUnit);
		this.log.setProperty("TimeUnit", this.newTimeUnit);
		this.log.setProperty("Color", this.newColor);
	}
}
