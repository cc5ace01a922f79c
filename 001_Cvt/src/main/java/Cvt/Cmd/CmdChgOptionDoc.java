/*
 * Undoable command that replaces the document's options, keeping for undo a clone of the options
 * taken at construction. firstdo takes one of three paths. A ready-made option set is applied
 * directly. A single key/id value is applied to a fresh clone unless it equals the old value.
 * Otherwise the option dialog is shown and, if it is confirmed, the options the document holds
 * afterwards are cloned as the new set. redo and undo both pass through updateOption with the two
 * sets swapped, which also copies the options into the application options when the "Synchroappl"
 * flag is true.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;

import java.awt.EventQueue;

public class CmdChgOptionDoc extends Command
{
	protected OptionsTools _newOpt, _oldOpt;
	protected Object _newVal;
	protected String _key,_id;

	public CmdChgOptionDoc(Document doc)
	{
		super(doc);
		// The clone is taken when the command is built, so later edits to the document options do
		// not alter the state that undo restores.
		_oldOpt = doc.getDocOptions().clone();
	}

	public CmdChgOptionDoc(Document doc, OptionsTools newOpt)
	{
		super(doc);
		_oldOpt = doc.getDocOptions().clone();
		_newOpt = newOpt;
	}

	public CmdChgOptionDoc(Document doc, String key, String id, Object val)
	{
		super(doc);
		_oldOpt = doc.getDocOptions().clone();
		_key = key;
		_id = id;
		_newVal = val;
	}

	public void firstdo()
	{
		Appl appl = _doc.getAppl();


		if (_newOpt != null)
		{
			redo();
			return;
		}

		if (_key != null)
		{
			Object oldVal = _oldOpt.getProperty(_key,_id);
			// Reference equality covers two nulls and the same object, and the equals test below
			// covers distinct equal objects; either case leaves the command without effect.
			if (oldVal == _newVal)
			{
				withoutEffect = true;
				return;
			}

			if (oldVal != null && _newVal != null && oldVal.equals(_newVal))
			{
				withoutEffect = true;
				return;
			}
			_newOpt = _doc.getDocOptions().clone();
			_newOpt.setProperty(_key,_id,_newVal);
			redo();
			return;
		}

		BoxDialog box = appl.getOptionManager().getOptionBox(appl.getFrame(),_doc);
		box.setTitle(ResCvt.getString("MENU_TOOLS_OPTIONS_DOC"));
		if (box.DoModal())
		{
			// The new set is whatever the document holds once the dialog closes. redo is not
			// called on this path, so the propagation and refresh steps are repeated inline here.
			_newOpt = _doc.getDocOptions().clone();
			_doc.getDocOptions().changeIndice();

			if ((Boolean)appl.getApplOptions().getProperty("Options", "Synchroappl"))
			{
				appl.getDocOptions().copy(_newOpt, false);
				appl.getDocOptions().changeIndice();
			}
			_doc.setModified(true);
			appl.updateAllView();
			appl.updateAllPanels();


			updateLater();

			_doc.doAfterOptionChanged(_oldOpt, _newOpt);

		}
		else
			withoutEffect = true;
	}

	public boolean isUndoable()
	{
		return true;
	}

	public void redo()
	{
		updateOption(_oldOpt, _newOpt);
	}

	public void undo()
	{
		updateOption(_newOpt, _oldOpt);
	}

	private void updateOption(OptionsTools oldOpt, OptionsTools newOpt)
	{
		Appl appl = _doc.getAppl();

		// Centralised-use options for this document are cleared before the new set is copied in.
		_doc.getAppl().getCentralisedUseMode().clearOptions(_doc);
		_doc.getDocOptions().copy(newOpt, false);
		_doc.getDocOptions().changeIndice();

		if ((Boolean) appl.getApplOptions().getProperty("Options", "Synchroappl"))
		{
			appl.getDocOptions().copy(newOpt, false);
			appl.getDocOptions().changeIndice();
		}
		_doc.doAfterOptionChanged(oldOpt, newOpt);
		_doc.setModified(true);
		updateLater();
	}

	private void updateLater()
	{
		// The view and tree-panel refresh is deferred to the Swing event queue, so it runs after
		// the current event has finished.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				_doc.getAppl().updateAllView();

				if (_doc.getAppl().getArboPanel() != null)
				{
					_doc.getAppl().getArboPanel().repaint();
				}

			}
		});
	}

}
