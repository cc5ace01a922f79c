/*
 * Check action that flips one boolean document option, named by an option key and ID, through an
 * undoable CmdChgOptionTools command; subclasses may veto the change in canChange.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class DocOptionCheckAction extends GrifAbstractCheckActionContextual {

    private String _optKey, _optID;

    public DocOptionCheckAction(String keyName, String optKey, String optID) {
        this(keyName, null, null, true, optKey, optID);
    }

    public DocOptionCheckAction(String keyName, Icon icon, KeyStroke keyStroke, boolean withText, String optKey, String optID) {
        super(keyName, icon, keyStroke, withText);
        _optKey = optKey;
        _optID = optID;

    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        Appl appl = Appl.getAppl();
        Document doc = appl.getDocument();
        if (doc == null) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        // The new value comes from the stored option, not from the button, e.g. a stored true
        // gives newVal false.
        boolean oldVal = doc.getDocOptions().isProperty(_optKey, _optID);
        boolean newVal = !oldVal;
        if (!canChange(doc, newVal)) {
            // The clicked toggle has already flipped its own state, so a vetoed change puts every
            // registered button back to the old value.
            refreshSelect(oldVal);
            return;
        }
        CmdChgOptionTools cmd = new CmdChgOptionTools(doc, doc.getDocOptions(), _optKey, _optID, new Boolean(newVal));
        cmd.firstdo();
        // on laisse le undo se debrouiller avec le changement d'etat du bouton
        doc.addCommandUndo(cmd);
    }

    /**
     * Hook for subclasses; the default never vetoes.
     */
    protected boolean canChange(Document doc, boolean newVal) {
        return true;
    }
}
