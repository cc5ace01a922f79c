/*
 * Undoable command that stores a beta property set on one logical under a plugin-specific key.
 * firstdo either opens an editing dialog or uses a value given at construction, then records the
 * property change in a command array. undo and redo replay that array.
 */
package Plugins.Beta61508.Action;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.Beta61508.Table.PanelEditTableBetaEnum;

public class CmdActionDefine extends Command
{
	private final CmdArray __cmds ;
	private Logical __log ;
	private String __propKeyDefine ;
	private BetaLogProps __value = null;

	public CmdActionDefine(Document doc, Logical log, String definePropKey){
		this(doc, log, definePropKey, null);
	}
	/**
	 * value must be null or a BetaLogProps, otherwise the cast fails. Null makes firstdo ask the
	 * user through a dialog.
	 */
	public CmdActionDefine(Document doc, Logical log, String definePropKey, Object value){
		super(doc);
		assert value == null || value instanceof BetaLogProps;
		__cmds = new CmdArray(doc);
		__log = log;
		__propKeyDefine = definePropKey;
		__value = (BetaLogProps) value;
	}

	@Override
	public void firstdo()
	{
		// The key combines the logical's data type, the plugin ID and the define key, so each data
		// type and define slot keeps its own stored value.
		String pluginLogPropKey = LogicalDefinePlugin.getLogPropKeyPlugin(__log.getDataType(), "beta-61508", __propKeyDefine);

		if(__value == null){
			PanelEditTableBetaEnum panel = new PanelEditTableBetaEnum(false);
			BetaLogProps props = (BetaLogProps) __log.getProperty(pluginLogPropKey);
			if(props == null){
				__value = new BetaLogProps();
			}
			else{
				__value = props.clone();
			}
			panel.setValue(__value);

			// Creation et affichage de la boite popup par l'intermediaire de l'application
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel, ResBetaPlugin.getString("D1_TITLE_SF"));

			if (box.DoModal())
			{
				__value = panel.getValue();
			}
			else
			{
				// On cancel nothing is changed and the command is flagged as having no effect.
				withoutEffect = true;
				return;
			}
		}

		CmdLogChgDataProperty cmd = new CmdLogChgPluginDefineProperty(_doc, __log, 
				pluginLogPropKey, __value);
		cmd.firstdo();
		__cmds.add(cmd);

		// Turns on the Display/BetaDD document option the first time a beta value is set. This
		// change runs directly and is not put in __cmds.
		if(!_doc.getDocOptions().isProperty("Display", "BetaDD")){
			CmdChgOptionDoc cmdChgOpt = new CmdChgOptionDoc(getDoc(), "Display", "BetaDD", Boolean.TRUE);
			cmdChgOpt.firstdo();
		}
	}

	// Gestion undo / redo //////////////////////////////////////////////////////

	@Override
	public void undo()
	{
		__cmds.undo();
	}

	@Override
	public void redo()
	{
		__cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}



}
