package Petro.Res;

import Cvt.Res.ResCvt;

public class ResPetro {

	public static String getString(String name)
	{
		return ResCvt.getString(name);
	}
		
		public static final String TABLEMODEL_STORAGE_COST                  = "TABLEMODEL_STORAGE_COST";
		public static final String DLG_EDIT_TAB_COSTS                   	= "DLG_EDIT_TAB_COSTS";
		public final static String MENU_NET_COSTS							= "MENU_NET_COSTS";
		
		public final static String PERIOD_TYPE_OPEX							= "PERIOD_TYPE_OPEX";
		public final static String PERIOD_TYPE_OPEX_TOOLTIP					= "PERIOD_TYPE_OPEX_TOOLTIP";
		public final static String PERIOD_TYPE_CAPEX						= "PERIOD_TYPE_CAPEX";
		public final static String PERIOD_TYPE_CAPEX_TOOLTIP				= "PERIOD_TYPE_CAPEX_TOOLTIP";
		public final static String PERIOD_TYPE_OTHER						= "PERIOD_TYPE_OTHER";
		public final static String PERIOD_TYPE_OTHER_TOOLTIP				= "PERIOD_TYPE_OTHER_TOOLTIP";
		
		public final static String DLG_EDIT_PERIOD_COST						= "DLG_EDIT_PERIOD_COST";
		public final static String DLG_EDIT_PERIOD_COST_TOOLTIP				= "DLG_EDIT_PERIOD_COST_TOOLTIP";
		public final static String DLG_EDIT_PERIOD_COST_TYPE				= "DLG_EDIT_PERIOD_COST_TYPE";
		public final static String DLG_EDIT_PERIOD_COST_T0					= "DLG_EDIT_PERIOD_COST_T0";
		public final static String DLG_EDIT_PERIOD_COST_T0_TOOLTIP			= "DLG_EDIT_PERIOD_COST_T0_TOOLTIP";
		
		public final static String DLG_NEW_COST								= "DLG_NEW_COST";
		public final static String DLG_NEW_COST_NAME						= "DLG_NEW_COST_NAME";
		
		public final static String PLANNING_MENU_ADD_PERIODS_COSTS			= "PLANNING_MENU_ADD_PERIODS_COSTS";
		public final static String PLANNING_MENU_REMOVE_ALL_PERIODS_COSTS	= "PLANNING_MENU_REMOVE_ALL_PERIODS_COSTS";
		public final static String DLG_EDIT_COST_PERIODS					= "DLG_EDIT_COST_PERIODS";
		public final static String PLANNING_MENU_ADD_PERIODS_TEAM			= "PLANNING_MENU_ADD_PERIODS_TEAM";
		public final static String PLANNING_MENU_REMOVE_ALL_PERIODS_TEAM	= "PLANNING_MENU_REMOVE_ALL_PERIODS_TEAM";
		
		public final static String DLG_COMPUTE_COSTS						= "DLG_COMPUTE_COSTS";
		public final static String DLG_COMPUTE_COSTS_GENERAL				= "DLG_COMPUTE_COSTS_GENERAL";
		public final static String DLG_COMPUTE_COSTS_DETAIL					= "DLG_COMPUTE_COSTS_DETAIL";
		public final static String DLG_COMPUTE_COSTS_EQUIPEMENTS			= "DLG_COMPUTE_COSTS_EQUIPEMENTS";
		public final static String DLG_COMPUTE_COSTS_ORIGINE				= "DLG_COMPUTE_COSTS_ORIGINE";
		public final static String DLG_COMPUTE_COSTS_ATTRIBUT				= "DLG_COMPUTE_COSTS_ATTRIBUT";
		
