/*
 * Undoable command that lowers links on every page. It runs a CmdGraphicsLower per page, filtered
 * by LinkVerificator so that only ToolLink objects are affected. Only the page commands that had
 * an effect are kept in _lowerPages. undo and redo replay that list in order, then mark the
 * document modified and refresh once.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolLink;
import Cvt.Verificator;

import java.util.ArrayList;
import java.util.Iterator;

public class CmdAllLinksDown extends Command {

    /**
     * Accepts only ToolLink instances; null and every other object return false.
     */
    class LinkVerificator implements Verificator {
        public boolean isGood(Object obj) {
            if (obj instanceof ToolLink) {
                return true;
            }
            return false;
        }
    }

    protected ArrayList _lowerPages;

    public CmdAllLinksDown(Document doc) {
        super(doc);
        _lowerPages = new ArrayList();
    }

    public boolean isUndoable() {
        return true;
    }

    public void firstdo() {
        Iterator i;
        Page cur;
        CmdGraphicsLower cmd;
        Verificator tester;

        // lance un CmdGraphicsLower sur les liens de chaque page
        tester = new LinkVerificator();
        for (i = _grfManager.pageIterator(); i.hasNext();) {
            cur = (Page) i.next();
            cmd = new CmdGraphicsLower(_doc, cur, tester);
            // Each page command skips its own refresh, so one refresh happens after all pages are
            // processed.
            cmd.setNoRefresh(true);
            cmd.firstdo();

            if (!cmd.noEffect()) {
                _lowerPages.add(cmd);
            }
        }

        // When no page changed, the command is marked without effect and the document is not
        // flagged as modified.
        if (_lowerPages.size() <= 0) {
            withoutEffect = true;
            return;
        }

        _doc.setModified(true);
        refresh();
    }

    public void undo() {
        Command cmd;

        for (int i = 0; i < _lowerPages.size(); i++) {
            cmd = (Command) _lowerPages.get(i);
            cmd.undo();
        }
        _doc.setModified(true);
        refresh();
    }

    public void redo() {
        Command cmd;

        for (int i = 0; i < _lowerPages.size(); i++) {
            cmd = (Command) _lowerPages.get(i);
            cmd.redo();
        }
        _doc.setModified(true);
        refresh();
    }

}
