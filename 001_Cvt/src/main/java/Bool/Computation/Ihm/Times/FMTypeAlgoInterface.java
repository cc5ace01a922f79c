package Bool.Computation.Ihm.Times;

import Cvt.Logical.Logical;

import java.util.TreeSet;

/**
 * Strategy producing the sorted time points of one logical for a mission time.
 */
public interface FMTypeAlgoInterface {
    /**
     * @param log : logique a calculer
     * @param missionTime : temps de mssion a calculer
     * @return vrai si la logique sera calculable pour ce type d'algo
     */
    default boolean isCompatible(Logical log, double missionTime) {
        return true;
    }
    /**
     * @param log : logique a calculer
     * @param missionTime : temps de mssion a calculer
     * @return la liste des temps de cette algo
     */
    TreeSet<Double> computeTimes(Logical log, double missionTime);
}
