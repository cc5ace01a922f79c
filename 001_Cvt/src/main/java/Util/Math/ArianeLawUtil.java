package Util.Math;

/**
 * Calculs de probabilités de défaillance : rupture conditionnelle selon un coefficient de sécurité Cs, et composante stockée.
 */
public abstract class ArianeLawUtil
{

  /**
   * Private constructor: the class only offers static methods and is not meant to be instantiated.
   */
  private ArianeLawUtil()
  {
  }

  /**
   * Standard normal quantile at 99%. It shifts the resistance and load coefficients by this many
   * of their coefficients of variation.
   */
  public static final double FMINUS1_OF_P = 2.326347874;
  public static final double A = 0.31938153;
  public static final double B = -0.35656378;
  public static final double C = 1.78147794;
  public static final double D = -1.82125598;
  public static final double E = 1.33027443;
  public static final double H = 0.2316419;


  /**
   * Calcule la probabilité conditionnelle quand Cs est une variable aléatoire et Cvr et Cvc ses coefficients de variations
   *
   * @param cs  la valeur moyenne de la variable Cs
   * @param cvr le coefficient de variation du coefficient de résistance
   * @param cvc le coefficient de variation du coefficient de charge
   *
   * @return la probabilité de rupture conditionnelle
   */
  public static double getCSProba(double cs, double cvr, double cvc)
  {
    // Reduces Cs and its variations to a normal variable, then takes its upper tail. The result is
    // clamped because the approximation can step slightly outside [0,1].
    double res = normalStdCumul(getStressStrenghRatio(cs, cvr, cvc));
    return normaliseProba(res);
  }

  /**
   * Polynomial approximation of the upper tail of the standard normal, 1 - Phi(x), using the
   * coefficients A to E and H. The polynomial is fitted for x >= 0. At x = 0 it gives about 0.5.
   */
  private static double normalStdCumul(double x)
  {
    if (x < 0)
    {
      return 1 - normalStdCumul(-x);
    }
    double part1 = 1 / Math.sqrt(2 * Math.PI);
    double part2 = Math.exp(-Math.pow(x, 2) / 2);
    double j = 1 / (1 + H * x);
    double j2 = Math.pow(j, 2);
    double j3 = Math.pow(j, 3);
    double j4 = Math.pow(j, 4);
    double j5 = Math.pow(j, 5);
    double part3 = A * j + B * j2 + C * j3 + D * j4 + E * j5;
    return part1 * part2 * part3;
  }

  /**
   * Reduced variable: (shifted load * Cs - shifted resistance) divided by the combined standard
   * deviation. If cvr and cvc are both 0, bottom is 0 and the result is infinite or NaN.
   */
  private static double getStressStrenghRatio(double cs, double cvr, double cvc)
  {
    double onePlusFbyCvc = 1 + FMINUS1_OF_P * cvc;
    double oneMinusFbyCvr = 1 - FMINUS1_OF_P * cvr;
    double top = onePlusFbyCvc * cs - oneMinusFbyCvr;
    double cvr2 = Math.pow(cvr, 2);
    double cvc2 = Math.pow(cvc, 2);
    double cs2 = Math.pow(cs, 2);
    double bottom = Math.sqrt(
      Math.pow(onePlusFbyCvc, 2) * cvr2 * cs2 +
      Math.pow(oneMinusFbyCvr, 2) * cvc2
    );
    return top / bottom;
  }


  /**
   * Calcule la probabilité de défaillance d'une composante stockée. Les conditions sont supposées stationnaires
   *
   * @param lambdFct    le taux de défaillance en fonctionnement
   * @param fmdratio    le ratio de dormante-défaillance en fonctionnement
   * @param k           un nombre > 0, caractéristique de la composante, par exemple fct(température)
   * @param timeFct     le ratio de temps passé à fonctionner
   * @param timeSto     le ratio de temps passé à être stocké (celui-ci n'est pas forcément 1-timeFct).
   * @param missionTime le temps en heures de la mission
   *
   * @return la probabilité de défaillance après le temps de mission donné.
   */
  public static double getStoredCompProba(double lambdFct, double fmdratio, double k, double timeFct, double timeSto,
                                          double missionTime)
  {
    // Converts hours to years, so lambdFct is taken as a rate per year.
    missionTime /= TimeUnit.getHoursInAYear();
    // Storage rate is the operating rate divided by k. k = 0 gives an infinite rate.
    double lambdSto = lambdFct / k;
    double totalTimeFct = timeFct * missionTime;
    double totalTimeSto = timeSto * missionTime;
    double indispoFct = CvtMath.getUnavailability(fmdratio * lambdFct, totalTimeFct);
    double indispoSto = CvtMath.getUnavailability(fmdratio * lambdSto, totalTimeSto);
    // The two unavailabilities are added, not combined. The sum can exceed 1, hence the clamp.
    double res = indispoFct + indispoSto;
    return normaliseProba(res);
  }

  private static double normaliseProba(double val)
  {
    if (val < 0)
    {
      return 0;
    }
    if (val > 1)
    {
      return 1;
    }
    return val;
  }

  public static void main(String[] args)
  {
    System.out.println(getCSProba(1.2, 0.08, 0.08));
  }

}
