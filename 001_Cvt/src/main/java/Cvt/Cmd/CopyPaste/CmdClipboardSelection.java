package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Mediator;

import Util.UniqFlag;

import java.util.Iterator;

/**
 * Base of clipboard selection commands: marks the selected graphics with _flag and stores what
 * isToMemorized accepts into _infoSelect.
 */
public abstract class CmdClipboardSelection extends Command {

    public CmdClipboardSelection(Document doc) {
        super(doc);

        _infoSelect = new InfoSelect(doc);
    }


    // Data (composition = contains)
    protected InfoSelect _infoSelect;

    // to improve performance _flag is used like TAG
    protected long       _flag;

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(_infoSelect.toString());
        return sb.toString();
    }



    protected void resetFlag() {
        // A new unique value per run, so marks left by earlier runs are not mistaken for the
        // current selection.
        _flag = UniqFlag.get();
    }

    protected void select() {
        for (Iterator i = _page.iterator(); i.hasNext(); ) {
            // foreach graphic node in the SELECTED page
            ToolGraph grf = (ToolGraph) i.next();
            if (!grf.isSelected()) {
                continue;
            }
            // Marking spreads from each selected node through propageFlag; only nodes of the
            // current page start it.
            grf.propageFlag(_flag, null);
        }
    }

    /**
     * Decides which graphics memorizeData stores, usually those carrying the current _flag.
     */
    protected abstract boolean isToMemorized(ToolGraph grf);


    /*---------------------------------------------------------------------------
    - During "Copy" command, all data are memorized in Info structures.
    ---------------------------------------------------------------------------*/
    protected void memorizeData() {
        Mediator mediator = _doc.getMediator();

        for (Iterator i = _doc.getGraphicManager().pageIterator(); i.hasNext(); ) {
            // foreach page
            Page pg = (Page) i.next();

            // Stays null while no graphic node of that page is memorized
            InfoPage iPg = null;

            // x is kept as the node's index in its source page.
            for (int x = 0; x < pg.size(); x++) {
                // foreach graphic node on that page
                ToolGraph grf = pg.graphAt(x);

                // Store the following data:
                //  - The logical (if it exists),
                //  - Whether it was selected by the user (strict or propaged),
                //  - The observed node for reports

                if (isToMemorized(grf)) {
                    // Pages without any memorized node add no InfoPage.
                    if (iPg == null) {
                        iPg = new InfoPage(pg);
                    }
                    InfoGraph iGrf = iPg.add(x, grf);
                    iGrf._log = mediator.getLogical(grf);

                    iGrf._userSelectionStrict  = isUserSelectionStrict(grf);
                    // Only a node the propagated selection reached is marked so; copy() is then true
                    // for it whatever the dialog answers.
                    iGrf._userSelectionPropaged = grf.getFlag() == _flag;

                    if (grf instanceof NodeReport) {
                        iGrf._obs = ((NodeReport) grf).getObserved();
                    }
                }
            }
            if (iPg != null) {
                _infoSelect.add(iPg);
            }
        }
    }


    protected boolean isUserSelectionStrict(ToolGraph grf) {
        return grf.isSelected() || isInSelectedGroup(grf);
    }

    private boolean isInSelectedGroup(ToolGraph tg) {
        if (tg == null) {
            return false;
        }
        Page parent = tg.getParentPage();
        if (parent instanceof Group) {
            ToolGroup toolGroup = ((Group) parent).getToolGroup();
            // Climbs the nested groups: a node counts as selected if any enclosing group's tool is
            // selected.
            return toolGroup.isSelected() || isInSelectedGroup(toolGroup);
        }
        return false;
    }

}
