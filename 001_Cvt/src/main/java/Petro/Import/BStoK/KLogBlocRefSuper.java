/*
 * Gathers the string names used for the supervised block: a public property name for each setting,
 * a private Protonet key for most of them, and the block's XML id and integer type. The static
 * __propMap, filled once at class load, is the only link between the two sets of names; it maps 33
 * property names to one-element arrays of Protonet keys. Property names left out of the map, such
 * as the failure type, the team names, and the DCC and reparable flags, have no Protonet key here.
 */
package Petro.Import.BStoK;

import java.util.HashMap;
import java.util.Map;

/**  KLogBlocRefSuper definit les propriété du bloc
 */
public class KLogBlocRefSuper
{
    //identifiant XML de ce bloc
	public final static String XMLID = "blocsuper";
	
    //type entier du bloc
	public final static int DATA_TYPE = 27;
	
    //nom des propriété de KLogBlocRefSuper
    public final static String PROPERTY_FAILURE_TYPE = "FailureType";
    /**
     * SpareUsed has no entry in __propMap. The Protonet spare-part key Part_Used is reached
     * through WithSpareUsed further down, so the two names do not lead to the same key.
     */
    public final static String PROPERTY_SPARE_PARTS = "SpareUsed";
    public final static String PROPERTY_PM_WITH_PM = "WithPM";
    /** @deprecated Utiliser PROPERTY_PM_TEAM */
    @Deprecated
    public final static String PROPERTY_PM_WITH_TEAM = "WithPMTeam";
    /**team pour la maintenance preventive*/
    public final static String PROPERTY_PM_TEAM = "PMTeam";
    /**
     * WithSB and WithSBGamma are not in __propMap; the gamma value itself goes through SBGamma to
     * the key Gamma.
     */
    public final static String PROPERTY_STANDBY_WITH_STANDBY = "WithSB";
    public final static String PROPERTY_STANDBY_WITH_GAMMA_FTS = "WithSBGamma";
    /**Utiliser PROPERTY_STANDBY_TEAM*/
    public final static String PROPERTY_STANDBY_WITH_TEAM = "WithSBTeam";
    public final static String PROPERTY_STANDBY_TEAM = "SBTeam";
    /**
     * None of the revealed, hidden or degraded flags, team names or test type from here to
     * IsDegradedRep appears in __propMap, so a map lookup on any of them returns null.
     */
    public final static String PROPERTY_REVEALED_WITH_DCC = "WithRevealedDCC";
    public final static String PROPERTY_REVEALED_DCC = "RevealedDCC";
    public final static String PROPERTY_REVEALED_IS_REPARABLE = "IsRevealedRep";
    /** Utiliser PROPERTY_REVEALED_TEAM*/
    public final static String PROPERTY_REVEALED_WITH_TEAM = "WithRevealedTeam";
    public final static String PROPERTY_REVEALED_TEAM = "RevealedTeam";
    public final static String PROPERTY_HIDEN_WITH_DCC = "WithHidenDCC";
    public final static String PROPERTY_HIDEN_DCC = "HidenDCC";
    public final static String PROPERTY_HIDEN_IS_REPARABLE = "IsHidenRep";
    public final static String PROPERTY_HIDEN_TEST_TYPE = "HidenTestType";
    /** Utiliser PROPERTY_HIDEN_TEAM*/
    public final static String PROPERTY_HIDEN_WITH_TEAM = "WithHidenTeam";
    public final static String PROPERTY_HIDEN_TEAM = "HidenTeam";
    public final static String PROPERTY_DEGRADED_IS_REPARABLE = "IsDegradedRep";

    
    /**
     * ActualCapa and WithSpareUsed are the first two entries put in __propMap, mapped to K and
     * Part_Used.
     */
    public final static String PROPERTY_CAPACITY = "ActualCapa";	
	public final static String PROPERTY_WITH_SPARE_PARTS = "WithSpareUsed";	
	
	
	//common to revealed failures and standby
    public final static String PROPERTY_STANDBY_COND_TO_START = "SBCondToStart";
    /**
     * The four standby names map one to one onto Condition_to_Start, Gamma, T_Rep_FTS and
     * T_End_Rep_FTS. The repair law has a NoTeam twin with its own T_End_Rep key.
     */
    public final static String PROPERTY_STANDBY_GAMMA = "SBGamma";
    public final static String PROPERTY_STANDBY_REP_LAW = "SBRepLaw";
    public final static String PROPERTY_STANDBY_REP_LAW_NO_TEAM = "SBRepLawNoTeam";
    
