/*
 * Selection tool that links clicks on a ToolSIF graphic to the logical selection of the view. A
 * press finds the graphic under the cursor and stores it in _selectGraph. If it is a ToolSIF with
 * an SBDDVariable at the point, that variable becomes the view's selection; otherwise the
 * selection is cleared. The base press handling then always runs. Double left clicks and tablet
 * property edits are passed to the ToolSIF. The tablet edit reads _selectGraph, so it depends on
 * an earlier press.
 */
package SIL.Doc;

import Bool.ViewOneLogSelection;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolSelect;
import Cvt.Logical.Logical;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class SToolSelect extends ToolSelect
{

    @Override
    public void onCreatePress(final MouseEvent e, final Document doc, final Graphics g)
    {
        // The application's view must be a ViewOneLogSelection, or this cast throws
        // ClassCastException.
        final ViewOneLogSelection view = (ViewOneLogSelection) doc.getAppl().getView();
        _selectGraph = doc.getGraphicManager().findToolGraphForSelection(e);
        if (_selectGraph == null || !(_selectGraph instanceof ToolSIF))
        {
            view.setSelection(null, false);
            super.onCreatePress(e, doc, g);
            return;
        }
        ToolSIF toolSif = (ToolSIF) _selectGraph;
        SBDDVariable found = toolSif.getSelection(e.getX(), e.getY());
        if (found == null)
        {
            view.setSelection(null, false);
            super.onCreatePress(e, doc, g);
            return;
        }

        // The base press runs after the selection is set, in every branch.
        view.setSelection((Logical) found, true);
        super.onCreatePress(e, doc, g);
    }

    @Override
    public void onCreateClick(MouseEvent e, Document doc)
    {
        // Only a double left click is passed to the selected ToolSIF; the base click then runs as
        // well.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
        {
            ToolGraph tg = doc.getGraphicManager().getSelectedGraph();
            if (!(tg instanceof ToolSIF))
            {
                super.onCreateClick(e, doc);
                return;
            }
            ToolSIF toolSif = (ToolSIF) tg;
            toolSif.onCreateClick(e, doc);
        }
        super.onCreateClick(e, doc);
    }

    @Override
    protected void editPropertiesOnTablet(MouseEvent e)
    {
        // Uses the graphic stored by the last onCreatePress, not the manager's current selection.
        if (_selectGraph instanceof ToolSIF)
        {
            ((ToolSIF) _selectGraph).performEditOnToolSIF(e);
        }
        else super.editPropertiesOnTablet(e);

    }


}
