package Util.Math;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;

public abstract class CvtMath
{
  public static final String MIN = "min";
  public static final String MAX = "max";

  /**
   * Compare 2 doubles avec une marge d'erreur relative
   *
   * @param v1    la première valeur
   * @param v2    la deuxième valeur
   * @param err   la précision des doubles.
   *
   * @return TRUE si la différence relative entre les 2 valeurs est inférieure à la tolérance (ou les 2 valeurs ont la même valeur, ou sont toutes deux infinies ou NaN)
   */
  public static boolean equalsDouble(double v1, double v2, double err)
  {
    // Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN. A signed zero
    // is therefore caught by the == test instead.
    if (v1 == v2 || Double.compare(v1, v2) == 0)
    {
      return true;
    }
    if (Double.isInfinite(v1))
    {
      // Any two infinities are equal here, whatever their signs.
      return Double.isInfinite(v2);
    } else if (Double.isNaN(v1))
    {
      return Double.isNaN(v2);
    }

    // Divides by the non-zero value. Example: equalsDouble(1e-16, 0) gives |0-1e-16|/1e-16 = 1,
    // which is not < err, so false.
    if (Double.compare(v1, 0) == 0)
    {
      return Math.abs((v1 - v2) / v2) < err;
    } else
    {
      return Math.abs((v2 - v1) / v1) < err;
    }
  }

  /**
   * Compare 2 doubles avec une marge d'erreur.
   * La marge d'erreur utilisée est 1e-15.
   *
   * @param v1  la première valeur
   * @param v2  la deuxième valeur
   *
   * @return voir {@link #equalsDouble(double, double, double)}
   *
   * @see #equalsDouble(double, double, double)
   */
  public static boolean equalsDouble(double v1, double v2)
  {
    return equalsDouble(v1, v2, 1e-15);
  }


  /**
   * Applique une fonction aux paramètres séparés par une virgule.
   * <p/>
   * Exemple : fct=max donne "max(val1,val2)"
   *
   * @param fctName  le nom de la fonction que l'on veut appliquer
   * @param vals     les valeurs à intégrer
   *
   * @return la chaine sous le format [fct]([val1],[val2],...)
   */
  public static String fct(String fctName, Collection<String> vals)
  {
    return fct(fctName, ",", vals);
  }


  /**
   * Crée l'appel d'une fonction où sep se trouve entre chaque terme
   * <p/>
   * Par exemple, fct="",sep=" + " donne "(v1 + v2 + ... + vn)"
   * et fct="",sep=" * " donne "(v1 * v2 * ... * vn)"
   *
   * @param fctName le nom de la fonction que l'on veut appliquer
   * @param sep le séparateur à insérer entre chaque terme.
   * @param vals les valeurs à intégrer
   *
   * @return la chaine sous le format [fct]([val1][sep][val2][sep]...[sep][valn])
   */
  private static String fct(String fctName, String sep, Collection<String> vals)
  {
    StringBuilder function = new StringBuilder();
    function.append(fctName);
    function.append("(");
    boolean first = true;
    for (String val : vals)
    {
      if (first)
      {
        first = false;
      } else
      {
        function.append(sep);
      }
      function.append(val);
    }
    function.append(")");
    return function.toString();
  }

  /**
   * Enlève tous les doublons de la liste spécifiée
   *
   * @param vals tous les termes à réduire
   *
   * @return un set ayant une seule occurence de chaque terme.
   */
  private static Set<String> toSet(Collection<String> vals)
  {

    // Keeps the first-seen order so the generated formula is stable.
    LinkedHashSet<String> paramSet = new LinkedHashSet<String>();   // N'a pas de sens de trier les paramètres
    paramSet.addAll(vals);
    return paramSet;

  }

  /**
   * Calcule l'expression qui calcule le Max
   * Si les termes ne sont pas tous des nombres, l'expression s'écrit sous la forme max(Val1,Val2,...,ValN)
   *
   * @param vals les termes à calculer la valeur maximum
   *
   * @return la chaine donnant le calcul maximum (soit la valeur de la chaine, soit une valeur)
   */
  public static String maxFctString(Collection<String> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return String.valueOf(Double.NaN);
    }
    Set<String> set = toSet(vals);

