package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the selected draggable objects in a new glue, or in the glue passed in, and adds it to
 * the page.
 */
public class CmdGlueCreate extends AbstractContextualCommand implements ContextualCommand
{

    /**
     * Commande de création de la tool glue
     */
    private CmdCreateGraph _cmdCreateGlue;

    /**
     * Tool glue à ajouter
     */
    private ToolGlue _glue;

    //================================================================================
    public CmdGlueCreate(Document doc)
    {
        super(doc);
    }

    //================================================================================
    public CmdGlueCreate(Document doc, ToolGlue glue)
    {
        super(doc);
        _glue = glue;
    }

    //================================================================================
    public void firstdo()
    {
        populateGraphListIfEmpty();
        if (_graphsList.size() == 0)
        {
            withoutEffect = true;
            return;
        }

        // Seuls les objets déplaçables qui ne sont pas déjà dans une glue sont rajoutés
        List<ToolGraph> test = new ArrayList<ToolGraph>();
        // Stays true only if every draggable object is a ToolLink.
        boolean onlyLink = true;
        for (ToolGraph tg : _graphsList)
        {
            if (!tg.isDraggable())
                continue;
            if (tg.isInGlue())
            {
                // l'objet peut quand même être rajouté dans une glue si la glue déjà contenue
                // est rajoutée elle-même dans la future glue (encapsulation d'une glue
                // dans une autre glue)
                ToolGlue currentGlue = tg.getGlue();
                // An object already in a glue may only join if that glue is also selected, which
                // nests one glue in the other; otherwise the command stops.
                if (!_graphsList.contains(currentGlue))
                {
                    CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_GLUE_DOUBLE_GLUE"));
                    withoutEffect = true;
                    return;
                }
            }
            else
                test.add(tg);
            if (!(tg instanceof ToolLink))
                onlyLink = false;
        }

        // impossible de créer une glue avec uniquement des ToolLink
        if (onlyLink)
        {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_GLUE_ONLYLINKS"));
            withoutEffect = true;
            return;
        }

        // A new glue needs at least two free objects; with a glue passed in, one or even none is
        // accepted.
        if (_glue == null && test.size() < 2)
        {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_GLUE_NEED_TWO_PART"));
            withoutEffect = true;
            return;
        }

        // From here on the list holds only the objects attached to the glue, which undo and redo
        // rely on.
        _graphsList = test;

        if (_glue == null)
            _glue = new ToolGlue();

        // On prépare la glue en lui passant les objets
        _glue.setParentDoc(_doc);
        _glue.setParentPage(_page);
        _glue.setGluedList(_graphsList, true);
        // Position is computed after the glued list is set, since it depends on the members.
        _glue.computePosition(0);

        // On lie les objects à la glue
        for (ToolGraph tg : _graphsList)
            tg.setInGlue(_glue);

        // Et on ajoute la glue dans le document
        _cmdCreateGlue = new CmdCreateGraph(_doc, _glue);
        _cmdCreateGlue.setCurrentPage(_page);
        _cmdCreateGlue.firstdo();
    }

    //================================================================================
    @Override
    public boolean isUndoable()
    {
        return true;
    }

    //================================================================================
    public void redo()
    {
        // On lie les objects à la glue
        for (ToolGraph tg : _graphsList)
            tg.setInGlue(_glue);
        // Et on ajoute la glue dans le document
        _cmdCreateGlue.redo();
        // Resources and clip area are refreshed after the glue is back in the document.
        _glue.updateRessources(null);
        addClipArea(_glue);
        refresh();
    }

    //================================================================================
    public void undo()
    {
        // The clip area is taken before removal, while the glue still has its bounds.
        addClipArea(_glue);
        _cmdCreateGlue.undo();
        // On délie les objects de la glue
        for (ToolGraph tg : _graphsList)
            tg.setInGlue(null);
        refresh();
    }

}
