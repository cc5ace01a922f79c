/*
 * Sets which BDD commands are enabled from the "ConnectedComp" option under "BDDComp". Connect and
 * init are enabled only while disconnected; disconnect, update and components only while
 * connected.
 */
package Bool.Doc;

import Cvt.Appl;
import Cvt.Document;
import Cvt.DocumentAction;

public class BoolDocumentAction
 extends DocumentAction
{
	public BoolDocumentAction(Document document)
	{
		super(document);
	}

	@Override
	public void modifEnabledCommand()
	{
		super.modifEnabledCommand();
		// Read-only documents stop here and keep the state the parent set.
		if (getDoc().isReadOnly())
		  return;

    boolean isConnected = getAppl().getApplOptions().isProperty("BDDComp", "ConnectedComp");
    Appl appl = Appl.getAppl();
    appl.setEnabledCommand("connectBDD", ! isConnected);
    appl.setEnabledCommand("deconnectBDD", isConnected);
    appl.setEnabledCommand("initBDD", ! isConnected);
    appl.setEnabledCommand("updateBDD", isConnected);
    appl.setEnabledCommand("componentsBDD", isConnected);
	}

}
