package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithConditionsToRepair;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulation data for a component's repair conditions, read as booleans from Petri variables.
 */
public class SimDataOComponentWithConditionsToRepear extends SimData {

    /** Donnée de "condition_to_Repear_FTS" */
    private LogVar _condToRepearFTS = null;
    /** Donnée de "condition_to_Repear_D" */
    private LogVar _condToRepearD = null;
    /** Donnée de "condition_to_Repear_C" */
    private LogVar _condToRepearC = null;
    /** Donnée de "condition_to_Repear_A" */
    private LogVar _condToRepearA = null;
    /** Donnée de "condition_to_Repair_H" */
    private LogVar _condToRepairH = null;

    /**
     * Constructeur : les données ne sont lues que si l'option d'affichage est active
     * @param qMng : Le Manager de la simulation
     * @param src : le composant source
     */
    public SimDataOComponentWithConditionsToRepear(QNetManager qMng, OComponentWithConditionsToRepair src) {
	super((Logical) src);
	// With the display option off, none of the five data are looked up, so every has method
	// returns false and getQLogs() is empty.
	if (isOption("SimuDisplay", "simCondToRepear")) {
	    _condToRepearFTS = getLogVar(qMng, src.getVarNameConditionToRepairFTS());
	    _condToRepearD   = getLogVar(qMng, src.getVarNameConditionToRepairD());
	    _condToRepearC   = getLogVar(qMng, src.getVarNameConditionToRepairC());
	    _condToRepearA   = getLogVar(qMng, src.getVarNameConditionToRepairA());
	    _condToRepairH   = getLogVar(qMng, src.getVarNameConditionToRepairH());
	}
    }



    /** Rend toutes les données Valeur QPetri */
    @Override
    public List<Logical> getQLogs() {
	// Only the conditions found are listed, in a fixed order.
	List<Logical> datas = new ArrayList<>();
	if (_condToRepearFTS != null)	datas.add(_condToRepearFTS);
	if (_condToRepearD   != null)	datas.add(_condToRepearD);
	if (_condToRepearC   != null)	datas.add(_condToRepearC);
	if (_condToRepearA   != null)	datas.add(_condToRepearA);
	if (_condToRepairH   != null)	datas.add(_condToRepairH);
	return datas;
    }


    /** Donne la ConditionToRepear_FTS */
    public boolean getConditionToRepearFTS() {
	// Callers must check hasConditionToRepearFTS() first; with assertions off, a missing variable
	// throws NullPointerException.
	assert _condToRepearFTS != null;
	return CvtBool.getBooleanValue(_condToRepearFTS.getValue());
    }
    /** Rend true si a ConditionToRepear_FTS */
    public boolean hasConditionToRepearFTS() {
	return _condToRepearFTS != null;
    }

    /** Donne la ConditionToRepear_D */
    public boolean getConditionToRepearD() {
	assert _condToRepearD != null;
	return CvtBool.getBooleanValue(_condToRepearD.getValue());
    }
    /** Rend true si a ConditionToRepear_D */
    public boolean hasConditionToRepearD() {
	return _condToRepearD != null;
    }

    /** Donne la ConditionToRepear_C */
    public boolean getConditionToRepearC() {
	assert _condToRepearC != null;
	return CvtBool.getBooleanValue(_condToRepearC.getValue());
    }
    /** Rend true si a ConditionToRepear_C */
    public boolean hasConditionToRepearC() {
	return _condToRepearC != null;
    }

    /** Donne la ConditionToRepear_A */
    public boolean getConditionToRepearA() {
	assert _condToRepearA != null;
	return CvtBool.getBooleanValue(_condToRepearA.getValue());
    }
    /** Rend true si a ConditionToRepear_A */
    public boolean hasConditionToRepearA() {
	return _condToRepearA != null;
    }

    /** Donne la ConditionToRepair_H */
    public boolean getConditionToRepearH() {
		// As for the other conditions, the variable's numeric value is turned into a boolean by
		// CvtBool.
		assert _condToRepairH != null;
		return CvtBool.getBooleanValue(_condToRepairH.getValue());
	}
	/** Rend true si a ConditionToRepair_H */
	public boolean hasConditionToRepearH() {
		return _condToRepairH != null;
	}

}		// End of class SimDataOComponentWithConditionsToRepear
