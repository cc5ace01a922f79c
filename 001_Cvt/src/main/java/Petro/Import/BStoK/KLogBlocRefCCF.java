package Petro.Import.BStoK;

import java.util.HashMap;
import java.util.Map;

/**  KLogBlocRefCCF definit 1 propriété 
 */
public class KLogBlocRefCCF
{
    //identifiant XML de ce bloc
	public final static String XMLID = "blocccf";
    
    //type entier du bloc
	public final static int DATA_TYPE = 26;
    
    //nom et type des places du bloc    
    public final static String PLACE_NO_CCF="No_CCF";
    
    //nom des propriété de KLogBlocRefCCF
    public final static String PROPERTY_CCF_LAW = "CCFLaw";
    
    //nom des propriété du Protonet
    public final static String PROTO_CCF_LAW = "t_to_CCF";
    

    /**
     * Maps each block property name to its Protonet key; CCFLaw becomes t_to_CCF. The map is
     * public and mutable.
     */
    public static Map<String, String> __propMap = new HashMap<String, String>();
    static 
    {  
       __propMap.put(PROPERTY_CCF_LAW , PROTO_CCF_LAW );        
    }
    
    /**
     * Property to data type id; CCFLaw is typed 4, unlike the 101 used by the spare and team
     * blocks. Private and only filled here.
     */
    private static Map<String, Integer> __typeMap = new HashMap<String, Integer>();
    static 
    {  
       __typeMap.put(PROPERTY_CCF_LAW , 4 );         
    }

   
}
