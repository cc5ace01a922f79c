/*
 * Derives a per-lot seed by adding to the user's base seed the running sum of consecutive primes
 * starting at 18301, so lot i gets baseSeed plus the sum of the first i+1 primes. The first 100
 * sums come from fixed tables. Larger indexes are served from two lists that an instance extends
 * on demand with BigInteger.nextProbablePrime and keeps for later calls. The static print helpers
 * rebuild the text of both tables.
 */
package Moca.Computation.Seed;

import Moca.Computation.Process.MocaHistoInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class SeedGeneratorPrime implements SeedGenerator {

    
    /** ID string for prime generator. Alias for "prime" */
    public static final String ID = "prime";
    
    /** List of the 100 next probable primes after 18300 to fake the behaviour of former Generator*/
    private final static long[] POSSIBLE_PRIMES = { 18301,18307,18311,18313,18329,18341,18353,18367,18371,18379,
        18397,18401,18413,18427,18433,18439,
        18443,18451,18457,18461,18481,18493,18503,18517,18521,18523,
        18539,18541,18553,18583,18587,18593,18617,18637,18661,18671,
        18679,18691,18701,18713,18719,18731,18743,18749,18757,18773,
        18787,18793,18797,18803,18839,18859,18869,18899,18911,18913,
        18917,18919,18947,18959,18973,18979,19001,19009,19013,19031,
        19037,19051,19069,19073,19079,19081,19087,19121,19139,19141,
        19157,19163,19181,19183,19207,19211,19213,19219,19231,19237,
        19249,19259,19267,19273,19289,19301,19309,19319,19333,19373,
        19379,19381,19387,19391 };
    


    /** Same as above, but cumulative. this[i] is the sum of the elements up to and including i */
    private final long[] CUMULED_POSSIBLE_PRIME = { 18301,36608,54919,73232,91561,109902,128255,146622,164993,183372,
        201769,220170,238583,257010,275443,293882,312325,330776,349233,367694,
        386175,404668,423171,441688,460209,478732,497271,515812,534365,552948,
        571535,590128,608745,627382,646043,664714,683393,702084,720785,739498,
        758217,776948,795691,814440,833197,851970,870757,889550,908347,927150,
        945989,964848,983717,1002616,1021527,1040440,1059357,1078276,1097223,1116182,
        1135155,1154134,1173135,1192144,1211157,1230188,1249225,1268276,1287345,1306418,
        1325497,1344578,1363665,1382786,1401925,1421066,1440223,1459386,1478567,1497750,
        1516957,1536168,1555381,1574600,1593831,1613068,1632317,1651576,1670843,1690116,
        1709405,1728706,1748015,1767334,1786667,1806040,1825419,1844800,1864187,1883578 };
    
    
    /** Primes following the precomputed table, computed on demand for larger lot indexes. */
    private ArrayList<Long> __nextPrimes = new ArrayList<Long>();
    
    /** cumulated version of vector above */
    private ArrayList<Long> __nextCumulatedPrimes = new ArrayList<Long>();


    /**
     * Lot indexes must be non-negative, since a negative one reaches a negative array index and
     * throws. Example: lotIdx 2 gives baseSeed + 54919, that is 18301 + 18307 + 18311.
     */
    @Override
    public long getSeed(long baseSeed, long lotIdx, List<MocaHistoInfo> lots) 
    {
        // Indexes beyond int range cannot address the arrays or lists, so -1 is returned instead
        // of a seed.
        if(lotIdx > Integer.MAX_VALUE)
            return -1;
        
        if (lotIdx < CUMULED_POSSIBLE_PRIME.length)
        {
            return baseSeed + CUMULED_POSSIBLE_PRIME[(int) lotIdx];
        }
        else
        {
            assert POSSIBLE_PRIMES.length == CUMULED_POSSIBLE_PRIME.length;
            
            // The lists hold entries for indexes 100 up to 100 + size - 1, so they grow only when
            // lotIdx falls past that. The target is double the current total, or lotIdx if that is
            // larger, so repeated small steps don't each start a prime search. Example: a first
            // call with lotIdx 100 asks for (100 + 0) * 2 = 200 entries, covering indexes up to
            // 299.
            if(lotIdx >= CUMULED_POSSIBLE_PRIME.length + __nextCumulatedPrimes.size())
            {
                long newCapacity = (CUMULED_POSSIBLE_PRIME.length + __nextCumulatedPrimes.size()) * 2;
                if(newCapacity < lotIdx)
                    newCapacity = lotIdx;
                    
                
                ensureCapacity(newCapacity);
            }
            // The list index is offset by the table length, so lotIdx 100 reads the first computed
            // sum, which continues from the last table value 1883578.
            return baseSeed + __nextCumulatedPrimes.get((int) (lotIdx - CUMULED_POSSIBLE_PRIME.length));
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getID() 
    {
        return "prime";
    }
    
    /**
     * Augment the capacity of __nextCumulatedPrimes;
     * @param capacity the minimal number of cumulated primes to hold
     */
    @SuppressWarnings("null")
    private void ensureCapacity(long capacity)
    {
        // On first use the lists start with the next probable prime after the table's last prime.
        // Its sum carries on from the table's last cumulative value, so the sequence continues
        // across the table boundary.
        if(__nextPrimes.isEmpty())
        {  // First initialization
            BigInteger bigIntPrime = BigInteger.valueOf(POSSIBLE_PRIMES[POSSIBLE_PRIMES.length - 1]);
            long cumul = CUMULED_POSSIBLE_PRIME[CUMULED_POSSIBLE_PRIME.length - 1];
            BigInteger next = bigIntPrime.nextProbablePrime();
            __nextPrimes.add(next.longValue());
            __nextCumulatedPrimes.add(cumul + next.longValue());
        }
                
        // Resumes from the last stored prime and sum, so each call only appends, and entries
        // already computed are never recomputed or changed.
        BigInteger next = BigInteger.valueOf(__nextPrimes.get(__nextPrimes.size() -1));
        long nextCumul = __nextCumulatedPrimes.get(__nextCumulatedPrimes.size() - 1);
        // Each step appends one prime and its running sum, keeping both lists the same length,
        // until the cumulative list holds capacity entries. A capacity at or below the current
        // size adds nothing.
        while(__nextCumulatedPrimes.size() < capacity)
        {
            next = next.nextProbablePrime();
            nextCumul += next.longValue();
            __nextPrimes.add(next.longValue());
            __nextCumulatedPrimes.add(nextCumul);
        }
    }
    

     /**
      * Prints the 100 primes from 18301 on as comma-separated values, with a line break before
      * each group of 25.
      */
     private static void printPrimes()
     {
         BigInteger bigInt = BigInteger.valueOf(18301);
         
         bigInt.nextProbablePrime();
         ArrayList<Long> primesInt = new ArrayList<Long>();
         for(int i = 0; i < 100; i++)
         {
             primesInt.add(bigInt.longValue());
             bigInt = bigInt.nextProbablePrime();
         }
         
         for (int i = 0; i < primesInt.size(); i++) 
         {
             if(i % 25 == 0)
                System.out.print("\n");
             System.out.print(primesInt.get(i));
             System.out.print(",");
         }
         
    }
    
    /**
     * Generates the same 100 primes as printPrimes, then prints their running sums, the values
     * held in CUMULED_POSSIBLE_PRIME.
     */
    private static void printCumulatedPrimes()
    {
        BigInteger bigInt = BigInteger.valueOf(18301);
        
        bigInt.nextProbablePrime();
        ArrayList<Long> primesInt = new ArrayList<Long>();
        for(int i = 0; i < 100; i++)
        {
            primesInt.add(bigInt.longValue());
            bigInt = bigInt.nextProbablePrime();
        }
        
        ArrayList<Long> cumuledPrimesPrimes = new ArrayList<Long>();
        long cumul = 0;
        for (Long prime : primesInt)
        {
            cumul = (int) (cumul + prime);
            cumuledPrimesPrimes.add(cumul);
        }
        
        for (int i = 0; i < cumuledPrimesPrimes.size(); i++) 
        {
             if(i % 25 == 0)
                System.out.print("\n");
             System.out.print(cumuledPrimesPrimes.get(i));
             System.out.print(",");
        }
    }
    
    /**
     * Prints both tables to standard output, the primes first and the sums after a blank line.
     */
    public static void printPrimeTable()
    {
        printPrimes();
        System.out.print("\n\n");
        printCumulatedPrimes();
        
    }

    

}
