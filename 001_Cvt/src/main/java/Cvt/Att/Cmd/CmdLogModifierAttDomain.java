/*
 * Changes an attribute's domain undoably. Any change of domain clears the attribute's value in
 * every logical that defines it, after confirmation. It then queues the domain change, adjusts the
 * constraint to the new domain and empties the default value, before handing over to the
 * superclass firstdo. Declining the confirmation sets the failed flag exposed through CmdFailable.
 */
package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;

public class CmdLogModifierAttDomain extends AbstractCmdListLogModifier implements CmdFailable {

    private boolean _failed = false;

    public CmdLogModifierAttDomain(Document doc) {
        super(doc);
    }

    public CmdLogModifierAttDomain(Document doc, Attribut log, AttDomain dim) {
        super(doc, log);
        _key = "Domain";
        _nVal = dim;
    }

    private static Collection<Logical> checkRemoveDefines(Component comp, Attribut att, AttDomain oldDomain, AttDomain newDomain) {
        assert oldDomain != newDomain;

        // With assertions disabled, the same domain gives an empty list.
        if (oldDomain == newDomain) {
            return new ArrayList<>();
        }

        Collection<Logical> parentsUser = att.getParentUsers();
        // Unlike a constraint change, there is no per-value check: every parent user is listed,
        // and null is returned if the user cancels.
        if (!parentsUser.isEmpty()) {
            int ret = CmdLogModifierAttLinkedDataTypes.showMessage(comp, att, parentsUser);
            if (ret != JOptionPane.OK_OPTION) {
                return null;
            }
        }

        return parentsUser;
    }

    @Override
    public void firstdo() {
        AttDomain oVal = (AttDomain) _log.getProperty("Domain");

        // The new domain must be non-null here, as equals is called on it.
        if (_nVal.equals(oVal)) {
            withoutEffect = true;
            return;
        }
        assert oVal != _nVal;

        // Check child overriding
        Collection<Logical> parentsToRemove = checkRemoveDefines(getComponent(), (Attribut) _log, oVal, (AttDomain) _nVal);
        if (parentsToRemove == null) {
            withoutEffect = true;
            _failed = true;
            return;
        }
        for (Logical log : parentsToRemove) {
            CmdLogChgAttVal cmdRemoveDefine = new CmdLogChgAttVal(_doc, log, (Attribut) _log, null);
            _cmds.add(cmdRemoveDefine);
        }

        // Change domain, then check/reset Constraint
        CmdLogChgPropertyEX cmd = new CmdLogChgDataProperty(_doc, _log, "Domain", _nVal);
        _cmds.add(cmd);

        // BOOL gets its own clone of the shared boolean constraint.
        if (_nVal == AttDomain.BOOL) {
            cmd = new CmdLogChgDataProperty(_doc, _log, "Constraint", AttConstraint.BOOL_CONSTRAINT.clone());
            _cmds.add(cmd);
        } else {
            AttConstraint constraint = (AttConstraint) _log.getProperty("Constraint");

            // For LOGICAL, a constraint that is not a data-type constraint, including none, is
            // replaced by the default data-type constraint; in every other case a constraint that
            // is present is set to null.
            if (!(constraint instanceof AttConstraintDataType) && _nVal == AttDomain.LOGICAL) {

                cmd = new CmdLogChgDataProperty(_doc, _log, "Constraint", AttConstraintDataType.DEFAULT_CONSTRAINT);
                _cmds.add(cmd);

            } else if (constraint != null) {

                cmd = new CmdLogChgDataProperty(_doc, _log, "Constraint", null);
                _cmds.add(cmd);

            }

        }
        // Reset DefValue
        cmd = new CmdLogModifierFormatLogical(_doc, _log, "DefValue", new FormatLogicals(""));
        _cmds.add(cmd);

        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Att.Cmd.CmdLogModifierAttDomain"; //$NON-NLS-1$
    }
    
    @Override
    public boolean isFailed() {
        return _failed;
    }

    @Override
    public CmdLogModifierAttDomain clone() {
        // Copies the document, the attribute and the new domain only.
        return new CmdLogModifierAttDomain(_doc, (Attribut) _log, (AttDomain) _nVal);
    }

}
