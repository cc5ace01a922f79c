/*
 * Walks logicals of type code 80 as rotating machines. It renames their other and critical
 * failures whose names the manager rejects as variable names, replacing each space with an
 * underscore. Each rename is logged as a warning and the document is marked modified. The renames
 * are written directly, so undo and redo do nothing.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OtherFailure;

import Util.Logging.Loggeur;

import java.util.Iterator;

public class OCmdRepearVarNames extends Command {

    public OCmdRepearVarNames(Document doc) { super(doc); }

    @Override
    public void firstdo() {
        Iterator<OLogRotatingMachine> it = (Iterator<OLogRotatingMachine>) _doc.getLogicalManager().iterator(new int[]{80});
        boolean modified = false;
        while(it.hasNext()) {
            OLogRotatingMachine log = it.next();

            // Invalid failure names get their spaces replaced by underscores
            for (OtherFailure of : log.getOtherFailures()) {
                String name = of.getName();
                if (!_doc.getLogicalManager().verifyName(DataTypes.VARS, name)) {
                    // For example, a rejected name "seal leak" becomes "seal_leak". replaceAll
                    // takes a regular expression, but a single space matches only itself.
                    String newName = name.replaceAll(" ", "_");
                    // A rejected name with no space cannot be fixed this way, so it is kept as is
                    // and not counted as a modification.
                    if (name.equals(newName)) continue;
                    of.setProperty("name", newName);
                    Loggeur.log(Loggeur.WARNING, log.getExport() + " other failure named " + name + " has been renamed by " + newName);
                    modified = true;
                }
            }

            // Critical failures get the same check, rename and warning; only the log wording
            // differs.
            for (CriticalFailure cf : log.getCriticalFailures()) {
                String name = cf.getName();
                if (!_doc.getLogicalManager().verifyName(DataTypes.VARS, name)) {
                    String newName = name.replaceAll(" ", "_");
                    if (name.equals(newName)) continue;
                    cf.setProperty("name", newName);
                    Loggeur.log(Loggeur.WARNING, log.getExport() + " critical failure named " + name + " has been renamed by " + newName);
                    modified = true;
                }
            }
        }

        withoutEffect = modified;
        if (modified) _doc.setModified(true);
    }

    @Override
    public void undo() {

    }

    @Override
    public void redo() {

    }

    @Override
    public boolean isUndoable() {
        return false;
    }
}
