package Util.Math;

/**
 * Half-widths of a normal confidence interval for a Monte-Carlo estimate.
 */
public class ConfidenceInterval
{

  /**
   * Calcule une intervalle de confiance pour un calcul de type Monte-Carlo
   *
   * @param ecart         l'écart type calculé
   * @param nbStory       le nombre de tirages
   * @param confPercent   le pourcentage de confiance relatif à l'intervalle
   *
   * @return la moitié de la taille d'intervalle, ie l'intervalle sera [x-ret,x+ret]
   * @see #getICBorneInf(double, double, long, double)
   * @see #getICBorneSup(double, double, long, double)
   */
  public static double getIC(double ecart, long nbStory, double confPercent)
  {
    // Exact double equality on confPercent: only the listed values are recognised. Any other value
    // gives NaN when assertions are disabled.
    double coef = Double.NaN;
    // coef de la loi normale centrée réduite pour le pourcentage souhaité
    if (confPercent == 60)
    {
      coef = 0.84;
    } else if (confPercent == 70)
    {
      coef = 1.04;
    } else if (confPercent == 80)
    {
      coef = 1.28;
    } else if (confPercent == 90)
    {
      coef = 1.64;
    } else if (confPercent == 95)
    {
      coef = 1.96;
    } else if (confPercent == 96)
    {
      coef = 2.054;
    } else if (confPercent == 98)
    {
      coef = 2.326;
    } else if (confPercent == 99)
    {
      coef = 2.5758;
    } else if (confPercent == 99.9)
    {
      coef = 3.2905;
    } else if (confPercent == 99.99)
    {
      coef = 3.8906;
    } else
    {
      assert false;
    }
    // Half-width = coef * sigma / sqrt(n). Example: 1.96 * 1 / sqrt(10000) = 0.0196. nbStory = 0
    // gives an infinite width.
    return coef * ecart / Math.sqrt(nbStory);
  }


  /**
   * Calcule l'intervalle de confiance pour un calcul de type Monte-Carlo, et retourne la borne inférieure
   *
   * @param value          la valeur calculée
   * @param ecart          l'écart type calculé
   * @param nbStory        le nombre de tirages
   * @param confPercent    le pourcentage de confiance relatif à l'intervalle
   *
   * @return la borne inf de l'intervalle de confiance
   * @see #getIC(double, long, double)
   * @see #getICBorneSup(double, double, long, double)
   */
  public static double getICBorneInf(double value, double ecart, long nbStory, double confPercent)
  {
    return value - getIC(ecart, nbStory, confPercent);
  }


  /**
   * Calcule l'intervalle de confiance pour un calcul de type Monte-Carlo, et retourne la borne supérieure
   *
   * @param value          la valeur calculée
   * @param ecart          l'écart type calculé
   * @param nbStory        le nombre de tirages
   * @param confPercent    le pourcentage de confiance relatif à l'intervalle
   *
   * @return la borne sup de l'intervalle de confiance
   * @see #getIC(double, long, double)
   * @see #getICBorneInf(double, double, long, double)
   */
  public static double getICBorneSup(double value, double ecart, long nbStory, double confPercent)
  {
    return value + getIC(ecart, nbStory, confPercent);
  }


}
