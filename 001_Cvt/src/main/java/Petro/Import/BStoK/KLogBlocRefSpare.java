/*
 * Holds the fixed names for the spare-parts block: its integer type, its XML id, one place name,
 * and seven property names each paired with a Protonet key. Two static maps, built when the class
 * loads, join these names. __propMap gives the Protonet key for each property, and __typeMap gives
 * all seven properties the same type id.
 */
package Petro.Import.BStoK;

import java.util.HashMap;
import java.util.Map;

/**  KLogBlocRefSpare definit 7 propriété 
 */
public class KLogBlocRefSpare
{
    //type entier du bloc
	public final static int DATA_TYPE = 25;
	
    //identifiant XML de ce bloc
    public final static String XMLID = "blocspare";
    
    //nom et type des places du bloc    
    public final static String PLACE_SPARE_PARTS="Spare_Parts";
    
    //nom des propriété de KLogBlocRefSpare
    public final static String PROPERTY_SUPPLY_NUMBER = "SupplyNum";
    public final static String PROPERTY_INIT_STOCK = "InitStock";
    public final static String PROPERTY_MIN_PARTS = "MinParts";
    public final static String PROPERTY_ASK_SUPPLY = "AskSupplyCal";
    public final static String PROPERTY_SUPPLY_DELAY = "TimeToSupply";
    public final static String PROPERTY_SUPPLY_PERIOD_TAU = "SupplyPeriod";
    public final static String PROPERTY_SUPPLY_PERIOD_THETA = "SupplyPeriodTheta";
    
    //nom des propriété du Protonet
    public final static String PROTO_SUPPLY_NUMBER = "supply";
    /**
     * Each PROTO_ constant is the key matched to the PROPERTY_ constant with the same suffix; for
     * example, InitStock goes to Stock and SupplyPeriodTheta goes to Calendar_teta.
     */
    public final static String PROTO_INIT_STOCK = "Stock";
    public final static String PROTO_MIN_PARTS = "min_parts";
    public final static String PROTO_ASK_SUPPLY = "Ask_supply";
    public final static String PROTO_SUPPLY_DELAY = "supply_delay";
    public final static String PROTO_SUPPLY_PERIOD_TAU = "Calendar_tau";
    public final static String PROTO_SUPPLY_PERIOD_THETA = "Calendar_teta";
    

    /**
     * Map des propriété/clé du noeud protonet du bloc généré 
     */
    public static Map<String, String> __propMap = new HashMap<String, String>();
    static 
    {        
       // The map is keyed by property name, so a lookup of any name outside these seven returns
       // null.
       __propMap.put(PROPERTY_SUPPLY_NUMBER , PROTO_SUPPLY_NUMBER );
       __propMap.put(PROPERTY_INIT_STOCK , PROTO_INIT_STOCK );
       __propMap.put(PROPERTY_MIN_PARTS , PROTO_MIN_PARTS );
       __propMap.put(PROPERTY_ASK_SUPPLY , PROTO_ASK_SUPPLY );
       __propMap.put(PROPERTY_SUPPLY_DELAY , PROTO_SUPPLY_DELAY );
       __propMap.put(PROPERTY_SUPPLY_PERIOD_TAU , PROTO_SUPPLY_PERIOD_TAU );
       __propMap.put(PROPERTY_SUPPLY_PERIOD_THETA , PROTO_SUPPLY_PERIOD_THETA );
    
    }
    
    /**
     * Map propriété/id du type de donnée
     */
    private static Map<String, Integer> __typeMap = new HashMap<String, Integer>();
    static 
    {   
       // All seven entries carry the same id, 101. The map is private, so only code in this class
       // can read it.
       __typeMap.put(PROPERTY_SUPPLY_NUMBER , 101 );
       __typeMap.put(PROPERTY_INIT_STOCK , 101 );
       __typeMap.put(PROPERTY_MIN_PARTS , 101 );
       __typeMap.put(PROPERTY_ASK_SUPPLY , 101 );
       __typeMap.put(PROPERTY_SUPPLY_DELAY , 101 );
       __typeMap.put(PROPERTY_SUPPLY_PERIOD_TAU , 101 );
       __typeMap.put(PROPERTY_SUPPLY_PERIOD_THETA , 101 );
    
    }

   
}
