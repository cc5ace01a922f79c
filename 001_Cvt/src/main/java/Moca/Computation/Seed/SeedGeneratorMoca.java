package Moca.Computation.Seed;

import Moca.Computation.Process.MocaHistoInfo;

import Util.Time.DurationCounter;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.List;

/**
 * Seed generator based on the Moca simulator's own seed sequence.
 */
public class SeedGeneratorMoca implements SeedGenerator
{

    
    /** ID string for moca generator. Alias for "moca" */
    public static final String ID = "moca";

    /**
     * @return the number of history of the first history file of the given subprocess number
     * @param lotIdx the number of the subprocess (faked Cpu Number)
     * @param lots information about each history files of each cpu
     */
    public static long getFirstHstNumber(long lotIdx, List<MocaHistoInfo> lots) 
    {
        // The first lot decides for every lot whether tries multiply the history count, so all
        // lots are expected to agree on using tries. An empty list throws here, even for lot 0.
        boolean withTries = lots.get(0).nbTries > 0;
        long count = 0;
        for(int i = 0; i < lotIdx; i++)
            count += withTries? lots.get(i).nbTries * lots.get(i).nbHisto : lots.get(i).nbHisto;
        
        // Histories are numbered from 1. Example: two earlier lots of 500 histories with 2 tries
        // give 2000, so this lot starts at history 2001.
        return count + 1;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public long getSeed(long baseSeed, long lotIdx, List<MocaHistoInfo> lots) 
    {
        long firstHistNumOfCpu = getFirstHstNumber(lotIdx, lots);
        return getSeed(baseSeed, firstHistNumOfCpu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getID() 
    {
        return "moca";
    }
    
    /**
     * Main functionality of Moca to calculate the seed for a given Idx
     * @param seed the base seed
     * @param nbRun the 1-based number of the history
     * @return the seed for the given history
     */
    public static long getSeed(long seed, long nbRun)
    {
        try
        {
            // The int48 shell option is set before each call so the sequence matches the int48
            // generator. A failure to set it is ignored and the seed is still computed.
            MoKSimulator.setShellOptions("Random=int48");
        }
        catch(MocaException e)
        {
        }
        // getNextSeed takes a 0-based offset, so the 1-based history number is shifted down by
        // one.
        return MoKSimulator.getNextSeed(seed, nbRun-1);
    }

    public static void main(String[] args)
    {
        // The loop in main times 4000 seed jumps of 250000 histories each.
        long nbHst = 1000000000;
        long nbCPU = 4000;
        long seed = 12345781;
        DurationCounter counter = new DurationCounter();
        counter.start();
        for(int i = 0; i < nbCPU; i++)
            getSeed(seed, nbHst/nbCPU);
        
        counter.stop();
        counter.displayDuration();
    }


}
