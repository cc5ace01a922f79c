package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Window;

/**
 * To all commands who create an logical data. Most of command who add a
 * logical data (CmdLogDataAdd) also updates the mediator or call a subCmd
 * (or a family) and can create a sub-graphic. Those Command must herit
 *
 * This command and child throw a task : add an automatic name. To get it @see
 * getUserName
 */
public abstract class CmdCreateLog extends Command
{

	/**
	 * Refers created command.
	 */
	protected final CmdArray _cmds;

	/**
	 * Logical created by CmdCreateLog
	 */
	protected Logical _log;

	/**
	 * To create / duplicate, ask for a new name (not: automatique naming without
	 * possibility to call an user
	 */
	protected boolean _askForNewName;

	/**
	 * Initialize the subcmd
	 *
	 * @param doc
	 *            the associated Document
	 */
	public CmdCreateLog(Document doc)
	{
		super(doc);
		// Sub-commands collected here are what undo() and redo() replay.
		_cmds = new CmdArray(doc);
		_log = null;
	}

	/**
	 * Set the _askForNewName flag
	 *
	 * @param ask Is need to ask for a name
	 */
	final public void setAskNewName(boolean ask)
	{
		_askForNewName = ask;
	}

	/**
	 * @return the created log
	 */
	final public Logical getLogical()
	{
		return _log;
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public final boolean isUndoable()
	{
		return true;
	}

	/**
	 * Display a dialog box until the user gives a valid and unused name.
	 *
	 * @param dataType
	 *            data type
	 * @param name
	 *            the initial proposed name before asking to the user
	 * @return Userchoice for this name
	 */
	protected String getUserName(final int dataType, final String name)
	{
		String newName;
		final DataManager mng = _doc.getLogicalManager();
		final Window parent = Appl.getAppl().getCurrentWindowFocusOwner();

		// The dialog opens on a name proposed by the manager from the given one.
		newName = mng.getNewName(name, dataType);
		// This loops until the name is valid and unused. Cancelling returns null.
		while (true)
		{
			newName = CvtOptionPane.showInputDialog(getView(),
			                                                ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
			                                                newName);

			if (newName == null)
			{
				return null;
			}

			final GRIFMessages msgs = new GRIFMessages();
			// On an invalid name the manager's messages are shown and the question is asked again.
			if (!mng.verifyName(msgs, dataType, newName))
			{
				CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
				continue;
			}

			// The name must be unused within the namespace of this data type.
			final Logical found = mng.findByNamespace(dataType, newName);
			if (found == null)
				return newName;

			CvtOptionPane.showMessageDialog(parent,
			                                        ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
		}
	}

	/**
	 * Update the identification of a logical.
	 *
	 * @param log Logical to update
	 * @param id id to set
	 * @param name name to set
	 */
	protected void updateIdentification(Logical log, long id, String name)
	{
		log.setProperty("Name", name);
		// The ID property is expected to be a CvtLong and is changed in place.
		CvtLong ID = (CvtLong) log.getProperty("ID");
		CvtLong IDTest = new CvtLong(-1L);
		// If the name matches the base naming, the ID taken from IDTest is kept. Otherwise the
		// given id is used and the autoname is updated.
		if (log.isBaseName(name, IDTest))
		{
			ID.setValue(IDTest.Long());
		}
		else
		{
			ID.setValue(id);
			log.updateAutoname();
		}
	}

}
