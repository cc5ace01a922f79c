package Petro.Simul.Data;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Export.OExportUtils;

import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulation data of a component's contribution to loss: shared global tabs and variables plus the
 * component's own tabs.
 */
public class SimDataOComponentWithContributionToLoss extends SimData {

    /** Donnée globale "_total_current_loss" */
    private QLogTab _total_current_loss 		= null;
    /** Donnée globale "_loss" */
    private QLogTab _loss 						= null;
    /** Donnée globale "_nb_total" */
    private QLogTab _nb_total 					= null;
    /** Donnée globale "_part_loss" */
    private QLogTab _part_loss 					= null;
    /** Donnée globale "_to_update_contrib" */
    private QLogVar _to_update_contrib 			= null;
    /** Donnée globale "_nb_flare" */
    private QLogVar _nb_flare 					= null; 	 
    /** Donnée "current_loss" des pertes instantanées */
    private QLogTab _current_loss 				= null;
    /** Donnée "Contrib_nb" */
    private QLogTab _contrib_nb 				= null;
    /** Donnée "Condition_to_contrib" */
    private QLogTab _condition_to_contrib 		= null;
    /** Donnée "previous_loss" */
    private QLogTab _previous_loss 				= null;	
    /** Donnée "contrib_Fail" */
    private QLogTab _contrib_Fail 				= null;
    /** Donnée "contrib_PM" */
    private QLogTab _contrib_PM 				= null;
    /** Donnée "contrib_restart" */
    private QLogTab _contrib_restart 			= null;
    /** Donnée "contrib_SIMOPS" */
    private QLogTab _contrib_SIMOPS 			= null;
    /** Donnée "max_contrib" */ 
    private QLogTab _max_contrib 				= null;
    /** Donnée "eval_max_contrib" */ 
    private QLogVar _eval_max_contrib 			= null;
    

