/*
 * Menu action that defines beta properties for one logical. Each trigger builds a CmdActionDefine
 * on the logical's document and runs it at once, then hands it to the document's undo history.
 */
package Plugins.Beta61508.Action;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Res.Icon.TxtIcon;

import java.awt.event.ActionEvent;

/**
 * classe d'action qui ouvre la fenère permettant de définir 
 * les propriétés d'un calcul beta.
 */
public class BetaActionDefine extends GrifPluginDefineAction
{

	private static final String ACTION_DEFINE = "beta-61508.define";
	// Constructeur //////////////////////////////////////////////////////

	private Document	_doc	=	null;
	private Logical 	_log	=	null;
	private String		_definePropKey = null;
	/**
	 * The logical and its document must be non-null. This is checked only by assertions, so with
	 * assertions off a null log fails at log.getDoc() instead.
	 */
	public BetaActionDefine(Logical log, String definePropKey)
	{
		super("BETA_PLUGIN_NAME", new TxtIcon("β"));
		assert log != null;
		assert log.getDoc() != null;
		_doc = log.getDoc();
		_log = log;
		_definePropKey = definePropKey;
	}

	//Comportement /////////////////////////////////////////////////////////

	@Override
	public void actionPerformed(ActionEvent e)
	{
		CmdActionDefine cmd = new CmdActionDefine(_doc, _log, _definePropKey);
		cmd.firstdo();
		_doc.addCommandUndo(cmd);
	}

	@Override
	public String getActionKey() {
		return ACTION_DEFINE;
	}

}
