/*
 * Base command for editing a period's name, description, start ("t0") and length through a modal
 * panel; each subclass only supplies the dialog. firstdo fills the panel from the period while
 * recording the old values, then reads the new values back, compiles the expression texts and
 * applies them through myRedo. Undo and redo swap the old and new values together with the panel's
 * inner commands. Each swap is bracketed by willBeModified and modified notifications on the
 * provider seen as a Logical, and is followed by moving the users of the format logicals.
 */
package Petro.Planning.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Petro.Planning.Box.CvtPanelEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CvtCmdEditPeriod
extends Command implements CmdCancelable
{
	private boolean _showBox = true;
	/**
	 * Holds commands the panel records while it is open (toDlg hands it this array); they are
	 * undone and redone together with the property change.
	 */
	protected CmdArray				_innerCmds;
	protected CvtPeriodsProvider	_log;
	protected CvtPeriodSet			_periodSet;
	protected CvtPeriod				_period;
	/**
	 * Old and new t0 and length expressions; when switching between states, their users are
	 * removed and added as a group.
	 */
	protected Collection<FormatLogicals>	_oldFormatLogicals, _newFormatLogicals;
	private String _oldName, _newName;
	private String _oldDesc, _newDesc;
	private FormatLogicals _oldT0, _newT0;
	private FormatLogicals _oldLength, _newLength;
	/**
	 * Set only when the dialog is dismissed, so wrappers can tell a cancel apart from a hidden
	 * box, although both leave the command without effect.
	 */
	private boolean _isCanceled = false; 
	
	public CvtCmdEditPeriod(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet, CvtPeriod period)
	{
		super(doc);
		_showBox = true;
		_innerCmds = new CmdArray(_doc);
		_oldFormatLogicals = new ArrayList<FormatLogicals>(); 
		_newFormatLogicals = new ArrayList<FormatLogicals>();

		_log = provider;
		_periodSet = periodSet;
		_period = period;
	}

	public CvtPeriodsProvider getCvtPeriodsProvider()
	{
		return _log;
	}

	public CvtPeriodSet getCvtPeriodSet()
	{
		return _periodSet;
	}

	public CvtPeriod getCvtPeriod()
	{
		return _period;
	}

	public void setShowBox(boolean show)
	{
		_showBox = show;
	}

	protected abstract DefaultBoxDialogEx getDlg();

	/**
	 * With the box hidden no new value is read, so the command has no effect.
	 */
	public void firstdo() 
	{
		if(_showBox)
		{
			DefaultBoxDialogEx dlg = getDlg();
			CvtPanelEditPeriod panel = (CvtPanelEditPeriod)dlg.getPanel();

			// toDlg must run before DoModal, because it both fills the panel and records the old
			// values that undo restores.
			toDlg(panel);
			if(!dlg.DoModal())
			{
				withoutEffect = true;
				_isCanceled = true;
				return;
			}
			fromDlg(panel);
		}
		else
		{
			withoutEffect = true;
			return;
		}
		myRedo();
	}

	protected void toDlg(CvtPanelEditPeriod dlg)
	{
		_oldName = _period.getName();
		dlg.setNamePeriod(_oldName);
		_oldDesc = _period.getDesc();
		dlg.setDesc(_oldDesc);
        // t0 and length are stored as FormatLogicals expressions and are shown to the user as
        // their formatted text.
        _oldT0 = _period.getFLProperty("t0");
        dlg.setT0(_oldT0.getFormatedText());
        _oldLength = _period.getFLProperty("length");
        dlg.setLength(_oldLength.getFormatedText());
        _oldFormatLogicals.add(_oldT0);
        _oldFormatLogicals.add(_oldLength);
		// The panel receives _innerCmds, so edits it makes itself become part of this command's
		// undo history.
		dlg.init(_doc.getLogicalManager(), _innerCmds);
	}

	protected void fromDlg(CvtPanelEditPeriod dlg)
	{
		_newName = dlg.getNamePeriod();
		_newDesc = dlg.getDesc();
		_newT0 = new FormatLogicals(dlg.getT0());
		_newLength = new FormatLogicals(dlg.getLength());
		List<FormatLogicals> lstCsts = new ArrayList<FormatLogicals>();
        lstCsts.add(_newT0);
        lstCsts.add(_newLength);
		
        // The compile helper is initialised with the provider as its context and aimed at
        // expressions before any text is compiled.
        FormatLogsCompileHelper compil = getCompilHelper();
        compil.init(_doc.getLogicalManager(), (Logical)_log);
		compil.setTarget(compil.getExpressionTarget());

		for(FormatLogicals fl : lstCsts)
            if(fl!=null && fl.getText()!=null && fl.getText().length()>0)
                compil.action(fl);
        
		_newFormatLogicals.addAll(lstCsts);
	}

	public FormatLogsCompileHelper getCompilHelper()
	{
		return	_doc.getLogicalManager().getCompileHelper();
	}

	private void myRedo()
	{
		DataManager math = _doc.getLogicalManager();
		// The same event object goes to willBeModified and to modified, so listeners see the
		// provider's change as one bracketed update.
		LogEvent evt = new LogEvent((Logical)_log, true);
		math.willBeModified(evt);
		redoProperties();
		math.modified(evt);
		// Users are moved from the old expressions to the new ones only after the properties
		// change, so the dependencies follow the values the period now holds.
		FormatLogicals.delUsers(_oldFormatLogicals);
        FormatLogicals.addUsers(_newFormatLogicals);
		_doc.setModified(true);
		refresh();
	}

	public final void undo() 
	{
		DataManager math = _doc.getLogicalManager();
		LogEvent evt = new LogEvent((Logical)_log, true);
		math.willBeModified(evt);
		undoProperties();
		math.modified(evt);
		// Inner commands are undone after the properties are restored, the reverse of redo, which
		// replays them before myRedo.
		_innerCmds.undo();
		FormatLogicals.delUsers(_newFormatLogicals);
		FormatLogicals.addUsers(_oldFormatLogicals);
		_doc.setModified(true);
		refresh();
	}

	public final void redo() 
	{
		_innerCmds.redo();
		myRedo();
	}

	/**
	 * Subclasses that override these two methods change what undo and redo swap; both run inside
	 * the notification bracket.
	 */
	protected void undoProperties() 
	{
		_period.setName(_oldName);
		_period.setDesc(_oldDesc);
		_period.setProperty("t0", _oldT0);
		_period.setProperty("length", _oldLength);
	}

	protected void redoProperties() 
	{
		_period.setName(_newName);
		_period.setDesc(_newDesc);
		_period.setProperty("t0", _newT0);
		_period.setProperty("length", _newLength);
	}
	
	public boolean isUndoable() { return true; }

	public boolean isCanceled() 
	{
		return _isCanceled;
	}
}
