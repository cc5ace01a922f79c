/*
 * Command that replaces a profile property (an OTabProfile) on a logical and keeps the
 * format-logical user links consistent. firstdo records the old value and the format logicals it
 * references. It then compiles the new profile into new format logicals plus internal
 * sub-commands, and applies the change. redo and undo swap which set of format logicals loses
 * users and which gains them around the property write. An unchanged value, a null compile result
 * or a compile exception marks the command as without effect and undoes the sub-commands.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdLogModifierProfile extends CmdLogChgPropertyEX implements CmdFailable {
	private final Collection<FormatLogicals> _oldFormatLogicals = new ArrayList<FormatLogicals>();
	private final Collection<FormatLogicals> _newFormatLogicals = new ArrayList<FormatLogicals>();

	public CmdLogModifierProfile(Document doc) {
		super(doc);
	}

	public CmdLogModifierProfile(Document doc, Logical log, String propKey, OTabProfile newVal) {
		super(doc, log, propKey, newVal);
	}

	@Override
	public CmdLogModifierProfile clone() {
		return new CmdLogModifierProfile(_doc, _log, _key, (OTabProfile) _nVal);
	}

	/**
	 * Static, so every instance shares one helper. getCompilHelper re-initialises it on each call
	 * with the current document's logical manager and logical, so its state reflects whichever
	 * command asked last.
	 */
	private static OCompilHelper _oCompil = null;

	public OCompilHelper getCompilHelper() {
		if (_oCompil == null)
			_oCompil = new OCompilHelper();
		_oCompil.init(_doc.getLogicalManager(), _log);
		return _oCompil;
	}

	@Override
	public void firstdo() {
		// An unchanged value stops here, before any compilation is attempted.
		if (!recupChangeValue()) {
			undoOtherCmds();
			withoutEffect = true;
			return;
		}
		try {
			CvtPair<List<FormatLogicals>, CmdArray> ret = OTabProfile.compile(_doc, _log, (OTabProfile) _nVal, getCompilHelper(),
					true);
			// A null result means compilation failed without throwing. Sub-commands are undone and
			// _isFailed is set, which the CmdFailable contract exposes.
			if (ret == null) {
				undoOtherCmds();
				withoutEffect = true;
				_isFailed = true;
				return;
			}
			_newFormatLogicals.addAll(ret.getE1());
			_internCmds.addAll(ret.getE2());
		} catch (GrifException e) {
			CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(), e.getMessage());
			undoOtherCmds();
			withoutEffect = true;
			_isFailed = true;
			return;
		}
		myRedo();
	}

	protected boolean recupChangeValue() {
		_oVal = _log.getProperty(_key);
		// Equality is judged by CvtProperties.equals. A false return is what firstdo treats as no
		// effect.
		if (CvtProperties.equals(_oVal, _nVal))
			return false;
		if (_oVal != null) {
			// The old profile gathers the format logicals it references into _oldFormatLogicals.
			// Redo can then remove their users and undo can restore them. A null old value leaves
			// the list empty.
			RecupFL recupFL = new RecupFL(_oldFormatLogicals);
			((CompilFormater) _oVal).compilFormat(recupFL);
		}
		return true;
	}

	private void myRedo() {
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		// willBeModified and modified bracket the change. Old users are dropped before the new
		// value is set, and new users are added after it.
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		// Unlike myRedo, redo replays the internal compile commands first, before the property
		// event is raised.
		redoOtherCmds();
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		// The event carries new then old, mirroring redo. Internal commands are undone only after
		// the property is restored, which is the reverse of redo's order.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_newFormatLogicals);
		_log.setProperty(_key, _oVal);
		FormatLogicals.addUsers(_oldFormatLogicals);
		_mng.modified(logEvt);
		undoOtherCmds();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogModifierProfile";
	}
}
