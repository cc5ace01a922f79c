/*
 * Lets the user pick, in a modal dialog, which inputs and outputs of a glue group to remove, then
 * applies that choice as three sub-commands kept for undo and redo. The checked entries are first
 * taken out of the group's glued list through a CmdGlueModify. The chosen inputs are then deleted,
 * followed by the source nodes of the chosen outputs. Redo replays these steps in the same order,
 * and undo runs them in reverse.
 */
package Cvt.Bloc;

import Cvt.Cmd.CmdGlueModify;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;

public class CmdGlueGroupDeleteConnectors extends Command
{
	private final ToolGlueGroup _glueGrp;
	
	private CmdClipboardDelete _deleteIn;
	private CmdClipboardDelete _deleteOut;
	
	private CmdGlueModify _modifGlue;
	
	
	public CmdGlueGroupDeleteConnectors(Document doc, 
									ToolGlueGroup glueGrp)
	{
		super(doc);
		_glueGrp = glueGrp;
	}
	
	@Override
	public void firstdo()
	{
		BoxDeleteConnectorsOfGlue box = new BoxDeleteConnectorsOfGlue(_doc.getAppl().getFrame(), 
				     _glueGrp);
		
		// If the dialog is cancelled, the command is marked without effect and nothing is changed.
		if(box.DoModal() == false)
		{
			withoutEffect = true;
			return;
		}
		
		List<ToolTagOutput> inToBeDeleted = new ArrayList<>();
		
		Set<Map.Entry<ToolTagOutput, JCheckBox>> ins = box.getInputsMap().entrySet();
		
		for(Map.Entry<ToolTagOutput, JCheckBox> entry : ins)
		{
			if(entry.getValue().isSelected())
			{
				inToBeDeleted.add(entry.getKey());
			}
		}
		
		List<ToolTagInput> outToBeDeleted = new ArrayList<>();
		
		Set<Map.Entry<ToolTagInput, JCheckBox>> outs = box.getOutputMap().entrySet();
		
		for(Map.Entry<ToolTagInput, JCheckBox> entry : outs)
		{
			if(entry.getValue().isSelected())
			{
				outToBeDeleted.add(entry.getKey());
			}
		}
		
		// work on a copy so the glue group's own list is left untouched
		
		ArrayList<ToolGraph> newGluedList = new ArrayList<>();
		newGluedList.addAll(_glueGrp.getGluedList());
		newGluedList.removeAll(inToBeDeleted);
		newGluedList.removeAll(outToBeDeleted);
		
		_modifGlue = new CmdGlueModify(_doc, _glueGrp, newGluedList);
		
		_modifGlue.firstdo();
		
		_deleteIn = new CmdClipboardDeleteTools(getDoc(), inToBeDeleted);
		
		_deleteIn.firstdo();
		
		// For outputs, the source nodes are deleted rather than the ToolTagInput entries
		// themselves, unlike the inputs, which are deleted directly.
		List<ToolNode> srcOfOutToBeDeleted = new ArrayList<ToolNode>();
				
		for(ToolTagInput out : outToBeDeleted)
		{
			srcOfOutToBeDeleted.add(out.getSource());
		}
		
		_deleteOut = new CmdClipboardDeleteTools(_doc, srcOfOutToBeDeleted);
		
		_deleteOut.firstdo();
		
		// Recomputes the group's position once its glued list has shrunk.
		_glueGrp.computePosition(0);
		
		addClipArea(_glueGrp);
		
		refresh();
	}
	
	
	@Override
	public boolean isUndoable() {
		return true;
	}
	
	@Override
	public void redo()
	{
		// Sub-commands are replayed in the order firstdo ran them.
		_modifGlue.redo();
		_deleteIn.redo();
		_deleteOut.redo();
		
		_glueGrp.computePosition(0);
		_glueGrp.updateRessources(null);
		
		addClipArea(_glueGrp);
		
		refresh();
	}
	
	@Override
	public void undo()
	{
		// Reverse order: the deleted connectors come back before the glued list is restored.
		_deleteOut.undo();
		_deleteIn.undo();
		_modifGlue.undo();
		
		_glueGrp.computePosition(0);
		_glueGrp.updateRessources(null);
		
		addClipArea(_glueGrp);
		
		refresh();
	}
}
