/*
 * Extends the option-key contract with a code editor for a target place type and table model,
 * MocaException tracing, an evaluation helper, and simulator access, clearing and stopping.
 */
package Moca;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

public interface Moca12ManagerEx extends Moca12Manager {

  public MocaCodeEditor getCodeEditor(int targetType, TableModelWithDataManager tablemodel)  ;

  public int getAllPlaceType();

  public void traceMocaException(MocaException e)  ;

  public EvaluateHelper getEvaluateSimulationHelper();
  
  public PSimulator getSimulator();
  
  public void clearSimulator();
    
  void stopSimulation();
}
