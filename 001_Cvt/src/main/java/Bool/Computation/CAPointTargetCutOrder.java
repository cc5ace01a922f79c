/*
 * A result point that pairs a target with the integer passed to the constructor as minOrder, and
 * shows them through CAPoint as a row of two columns. Column 0 is the target and column 1 is the
 * integer. getValue(int, options), getColumnClass, getColumnName and getScriptName each switch on
 * the same two index constants, so those constants must change together with size(). The point has
 * no unit, no bound columns and no uncertainty.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

/**
 * Un point de resultat de type valeur donnée liée à une cible de sous ensemble minimal
 */
public class CAPointTargetCutOrder implements CAPoint {

  /**
   * Names under which scripts see the two columns, returned by getScriptName for the target and
   * the value index.
   */
  public static final String SCRIPT_TARGET = "key";
  public static final String SCRIPT_VALUE = "value";

  public static final int TARGET_IDX = 0;
  /**
   * Derived from TARGET_IDX, so the columns are 0 and 1, which matches the count of 2 that size()
   * returns.
   */
  public static final int VALUE_IDX = TARGET_IDX + 1;

  /**
   * May be null: toString checks for that, but getValue(int, options) returns it as it is.
   */
  CATarget _tgt;
  int _value;

  public CAPointTargetCutOrder(CATarget tgt, int minOrder) {
    _tgt = tgt;
    _value = minOrder;
  }

  public int getValue() {
    return _value;
  }

  public CATarget getTarget() {
    return _tgt;
  }

  @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      // With a null target the text is only the value part, for example " val=3".
      if (_tgt != null) {
        sb.append(_tgt.getTargetName());
      }
      sb.append(" val=");
      sb.append(String.valueOf(_value));
      return sb.toString();
    }

  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getValue(int, OptionsToolsInterface)
   */
  @Override
    public Object getValue(int idx, OptionsToolsInterface options) {
      switch(idx) {
      case TARGET_IDX:
        return _tgt;
      case VALUE_IDX:
        // The int is autoboxed to an Integer, which agrees with Integer.class from getColumnClass.
        return getValue();
      default:
        // Any other index trips the assertion when assertions are enabled; otherwise it falls
        // through to the null return below.
        assert false;
      }
      return null;
    }

  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#size()
   */
  @Override
    public int size() {
      return 2;
    }

  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getColumnClass(int)
   */
  @Override
    public Class getColumnClass(int idx) {
      switch (idx) {
      case TARGET_IDX:
        return CATarget.class;
      case VALUE_IDX:
        return Integer.class;
      default:
        assert false;
        return null;
      }
    }
  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getColumnName(int, OptionsToolsInterface)
   */
  @Override
    public String getColumnName(int column, OptionsToolsInterface options) {
      switch (column) {
      case TARGET_IDX:
        // Column titles are localized strings looked up by key in the ResAralia resources.
        return ResAralia.getString("DLG_RESULT_CUTS_EVT");
      case VALUE_IDX:
        return ResAralia.getString("FUNCTION_SYMBOL_PRODUCTS_SHORTEST");
      default:
        assert false;
        return "";
      }
    }
  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getScriptName(int)
   */
  @Override
    public String getScriptName(int column) {
      switch (column) {
      case TARGET_IDX:
        return SCRIPT_TARGET;
      case VALUE_IDX:
        return SCRIPT_VALUE;
      default:
        assert false;
        return null;
      }
    }
  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getUnit(int)
   */
  @Override
    public CvtUnit getUnit(int idx) {
      // Every column is unitless whatever idx is.
      return NoUnit.NO_UNIT;
    }

  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getBorneInfIdx()
   */
  @Override
    public int getBorneInfIdx() {
      // -1 matches neither column 0 nor column 1, so no column acts as a lower bound; the same
      // holds for the upper bound below.
      return -1;
    }
  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#getBorneSupIdx()
   */
  @Override
    public int getBorneSupIdx() {
      return -1;
    }

  /* (non-Javadoc)
   * @see Computation.Case.Point.CAPoint#hasIncertitude(int)
   */
  @Override
    public boolean hasIncertitude(int idx) {
      // No column carries an uncertainty.
      return false;
    }
}
