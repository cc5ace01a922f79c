package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithConditionsToRun;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulation data for a component's start and stop conditions, read as booleans from Petri
 * variables.
 */
public class SimDataOComponentWithConditionsToRun extends SimData {

    /** Donnée de "condition_to_start" */
    private LogVar _condToStart = null;
    /** Donnée de "condition_to_stop" */
    private LogVar _condToStop = null;

    /**
     * Constructeur
     * @param qMng : Le Manager de la simulation
     * @param src : le composant source
     */
    public SimDataOComponentWithConditionsToRun(QNetManager qMng, OComponentWithConditionsToRun src) {
	super((Logical) src);
	// Both lookups always run; a name not found in the network leaves its field null.
	_condToStart = getLogVar(qMng, src.getVarNameConditionToStartup());
	_condToStop = getLogVar(qMng, src.getVarNameConditionToStop());
    }



    /** Rend toutes les données Valeur QPetri */
    @Override
    public List<Logical> getQLogs() {
	// Start comes before stop; an absent condition is left out rather than added as null.
	List<Logical> datas = new ArrayList<>();
	if (_condToStart != null)	datas.add(_condToStart);
	if (_condToStop != null)	datas.add(_condToStop);
	return datas;
    }


    /** Donne la ConditionToStart */
    public boolean getConditionToStart() {
	// Callers must check hasConditionToStart() first; with assertions off, a missing variable
	// throws NullPointerException.
	assert _condToStart != null;
	return CvtBool.getBooleanValue(_condToStart.getValue());
    }
    /** Rend true si a ConditionToStart */
    public boolean hasConditionToStart() {
	return _condToStart != null;
    }

    /** Donne la ConditionToStop */
    public boolean getConditionToStop() {
	assert _condToStop != null;
	return CvtBool.getBooleanValue(_condToStop.getValue());
    }
    /** Rend true si a ConditionToStop */
    public boolean hasConditionToStop() {
	return _condToStop != null;
    }

}		// End of class SimDataOComponentWithConditionsToRun