		public final static String RES_COST_COL_INCOME						= "RES_COST_COL_INCOME";
		public final static String RES_COST_COL_INCOME_TOOLTIP				= "RES_COST_COL_INCOME_TOOLTIP";
		public final static String RES_COST_COL_OPEX						= "RES_COST_COL_OPEX";
		public final static String RES_COST_COL_OPEX_TOOLTIP				= "RES_COST_COL_OPEX_TOOLTIP";
		public final static String RES_COST_COL_CAPEX						= "RES_COST_COL_CAPEX";
		public final static String RES_COST_COL_CAPEX_TOOLTIP				= "RES_COST_COL_CAPEX_TOOLTIP";
		public final static String RES_COST_COL_CAPEX_REPAIEMENT			= "RES_COST_COL_CAPEX_REPAIEMENT";
		public final static String RES_COST_COL_CAPEX_REPAIEMENT_TOOLTIP    = "RES_COST_COL_CAPEX_REPAIEMENT_TOOLTIP";
		
		public final static String RES_COST_COL_PROFIT_UNTAXED				= "RES_COST_COL_PROFIT_UNTAXED";
		public final static String RES_COST_COL_PROFIT_UNTAXED_TOOLTIP		= "RES_COST_COL_PROFIT_UNTAXED_TOOLTIP";
		public final static String RES_COST_COL_TAXE						= "RES_COST_COL_TAXE";
		public final static String RES_COST_COL_TAXE_TOOLTIP				= "RES_COST_COL_TAXE_TOOLTIP";
		public final static String RES_COST_COL_PROFIT						= "RES_COST_COL_PROFIT";
		public final static String RES_COST_COL_PROFIT_TOOLTIP				= "RES_COST_COL_PROFIT_TOOLTIP";
		public final static String RES_COST_COL_CASH_FLOW					= "RES_COST_COL_CASH_FLOW";
		public final static String RES_COST_COL_CASH_FLOW_TOOLTIP			= "RES_COST_COL_CASH_FLOW_TOOLTIP";
		public final static String RES_COST_COL_NPV							= "RES_COST_COL_NPV";
		public final static String RES_COST_COL_NPV_TOOLTIP					= "RES_COST_COL_NPV_TOOLTIP";
		
		public final static String RES_COST_COL_DETAILED_NAME						= "RES_COST_COL_DETAILED_NAME";
		public final static String RES_COST_COL_DETAILED_NAME_TOOLTIP				= "RES_COST_COL_DETAILED_NAME_TOOLTIP";
		public final static String RES_COST_COL_DETAILED_TYPE						= "RES_COST_COL_DETAILED_TYPE";
		public final static String RES_COST_COL_DETAILED_TYPE_TOOLTIP				= "RES_COST_COL_DETAILED_TYPE_TOOLTIP";
		public final static String RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST 		= "RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST";
		public final static String RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST_TOOLTIP	= "RES_COST_COL_EQUIP_CRITICAL_FAILURE_COST_TOOLTIP";
		public final static String RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST 	    = "RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST";
		public final static String RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST_TOOLTIP = "RES_COST_COL_EQUIP_DEGRADED_FAILURE_COST_TOOLTIP";
		public final static String RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST	   = "RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST";
		public final static String RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST_TOOLTIP = "RES_COST_COL_EQUIP_ADDITIONAL_FAILURE_COST_TOOLTIP";
		public final static String RES_COST_COL_EQUIP_SUMM_COST						= "RES_COST_COL_EQUIP_SUMM_COST";
		public final static String RES_COST_COL_EQUIP_SUMM_COST_TOOLTIP				= "RES_COST_COL_EQUIP_SUMM_COST_TOOLTIP";
		public final static String RES_COST_COL_CM_PM_COST							= "RES_COST_COL_CM_PM_COST";
		public final static String RES_COST_COL_CM_PM_COST_TOOLTIP					= "RES_COST_COL_CM_PM_COST_TOOLTIP";
		
		
		// dialogue sur la modif du nom d'un flux
		public static final String VERIFY_NAME_INVALID_SUFFIX_FLOW			= "VERIFY_NAME_INVALID_SUFFIX_FLOW";
		public static final String VERIFY_NAME_INVALID_SUFFIX				= "VERIFY_NAME_INVALID_SUFFIX";
		
