package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifRuntimeException;
import Util.WithBaseName;

/**
 * CmdLogTypeModifier est un modifieur de type. Le modifieur crée les commandes {@link
 * Cvt.Cmd.CmdLogChgDataProperty} qui changent le type et, si le nom est automatique, le nom du
 * Logical. Il vérifie alors l'unicité du nouveau nom.
 *
 * @see #firstdo
 */
public class CmdLogTypeModifier extends AbstractCmdListLogModifier {
    /** Constructeur ré-redéfini. @param doc */
    public CmdLogTypeModifier(final Document doc) {
        super(doc);
    }

    /**
     * Constructeur.
     *
     * @param doc le document contenant le Logical.
     * @param log l'objet Logical auquel s'applique le changement de valeur.
     * @param property nom de la propriété du Logical.
     * @param gateType la nouvelle valeur de la propriété.
     */
    public CmdLogTypeModifier(
            final Document doc, final Logical log, final String property, final WithBaseName gateType) {
        super(doc, log);
        _key = property;
        _nVal = gateType;
    }

    /** Accès aux données */
    private WithBaseName getType() {
        return (WithBaseName) _nVal;
    }

    /*
     * ********************* Flot Modifier ***************************
     */

    @Override
    public void firstdo() {
        /// si l'autoName est à true, on peut changer le nom du Logical
        final boolean autoName = _log.getBoolProperty("AutoName");
        // Only auto-named logicals are renamed.
        if (autoName) {
            // The new name is the new type's base name followed by the ID. For example, base "G"
            // and ID 12 give "G12".
            final Long actualId = _log.getLongProperty("ID");
            final String newName = getType().getBaseName() + actualId;
            // The conflict is searched in the namespace of the logical's data type. Finding the
            // logical itself is not a conflict.
            final Logical other =
                    _doc.getLogicalManager().findByNamespace(_log.getDataType(), newName);
            if (other != null && other != _log) {
                // withoutEffect is set before throwing, and no command has been queued yet.
                withoutEffect = true;
                throw new GrifRuntimeException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
            }
            final CmdLogChgDataProperty cmdName =
                    new CmdLogChgDataProperty(_doc, _log, "Name", newName);
            _cmds.add(cmdName);
        }
        // The type change is queued after the rename, so both run in that order through
        // super.firstdo.
        final CmdLogChgDataProperty typeChgCmd =
                new CmdLogChgDataProperty(_doc, _log, _key, _nVal);

        _cmds.add(typeChgCmd);
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogTypeModifier";
    }

    @Override
    public CmdLogTypeModifier clone() {
        return new CmdLogTypeModifier(_doc, _log, _key, (WithBaseName) _nVal);
    }
}
