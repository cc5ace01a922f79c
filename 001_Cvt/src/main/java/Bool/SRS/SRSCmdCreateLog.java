/*
 * Creates an SRS: firstdo builds a LogSRS, numbers it one past the highest SRS identifier of the
 * document, and delegates the insertion to a CmdLogDataAdd kept in _cmds.
 */
package Bool.SRS;

import Cvt.Cmd.CmdCreateLog;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

/**
 * Creates a safety requirements specification with the given name.
 */
public class SRSCmdCreateLog extends CmdCreateLog
{
    private final String _name;

    public SRSCmdCreateLog(Document doc, String name)
    {
        super(doc);
        _name = name;
    }

    public LogSRS getCreatedLog()
    {
        return (LogSRS) getLogical();
    }

    @Override
    public void firstdo()
    {
        DataManager mng = _doc.getLogicalManager();
        LogSRS srs = new LogSRS();
        // For example, if the last SRS identifier is 4, the new one gets 5.
        updateIdentification(srs, mng.getLastID(DataTypes.SRS) + 1, _name);
        CmdLogDataAdd cmdAdd = new CmdLogDataAdd(_doc, mng, srs);
        cmdAdd.firstdo();
        _cmds.add(cmdAdd);
        _log = srs;
    }
}
