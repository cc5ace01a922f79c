package Cvt.TableLog;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

/**
 * interface for any object that could add delegate table model to their model.
 */
public interface ModelTableWithDelegatesInterface
{

  /**
   * Registers a delegate under a name, which is later used to look it up with getDelegate(String).
   */
  public void addDelegate(String name, ModelTableDelegateInterface delegate);

  public ModelTableDelegateInterface getDelegate(String name);

  public ModelTableDelegateInterface getDelegate(int idx);
}
