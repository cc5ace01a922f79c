/*
 * Adds a command to the undo history of the document it returns.
 */
package Computation;

import Cvt.Cmd.Command;

public class ComputeHolderCmd
{
	public void addCommandUndo(Command cmd)
	{
		cmd.getDoc().addCommandUndo(cmd);
	}
}
