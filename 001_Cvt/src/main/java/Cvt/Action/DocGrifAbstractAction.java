/*
 * Base class for actions that need the current document: the Swing entry point looks it up through
 * Appl and passes it to the subclass's actionPerformed(Document, ActionEvent).
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Document;

import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class DocGrifAbstractAction extends GrifAbstractAction {

    public DocGrifAbstractAction(String name, Icon icon, KeyStroke keyStroke) {
        super(name, icon, keyStroke);
    }

    public DocGrifAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    public DocGrifAbstractAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Document doc = Appl.getAppl().getDocument();
        // Unlike the contextual base, a missing document is not ignored silently: it beeps and
        // logs at SEVERE, and the subclass is never called.
        if (doc == null) {
            Toolkit.getDefaultToolkit().beep();
            Loggeur.log(Level.SEVERE, "There is no doc for run DocGrifAbstractAction");
            return;
        }
        actionPerformed(doc, evt);
    }

    public abstract void actionPerformed(Document doc, ActionEvent evt);
}
