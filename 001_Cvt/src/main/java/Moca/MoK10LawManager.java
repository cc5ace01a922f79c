/*
 * Defines the catalogue of delay laws under the manager ID "Delay10" and turns a law name plus
 * parameter texts into a Law. The constructor gives each law a number, a display key and a short
 * code, then defines its parameters with default values and optional symbol keys. The order of the
 * addParam calls is the order in which parseLaw reads the parameter texts. parseLaw maps short
 * codes, older French names and English names to a law number, builds the law through the
 * registered manager and parses each parameter in turn.
 */
package Moca;

import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamLaw;
import Cvt.Res.ResCvt;

import java.util.Vector;

public class MoK10LawManager extends LawManager {
	/**
	 * parseLaw looks the manager up again under this key through LawManager.getManager.
	 */
	final public static String ID="Delay10";
	public	MoK10LawManager()
	{ super(ID);
	// Law numbers and parameter numbers are separate ranges: here law 5 owns parameter 8, whose
	// default is 0.001.
	defineLaw(5,"DLG_LAW_MOCA_EXP","EXP");
	defineParam(8,"DLG_LAW_MOCA_EXP_RATE",0,0.001,"SYMBOL_LAMBDA_MIN");
	addParam(5,8);
	// Law 5 is the law preselected when none is chosen.
	_defaultLaw=5;
	defineLaw(6,"DLG_LAW_MOCA_EXPOPT","EXPOP");
	defineParam(9,"DLG_LAW_MOCA_EXPOPT_NUMBER",0,3.0);
	defineParam(10,"DLG_LAW_MOCA_EXPOPT_ARRAY",0,-1.0);
	// Every ARRAY parameter (2, 3, 7, 10, 12, 27 and 33) gets the same option value 105.
	setParamOpt(10,105);
	addParam(6,9);
	addParam(6,10);
	defineLaw(7	,"DLG_LAW_MOCA_EXPWOW","EXPW");
	defineParam(11,"DLG_LAW_MOCA_EXPWOW_RATE",0,0.001,"SYMBOL_LAMBDA_MIN");
	defineParam(12,"DLG_LAW_MOCA_EXPWOW_ARRAY",0,-1.0);
	setParamOpt(12,105);
	addParam(7			,11);
	addParam(7			,12);

	// Dirac
	defineLaw(0		,"DLG_LAW_MOCA_DIRAC","DRC");
	// Law 0 takes a single delay parameter with a default of 0.0.
	defineParam(0,"DLG_LAW_MOCA_DIRAC_DELAY",0,0.0,"SYMBOL_DELTA_MIN");
	addParam(0			,0);
	defineLaw(1		,"DLG_LAW_MOCA_DIRACOPT","DRCOP");
	defineParam(1,"DLG_LAW_MOCA_DIRACOPT_NUMBER",0,3.0);
	defineParam(2,"DLG_LAW_MOCA_DIRACOPT_ARRAY",0,-1.0);
	setParamOpt(2,105);
	addParam(1			,1);
	addParam(1			,2);
	defineLaw(10			,"DLG_LAW_MOCA_NLOG","NLOG");
	defineParam(16		,"DLG_LAW_MOCA_NLOG_MEAN",0,0.001);
	defineParam(17,"DLG_LAW_MOCA_NLOG_FACTOR",0,3.0);
	addParam(10			,16);
	addParam(10			,17);
	defineLaw(15		,"DLG_LAW_MOCA_UNIF","UNIF");
	// The defaults give a uniform range from 10 to 20.
	defineParam(28		,"DLG_LAW_MOCA_UNIF_MIN",0,10.0);
	defineParam(29		,"DLG_LAW_MOCA_UNIF_MAX",0,20.0);
	addParam(15			,28);
	addParam(15			,29);
	defineLaw(2		,"DLG_LAW_MOCA_EMPIRIC","EMPIR");
	defineParam(3,"DLG_LAW_MOCA_EMPIRIC_ARRAY",0,-1.0);
	setParamOpt(3,105);
	addParam(2			,3);
	defineLaw(9					,"DLG_LAW_MOCA_IPA","IPA");
	defineParam(15,"DLG_LAW_MOCA_IPA_DELAY",0,100.0,"SYMBOL_TAU_MAJ");
	addParam(9			,15);
	defineLaw(8					,"DLG_LAW_MOCA_IFA","IFA");
	defineParam(13,"DLG_LAW_MOCA_IFA_DELAY",0,100.0,"SYMBOL_TAU_MAJ");
	defineParam(14	,"DLG_LAW_MOCA_IFA_T0",0,10.0);
	addParam(8			,13);
	addParam(8			,14);
	defineLaw(19			,"DLG_LAW_MOCA_TRIANGULAR","TRI");
	// The defaults of min 10, max 20 and mode 15 put the mode inside the range; texts for this law
	// are read in min, max, mode order.
	defineParam(37	,"DLG_LAW_MOCA_TRIANGULAR_MIN",0, 10.0);
	defineParam(38	,"DLG_LAW_MOCA_TRIANGULAR_MAX",0, 20.0);
	defineParam(39	,"DLG_LAW_MOCA_TRIANGULAR_MODE",0,15.0);
	addParam(19		,37);
	addParam(19		,38);
	addParam(19		,39);
	defineLaw(16		,"DLG_LAW_MOCA_WEIBULL","WEB");
	defineParam(30,"DLG_LAW_MOCA_WEIBULL_MEAN",0,100.0);
	defineParam(31,"DLG_LAW_MOCA_WEIBULL_FORM",0,2.0,"SYMBOL_BETA_MIN");
	addParam(16			,30	);
	addParam(16			,31	);
	defineLaw(17		,"DLG_LAW_MOCA_WEIBULLOPT","WEBOP");
	defineParam(32,"DLG_LAW_MOCA_WEIBULLOPT_NUMBER",0,3.0);
	defineParam(33,"DLG_LAW_MOCA_WEIBULLOPT_ARRAY",0,-1.0);
	setParamOpt(33,105);
	addParam(17			,32);
	addParam(17			,33);


	defineLaw(18		,"DLG_LAW_MOCA_WEIBULLTRUNCATED","WEBTR");
	defineParam(34	,"DLG_LAW_MOCA_WEIBULLTRUNCATED_MEAN",0,100.0);
	defineParam(35	,"DLG_LAW_MOCA_WEIBULLTRUNCATED_FORM",0,2.0,"SYMBOL_BETA_MIN");
	defineParam(36	,"DLG_LAW_MOCA_WEIBULLTRUNCATED_AGE",0,10.0);
	addParam(18		,34	);
	addParam(18		,35	);
	addParam(18		,36	);


	// Law 3 takes a mean and then an order, with defaults of 0.01 and 2.
	defineLaw(3			,"DLG_LAW_MOCA_ERLANG","ERLG");
	defineParam(4,"DLG_LAW_MOCA_ERLANG_MEAN",0,0.01);
	defineParam(5,"DLG_LAW_MOCA_ERLANG_ORDER",0,2.0);
	addParam(3			,4);
	addParam(3			,5);
	defineLaw(4		,"DLG_LAW_MOCA_ERLANGGEN","ERLGG");
	defineParam(6,"DLG_LAW_MOCA_ERLANGGEN_ORDER",0,2.0);
	defineParam(7,"DLG_LAW_MOCA_ERLANGGEN_ARRAY",0,-1.0);
	setParamOpt(7,105);
	addParam(4			,6);
	addParam(4			,7);
	// Law 11 takes three parameters: a delay, a probability and a place. The place parameter, like
	// parameter 22 of law 12, gets option 3.
	defineLaw(11					,"DLG_LAW_MOCA_SOL1","SOL1");
	defineParam(18,"DLG_LAW_MOCA_SOL1_DELAY",0,0.0,"SYMBOL_DELTA_MIN");
	defineParam(19	,"DLG_LAW_MOCA_SOL1_PROBA",0,0.1);
	defineParam(20	,"DLG_LAW_MOCA_SOL1_PLACE",0,-1.0);
	setParamOpt(20	,3);
	addParam(11			,18);
	addParam(11			,19);
	addParam(11			,20);
	defineLaw(12					,"DLG_LAW_MOCA_SOL2","SOL2");
	defineParam(21	,"DLG_LAW_MOCA_SOL2_PROBA",0,0.1);
	defineParam(22	,"DLG_LAW_MOCA_SOL2_PLACE",0,-1.0);
	setParamOpt(22	,3);
	addParam(12			,21);
	addParam(12			,22);
	defineLaw(13					,"DLG_LAW_MOCA_SOL3","SOL3");
	defineParam(23,"DLG_LAW_MOCA_SOL3_PROBA1",0,0.1);
	defineParam(24,"DLG_LAW_MOCA_SOL3_PROBA2",0,0.1);
	// The second and third probabilities of SOL3 get Integer.MIN_VALUE as their option, while the
	// first keeps its default.
	setParamOpt(24,Integer.MIN_VALUE);
	defineParam(25,"DLG_LAW_MOCA_SOL3_PROBA3",0,0.1);
	setParamOpt(25,Integer.MIN_VALUE);
	addParam(13			,23);
	addParam(13			,24);
	addParam(13			,25);
	defineLaw(14					,"DLG_LAW_MOCA_SPECIAL","SPEC");
	defineParam(26,"DLG_LAW_MOCA_SPECIAL_NUMBER",0,0.0);
	defineParam(27,"DLG_LAW_MOCA_SPECIAL_ARRAY",0,-1.0);
	// Parameter 26 gets its own option value, which differs from the 105 used for the array
	// parameter beside it.
	setParamOpt(26,1073741824);
	setParamOpt(27,105);
	addParam(14			,26);
	addParam(14			,27);
	}

