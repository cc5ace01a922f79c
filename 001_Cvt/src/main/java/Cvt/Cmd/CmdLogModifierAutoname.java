/*
 * Turns a logical's AutoName flag on or off through a list of sub-commands. When it is turned on,
 * the name it would then get is first checked against other logicals, and a clash throws before
 * anything is queued. After that check a property change for AutoName is queued in _cmds and, when
 * enabling, one for Name as well, and both are handed to the parent firstdo. Turning the flag off
 * queues only the AutoName change and leaves the current name as it is.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Exception.GrifRuntimeException;

/**
 *
 * Change la propriété AutoName et, si elle est activée, s'assure s'il le faut qu'il n'y a pas de conflit
 * de nom avant de renommer la donnée.
 *
 */
public class CmdLogModifierAutoname extends AbstractCmdListLogModifier
{
    /**
     * Data types searched for a name clash when conflict management is on; _type alone is searched
     * when this is null or conflicts are not managed.
     */
    private int[] _conflictTypes;
    private int _type;

    public CmdLogModifierAutoname(Document doc)
    {
        super(doc);
    }

    public CmdLogModifierAutoname(Document doc, boolean newAutoName, Logical log, int type, int[] conflictTypes)
    {
        super(doc, log);
        _nVal = new CvtBool(newAutoName);
        _key = "AutoName";

        _conflictTypes = conflictTypes;
        _type = type;
    }

    public void firstdo()
    {
        final boolean actualAutoName = _log.getBoolProperty("AutoName");

        boolean newAutoVal = ((CvtNumber) _nVal).Bool();

        if (newAutoVal == actualAutoName)
        {
            withoutEffect = true; // operation without effect (Exemple changing
                                  // checkbox to a value which already have)
            return;
        }

        DataManager mng = _doc.getLogicalManager();

        // The ID read here builds the auto name: the base name followed by the ID, so a base name
        // X with ID 12 gives X12.
        Long actualId = _log.getLongProperty("ID");

        if (newAutoVal) // now auto name
        {
            // Checking conflict

            String newName = _log.getBaseName() + actualId.toString();

            Logical other = null;

            if (_conflictTypes != null && manageConflict(_doc))
            {
                // Types are tried in order, and the search stops at the first type holding a
                // logical other than _log with that name; a type that finds none, or only _log
                // itself, passes on to the next.
                for (int i = 0; i < _conflictTypes.length; i++)
                {
                    other = mng.findByName(_conflictTypes[i], newName);
                    if (other != null && other != _log)
                        break;
                }
            }
            else
                other = mng.findByName(_type, newName);

            // Finding _log itself is not a conflict, since it may already carry the name it is
            // about to receive.
            if (other != null && other != _log)
                throw new GrifRuntimeException(ResCvt.getString("VERIFY_DATA_AUTOMANE_IMPLIES_NAME_CONFLICT"));
        }

        // modify autoname

        CmdLogModifier cmdAutoName = new CmdLogChgDataProperty(_doc, _log, _key, _nVal);
        // AutoName is queued before Name, so the two sub-commands are kept in that order in _cmds.
        _cmds.add(cmdAutoName.getCommand());

        if (newAutoVal)
        {
            // modify name

            String newName = _log.getBaseName() + actualId.toString();

            CmdLogModifier cmdChgName = new CmdLogChgDataProperty(_doc, _log, "Name", newName);
            _cmds.add(cmdChgName.getCommand());
        }

        super.firstdo();
    }

    public void setLogical(Logical log)
    {
        super.setLogical(log);
        // The type used for the fallback name lookup follows the new logical's data type.
        _type = log.getDataType();
    }

    public String getXMLID()
    {
        return "Cvt.Cmd.CmdLogModifierAutoname";
    }

    public CmdLogModifierAutoname clone()
    {
        // The copy carries the same target flag, logical, type and conflict types as this command.
        return new CmdLogModifierAutoname(_doc, ((CvtBool) _nVal).Bool(), _log, _type, _conflictTypes);
    }

}
