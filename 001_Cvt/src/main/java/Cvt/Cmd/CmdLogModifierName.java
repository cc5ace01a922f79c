/*
 * Renames a Logical through a list of sub-commands. firstdo returns without effect when the name
 * is unchanged. It throws GrifRuntimeException when the name is a base name, when
 * DataManager.verifyName fails, or when another Logical of the conflict types already has the
 * name. Otherwise it queues a Name change and an AutoName reset to false, then calls
 * super.firstdo. The conflict types come from an array, from a Set, or from the data types the
 * DataManager reports as sharing the Logical's namespace.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifRuntimeException;
import Util.Logging.GRIFMessages;

import java.util.Set;

/**
 * modifie le nom de n'importe quel Logical. Par défaut, utilise DataManager.findByName(). Il est
 * possible de passer les types de Logical à vérifier en conflit.
 *
 */
public class CmdLogModifierName extends AbstractCmdListLogModifier {
    // types de données dans lesquels on cherche un conflit de nom
    private int[] _conflictTypes;
    /**
     * Used as the single lookup type when _conflictTypes is null; setLogical keeps it matched to
     * the current Logical.
     */
    private int _type;

    /** Constructor for CmdLogModifierName. */
    public CmdLogModifierName(final Document doc) {
        // Leaves the name, key and conflict types unset, so a later firstdo looks only in _type
        // unless they are filled in.
        super(doc);
    }

    /**
     * Constructor for CmdLogModifierName.
     *
     * @param doc
     */
    public CmdLogModifierName(
            final Document doc, final String newName, final Logical log, final int[] conflictTypes) {
        super(doc, log);
        _nVal = newName;
        _key = "Name";
        _conflictTypes = conflictTypes;
        _type = log.getDataType();
    }

    /**
     * Constructor for CmdLogModifierName.
     *
     * @param doc
     */
    public CmdLogModifierName(final Document doc, final String newName, final Logical log) {
        // Defaults the conflict types to every data type in the same namespace as the Logical's
        // own type.
        this(doc, newName, log, doc.getLogicalManager().getDataTypesOfSameNamespace(log.getDataType()));
    }

    /**
     * Constructor for CmdLogModifierName.
     *
     * @param doc
     */
    public CmdLogModifierName(
            final Document doc, final String newName, final Logical log, final Set<Integer> conflictTypes) {
        super(doc, log);
        _nVal = newName;
        _key = "Name";
        _type = log.getDataType();

        // Copies the set in its iteration order. An empty set gives an empty array, which unlike
        // null makes firstdo search no type at all.
        _conflictTypes = new int[conflictTypes.size()];
        int i=0;
        for (final Integer integer : conflictTypes) {
            final int conflictType = integer;
            _conflictTypes[i] = conflictType;
            i++;
        }
    }

    /*
     * ********************* Flot Modifier ***************************
     */

    @Override
    public void firstdo() {
        /// Teste l'unicité du nom
        final String actualName = (String) _log.getProperty("Name");
        // An unchanged name queues no sub-command and marks the command without effect.
        if (actualName.equals(_nVal)) {
            withoutEffect = true;
            return;
        }
        if (_log.isBaseName(_nVal.toString(), new CvtLong(-1L))) {
            throw new GrifRuntimeException(ResCvt.getString("VERIFY_GLOBAL_NAME_WITH_BASENAME"));
        }
        final DataManager mng = _doc.getLogicalManager();

        final GRIFMessages msgs = new GRIFMessages();
        if (!mng.verifyName(msgs, _log, _nVal.toString())) {
            throw new GrifRuntimeException(msgs.getMessages());
        }
        // When manageConflict returns false, no duplicate-name search is done.
        if (manageConflict(_doc)) {
            Logical other = null;
            if (_conflictTypes != null) {
                // Stops at the first type whose match is a different Logical. Example: types {A,
                // B} where A finds _log itself and B finds X, so the loop breaks on X and the
                // rename throws. If the last match is _log, no error is raised.
                for (int i = 0; i < _conflictTypes.length; i++) {
                    other = mng.findByName(_conflictTypes[i], _nVal.toString());
                    if (other != null && other != _log) {
                        break; // conflit trouvé: on garde cet "other"
                    }
                }
            } else {
                other = mng.findByName(_type, _nVal.toString());
            }
            if (other != null && other != _log) {
                throw new GrifRuntimeException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
            }
        }
        // The Name change is queued before the AutoName reset.
        CmdLogChgDataProperty cmd =
                new CmdLogChgDataProperty(_doc, _log, _key, _nVal);
        _cmds.add(cmd);

        // pour un renommage, le nom n'est plus automatique
        cmd = new CmdLogChgDataProperty(_doc, _log, "AutoName", new CvtBool(false));
        _cmds.add(cmd);

        super.firstdo();
    }

    @Override
    public void setLogical(final Logical log) {
        super.setLogical(log);
        _type = log.getDataType();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogModifierName";
    }

    @Override
    public CmdLogModifierName clone() {
        // The clone gets the same array object as this command.
        return new CmdLogModifierName(_doc, (String) _nVal, _log, _conflictTypes);
    }
}