    /**
     * Constructeur
     * @param qMng : Le Manager de la simulation
     * @param comp : la source de données du composant
     */
    public SimDataOComponentWithContributionToLoss(QNetManager qMng, OComponentWithContributionToLoss comp) {
	super((Logical) comp);

		// Global data use fixed names, so every component of this type reads the same tabs and
		// variables.
		String tabName = "_total_current_loss";
		_total_current_loss = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_total_current_loss == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		tabName = "_loss";
		_loss = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_loss == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		tabName = "_nb_total";
		_nb_total = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_nb_total == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		tabName = "_part_loss";
		_part_loss = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_part_loss == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		String varName = "_to_update_contrib";
		// Kind 105 is searched for tabs and kind 100 for single variables; these two are single
		// variables.
		_to_update_contrib = (QLogVar)qMng.findByName(DataTypes.VARS, varName);
		if (_to_update_contrib == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (var) inexistante  :" + varName);
		
		varName = "_nb_flare";
		_nb_flare = (QLogVar)qMng.findByName(DataTypes.VARS, varName);
		if (_nb_flare == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (var) inexistante  :" + varName);
	
		// Per-component names are built from the component and a base name, so each component
		// finds its own tab.
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "current_loss");
		_current_loss = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_current_loss == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
	
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "Contrib_nb");
		_contrib_nb = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_contrib_nb == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
	
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "Condition_to_contrib");
		_condition_to_contrib = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_condition_to_contrib == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
	
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "previous_loss");
		_previous_loss = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_previous_loss == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
	
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "contrib_Fail");
		_contrib_Fail = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_contrib_Fail == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "contrib_PM");
		_contrib_PM = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_contrib_PM == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "contrib_restart");
		_contrib_restart = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_contrib_restart == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "contrib_SIMOPS");
		_contrib_SIMOPS = (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_contrib_SIMOPS == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);	
		
		tabName = OExportUtils.getVarNameFromRdp((Logical) comp, "max_contrib");
		_max_contrib= (QLogTab)qMng.findByName(DataTypes.TABS, tabName);
		if (_max_contrib == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (tab) inexistante  :" + tabName);
		
		varName = OExportUtils.getVarNameFromRdp((Logical) comp, "eval_max_contrib");
		// Like the two globals, eval_max_contrib is a single variable, so its getter returns a
		// double, not a list.
		_eval_max_contrib = (QLogVar)qMng.findByName(DataTypes.VARS, varName);
		if (_eval_max_contrib == null)
		    Loggeur.log(Loggeur.FINEST, "Donnée (var) inexistante  :" + varName);
	
    }


    /**
     * Called with the simulation manager; its body is empty, so it has no effect.
     */
    public static void addGlobals(QNetManager qMng) {
	
    }


    /** Rend toutes les données Valeur QPetri */
    @Override
    public List<Logical> getQLogs() {
	// The order groups the component's current data, then the globals, then the contribution data;
	// null fields are skipped by addQLogs.
	List<Logical> datas = new ArrayList<>();
	addQLogs(datas, _current_loss);
	addQLogs(datas, _contrib_nb);

	addQLogs(datas, _loss);

	addQLogs(datas, _total_current_loss);
	addQLogs(datas, _nb_total);
	addQLogs(datas, _part_loss);

	addQLogs(datas, _to_update_contrib);
	addQLogs(datas, _nb_flare);

	addQLogs(datas, _condition_to_contrib);
	addQLogs(datas, _previous_loss);
	addQLogs(datas, _contrib_Fail);
	addQLogs(datas, _contrib_PM);
	addQLogs(datas, _contrib_restart);
	addQLogs(datas, _contrib_SIMOPS);
	addQLogs(datas, _max_contrib);
	addQLogs(datas, _eval_max_contrib);
	return datas;
    }



    /**
     * Donne la perte instantanée
     * @return une liste de CvtNumber, vide si la donnée est absente
     */
    public List<CvtNumber> getCurrentLoss() {
	// An absent datum gives an empty list, so callers cannot tell missing data from an empty tab
	// without hasCurrentLoss().
	return getValues(_current_loss);
    }
    
    /** Rend true si a current_loss */
    public boolean hasCurrentLoss() {
	return _current_loss != null;
    }
    /** Donne le vecteur Contrib_nb */
    public List<CvtNumber> getContribNb() {
	return getValues(_contrib_nb);
    }
    
     /** Rend true si a Contrib_nb */
    public boolean hasContribNb() {
	return _contrib_nb != null;
    }
    
    /** Donne le vecteur global des pertes */
    public List<CvtNumber> getGlobalLoss() {
	return getValues(_loss);
    }
    
    /** Rend true si a loss */
    public boolean hasGlobalLoss() {
	return _loss != null;
    }
    
    /** Donne le vecteur global total_current_loss */
    public List<CvtNumber> getGlobalTotalCurrentLoss() {
	return getValues(_total_current_loss);
    }
    
     /** Rend true si a total_current_loss */
    public boolean hasGlobalTotalCurrentLoss() {
	return _total_current_loss != null;
    }
    
    /** Donne le vecteur global nb_total */
    public List<CvtNumber> getGlobalNbTotal() {
	return getValues(_nb_total);
    }
    
    /** Donne le vecteur global part_loss */
    public List<CvtNumber> getGlobalPartLoss() {
	return getValues(_part_loss);
    }
    
    
    /** Donne la valeur globale to_update_contrib */
    public double getGlobaltoUpdateContrib() {
	// Returns NaN when the variable is absent, since getValue() handles only QLogVar.
	return getValue(_to_update_contrib);
    }
    
    /** Donne Le nombre de component flarés */
    public double getGlobalNbFlare() {
	return getValue(_nb_flare);
    }
    
    /** Donne la condition à vérifier pour effectuer une contribution */
    public List<CvtNumber> getCondition_to_Contrib() {
	return getValues(_condition_to_contrib);
    }
    
    /** Donne le vecteur previous_loss */
    public List<CvtNumber> getPreviousLoss() {
	return getValues(_previous_loss);
    }
    
    /** Donne le vecteur de contribution au FAIL*/
    public List<CvtNumber> getContribFail() {
	return getValues(_contrib_Fail);
    }
    
    /** Donne le vecteur de contribution au PM*/
    public List<CvtNumber> getContribPM() {
	return getValues(_contrib_PM);
    }
    
    /** Donne le vecteur de contribution au Restart*/
    public List<CvtNumber> getContribRestart() {
	return getValues(_contrib_restart);
    }
    
    /** Donne le vecteur de contribution au SIMOPS*/    
    public List<CvtNumber> getContribSIMOPS() {
	return getValues(_contrib_SIMOPS);
    }
    
    /** Donne le vecteur de contribution maximale*/    
    public List<CvtNumber> getMaxcontrib() {
	return getValues(_max_contrib);
    }
    
    /** Donne la valeur de contribution maximale*/
    public double getEvalMaxContrib() {
	// NaN when eval_max_contrib was not found in the network.
	return getValue(_eval_max_contrib);
    }

}		// End of class SimDataOComponentWithContributionToLoss
