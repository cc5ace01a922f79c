/*
 * Edits an attribute through a modal dialog and applies the result as one undoable command.
 * firstdo fills the dialog from the attribute, recording the old ID, name, auto-name flag and
 * description, then reads back the new values. It refuses names of predefined attributes and
 * queues property-change sub-commands in a failable array. ID, Name, AutoName and Desc are set
 * directly, wrapped in willBeModified/modified events; the other properties change only through
 * the sub-commands. On cancel or failure, commands recorded by the dialog are undone.
 */
package Cvt.Att.Cmd;

import Cvt.Appl;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Box.BoxEditAttribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit properties of an Attribut Data
 */
public class CmdEditAttribut extends Command implements CmdCancelable {
	private Attribut _log;
	// data necessaire a l'undo
	private long _oldID, _newID;
	/**
	 * Old values are captured in toDlg and new ones in fromDlg; each pair feeds both the change
	 * event and undo/redo.
	 */
	private String _oldName, _newName;
	private boolean _oldAutoName, _newAutoName;
	private String _oldDesc, _newDesc;
	/**
	 * These new values are applied only through the sub-commands in _cmds, so no old copies are
	 * kept here.
	 */
	private AttDomain _newDom;
	private FormatLogicals _newDef;
	private boolean _isMultiplesLines;
	private List<Integer> _newTypes;
	private AttConstraint _newConstraint;
	// Les commandes des dialogues invoquée
	private final CmdArray _dlgCmds;
	// commande en cours d'exécution
	private final CmdArrayFailable _cmds;
	// l'utilisateur a annulé l'action lors de la saisie dans une dialogue
	private boolean _canceled = false;
	
	/**
	 * Constructor
	 *
	 */
	public CmdEditAttribut(Document doc, Attribut log) {
		super(doc);
		_log = log;

		// Handed to the dialog through setCmds, so commands the dialog runs are recorded here and
		// can be undone on cancel or failure.
		_dlgCmds = new CmdArray(doc);
		_cmds = new CmdArrayFailable(doc);
	}

