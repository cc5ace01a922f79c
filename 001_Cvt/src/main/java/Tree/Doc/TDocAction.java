/*
 * Updates tree-document commands after the base class has done so: groupSubSystem is enabled when
 * at least one graphic is selected.
 */
package Tree.Doc;

import Bool.Doc.BoolDocumentAction;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;

/**
 * Gestions des actions sur un document Arbre
 */
public class TDocAction extends BoolDocumentAction
{
    public TDocAction(Document document)
    {
        super(document);
    }

    @Override
    public void modifEnabledCommand()
    {
        super.modifEnabledCommand();
        // In read-only documents groupSubSystem keeps whatever state it already had.
        if (getDoc().isReadOnly()) return;

        ArrayList<ToolGraph> tgs = getGraphicManager().getSelectedGraphs();
        Appl app = getAppl();

        app.setEnabledCommand("groupSubSystem", tgs.size() >= 1);
    }
}
