/*
 * Changes a logical's numeric ID through a list of sub-commands, and renames the logical when its
 * name is automatic. firstdo does nothing when the ID is unchanged and throws when it is not
 * positive or, with conflict management on, already held by another logical of the same type. It
 * then queues an ID change in _cmds and, for an auto-named logical, a Name change to the base name
 * plus the new ID after checking that name for clashes. The queued commands are then handed to the
 * parent firstdo.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Collection.CvtCollections;
import Util.Exception.GrifRuntimeException;

import java.util.Set;

/**
 *
 * Change l'identifiant en s'assurant s'il le faut qu'il n'est pas déjà utilisé, et renomme la donnée si son nom est
 * automatique.
 * 
 */
public class CmdLogModifierID
    extends
        AbstractCmdListLogModifier
    implements
        CmdLogModifier
{

    /**
     * Types searched for a clash with the new auto name; clone passes this array on unchanged.
     */
    private int[] _conflictTypes;
    private int _type;

    public CmdLogModifierID(Document doc)
    {
        super(doc);
    }

    public CmdLogModifierID(Document doc, long newID, Logical log, int type, int[] conflictTypesForNames)
    {
        super(doc, log);
        _nVal = new CvtLong(newID);
        _key = "Name";

        _conflictTypes = conflictTypesForNames;
        _type = type;
    }

    /**
     * Same as the array constructor, with the set of types first converted to an int array.
     */
    public CmdLogModifierID(Document doc, long newID, Logical log, int type, Set<Integer> conflictTypesForNames)
    {
        super(doc, log);
        _nVal = new CvtLong(newID);
        _key = "Name";

        _type = type;
        _conflictTypes = CvtCollections.toIntTable(conflictTypesForNames);
    }

    public void firstdo()
    {
        final long lVal = ((CvtLong) _nVal).Long();

        if (_log.getLongProperty("ID").longValue() == lVal)
        {
            withoutEffect = true; // operation without effect (Exemple changing
                                  // checkbox to a value which already have)
            return;
        }

        // Zero and negative IDs throw before any command is queued; an ID of -3, for example, is
        // refused.
        if (lVal <= 0)
            throw new GrifRuntimeException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"));

        DataManager mng = _doc.getLogicalManager();

        Logical other = null;

        if (manageConflict(_doc)) // conflict : ID already used
        {
            // The ID is looked up in the ID space of _type only, and finding _log itself is not a
            // conflict.
            other = mng.findByIdspace(_type, (CvtLong) _nVal);

            if (other != null && other != _log)
                throw new GrifRuntimeException(ResCvt.getString("VERIFY_DATA_ID_ALREADY_EXISTS"));
        }

        // pas de conflict

        // set ID

        CmdLogChgDataProperty cmdId = new CmdLogChgDataProperty(_doc, _log, "ID", _nVal, true);
        // The ID change is queued before any name change, so they stay in that order in _cmds.
        _cmds.add(cmdId);

        // AutoName
        final boolean autoName = _log.getBoolProperty("AutoName");

        String newName = null;

        if (autoName)
        {
            // The name uses the new ID: a base name X with new ID 40 gives X40.
            newName = _log.getBaseName() + _nVal.toString();

            // Verification

            if (_conflictTypes != null && manageConflict(_doc)) // conflict : name already used
            {
                other = null;

                if (_conflictTypes != null && manageConflict(_doc))
                {
                    // Types are tried in order until one holds a logical other than _log with the
                    // new name; finding only _log passes on to the next type.
                    for (int i = 0; i < _conflictTypes.length; i++)
                    {
                        other = mng.findByName(_conflictTypes[i], newName);
                        if (other != null && other != _log)
                            break;
                    }
                }
                else
                    other = mng.findByName(_type, _nVal.toString());

                if (other != null && other != _log)
                    throw new GrifRuntimeException(ResCvt.getString("VERIFY_DATA_ID_IMPLIES_NAME_CONFLICT"));
            }

            // The rename is queued even when conflicts are not managed, as long as the logical is
            // auto-named.
            CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, _log, "Name", newName);
            _cmds.add(cmdName);
        }

        super.firstdo();
    }

    public String getXMLID()
    {
        return "Cvt.Cmd.CmdLogModifierID";
    }

    public CmdLogModifierID clone()
    {
        // The copy carries the same new ID, logical, type and conflict types as this command.
        return new CmdLogModifierID(_doc, ((CvtLong) _nVal).Long(), _log, _type, _conflictTypes);
    }

}