    //common to revealed failure
    public final static String PROPERTY_REVEALED_LAW = "RevealedLaw";
    /**
     * These names map to T_Fail_R, T_Rep_R and T_End_Rep_R, following the same fail, repair and
     * end-of-repair pattern as the standby and degraded groups.
     */
    public final static String PROPERTY_REVEALED_REP_LAW = "RevealedRepLaw";
    public final static String PROPERTY_REVEALED_REP_LAW_NO_TEAM = "RevealedRepLawNoTeam";
    
    //specifique aux hiden
    public final static String PROPERTY_HIDEN_LAW = "HidenLaw";
    /**
     * All ten hidden parameters have an entry. HidenGamma maps to Gamma_Test, so it does not share
     * the standby key Gamma.
     */
    public final static String PROPERTY_HIDEN_TAU = "HidenTau";
    public final static String PROPERTY_HIDEN_TETA = "HidenTeta";
    public final static String PROPERTY_HIDEN_MU = "HidenMu";
    public final static String PROPERTY_HIDEN_LBDSTAR = "HidenLbdStar";
    public final static String PROPERTY_HIDEN_GAMMA = "HidenGamma";    
    public final static String PROPERTY_HIDEN_PI = "HidenPI";	
    public final static String PROPERTY_HIDEN_X = "HidenX";    
    public final static String PROPERTY_HIDEN_SIGMA = "HidenSigma";
    public final static String PROPERTY_HIDEN_OMEGA = "HidenOmega";    
   
    //specifique aux degraded    
    public final static String PROPERTY_DEGRADED_LAW = "DegradedLaw";
    /**
     * DegradedToCriticLaw maps to T_Fail_DC, separate from DegradedLaw's T_Fail_D, and DegradedK
     * maps to K_Deg, separate from the K key of ActualCapa.
     */
    public final static String PROPERTY_DEGRADED_TO_CRITIC_LAW = "DegradedToCriticLaw";
    public final static String PROPERTY_DEGRADED_REP_LAW = "DegradedRepLaw";
    public final static String PROPERTY_DEGRADED_REP_LAW_NO_TEAM = "DegradedRepLawNoteam";
    public final static String PROPERTY_DEGRADED_COND_TO_REPAIR = "DegradedConfToRep";    
    public final static String PROPERTY_DEGRADED_CAPACITY = "DegradedK"; 
	  
    //specifique aux prevantive
    public final static String PROPERTY_PM_TYPE_NB = "PMTypeNb";
    /**
     * The three frequency and duration pairs are numbered to match the keys PM1 to PM3, and
     * PMTypeNb maps to the key PM.
     */
    public final static String PROPERTY_PM_TYPE1_FREQ = "PMType1Freq";
    public final static String PROPERTY_PM_TYPE2_FREQ = "PMType2Freq";
    public final static String PROPERTY_PM_TYPE3_FREQ = "PMType3Freq";
    public final static String PROPERTY_PM_TYPE1_DUR = "PMType1Dur";
    public final static String PROPERTY_PM_TYPE2_DUR = "PMType2Dur";
    public final static String PROPERTY_PM_TYPE3_DUR = "PMType3Dur";
    public final static String PROPERTY_PM_COND_TO_START = "PMCond";
  
	
	
	
    //nom des propriété du Protonet
	private final static String PROTO_CAPACITY = "K";	
	/**
	 * Every PROTO_ constant is private, so code outside this class can get these keys only from
	 * the values in __propMap.
	 */
	private final static String PROTO_WITH_SPARE_PARTS = "Part_Used";	
	private final static String PROTO_STANBY_COND_TO_START ="Condition_to_Start";
	private final static String PROTO_STANBY_GAMMA ="Gamma";
	private final static String PROTO_STANBY_REP_LAW = "T_Rep_FTS";
	private final static String PROTO_STANBY_REP_LAW_NO_TEAM = "T_End_Rep_FTS";	
	