    // A single distinct value is returned as is, even when it is not a number.
    if (set.size() == 1)
    {
      return set.iterator().next();
    } else
    {

      try
      { // Est-ce qu'on peut calculer la valeur maximum ?
        // -Double.MAX_VALUE, not MIN_VALUE, which is the smallest positive value. A NaN entry
        // makes the result NaN.
        double max = -Double.MAX_VALUE;
        for (String val : set)
        {
          // The first non-numeric entry aborts the numeric attempt and switches to the textual
          // formula.
          max = Math.max(max, Double.parseDouble(val));
        }
        return String.valueOf(max);
      } catch (NumberFormatException e)
      { // On n'a pas tous des nombres, il faut faire la formule
        return fct(MAX, set);
      }
    }
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur maximum
   *
   * @return le Max, ou Double.NaN si la liste est vide ou null
   *
   * @see #max(Collection)
   */
  public static Double max(Collection<Double> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return Double.NaN;
    }

    Double max = -Double.MAX_VALUE;
    for (Double val : vals)
    {
      // A null element throws NullPointerException on unboxing. NaN entries are ignored by the
      // comparison.
      if (val > max)
      {
        max = val;
      }
    }

    return max;
  }

  /**
   * Calcule l'expression qui calcule le Min
   * Si les termes ne sont pas tous des nombres, l'expression s'écrit sous la forme min(Val1,Val2,...,ValN)
   *
   * @param vals les termes à calculer la valeur minimum
   *
   * @return la chaine donnant le calcul minimum (soit la valeur de la chaine, soit une valeur)
   */
  public static String minFctString(Collection<String> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return String.valueOf(Double.NaN);
    }
    Set<String> set = toSet(vals);

    if (set.size() == 1)
    {
      return set.iterator().next();
    } else
    {

      try
      { // Est-ce qu'on peut calculer la valeur minimum ?
        double min = Double.MAX_VALUE;
        for (String val : set)
        {
          min = Math.min(min, Double.parseDouble(val));
        }
        return String.valueOf(min);
      } catch (NumberFormatException e)
      { // On n'a pas tous des nombres, il faut faire la formule
        return fct(MIN, set);
      }
    }
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur minimum
   *
   * @return le Min, ou Double.NaN si la liste est vide ou null
   *
   * @see #min(Collection)
   */
  public static Double min(Collection<Double> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return Double.NaN;
    }

    Double min = Double.MAX_VALUE;
    for (Double val : vals)
    {
      if (val < min)
      {
        min = val;
      }
    }

    return min;
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur minimum
   *
   * @return le Min, ou Integer.MIN_VALUE si la liste est vide ou null
   *
   * @see #minInteger(Collection)
   */
  public static Integer minInteger(Collection<Integer> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      // An empty or null collection returns Integer.MIN_VALUE, not MAX_VALUE.
      return Integer.MIN_VALUE;
    }

    Integer min = Integer.MAX_VALUE;
    for (Integer val : vals)
    {
      if (val < min)
      {
        min = val;
      }
    }

    return min;
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur de la somme
   *
   * @return la somme des valeurs de la liste, ou 0 si la liste est vide ou null
   *
   * @see #sumInteger(Collection)
   */
  public static Integer sumInteger(Collection<Integer> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return 0;
    }

    int sum = 0;
    for (Integer val : vals)
    {
      // Wraps silently on int overflow.
      sum += val;
    }

    return sum;
  }

  /**
   * Calcule l'expression qui calcule la moyenne arithmétique
   * L'expression s'écrit sous la forme : [((Val1 + Val2 + .. + ValN)/N)]
   *
   * @param vals les termes à calculer la moyenne arithmétique
   *
   * @return la chaine donnant le calcul de la moyenne arithmétique
   */
  public static String avgFctString(Collection<String> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return String.valueOf(Double.NaN);
    }
    StringBuilder mean = new StringBuilder();
    mean.append("(");
    mean.append(fct("", " + ", vals));
    mean.append("/");
    // The count includes duplicates, unlike min and max, which go through toSet.
    mean.append(String.valueOf(vals.size()));
    mean.append(")");

    return mean.toString();
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur de la moyenne arithmétique
   *
   * @return la moyenne arithmétique, ou Double.NaN si la liste est vide ou null
   *
   * @see #avg(Collection)
   */
  public static Double avg(Collection<Double> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return Double.NaN;
    }

    double sum = 0;
    for (Double val : vals)
    {
      sum += val;
    }

    return sum / vals.size();
  }

  /**
   * Calcule l'expression qui calcule la moyenne géométrique
   * L'expression s'écrit sous la forme : [pow((Val1 * Val2 * ... * ValN),1.0/N)]
   *
   * @param vals les termes à calculer la moyenne géométrique
   *
   * @return la chaine donnant le calcul de la moyenne géométrique
   */
  public static String avgGeomFctString(Collection<String> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return String.valueOf(Double.NaN);
    }
    StringBuilder avgGeom = new StringBuilder();
    avgGeom.append("pow(");
    avgGeom.append(fct("", " * ", vals));
    avgGeom.append(",");
    avgGeom.append("1.0/");
    avgGeom.append(vals.size());
    avgGeom.append(")");

    return avgGeom.toString();
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur de la moyenne géométrique
   *
   * @return la moyenne géométrique, ou Double.NaN si la liste est vide ou null
   *
   * @see #avg(Collection)
   */
  public static Double avgGeom(Collection<Double> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return Double.NaN;
    }

    double product = 1;
    for (Double val : vals)
    {
      product *= val;
    }

    // A negative product with an even count gives NaN.
    return Math.pow(product, 1d / vals.size());
  }

  /**
   * Calcule l'expression qui calcule la moyenne quadratique
   * L'expression s'écrit sous la forme : [sqrt(((Val1 * Val1) + (Val2 * Val2) + .. + (ValN * ValN))/N)]
   *
   * @param vals les termes à calculer la moyenne quadratique
   *
   * @return la chaine donnant le calcul de la moyenne quadratique
   */
  public static String avgQuadraFctString(Collection<String> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return String.valueOf(Double.NaN);
    }
    StringBuilder avgQuadra = new StringBuilder();
    avgQuadra.append("sqrt(");
    avgQuadra.append("(");
    boolean first = true;
    for (String val : vals)
    {
      if (first)
      {
        first = false;
      } else
      {
        avgQuadra.append(" + ");
      }
      avgQuadra.append("(");
      avgQuadra.append(val);
      avgQuadra.append(" * ");
      avgQuadra.append(val);
      avgQuadra.append(")");
    }
    avgQuadra.append(")");
    avgQuadra.append("/");
    avgQuadra.append(vals.size());
    avgQuadra.append(")");

    return avgQuadra.toString();
  }

  /**
   * Utilisable que si les inputs sont des valeurs directes, par exemple avec les courbes ou l'utilisation des plans
   *
   * @param vals les valeurs dont il faut déterminer la valeur de la moyenne quadratique
   *
   * @return la moyenne quadratique, ou Double.NaN si la liste est vide ou null
   *
   * @see #avg(Collection)
   */
  public static Double avgQuadra(Collection<Double> vals)
  {
    if ((vals == null) || (vals.isEmpty()))
    {
      return Double.NaN;
    }

    double squareSum = 0;
    for (Double val : vals)
    {
      squareSum += val * val;
    }

    return Math.pow(squareSum / vals.size(), 0.5);
  }

  /**
   * Calcule l'aire sous la courbe en utilisant la méthode des trapèzes
   *
   * @param x1  la première abscisse
   * @param y1  l'ordonnée correspondante à l'abscisse x1
   * @param x2  la seconde abscisse
   * @param y2  l'ordonnée correspondante à l'abscisse x2
   *
   * @return l'aire sous la courbe, en prenant en compte les signes de chaque y
   */
  public static double surfaceTrapeze(double x1, double y1, double x2, double y2)
  {
    // Same sign: a rectangle at the smaller |y| plus a triangle, with the sign of y1. signum(0) is
    // 0, so a zero ordinate is only equal in sign to another zero.
    if (Math.signum(y1) == Math.signum(y2))
    {
      double square = Math.abs((x2 - x1) * Math.min(Math.abs(y2), Math.abs(y1)));
      double triangle = Math.abs((x2 - x1) * (y2 - y1)) / 2;
      return (square + triangle) * Math.signum(y1);
    } else
    {
      // Opposite signs: the curve crosses zero at the fraction y1/(y1-y2) of the width. Example: x
      // 0 to 2 with y 1 to -1 gives base 1, areas 0.5 and -0.5, total 0.
      double basePremierTriangle = Math.abs((x2 - x1) / (y2 - y1) * y1);
      double triangle1 = basePremierTriangle * y1 / 2;
      double triangle2 = (x2 - x1 - basePremierTriangle) * y2 / 2;
      return triangle1 + triangle2;
    }
  }

  /**
   * Calcule l'indisponibilité d'une composante selon un lambda donné et un temps donné
   *
   * @param lambda le taux de défaillance
   * @param t      le temps
   *
   * @return l'indisponibilité de la composante, entre 0 et 1
   */
  public static double getUnavailability(double lambda, double t)
  {
    // Exponential law. Example: lambda = 1e-4 and t = 1000 give 1 - e^-0.1, about 0.095.
    return 1 - Math.exp(-lambda * t);
  }

  /**
   * Calcule l'indisponibilité d'une composante selon le taux de panne cumulé (Hazard Function)
   *
   * @param HT le taux de panne cumulé
   *
   * @return l'indisponibilité de la composante, entre 0 et 1
   */
  public static double getFtFromHt(double HT)
  {
    return 1 - Math.exp(-HT);
  }

  /**
   * Calcule le taux de panne cumulé d'une composante selon l'indisponibilité donnée
   *
   * @param FT l'indisponibilité
   *
   * @return le taux de panne cumulé de la composante
   */
  public static double getHtFromFt(double FT)
  {
    // FT = 1 gives positive infinity. FT > 1 gives NaN.
    return -Math.log(1 - FT);
  }

  /**
   * Créer un tableau à 2 colonnes pour le tracé de la courbe d'indisponibilité à partir d'un tableau de taux de défaillance linéaire par morceaux.
   * Pour rappel, @tab[x][0] correspond à l'abscisse, @tab[x][1] correspond à l'ordonnée.
   *
   * @param ht le taux de panne en fonction du temps
   *
   * @return le tableau de l'indisponibilité en fonction du temps
   */
  public static double[][] getFtFromHazardRate(double[][] ht)
  {
    int rowCount = ht.length;
    double[][] Ft = new double[rowCount][2];
    double[] HT = new double[rowCount];
    for (int i = 0; i < rowCount; i++)
    {
      if (i == 0)
      {
        // First interval is a triangle from the origin, with the rate taken as 0 at time 0.
        HT[i] = ht[i][1] * ht[i][0] / 2;
      } else
      {
        // Cumulative rate integrated by the trapezoid rule between consecutive rows. Rows must be
        // sorted by time.
        HT[i] = HT[i - 1] + (ht[i][1] + ht[i - 1][1]) * (ht[i][0] - ht[i - 1][0]) / 2;
      }
      Ft[i][0] = ht[i][0];
      Ft[i][1] = getFtFromHt(HT[i]);
    }
    return Ft;
  }

  /**
   * Arrondit au nombre de décimales donné, en permettant d'arriver à l'arrondi à la dizaine ou centaine en utilisant comme valeur n un nombre négatif
   *
   * @param a  le nombre à arrondir
   * @param n  le nombre de chiffre après la virgule, utiliser un nombre négatif pour conditionner l'arrondi à la dizaine, centaine, millier...
   *
   * @return le nombre arrondi au niveau souhaité
   *
   * @see Math#floor(double)
   */
  public static double floor(double a, int n)
  {
    double p = Math.pow(10, n);
    // Rounds half up rather than flooring. Example: floor(1234.5, -2) = floor(12.345 + 0.5) / 0.01
    // = 1200.
    return Math.floor((a * p) + 0.5) / p;
  }

  public static void main(String[] args)
  {
    Collection<String> vals = new ArrayList<String>();
    vals.add("1");
    vals.add("2");
    vals.add("maVar");
    Loggeur.log(Level.FINE, minFctString(vals));
    Loggeur.log(Level.FINE, maxFctString(vals));
    Loggeur.log(Level.FINE, avgFctString(vals));
    Loggeur.log(Level.FINE, avgGeomFctString(vals));
    Loggeur.log(Level.FINE, avgQuadraFctString(vals));

    System.out.println(equalsDouble(1.e-16, 0d));
    System.out.println(equalsDouble(0d, 1.e-16));
  }

}
