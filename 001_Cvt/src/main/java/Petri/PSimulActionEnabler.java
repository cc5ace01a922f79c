/*
 * Lists the actions that stay enabled while a Petri simulation runs. init looks up each id in the
 * action map and registers the result through the inherited add, which drops any null the map
 * returns. When SimulActionEnabler visits an action in simulation mode, it enables only the
 * actions registered here and leaves PSimulAbstractAction instances to their own controller.
 * Outside simulation mode every visited action is enabled.
 */
package Petri;

import Cvt.Action.GrifActionMap;

public class PSimulActionEnabler extends SimulActionEnabler {

  @Override
  public void init(GrifActionMap map) {
    // Navigation, file, selection, page, toolbar and data-view actions stay available; any action
    // not listed, such as remove, is disabled during simulation.
    add(map.getAction("page-combo-select"));
    add(map.getAction("page-group-combo-select"));
    add(map.getAction("page-breadcrumb"));
    add(map.getAction("zoom-combo-select"));
    add(map.getAction("zoom-global"));
    add(map.getAction("next-doc"));
    add(map.getAction("previous-doc"));
    add(map.getAction("currentDoc"));
    add(map.getAction("new"));
    add(map.getAction("open"));
    add(map.getAction("close"));
    add(map.getAction("statistics"));
    add(map.getAction("generalInfo"));
    add(map.getAction("recentFile"));
    add(map.getAction("exit"));
    add(map.getAction("copy"));
    add(map.getAction("selectAll"));
    add(map.getAction("selectNone"));
    add(map.getAction("connexSelect"));
    add(map.getAction("amontSelect"));
    add(map.getAction("avalSelect"));
    add(map.getAction("groupEdition"));
    add(map.getAction("groupEditionQuit"));
    add(map.getAction("increasePage"));
    add(map.getAction("decreasePage"));
    add(map.getAction("newPageSize"));
    add(map.getAction("refreshPage"));
    add(map.getAction("raise"));
    add(map.getAction("lower"));
    add(map.getAction("toolbar-pages"));
    add(map.getAction("toolbar-files"));
    add(map.getAction("toolbar-undo"));
    add(map.getAction("toolbar-edit"));
    add(map.getAction("toolbar-align"));
    add(map.getAction("toolbar-zoom"));
    add(map.getAction("toolbar-group"));
    add(map.getAction("toolbar-simul"));
    add(map.getAction("drawToggleBar"));
    add(map.getAction("infoselect"));
    add(map.getAction("alldata"));
    add(map.getAction("atts"));
    add(map.getAction("vars"));
    add(map.getAction("csts"));
    add(map.getAction("tabs"));
    add(map.getAction("tabsProfil"));
    add(map.getAction("places"));
    add(map.getAction("trans"));
    add(map.getAction("stats"));
    add(map.getAction("assumptions"));
    add(map.getAction("actions"));
    add(map.getAction("macros"));
    add(map.getAction("functions"));
    add(map.getAction("Comments"));

    // Simulation stepping and display actions are listed too, but visit skips any of them that are
    // PSimulAbstractAction instances.
    add(map.getAction("simulGoInitialState"));
    add(map.getAction("simulGoBackardOpt"));
    add(map.getAction("simulGoForwardOpt"));
    add(map.getAction("simulGoNext"));
    add(map.getAction("simulStop"));
    add(map.getAction("simulView"));
    add(map.getAction("simulLegend"));

    // Help, language, tool and mode actions also remain enabled.
    add(map.getAction("about"));
    add(map.getAction("help"));
    add(map.getAction("helpContext"));
    add(map.getAction("sendLogs"));
    add(map.getAction("languageFR"));
    add(map.getAction("languageEN"));
    add(map.getAction("tools"));
    add(map.getAction("modes"));
  }
}
