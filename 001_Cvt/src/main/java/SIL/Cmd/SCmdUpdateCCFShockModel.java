/*
 * Switches every CCF logical between the SHOCK_MODEL_TOTAL and BETA_TOTAL types to match the
 * document option ComputeResults/UseCCFWithShock, as one undoable command. firstdo applies each
 * type change immediately and keeps it in a CmdArray, which undo and redo replay.
 */
package SIL.Cmd;

import Bool.Doc.CCFType;
import Bool.Doc.LogCCF;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

public class SCmdUpdateCCFShockModel extends Command {
	private CmdArray _cmds;

	public SCmdUpdateCCFShockModel(Document doc) {
		super(doc);
		_cmds =new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		DataManager mng=getDoc().getLogicalManager();
		// CCF logicals
		for (Object log : mng.collect(DataTypes.CCF)) {
			LogCCF ccf=(LogCCF)log;
			boolean withShockModel=getDoc().getDocOptions().isProperty("ComputeResults", "UseCCFWithShock");
			boolean isShockModel=ccf.getCCFType()== CCFType.SHOCK_MODEL_TOTAL;
			// The CCF is skipped when the option and its type already agree: the option is on and
			// the type is SHOCK_MODEL_TOTAL, or the option is off and the type is anything else.
			if(!(withShockModel^isShockModel)){
				continue;
			}
			CCFType type =  withShockModel?CCFType.SHOCK_MODEL_TOTAL:CCFType.BETA_TOTAL;
			CmdLogChgDataProperty cmd=new CmdLogChgDataProperty(_doc, ccf, "Type", type);
			cmd.firstdo();
			_cmds.add(cmd);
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

	@Override
	public boolean noEffect() {
		return _cmds.noEffect();
	}
	
}
