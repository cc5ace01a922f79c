/*
 * Proposes a name from the base name and the next system component id, lets the user replace it
 * when asked, then adds the component through a CmdLogDataAdd kept in _cmds and records it in
 * _log.
 */
package Bool.Cmd;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Cmd.CmdCreateLog;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

/**
 * Creates a system component, named automatically or by the user.
 */
public class CmdCreateSysComp extends CmdCreateLog
{
    public CmdCreateSysComp(Document doc)
    {
        super(doc);
    }

    @Override
    public void firstdo()
    {
        DataManager mng = _doc.getLogicalManager();
        // A last id of 2 gives 3, hence the default name BASE_NAME followed by 3.
        long id = mng.getLastID(DataTypes.SYSCOMPS) + 1;
        String name = BoolLogSysComponent.BASE_NAME + id;
        if (_askForNewName)
        {
            name = getUserName(DataTypes.SYSCOMPS, name);
            // Null means the user cancelled, and no component is made.
            if (name == null)
            {
                withoutEffect = true;
                return;
            }
        }
        BoolLogSysComponent comp = new BoolLogSysComponent();
        updateIdentification(comp, id, name);
        CmdLogDataAdd cmdAdd = new CmdLogDataAdd(_doc, mng, comp);
        cmdAdd.firstdo();
        _cmds.add(cmdAdd);
        _log = comp;
    }
}
