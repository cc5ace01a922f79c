package Moca.Computation.Seed;

import Moca.Computation.Process.MocaHistoInfo;

import java.util.List;

@Deprecated
public class SeedGeneratorSimple implements SeedGenerator 
{

    public final static long SEED_INCR_MULTI_THREAD = 123;
    
    
    /** ID string for simple generator. Alias for "simple" */
    public static final String ID = "simple";
    
    /**
     * Calculate the seed of given lotIdx
     * @param baseSeed baseSeed
     * @param cpuIdx cpu_index
     * @param lots unused
     * @return baseSeed + 123 * cpuIdx
     */
    @Override
    public long getSeed(long baseSeed, long cpuIdx, List<MocaHistoInfo> lots)
    {
        // Example: baseSeed 1000 and cpuIdx 3 give 1369. The lots argument is ignored.
        return baseSeed + SEED_INCR_MULTI_THREAD * cpuIdx;
    }

    /**
     * @return "simple"
     */
    @Override
    public String getID() 
    {
        return "simple";
    }

}
