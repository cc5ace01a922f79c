/*
 * Changes the list of data types an attribute is linked to, undoably. Logicals whose data type is
 * dropped from the list lose their value for the attribute, after optional confirmation, and then
 * the new list is stored before the superclass firstdo runs. It also provides the showMessage
 * confirmation used by the constraint, domain and delete commands. That dialog lists each affected
 * logical as a warning with its current value and returns the dialog's answer; callers treat
 * anything other than JOptionPane.OK_OPTION as a cancel.
 */
package Cvt.Att.Cmd;

import Cvt.Att.Attribut;
import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class CmdLogModifierAttLinkedDataTypes extends AbstractCmdListLogModifier implements CmdFailable {

    /**
     * When false, the logicals to clear are taken without asking the user.
     */
    private boolean _showMessage = true;
    private boolean _failed = false;

    public CmdLogModifierAttLinkedDataTypes(Document doc) {
        super(doc);
    }

    /**
     * A plain list is wrapped in a NumberListOption before being stored as the new value.
     */
    public CmdLogModifierAttLinkedDataTypes(Document doc, Attribut log, List<Integer> dataTypes) {
        super(doc, log, "LinkedTypes", new NumberListOption<>(dataTypes));
    }

    public CmdLogModifierAttLinkedDataTypes(Document doc, Attribut log, NumberListOption<Integer> dataTypes) {
        super(doc, log, "LinkedTypes", dataTypes);

    }

    public void setShowMessage(boolean showMessage) {
        _showMessage = showMessage;
    }

    /**
     * The public form always shows the confirmation.
     */
    public static Collection<Logical> checkRemoveDefines(Component comp, Attribut att, List<Integer> oldDataTypes, List<Integer> newDataTypes) {
        return checkRemoveDefines(comp, att, oldDataTypes, newDataTypes, true);
    }

    private static Collection<Logical> checkRemoveDefines(Component comp, Attribut att, List<Integer> oldDataTypes, List<Integer> newDataTypes, boolean showMessage) {
        assert oldDataTypes != newDataTypes;

        // Dropped types are the old list minus the new one: old [1, 2, 3] and new [2, 4] give [1,
        // 3]. When types are only added, the result is empty, so no logical is listed and no
        // dialog appears.
        List<Integer> toRemove = new ArrayList<>(oldDataTypes);
        toRemove.removeAll(newDataTypes);

        List<Logical> parentsToRemove = new ArrayList<>();
        if (!toRemove.isEmpty()) {
        
            Collection<Logical> parentsUser = att.getParentUsers();
            for (Logical parent : parentsUser) {
                // Only parents whose own data type is among the dropped types lose their value.
                if (toRemove.contains(parent.getDataType())) {
                    parentsToRemove.add(parent);
                }
            }
        
        }
        if (showMessage && !parentsToRemove.isEmpty()) {
            int ret = showMessage(comp, att, parentsToRemove);
            if (ret != JOptionPane.OK_OPTION) {
                // Null means the user cancelled; an empty list means there is nothing to clear.
                return null;
            }
        }

        return parentsToRemove;
    }

    /**
     * The header is an HTML text built from resource strings with the attribute's name, and each
     * parent becomes a warning-level message tied to that logical.
     */
    public static int showMessage(Component comp, Attribut att, Collection<Logical> parents) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>"); //$NON-NLS-1$
        sb.append(ResCvt.msgFormat("DLG_ATTRIBUT_REMOVE_DEFINED", att.getUserUnderstandableName())); //$NON-NLS-1$
        sb.append("<br/>"); //$NON-NLS-1$
        sb.append(ResCvt.getString("DLG_ATTRIBUT_REMOVE_DEFINED_CONTINUE")); //$NON-NLS-1$
        sb.append("</html>"); //$NON-NLS-1$

        GRIFMessages msgs = new GRIFMessages();
        for (Logical parent : parents) {

            String message = addMessage(att, parent);
            GRIFMessageLog messageLog = new GRIFMessageLog(parent, message);
            messageLog.setLevel(Level.WARNING);
            msgs.addMessage(messageLog);

        }
        return GRIFMessagesBox.showMessages(comp, msgs, null, sb.toString());

    }

    /**
     * Builds a line such as "[type] name - value"; the value part stays empty when the parent
     * holds no value for the attribute.
     */
    private static String addMessage(Attribut att, Logical parent) {
        StringBuilder sb = new StringBuilder();

        DataManager mng = att.getDoc().getLogicalManager();

        // The leading tab and the trailing newline frame each entry as its own indented line.
        sb.append("\t"); //$NON-NLS-1$
        sb.append("["); //$NON-NLS-1$
        sb.append(mng.getTypeName(parent.getDataType()));
        sb.append("] ");  //$NON-NLS-1$
        sb.append(parent.getUserUnderstandableName());
        sb.append(" - "); //$NON-NLS-1$
        AssocValues attValues = (AssocValues) parent.getProperty("Atts");
        AssocValue value = attValues == null ? null : attValues.get(att);
        Object rawValue = value == null ? null : value.getProperty("value");
        sb.append(rawValue == null ? "" : rawValue.toString());

        sb.append("\n"); //$NON-NLS-1$

        return sb.toString();
    }

    @Override
    public void firstdo() {
        NumberListOption<Integer> oVal = (NumberListOption<Integer>) _log.getProperty("LinkedTypes");

        // The new list must be non-null here, as equals is called on it.
        if (_nVal.equals(oVal)) {
            withoutEffect = true;
            return;
        }
        assert oVal != _nVal;

        List<Integer> oldDataTypes = oVal.getList();
        List<Integer> newDataTypes = ((NumberListOption<Integer>) _nVal).getList();

        // With _showMessage false, the computed list is used without a dialog, and null cannot be
        // returned.
        Collection<Logical> parentsToRemove = checkRemoveDefines(this.getComponent(), (Attribut) _log, oldDataTypes, newDataTypes, _showMessage);
        if (parentsToRemove == null) {
            withoutEffect = true;
            _failed = true;
            return;
        }
        for (Logical log : parentsToRemove) {
            CmdLogChgAttVal cmdRemoveDefine = new CmdLogChgAttVal(_doc, log, (Attribut) _log, null);
            _cmds.add(cmdRemoveDefine);
        }
        // The new list is queued after the clearing commands.
        CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, "LinkedTypes", _nVal);
        _cmds.add(cmd);

        super.firstdo();
    }

    @Override
    public String getXMLID() {
        return "Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes"; //$NON-NLS-1$
    }

    @Override
    public boolean isFailed() {
        return _failed;
    }

    @Override
    public CmdLogModifierAttLinkedDataTypes clone() {
        // Copies the document, the attribute and the new list; the message flag is not carried
        // over.
        return new CmdLogModifierAttLinkedDataTypes(_doc, (Attribut) _log, (NumberListOption<Integer>) _nVal);
    }
}
