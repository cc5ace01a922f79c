/*
 * Walks logicals of type code 20. For each bloc with flow, it sets the Utility property to whether
 * the page holding its graph has page type 1001, and logs a warning for each change. Properties
 * are written directly and the document is marked modified. Undo and redo do nothing, and the
 * command reports itself as not undoable.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;

import Util.Bean.CvtBool;
import Util.Logging.Loggeur;

import java.util.Iterator;

public class OCmdRepearPropUtilities extends Command {

    public OCmdRepearPropUtilities(Document doc) { super(doc); }

    @Override
    public void firstdo() {
        Iterator<OLogBloc> it = (Iterator<OLogBloc>) _doc.getLogicalManager().iterator(new int[]{20});
        boolean modified = false;
        while (it.hasNext()) {
            OLogBloc log = it.next();
            // Blocs without flow are skipped and never change Utility.
            if (!(log instanceof OLogBlocWithFlow)) continue;
            // The utility flag must follow the type of the page holding the bloc
            ToolGraph tg = getDoc().getMediator().getGraph(log);
            boolean utilityTg = tg.getParentPage().getPageType() == 1001;
            boolean utilityLog = log.isUtility();
            if (utilityLog != utilityTg) {
                // The warning names the bloc and the kind it now has, Utility or Process.
                Loggeur.log(Loggeur.WARNING, log.getDisplayedName() + " changed to " + (utilityTg ? "Utility" : "Process"));
                log.setProperty("Utility", new CvtBool(utilityTg));
                modified = true;
            }
        }

        withoutEffect = modified;
        if(modified) _doc.setModified(true);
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
