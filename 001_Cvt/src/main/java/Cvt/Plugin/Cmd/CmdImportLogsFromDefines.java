/*
 * Abstract undoable import that turns a list of plugin property values into logicals of one data
 * type, either attaching each value to an existing logical of the same name or creating a new
 * logical for it. Subclasses supply the data type, the name and logical for each value, the plugin
 * ID and the property key, plus the records to import when no list was given. firstdo validates
 * each name, lets the user resolve clashes in a conflict dialog, and queues property changes for
 * existing logicals followed by add-and-property commands for new ones. All of these run together
 * at the end, and getCreatedLogicals then maps each value to the logical created for it.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxPasteConflict;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.ConflictRename;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CmdImportLogsFromDefines<T extends PluginLogPropsValue> extends Command {

	/**
	 * Conflict entry that also remembers which imported value caused the clash, so the resolution
	 * loop can route that value.
	 */
	private class MyConflictRename extends ConflictRename
	{
		PluginLogPropsValue propValue;
		public MyConflictRename(PluginLogPropsValue propValue, String name, Integer dataType) {
			super(name, dataType);
			this.propValue = propValue;
		}
	}

	protected final CmdArray _cmds;

	private List<T> _defines;

	/**
	 * Holds only the logicals created by this import, keyed by their source value.
	 */
	protected Map<PluginLogPropsValue, Logical> _createdLogicals;
	public Map<PluginLogPropsValue, Logical> getCreatedLogicals() { return _createdLogicals; }

	public CmdImportLogsFromDefines(Document doc, List<T> defines)
	{
		super(doc);
		_cmds = new CmdArray(doc);

		_defines = defines;
		_createdLogicals = new HashMap<>();
	}

	/**
	 * Without a list, firstdo obtains the records from getRecords.
	 */
	public CmdImportLogsFromDefines(Document doc)
	{
		this(doc, null);
	}

	protected abstract int getDataType();
	protected abstract String getNewName(PluginLogPropsValue value);
	protected abstract String getLocalisation(PluginLogPropsValue value);
	protected abstract String getPluginID();
	protected abstract String getPropKeyDefined();
	protected abstract Logical createLogical(PluginLogPropsValue value, String newName, long newId);
	protected abstract List<T> getRecords(Window parent);	
	
	/**
	 * Conflict dialog reusing the paste-conflict box, with import-specific labels.
	 */
	private class BoxImportConflict extends BoxPasteConflict
	{
		public BoxImportConflict(Window parent) {
			super(parent);
		}
		protected String getLblTitle() { return ResCvt.getString("DLG_PLUGINS_IMPORT_TITLE"); }
		protected String getLblDesc() { return ResCvt.getString("DLG_PLUGINS_IMPORT_WITH_DATA"); }
		protected String getLblUseExisting() { return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_DOCUMENT_DATAS"); }
		protected String getLblUseExistingTooltip() { return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_DOCUMENT_DATAS_TOOLTIP"); }
		protected String getLblCopy() { return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_MODEL_DATAS"); }
		protected String getLblCopyTooltip() { return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_MODEL_DATAS_TOOLTIP"); }
		protected String getLblManual() { return ResCvt.getString("DLG_PLUGINS_IMPORT_USE_CHOICE"); }
	}

	@Override
	public void firstdo() {

		DataManager mng = _doc.getLogicalManager();

		// show dialogbox
		Window parent = Appl.getAppl().getCurrentWindowFocusOwner();

		if (_defines == null)
			_defines = getRecords(parent);

		// A null list, whether passed in or returned by getRecords, ends the command with no
		// effect.
		if (_defines == null)
		{
			withoutEffect = true;
			return;
		}


		// Ids are handed out consecutively and only when a logical is created; if the last id is
		// 41, the first new logical gets 42 and the next one 43.
		long id = mng.getLastID(getDataType()) + 1;


		// Insertion-ordered maps keep conflicts and new logicals in the order of the define list.
		Map<Logical, ConflictRename> conflicts = new LinkedHashMap<>();
		Map<Logical, String> newLogsWithPretendedNames = new LinkedHashMap<>();
		Map<PluginLogPropsValue, Logical> newLogs = new LinkedHashMap<>();
		Map<PluginLogPropsValue, String> existingLogs = new LinkedHashMap<>();

		// scan
		for(PluginLogPropsValue value : _defines)
		{
			// get new name
			String newName = getNewName(value);

			GRIFMessages msgs = new GRIFMessages();
			// An invalid name is reported and then asked for again until it passes; a null or
			// empty answer aborts the whole import, before anything has been queued.
			if (!mng.verifyName(msgs, getDataType(), newName))
			{
				CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), msgs.getMessages());
				boolean loop = true;
				while(loop)
				{
					newName = (String) CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(), 
							ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
							ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
							3,
							null, null, newName); 

					if (newName == null || newName.length() == 0)
					{
						withoutEffect = true;
						return;
					}

					msgs = new GRIFMessages();
					if (!mng.verifyName(msgs, getDataType(), newName))
						CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), msgs.getMessages());
					else
						loop = false;
				}
			}


			// create logical
			Logical log = mng.findByNamespace(getDataType(), newName);
			// A name already present is recorded as a conflict and provisionally mapped to the
			// existing logical; otherwise a logical is built now but only added to the document
			// later.
			if (log != null)
			{
				// logical exists
				conflicts.put(log, new MyConflictRename(value, newName, log.getDataType()));
				existingLogs.put(value, newName);
			}
			else
			{
				log = createLogical(value, newName, id++);
				newLogsWithPretendedNames.put(log, newName);
				newLogs.put(value, log);
			}
		}

		// check conflicts
		if (!conflicts.isEmpty())
		{
			BoxImportConflict box = new BoxImportConflict(parent);
			box.init(_doc, conflicts, newLogsWithPretendedNames);
			// Cancelling the conflict dialog aborts the import; the logicals built so far were
			// never added.
			if (!box.DoModal())
			{
				withoutEffect = true;
				return;
			}

			Set<Map.Entry<Logical, ConflictRename>> entries = conflicts.entrySet();
			for(Map.Entry<Logical, ConflictRename> entry : entries)
			{
				Logical log = entry.getKey();
				MyConflictRename conf = (MyConflictRename) entry.getValue();

				// A value goes to the existing logical the dialog chose unless duplicates were
				// requested or the entry is not connected to the destination; in those cases a new
				// logical is created under the dialog's name.
				if (!box.useDuplicate() && box.isConnectToDest(log))
				{
					// use existing var
					Logical newLog = box.getExistingLog(log);
					assert(newLog != null);

					String newName = newLog.getProperty("Name").toString();
					// Replaces the provisional mapping with the name of the logical chosen in the
					// dialog.
					existingLogs.put(conf.propValue, newName);
				}
				else
				{
					// create new var with new name
					String newName = box.getNewName(log);
					// create new logical
					PluginLogPropsValue propValue = conf.propValue;
					Logical newLog = createLogical(propValue, newName, id++);
					newLogs.put(conf.propValue, newLog);

					// the value goes to the new logical only, not to the existing one
					existingLogs.remove(conf.propValue);
				}
			}
		}


		// fill plugin in existing logics
		for(Map.Entry<PluginLogPropsValue, String> entry : existingLogs.entrySet())
		{
			// The logical is looked up again by name; the if repeats the asserted conditions, so
			// an entry that no longer resolves to a logical of this type is skipped when
			// assertions are off.
			Logical log = mng.findByNamespace(getDataType(), entry.getValue());
			assert(log != null);
			assert(log.getDataType() == getDataType());

			if (log != null && log.getDataType() == getDataType())
			{
				PluginLogPropsValue value = entry.getKey();
				usePluginValue(log, value);
			}
		}

		// create new logics
		for(Map.Entry<PluginLogPropsValue, Logical> entry : newLogs.entrySet())
		{
			PluginLogPropsValue value = entry.getKey();
			Logical log = entry.getValue();

			// Only new logicals are recorded for getCreatedLogicals.
			_createdLogicals.put(value, log);

			// The add command is queued ahead of the property commands for the same logical.
			_cmds.add(new CmdLogDataAdd(_doc, _doc.getLogicalManager(), log));

			// fill plugin in new logics
			usePluginValue(log, value);
		}


		// The document changes only here, when all queued commands run together.
		_cmds.firstdo();
	}

	/**
	 * Queues two property changes: the choice key derived from getPropKeyDefined receives the
	 * plugin ID, and the key built from the plugin ID and that choice key receives the value. They
	 * run only when _cmds.firstdo is called.
	 */
	protected void usePluginValue(Logical log, PluginLogPropsValue value) {
		final String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), getPropKeyDefined());
		_cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, propKeyPluginChoice, getPluginID()));
		final String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(getPluginID(), propKeyPluginChoice);
		_cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, propKeyPlugin, value));
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void redo() {
		_cmds.redo();		
	}
	@Override
	public void undo() {
		_cmds.undo();
	}
}
