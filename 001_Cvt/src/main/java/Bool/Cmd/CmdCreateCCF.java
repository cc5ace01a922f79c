/*
 * Picks the next free id and a default name, lets the user rename it when asked, adds the CCF
 * through CmdLogDataAdd and then opens CmdEditCCF; cancelling the edit undoes the add, so nothing
 * stays in the document.
 */
package Bool.Cmd;

import Bool.Doc.LogCCF;

import Cvt.Cmd.CmdCreateLog;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

/**
 * Creates a common cause failure and opens its edition; a cancelled edition creates nothing.
 */
public class CmdCreateCCF extends CmdCreateLog
{
    private boolean _allowImpactedChange = true;

    public CmdCreateCCF(Document doc)
    {
        super(doc);
    }

    /** Whether the failure modes of the new CCF may be chosen in its edition. */
    public void setAllowImpactedChange(boolean allowImpactedChange)
    {
        _allowImpactedChange = allowImpactedChange;
    }

    @Override
    public void firstdo()
    {
        DataManager mng = _doc.getLogicalManager();
        // One past the last CCF id: a last id of 4 gives 5, and the default name is the base name
        // followed by 5.
        long id = mng.getLastID(DataTypes.CCF) + 1;
        LogCCF ccf = new LogCCF();
        String name = ccf.getBaseName() + id;
        if (_askForNewName)
        {
            name = getUserName(DataTypes.CCF, name);
            // A null name means the naming dialog was cancelled; nothing has been added yet.
            if (name == null)
            {
                withoutEffect = true;
                return;
            }
        }
        updateIdentification(ccf, id, name);
        CmdLogDataAdd cmdAdd = new CmdLogDataAdd(_doc, mng, ccf);
        cmdAdd.firstdo();
        _cmds.add(cmdAdd);
        CmdEditCCF cmdEdit = new CmdEditCCF(_doc, ccf);
        cmdEdit.setAllowImpactedChange(_allowImpactedChange);
        cmdEdit.firstdo();
        if (cmdEdit.noEffect())
        {
            // The add has already run, so it is undone here; _log stays unset.
            _cmds.undo();
            withoutEffect = true;
            return;
        }
        _cmds.add(cmdEdit);
        _log = ccf;
    }
}