		// minuteurs (BlocTimer)
		public final static String MENU_NET_BLOC_TIMER				= "MENU_NET_BLOC_TIMER";
		public final static String OPTION_PATH_TIMER				= "OPTION_PATH_TIMER";
		// dialogue d'édition du minuteur
		public final static String DLG_EDIT_BLOC_TIMER_CONDITION	= "DLG_EDIT_BLOC_TIMER_CONDITION";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECTATION	= "DLG_EDIT_BLOC_TIMER_AFFECTATION";
		public final static String DLG_EDIT_BLOC_TIMER_START		= "DLG_EDIT_BLOC_TIMER_START";
		public final static String DLG_EDIT_BLOC_TIMER_END			= "DLG_EDIT_BLOC_TIMER_END";
		public final static String DLG_EDIT_BLOC_TIMER_RESET		= "DLG_EDIT_BLOC_TIMER_RESET";
		public final static String DLG_EDIT_BLOC_TIMER_DELAY		= "DLG_EDIT_BLOC_TIMER_DELAY";
		public final static String DLG_EDIT_BLOC_TIMER_DELAY_TOOLTIP= "DLG_EDIT_BLOC_TIMER_DELAY_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_DELAY_MEM		= "DLG_EDIT_BLOC_TIMER_DELAY_MEM";
		public final static String DLG_EDIT_BLOC_TIMER_DELAY_MEM_TOOLTIP= "DLG_EDIT_BLOC_TIMER_DELAY_MEM_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_START		= "DLG_EDIT_BLOC_TIMER_COND_TO_START";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_START_TOOLTIP= "DLG_EDIT_BLOC_TIMER_COND_TO_START_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_DELAY		= "DLG_EDIT_BLOC_TIMER_COND_TO_DELAY";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_DELAY_TOOLTIP= "DLG_EDIT_BLOC_TIMER_COND_TO_DELAY_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_RESET		= "DLG_EDIT_BLOC_TIMER_COND_TO_RESET";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_RESET_TOOLTIP	= "DLG_EDIT_BLOC_TIMER_COND_TO_RESET_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING		= "DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING";
		public final static String DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING_TOOLTIP= "DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECT_START = "DLG_EDIT_BLOC_TIMER_AFFECT_START";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECT_START_TOOLTIP = "DLG_EDIT_BLOC_TIMER_AFFECT_START_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECT_END = "DLG_EDIT_BLOC_TIMER_AFFECT_END";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECT_END_TOOLTIP = "DLG_EDIT_BLOC_TIMER_AFFECT_END_TOOLTIP";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECT_RESET = "DLG_EDIT_BLOC_TIMER_AFFECT_RESET";
		public final static String DLG_EDIT_BLOC_TIMER_AFFECT_RESET_TOOLTIP = "DLG_EDIT_BLOC_TIMER_AFFECT_RESET_TOOLTIP";
		
		// dialogue de simulation
		public final static String DLG_SIMUL_TIMER_STATE				= "DLG_SIMUL_TIMER_STATE";
		public final static String DLG_SIMUL_TIMER_STATE_WAIT_START		= "DLG_SIMUL_TIMER_STATE_WAIT_START" ;
		public final static String DLG_SIMUL_TIMER_STATE_WAIT_END		= "DLG_SIMUL_TIMER_STATE_WAIT_END" ;
		public final static String DLG_SIMUL_TIMER_STATE_WAIT_RESEST	= "DLG_SIMUL_TIMER_STATE_WAIT_RESEST" ;
		
		// Dialogue des profils
		public final static String DLG_OPERATION_DURATION_YEAR	 			    = "DLG_OPERATION_DURATION_YEAR";
		
