/*
 * Filter deciding selection for one logical or a list.
 */
package Cvt.Logical;

public interface LogSelector {
  public abstract boolean select(Logical cvtobj);

  public abstract boolean select(java.util.List<Logical> cvtobjs);

}
