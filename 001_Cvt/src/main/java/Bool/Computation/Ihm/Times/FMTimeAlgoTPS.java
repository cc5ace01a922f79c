package Bool.Computation.Ihm.Times;

import Bool.Doc.FailureMode;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.Logical;

import Util.Math.TimeUnit;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Builds points from periodic test times plus an abaque of fixed offsets after each test, denser
 * for larger lambda.
 */
public class FMTimeAlgoTPS implements FMTypeAlgoInterface {

    /**
     * isCompatible
     * - loi d'identifiant 6 ou 1 (parametre lambda)
     * - mission time <= 30 ans pour taux d'defaillance < 1.e-8
     * - lambda <= 0.1
     */
    @Override
    public boolean isCompatible(Logical log, double missionTime) {
        Law law = ((FailureMode) log).getLaw();
        // Only laws with ID 6 or 1 are accepted, since both give a LAMBDA parameter read below.
        if (law.getID() != ArlLawManager.IDLAW_TPS && law.getID() != ArlLawManager.IDLAW_EXP) {
            return false;
        }
        Document doc = log.getDoc();
        Param paramLambdaID = law.getParamWithID(ParameterMathTypeArl.LAMBDA);
        double lambda = paramLambdaID.getDoubleValue(doc.getLogicalManager().getEvaluateHelper());
        double year = TimeUnit.getHoursInAYear();
        // With year of about 8760 h, a 30-year limit is about 262800 h; a longer mission is
        // refused only when lambda is below 1e-8.
        if (lambda < 1.e-8 && missionTime > 30.0 * year) {
            return false;
        }
        if (lambda > 1.e-1) {
            return false;
        }
        return true;
    }

    /**
     *
     * @return 0 et les instants de test t0, t0 + periode, ... jusqu'au temps de mission
     */
    public TreeSet<Double> getTestTimes(Logical log, double missionTime) {
        TreeSet<Double> times = new TreeSet<>();
        Document doc = log.getDoc();
        Law law = ((FailureMode) log).getLaw();
        Param paramT0 = law.getParamWithID(ParameterMathTypeArl.T0);
        Param paramT1 = law.getParamWithID(ParameterMathTypeArl.PERIOD);
        // Missing T0 starts tests at 0; missing PERIOD uses missionTime, giving at most t0 and t0
        // plus missionTime.
        double t0 = paramT0 == null ? 0 : paramT0.getDoubleValue(doc.getLogicalManager().getEvaluateHelper());
        double t1 = paramT1 == null ? missionTime : paramT1.getDoubleValue(doc.getLogicalManager().getEvaluateHelper());
        double t = t0;
        // 0 is always present even when t0 is greater than missionTime and the loop adds nothing.
        times.add(0.0);
        // Example t0 = 100, period = 1000, mission 2500 gives 0, 100, 1100, 2100.
        while (t <= missionTime) {
            times.add(t);
            t = t + t1;
            // A zero or negative period would never advance t, so the loop stops after adding t0.
            if (t1 <= 0) {
                break;
            }
        }
        return times;
    }

    /**
     * @param log
     * @return lambda de la logique de la loi de poisson
     */
    public double getLambda(Logical log) {
        Law law = ((FailureMode) log).getLaw();
        Document doc = log.getDoc();
        Param paramLambdaID = law.getParamWithID(ParameterMathTypeArl.LAMBDA);
        return paramLambdaID.getDoubleValue(doc.getLogicalManager().getEvaluateHelper());
    }

