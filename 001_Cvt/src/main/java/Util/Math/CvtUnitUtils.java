package Util.Math;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogCst;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;

import java.text.NumberFormat;

public abstract class CvtUnitUtils
{
  /**
   * Indique si les applicabilités sont compatibles avec les unités de temps ou de taux.
   */
  public static final CvtBool applCompatibleWithUnits = new CvtBool(false);

  private CvtUnitUtils()
  {
  }

  /**
   * Renvoie l'unité correspondant au nom donné, ici une Time ou un Rate
   *
   * @param unitName le nom de l'unité de temps ou de taux
   *
   * @return {@link NoUnit#NO_UNIT} quand le nom est null, vide ou ne correspond à aucune unité de temps ou de taux.
   * Sinon, si c'est le nom d'une des unités, renvoyer celle-ci
   *
   * @see CvtUnit
   */
  public static CvtUnit getTimeOrRateUnit(String unitName)
  {
    // Null or empty resolves to NO_UNIT rather than null, so callers always get a unit.
    if (unitName == null || unitName.isEmpty())
    {
      return NoUnit.NO_UNIT;
    }
    // Time units are tried before rate units, so a name present in both resolves to the time unit.
    CvtUnit unit = getUnit(unitName, TimeUnit.values());
    if (unit != null)
    {
      return unit;
    }
    unit = getUnit(unitName, RateUnit.values());
    if (unit != null)
    {
      return unit;
    }
    return NoUnit.NO_UNIT;
  }

  /**
   * Renvoie les unités possibles pour un temps ou un taux, ainsi que l'absence d'unité
   *
   * @see CvtUnit
   */
  public static CvtUnit[] getTimeOrRateUnits()
  {
    // NO_UNIT comes first, and it is also found by getUnit(String).
    return new CvtUnit[]{
      NoUnit.NO_UNIT,
      TimeUnit.HOUR, TimeUnit.DAY, TimeUnit.MONTH, TimeUnit.YEAR,
      RateUnit.FIT, RateUnit.HOUR_1, RateUnit.DAY_1, RateUnit.MONTH_1, RateUnit.YEAR_1
    };
  }

  private static CvtUnit getUnit(String name, CvtUnit[] possibleUnits)
  {
    for (CvtUnit unit : possibleUnits)
    {
      // Matches the enum constant name exactly, case-sensitive, not the symbol or the description.
      if (unit.name().equals(name))
      {
        return unit;
      }
    }
    // Null here tells getTimeOrRateUnit to try the next family.
    return null;
  }

  public static CvtUnit getUnit(String name)
  {
    return getUnit(name, getTimeOrRateUnits());
  }

  /**
   * Renvoie la base et l'unité associée, décrit dans la LogCst donnée
   *
   * @param cst             la constante dont il faut récupérer la valeur de base et l'unité
   * @param format          le format du nombre, ou null si la notation par défaut fait l'affaire
   * @param appendStandard  TRUE si il faut ajouter la valeur en unité standard quand l'unité est différente de celle standard
   *
   * @return valeur de base de la constante LogCst à laquelle on a collé l'unité associée
   *
   * @see LogCst
   */
  public static String getBaseAndUnit(LogCst cst, NumberFormat format, boolean appendStandard)
  {
    return getBaseAndUnit(cst.getUnit(), cst.getDomain(), cst.getBaseValue(), format, appendStandard);
  }

  /**
   * Variante de {@link #getBaseAndUnit(LogCst, java.text.NumberFormat, boolean)} en spécifiant un CvtNumber
   *
   * @param unit            l'unité
   * @param domain          le domaine de la valeur paramétrée
   * @param baseValue       la valeur de base à afficher
   * @param format          le format du nombre, ou null si la notation par défaut fait l'affaire
   * @param appendStandard  TRUE si il faut ajouter la valeur en unité standard quand l'unité est différente de celle standard
   *
   * @return valeur de base à laquelle on a collé l'unité associée
   *
   * @see #getBaseAndUnit(LogCst, java.text.NumberFormat, boolean)
   */
  public static String getBaseAndUnit(CvtUnit unit, CvtDomain domain, CvtNumber baseValue,
                                      NumberFormat format, boolean appendStandard)
  {
    // Booleans are shown through their own toString, without a unit.
    if (baseValue instanceof CvtBool)
    {
      return baseValue.toString();
    }
    return getBaseAndUnit(unit, domain, baseValue.Float(), format, appendStandard);
  }

