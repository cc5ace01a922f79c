package Util.Math;

import Util.EnumWithDesc;

/**
 * L'unité d'une constante logique.
 * <p/>
 * Une unité est définie par son symbole, sa dimension et sa conversion vers l'unité standard de cette dimension.
 *
 */
public interface CvtUnit extends EnumWithDesc
{
  /**
   * Est-ce une unité standard ?
   * Par exemple RateUnit.HOUR_1 ou TimeUnit.HOUR.
   *
   * @return TRUE si l'unité est une unité standard
   */
  boolean isStandardUnit();


  /**
   * Renvoie l'unité standard pour cette dimension.
   * Par exemple, {@link CvtDimension#BOOLEAN} n'a pas d'unité standard, et celle de {@link CvtDimension#TIME} est l'{@link TimeUnit#HOUR}
   *
   * @return l'unité standard, jamais null
   */
  CvtUnit getStandardUnit();

  /**
   * Calcul d'une valeur en unité standard selon une valeur.
   *
   * @param value Valeur dans l'unité courante
   *
   * @return Valeur dans l'unité standard correspondant à l'unité courante
   */
  double toStandardValue(double value);

  /**
   * Calcul d'une valeur en unité courante selon une valeur standard.
   * Cela permet lorsqu'on affiche une valeur sous cette unité de faire directement la conversion depuis l'unité standard.
   *
   * @param value Valeur standard
   *
   * @return valeur dans l'unité courante correspondant à l'unité standard
   */
  double fromStandardValue(double value);

  /**
   * Recalcule la valeur courante indiquée avec val et enUnit, en partant du principe que val a une unité enUnit qui peut être différente.
   *
   * @param val       la valeur à convertir
   * @param enUnit    l'unité dans laquelle la valeur val est exprimée
   *
   * @return la valeur dans la nouvelle unité
   */
  default double fromValue(double val, CvtUnit enUnit)
  {
    // Same unit: returned unchanged, avoiding a round trip through the standard unit and its
    // rounding.
    if (enUnit == this)
    {
      return val;
    }
    // Goes through the standard unit, so both units must share a dimension for the result to mean
    // anything.
    return fromStandardValue(enUnit.toStandardValue(val));
  }


  /**
   * Renvoie la Dimension de l'unité.
   * La dimension définit un caractère de l'unité, et permet ainsi qu'une unité en h^(-1) ne soit pas comparable à une unité en h (heure).
   *
   * @return la Dimension L'unité. Par défaut, {@link CvtDimension#OTHER}
   *
   * @see CvtDimension
   */
  default CvtDimension getDimension()
  {
    return CvtDimension.OTHER;
  }


  /**
   * Cette unité est-elle l'inverse de l'unité standard ?
   *
   * @return TRUE si l'unité est l'inverse d'une unité. Par défaut, FALSE
   */
  default boolean isInverseUnit()
  {
    return false;
  }

  /**
   * Renvoie la version non inversée de l'unité
   *
   * @return l'unité non inversée, voir {@link #isInverseUnit()}. Par défaut, l'unité elle-même
   *
   * @see #isInverseUnit()
   */
  default CvtUnit getNonInverseUnit()
  {
    return this;
  }

  /**
   * Renvoie le symbole de l'unité, à savoir s, h...
   *
   * @return le symbole de l'unité
   */
  String getSymbol();

}
