/*
 * Groups modifier commands that are asserted to share one logical. All the CmdLogModifier getters
 * answer from the first command, or return null when the array is empty. Saving writes only the
 * first command's XML, and only when that logical can still be found by type and Name in its
 * document. An optional second CmdArray is undone after this array's own commands and redone
 * before them.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

@Deprecated
public class CmdModifierArray extends CmdArray implements CmdLogModifier {
    private CmdArray _otherCmds;

    public CmdModifierArray(Document doc) {
        super(doc);
    }

    public void setOtherCmds(CmdArray cmds) {
        _otherCmds = cmds;
    }

    public void add(Command cmd) {
        assert (cmd instanceof CmdLogModifier);
        super.add(cmd);
        // The check runs after the add, so the first command is compared with itself.
        assert (((CmdLogModifier) cmd).getLogical() == ((CmdLogModifier) this
                .get(0))
                .getLogical());
    }

    public Command getCommand() {
        return this;
    }

    public void readCommandXML(Map attMAp, XMLHelperReader helper)
            throws SAXParseException {
    }

    public void addLogProp(Object prop) {
    }

    public void saveCommandToXML(IndentWriter out) throws IOException {
        if (sizeOfCmds() == 0) {
            return;
        }

        Logical log = getLogical();

        if (log == null)
            return;

        Document doc = log.getDoc();
        if (doc == null)
            return;
        // A logical that can no longer be found by data type and Name in its document's manager is
        // not saved at all.
        if (doc.getLogicalManager().findByName(log.getDataType(),
                (String) log.getProperty("Name")) == null)
            return;

        ((CmdLogModifier)get(0)).saveCommandToXML(out);
    }

    public Logical getLogical() {
        if (sizeOfCmds() == 0)
            return null;
        return ((CmdLogModifier) get(0)).getLogical();
    }

    public Object getNewProperty() {
        if (sizeOfCmds() == 0)
            return null;
        return ((CmdLogModifier) get(0)).getNewProperty();
    }

    public String getPropertyKey() {
        if (sizeOfCmds() == 0)
            return null;
        return ((CmdLogModifier) get(0)).getPropertyKey();
    }

    public void undo() {
        super.undo();
        if (_otherCmds != null)
            _otherCmds.undo();
    }

    public void redo() {
        if (_otherCmds != null)
            _otherCmds.redo();
        super.redo();
    }

    public boolean isUndoable() {
        return true;
    }

    public String getXMLID() {
        return "Cvt.Cmd.CmdModifierArray";
    }

    @Override
    public CmdLogModifier clone() {
        CmdModifierArray cmdClone = new CmdModifierArray(_doc);
        cmdClone.add((Command) ((CmdLogModifier) this.get(0)).clone());
        return cmdClone;
    }
}