  /**
   * Variante de {@link #getBaseAndUnit(LogCst, java.text.NumberFormat, boolean)} en spécifiant directement tout
   *
   * @param unit            l'unité
   * @param domain          le domaine de la valeur paramétrée
   * @param baseValue       la valeur de base à afficher
   * @param format          le format du nombre, ou null si la notation par défaut fait l'affaire
   * @param appendStandard  TRUE si il faut ajouter la valeur en unité standard quand l'unité est différente de celle standard
   *
   * @return valeur de base à laquelle on a collé l'unité associée
   *
   * @see #getBaseAndUnit(LogCst, java.text.NumberFormat, boolean)
   */
  public static String getBaseAndUnit(CvtUnit unit, CvtDomain domain, double baseValue,
                                      NumberFormat format, boolean appendStandard)
  {
    Number nbr;
    if (domain == CvtDomain.INT)
    {
      // INT domain truncates toward zero: 2.9 is shown as 2.
      nbr = (int) baseValue;
    } else
    {
      nbr = baseValue;
    }
    String val = format(nbr, format);
    if (unit != null && unit != NoUnit.NO_UNIT)
    {
      StringBuilder sb = new StringBuilder();

      sb.append(val);
      // ajout de l'unité si nécessaire
      String symbol = unit.getSymbol();
      // Some units have an empty symbol. No separating space is added for them.
      if (!symbol.isEmpty())
      {
        sb.append(" ");
        sb.append(symbol);
      }
      if (appendStandard && !unit.isStandardUnit())
      {
        // Si l'unité n'est pas celle standard et qu'il faut rajouter la valeur standard
        sb.append("  (");
        // The standard value is computed from the untruncated baseValue, even in the INT domain.
        sb.append(format(unit.toStandardValue(baseValue), format));
        sb.append(" ");
        sb.append(unit.getStandardUnit().getSymbol());
        sb.append(")");
      }
      return sb.toString();
    } else
    {
      return val;
    }
  }

  /**
   * Affiche un nombre avec le format spécifié.
   * Si le format est null, renvoyer {@link String#valueOf(Object)}
   *
   * @param val     le nombre à afficher, soit Double soit Integer
   * @param format  le format spécifié, ou null si cela doit utiliser la méthode par défaut.
   *
   * @return la chaine qui représente la valeur de val, formatée selon le format. Jamais null.
   */
  private static String format(Number val, NumberFormat format)
  {
    if (format != null)
    {
      return format.format(val);
    } else
    {
      return String.valueOf(val);
    }
  }

  /**
   * Renvoie les unités pour la dimension demandée.
   * Si aucune n'est possible, renvoie un tableau vide
   *
   * @param dim la dimension. Peut être n'importe quoi
   *
   * @return un tableau contenant les unités possibles pour cette dimension
   *
   * @see CvtUnit
   * @see CvtDimension
   */
  public static CvtUnit[] getPossibleUnit(CvtDimension dim)
  {
    if (dim == CvtDimension.RATE)
    {
      return RateUnit.values();
    } else if (dim == CvtDimension.TIME)
    {
      // Built explicitly rather than from TimeUnit.values(), so only these four time units are
      // offered.
      return new CvtUnit[]{
        TimeUnit.HOUR, TimeUnit.DAY, TimeUnit.MONTH, TimeUnit.YEAR
      };
    }
    return new CvtUnit[0];
  }

  /**
   * Synchronized with the getter so that the read and the write of the shared flag are serialised.
   */
  public static synchronized void setApplCompatibleWithUnits(boolean b)
  {
    applCompatibleWithUnits.setValue(b);
  }

  public static synchronized boolean isApplCompatibleWithUnits()
  {
    return applCompatibleWithUnits.Bool();
  }
}
