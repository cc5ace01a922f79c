/*
 * Options panel for the team planning with a single rectangle paint setting, stored under the
 * "Display" / "Planning.Team" keys that OPeriodTeam reads back when it draws.
 */
package Petro.Planning.Impl.Team.Box;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemRectPaintCfg;

import Petro.Planning.Box.CvtPanelEditPlanningOptions;

import java.util.ArrayList;
import java.util.List;

public class OPanelEditOptionsTeam extends CvtPanelEditPlanningOptions {
    @Override
    protected List<OptionItemRectPaintCfg> getOptions() {
        List<OptionItemRectPaintCfg> opts = new ArrayList<OptionItemRectPaintCfg>();
        // Round rectangles are allowed, the item is visible and this panel is its option provider;
        // createPanel is called only after these setters have run.
        OptionItemRectPaintCfg optItem = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION, "OPTION_DISPLAY_PLANNING_TEAM", "Display", "Planning.Team");
        optItem.setCanUseRoundRect(true);
        optItem.setVisible(true);
        optItem.setOptionProvider(this);
        optItem.setDocDescription("OPTION_DISPLAY_PLANNING_TEAM");
        optItem.createPanel();
        opts.add(optItem);
        return opts;
    }
}
