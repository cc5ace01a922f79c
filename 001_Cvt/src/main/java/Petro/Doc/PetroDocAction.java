/*
 * Recomputes which commands are enabled for the current selection, including the property command
 * and the simulation actions, and supplies the Petro clipboard paste command.
 */
package Petro.Doc;

import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.ToolGraph;

import Petro.Cmd.OCmdClipboardPaste;
import Petro.OAppl;

import java.util.List;

public class PetroDocAction extends DocumentAction
{
	public PetroDocAction(Document document)
	{
		super(document);
	}
	
	@Override
	public void modifEnabledCommand()
	{
		// A read-only document returns before any recomputation, leaving commands as they were.
		if (getDoc().isReadOnly())
			return;
		
		super.modifEnabledCommand();
		// The cast requires the running application to be an OAppl.
		final OAppl app = (OAppl) getAppl();
		
		// Gestion propriété
		List<ToolGraph> selectedTools = getGraphicManager().getSelectedGraphs();
		boolean subsys = BlocContextualActionsManager.isSubsys(selectedTools);
		// The property command is enabled when exactly one selected graph has modifiable
		// properties, or when the selection is a subsystem.
		app.setEnabledCommand("property", (selectedTools.size() == 1 && selectedTools.get(0).isPropertiesModificable()) || subsys);
		
			
		app.updateSimulActions();
	}

	@Override
	public CmdClipboardPaste getCmdClipboardPaste()
	{
		return new OCmdClipboardPaste(getDoc());
	}

}