    /**
     * @param lambda : taux de dfaillance de la loi poisson
     * @param t1 : temps initial
     * @param t2 : instant suivant de test
     * @return les points de l'abaque entre t1 et t2, plus nombreux quand lambda est grand
     */
    public TreeSet<Double> getAbaqueTimes(double lambda, double t1, double t2) {
        final double day = 24;
        final double week = day * 7;
        // Month is 730 h, a twelfth of a 365-day year in hours.
        final double mouth = day * 365 / 12;
        final double year = TimeUnit.getHoursInAYear();
        TreeSet<Double> times = new TreeSet<>();
        // t1 is always kept; each offset is added only when it lies in [t1, t2).
        times.add(t1);
        addIf(times, t1, t2, t1 + 3. * week); // 3 semaines
        addIf(times, t1, t2, t1 + 2. * mouth); // 2 mois
        addIf(times, t1, t2, t1 + 4. * mouth); // 4 mois
        addIf(times, t1, t2, t1 + 6. * mouth); // 6 mois
        addIf(times, t1, t2, t1 + 9. * mouth); // 9 mois
        addIf(times, t1, t2, t1 + 1.0 * year); // 1 an
        addIf(times, t1, t2, t1 + 1.5 * year); // 1.5 an
        addIf(times, t1, t2, t1 + 2.0 * year); // 2 an
        addIf(times, t1, t2, t1 + 3.0 * year); // 3 an
        addIf(times, t1, t2, t1 + 4.0 * year); // 4 an
        addIf(times, t1, t2, t1 + 6.0 * year); // 6 an
        addIf(times, t1, t2, t1 + 8.0 * year); // 8 an
        addIf(times, t1, t2, t1 + 10.0 * year); // 10 an
        addIf(times, t1, t2, t1 + 15.0 * year); // 15 an
        addIf(times, t1, t2, t1 + 20.0 * year); // 20 an
        addIf(times, t1, t2, t1 + 25.0 * year); // 25 an
        addIf(times, t1, t2, t1 + 30.0 * year); // 30 an
        //taux de defaillance tres faible : au-dela de 30 ans, un point tous les 5 ans jusqu'a t2
        if (lambda <= 1.e-8) {
            for (double t = t1 + 30. * year; t < t2; t = t + 5. * year) {
                times.add(t);
            }
            times.add(t2);
        }
        // The thresholds stack: lambda above 1e-2 gets all three extra groups, adding hours-scale
        // points.
        if (1.e-4 < lambda) {
            addIf(times, t1, t2, t1 + 2.5 * day); // 2.5 jours
            addIf(times, t1, t2, t1 + 1. * week); // 1 semaine
            addIf(times, t1, t2, t1 + 2. * week); // 2 semaines
            addIf(times, t1, t2, t1 + 1.0 * mouth); // 1 mois
            addIf(times, t1, t2, t1 + 1.5 * mouth); // 1.5 mois
            addIf(times, t1, t2, t1 + 3.0 * mouth); // 3 mois
        }
        if (1.e-3 < lambda) {
            addIf(times, t1, t2, t1 + 6); // 6 heures
            addIf(times, t1, t2, t1 + 18); // 18 heures
            addIf(times, t1, t2, t1 + 1.5 * day); // 1.5 jours
            addIf(times, t1, t2, t1 + 4 * day); // 4 jours
            addIf(times, t1, t2, t1 + 5.5 * day); // 5.5 jours
            addIf(times, t1, t2, t1 + 10. * day); // 10 jours
        }
        if (1.e-2 < lambda) {
            addIf(times, t1, t2, t1 + 0.5); // 0.5 heure
            addIf(times, t1, t2, t1 + 1.5); // 1.5 heure
            addIf(times, t1, t2, t1 + 3.); // 3 heures
            addIf(times, t1, t2, t1 + 4.5); // 4.5 heures
            addIf(times, t1, t2, t1 + 9.0); // 9 heures
            addIf(times, t1, t2, t1 + 12.0); // 12 heures
            addIf(times, t1, t2, t1 + 24.0); // 24 heures
        }

        return times;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TreeSet<Double> computeTimes(Logical log, double missionTime) {
        Law law = ((FailureMode) log).getLaw();
        Document doc = log.getDoc();
        Param paramLambdaID = law.getParamWithID(ParameterMathTypeArl.LAMBDA);
        double lambda = paramLambdaID.getDoubleValue(doc.getLogicalManager().getEvaluateHelper());
        TreeSet<Double> testTimes = getTestTimes(log, missionTime);
        return computeTimes(testTimes, lambda, missionTime);
    }

    /**
     * @return les instant de la loi poisson
     */
    public TreeSet<Double> computeTimes(TreeSet<Double> testTimes, double lambda, double missionTime) {
        TreeSet<Double> times = new TreeSet<>();

        // Empty test times give an empty result, without 0 or missionTime.
        if (testTimes.isEmpty()) {
            return times;
        }
        Iterator<Double> t0It = testTimes.iterator();
        Iterator<Double> t1It = testTimes.iterator();
        // t1It runs one step ahead so each test time pairs with the next; the last pairs with
        // missionTime.
        t1It.next();
        times.add(0.0);
        while (t0It.hasNext()) {
            double t0 = t0It.next();
            double t1;
            if (t1It.hasNext()) {
                t1 = t1It.next();
            } else {
                t1 = missionTime;
            }
            //on ajoute les test times et les nextAfter
            if (t0 > 0.0) {
                // The largest double just below t0 is added so the value right before each test is
                // sampled as well as the test itself.
                times.add(Math.nextAfter(t0, t0 - 0.0001));
            }
            times.add(t0);
            //points de l'abaque parties discretes
            TreeSet<Double> timesT0ToT1 = getAbaqueTimes(lambda, t0, t1);
            times.addAll(timesT0ToT1);
        }
        // missionTime is always the last point, even if no test interval reached it.
        times.add(missionTime);
        return times;
    }

    /**
     * @param times
     * @param t0
     * @param t1
     * @param condition on ajoute le temps si la condition temps0 <= val <t1
     */
    private void addIf(TreeSet<Double> times, double t0, double t1, double condition) {
        // Lower bound inclusive, upper exclusive, so a point equal to the next test time is left
        // to that interval.
        if (t0 <= condition && condition < t1) {
            times.add(condition);
        }
    }

}
