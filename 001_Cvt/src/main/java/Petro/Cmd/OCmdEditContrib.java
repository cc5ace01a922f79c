/*
 * Creates a new contribution or edits an existing one through a modal dialog, and records the
 * change as an undoable command. In create mode, firstdo builds the logical with the next free ID,
 * then getDlg, toDlg, DoModal and fromDlg copy values out to the dialog and back. If the dialog is
 * accepted, the add is kept as a sub-command, compile parses the chosen output and flow, and
 * myRedo writes the new values. Each property is kept as an old/new pair, and undo and redo swap
 * these pairs on the logical. They also move the FormatLogicals user registrations and notify the
 * DataManager.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Box.Contrib.OBoxEditContrib;
import Petro.Doc.OLogContrib;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OCmdEditContrib extends Command {
	/**
	 * Holds only the add of a newly created contribution. Undo runs it after restoring properties
	 * and redo runs it before reapplying them, so the logical is registered whenever its
	 * properties are written.
	 */
	private final CmdArray cmds;
	// edited contribution
	private Logical log; 
	// at creation ?
	private final boolean create; 
    
    // Format logicals used before and after the edition
    protected Collection<FormatLogicals> oldFormatLogicals;
    /**
     * Filled by compile, so it stays empty when the dialog is cancelled. The old list is filled in
     * toDlg with the previous Output and Flow.
     */
    protected Collection<FormatLogicals> newFormatLogicals;
    
    // Contribution details
	private long oldID; private long newID;
	/**
	 * Each old value is set by toDlg and each new value by fromDlg. getOldValues, getNewValues,
	 * undoProperties and redoProperties all read them in the order ID, Name, AutoName, Output,
	 * Flow.
	 */
	private String oldName; private String newName;	
	private boolean oldAutoName; private boolean newAutoName;
	private FormatLogicals oldFlow; private FormatLogicals newFlow;
	private FormatLogicals oldOutput; private FormatLogicals newOutput;
	
	/**
	 * Create mode: log stays null until firstdo builds the new contribution.
	 */
	public OCmdEditContrib(Document doc) {
		super(doc);
		this.cmds = new CmdArray(doc);
		this.create = true;
        this.oldFormatLogicals = new ArrayList<>();
        this.newFormatLogicals = new ArrayList<>();
	}
	
	public OCmdEditContrib(Document doc, OLogContrib log) {
		super(doc);
		this.cmds = new CmdArray(doc);
		this.log = log;
		this.create = false;
        this.oldFormatLogicals = new ArrayList<>();
        this.newFormatLogicals = new ArrayList<>();
	}
	
	/**
	 * Returns null if create-mode firstdo has not yet run.
	 */
	public OLogContrib getCreatedLog() {
		return (OLogContrib)this.log;
	}	
	
	/**
	 * One dialog is shared by all instances. __codeRefresh records the application refresh code it
	 * was built with, so a changed code or a different modal parent forces a new dialog.
	 */
	protected static OBoxEditContrib __dlg = null;
	protected static int __codeRefresh = -1;
	protected OBoxEditContrib getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (__dlg == null 
				|| appl.getCodeRefresh() != __codeRefresh 
				||__dlg.getParentWindow() != currentModal) {
			__dlg = OBoxEditContrib.create(currentModal);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		
		// Create the log at creation
		if (this.create) {
			// The ID is one above the highest PETRO_CONTRIB ID in the manager; for example, a last
			// ID of 4 gives ID 5 and name "contrib5".
			long id = mng.getLastID(DataTypes.PETRO_CONTRIB) + 1;
			String name = "contrib" + id;

			this.log = new OLogContrib();
			CvtLong newId = (CvtLong)this.log.getProperty("ID");
			newId.setValue(id);
			this.log.setProperty("Name", name);
			// AutoName is set true only when the export ID the logical derives matches the default
			// name.
			if (this.log.getExportID().equals(name) == false)
				this.log.setProperty("AutoName", new CvtBool(false));
			else
				this.log.setProperty("AutoName", new CvtBool(true));
		}

		// Bring window for user input of basic properties
		OBoxEditContrib dlg = this.getDlg();
		this.toDlg(dlg);
		// A cancelled dialog returns before anything is added, compiled or written, so a created
		// logical is never registered.
		if (dlg.DoModal() == false) {
			withoutEffect = true;
			return;
		}
		this.fromDlg(dlg);
		
		// Create the Contribution
		if (this.create) {
			// The add runs before compile and myRedo so the contribution is in the manager when it
			// is compiled and modified.
			CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, this.log);
			cmd.firstdo();
			cmds.add(cmd);
		}
		
		// Parse and compile the contribution flows and components flows
		this.compile();
		
		this.myRedo(); 
	}

	/**
	 * Output and Flow must be non-null here because getFirstLogical is called on both.
	 */
	protected void toDlg(OBoxEditContrib dlg) {
		this.oldID = this.log.getLongProperty("ID");
		dlg.setId(this.oldID);
		this.oldAutoName = this.log.getBoolProperty("AutoName");
		dlg.setAutoName(this.oldAutoName);
		this.oldName = (String)this.log.getProperty("Name");
		dlg.setName(this.oldName);

        this.oldOutput = this.log.getFLProperty("Output");
        dlg._output = oldOutput.getFirstLogical();

        this.oldFlow = this.log.getFLProperty("Flow");
        dlg._flow = oldFlow.getFirstLogical();

        this.oldFormatLogicals.add(oldOutput);
        this.oldFormatLogicals.add(oldFlow);
        
		dlg.setMng(_doc.getLogicalManager());
		dlg.setLog(this.log);
	}

	protected void fromDlg(OBoxEditContrib dlg)
	{
		this.newID = dlg.getId();
		this.newName = dlg.getName();
		this.newAutoName = dlg.isAutoName();

		// Output and flow are referenced by name
		this.newOutput = new FormatLogicals(dlg._output == null ? "" : dlg._output.getProperty("Name").toString());
        this.newFlow = new FormatLogicals(dlg._flow == null ? "" : dlg._flow.getProperty("Name").toString());
	}

	/**
	 * Lazily created and shared by every instance and every caller of getCompilHelper.
	 */
	private static OCompilHelper oCompil = null;
	public static OCompilHelper getCompilHelper() {
		if (oCompil == null) {
			oCompil = new OCompilHelper();
		}
		return oCompil;
	}
	
	/**
	 * Initialises the shared helper with the manager and this contribution, then parses the output
	 * as a component before the flow as a flow. It skips null or empty text, and finally records
	 * both as new users.
	 */
	private void compile() {
		List<FormatLogicals> lstFlows      = new ArrayList<>();
		List<FormatLogicals> lstComponents = new ArrayList<>();
		// flows
		lstFlows.add(this.newFlow);
		// Components
		lstComponents.add(this.newOutput);
		// compiler
		OCompilHelper oCompil = OCmdEditContrib.getCompilHelper();
		oCompil.init(_doc.getLogicalManager(), this.log);
		// components parsing
		oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstComponents) {
			if (fl == null || fl.getText()==null 
                   || fl.getText().isEmpty()) {
                continue;
               }
			oCompil.action(fl);
		}
		// flows parsing
		oCompil.setParsingType(OCompilHelper.FLOWPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstFlows) {
			if (fl == null || fl.getText()==null 
                    || fl.getText().isEmpty()) {
                continue;
               }
			oCompil.action(fl);
		}

        // Store inputs as new users
        this.newFormatLogicals.addAll(lstFlows);
        this.newFormatLogicals.addAll(lstComponents);
	}

	/**
	 * Order must match getOldValues and getNewValues, since the event pairs them by index.
	 */
	private String[] getProperties() {
		String[] props = new String[] {
				"ID", "Name", "AutoName",
				"Output", "Flow"};
		return props;
	}
	
	private Object[] getOldValues() {
		Object[] values = new Object[] { 
				this.oldID, this.oldName, this.oldAutoName,
                this.oldOutput, this.oldFlow};
		return values;
	}

	private Object[] getNewValues() {
		Object[] values = new Object[] { 
				this.newID, this.newName, this.newAutoName, 
                this.newOutput, this.newFlow};
		return values;
	}
	
	/**
	 * The property writes and user swap are bracketed by willBeModified and modified with one
	 * event, so listeners see the whole change at once.
	 */
	private void myRedo() {
		DataManager manager = _doc.getLogicalManager();
		LogEventMultiProp evt = new LogEventMultiProp(this.log, this.getProperties(), this.getOldValues(), this.getNewValues());
		manager.willBeModified(evt);
		this.redoProperties();
		//Add the new users
		FormatLogicals.delUsers(oldFormatLogicals);
		FormatLogicals.addUsers(newFormatLogicals);
        
		manager.modified(evt);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		DataManager manager = _doc.getLogicalManager();
		LogEventMultiProp evt = new LogEventMultiProp(this.log, this.getProperties(), this.getOldValues(), this.getNewValues());
		manager.willBeModified(evt);
		this.undoProperties();
		//Add the old users
		FormatLogicals.delUsers(newFormatLogicals);
		FormatLogicals.addUsers(oldFormatLogicals);
        
		manager.modified(evt);
		cmds.undo();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		cmds.redo();
		this.myRedo();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
	
	protected void undoProperties()
	{
		this.log.setProperty("ID", new CvtLong(this.oldID));
		this.log.setProperty("Name", this.oldName);
		this.log.setProperty("AutoName", new CvtBool(this.oldAutoName));
		this.log.setProperty("Output", this.oldOutput);
		this.log.setProperty("Flow", this.oldFlow);
	}

	protected void redoProperties()
	{
		this.log.setProperty("ID", new CvtLong(this.newID));
		this.log.setProperty("Name", this.newName);
		this.log.setProperty("AutoName", new CvtBool(this.newAutoName));
		this.log.setProperty("Output", this.newOutput);
		this.log.setProperty("Flow", this.newFlow);
	}

}
