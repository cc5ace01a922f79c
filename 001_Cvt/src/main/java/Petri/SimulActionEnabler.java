package Petri;

import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;

import Petri.Simul.PSimulAbstractAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor enabling or disabling each UI action depending on whether simulation mode is on.
 */
public class SimulActionEnabler implements GrifUIActionVisitor {
  
  /**
   * Liste des actions valides en mode 
   * simul
   */
  protected List<GrifUIAction> _actionsForSimul = new ArrayList<>();
  
  /**
   * flag indiquant si action simul active ou pas
   */
  protected boolean _simulMode = false;
  
  /**
   * ajout d'une Action à la liste _actionsForSimul
   */ 
  protected final void add(GrifUIAction action) {
    // Null actions, such as ids missing from the map, are ignored.
    if (action != null) {
      _actionsForSimul.add(action);
    }
  }
  
  /**
   * ajout valeur flag simul
   */ 
  public void setSimulMode(boolean isModeSimul) {
    _simulMode = isModeSimul;
  }
  
  /**
   * Ajoute dans la liste _actionsForSimul les actions 
   * valides en mode simulation
   */ 
  public void init(GrifActionMap map) {
  }

  @Override
  public void visit(GrifUIAction action) {
    //action specifique déjà gérée par son controleur simul
    if (!(action instanceof PSimulAbstractAction)) {
      // Outside simulation every action is enabled; in simulation only the listed ones are.
      // Simulation actions are skipped because their own controller manages them.
      action.setEnabled(!_simulMode || _actionsForSimul.contains(action));
    }
  }
}