	/** 
	 * Dialogue d'édition d'Attribut 
	 */
	protected static BoxEditAttribut __dlg = null;
	/**
	 * Static, so one dialog is shared by every instance. It is rebuilt when the application's
	 * refresh code changes or when the current modal window is not the dialog's parent.
	 */
	protected static int __codeRefresh = -1;
	protected BoxEditAttribut getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if ((__dlg == null) || 
			(appl.getCodeRefresh() != __codeRefresh) ||
			(__dlg.getParentWindow() != currentModal)) {
			__dlg =  new BoxEditAttribut(currentModal);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	
	/**
	 * @see Cvt.Cmd.Command#firstdo()
	 */
	@Override
	public void firstdo() {
		// 1) on invoque le dialogue
		BoxEditAttribut dlg = getDlg();
		toDlg(dlg);
		// A false result means cancel: _canceled lets CmdCreateAttribut detect it and roll back
		// the attribute it just added.
		if (!dlg.DoModal()) {
			_dlgCmds.undo();
			withoutEffect = true;
			_canceled = true;
			return;
		}
		fromDlg(dlg);

		// 2) vérification si les valeurs saisie par l'utilisateur sont valides
		for (GRIFAttributes.PredefinedAttr attr : GRIFAttributes.PredefinedAttr.values()) {
			// Returns before any sub-command runs, so a predefined name changes none of the
			// properties set in step 3.
			if (_newName.equals(attr.getDefine().getName())) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), 
						ResCvt.msgFormat("ATTR_ERROR_ISPREDEFINED", _newName));
				withoutEffect = true;
				return;
			}
		}
		
		// 3) on modifie le correctement modéle de donnée
		CmdLogModifierFormatLogical eraseDefValue = new CmdLogModifierFormatLogical(_doc, _log, "DefValue", new FormatLogicals(""));
		_cmds.add(eraseDefValue, CmdArrayFailable.RollBackMode.RollBack_On_Failure);
		
		CmdLogModifierAttDomain dom = new CmdLogModifierAttDomain(_doc, _log, _newDom);
		_cmds.add(dom, CmdArrayFailable.RollBackMode.RollBack_On_Failure);

		CmdLogModifierAttLinkedDataTypes types = new CmdLogModifierAttLinkedDataTypes(_doc, _log, _newTypes);
		_cmds.add(types, CmdArrayFailable.RollBackMode.RollBack_On_Failure);
		
		CmdLogModifierAttConstraint constraint = new CmdLogModifierAttConstraint(_doc, _log, _newConstraint);
		_cmds.add(constraint, CmdArrayFailable.RollBackMode.RollBack_On_Failure);
		
		CmdLogModifierFormatLogical changeDefValue = new CmdLogModifierFormatLogical(_doc, _log, "DefValue", _newDef);
		if (_newDom == AttDomain.STRING) {
			// Under the STRING domain the default value is stored as text without compiling.
			changeDefValue.setWithCompile(false);
		}
		_cmds.add(changeDefValue, CmdArrayFailable.RollBackMode.RollBack_On_Failure);

		CmdLogChgDataProperty changeMultipleLines = new CmdLogChgDataProperty(_doc, _log, "MultiplesLines", new CvtBool(_isMultiplesLines));
		_cmds.add(changeMultipleLines, CmdArrayFailable.RollBackMode.RollBack_On_Failure);
		
		_cmds.firstdo();
		if (_cmds.isFailed()) {
			// A failed step has already rolled back the array; only the dialog's own commands
			// remain to undo.
			_dlgCmds.undo();
			withoutEffect = true;
			return;
		}
		
		// 4) on notifie les classes qui doivent l'être
		this.myRedo();
		
		_doc.setModified(true);
		this.refresh();
	}
	
	/**
	 * Effectué le contrat e-redo
	 */
	private void myRedo() {
		DataManager math = _doc.getLogicalManager();
		// The event carries old then new values; undo builds the same event with the two arrays
		// swapped.
		LogEvent evt = new LogEventMultiProp(_log, getModifiedProps(), getOldValues(), getNewValues(), true);
		math.willBeModified(evt);
		redoProperties();
		math.modified(evt);
	}

	/**
	 * @see Cvt.Cmd.Command#undo()
	 */
	@Override
	public void undo() {
		// Undo runs the sub-commands first, then the dialog commands. Redo replays them in the
		// opposite order.
		_cmds.undo();
		_dlgCmds.undo();

		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEventMultiProp(_log, getModifiedProps(), getNewValues(), getOldValues(), true);
		math.willBeModified(evt);
		undoProperties();
		math.modified(evt);
		
		_doc.setModified(true);
		refresh();
	}

	/**
	 * @see Cvt.Cmd.Command#redo()
	 */
	@Override
	public void redo() {
		_dlgCmds.redo();
		_cmds.redo();
		this.myRedo();
		_doc.setModified(true);
		refresh();
	}

	/**
	 * @see Cvt.Cmd.Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() {
		return true;
	}


	/**
	 * -------------------------------------------------
	 * Récupération des informations pour le dialogue 
	 * -------------------------------------------------
	 * 
	 * @param dlg
	 */
	protected void toDlg(BoxEditAttribut dlg) {
		_oldID = _log.getLongProperty("ID");
		dlg.setId(_oldID);
		
		_oldAutoName = _log.getBoolProperty("AutoName");
		dlg.setAutoName(_oldAutoName);
		
		_oldName = (String)_log.getProperty("Name");
		dlg.setName(_oldName);
		
		_oldDesc = (String)_log.getProperty("Desc");
		dlg.setDesc(_oldDesc);
	
		dlg._domain = (AttDomain)_log.getProperty("Domain");
		
		dlg._defValue = _log.getFLProperty("DefValue").toString();
		
		dlg._isMultipleLines = _log.getBoolProperty("MultiplesLines");
		
		// A separate list, so the dialog can edit it without touching the attribute's own list.
		dlg._dataTypes = new ArrayList<Integer>(_log.getLinkedDataTypes());
		
		dlg._constraint = (AttConstraint)_log.getProperty("Constraint");
		
		dlg.setCmds(_dlgCmds);
		dlg.setMng(_doc.getLogicalManager());
		dlg.setLog(_log);
	}
	protected void fromDlg(BoxEditAttribut dlg) {
		_newID = dlg.getId();
		_newAutoName = dlg.isAutoName();
		_newName = dlg.getName();
		_newDesc = dlg.getDesc();
		
		_newDom = dlg._domain;
		_newConstraint = dlg._constraint;
		
		// For LOGICAL the default text is a name, looked up among data of the type stored in the
		// constraint's "dataType" property. This assumes the dialog left a constraint for this
		// domain.
		if (_newDom == AttDomain.LOGICAL) {
			CvtLong cvtLong = (CvtLong)_newConstraint.getProperty("dataType");
			Logical log = _doc.getLogicalManager().findByName(cvtLong.Int(), dlg._defValue);
			// The found data is wrapped as an unattached format with _log as owner, rather than
			// parsed as text.
			_newDef = FormatLogicals.createUnAttachedFormatLogicals(log, _log);
		} else {
			_newDef = new FormatLogicals(dlg._defValue);
		}
		
		_isMultiplesLines = dlg._isMultipleLines;
		
		_newTypes = dlg._dataTypes;
	}

	
	/** 
	 * restore les données communes stockée dans la commande
	 */
	public void undoProperties() {
		// New CvtLong and CvtBool objects are set, so property objects are not shared between the
		// undo and redo states.
		_log.setProperty("ID", new CvtLong(_oldID));
		_log.setProperty("Name", _oldName);
		_log.setProperty("AutoName", new CvtBool(_oldAutoName));
		_log.setProperty("Desc", _oldDesc);
	}

	/**
	 * applique de nouveau les données stockée dans la commande
	 */
	public void redoProperties() {
		_log.setProperty("ID", new CvtLong(_newID));
		_log.setProperty("Name", _newName);
		_log.setProperty("AutoName", new CvtBool(_newAutoName));
		_log.setProperty("Desc", _newDesc);
	}

	/**
	 * These three arrays run in parallel: index i of each refers to the same property, so their
	 * order must stay aligned.
	 */
	protected String[] getModifiedProps() {
		return new String[] {"ID", "Name", "AutoName", "Desc"};
	}
	protected Object[] getOldValues() {
		return new Object[] {_oldID, _oldName, _oldAutoName, _oldDesc};
	}
	protected Object[] getNewValues() {
		return new Object[] {_newID, _newName, _newAutoName, _newDesc};
	}

	/**
	 * @see Cvt.Cmd.CmdCancelable#isCanceled()
	 */
	@Override
	public boolean isCanceled() {
		// True only after the dialog itself was canceled; a predefined-name refusal or a failed
		// sub-command leaves it false.
		return _canceled;
	}
}
