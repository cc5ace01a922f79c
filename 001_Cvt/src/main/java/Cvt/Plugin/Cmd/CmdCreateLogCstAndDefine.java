/*
 * Lets the user define a constant through a plugin's value-edit panel, then either reuses an
 * existing constant whose stored plugin properties match by data path or creates a new one.
 * firstdo shows the panel in a modal dialog and scans the manager's constants that name this
 * plugin under the "Init" choice key. If none matches, it asks for a name, creates a float
 * constant and tags it with the plugin ID and the chosen properties. Every sub-command is gathered
 * in one CmdArray, which undo and redo replay as a whole and which each cancel path undoes. getLog
 * returns the reused or created constant after firstdo.
 */
package Cvt.Plugin.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.Compare.CvtDifferences;

import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.Iterator;

public class CmdCreateLogCstAndDefine extends Command {

	private CmdArray _cmds;
	private DataManager _mng;
	private LogicalDefinePlugin _plugin;
	private LogCst _log;
	private PluginLogPropsValue _defaultValue;
	/**
	 * Property key under which a constant records the ID of the plugin that initializes it, built
	 * for constants with the "Init" choice.
	 */
	private String PLUGIN_CHOICE_INIT_KEY = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init");

	public CmdCreateLogCstAndDefine(Document doc, GRIFPlugin plugin)
	{
		super(doc);
		_mng = doc.getLogicalManager();
		assert(_mng != null);

		_cmds = new CmdArray(_doc);

		// The plugin must be a LogicalDefinePlugin, otherwise the cast fails here at construction.
		_plugin = (LogicalDefinePlugin) plugin;
	}

	/**
	 * Optional starting value for the panel; when left null, firstdo falls back to the plugin's
	 * static default for constants, and either way the panel receives a clone.
	 */
	public void setDefaultLogProps(PluginLogPropsValue logProps)
	{
		_defaultValue = logProps;
	}

	public LogCst getLog()
	{
		return _log;
	}

	@Override
	public void firstdo()
	{
		final String pluginID = _plugin.getPluginID();

		final Window window = Appl.getAppl().getCurrentModal();

		// init plugin's commands
		final Command cmd = _plugin.initCmdPlugins();
		if (cmd != null)
			_cmds.add(cmd);

		// edit pluginProps
		final IPluginLogPropsValueEditPanel panel = _plugin.getPanelEditLogPropsValue();
		panel.setValue((_defaultValue != null) ? _defaultValue.clone() : LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(DataTypes.CSTS, pluginID).clone());

		// Modification de la valeur par panel
		final DefaultBoxDialogEx box = new DefaultBoxDialogEx(window, panel);
		// A cancelled dialog undoes whatever was queued and marks the command as having no effect,
		// as do the other early returns below.
		if (!box.DoModal())
		{
			undo();
			withoutEffect = true;
			return;
		}

		final PluginLogPropsValue selectedlogProps = panel.getValue();
		if (selectedlogProps == null)
		{
			undo();
			withoutEffect = true;
			return;
		}

		// Recherche si une constante avec les memes PluginProps existe deja
		final String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, PLUGIN_CHOICE_INIT_KEY);
		for (final Iterator<? extends Logical> cstsIt = _mng.iterator(DataTypes.CSTS); cstsIt.hasNext();)
		{
			final Logical cst = cstsIt.next();

			// Calling equals on pluginID means a constant with no plugin recorded is simply
			// skipped.
			if (!pluginID.equals(cst.getProperty(PLUGIN_CHOICE_INIT_KEY)))
				continue;

			final PluginLogPropsValue pluginProps = (PluginLogPropsValue) cst.getProperty(propKeyPlugin);

			// The first constant whose properties match by data path is reused and the scan stops;
			// no constant is then created and no further command is queued.
			if (selectedlogProps.equalsDataPath(pluginProps, new CvtDifferences(selectedlogProps, pluginProps)))
			{
				_log = (LogCst)cst;
				break;
			}
		}

		// Creation de la constante
		if (_log == null)
		{
			// Name par defaut
			String newName = null;
			// A proposed name exists only when the panel is the constant edit panel.
			if (panel instanceof PluginLogCstValueEditPanel)
				newName = ((PluginLogCstValueEditPanel)panel).getLogName();

			// Name fallback chain: a taken name is replaced by an available one searched from 1, a
			// null or empty name starts from "Cst", and a name that fails verification is
			// normalized.
			if ((newName != null) && (_mng.findByName(DataTypes.CSTS, newName) != null))
				newName = _mng.findAvailableName(newName, DataTypes.CSTS, 1L);
			if ((newName == null) || newName.isEmpty())
				newName = _mng.findAvailableName("Cst", DataTypes.CSTS, 1L);

			if (!_mng.verifyName(DataTypes.CSTS, newName))
				newName = getDoc().getLogicalManager().normalizeName(DataTypes.CSTS, newName);

			// Edition de name
			newName = CvtOptionPane.showInputDialog(window, ResCvt.getString("GLOBAL_NAME"), newName);

			// Ajout de la constante
			GRIFMessages msgs = new GRIFMessages();
			// The typed name is checked again because the user may have changed it; the messages
			// explain any rejection.
			if (!_mng.verifyName(msgs, DataTypes.CSTS, newName)) 
			{
				CvtOptionPane.showMessageDialog(window, msgs.getMessages());
				undo();
				withoutEffect = true;
				return;
			}

			// A name that already belongs to a constant is refused rather than reused.
			Logical existing = _mng.findByName(DataTypes.CSTS, newName);
			if (existing != null)  {
				CvtOptionPane.showMessageDialog(window, ResCvt.getString("DLG_MSG_PARAM_ALREADY_EXIST")); //$NON-NLS-1$
				undo();
				withoutEffect = true;
				return;
			}

			// The new constant starts at 0.0 as a float with rate dimension; createVar must return
			// a LogCst for the cast to hold.
			_log = (LogCst)_mng.createVar(newName, 0.0, CvtDomain.FLOAT, CvtDimension.RATE, true);

			CmdLogDataAdd createCstCmd = new CmdLogDataAdd(_doc, _mng, _log);
			// Each sub-command is run at once and then queued, so undo can reverse it.
			createCstCmd.firstdo();
			_cmds.add(createCstCmd);

			// set plugin key
			CmdLogChgDataProperty setPluginCmd = new CmdLogChgDataProperty(_doc, _log, PLUGIN_CHOICE_INIT_KEY, _plugin.getPluginID(), true);
			setPluginCmd.firstdo();
			_cmds.add(setPluginCmd);


			// set plugin props
			CmdLogChgPluginDefineProperty setPluginPropsCmd = new CmdLogChgPluginDefineProperty(getDoc(), _log, propKeyPlugin, selectedlogProps, msgs);
			if (msgs.containsErrors())
			{
				undo();
				withoutEffect = true;
				return;
			}
			setPluginPropsCmd.firstdo();
			_cmds.add(setPluginPropsCmd);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

}