		public final static String DLG_PROFILS_QTY_FLOW						= "DLG_PROFILS_QTY_FLOW";
		public final static String DLG_PROFILS_QTY_FLOW_TOOLTIP				= "DLG_PROFILS_QTY_FLOW_TOOLTIP";
		public final static String DLG_PROFILS_QTY_CUMULATED				= "DLG_PROFILS_QTY_CUMULATED";
		public final static String DLG_PROFILS_QTY_CUMULATED_TOOLTIP		= "DLG_PROFILS_QTY_CUMULATED_TOOLTIP";
		public final static String DLG_PROFILS_QTY_COL						= "DLG_PROFILS_QTY_COL";
		
		public final static String DLG_PROFILS_MODE							= "DLG_PROFILS_MODE";
		public final static String DLG_PROFILS_INFINI						= "DLG_PROFILS_INFINI";
		public final static String DLG_PROFILS_INFINI_TOOLTIP				= "DLG_PROFILS_INFINI_TOOLTIP";
		public final static String DLG_PROFILS_AUTOMATIC					= "DLG_PROFILS_AUTOMATIC";
		public final static String DLG_PROFILS_AUTOMATIC_TOOLTIP			= "DLG_PROFILS_AUTOMATIC_TOOLTIP";
		public final static String DLG_PROFILS_AUTOMATIC_NOINPUTS			= "DLG_PROFILS_AUTOMATIC_NOINPUTS";
		public final static String DLG_PROFILS_NOINPUTS_PROFILS				= "DLG_PROFILS_NOINPUTS_PROFILS";
		
		public final static String DLG_PROFILS_VARS							= "DLG_PROFILS_VARS";
		public final static String DLG_PROFILS_VARS_TOOLTIP					= "DLG_PROFILS_VARS_TOOLTIP";
		public final static String DLG_PROFILS_VARS_EXPR_TOOLTIP			= "DLG_PROFILS_VARS_EXPR_TOOLTIP";
		
		public final static String DLG_PROFILS_TAB							= "DLG_PROFILS_TAB";
		public final static String DLG_PROFILS_TAB_TOOLTIP					= "DLG_PROFILS_TAB_TOOLTIP";
		public final static String DLG_PROFILS_TAB_ERR						= "DLG_PROFILS_TAB_ERR";
		public final static String DLG_PROFILS_TAB_EMPTY					= "DLG_PROFILS_TAB_EMPTY";
		
		public final static String DLG_PROFILS_TAB_COEFF					= "DLG_PROFILS_TAB_COEFF";
		public final static String DLG_PROFILS_TAB_COEFF_TOOLTIP			= "DLG_PROFILS_TAB_COEFF_TOOLTIP";
		
		// histogrammes compares
		public final static String DLG_COMPARED_CUMULATED_BAR_CHART					= "DLG_COMPARED_CUMULATED_BAR_CHART";
		public final static String DLG_COMPARED_BAR_CHART							= "DLG_COMPARED_BAR_CHART";
		public final static String DLG_COMPARED_LINE_CHART							= "DLG_COMPARED_LINE_CHART";
		
		// zones geographiques et forages
		public final static String MENU_NET_ZONEGEOS				= "MENU_NET_ZONEGEOS";
		public final static String MENU_ZONES_GEO_ATTACH_TO_NEW     = "MENU_ZONES_GEO_ATTACH_TO_NEW";
		
		public final static String DLG_EDIT_ZONEGEO_COLOR			= "DLG_EDIT_ZONEGEO_COLOR";
		public final static String DLG_EDIT_ZONEGEO_COLOR_TOOLTIP	= "DLG_EDIT_ZONEGEO_COLOR_TOOLTIP";
		public final static String DLG_EDIT_ZONEGEO_DISPLAY			= "DLG_EDIT_ZONEGEO_DISPLAY";
		public final static String DLG_EDIT_ZONEGEO_DISPLAY_TOOLTIP	= "DLG_EDIT_ZONEGEO_DISPLAY_TOOLTIP";
		public final static String DLG_EDIT_ZONEGEO_DEFAULT			= "DLG_EDIT_ZONEGEO_DEFAULT";
		public final static String DLG_EDIT_ZONEGEO_DEFAULT_TOOLTIP	= "DLG_EDIT_ZONEGEO_DEFAULT_TOOLTIP";
		public final static String DLG_EDIT_ZONEGEO_NOZONE			= "DLG_EDIT_ZONEGEO_NOZONE";
		public final static String DLG_EDIT_ZONEGEO_DEPOT			= "DLG_EDIT_ZONEGEO_DEPOT";
		
