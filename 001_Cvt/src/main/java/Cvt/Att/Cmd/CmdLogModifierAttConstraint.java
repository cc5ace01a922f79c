/*
 * Changes an attribute's constraint as one undoable list of sub-commands. firstdo stops on a
 * change with no effect and on a constraint that does not fit the attribute's domain. It then
 * works out which logicals hold values the new constraint rejects and, optionally, asks the user.
 * Next it queues commands to clear those values, set the constraint and empty a default value that
 * no longer matches, before handing over to the superclass firstdo. An optional extra CmdArray is
 * run, undone and redone along with it. A cancelled confirmation sets the failed flag exposed
 * through CmdFailable.
 */
package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public class CmdLogModifierAttConstraint extends AbstractCmdListLogModifier implements CmdFailable {

    /**
     * When false, the values to clear are taken without asking the user.
     */
    private boolean _showMessage = true;
    private boolean _failed = false;
    /**
     * Extra commands set through setOtherCmds; null means there are none.
     */
    private CmdArray _otherCmds;

    public CmdLogModifierAttConstraint(Document doc) {
        super(doc);
    }

    public CmdLogModifierAttConstraint(Document doc, Attribut log, AttConstraint nVal) {
        super(doc, log);
        _key = "Constraint";
        _nVal = nVal;
    }

    public void setShowMessage(boolean showMessage) {
        _showMessage = showMessage;
    }

    /**
     * The public form always shows the confirmation.
     */
    public static Collection<Logical> checkRemoveDefines(Component comp, Attribut att, AttConstraint oldval, AttConstraint newVal) {
        return checkRemoveDefines(comp, att, oldval, newVal, true);
    }

    private static Collection<Logical> checkRemoveDefines(Component comp, Attribut att, AttConstraint oldval, AttConstraint newVal, boolean showMessage) {
        assert oldval != newVal;

        // With assertions disabled, identical arguments, including two nulls, return an empty
        // list, meaning there is nothing to clear.
        if (oldval == newVal) {
            return new ArrayList<>();
        }

        List<Logical> toRemove = new ArrayList<>();

        Collection<Logical> parentsUser = att.getParentUsers();
        // Old and new constraints of the same kind remove only those parents whose stored
        // expression fails newVal.match; any other case, including either side being null, removes
        // every parent user.
        if (oldval != null && newVal != null && oldval.getAttConstraintEnum().equals(newVal.getAttConstraintEnum())) {
            // we only remove values that do not match the new constraint
            for (Logical parent : parentsUser) {
                AssocValues attValues = (AssocValues) parent.getProperty("Atts");
                assert (attValues != null);
                if (attValues == null) {
                    continue;
                }
                AssocValue assocValue = attValues.get(att);
                // Parents with no entry for this attribute, or with a detached value, keep what
                // they have.
                if (assocValue == null || assocValue.withDetach()) {
                    continue;
                }
                FormatLogicals value = (FormatLogicals) assocValue.getProperty("value");
                String expr = value.toString();

                if (!newVal.match(parent.getDoc().getLogicalManager(), expr)) {
                    toRemove.add(parent);
                }
            }
        } else {
            // remove all values
            toRemove.addAll(parentsUser);
        }

        if (showMessage && !toRemove.isEmpty()) {

            int ret = CmdLogModifierAttLinkedDataTypes.showMessage(comp, att, toRemove);
            if (ret != JOptionPane.OK_OPTION) {
                // Null means the user cancelled; an empty list means there is nothing to clear.
                return null;
            }

        }
        return toRemove;
    }

    @Override
    public void firstdo() {
        AttConstraint oVal = (AttConstraint) _log.getProperty("Constraint");
        AttConstraint nVal = (AttConstraint) _nVal;

        // Going from none to none, or to an equal constraint, changes nothing.
        if (oVal == null && nVal == null) {
            withoutEffect = true;
            return;
        }

        if (oVal != null && nVal != null && nVal.equals(oVal)) {
            withoutEffect = true;
            return;
        }

        // Check domain compatibility
        AttDomain domain = (AttDomain) _log.getProperty("Domain");
        // Every enumerated value must fit the domain; the first value that does not is named in
        // the error, and the command stops before anything is queued.
        if (nVal instanceof AttConstraintEnumerate) {
            AttConstraintEnumerate cst = (AttConstraintEnumerate) nVal;
            List<Object> objs = (List<Object>) cst.getProperty("values");
            for (Object o : objs) {
                if (!Attribut.isCompatible(domain, o, nVal)) {
                    CvtOptionPane.showErrorDialog(getComponent(), ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_DOMAIN_INCOMPATIBLE") + " : " + o.toString());

                    withoutEffect = true;
                    return;
                }
            }
        }

        // Check domain compatibility for logical
        if (nVal instanceof AttConstraintDataType && domain != AttDomain.LOGICAL) {

            CvtOptionPane.showErrorDialog(getComponent(), ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_DOMAIN_INCOMPATIBLE"));

            withoutEffect = true;
            return;

        }

        // Check override
        Collection<Logical> parentsToRemove = checkRemoveDefines(getComponent(), (Attribut) _log, oVal, nVal, _showMessage);
        // The user declined clearing the values, so the command fails without queuing anything.
        if (parentsToRemove == null) {
            withoutEffect = true;
            _failed = true;
            return;
        }

        for (Logical log : parentsToRemove) {
            // These clearing commands are only queued here, unlike in the delete command, which
            // runs them straight away.
            CmdLogChgAttVal cmdRemoveDefine = new CmdLogChgAttVal(_doc, log, (Attribut) _log, null);
            _cmds.add(cmdRemoveDefine);
        }

        // The override reads the attribute's current constraint into _oVal and reports true.
        CmdLogChgPropertyEX cmdCstr1 = new CmdLogChgDataProperty(_doc, _log, "Constraint", nVal) {
            @Override
            protected boolean recupChangeValue() {
                _oVal = _log.getProperty(_key);
                return true;
            }
        };

        _cmds.add(cmdCstr1);

        // Reset DefValue if not compatible
        
        FormatLogicals defValue = _log.getFLProperty("DefValue");
        String expr = defValue.toString();
        // A non-empty default value is emptied when the new constraint is null or rejects it; for
        // example, removing the constraint clears any default.
        if (!expr.isEmpty() && (nVal == null || !nVal.match(_doc.getLogicalManager(), expr)) ) {
        
            CmdLogModifierFormatLogical cmdVal = new CmdLogModifierFormatLogical(_doc, _log, "DefValue", new FormatLogicals(""));
            _cmds.add(cmdVal);
                
        }
        
        // The extra commands run after the queue is built and before the superclass firstdo.
        if (_otherCmds != null) {
            _otherCmds.firstdo();
        }

        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Att.Cmd.CmdLogModifierAttConstraint"; //$NON-NLS-1$
    }

    @Override
    public boolean isFailed() {
        return _failed;
    }

    @Override
    public CmdLogModifierAttConstraint clone() {
        // Copies only the document, the attribute and the new value; the message flag and the
        // extra commands are not carried over.
        return new CmdLogModifierAttConstraint(_doc, (Attribut) _log, (AttConstraint) _nVal);
    }

    public void setOtherCmds(CmdArray otherCmds) {
        _otherCmds = otherCmds;
    }

    @Override
    public void undo() {
        // The extra commands follow this command's own list on undo, and again on redo.
        super.undo();
        if (_otherCmds != null) {
            _otherCmds.undo();
        }
    }

    @Override
    public void redo() {
        super.redo();
        if (_otherCmds != null) {
            _otherCmds.redo();
        }
    }
}
