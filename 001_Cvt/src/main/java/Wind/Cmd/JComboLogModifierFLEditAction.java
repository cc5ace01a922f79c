/*
 * Opens an existing logical in a form dialog for a combo-box editor. Only a save registers the
 * edit command for undo, so a cancelled form leaves no undo entry.
 */
package Wind.Cmd;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.Logical;

public class JComboLogModifierFLEditAction implements JComboLogModifierFL.EditAction {

    @Override
    public void edit(Document doc, CmdRegister cmdRegister, Logical log) {
        if (doc == null)
            return;
        CmdEditLogForm cmdEditLogForm = new CmdEditLogForm(doc, log);
        cmdEditLogForm.setDisplayFormAsDialog(true);
        cmdEditLogForm.setSaveAction(() -> cmdRegister.addCommandUndo(doc, cmdEditLogForm));
        cmdEditLogForm.firstdo();
    }
}
