package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Util.Bean.CvtCloneable;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

/**
 * Modifie la valeur de la propriété Init d'un Logical.
 */
public class CmdLogModifierPropInit
        extends AbstractCmdListLogModifier
        implements CmdLogModifierCloneable {
    /** si vrai, le domaine est mis à jour selon la nouvelle valeur */
    protected boolean _updateDomain;

    public CmdLogModifierPropInit(final Document doc) {
        super(doc);
    }

    /**
     * Constructeur
     *
     * @param doc le document contenant le Logical.
     * @param log l'objet Logical auquel s'applique le changement de valeur.
     * @param value la nouvelle valeur de la propriété.
     * @param updateDomain si VRAI nécessite le changement de domaine avec la nouvelle valeur.
     */
    public CmdLogModifierPropInit(
            final Document doc,
            final Logical log,
            final CvtNumber value,
            final boolean updateDomain) {
        super(doc, log);
        assert value != null;
        _nVal = value;
        _key = "Init";
        _updateDomain = updateDomain;
    }

    public CmdLogModifierPropInit(
            final Document doc,
            final Logical log,
            final double value,
            final boolean updateDomain) {
        this(doc, log, new CvtFloat(value), updateDomain);
    }

    @Override
    public void firstdo() {
        final CvtNumber oVal = (CvtNumber) _log.getProperty("Init");
        // The comparison is called on the new value, so a null old init simply counts as a change.
        // Commands a subclass has already queued still run, with the init set again.
        if (_nVal.equals(oVal) && _cmds.sizeOfCmds() == 0) {
            // on ne fait rien:
            withoutEffect = true;
            // attention, pas de _cmd.add!!
            return;
        }
        CmdLogChgDataProperty domCmd;

        // gestion du changement de domaine
        final CvtNumber value = (CvtNumber) _nVal;
        // getDomain(null) returns BOOL, since null matches neither numeric class.
        final CvtDomain newDom = getDomain(value);
        final CvtDomain oldDom = getDomain(oVal);
        // Example: an init of 2.5 (FLOAT) replaced by 3 (INT) keeps the FLOAT domain. The field
        // itself is cleared, so a later clone also keeps the domain.
        if (oldDom == CvtDomain.FLOAT && newDom == CvtDomain.INT) {
            // on ne touche plus au domaine de la variable, sinon
            // on « enlèverait » de l'information
            _updateDomain = false;
        }
        // The domain command is queued before the init command, so the value is stored under its
        // new domain.
        if (_updateDomain) {
            domCmd = new CmdLogChgDataProperty(_doc, _log, "Domain", newDom);
            _cmds.add(domCmd);
        }
        final CmdLogChgDataProperty valCmd =
                new CmdLogChgDataProperty(_doc, _log, "Init", ((CvtCloneable) _nVal).clone());
        _cmds.add(valCmd);
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogModifierPropInit";
    }

    /** Implement method clone. */
    @Override
    public CmdLogModifierPropInit clone() {
        return new CmdLogModifierPropInit(_doc, _log, (CvtNumber) _nVal, _updateDomain);
    }

    @Override
    public Object getEditorCellValue(final Class expectedClass) {
        // A String request gets the text form. A numeric value is converted to the requested
        // class, and anything else is returned as is.
        if (expectedClass.isAssignableFrom(String.class)) {
            return _nVal.toString();
        } else if (CvtNumber.class.isAssignableFrom(_nVal.getClass())) {
            return CvtNumber.createNumber(_nVal, expectedClass);
        }
        return _nVal;
    }

    /*
     * ********************* Private **************************
     */

    /** @return spécification du domaine à partir de la valeur */
    private CvtDomain getDomain(final CvtNumber nmbr) {
        // Any value that is neither CvtLong nor CvtFloat, null included, maps to BOOL.
        if (nmbr instanceof CvtLong) {
            return CvtDomain.INT;
        } else if (nmbr instanceof CvtFloat) {
            return CvtDomain.FLOAT;
        }
        return CvtDomain.BOOL;
    }
}
