/*
 * Sets the Init property of a Logical and also clears its Define property. firstdo queues a
 * CmdVarDefine that replaces any existing definition with null, allowing an empty one. It then
 * lets the parent queue the Domain and Init changes.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

/**
 * Change la valeur de la propriété Init d'une variable et efface sa définition si elle en a une.
 */
public class CmdLogModifierPropInitAndDefine
        extends CmdLogModifierPropInit
        implements CmdLogModifierCloneable {
    public CmdLogModifierPropInitAndDefine(final Document doc) {
        super(doc);
    }

    public CmdLogModifierPropInitAndDefine(
            final Document doc,
            final Logical log,
            final CvtNumber value,
            final boolean updateDomain) {
        super(doc, log, value, updateDomain);
    }

    @Override
    public void firstdo() {
        // on récupère l'ancien define:
        final Object prop = _log.getProperty("Define");
        // Once this define command is queued, _cmds is not empty when the parent firstdo runs. The
        // parent's no-change shortcut then does not apply, and Init is set again even when equal.
        if (prop != null) {
            final CmdVarDefine valCmd = new CmdVarDefine(_doc, _log, prop, null);
            // définition vide permise!
            valCmd.setEmptyAllowed();
            _cmds.add(valCmd);
        }
        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogModifierPropInitAndDefine";
    }

    @Override
    public CmdLogModifierPropInitAndDefine clone() {
        return new CmdLogModifierPropInitAndDefine(_doc, _log, (CvtNumber) _nVal, _updateDomain);
    }

    @Override
    public Object getEditorCellValue(final Class expectedClass) {
        // Always returns the text form of the value, whatever class is expected.
        return _nVal.toString();
    }
}
