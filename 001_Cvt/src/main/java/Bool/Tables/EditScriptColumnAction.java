package Bool.Tables;

import Bool.Cmd.CmdEditScriptOfTable;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.ActionEvent;

/**
 * Une action pour activer l'ajout d'une colonne de résultat dans le model des composants
 */
public class EditScriptColumnAction extends GrifAbstractAction
{
	private PanelEditLog _panel;

	public EditScriptColumnAction(PanelEditLog panel)
	{
		super("DLG_SCRIPT_BOOL_RESULT_COLUMN", ResIcon.getIcon("resultcolumn.gif"));
		_panel = panel;
	}

	@Override
	public void refreshUI()
	{
		// Only an assertion checks that the model provides script results; actionPerformed casts
		// without any check.
		super.refreshUI();
		// le modèle doit fournir les résultats de script
		assert _panel == null 
				|| _panel.getModel() == null 
				|| _panel.getModel() instanceof ModelTableWithScriptItemResultProvider;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ModelTableLogDocListener model = _panel.getModel();
		CmdEditScriptOfTable cmd = new CmdEditScriptOfTable(model.getDoc(), (ModelTableWithScriptItemResultProvider)model);
		// The command is executed first and only then pushed on the undo stack, so undo never
		// holds a command that never ran.
		cmd.firstdo();
		model.getDoc().addCommandUndo(cmd);
	}
}