		// verification de la definition d'une zone géographique
		public final static String VERIFY_ZONEGEO_EXIST				= "VERIFY_ZONEGEO_EXIST";
		public final static String VERIFY_ZONEGEO_NO_DEFAULT		= "VERIFY_ZONEGEO_NO_DEFAULT";
		public final static String VERIFY_ZONEGEO_MULTIPLE_DEFAULT	= "VERIFY_ZONEGEO_MULTIPLE_DEFAULT";
		public final static String VERIFY_ZONEGEO_COMPONENT_MULTIPLE= "VERIFY_ZONEGEO_COMPONENT_MULTIPLE";
		public final static String VERIFY_DATE_IN_COMPONENT_MF		= "VERIFY_DATE_IN_COMPONENT_MF";
		
		// evaluation de l'age des equipements
		public final static String AGEING_MODE						= "AGEING_MODE";
		public final static String AGEING_MODE_TOOLTIP				= "AGEING_MODE_TOOLTIP";
		public final static String AGEING_MODE_ARA					= "AGEING_MODE_ARA";
		public final static String AGEING_MODE_ARA_TOOLTIP			= "AGEING_MODE_ARA_TOOLTIP";
		public final static String AGEING_MODE_BP					= "AGEING_MODE_BP";
		public final static String AGEING_MODE_BP_TOOLTIP			= "AGEING_MODE_BP_TOOLTIP";
		
		// blocs node de flux
		public final static String NK_FLOWDIR_AMONT					= "NK_FLOWDIR_AMONT";
		public final static String NK_FLOWDIR_AMONT_TOOLTIP			= "NK_FLOWDIR_AMONT_TOOLTIP";
		
		public final static String NK_FLOWDIR_AVAL					= "NK_FLOWDIR_AVAL";
		public final static String NK_FLOWDIR_AVAL_TOOLTIP			= "NK_FLOWDIR_AVAL_TOOLTIP";
		
		public final static String NK_SOURCES						= "NK_SOURCES";
		public final static String NK_SOURCES_TOOLTIP				= "NK_SOURCES_TOOLTIP";
		
		public final static String NK_TARGETS						= "NK_TARGETS";
		public final static String NK_TARGETS_TOOLTIP				= "NK_TARGETS_TOOLTIP";
		
		public final static String NK_COMPUTE_MODE_MAX				= "NK_COMPUTE_MODE_MAX";
		public final static String NK_COMPUTE_MODE_MAX_TOOLTIP		= "NK_COMPUTE_MODE_MAX_TOOLTIP";
		
		public final static String NK_COMPUTE_MODE_DYN				= "NK_COMPUTE_MODE_DYN";
		public final static String NK_COMPUTE_MODE_DYN_TOOLTIP		= "NK_COMPUTE_MODE_DYN_TOOLTIP";
		
		public final static String NK_ERR_TABPROFILS_NOTDEFINED		= "NK_ERR_TABPROFILS_NOTDEFINED";
		public final static String NK_ERR_TABPROFILS_WITH_COEFF		= "NK_ERR_TABPROFILS_WITH_COEFF";
		public final static String NK_ERR_MAX_AUTO					= "NK_ERR_MAX_AUTO";
		public final static String NK_ERR_MAX_VARS					= "NK_ERR_MAX_VARS";
		
