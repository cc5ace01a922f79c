package Petro.Import.BStoK;

import java.util.HashMap;
import java.util.Map;

/**  KLogBlocRefTeam definit les propriété du bloc equipe
 */
public class KLogBlocRefTeam
{
    //type entier du bloc
	public final static int DATA_TYPE = 24;
	
    //identifiant XML de ce bloc
    public final static String XMLID = "blocteam";
    
    //nom et type des places du bloc    
    public final static String PLACE_TEAM_IN="Team_In";
    /**
     * The constant name reads TEAN but the place name is Ask_Team; callers use the constant as
     * spelled.
     */
    public final static String PLACE_ASK_TEAN="Ask_Team";
    public final static String PLACE_TEAM_STOP="Team_Stop_Working";
    
    //nom des propriété de KLogBlocRefTeam
    public final static String PROPERTY_WITH_MOB = "WithMob";
    public final static String PROPERTY_WITH_HOURS = "WithHours";
    public final static String PROPERTY_TEAM_COUNT = "TeamCount";
    public final static String PROPERTY_MOBILIZATION_TIME = "MobTime";
    public final static String PROPERTY_START_HOUR  = "StartHour";
    public final static String PROPERTY_STOP_HOUR  = "StopHour";
    public final static String PROPERTY_NB_FAIL_TO_START  = "NbFailToStart";
    
    
     //nom des propriété du Protonet
    public final static String PROTO_TEAM_COUNT = "Nb_Rep";
    public final static String PROTO_MOBILIZATION_TIME = "Mobil_duration";
    public final static String PROTO_START_HOUR = "hour_to_start";
    public final static String PROTO_STOP_HOUR = "hour_to_stop";
    public final static String PROTO_NB_FAIL_TO_START = "Nb_Fail";
    

    /**
     * Map des propriété/clé du noeud protonet du bloc généré 
     */
    public static Map<String, String> __propMap = new HashMap<String, String>();
    /**
     * Five entries, one per PROTO_ constant, keyed by the property names above; a new team
     * property needs both a put here and a type id below.
     */
    static 
    {        
       __propMap.put(PROPERTY_TEAM_COUNT , PROTO_TEAM_COUNT );
       __propMap.put(PROPERTY_MOBILIZATION_TIME , PROTO_MOBILIZATION_TIME );
       __propMap.put(PROPERTY_START_HOUR , PROTO_START_HOUR );    
       __propMap.put(PROPERTY_STOP_HOUR , PROTO_STOP_HOUR );
       __propMap.put(PROPERTY_NB_FAIL_TO_START , PROTO_NB_FAIL_TO_START );
    }
    
    /**
     * Map propriété/id du type de donnée
     */
    private static Map<String, Integer> __typeMap = new HashMap<String, Integer>();
    /**
     * All mapped team properties share data type id 101, the same id the spare block uses; the key
     * set matches __propMap exactly.
     */
    static 
    {   
       __typeMap.put(PROPERTY_TEAM_COUNT , 101 );
       __typeMap.put(PROPERTY_MOBILIZATION_TIME , 101 );
       __typeMap.put(PROPERTY_START_HOUR , 101 ); 
       __typeMap.put(PROPERTY_STOP_HOUR , 101 );
       __typeMap.put(PROPERTY_NB_FAIL_TO_START , 101 );
    }

   
}