	/** Analyse des textes de lois 
	 */
	
	public Law parseLaw(String func,Vector vctParams) throws LawException
	{int idLaw=-1;		
	// Names are matched exactly and case-sensitively, in three groups that map to law numbers 0 to
	// 19. For example "UNIF", "Loi Uniforme" and "Uniform" all give 15. The first match wins.
	if(func.compareTo("DRC")==0)idLaw=0;
	else if(func.compareTo("DRC_OPT")==0)idLaw=1;
	else if(func.compareTo("EMPIR")==0)idLaw=2;
	else if(func.compareTo("ERLG")==0)idLaw=3;
	else if(func.compareTo("ERLGG")==0)idLaw=4;
	else if(func.compareTo("EXP")==0)idLaw=5;
	else if(func.compareTo("EXP_OPT")==0)idLaw=6;
	else if(func.compareTo("EXP_WOW")==0)idLaw=7;
	else if(func.compareTo("IFA")==0)idLaw=8;
	else if(func.compareTo("IPA")==0)idLaw=9;
	else if(func.compareTo("NLOG")==0)idLaw=10;
	else if(func.compareTo("SOL1")==0)idLaw=11;
	else if(func.compareTo("SOL2")==0)idLaw=12;
	else if(func.compareTo("SOL3")==0)idLaw=13;
	else if(func.compareTo("SPEC")==0)idLaw=14;
	else if(func.compareTo("UNIF")==0)idLaw=15;
	else if(func.compareTo("WEB")==0)idLaw=16;
	else if(func.compareTo("WEB_OPT")==0)idLaw=17;
	else if(func.compareTo("WEB_TR")==0)idLaw=18;
	else if(func.compareTo("TRI")==0)idLaw=19;

	// anciens noms pour retro-compatibilite
	else if(func.compareTo("Exponentielle")==0)idLaw=5;
	else if(func.compareTo("N Exponentielle Optionnelles")==0)idLaw=6;
	else if(func.compareTo("Exponentielle + WOW")==0)idLaw=7;
	else if(func.compareTo("Dirac")==0)idLaw=0;
	else if(func.compareTo("N Dirac Optionnelles")==0)idLaw=1;
	else if(func.compareTo("Log-Normale")==0)idLaw=10;
	else if(func.compareTo("Loi Uniforme")==0)idLaw=15;
	else if(func.compareTo("Loi Empirique")==0)idLaw=2;
	else if(func.compareTo("Instants prevus a l'avance")==0)idLaw=9;
	else if(func.compareTo("Instants fixes a l'avance")==0)idLaw=8;
	else if(func.compareTo("Weibull")==0)idLaw=16;
	else if(func.compareTo("N Weibull Optionnelles")==0)idLaw=17;
	else if(func.compareTo("Weibull Tronquee")==0)idLaw=18;
	else if(func.compareTo("Erlang")==0)idLaw=3;
	else if(func.compareTo("Erlang Generalisee")==0)idLaw=4;
	else if(func.compareTo("Sollicitation - 1")==0)idLaw=11;
	else if(func.compareTo("Sollicitation - 2")==0)idLaw=12;
	else if(func.compareTo("Sollicitation - 3")==0)idLaw=13;
	else if(func.compareTo("Lois Speciales")==0)idLaw=14;
	// traductions
	else if(func.compareTo("Exponential")==0)idLaw=5;
	else if(func.compareTo("N Optional Exponentials")==0)idLaw=6;
	else if(func.compareTo("Exponential + WOW")==0)idLaw=7;
	else if(func.compareTo("Dirac")==0)idLaw=0;
	else if(func.compareTo("N Optional Diracs")==0)idLaw=1;
	else if(func.compareTo("LogNormal")==0)idLaw=10;
	else if(func.compareTo("Uniform")==0)idLaw=15;
	else if(func.compareTo("Empirical Law")==0)idLaw=2;
	else if(func.compareTo("Fixed instants (1)")==0)idLaw=9;
	else if(func.compareTo("Fixed instants (2)")==0)idLaw=8;
	else if(func.compareTo("Weibull")==0)idLaw=16;
	else if(func.compareTo("N Optional Weibulls")==0)idLaw=17;
	else if(func.compareTo("Truncated Weibull")==0)idLaw=18;
	else if(func.compareTo("Erlang")==0)idLaw=3;
	else if(func.compareTo("Generalized Erlang")==0)idLaw=4;
	else if(func.compareTo("Solicitation (1)")==0)idLaw=11;
	else if(func.compareTo("Solicitation (2)")==0)idLaw=12;
	else if(func.compareTo("Solicitation (3)")==0)idLaw=13;
	else if(func.compareTo("Special laws")==0)idLaw=14;

	// An unmatched name raises a LawException whose message is the localized prefix followed by
	// the name.
	if(idLaw==-1)
		throw new LawException(ResCvt.getString("VERIFY_LAW_UNKNOWNID")+func);

	// recherche de la definition de la loi

	LawManager mng=LawManager.getManager(ID);
	// The law is built by the manager registered under ID, which is not necessarily this instance.
	Law law=mng.createLaw(idLaw);
	// Parameter IDs come back in addParam order. The i-th text is parsed against the i-th ID: for
	// "TRI", text 0 goes to 37, text 1 to 38 and text 2 to 39.
	int[] idParams=mng.getParams(law.getID());
	for(int i=0;i<idParams.length;i++)
	{ try
	{String paramText=(String)vctParams.get(i);
	Param par=mng.parseParam(paramText,law.getID(),idParams[i]);
	law.setParamAt(i,par);
	}catch(LawException e)
	{ 	throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM")+
			i+"\n  "+e.getMessage());
	}
	}
	return law;		
	}


	/**
	 * Each parameter of a law is represented by a ParamLawMoca linked to this manager and to that
	 * law.
	 */
	public ParamLaw createParamLaw(int idParam,Law law)
	{return new ParamLawMoca(idParam,this,law);}

	/**
	 * Always returns false, whatever the text.
	 */
	public boolean containsFunction(String text)
	{return false;	}

}
