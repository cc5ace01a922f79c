package SIL.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.SSIF;
import SIL.Ihm.SIFPanel;

/**
 * @startuml
 * left to right direction
 * 
 * class Command
 * class SCmdEditSIF {
 * }
 * 
 * Command <|-- SCmdEditSIF
 * @enduml
 */
public class SCmdEditSIF extends Command {

	/** Les commandes */
	private final CmdArray _cmds = new CmdArray(getDoc());

	/** Le logical */
	private final Logical _ssif;
	
	/**
	 * Constructor
	 * 
	 * @param doc  le {@link Document} parent
	 * @param ssif le {@link SSIF} à éditer
	 */
	public SCmdEditSIF(Document doc, SSIF ssif) {
		super(doc);
		_ssif = ssif;
	}

	/**
	 * @see Command#firstdo()
	 */
	@Override
	public void firstdo() {
		SIFPanel panel = new SIFPanel();

		// The panel registers its changes into _cmds as they are made, so they apply before the
		// dialog closes.
		CmdRegister reg = new CmdRegister.CmdRegisterForBox(_cmds);
		panel.setCmdRegister(reg);

		// le log manager bien sur
		panel.setLogicalManager(getDoc().getLogicalManager());

		// On lie le panel au logical
		panel.setLogical(_ssif);

		// Pas de sauvegarde à la perte du focus.
		panel.setSaveOnFocusLoss(false);

		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getDoc().getAppl().getFrame(), panel);
		// On cancel the changes already applied are undone and the command has no effect.
		if (!box.DoModal()) {
			_cmds.undo();
			withoutEffect = true;
		}
	}

	/**
	 * @see Command#undo()
	 */
	@Override
	public void undo() {
		_cmds.undo();
	}

	/**
	 * @see Command#redo()
	 */
	@Override
	public void redo() {
		_cmds.redo();
	}

	/**
	 * @see Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() {
		return true;
	}
}
