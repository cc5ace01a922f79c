/*
 * Extends the simulation action enabler with further actions, each fetched by name from the
 * GrifActionMap given to init. They are added after the base class has registered its own.
 */
package Petro;

import Cvt.Action.GrifActionMap;

import Petri.PSimulActionEnabler;

public class OSimulActionEnabler extends PSimulActionEnabler {
  /**
   * @see Petri.PSimulActionEnabler#init(Cvt.Action.GrifActionMap)
   */
  @Override
  public void init(GrifActionMap map) {
    super.init(map);
    // spécifique
    add(map.getAction("rotatingMachines"));
    add(map.getAction("blocProfilages"));
    add(map.getAction("components"));
    add(map.getAction("connectors"));
    add(map.getAction("connectorsConv"));
    add(map.getAction("connectorsDiv"));
    add(map.getAction("connectorsSep"));
    add(map.getAction("connectorsFlare"));
    add(map.getAction("blocpi"));
    add(map.getAction("blocpo"));
    add(map.getAction("blocui"));
    add(map.getAction("blocuo"));
    add(map.getAction("blocrampup"));
    add(map.getAction("bloctanks"));
    add(map.getAction("blocflares"));
    add(map.getAction("blocteam"));
    add(map.getAction("blocspare"));
    add(map.getAction("blocccf"));
    add(map.getAction("blocstat"));
    add(map.getAction("bloctimer"));
    add(map.getAction("blocres"));
    add(map.getAction("simulViewEquipments"));
  }
}
