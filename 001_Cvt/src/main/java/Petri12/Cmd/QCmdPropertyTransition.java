/*
 * Edits every property of a transition through a modal dialog. toDlg saves the current values into
 * the _old fields and fills the dialog. fromDlg copies the dialog back into the _new fields.
 * compile runs the new expressions through the compile helper and collects, into two lists, what
 * the old and new values use. redoWithoutOtherCmds writes the new values and moves user
 * registrations from the old expressions to the new ones. _otherCmds holds commands handed to the
 * dialog; they are undone on cancel, replayed after the properties on redo, and undone before the
 * properties on undo.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petri.Doc.PNetManager;
import Petri.Doc.PToolTrans;

import Petri12.Box.QBoxPropTransition;
import Petri12.Doc.QLogTrans;
import Petri12.QCompilHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Collection;

public class QCmdPropertyTransition extends Command 
{
	/**
	 * Filled by compile from the old and new values. undo and redo pass these lists to delUsers
	 * and addUsers to move registrations between the two sets.
	 */
	private QLogTrans _logTrans; 
	private Collection<FormatLogicals> _oldFormatLogicals;
	private Collection<FormatLogicals> _newFormatLogicals;
	/**
	 * Command list handed to the dialog through init in toDlg.
	 */
	protected CmdArray _otherCmds;

	private long _oldID;
	private long _newID;
	private boolean _oldAutoName;
	private boolean _newAutoName;
	private String _oldName;
	private String _newName;
	private FormatLogicals _oldMsgIn;
	private FormatLogicals _newMsgIn;
	private FormatLogicals _oldMsgOut;
	private FormatLogicals _newMsgOut;
	private FormatLogicals _oldPrio;
	private FormatLogicals _newPrio;
	private FormatLogicals _oldKeepMem;
	private FormatLogicals _newKeepMem;
	private Law _oldDelay;
	private Law _newDelay;
	private Law _oldFire;
	private Law _newFire;
	private boolean _oldHst;
	private boolean _newHst;
	private boolean _oldSpecifRes;
	private boolean _newSpecifRes;
	private boolean _oldMem;
	private boolean _newMem;
	private boolean _oldSeq; 
	private boolean _newSeq;
	private long _oldLimit;
	private long _newLimit;
	private FormatLogicals _oldEqui;
	private FormatLogicals _newEqui;
	private String _oldDesc;
	private String _newDesc;
	private boolean _oldDyn;
	private boolean _newDyn;

	public QCmdPropertyTransition(Document doc, PToolTrans trans)
	{
		super(doc);
		_logTrans = (QLogTrans)doc.getMediator().getLogical( trans ); 
		_oldFormatLogicals = new ArrayList<FormatLogicals>();
		_newFormatLogicals = new ArrayList<FormatLogicals>();
		_otherCmds = new CmdArray(doc);
	}

	/**
	 * A single dialog is shared by all instances and is rebuilt when the application refresh code
	 * changes.
	 */
	private static QBoxPropTransition _dlg = null; 
	protected static int _codeRefresh = -1;

	protected QBoxPropTransition getDlg()
	{
		if( _dlg==null || _doc.getAppl().getCodeRefresh()!=_codeRefresh )
		{
			_dlg = new QBoxPropTransition(_doc.getAppl().getFrame());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg; 
	}

	@Override
	public void firstdo()
	{
		QBoxPropTransition dlg = getDlg();

		// initialisation boite de dialogue
		toDlg(dlg);

		// Affichage de la boite de dialogue
		if( !dlg.DoModal() )
		{
			// Commands collected through the dialog are rolled back, so a cancelled dialog leaves
			// nothing applied.
			_otherCmds.undo();
			withoutEffect = true;
			return;
		}

		fromDlg(dlg);

		// compile must run after fromDlg, because it reads the _new fields, and before
		// redoWithoutOtherCmds, which uses the lists it fills.
		compile();

		// _otherCmds are not replayed here; only redo replays them.
		redoWithoutOtherCmds();
	}

	protected void toDlg(QBoxPropTransition dlg) {

		dlg.init(_logTrans,_doc.getLogicalManager(), _otherCmds);

		_oldName = (String)(_logTrans.getProperty("Name"));
		dlg.setName(_oldName);

		_oldID = ((CvtLong)(_logTrans.getProperty("ID"))).Int();
		dlg.setId(_oldID);

		_oldAutoName = _logTrans.getBoolProperty("AutoName");
		dlg.setAutoName( _oldAutoName );

		_oldDelay = (Law)(_logTrans.getProperty("Delay"));
		// The dialog receives clones of the Delay and Fire laws rather than the stored objects.
		dlg.delay = _oldDelay.clone();

		_oldFire = (Law)(_logTrans.getProperty("Fire"));
		dlg.fire = _oldFire.clone();

		_oldHst = dlg.hst = _logTrans.getBoolProperty("Histo");
		_oldMem = dlg.mem = _logTrans.getBoolProperty("Memory");
		_oldDyn = dlg.dyn = _logTrans.getBoolProperty("Dyn");
		_oldSpecifRes = dlg.specifRes = _logTrans.getBoolProperty("SpecifResult");

		_oldMsgIn = (FormatLogicals)(_logTrans.getProperty("MsgIn"));
		_oldMsgOut = (FormatLogicals)(_logTrans.getProperty("MsgOut"));

		dlg.msgOut = _oldMsgOut.getFormatedText();
		dlg.msgIn = _oldMsgIn.getFormatedText();
		dlg.forceEval = (_oldMsgOut.getLogicals()!=null && _oldMsgOut.containsData(33, 34));
		_oldPrio = (FormatLogicals)(_logTrans.getProperty("Prio"));
		dlg.prio = _oldPrio.getFormatedText();

		_oldKeepMem = (FormatLogicals)(_logTrans.getProperty("Amne"));
		dlg.keepmem = _oldKeepMem.getFormatedText();

		_oldSeq = dlg.seq = ((CvtBool)_logTrans.getProperty("Seq")).Bool();
		_oldLimit = dlg.limit = ((CvtLong)_logTrans.getProperty("Limit")).Long();
		_oldEqui = (FormatLogicals)(_logTrans.getProperty("Equi"));
		dlg.equi = _oldEqui.getFormatedText();

		_oldDesc = dlg.desc = (String)(_logTrans.getProperty("Desc")); 
	}

	protected void fromDlg(QBoxPropTransition dlg) {

		_newName = dlg.getName();
		_newID = dlg.getId();
		_newAutoName = dlg.isAutoName();
		_newDelay = dlg.delay.clone();
		_newFire = dlg.fire.clone();
		_newHst = dlg.hst;
		_newMem = dlg.mem;
		_newDyn = dlg.dyn;
		_newSpecifRes = dlg.specifRes;
		// Blank message text becomes an empty FormatLogicals. Prio, Amne and Equi are built from
		// the raw dialog text without this check.
		if (!dlg.msgIn.trim().isEmpty())
			_newMsgIn = new FormatLogicals(dlg.msgIn);
		else _newMsgIn = new FormatLogicals("");
		if (!dlg.msgOut.trim().isEmpty())
			_newMsgOut = new FormatLogicals(dlg.msgOut);
		else _newMsgOut = new FormatLogicals("");
		_newPrio = new FormatLogicals(dlg.prio);
		_newKeepMem = new FormatLogicals(dlg.keepmem);
		_newSeq = dlg.seq;
		_newLimit = dlg.limit;
		_newEqui = new FormatLogicals(dlg.equi);
		_newDesc = dlg.desc;
	}


	/**
	 * The document's compile helper is re-initialised with the manager and this transition each
	 * time it is fetched.
	 */
	protected QCompilHelper getCompilHelper() {
		QCompilHelper compiler = (QCompilHelper)_doc.getLogicalManager().getCompileHelper();
		compiler.init(_doc.getLogicalManager(), _logTrans);
		return compiler;
	}

	private void compile() {
		QCompilHelper qCompil = getCompilHelper();
		// Each expression is compiled under the target set just before it. MsgIn, Delay and Fire
		// use 2; MsgOut uses 7 when sequential and 4 otherwise; Prio, Amne and Equi use 1.
		qCompil.setTarget(2);
		qCompil.action(_newMsgIn);
		if (_newSeq)
			qCompil.setTarget(7);
		else qCompil.setTarget(4);
		qCompil.action(_newMsgOut);
		qCompil.setTarget(2);
		_newDelay.compilFormat(qCompil);
		_newFire.compilFormat(qCompil);
		qCompil.setTarget(1);
		qCompil.action(_newPrio);
		qCompil.setTarget(1);
		qCompil.action(_newKeepMem);
		qCompil.action(_newEqui);

		// The same seven values, first the old ones and then the new ones, are passed to a RecupFL
		// built over each list. These lists are what undo and redo later use to move
		// registrations.
		RecupFL recupFl = new RecupFL(_oldFormatLogicals);
		recupFl.action(_oldMsgIn);
		recupFl.action(_oldMsgOut);
		_oldDelay.compilFormat(recupFl);
		_oldFire.compilFormat(recupFl);
		recupFl.action(_oldPrio);
		recupFl.action(_oldKeepMem);
		recupFl.action(_oldEqui);

		recupFl = new RecupFL(_newFormatLogicals);
		recupFl.action(_newMsgIn);
		recupFl.action(_newMsgOut);
		_newDelay.compilFormat(recupFl);
		_newFire.compilFormat(recupFl);
		recupFl.action(_newPrio);
		recupFl.action(_newKeepMem);
		recupFl.action(_newEqui);
	}


	@Override
	public void undo() {
		// Undo runs in the reverse order of redo: first the dialog's commands, then the
		// properties.
		_otherCmds.undo();
		PNetManager mng = (PNetManager)_doc.getLogicalManager();
		LogEvent evt = new LogEvent(_logTrans, true);

		mng.willBeModified( evt );

		undoProperties();
		// Registrations move back from the new expressions to the old ones while the manager is
		// notified.
		FormatLogicals.delUsers(_newFormatLogicals);
		FormatLogicals.addUsers(_oldFormatLogicals);

		mng.modified( evt );
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo()
	{
		// Properties are written before the dialog's commands are replayed.
		redoWithoutOtherCmds();
		_otherCmds.redo();
	}

	/**
	 * Shared by firstdo and redo. It writes the new values and moves the registrations, with the
	 * manager's before and after notifications around both steps, then marks the document modified
	 * and refreshes.
	 */
	protected void redoWithoutOtherCmds() {
		PNetManager mng = (PNetManager)_doc.getLogicalManager();
		LogEvent evt = new LogEvent(_logTrans, true);

		mng.willBeModified( evt );

		redoProperties();
		// Users of the old expressions are removed before the users of the new ones are added.
		FormatLogicals.delUsers(_oldFormatLogicals);
		FormatLogicals.addUsers(_newFormatLogicals);
		
		mng.modified( evt );
		_doc.setModified(true);
		refresh();
	}


	protected void redoProperties() {
		_logTrans.setProperty("Name",_newName);
		_logTrans.setProperty("ID", new CvtLong( _newID));
		_logTrans.setProperty("AutoName", new CvtBool(_newAutoName));
		_logTrans.setProperty("Delay", _newDelay);
		_logTrans.setProperty("Fire", _newFire);
		_logTrans.setProperty("Histo", new CvtBool(_newHst));
		_logTrans.setProperty("Memory", new CvtBool(_newMem));
		_logTrans.setProperty("Dyn", new CvtBool(_newDyn));
		_logTrans.setProperty("MsgIn", _newMsgIn);
		_logTrans.setProperty("MsgOut", _newMsgOut);
		_logTrans.setProperty("Prio", _newPrio);
		_logTrans.setProperty("Amne", _newKeepMem);
		_logTrans.setProperty("Seq", new CvtBool(_newSeq));
		_logTrans.setProperty("Limit", new CvtLong(_newLimit));
		_logTrans.setProperty("Equi", _newEqui);
		_logTrans.setProperty("Desc", _newDesc);
		_logTrans.setProperty("SpecifResult", new CvtBool(_newSpecifRes));
		// updateIECCType runs after every property is written, both here and in undoProperties.
		_logTrans.updateIECCType();
	}

	protected void undoProperties() {
		_logTrans.setProperty("Name",_oldName);
		_logTrans.setProperty("ID", new CvtLong( _oldID));
		_logTrans.setProperty("AutoName", new CvtBool(_oldAutoName));
		_logTrans.setProperty("Delay", _oldDelay);
		_logTrans.setProperty("Fire", _oldFire);
		_logTrans.setProperty("Histo", new CvtBool(_oldHst));
		_logTrans.setProperty("Memory", new CvtBool(_oldMem));
		_logTrans.setProperty("Dyn", new CvtBool(_oldDyn));
		_logTrans.setProperty("SpecifResult", new CvtBool(_oldSpecifRes));
		_logTrans.setProperty("MsgIn", _oldMsgIn);
		_logTrans.setProperty("MsgOut", _oldMsgOut);
		_logTrans.setProperty("Prio", _oldPrio);
		_logTrans.setProperty("Amne", _oldKeepMem);
		_logTrans.setProperty("Seq", new CvtBool(_oldSeq));
		_logTrans.setProperty("Limit", new CvtLong(_oldLimit));
		_logTrans.setProperty("Equi", _oldEqui);
		_logTrans.setProperty("Desc", _oldDesc);
		_logTrans.updateIECCType();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
