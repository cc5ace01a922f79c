/*
 * Undoable command that creates one page and adds it to the graphic manager. firstdo resolves the
 * manager type, which comes from setDefaultType, from the logical manager itself when it has no
 * sub-managers, from the single sub-manager, or from a selection dialog. It then names the page,
 * asks the graphic manager for the page aspect, adds the page, optionally adds standard elements,
 * and can make the page current. Cancelling either dialog sets withoutEffect before anything is
 * added. undo undoes the initialisation commands and then removes the page; redo re-adds the page
 * and then replays those commands.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.BoxSelectObject;

import Plugins.TE.TEPage;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;

import lombok.Setter;

public class CmdPageNew extends Command {
    /**
     * Holds the commands returned by TEPage.initNewPage, and stays null when initNewPage is false;
     * undo and redo only replay it when it is set.
     */
    private CmdArray _cmds;  // initPage
    protected Page _newPage;
    protected boolean _changePage = true;
    /**
     * When null, the page keeps the size given by the Page constructor.
     */
    protected Dimension _sizePage;//avec les réseaux une page peut u=etre creee de maniere :algorithmique. l y a vriéfication de la taille min
    /**
     * -1 means the type is still unresolved and firstdo must choose it; calling setDefaultType
     * before firstdo skips the selection dialog.
     */
    private int _defaultType = -1;//rwchr dans un manger le mangagere par defaut si defaulTtpe==-1
    
    public CmdPageNew(Document doc) {
        this(doc, false);
    }
    public CmdPageNew(Document doc, boolean changePage) {
        this(doc, changePage, null);
    }    
    public CmdPageNew(Document doc, boolean changePage, Dimension sizePage) {
        super(doc);
        _changePage = changePage;
        _sizePage = sizePage;
    }

    /**
     * Dialog that shows one button per sub-manager; pressing a button stores that manager as the
     * selection, which firstdo reads back with getObject.
     */
    static class BoxSelectPageType extends BoxSelectObject<DataManager> {
        public class ManagerButtonPageType extends BoxSelectObject<DataManager>.ManagerButton<DataManager> {

            public ManagerButtonPageType(BoxSelectObject<DataManager> selectionDialog, DataManager object) {
                super(selectionDialog, object);
            }

            @Override
            public String getTextBtn() {
                // The button label is the resource string keyed by the manager's model name.
                return ResCvt.getString(_objButton.getModelName());
            }
            @Override
            public Icon getIcon() {
                return _objButton.getDoc().getIcon(_objButton.getType(), 0);
            }
            @Override
            public void doAction() {
                BoxSelectPageType.this.setObject(_objButton);
            }
        }

        public BoxSelectPageType(Document doc, List<DataManager> objects) {
            super(doc, objects);
        }
        @Override
        public ManagerButton<DataManager> createManagerButton(Document doc, BoxSelectObject<DataManager> selectBox, DataManager object) {
            return new ManagerButtonPageType(selectBox, object);
        }
        @Override
        public String getTitle() {
            return ResCvt.getString("MENU_TOOLS_PAGE_NEW");
        }
        @Override
        public String getSelectionLabel() {
            return ResCvt.getString("DLG_PAGE_TYPE_SELECTION");
        }
    }
    @Override
    public boolean isUndoable() {
        return true;
    }
    @Override
    public void firstdo() {
        //création de la page
        List<DataManager> mngs = _doc.getLogicalManager().getSubManagers();
        // Resolution order: no sub-manager list uses the logical manager's own type, one
        // sub-manager is taken directly, and several open the dialog.
        if (_defaultType == -1) {// affichage du choix du managet si pas précisé en argument
            if (mngs == null) {
                _defaultType = _doc.getLogicalManager().getType();
            } else if (mngs.size() == 1) {
                _defaultType = mngs.get(0).getType();
            } else { 
                BoxSelectPageType box = new BoxSelectPageType(_doc, mngs);
                box.setVisible(true);
                DataManager mng = box.getObject();
                // No selection maps to -1, and so does a manager whose type is -1; either case
                // ends the command with no page created.
                int mngType = (mng != null) ? mng.getType() : -1;
                if (mngType == -1) {
                    withoutEffect = true;
                    return;
                }
                _defaultType = mngType;
            }
        }
        //creation de la page vide
        _newPage = new Page(_doc);
        // The type is set before the page is added, so the aspect choice and initialisation below
        // see it.
        _newPage.setMngType(_defaultType);
        if(_sizePage!= null)
        	_newPage.setSize(_sizePage);

        if (newName != null) {
            _newPage.setName(newName);
        }
        //nom par défaut selon le préfixe du type de page, puis affichage du panneau d'édition
        if (mngs != null && !mngs.isEmpty()) {
            if (newName == null) {
            	String pageName = _doc.getPagePrefix(_defaultType);
            	if (pageName != null)
            		_newPage.setName(pageName);
            }	
			// Looks for the sub-manager whose type matches; mng stays null if a type passed
			// through setDefaultType matches none, and then no panel opens.
			DataManager mng = null;
			for (DataManager subManager : mngs) {
				if (subManager.getType() == _defaultType) {
					mng = subManager;
					break;
				}
			}
			// Only the first renamable data type of the manager selects the edit tab that is
			// shown.
			int[] dataTypes = (mng != null) ? mng.getRenamableLogTypes() : null;
			if (dataTypes != null && dataTypes.length > 0) {
				_doc.getAppl().displayTabbedPanelEdit(dataTypes[0]);
			}
        }
        
        // A null result means the aspect choice was abandoned; otherwise element 0 is read as the
        // Integer page type.
        Object[] types = _doc.getGraphicManager().choosePageType(_defaultType);// choix de l'aspect la page
        if(types== null) {
                withoutEffect = true;
                return;
        }
        int newPgType = ((Integer) types[0]);
        _newPage.setPageType(newPgType);
        
        //ajout de la page
        _doc.getGraphicManager().addPage(_newPage);

        // Runs after addPage, so the standard elements are created on a page that already belongs
        // to the document.
        if (initNewPage)
            _cmds = TEPage.initNewPage(_doc, _newPage); //ajout des elements indispensables au diagramme selon le modele courantTES
        if (_changePage)
            _doc.setCurrentPage(_newPage);
        _doc.setModified(true);
        
    }
    @Override
    public void undo() {
        // Initialisation commands are undone while the page is still present, in the reverse order
        // of redo.
        if (_cmds != null) {
            _cmds.undo();
        }        
        _doc.getGraphicManager().removePage(_newPage);
        // Returns to _page, the page held by the base Command, rather than to whichever page was
        // current when undo ran.
        if (_changePage)
            _doc.setCurrentPage(_page);
        _doc.setModified(true);
    }
    @Override
    public void redo() {
        _doc.getGraphicManager().addPage(_newPage);
        if (_cmds != null)
            _cmds.redo();        
        if (_changePage)
            _doc.setCurrentPage(_newPage);
        _doc.setModified(true);
    }
    /**
     * Only has an effect before firstdo, since firstdo reads _defaultType once.
     */
    public void setDefaultType(int defaultType) {
        _defaultType = defaultType;
    }
    public Page getNewPage() {
        return _newPage;
    }
    /**
     * Explicit page name; when set, it takes precedence over the type's page prefix.
     */
    @Setter
    private String newName;
    /**
     * Si {@code true}, les objets standards sont ajoutés à la page créée.
     * Par défaut il n'y a pas d'initialisation supp.
     */
    @Setter
    private boolean initNewPage = false;

}
