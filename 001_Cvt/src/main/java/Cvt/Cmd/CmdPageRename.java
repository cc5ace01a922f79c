/*
 * Undoable command that renames a page or group. When no name is given, firstdo asks for one, then
 * rejects an empty or unchanged name and any name that some page reports as conflicting. Rejected
 * names set withoutEffect; accepted ones go through redo. undo and redo swap between the old and
 * new names and refresh the views.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.List;

public class CmdPageRename extends Command {
    private final Page _pgeToRename;
    /**
     * _oldName is captured in firstdo, not in the constructor, so it reflects the name at
     * execution time.
     */
    private String _newName, _oldName;//gestion du changement du nom de la page
    private Component _parentComp;

    public CmdPageRename(Document doc, Page pge, String newName) {
        this(doc, pge, newName, null);
    }
    public CmdPageRename(Document doc, Page pge, String newName, Component parent) {
        super(doc);
        assert (pge != null);
        _pgeToRename = pge;
        _newName = newName;

        _parentComp = parent;

    }

    @Override
    public void firstdo() {
        // Without an explicit parent, dialogs attach to the application's current modal component.
        if (_parentComp == null) {
            _parentComp = _doc.getAppl().getCurrentModal();
        }
        _oldName = _pgeToRename.getName();
        if (_newName == null) {
            _newName = CvtOptionPane.showInputDialog(_parentComp, ResCvt.getString("DLG_PAGE_RENAME_NEW_NAME"), _oldName);//boite de saisie de nouveau nom
        }
        
        // Example: old name "P1" with a typed "P1" gives withoutEffect, and so do an empty string
        // and a null result from the dialog.
        if (_newName != null && _newName.length() != 0 && !_newName.equals(_oldName)) {
        	//Verification de l'absence duplicata du nom
			List<Page> pages = _grfManager.getPages();
			// Every page of the graphic manager is checked, the one being renamed included; the
			// first conflict shows a message and stops the command.
			for (Page page : pages) {
				if (page.isConflicting(_newName)) {
					withoutEffect = true;
					CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
					return;
				}
			}
            // The first execution reuses redo, so the first run and a replay apply the name in the
            // same way.
            redo();
        } else {
            withoutEffect = true;
        }
    }
    @Override
    public boolean isUndoable() {
        return true;
    }
    @Override
    public void undo() {
        _pgeToRename.setName(_oldName);
        _doc.setModified(true);
        refresh();
    }
    @Override
    public void redo() {
        _pgeToRename.setName(_newName);
        _doc.setModified(true);
        refresh();
    }
    @Override
    protected void refresh() {
        GraphManager grfMng = _doc.getGraphicManager();
        // A group is refreshed through its tool group as a graph change on its parent page, after
        // its glue resources are updated; a plain page fires a page change.
        if (_pgeToRename instanceof Group) {
            ToolGroup tg = ((Group) _pgeToRename).getToolGroup();

            if (tg.isInGlue()) {
                tg.getGlue().updateRessources(null);
            }
            grfMng.fireGraphChange(_pgeToRename.getParentPage(), tg);
        } else {
            grfMng.firePageChange(_pgeToRename);
        }
        super.refresh();
    }
}
