package Util.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Dimension des unités. Par exemple, une probabilité est sans unité, mais un Taux est en 1/heure.
 * <p/>
 * L'intérêt va être de pouvoir proposer des unités compatibles selon l'unité de départ.
 *
 * @see CvtUnit
 *
 */
public enum CvtDimension implements EnumWithDesc
{
  BOOLEAN("DLG_DIM_BOOLEAN"),
  FACTOR("DLG_DIM_FACTOR"),
  PROBABILITY("DLG_DIM_PROBABILITY"),
  RATE("DLG_DIM_RATE"),
  TIME("DLG_DIM_TIME"),
  OTHER("DLG_DIM_OTHER");

  /**
   * Resource key, translated on every call to getDesc.
   */
  protected String _desc;

  private CvtDimension(String desc)
  {
    this._desc = desc;
  }

  @Override
  public String getDesc()
  {
    return ResCvt.getString(_desc);
  }

  @Override
  @Deprecated
  public String toString()
  {
    return getDesc();
  }

  public Enum getEnum()
  {
    return this;
  }

  @Override
  public EnumWithDesc[] getValues()
  {
    return values();
  }

  /**
   * Indique si il s'agit d'une dimension possible avec des unités
   *
   * @return TRUE si la dimension est potentiellement avec une unité
   */
  public boolean withUnit()
  {
    // Only rates and times have several convertible units. The other dimensions use NO_UNIT.
    return this == RATE || this == TIME;
  }

  /**
   * Renvoie l'unité standard pour cette dimension.
   * <p/>
   * Par exemple, {@link #BOOLEAN} n'a pas d'unité standard, et celle de {@link #TIME} est l'{@link TimeUnit#HOUR}
   *
   * @return l'unité standard, jamais null
   */
  public CvtUnit getStandardUnit()
  {
    // Must stay consistent with withUnit: any dimension without a unit falls back to NO_UNIT.
    if (this == RATE)
    {
      return RateUnit.HOUR_1;
    } else if (this == TIME)
    {
      return TimeUnit.HOUR;
    } else
    {
      return NoUnit.NO_UNIT;
    }
  }

}