	private final static String PROTO_REVELED_LAW = "T_Fail_R";
	private final static String PROTO_REVELED_REP_LAW = "T_Rep_R";
	private final static String PROTO_REVELED_REP_LAW_NO_TEAM = "T_End_Rep_R";
	    
	private final static String PROTO_HIDEN_LAW = "T_Fail_H";
	private final static String PROTO_HIDEN_TAU = "Tau";
	private final static String PROTO_HIDEN_TETA = "Teta";
	private final static String PROTO_HIDEN_MU = "MU_H";
	private final static String PROTO_HIDEN_LBDSTAR = "Lambda_Test";
	private final static String PROTO_HIDEN_GAMMA = "Gamma_Test";
	private final static String PROTO_HIDEN_PI = "Pi";	
	private final static String PROTO_HIDEN_X = "Unavailable_Test";
	private final static String PROTO_HIDEN_SIGMA = "Sigma";
	private final static String PROTO_HIDEN_OMEGA = "Omega";
	
	private final static String PROTO_DEGRADED_LAW = "T_Fail_D";	
	private final static String PROTO_DEGRADED_LAW_D_TO_C = "T_Fail_DC";
	private final static String PROTO_DEGRADED_REP_LAW = "T_Rep_D";
	private final static String PROTO_DEGRADED_REP_LAW_NOTEAM = "T_End_Rep_D";
	private final static String PROTO_DEGRADED_COND_TO_REPAIR = "rep_D_allowed";	
	private final static String PROTO_DEGRADED_CAPACITY = "K_Deg"; 
	
	//specifique aux prevantive
	private final static String PROTO_PM_TYPE_NB = "PM";
    private final static String PROTO_PM_TYPE1_FREQ = "PM1_freq";
    private final static String PROTO_PM_TYPE2_FREQ = "PM2_freq";
    private final static String PROTO_PM_TYPE3_FREQ = "PM3_freq";
    private final static String PROTO_PM_TYPE1_DUR = "PM1_delay";
    private final static String PROTO_PM_TYPE2_DUR = "PM2_delay";
    private final static String PROTO_PM_TYPE3_DUR = "PM3_delay";
    private final static String PROTO_PM_COND_TO_START = "PM_condition";
    