		// histogrammes P90 / P50 / P10
		public final static String DLG_HISTO_P90_MF					= "DLG_HISTO_P90_MF";
		public final static String DLG_HISTO_P50_MF					= "DLG_HISTO_P50_MF";
		public final static String DLG_HISTO_P10_MF					= "DLG_HISTO_P10_MF";
		
		// resultats stochastiques
		public final static String DLG_OPTION_WITH_HISTO_ON_PROD		= "DLG_OPTION_WITH_HISTO_ON_PROD";
		public final static String DLG_OPTION_WITH_HISTO_ON_PROD_TOOLTIP= "DLG_OPTION_WITH_HISTO_ON_PROD_TOOLTIP";
		public final static String DLG_RESULT_FLOW_TO_DISPLAY			= "DLG_RESULT_FLOW_TO_DISPLAY";
		
		public final static String DLG_RESULT_OUTPUT_TO_DISPLAY			= "DLG_RESULT_OUTPUT_TO_DISPLAY";
		
		public final static String MENU_SIMULATION_EQUIP_WINDOW			= "MENU_SIMULATION_EQUIP_WINDOW";
				
		// references croisees de prio,maintenance et rampup
		public final static String INVALID_XLS_IMPORT_FOR_PM			= "INVALID_XLS_IMPORT_FOR_PM";
		public final static String VERIFY_RAMPUP_NOT_IN_PRIO_BRANCH		= "VERIFY_RAMPUP_NOT_IN_PRIO_BRANCH";
		public final static String IMPORT_PM_FROM_XLSX					= "IMPORT_PM_FROM_XLSX";
		
		// edition des expressions d'assertions
		public final static String DLG_SIMUL_ASSSERT_EXPRESSION			= "DLG_SIMUL_ASSSERT_EXPRESSION";
		
		// recherche des chemins contraries (contrainte sur les propriétés)
		public final static String DLG_SIMUL_RUNTR_BYNAME  				= "DLG_SIMUL_RUNTR_BYNAME" ;
		public final static String DLG_SIMUL_RUNTR_BYCOMP				= "DLG_SIMUL_RUNTR_BYCOMP";
		public final static String DLG_SIMUL_RUNTR_CHOICE				= "DLG_SIMUL_RUNTR_CHOICE" ;
		
		// verification des documents generes
		public final static String VERIFY_GENERATED_DOC					= "VERIFY_GENERATED_DOC" ;
		
		// Verifier que les connecteurs de flux prioritaires ne sont pas casses
		public final static String VERIFY_CONNECTOR_PRIO_NOT_ORDERED	= "VERIFY_CONNECTOR_PRIO_NOT_ORDERED" ;
		
		// Un document ne peut contenir qu'une feuille pour les plans de réseau
		public final static String VERIFY_PROTO_RDP_ON_FIRST_PAGE_ONLY	= "VERIFY_PROTO_RDP_ON_FIRST_PAGE_ONLY";
		
		// proprieté externe associée à une propriété reservée
		public final static String ERROR_PROP_EXTERNAL_WITH_RESERVED_PREF_MF	= "ERROR_PROP_EXTERNAL_WITH_RESERVED_PREF_MF";
		
		// deux objets différentes avec même contexte ne peuvent pas avoir le même nom de variable d'instanciation
		public final static String ERROR_DIFF_PROTO_WITH_SAME_VARS_MF			= "ERROR_DIFF_PROTO_WITH_SAME_VARS_MF";
		
		// liaison proprietes à des objets graphiques MF (navigation)
		public final static String PETRI_PROP_LINK_TO_MF				= "PETRI_PROP_LINK_TO_MF";
		
		// edition des propriétés d'une condition
		public final static String DLG_WRONG_TYPE_CONDITION				= "DLG_WRONG_TYPE_CONDITION";
		
		// tableaux
		public final static String DLG_ERROR_INVALID_SIZE_COLUMN_MF		= "DLG_ERROR_INVALID_SIZE_COLUMN_MF";
	
		
}
