package Moca.Computation.Seed;

import Moca.Computation.Process.MocaHistoInfo;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that give the ability to calculate seeds for each given cpu.
 */
public class SeedGenerators 
{
    
    /** Different seed generator easily accessible by the ID string */
    public Map<String, SeedGenerator> __generators = new HashMap<String, SeedGenerator>();
    
    /**
     * Instantiate the internal table of available SeedGenerators
     */
    private SeedGenerators()
    {
        // Generators are keyed by getID(), so each generator's ID must be unique or a later one
        // replaces an earlier one.
        addGenerator(new SeedGeneratorSimple());
        addGenerator(new SeedGeneratorPrime());
        addGenerator(new SeedGeneratorMoca());
    }
    
    /**
     * Add a generator in the internal map. 
     * The map is only used by getSeed methods.
     * @param generator any SeedGenerator
     */
    private void addGenerator(SeedGenerator generator)
    {
        __generators.put(generator.getID(), generator);
    }
    
    /**
     * Retrieve a generator searching for the given ID
     * @param key ID of the seed generator
     * @return the good SeedGenerator or null
     */
    public SeedGenerator getGenerator(String key)
    {
        return __generators.get(key);
    }
    
    /**
     * Retrieve the generator linked to the "Moca.OldSeedMngt" parameter
     * @param oldSeedMngt should the old seed management be use 
     * @return the used SeedGenerator
     */
    public SeedGenerator getGenerator(boolean oldSeedMngt)
    {
        // True selects the prime-sum generator and false selects the Moca sequence generator. The
        // simple generator is only reachable by its ID.
        if(oldSeedMngt)
            return getGenerator(SeedGeneratorPrime.ID);
        else
            return getGenerator(SeedGeneratorMoca.ID);
    }
    

    /**
     * Retrieve the seed from the "Moca.Seed" and "Moca.OldSeedMngt" options
     * @param opts the options of MoCa
     * @param cpuIdx the number of the cpu to be faked
     * @param lots information about each lot of histories to be calculated
     * @return the calculated seed for the given subprocess
     */
    public long getSeed(OptionsToolsInterface opts, int cpuIdx, List<MocaHistoInfo> lots)
    {
        // The options must hold Moca.Seed and Moca.OldSeedMngt. The flag picks the generator and
        // the seed is its base.
        long baseSeed = opts.getLongProperty("Moca", "Seed");
        boolean oldSeedMngt = opts.isProperty("Moca", "OldSeedMngt");
        return getSeed(oldSeedMngt, baseSeed, cpuIdx, lots);
    }
    
    
    /**
     * Retrieve the seed given if old Seed management or not 
     * @param olgSeedMngt true if old SeedManagement has to be used
     * @param baseSeed the basic given seed
     * @param lotIdx the index of the lot to get seed
     * @param lots the lots informations 
     * @return the seed calculated by the selected generator
     */
    public long getSeed(boolean olgSeedMngt, long baseSeed, long lotIdx, List<MocaHistoInfo> lots)
    {
            // Every lot index is passed straight to the selected generator, so the prime
            // generator's -1 for indexes beyond the int range is returned unchanged.
            return getGenerator(olgSeedMngt).getSeed(baseSeed, lotIdx, lots);
    }
    
    public static SeedGenerators __instance = null;
    
    /**
     * The instance is synchronized so that concurrent first calls build only one registry.
     */
    public static synchronized SeedGenerators getInstance()
    {
        if(__instance == null)
            __instance = new SeedGenerators();
        
        return __instance;
    }
    

}
