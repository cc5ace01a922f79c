/*
 * Contract for a panel part bound to a Logical: it receives the log, data manager and command
 * register, moves values between itself and the log, verifies them and refreshes its texts.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

import javax.swing.JComponent;

/**
 * Note : Les SComponentProperty font aussi le travail des méthodes setLogicalManager et setCmdRegister. 
 */
@Deprecated
public interface SComponentForSILPanel extends WithUpdateLog {
	void setLogical(Logical log);	
	void setLogicalManager(DataManager mng);	
	void saveToLogical();
	void setCmdRegister(CmdRegister cmdRegister);	
	boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds);
	void refreshUI();
	default JComponent getComponent() {return (JComponent)this;}
}
