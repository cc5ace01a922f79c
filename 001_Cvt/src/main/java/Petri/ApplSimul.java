/*
 * Contract for an application that hosts the simulator: it supplies the simulator, its helper and
 * an optional compute-panel hook. Its default methods register the run and assert actions and list
 * the functions exposed by the engine.
 */
package Petri;

import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Appl;

import Moca.Functions.Moca12FuncRetriever;
import Moca.Functions.MocaFunction;

import Petri.Simul.CentralizedSimul;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.Actions.BreakSimulAction;
import Petri12.SimulLog.Actions.RunChangeSimulOptionAction;
import Petri12.SimulLog.Actions.RunInstantaneousSimulAction;
import Petri12.SimulLog.Actions.RunMoreTimeSimulAction;
import Petri12.SimulLog.Actions.RunNextSimulAction;
import Petri12.SimulLog.Actions.RunTrAction;
import Petri12.SimulLog.Actions.RunUntilSimulAction;
import Petri12.SimulLog.Actions.StopSimulAction;
import Petri12.SimulLog.Asserts.AssertAction;
import Petri12.SimulLog.SimulActionsRegister;

import java.util.List;

public interface ApplSimul
{
    public static final String PanelInfoSimul = "DLG_VIEW_SIMUL";
    public static final String PanelInfoSimulTestCases = "DLG_SIMUL_TESTCASES";
    
    public CentralizedSimul getSimul();
    
    public boolean withSimulStartConfigSollicitation();	

    /**
     * Permet de spécifier les actions personnalisées sur simulateur.
     */
    default void initSimulRegister() {
    	// ajout des actions de run de sg
    	SimulActionsRegister.registerAction(new RunUntilSimulAction());
    	SimulActionsRegister.registerAction(new RunMoreTimeSimulAction());
    	SimulActionsRegister.registerAction(new RunNextSimulAction());
    	SimulActionsRegister.registerAction(new RunInstantaneousSimulAction());
    	SimulActionsRegister.registerAction(new RunTrAction());
    	SimulActionsRegister.registerAction(new RunChangeSimulOptionAction());
    	SimulActionsRegister.registerAction(new StopSimulAction());
    	SimulActionsRegister.registerAction(new BreakSimulAction());

    	// Actions pour Assert
    	SimulActionsRegister.registerAction(new AssertAction(false));
    	// AssertAction is registered a second time, now with true, so both variants end up in the
    	// register.
    	SimulActionsRegister.registerAction(new AssertAction(true));
    }    
    
    public MocaSimulationHelper getMocaSimulationHelper();
    
    /**
     * Récuperer une éventuelle action où surcharger les panes de base
     */
    public ComputePreparePanelAction getComputePreparePanelAction();
    
    /**
     * Retourner les fonctions exposées par le moteur
     */
    default List<MocaFunction> getMocaFunctions() {
		// The cast means this default works only when the implementing object is also an Appl;
		// otherwise it throws ClassCastException.
		return Moca12FuncRetriever.getFunctions( ((Appl)this).getEnginePath("MocaRPC"));
	}
}
