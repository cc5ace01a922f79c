/*
 * Deprecated modifier that does nothing: each command and setter method is empty, the getters
 * return null, and it reports itself undoable and valid for debug. Its XML form holds only the
 * class id and an empty property key.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Ne fait rien. La 'bonne' méthode consiste à ne PAS utiliser ce modifieur mais à gérer le cas
 * NULL.
 */
@Deprecated
public class CmdLogModifierNothing extends DefaultCmdLogModifier {

    public CmdLogModifierNothing(final Document doc) {
        super(doc);
    }

    /* Modifieur standard via commandes. */

    @Override
    public CmdLogModifierNothing clone() {
        return new CmdLogModifierNothing(_doc);
    }

    @Override
    public void firstdo() {
        // Rien.
    }

    @Override
    public boolean isUndoable() {
        // Reports undoable even though undo does nothing, so an undo of it changes nothing.
        return true;
    }

    @Override
    public void redo() {
        // Rien.
    }

    @Override
    public void undo() {
        // Rien.
    }

    @Override
    public Logical getLogical() {
        // This and the next two getters return null, so callers must accept a null Logical, value
        // and key.
        return null;
    }

    @Override
    public Object getNewProperty() {
        return null;
    }

    @Override
    public String getPropertyKey() {
        return null;
    }

    @Override
    public void setLogical(final Logical log) {
        // Rien.
    }

    @Override
    public void setNewProperty(final Object logProp) {
        // Rien.
    }

    @Override
    public void setPropertyKey(final String key) {
        // Rien.
    }

    /* XML */

    @Override
    public void readCommandXML(final Map attMAp, final XMLHelperReader helper) {
        // Rien.
    }

    @Override
    public void saveCommandToXML(final IndentWriter out) throws IOException {
        // Writes a self-closing modifier-cmd element with an empty propkey; readCommandXML ignores
        // every attribute, so reading it back yields the same empty command.
        out.append("<modifier-cmd class=\"");
        out.append(getXMLID());
        out.append("\"  propkey=\"");
        out.append("");
        out.append("\"/>");
    }

    @Override
    public String getXMLID() {
        return "Cvt.Cmd.CmdLogModifierNothing";
    }

    /* Debug. */

    @Override
    public boolean verifyDebug() {
        // Always passes the debug check, since there is no state to verify.
        return true;
    }
}