    /**
     * Values are String arrays, yet every entry put below holds exactly one key. A get on any name
     * not put here returns null.
     */
    public static Map<String, String[]> __propMap = new HashMap<>();
    /**
     * Runs once when the class is initialised. All 33 keys are distinct, so no put overwrites an
     * earlier one.
     */
    static 
    {        
       __propMap.put(PROPERTY_CAPACITY , new String[]{PROTO_CAPACITY});
       __propMap.put(PROPERTY_WITH_SPARE_PARTS , new String[]{PROTO_WITH_SPARE_PARTS});
       
       __propMap.put(PROPERTY_STANDBY_COND_TO_START,new String[]{PROTO_STANBY_COND_TO_START});
       __propMap.put(PROPERTY_STANDBY_GAMMA,new String[]{PROTO_STANBY_GAMMA});
       __propMap.put(PROPERTY_STANDBY_REP_LAW,new String[]{PROTO_STANBY_REP_LAW});
       __propMap.put(PROPERTY_STANDBY_REP_LAW_NO_TEAM,new String[]{PROTO_STANBY_REP_LAW_NO_TEAM});
       
       __propMap.put(PROPERTY_REVEALED_LAW,new String[]{PROTO_REVELED_LAW});
       __propMap.put(PROPERTY_REVEALED_REP_LAW,new String[]{PROTO_REVELED_REP_LAW});
       __propMap.put(PROPERTY_REVEALED_REP_LAW_NO_TEAM,new String[]{PROTO_REVELED_REP_LAW_NO_TEAM});
       
       
       __propMap.put(PROPERTY_HIDEN_LAW,new String[]{PROTO_HIDEN_LAW});
       __propMap.put(PROPERTY_HIDEN_TAU,new String[]{PROTO_HIDEN_TAU});
       __propMap.put(PROPERTY_HIDEN_TETA,new String[]{PROTO_HIDEN_TETA});
       __propMap.put(PROPERTY_HIDEN_MU,new String[]{PROTO_HIDEN_MU});
       __propMap.put(PROPERTY_HIDEN_LBDSTAR,new String[]{PROTO_HIDEN_LBDSTAR});
       __propMap.put(PROPERTY_HIDEN_GAMMA,new String[]{PROTO_HIDEN_GAMMA});
       __propMap.put(PROPERTY_HIDEN_PI,new String[]{PROTO_HIDEN_PI});
       __propMap.put(PROPERTY_HIDEN_X,new String[]{PROTO_HIDEN_X});
       __propMap.put(PROPERTY_HIDEN_SIGMA,new String[]{PROTO_HIDEN_SIGMA});
       __propMap.put(PROPERTY_HIDEN_OMEGA,new String[]{PROTO_HIDEN_OMEGA});
       
       __propMap.put(PROPERTY_DEGRADED_LAW,new String[]{PROTO_DEGRADED_LAW});
       __propMap.put(PROPERTY_DEGRADED_TO_CRITIC_LAW,new String[]{PROTO_DEGRADED_LAW_D_TO_C});
       __propMap.put(PROPERTY_DEGRADED_REP_LAW,new String[]{PROTO_DEGRADED_REP_LAW});
       __propMap.put(PROPERTY_DEGRADED_REP_LAW_NO_TEAM,new String[]{PROTO_DEGRADED_REP_LAW_NOTEAM});
       __propMap.put(PROPERTY_DEGRADED_COND_TO_REPAIR,new String[]{PROTO_DEGRADED_COND_TO_REPAIR});
       __propMap.put(PROPERTY_DEGRADED_CAPACITY,new String[]{PROTO_DEGRADED_CAPACITY});
       
       // Preventive maintenance adds eight entries: PMTypeNb, the three frequency and duration
       // pairs, and the start condition. The team name PMTeam gets no entry.
       __propMap.put(PROPERTY_PM_TYPE_NB,new String[]{PROTO_PM_TYPE_NB});
       __propMap.put(PROPERTY_PM_TYPE1_FREQ,new String[]{PROTO_PM_TYPE1_FREQ});
       __propMap.put(PROPERTY_PM_TYPE2_FREQ,new String[]{PROTO_PM_TYPE2_FREQ});
       __propMap.put(PROPERTY_PM_TYPE3_FREQ,new String[]{PROTO_PM_TYPE3_FREQ});
       __propMap.put(PROPERTY_PM_TYPE1_DUR,new String[]{PROTO_PM_TYPE1_DUR});
       __propMap.put(PROPERTY_PM_TYPE2_DUR,new String[]{PROTO_PM_TYPE2_DUR});
       __propMap.put(PROPERTY_PM_TYPE3_DUR,new String[]{PROTO_PM_TYPE3_DUR});
       __propMap.put(PROPERTY_PM_COND_TO_START,new String[]{PROTO_PM_COND_TO_START});
       
    }
   

}
