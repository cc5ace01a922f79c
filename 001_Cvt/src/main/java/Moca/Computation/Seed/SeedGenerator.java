package Moca.Computation.Seed;

import Moca.Computation.Process.MocaHistoInfo;

import java.util.List;

/**
 * Generic class for all possible SeedGenerator.
 */
public interface SeedGenerator 
{


    /**
     * Retrieves the seed. Implementers can use different strategies/parameters for calculating the seed.
     *
     * Some strategies make calcul of a list of seeds for each history/experiment.
     * Others uses seed reinitialization during calculation.
     *
     * @param baseSeed the seed given by user as an entry
     * @param lotIdx index of the Lot
     * @param lots information about each lot/experiment/history file
     * @return The seed identifiant (more or less different from base seed)
     */
    public long getSeed(long baseSeed, long lotIdx, List<MocaHistoInfo> lots) ;
    
    /**
     * @return the string identifier among the ones registered in SeedGenerators.
     */
    public String getID();
    
}
