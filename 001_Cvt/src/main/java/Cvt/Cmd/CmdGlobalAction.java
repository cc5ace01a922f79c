/*
 * Runs a batch of global actions chosen in a BoxGlobalAction dialog, and groups the commands they
 * produce into one undoable array. firstdo selects all data unless the action is limited to the
 * selection. The document then gathers candidate collections from the page iterator, and only if
 * some exist is the dialog shown. Each confirmed collection yields a command that is run and added
 * to the array; undo and redo delegate to the array and repaint every view.
 */
package Cvt.Cmd;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionCollection;
import Cvt.Box.GlobalActionType;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.Iterator;

public class CmdGlobalAction extends CmdArray
{
    BoxGlobalAction _dlg;
    /**
     * True by default, which keeps the action on the current selection; false makes firstdo select
     * all data before gathering.
     */
    boolean _onlySelect = true;

    //-----------------------------
    public CmdGlobalAction(Document doc, int[] actions)
    {
        super(doc);
        _dlg = new BoxGlobalAction(_doc.getAppl().getFrame());
        for (int i = 0; i < actions.length; ++i)
        {
            _dlg.addAction(actions[i]);
        }
        // Only this constructor registers the dialog with the document through defineGlobalAction;
        // the typed constructor does not.
        _doc.defineGlobalAction(_dlg);
    }

    public CmdGlobalAction(Document doc, int[] actions, GlobalActionType[] types)
    {
        super(doc);
        _dlg = new BoxGlobalAction(_doc.getAppl().getFrame());
        for (int i = 0; i < actions.length; ++i)
        {
            _dlg.addAction(actions[i]);
        }
        for (int i = 0; i < types.length; ++i)
        {
            _dlg.addType(types[i]);
        }
    }

    public void setActionOnlySelect(boolean p)
    {
        _onlySelect = p;
    }

    //-----------------------------
    public void firstdo()
    {
        _dlg.open();
        _doc.setSelectedAllData(!_onlySelect);
        _doc.prepareGlobalAction(_dlg, _page.iterator());
        _dlg.close(_doc);
        // If gathering produced no collection, a no-selection message is shown and the command has
        // no effect.
        if (_dlg.getCollects().size() != 0)
        {
            if (_dlg.DoModal())
            {
                Command cmd;

                Iterator i = _dlg.getCollects().iterator();

                while (i.hasNext())
                {
                    GlobalActionCollection collect = (GlobalActionCollection) i.next();
                    cmd = collect.getCmd(_doc);
                    // Collections that give no command are skipped; each other command runs once
                    // through firstdo before it is added, so the array's undo covers it.
                    if (cmd != null)
                    {
                        cmd.firstdo();
                        add(cmd);
                    }
                }
            }
            else
            {
                withoutEffect = true;
                return;
            }
        }
        else
        {
            CvtOptionPane.showMessageDialog(getView(), ResCvt.getString("DLG_MSG_VIEW_NO_SELECTION"));
            withoutEffect = true;
            return;
        }

        updateAllView();
    }

    //-----------------------------
    public void undo()
    {
        super.undo();
        updateAllView();
    }

    //-----------------------------
    public void redo()
    {
        super.redo();
        updateAllView();
    }
}
