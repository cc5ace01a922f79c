/*
 * Ungroups glues. Each selected graphic (or each graphic from the given list) is mapped to its top
 * glue, without duplicates. The members of those glues are detached, and the glues are deleted
 * through a nested clipboard delete command. Any item that is neither a glue nor inside one aborts
 * the whole command with a message. Undo first restores the glues through the nested command, then
 * reattaches their members; redo detaches the members again and repeats the deletion.
 */
package Cvt.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;

public class CmdGlueDestroy extends AbstractContextualCommand
{

    /**
     * Commande de suppression des glues
     */
    private CmdClipboardDelete _cmdDeleteGlue;

    /**
     * When true, only objects whose class is exactly ToolGlue count as glues; when false,
     * subclasses count too (see isAGlue).
     */
    private boolean _toolGlueOnly = true;

    //================================================================================
    public CmdGlueDestroy(Document doc)
    {
        this(doc, true);
    }

    //================================================================================
    public CmdGlueDestroy(Document doc, boolean toolGlueOnly)
    {
        super(doc);
        _toolGlueOnly = toolGlueOnly;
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

        // Détermination des tools glue à supprimer (on remonte toujours jusqu'à
        // la glue la plus haute possible)
        ArrayList<ToolGraph> topGlues = new ArrayList<ToolGraph>();
        for(ToolGraph tg : _graphsList)
        {
            // One item that is neither a glue nor inside a glue cancels the whole command; the
            // other items are not processed.
            if (!isAGlue(tg) && !tg.isInGlue()){
                CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_GLUE_UNGLUE_ERR"));
                withoutEffect = true;
                return;                
            }
            // Items that share the same top glue add a single entry, so each glue is detached and
            // deleted once.
            ToolGlue top = tg.getTopGlue();
            if (!topGlues.contains(top))
                topGlues.add(top);
        }
        // From here on _graphsList holds only glues, which the ToolGlue casts in this method and
        // in undo and redo depend on.
        _graphsList= topGlues;

        for (ToolGraph tglue : _graphsList)
            ((ToolGlue)tglue).detachGraphs();

        // Members are detached before the glues are passed to the delete command; undo does the
        // opposite order, restoring the glues and then reattaching.
        _cmdDeleteGlue = new CmdClipboardDeleteTools(getDoc(), _graphsList);
        _cmdDeleteGlue.firstdo();
    }

    private boolean isAGlue(ToolGraph tg)
    {
        if (_toolGlueOnly)
        {
            // Comparing getClass() excludes subclasses, unlike the instanceof branch.
            return tg.getClass() == ToolGlue.class;
        }
        else
        {
            return tg instanceof ToolGlue;
        }
    }

    //================================================================================
    public boolean isUndoable()
    {
        return true;
    }

    //================================================================================
    public void redo()
    {
        // On délie les objects des glues
        for (ToolGraph tglue : _graphsList)
            ((ToolGlue)tglue).detachGraphs();
        // Et on supprimme les tool glue
        _cmdDeleteGlue.redo();        
    }

    //================================================================================
    public void undo()
    {
        // On annule la supression des glues
        _cmdDeleteGlue.undo();
        // On lie les objects aux glues
        for (ToolGraph tglue : _graphsList)
            ((ToolGlue)tglue).attachGraphs();
    }
}
