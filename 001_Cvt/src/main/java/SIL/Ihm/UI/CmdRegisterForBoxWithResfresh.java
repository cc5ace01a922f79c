/*
 * Records commands through the parent register, then calls refreshParameter for each property the
 * command touches. refreshParameter does nothing here, so subclasses decide what refreshing means.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Cmd.DefaultCmdLogModifier;
import Cvt.Document;

import Util.Logging.Loggeur;

import java.util.logging.Level;

public class CmdRegisterForBoxWithResfresh extends CmdRegister.CmdRegisterForBox {
	public CmdRegisterForBoxWithResfresh(CmdArray cmds) {
		super(cmds);
	}
	
	public CmdRegisterForBoxWithResfresh(CmdRegister delegate) {
		super(delegate);
	}
	
	public void refreshParameter(String propKey) {

	}
	@Override
	public void addCommandUndo(Document doc, Command cmd, String... properties) {
		super.addCommandUndo(doc, cmd, properties);
		// Refreshing happens only with explicit properties or a DefaultCmdLogModifier. The cast
		// below relies on this test, and any other command passed without properties refreshes
		// nothing.
		if ((properties != null && properties.length != 0) || cmd instanceof DefaultCmdLogModifier){
			// Sans propriétés explicites, on rafraîchit la propriété portée par la commande
			if (properties == null || properties.length == 0) {
				String propKey = ((DefaultCmdLogModifier) cmd).getPropertyKey();
				if (propKey == null) {
					Loggeur.log(Level.WARNING, "DefaultCmdLogModifier without properties " + cmd.toString() + " " + cmd.getClass());
					// A null key logs a warning, fails when assertions are enabled, and otherwise
					// returns without refreshing.
					assert false;
					return;
				}
				refreshParameter(propKey);
			} else {
				for (String prop : properties) {
					refreshParameter(prop);
				}
			}
			
		}
	}
}
